package jp.co.gartalin.fgj.db;

import java.io.File;

import jp.co.gartalin.fgj.db.record.IFgjRecord;

/**
 * 住所録DBのインターフェース
 * 
 */
public interface IFgjDB
{
	/**
	 * レコードを追加する。
	 * 
	 * @param record 追加するレコード
	 * @return 現在のレコード位置
	 */
	public int addRecord(IFgjRecord record);
	
	/**
	 * レコードを更新する。
	 * 
	 * @param record 更新するレコード
	 * @return 現在のレコード位置
	 */
	public int updateRecord(IFgjRecord record);
	
	/**
	 * レコードを取得する。
	 * 
	 * @param pos 取得するレコード位置
	 * @return 現在のレコード
	 */
	public IFgjRecord getRecord(int pos);
	
	/**
	 * レコードを削除する。
	 * 
	 * @param pos 削除するレコード位置
	 * @return 現在のレコード位置
	 */
	public int removeRecord(int pos);
		
	/**
	 * 指定したレコードを削除する。
	 * 
	 * @param record 削除するレコード
	 * @return 現在のレコード位置
	 */
	public int removeSpecifiedRecord(IFgjRecord record);
	
	/**
	* 現在のレコード位置を得る
	* 
	* @return 現在のレコード位置
	*/
	public int getRecordPos();

    /**
     * レコード識別子を使用して、レコードオブジェクトを取得します。
     * @param recordId レコード識別子
     * @return 取得されるレコードオブジェクトを返します。
     */
    public IFgjRecord getRecordById(long recordId);

	/**
	 * レコードの数を得る
	 */
	public int getRecordCount();
	
	/**
	 * 住所録DBをオープンする
	 * 
	 * @return オープンしたらtrue, 失敗したらfalse
	 */
	public boolean open(Object o);
	
	/**
	 * 住所録DBを作成し、オープンする
	 * 
	 * @param db 作成するDBのオブジェクト
	 * @return 作成したらtrue, 失敗したらfalse
	 */
	public boolean create(Object db, int openLevel);
	
	/**
	 * 住所録DBを保存する
	 * 
	 * @return 保存したらtrue, 失敗したらfalse
	 */
	public boolean save();
	
	/**
	 * 新しい名前を付けて住所録DBを保存する
	 * 
	 * @return 保存したらtrue, 失敗したらfalse
	 */
	public boolean saveAs(String newName);
	
	/**
	 * 住所録DBの名前を変更する
	 * 
	 * @return 名前変更したらtrue, 失敗したらfalse
	 */
	public boolean rename(String oldFileName, String newFileName);
		
	/**
	 * 住所録DBを閉じる
	 * 
	 * @param isEnabledCancel 変更時にユーザーにキャンセルさせるなら<code>true</code>。させないなら<code>false</code>。
	 * @param isSave 保存して閉じるなら<code>true</code>。
	 * @return 正常に閉じたならば<code>true</code>。キャンセルしたらならば<code>false</code>。
	 */
	public boolean close(boolean isEnabledCancel, boolean isSave);
	
	/**
	 * 変更済みなら<code>true</code>.<br>未だ変更されていないか、若しくは保存されたなら<code>false</code>。
	 * @return 変更済みなら<code>true</code>.<br>未だ変更されていないか、若しくは保存されたなら<code>false</code>。
	 */
	public boolean isModified();
	
	/**
	 * 住所録DBがオープンしているかを返します。
	 * 
	 * @return 住所録DBがオープンしているならtrue、無いならfalseを返します。
	 */
	public boolean isOpened();
	
	/**
	 * 対象の住所録DBがオープンしているかを返します。
	 * 
	 * @param src 住所録DBのFileオブジェクトまたはURLオブジェクト
	 * @return 対象の住所録DBがオープンしているならtrue、無いならfalseを返します。
	 */
	public boolean isOpened(Object src);
	
	/**
	 * 住所、電話、FAX、メイルの順で仮タブより、それぞれのレコード数を落として返します。
	 * 
	 * @return 住所、電話、FAX、メイルの順で仮タブより、それぞれのレコード数を落として返します。
	 */
	public int[] getIndexesCount(String key);

	/**
	 * 住所録のレコードポインタを返す。
	 */
	public int getRecordIndex(String key);
	
	/**
	 * データベースのソースを返します。
	 * このソースはFileオブジェクト又はURLオブジェクトになります。
	 * 
	 * @return データベースのソースを返します。
	 */
	public Object getDBSource();
		
	/**
	 * 内部のnativeDBを返します。
	 */
	public FgjNativeDB getNativeDB();
		
	/**
	 * 住所録をCSV形式でエクスポートします。
	 * 
	 * @param path CSV形式でエクスポートするディレクトリパス
	 * @param filename CSVファイル名
	 * @param charCode 文字コード。nullにすると、プラットフォーム依存の文字コードを使用します。
	 * @return 成功するとtrue、失敗するとfalseを返します。
	 */
	public boolean exportCSV(File path, String filename, String charCode);
		
	/**
	 * 住所録をJAD形式でエクスポートします。
	 * 
	 * @param predir JAD形式でエクスポートするディレクトリパス
	 * @return 成功するとtrue、失敗するとfalseを返します。
	 */
	public boolean exportJAD(File predir);
		
	/**
	 * 住所録をContactDB用の XML形式でエクスポートします。
	 * 
	 * @param exportFile エクスポートするファイル
	 * @return 成功するとtrue、失敗するとfalseを返します。
	 */
	public boolean exportContactXml(File exportFile);
		
	/**
	 * Declares no rule for when this is true; it is a separate flag from isModified.
	 */
	public boolean isSaved();
		
	/**
	 * 指定した RecID のレコードが存在したならば true。
	 */
	public boolean existsRecord(long recId);
}
