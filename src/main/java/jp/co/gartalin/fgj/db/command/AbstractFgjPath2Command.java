/*
 * Base for commands that carry two path strings, an old one and a new one, which are set in the
 * constructor and only read afterwards.
 */
package jp.co.gartalin.fgj.db.command;

public abstract class AbstractFgjPath2Command extends AbstractFgjDBCommand
{
	private String oldpath = null;
	private String newpath = null;

	public AbstractFgjPath2Command(String oldpath,String newpath)
	{
		this.oldpath = oldpath;
		this.newpath = newpath;
	}

	public String getOldpath(){
		return oldpath;
	}

	public String getNewpath(){
		return newpath;
	}
}
