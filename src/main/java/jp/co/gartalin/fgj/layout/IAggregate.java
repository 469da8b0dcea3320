package jp.co.gartalin.fgj.layout;

import java.util.Iterator;

/**
* Iteratorを生成するインタフェース（集合オブジェクトに相当）<br>
*<br>
* @see  CharLayoutIterator
* @see  CharLayoutCollection
*
*/
public interface IAggregate{

	/**
	 * CharLayoutCollection returns a new iterator on each call.
	 */
	public Iterator iterator();

}
