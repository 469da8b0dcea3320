package jp.co.gartalin.fgj.layout;

import java.util.Iterator;

/**
* CharLayoutCollection の CharLayout を追加順に返す Iterator です。
*<br>
* @see  IAggregate
* @see  CharLayoutCollection
*
*/
public class CharLayoutIterator implements Iterator {

	private CharLayoutCollection collection;
	private int index = 0;

	public CharLayoutIterator(CharLayoutCollection collection){
		this.collection = collection;
	}

	public boolean hasNext(){
		return index < collection.size();
	}

	public Object next(){
		return collection.getCharLayoutAt(index++);
	}
}
