/*
 * Base for commands that carry one path string, which is set at construction and read through
 * getPath.
 */
package jp.co.gartalin.fgj.db.command;

public abstract class AbstractFgjPathCommand extends AbstractFgjDBCommand
{
	private String path = null;
	
	public AbstractFgjPathCommand(String path){
		this.path = path;
	}
	
	public String getPath(){
		return path;
	}
}
