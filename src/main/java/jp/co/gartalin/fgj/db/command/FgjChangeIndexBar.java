/*
 * A command that carries an index-bar index; the private no-argument constructor forces callers to
 * supply one.
 */
package jp.co.gartalin.fgj.db.command;

public class FgjChangeIndexBar extends AbstractFgjDBCommand
{
	private int index = -1;

	private FgjChangeIndexBar(){
		super();
	}

	public FgjChangeIndexBar(int index)
	{
		super();
		this.index = index;
	}
	/** インデックスを返す */
	public int getIndex(){
		return index;
	}
}
