/*
 * A command that carries the path string of the source to import.
 */
package jp.co.gartalin.fgj.db.command;

/**
 * 住所録をインポートする。
 * 
 */
public class FgjImportDB extends AbstractFgjPathCommand
{
	public FgjImportDB(String path){
		super(path);
	}
}
