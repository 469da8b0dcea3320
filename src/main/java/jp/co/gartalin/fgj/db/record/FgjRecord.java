/*
 * Stores one record as a synchronized map from field-code strings to values, in the style of a
 * document store. The getNewRecord overloads all delegate to getNewRecord(long, boolean), which
 * walks the FgjFieldCode iterator and seeds a default value by each field's class, including a
 * list of four family-member maps, optionally filling honorifics and print flags. After that,
 * getField, setField, getFields and setFields read and write the same map that toMap and the
 * public fields member expose, and addFamilyMember inserts another member map into the family
 * list.
 */
package jp.co.gartalin.fgj.db.record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;

/**
 * <p>Fullguard Jの単一レコードを保持するクラスです。</p>
 * <p>動作仕様は、疑似ドキュメント指向ＤＢを想定しています。</p>
 */
public class FgjRecord implements IFgjRecord {

    /**
     * 最大家族メンバー数
     */
    public static final int MAX_FAMILY_MEMBER = 4;

    // 家族のリスト
    ArrayList members;

    /**
     * データを保持するMap
     */
    public Map fields = Collections.synchronizedMap(new HashMap());

    /**
     * レコードID
     */
    private long recordID = -1;

    /**
     * 新しいレコードを作成
     * @return FgjRecord
     */
    public static FgjRecord getNewRecord(){
        return getNewRecord(-1,false);
    }

    /**
     * 新しいレコードを作成(設定に従い、デフォルト値のセット)
     * @param doDefaultDataSetting デフォルト値の設定フラグ
     * @return FgjRecord
     */
    public static FgjRecord getNewRecord(final boolean doDefaultDataSetting){
        return getNewRecord(-1,doDefaultDataSetting);
    }

    /**
     * レコードIDにより、新規レコード作成。
     * @param recordID レコードID
     * @return FgjRecord
     */
    public static FgjRecord getNewRecord(final long recordID){
        return getNewRecord(recordID,false);
    }

