/*
 * Keeps a persistent queue of record edits for one address book as an XML DOM: an EditRecords root
 * holding EditRecord elements with id, source and edit attributes. A single static instance is
 * shared. getInstance reuses it, while forceGetNewInstance deletes the named file and replaces the
 * instance. addRecord and removeEditData change only the in-memory document, and saveFile writes
 * it to disk or deletes the file when no entries remain. close and delete null the document, after
 * which the queue operations log an error and do nothing. The read methods rebuild RecordEditData
 * objects from the stored attributes.
 */
package jp.co.gartalin.fgj.webapi.convert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.webapi.convert.EditSource.SourceType;
import jp.co.gartalin.fgj.webapi.convert.UserEdit.UserEditType;
import jp.co.gartalin.fgj.webapi.util.FgXmlUtils;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * クラウドに適用させるデータの一時保管Queue
 * 永続性あり
 */
public class LocalRecordQueue
{
    /** レコードQueueファイル名 */
    public static final String RECORD_FILE_ELEMENT = "_Local_OperationOrder_Address.xml";
    /**
     * A format pattern made of the queue directory resolved from the preferences key, then %s for
     * the address book name, then the fixed suffix; for a name "book" the file is that directory
     * plus book_Local_OperationOrder_Address.xml.
     */
    private static final String RECORD_FILE = FgPathResolver.GetFgmPath(
            "FGM_USER_TRANSACTION_PREFERENCES" ) + "%s" + RECORD_FILE_ELEMENT ;

    /** インスタンス */
    private static LocalRecordQueue instance = null;
    /** インスタンス取得 */
    public static LocalRecordQueue getInstance(String addressBookName)
    {
        // The name matters only when the instance is created; later calls return the same queue
        // even for another name, until close or delete clears it.
        if (null == instance) {
            instance = new LocalRecordQueue( addressBookName );
        }
        return instance;
    }
    /** インスタンス削除、生成 */
    public static LocalRecordQueue forceGetNewInstance(String addressBookName)
    {
        // Only the file for the given name is deleted. Any existing instance is discarded, so the
        // returned instance always starts empty.
        File recordEditFile = new File( String.format( RECORD_FILE, addressBookName ) );
        FileUtils.deleteQuietly( recordEditFile );
        instance = new LocalRecordQueue( addressBookName );
        return instance;
    }

    /**
     * Null after close or delete, in the temporary instance, or when building the document failed;
     * the queue operations check it and log an error instead of acting.
     */
    public Document mDocument;
    private final File mRecordEditFile;

    /**
     * Immutable holder of a source type, an edit type and a record ID.
     */
    public static class Stocker
    {
        private final SourceType mSourceType;
        private final UserEditType mUserEdit;
        private final long mRecordId;

        public Stocker(SourceType sourceType, UserEditType userEdit,
                long recordId)
        {
            this.mSourceType = sourceType;
            this.mUserEdit = userEdit;
            this.mRecordId = recordId;
        }
        public SourceType getSourceType()
        {
            return mSourceType;
        }
        public UserEditType getUserEdit()
        {
            return mUserEdit;
        }
        public long getRecordId()
        {
            return mRecordId;
        }
    }

    /**
     * constructor for Temporary...
     */
    public LocalRecordQueue() {
        // With both the file and the document null, add, remove, save and read calls do nothing
        // beyond logging and returning false, zero or an empty list.
        mRecordEditFile = null;
    }


