/*
 * A command that carries the path of the backup used for the restore.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * バックアップを用いて、現在のＤＢを復元を行う。
 * 
 */
public class FgjRestoreDB extends AbstractFgjPathCommand
{
	public FgjRestoreDB(String path)
	{
		super(path);
	}
}