    /**
     * レコードIDにより、新規レコード作成。
     * @param recordID レコードID（-1：新規）
     * @param doDefaultDataSetting デフォルト値の設定フラグ
     * @return FgjRecord
     */
    @SuppressWarnings("unchecked")
    public static FgjRecord getNewRecord(final long recordID,final boolean doDefaultDataSetting){
        FgjRecord record = new FgjRecord(recordID);

        Iterator it = FgjFieldCode.getIterator();

        // Without the flag, each family member gets an empty honorific and a false print flag;
        // with it, the TERM field and every member take element 1 of FgjDBStaticValues.terms() and
        // members are marked for printing.
        String defaltTerm = "";
        boolean defaultPrinting = false;

        if(doDefaultDataSetting){
            defaltTerm = FgjDBStaticValues.terms()[1];
            defaultPrinting = true;
        }

        // Picks a default by field class: Integer gets 0, Boolean false, the FAMILY_MEMBERS list
        // its four members, a TERM field of any other class the default honorific, and anything
        // else a new instance from its no-argument constructor (an empty String if the class is
        // String). An ArrayList field other than FAMILY_MEMBERS gets no entry, so getField returns
        // null for it.
        while(it.hasNext()){
            FgjFieldCode field = (FgjFieldCode)it.next();

            try {
                if ( field.getFieldClass().equals(Integer.class) ) {
                    record.fields.put(field.toString(),new Integer(0));
                }
                else if ( field.getFieldClass().equals(Boolean.class) ) {
                    record.fields.put(field.toString(),new Boolean(false));
                }
                else if ( field.getFieldClass().equals(ArrayList.class)) {
                    if ( field.getFieldCode().compareTo(FgjFieldCode.FAMILY_MEMBERS.toString()) == 0 ){
                        // Each of the four member maps holds six keys: name, reading, honorific,
                        // maiden name, print flag, and a representative flag that starts false.
                        ArrayList members = new ArrayList(MAX_FAMILY_MEMBER);
                        for ( int i=0; i < MAX_FAMILY_MEMBER; i++ ){
                            Map member = Collections.synchronizedMap(new HashMap(6));
                            member.put(FgjFieldCode.FULLNAME.toString(),"");
                            member.put(FgjFieldCode.FULLNAMEREADING.toString(),"");
                            member.put(FgjFieldCode.TERM.toString(),defaltTerm);
                            member.put(FgjFieldCode.MAIDENNAME.toString(),"");
                            member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(),
                                    new Boolean(defaultPrinting));
                            member.put(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString(),
                                    new Boolean(false));
                            members.add(member);
                        }
                        record.fields.put(field.toString(),members);
                    }
                }
                else if ( field.getFieldCode().compareTo(FgjFieldCode.TERM.toString()) == 0){
                    record.fields.put(field.toString(), defaltTerm);
                }
                else {
                    // newInstance fails for a class without an accessible no-argument constructor;
                    // the exception is printed, that field is left out of the map, and the loop
                    // goes on with the next field.
                    record.fields.put(field.toString(),field.getFieldClass().newInstance());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return record;
    }

    /**
     * コンストラクタ
     * 新規レコード作成。
     */
    private FgjRecord() {
        this(-1);
    }

    /**
     * レコードIDにより、新規レコード作成。
     * @param recordID レコードID
     */
    private FgjRecord(final long recordID) {
        super();
        this.recordID = recordID;
    }


    /*
     *  取得系
     */
    /* (非 Javadoc)
     * @see IFgjRecord#getRecordID()
     */
    @Override
    public long getRecordID() {
        return this.recordID;
    }


    /* (非 Javadoc)
     * @see IFgjRecord#setRecordID(long)
     */
    @Override
    public void setRecordID(final long recordID) {
        this.recordID = recordID;
    }


    /* (非 Javadoc)
     * @see IFgjRecord#getField(java.lang.String)
     */
    @Override
    public Object getField(final String fieldKey) {
        return fields.get(fieldKey);
    }

    /* (非 Javadoc)
     * @see IFgjRecord#setField(java.lang.String, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setField(final String fieldKey,final Object fieldData) {
        fields.put(fieldKey,fieldData);
    }

    @SuppressWarnings("unchecked")
    public void addFamilyMember(int num, String fullName, String fullNameReading, String term) {
        // Inserts rather than replaces: add(num, member) shifts later members, so on a
        // factory-made record with four members, num 1 puts the new member at index 1, moves the
        // old ones to 2 through 4 and leaves five. num must lie between 0 and the current size or
        // ArrayList throws IndexOutOfBoundsException; with no existing list only 0 works. The new
        // member is marked for printing, not as representative, with an empty maiden name.
        ArrayList members = (ArrayList)this.getField(FgjFieldCode.FAMILY_MEMBERS.toString());
        if (members == null) {
            members = new ArrayList();
        }

        Map member = Collections.synchronizedMap(new HashMap(6));
        member.put(FgjFieldCode.FULLNAME.toString(), fullName);
        member.put(FgjFieldCode.FULLNAMEREADING.toString(), fullNameReading);
        member.put(FgjFieldCode.TERM.toString(), term);
        member.put(FgjFieldCode.MAIDENNAME.toString(), "");
        member.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), new Boolean(true));
        member.put(FgjFieldCode.FAMILYMEMBER_REPRESENTATIVE.toString(), new Boolean(false));

        members.add( num, member );
        // Stores the list back, which matters when it was newly created above; for an existing
        // list this puts the same object again.
        this.setField(FgjFieldCode.FAMILY_MEMBERS.toString(), members);
    }

    /* (非 Javadoc)
     * @see IFgjRecord#getFields(java.lang.String[])
     */
    @Override
    public Object[] getFields(final String[] fieldKeys) {
        // Returns one value per key in key order, with null for keys not in the map; an empty key
        // array yields null rather than an empty array.
        Object[] returnFields = null;
        int fieldCount = fieldKeys.length;
        if (fieldCount > 0){
            returnFields = new Object[fieldCount];
            for (int i=0;i<fieldCount;i++){
                returnFields[i] = fields.get(fieldKeys[i]);
            }

            return returnFields;

        } else {
            return returnFields;
        }

    }

    /* (非 Javadoc)
     * @see IFgjRecord#setFields(java.util.Map)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void setFields(final Map data) {
        // Merges data into the record: fields not named in data keep their values. Each key's
        // toString form is used both as the stored key and for the lookup in data, so String keys
        // copy their values directly.
        Iterator it = data.keySet().iterator();
        while(it.hasNext()){
            String key = it.next().toString();
            fields.put(key, data.get(key));

        }
    }

    @Override
    public String toString() {
        // Delegates to the map's toString, giving the {key=value, ...} form.
        return this.fields.toString();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> toMap() {
        // Returns the live map rather than a copy, so changes made through it alter this record.
        return this.fields;
    }

}
