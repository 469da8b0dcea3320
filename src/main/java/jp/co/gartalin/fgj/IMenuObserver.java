/*
 * Callbacks for menu state, address book and list selection changes.
 */
package jp.co.gartalin.fgj;

public interface IMenuObserver {

	public void menuStateChanged();

	public void addrBookStateChanged();

	public void listSelectionChanged();

}
