/*
 * A command that carries the old and new file paths for a rename.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録の名前を変更する。
 * 
 */
public class FgjRenameDB extends AbstractFgjPath2Command
{

	public FgjRenameDB(String oldFilePath,String newFilePath)
	{
		super(oldFilePath,newFilePath);
	}
}
