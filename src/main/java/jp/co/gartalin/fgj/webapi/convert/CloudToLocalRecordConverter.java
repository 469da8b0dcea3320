/*
 * Turns one cloud address record, read from a JSON file, into a local record. convert loads the
 * intermediate Record with the inherited JSON loader. When that yields a record, create asks the
 * DB mediator to run a new-record command for a record number. It then fills a fresh record buffer
 * from the common, home, personal and office parts, plus the creation and update dates of the
 * WFgRecord. Addresses are split into prefecture and remainder against PrefectureList, the two
 * print flags are folded into one print type, and each family member's print order is reduced to a
 * boolean.
 */
package jp.co.gartalin.fgj.webapi.convert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Map;

import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.command.FgjNewRecord;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.webapi.convert.data.record.Common;
import jp.co.gartalin.fgj.webapi.convert.data.record.Home;
import jp.co.gartalin.fgj.webapi.convert.data.record.Office;
import jp.co.gartalin.fgj.webapi.convert.data.record.Personal;
import jp.co.gartalin.fgj.webapi.convert.data.record.Record;
import jp.co.gartalin.fgj.webapi.data.WFgRecord;

import org.apache.commons.lang3.StringUtils;

/**
 * クラウドの中間データからローカルのレコードへの変換
 */
public class CloudToLocalRecordConverter extends CloudConverter
{

    //=================================================
    // Property, Constructor
    //=================================================

    /** Android用ミドルDB操作 */
    private final IFgjDBObserver	mFgjDBMediator;

    /**
     * constructor
     * @param fgjDBMediator ミドルDB操作
     */
    public CloudToLocalRecordConverter(IFgjDBObserver fgjDBMediator)
    {
        // The mediator is used only in create, to run the new-record command whose result becomes
        // the new record's ID.
        mFgjDBMediator = fgjDBMediator;
    }

    //=================================================
    // Override.
    //=================================================

    /**
     * 変換開始
     * @param jsonFilePath jsonfileファイルパス
     * @param wfgRecord クラウドレコードの個別情報
     * @return ローカル
     * @throws IOException
     */
    public IFgjRecord convert(String jsonFilePath, WFgRecord wfgRecord) throws IOException{
        Record cloudRecord = this.jsonFileLoader(jsonFilePath);
        // When the loader gives no record, null is returned before create runs, so no new-record
        // command is sent to the DB.
        if( null == cloudRecord  ){
            return null;
        }
        return this.innerConvert( cloudRecord, wfgRecord );
    }

    /**
     * 変換本処理
     * @param cloudRecord クラウドレコード
     * @param wfgRecord クラウドレコードの個別情報
     * @return ローカル変換済レコード
     * @throws IOException
     */
    private IFgjRecord innerConvert( Record cloudRecord, WFgRecord wfgRecord ) throws IOException
    {
        IFgjRecord record = null;

        // Returns create's result unchanged; innerConvert adds no other step.
        record = this.create( cloudRecord, wfgRecord );

        return record;
    }