    private LocalRecordQueue(String addressBookName) {
        // Queueファイル
        mRecordEditFile = new File( String.format( RECORD_FILE, addressBookName )  );
        // Documentの作成
        try{
            DocumentBuilderFactory factory =
                    DocumentBuilderFactory.newInstance();
            try{
                // 外部エンティティを読み込まない
                factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
            } catch ( ParserConfigurationException e ){
                // 未対応のパーサではそのまま続行
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            // An existing file is parsed so edits queued in an earlier session stay queued;
            // otherwise the document starts empty and gets its EditRecords root on the first
            // addRecord.
            if (mRecordEditFile.exists()) {	// 作成済み
                mDocument = builder.parse(mRecordEditFile);
            }else {					        // 新規
                mDocument = builder.newDocument();
            }
        } catch ( SAXException | IOException | ParserConfigurationException e ){
            // Failure is only logged; mDocument stays null, so this instance then behaves like a
            // closed queue.
            FgLogger.e( () -> "ERROR",e );
        }
    }

    /**
     * Element and attribute names of the queue file; getRecordAll reads the id, edit and source
     * attributes back by these names, so a file written with other names would not be read.
     */
    public static final String ID = "id";
    public static final String EDIT_RECORDS = "EditRecords";
    public static final String EDIT_RECORD = "EditRecord";
    public static final String EDIT = "edit";
    public static final String SOURCE = "source";

    /**
     * ファイル保存
     * @return true:ファイル保存成功 false:ファイル保存失敗
     */
    public boolean saveFile(){
        if(null == this.mDocument ){
            FgLogger.e( () -> "ERROR : No instance Queue." );
            return false;
        }
        // With no entries, nothing is written and any existing file is removed.
        if( this.getRecordCount() == 0 ){
            FileUtils.deleteQuietly( mRecordEditFile );
            return true;
        }
        FgLogger.i( () -> "Save Record Queue." );
        // Parent directories and an empty file are created first; an IOException here is only
        // logged, writeXML is still tried, and its result is returned.
        if (! mRecordEditFile.exists() ) {
            try{
                // ディレクトリがない場合は作る
                mRecordEditFile.getParentFile().mkdirs();
                mRecordEditFile.createNewFile();
            }catch(IOException e){
                FgLogger.e( () ->"ERROR",e );
            }

        }
        return FgXmlUtils.writeXML( mRecordEditFile, mDocument );
    }

    /**
     * ファイル書き込んだら継続できないように、操作禁止にする
     */
    public void close(){
        FgLogger.i( () -> "Close Record Queue." );
        // Clearing the static instance makes the next getInstance build a new queue that rereads
        // the file; unsaved additions are dropped, so saveFile must come before close to keep
        // them.
        instance = null;
        this.mDocument = null;
    }


    /**
     * DataをQueueに入れる
     * @param sourceType ソースタイプ
     * @param userEdit アクションタイプ
     * @param recordId  レコードID
     */
    public void addRecord(SourceType sourceType, UserEdit.UserEditType userEdit, long recordId)
    {
        this.addRecord(sourceType, userEdit, recordId, true);
    }

    public void addRecord(SourceType sourceType, UserEditType userEdit, long recordId,
            boolean isOverwriteIfExist)
    {
        FgLogger.i(()-> String.format( "RecordQueue put Data : SourceType :  %s,  UserEditType :  %s  , "
                        + "RecordID :  %s "
                ,sourceType.getEditSource(),userEdit.name(),recordId) );

        if(null == this.mDocument ){
            FgLogger.e( () -> "ERROR : No instance Queue." );
            return;
        }

        Element rootElement = null;
        // A document that already has content reuses its EditRecords element, the last one in
        // document order if there are several; a new empty document gets the root created here.
        if (mDocument.hasChildNodes()) {
            // すでにElementがあるので、それを使う
            NodeList nodeLists = mDocument.getElementsByTagName( EDIT_RECORDS );

            for (int i = 0; i < nodeLists.getLength(); i++) {
                Node n = nodeLists.item( i );
                if ( n.getNodeType() == Node.ELEMENT_NODE) {
                    rootElement= (Element) n;
                }
            }
        }else{
            // ElementがないのでElemenet作成してアペンド
            rootElement = mDocument.createElement( EDIT_RECORDS );
            mDocument.appendChild( rootElement );
        }

        // Record情報をつくり
        Element editElement = mDocument.createElement(EDIT_RECORD);
        // IDs are stored as decimal text and compared as text, so 42 is written and matched as
        // "42".
        String recordIDStr = String.valueOf( recordId );

        editElement.setAttribute(ID, recordIDStr);
        // SourceType does not override toString, so this writes the constant's name, which equals
        // its edit-source string; that lets EditSource.getSourceType read the attribute back.
        editElement.setAttribute(SOURCE, sourceType.toString());
        editElement.setAttribute(EDIT, userEdit.toString());

        // 存在する場合は上書きする
        if (isOverwriteIfExist && rootElement.hasChildNodes()) {
            // In overwrite mode only the first entry with the same ID is removed, and the new
            // entry is inserted before the root's last child whether or not a match was found;
            // without overwrite, or with an empty root, it is appended and duplicate IDs can
            // coexist.
            NodeList nodeLists = mDocument.getElementsByTagName( EDIT_RECORD );
            for (int i = 0; i < nodeLists.getLength(); i++) {
                Node n = nodeLists.item( i );
                if( n.getNodeType() == Node.ELEMENT_NODE){
                    Element element = (Element) n;
                    String existID = element.getAttribute( ID );
                    if (existID.equals( recordIDStr )) {
                        // 改行処理
                        if (n.getNextSibling() != null) {
                            n.getNextSibling().setTextContent( "" );
                        }
                        // 該当ノードを削除
                        rootElement.removeChild( n );
                        break;
                    }
                }
            }
            // 改行を入れるために追加
            rootElement.insertBefore( editElement, rootElement.getLastChild() );
            // Returning here keeps the entry from also being appended below.
            return;
        }

        // Recordの情報を追記
        rootElement.appendChild( editElement );
    }

    /**
     * Queueに入っているレコードを削除する
     * @param recordID データレコードID
     * @return 削除成功：true  削除失敗：false
     */
    public boolean removeEditData(long recordID)
    {
        if(null == this.mDocument ){
            FgLogger.e( () -> "ERROR : No instance Queue." );
            return false;
        }

        // A document with no root yet holds nothing, which counts as a successful removal.
        if (mDocument.hasChildNodes() == false) {
            FgLogger.i( () -> "No Children. this Edit Queue is new." );
            return true;
        }

        // 該当するレコードを削除
        NodeList nodeLists = mDocument.getElementsByTagName( EDIT_RECORD );

        // Only the first entry whose id text equals the given ID is removed; the method returns
        // false when no entry matches.
        for (int i = 0; i < nodeLists.getLength(); i++) {
            Node n = nodeLists.item( i );
            if( n.getNodeType() == Node.ELEMENT_NODE){
                Element element = (Element) n;
                String existID = element.getAttribute( ID );
                if (existID.equals(String.valueOf( recordID ))) {
                    // 改行処理
                    if (n.getNextSibling() != null) {
                        n.getNextSibling().setTextContent( "" );
                    }
                    n.getParentNode().removeChild( n );
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * SourceTypeによってQueueからDataをとってくる
     * @param sourceType データソースタイプ
     * @return QueueからとったデータList 無ければsize()==0
     */
    public List<RecordEditData> getRecordBySourceType(SourceType sourceType)
    {
        List<RecordEditData> localRecords = new ArrayList<>();

        // Filters the full list from getRecordAll by identity; entries whose source text was
        // unknown carry a null source and match only a null argument.
        for (RecordEditData recordEditLoadData : this.getRecordAll()) {
            if (sourceType == recordEditLoadData.getSourceType()) {
                localRecords.add( recordEditLoadData );
            }
        }
        return localRecords;
    }

    /**
     * ユーザの編集状態によってデータを取ってくる
     * @param userEditType ユーザの編集状態
     * @return QueueからとったデータList 無ければsize()==0
     */
    public List<RecordEditData> getRecordByEditType(UserEditType userEditType)
    {
        List<RecordEditData> editRecords = new ArrayList<>();
        // Filters by edit type in the same way; a closed queue gives an empty list.
        for (RecordEditData recordEditLoadData : this.getRecordAll()) {
            if (userEditType == recordEditLoadData.getUserEditType()) {
                editRecords.add( recordEditLoadData );
            }
        }
        return editRecords;
    }

    /**
     * レコードの数を返す
     * @return レコード数
     */
    public int getRecordCount()
    {
        // Counts EditRecord elements anywhere in the document; saveFile relies on a zero count to
        // delete the file.
        if(null == mDocument || mDocument.hasChildNodes() == false){
            return 0;
        }
        return mDocument.getElementsByTagName( EDIT_RECORD ).getLength();
    }

    /**
     * Queueに入っている全データを取り出す.
     * @return レコードすべてのデータ
     */
    public List<RecordEditData> getRecordAll()
    {
        List<RecordEditData> records = new ArrayList<>();

        if(null == this.mDocument ){
            FgLogger.e( () -> "ERROR : No instance Queue." );
            return records; // 空
        }

        if (mDocument.hasChildNodes() == false) {
            return records;// 空
        }

        if (mDocument.hasChildNodes()) {
            // すでにElementがあるので、それを使う
            NodeList nodeLists = mDocument.getElementsByTagName( EDIT_RECORD );

            // Entries are returned in document order.
            for (int i = 0; i < nodeLists.getLength(); i++) {
                Node n = nodeLists.item( i );
                if ( n.getNodeType() != Node.ELEMENT_NODE) {
                    continue; // if not ELEMENT_NODE,continue to next loop.
                }
                Element element = (Element) n;

                // データレコード毎に入っている属性のデータを取り出す
                NamedNodeMap attributes = element.getAttributes();
                // Each entry must carry id, edit and source attributes, and its id must parse as a
                // long; a missing attribute or a bad number throws instead of being skipped.
                String idStr = attributes.getNamedItem( ID ).getNodeValue();
                String editStr = attributes.getNamedItem( EDIT ).getNodeValue();
                String sourceStr = attributes.getNamedItem( SOURCE ).getNodeValue();

                // Unknown source text becomes a null source type through EditSource.getSourceType.
                RecordEditData loadData = new RecordEditData( Long.valueOf( idStr ),
                        UserEdit.getUserEditType( editStr ),
                        EditSource.getSourceType( sourceStr ) );
                records.add( loadData );
            }
            return records;
        }
        return records;
    }

    /**
     * インスタンスとファイルを削除する
     */
    public void delete(){
        // Unlike close, this also deletes this instance's queue file, so queued edits are lost on
        // disk as well as in memory.
        this.mDocument = null;
        instance = null;
        mRecordEditFile.delete();
    }

}
