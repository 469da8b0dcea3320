package jp.co.gartalin.fgj.db.command;

/**
 * 住所録を別名で保存し、
 * 新しい名前をDBのソースに与える。
 * 
 */
public class FgjSaveAsDB extends AbstractFgjPathCommand
{

	/**
	 * @param path 保存するファイル
	 */
	public FgjSaveAsDB(String path)
	{
		// Carries the new file path, stored as given.
		super(path);
	}
}
