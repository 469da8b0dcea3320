/*
 * Holds one record as separate parts: a numeric ID, record attributes, personal data, group data
 * keyed by a type string such as FAMILY or OFFICE, contact strings keyed by an Integer type, and
 * free index values keyed by name. The attributes, personal data, group map and contact data are
 * created lazily on first access, so a fresh instance allocates only the index map.
 */
package jp.co.gartalin.fgj.db.record;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.co.gartalin.fgj.db.dataset.FgjContactData;
import jp.co.gartalin.fgj.db.dataset.FgjPersonalData;
import jp.co.gartalin.fgj.db.dataset.FgjRecordAttributes;
import jp.co.gartalin.fgj.db.dataset.IFgjGroupData;

/**
 * Fullguard
 *
 */
public class FgjNativeRecord{

    /**
     * GroupTypeKey(type)
     */
    public static final String FAMILY= "family";// 家族
    /**
     * Type keys for getGroupData and setGroupData; the group map takes any string key, and these
     * are the two defined here.
     */
    public static final String OFFICE = "office";// 会社

    /**
     * レコードID
     */
    private long recordID = -1;
    /**
     * Created on the first getRecordAttributes call; with no setter, callers change the returned
     * instance directly.
     */
    private FgjRecordAttributes recordAttributes = null;
    private FgjPersonalData personalData = null;
    private Map<String,IFgjGroupData> groups = null;
    /**
     * Left null until setContactData runs, so getContactData returns null for every type until
     * then.
     */
    private FgjContactData contactData = null;
    /**
     * Raw synchronized map with initial capacity 2; values come back as Object and callers cast
     * them.
     */
    private Map indexCodes = Collections.synchronizedMap(new HashMap(2));


    public FgjNativeRecord() {
        super();
    }

    /**
     * レコードIDにより、新規レコード作成。
     * @param recordID レコードID
     */
    public FgjNativeRecord(final long recordID) {
        super();
        // The no-argument constructor leaves the ID at -1.
        this.recordID = recordID;
    }


    /*
     *  取得系
     */
    /**
     * @return recordIDを返します。
     */
    public long getRecordID() {
        return recordID;
    }

    /**
     * @param recordID recordIDを設定します。
     */
    public void setRecordID(final long recordID) {
        this.recordID = recordID;
    }

    /**
     * @return personalDataを返します。
     */
    public FgjPersonalData getPersonalData() {
        // Creates personal data when missing, so this never returns null and later calls return
        // the same object.
        if(this.personalData == null){
            this.personalData = new FgjPersonalData();
        }
        return personalData;
    }


    /**
     * groupsから該当のタイプを持つグループを取得します。
     * @param typeKey タイプキー
     * @return groupData グループ
     */
    public IFgjGroupData getGroupData(final String typeKey) {
        // Returns null for a type key never set; even a read creates the empty group map as a side
        // effect.
        return this.getGroups().get(typeKey);
    }

    @SuppressWarnings("unchecked")
    public void setGroupData(final String typeKey, final IFgjGroupData group){
        this.getGroups().put(typeKey, group);
    }



    /**
     * contactDataから該当のタイプを持つ連絡先を取得します。
     * @param type コードID
     * @return String 連絡先データ
     */
    public String getContactData(final Integer type) {
        // Unlike getPersonalData, reading does not allocate contact data.
        if(this.contactData == null){
            return null;
        }
        return contactData.get(type);

    }

    /**
     * contactData連絡先に詳細を追加設定します。
     */
    public void setContactData(final Integer type,final String data){
        if(this.contactData == null){
            this.contactData = new FgjContactData();
        }
        this.contactData.put(type, data);
    }


    @SuppressWarnings("unchecked")
    public void setIndex(String indexName,Object indexCode){
        this.indexCodes.put(indexName, indexCode);
    }

    /**
     * Returns null for a name never passed to setIndex.
     */
    public Object getIndex(String indexName) {
        return indexCodes.get(indexName);
    }

    public FgjRecordAttributes getRecordAttributes() {
        if(this.recordAttributes == null){
            this.recordAttributes = new FgjRecordAttributes();
        }
        return recordAttributes;
    }

    /*
     * groups(contactData以外)を定義 (Lazy Instantiation)
     */
    private Map<String,IFgjGroupData> getGroups() {
        if(this.groups == null){
            this.groups = Collections.synchronizedMap(new HashMap<String,IFgjGroupData>(
                        2));
        }
        return groups;
    }


}
