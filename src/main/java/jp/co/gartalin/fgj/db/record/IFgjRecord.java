package jp.co.gartalin.fgj.db.record;

import java.util.Map;

/**
 * 1レコード単位のデータを保持します。
 *
 */
public interface IFgjRecord {

    /**
     * レコードIDを取得します。
     * @return レコードIDを返します。
     */
    public long getRecordID();

    /**
     * レコードIDを設定します。
     * @param recordID レコードID
     */
    public void setRecordID(final long recordID);

    /**
     * 指定フィールドキーのデータを返します。
     * @param fieldKey FgjFieldCodeの内容
     * @return データオブジェクト
     */
    public Object getField(final String fieldKey);

    /**
     * 指定フィールドキーにデータを格納します。
     * @param fieldKey FgjFieldCodeの内容
     * @param fieldData　データオブジェクト
     */
    public void setField(final String fieldKey,final Object fieldData);

    /**
     * 指定フィールドキーのデータを配列にして返します。
     * @param fieldKeys FgjFieldCodeの内容一覧
     * @return データオブジェクト配列
     */
    public Object[] getFields(final String[] fieldKeys);

    /**
     * Mapでフィルードキーデータを一括して格納します。
     * @param data フィールドキー-データオブジェクトの対応Map
     */
    public void setFields(final Map data);

    /**
     * 内部データをMapに変換して返します。
     * @return フィルードキー-データオブジェクトの対応Map
     */
    public Map<String,Object> toMap();

}