    /**
     * 新規レコード作成
     * @param cloudRecord クラウドレコード
     * @param wfgRecord クラウドレコードの個別情報
     * @return ローカル変換済レコード
     * @throws IOException
     */
    private IFgjRecord create( Record cloudRecord, WFgRecord wfgRecord ) throws IOException
    {
        Common common = cloudRecord.getCommon();
        Home home = cloudRecord.getHome();
        Office office = cloudRecord.getOffice();
        Personal personal = cloudRecord.getPersonal();

        // レコード作成
        IFgjDBCommandResult result = mFgjDBMediator.doCommandOnDB( new FgjNewRecord() );
        // The new-record command's result is cast to Integer and unboxed; that number becomes the
        // record ID set on the buffer below.
        int recordNumber = (Integer)result.getResult();

        IFgjRecord recordBuffer = FgjRecord.getNewRecord( true );
        //レコード番号を設定
        recordBuffer.setRecordID( recordNumber );

        // 共通
        recordBuffer.setField( FgjFieldCode.FULLNAME.getFieldCode(), common.getName() );
        recordBuffer.setField( FgjFieldCode.FULLNAMEREADING.getFieldCode(), common.getNameRead() );
        recordBuffer.setField( FgjFieldCode.MAIDENNAME.getFieldCode(), common.getMaidenName() );
        recordBuffer.setField( FgjFieldCode.TERM.getFieldCode(), common.getTerm() );

        //印刷タイプ 0:なし 1:自宅のみ 2:会社のみ 3:自宅と会社
        boolean flagHome = (common.getPrintFlagHome() != 0);
        boolean flagOffice = (common.getPrintFlagOffice() != 0);
        // Any non-zero flag value counts as printing. Example: getPrintFlagHome() 1 and
        // getPrintFlagOffice() 0 give flagHome true and flagOffice false, so the print type is 1;
        // both non-zero give 3.
        if( flagHome ){
            if( flagOffice ){
                recordBuffer.setField( FgjFieldCode.PRINTTYPE.getFieldCode(), 3 );
            }else{
                recordBuffer.setField( FgjFieldCode.PRINTTYPE.getFieldCode(), 1 );
            }
        }else{
            if( flagOffice ){
                recordBuffer.setField( FgjFieldCode.PRINTTYPE.getFieldCode(), 2 );
            }else{
                recordBuffer.setField( FgjFieldCode.PRINTTYPE.getFieldCode(), 0 );
            }
        }

        //M6：家族プレーン部分
        recordBuffer.setField( FgjFieldCode.FAMILY_ZIPCODE.getFieldCode(), home.getZipCode1() ); //郵便番号
        // The home address is parsed twice, once for its prefecture prefix and once for the text
        // after it; an address without a known prefecture leaves the prefecture empty and keeps
        // the whole string as the address.
        recordBuffer.setField( FgjFieldCode.FAMILY_PREFECTURE.getFieldCode(), parseAddressData( home.getAddress1(), true ) ); //都道府県
        recordBuffer.setField( FgjFieldCode.FAMILY_ADDRESS.getFieldCode(), parseAddressData( home.getAddress1(), false ) ); //住所
        recordBuffer.setField( FgjFieldCode.FAMILY_TEL.getFieldCode(), home.getTEL1() ); // 電話
        recordBuffer.setField( FgjFieldCode.FAMILY_FAX.getFieldCode(), home.getFAX1() ); // FAX
        recordBuffer.setField( FgjFieldCode.FAMILY_MOBILE.getFieldCode(), home.getMobile() ); // モバイル電話
        recordBuffer.setField( FgjFieldCode.FAMILY_MAIL.getFieldCode(), home.getMail1() ); // Mail1
        recordBuffer.setField( FgjFieldCode.FAMILY_URI.getFieldCode(), home.getURL() ); // URL

        //M7：家族テーブル部分
        ArrayList members = (ArrayList)recordBuffer.getField( FgjFieldCode.FAMILY_MEMBERS.getFieldCode() );
        // The family-members field of the new buffer must already hold at least four maps; indexes
        // 0 to 3 take the personal name and term numbered 1 to 4 and the home print order of the
        // same number.
        for( int idx = 0; idx < 4; idx++ ){
            // The synchronized wrapper is a view backed by the member map, so each put writes
            // straight into the record's own family entry; keys here are the field codes' toString
            // values, not their getFieldCode values.
            Map<String,Object> familyMap = Collections.synchronizedMap( (Map)members.get( idx ) );
            switch( idx ){
                case 0:
                    // 1
                    familyMap.put( FgjFieldCode.FULLNAME.toString(), personal.getName1() );
                    familyMap.put( FgjFieldCode.TERM.toString(), personal.getTerm1() );
                    // A print order of 0 stores false and any positive order stores true; the
                    // order number itself is not carried into this record.
                    familyMap.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), this.checkNamePrintOrder( home.mNamePrintOrder1 ) );
                    break;
                case 1:
                    // 2
                    familyMap.put( FgjFieldCode.FULLNAME.toString(), personal.getName2() );
                    familyMap.put( FgjFieldCode.TERM.toString(), personal.getTerm2() );
                    familyMap.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), this.checkNamePrintOrder( home.mNamePrintOrder2 ) );
                    break;
                case 2:
                    // 3
                    familyMap.put( FgjFieldCode.FULLNAME.toString(), personal.getName3() );
                    familyMap.put( FgjFieldCode.TERM.toString(), personal.getTerm3() );
                    familyMap.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), this.checkNamePrintOrder( home.mNamePrintOrder3 ) );
                    break;
                case 3:
                    // 4
                    familyMap.put( FgjFieldCode.FULLNAME.toString(), personal.getName4() );
                    familyMap.put( FgjFieldCode.TERM.toString(), personal.getTerm4() );
                    familyMap.put(FgjFieldCode.FAMILYMEMBER_PRINTING.toString(), this.checkNamePrintOrder( home.mNamePrintOrder4 ) );
                    break;
            }

        }

        //M8：仕事プレーン部分
        recordBuffer.setField( FgjFieldCode.OFFICE_COMPANYNAME.getFieldCode(), office.getCompany());
        recordBuffer.setField( FgjFieldCode.OFFICE_COMPANYNAMEREADING.getFieldCode(), office.getCompanyRead() );
        recordBuffer.setField( FgjFieldCode.OFFICE_SECTION1.getFieldCode(), office.getSubject1() );
        recordBuffer.setField( FgjFieldCode.OFFICE_SECTION2.getFieldCode(), office.getSubject2() );
        recordBuffer.setField( FgjFieldCode.OFFICE_TITLE.getFieldCode(), office.getTitle() );
        recordBuffer.setField( FgjFieldCode.OFFICE_ZIPCODE.getFieldCode(), office.getZipCode() );
        // The office address goes through the same prefecture split as the home address.
        recordBuffer.setField( FgjFieldCode.OFFICE_PREFECTURE.getFieldCode(), parseAddressData( office.getAddress(), true ) ); // 都道府県
        recordBuffer.setField( FgjFieldCode.OFFICE_ADDRESS.getFieldCode(), parseAddressData( office.getAddress(), false ) );
        recordBuffer.setField( FgjFieldCode.OFFICE_TEL.getFieldCode(), office.getTEL());
        recordBuffer.setField( FgjFieldCode.OFFICE_FAX.getFieldCode(), office.getFAX());
        recordBuffer.setField( FgjFieldCode.OFFICE_MOBILE.getFieldCode(), office.getMobile());
        recordBuffer.setField( FgjFieldCode.OFFICE_MAIL.getFieldCode(), office.getMail() );
        recordBuffer.setField( FgjFieldCode.OFFICE_URI.getFieldCode(), office.getURL() );

        // Both dates come from the WFgRecord, not from the JSON, and are wrapped in
        // GregorianCalendar objects using the default time zone and locale before being stored.
        GregorianCalendar createGC = new GregorianCalendar();
        createGC.setTime( wfgRecord.getCreateDate() );
        GregorianCalendar updateGC = new GregorianCalendar();
        updateGC.setTime( wfgRecord.getUpdateDate() );
        recordBuffer.setField( FgjFieldCode.DATE_CREATE.getFieldCode(), createGC );
        recordBuffer.setField( FgjFieldCode.DATE_LASTUPDATE.getFieldCode(), updateGC );

        return recordBuffer;
    }

    /** 都道府県リスト */
    private static final String[] PrefectureList ={
            "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
            "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県",
            "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県",
            "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県",
            "奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県",
            "徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県", "長崎県",
            "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県",
    };

    /**
     * 住所データの解析
     * @param address 住所
     * @param isPrefecture true:都道府県を返す false:住所を返す
     * @return 都道府県or住所
     */
    private String parseAddressData( String address, boolean isPrefecture )
    {
        // Null and empty addresses both give an empty string, whichever part is asked for.
        if( StringUtils.isEmpty(address) ){
            return "";
        }

        String strGroup1 = "";
        String strGroup2 = "";
        String strResult;
        boolean bMatch = false;

        // 都道府県
        for( String strPrefecture : PrefectureList ){
            // Only a match at position 0 counts, and the first prefecture in list order that
            // prefixes the address wins. Example: "東京都千代田区" gives "東京都" as the prefecture and
            // "千代田区" as the address.
            if( address.indexOf( strPrefecture ) == 0 ){
                strGroup1 = address.substring( 0, strPrefecture.length() );
                strGroup2 = address.substring( strPrefecture.length(), address.length() );
                bMatch = true;
                break;
            }
        }
        if( bMatch ){
            if( isPrefecture ){
                strResult = strGroup1;
            }else{
                strResult = strGroup2;
            }
        }else{
            // Without a prefecture prefix, the prefecture part is empty and the whole address is
            // returned unchanged, so the full text is still kept.
            if( isPrefecture ){
                strResult = "";
            }else{
                strResult = address;
            }
        }

        return strResult;
    }

    /**
     * 家族の１人1人の印刷順情報取得
     * @param mNamePrintOrder 印刷順情報
     * @return True:印刷する False:印刷しない
     */
    private boolean checkNamePrintOrder( int mNamePrintOrder ){
        // クラウドからのレコードのnameOrderに関しては、1か0で管理されていて、0の人は印刷しないものを指します。
        // 1以上の場合、その数値順で印刷するという意義を持ちます。例えば5番目に印刷する人であれば、5が割り当てられています。
        if( mNamePrintOrder > 0 ){
            return true;
        }else{
            // Zero and negative values both land here, so only a positive order means printing.
            return false;
        }
    }
}
