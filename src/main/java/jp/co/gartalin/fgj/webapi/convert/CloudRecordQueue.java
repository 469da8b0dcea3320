/*
 * Keeps a list of pending record edits, each with a record ID, an edit type and a source type,
 * with at most one entry per record ID. Adding an edit for an ID already queued drops the old
 * entry and appends the new one at the end. Removal is by ID, and getRecordAll hands out the list
 * itself.
 */
package jp.co.gartalin.fgj.webapi.convert;

import java.util.ArrayList;
import java.util.List;

import jp.co.gartalin.fgj.util.FgLogger;

/**
 * レコード編集情報を保持するキュー
 *
 */
public class CloudRecordQueue {

	private final List<RecordEditData> cloudDatas = new ArrayList<>();

	/**
	 * Queueに追加<br>
	 * 
	 * @param sourceType 編集元種別
	 * @param editType 編集種別
	 * @param recordId レコードID
	 */
	public void addRecord(final EditSource.SourceType sourceType, final UserEdit.UserEditType editType, final long recordId) {
		FgLogger.i( () -> String.format("CloudRecordQueue put Data : Edit Type :  %s,  ID :  %s ", editType, recordId) );
		RecordEditData editData = new RecordEditData(recordId, editType, sourceType);
		addCloudData(editData);
	}

	// 同じRecordIdのデータがあれば置き換える
	private void addCloudData(final RecordEditData data) {
		final long id = data.getRecordId();
		RecordEditData removeTarget = null;
		// For example, adding an edit for ID 5 to a queue holding [5, 7] leaves [7, 5], with the
		// newer edit last.
		for (final RecordEditData recordData : cloudDatas) {
			if (recordData.getRecordId() == id) {
				removeTarget = recordData;
				break;
			}
		}
		if (removeTarget != null) {
			cloudDatas.remove(removeTarget);
		}
		cloudDatas.add(data);
	}

	/**
	 * キューから削除<br>
	 * 
	 * @param recordID 削除対象のレコードID
	 */
	public void removeCloudData(long recordID) {

		// RecordIdが一致するものを削除
		RecordEditData removeTarget = null; ;

		// Only the first match is removed, which is enough because addCloudData keeps each ID at
		// most once. An unknown ID leaves the list unchanged.
		for (final RecordEditData recordData : cloudDatas){
			if (recordData.getRecordId() == recordID){
				removeTarget = recordData;
				break;
			}
		}

		if (removeTarget != null){
			cloudDatas.remove(removeTarget);
		}

	}

	/**
	 * すべて取得
	 * 
	 * @return キュー内のすべてのデータ
	 */
	public List<RecordEditData> getRecordAll() {
		// The live list is returned, so changes made through it change the queue itself.
		return cloudDatas;
	}
}
