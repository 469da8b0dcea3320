package jp.co.gartalin.fgj.webapi.convert;

/**
 * レコードの編集データを保持する。＜br＞
 *
 */
public class RecordEditData {
	/** 対象となったレコードID */
	private final long mRecordId;
	/** ユーザーの編集タイプ */
	private final UserEdit.UserEditType mEditType;
	/** 編集の起点 */
	private final EditSource.SourceType mSourceType;

	/**
	 * コンストラクタ＜br＞
	 * @param recordId 対象となったレコードID
	 * @param editType ユーザーの編集タイプ
	 * @param source 編集の起点
	 */
	public RecordEditData(long recordId, UserEdit.UserEditType editType, EditSource.SourceType source) {
		// All three values are fixed at construction and have no setters.
		mRecordId = recordId;
		mEditType = editType;
		mSourceType = source;
	}

	/**
	 * 対象となったレコードIDを取得する＜br＞
	 * @return 対象となったレコードID
	 */
	public long getRecordId(){
		return mRecordId;
	}

	/**
	 * ユーザーの編集タイプを取得する＜br＞
	 * @return ユーザーの編集タイプ
	 */
	public UserEdit.UserEditType getUserEditType() {
		return mEditType;
	}

	/**
	 * 編集の起点を取得する
	 * @return 編集の起点
	 */
	public EditSource.SourceType getSourceType() {
		return mSourceType;
	}

	@Override
	public String toString() {
		// Tab-separated for log lines, for example "EditType=Add, \tRecordID=12" after the source.
		return String.format("Source=%s, \tEditType=%s, \tRecordID=%s",
				mSourceType, mEditType, mRecordId);
	}
}
