/*
 * A command that carries the path string for a backup request.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * バックアップを行う。
 * 
 */
public class FgjBackupDB extends AbstractFgjPathCommand
{
	public FgjBackupDB(String path)
	{
		super(path);
	}
}
