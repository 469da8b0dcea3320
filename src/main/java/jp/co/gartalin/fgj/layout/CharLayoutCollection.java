/*
 * Keeps CharLayout objects in insertion order and exposes them through iterator() as an
 * IAggregate. toString joins the characters the iterator returns, and combineCollection appends
 * the other collection's instances without copying them.
 */
package jp.co.gartalin.fgj.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
* IAggregate（集合体オブジェクト）として、CharLayoutの集合を扱います。
*<br>
* @see  IAggregate
* @see  CharLayout
*
*/
public class CharLayoutCollection implements IAggregate{

	private ArrayList<CharLayout> collection = new ArrayList<CharLayout>();

	/**
	 * The index must be between 0 and size() - 1; otherwise ArrayList throws
	 * IndexOutOfBoundsException.
	 */
	public CharLayout getCharLayoutAt(int index){
		return collection.get(index);
	}

	public void addCharLayout(CharLayout chlay){
		collection.add(chlay);
	}

	public int size(){
		return collection.size();
	}

	public void removeCharAt(int index){
		collection.remove(index);
	}

	public Iterator iterator(){
		return new CharLayoutIterator( this );
	}

	public String toString(){
		Iterator it = this.iterator();

		StringBuffer sb = new StringBuffer();
		while( it.hasNext() ){
			sb.append(((CharLayout)it.next()).getCharacter());
		}
		return sb.toString();
	}

	public void combineCollection(CharLayoutCollection ccol){
		Iterator it = ccol.iterator();
		while( it.hasNext() ){
			addCharLayout((CharLayout)it.next());
		}
	}

}
