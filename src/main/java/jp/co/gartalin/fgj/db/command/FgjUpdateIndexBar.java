/*
 * A command that carries a selected flag; the no-argument constructor sets it to true, and the
 * other constructor stores the caller's value.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjUpdateIndexBar extends AbstractFgjDBCommand
{
	private boolean selected = false;

	public FgjUpdateIndexBar(){
		super();
		this.selected = true;
	}

	public FgjUpdateIndexBar(boolean selected)
	{
		super();
		this.selected = selected;
	}
	/** 選択されているかどうかを返す */
	public boolean isSelected(){
		return this.selected;
	}
}
