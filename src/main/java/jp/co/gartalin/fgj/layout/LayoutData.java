/*
 * Holds one layout book of pages, areas and items, loaded from an XML file or started empty, and
 * lets callers read and change it through string ids and HashMap property bags. Each get…Info
 * method builds a map whose keys and boxed types match what the matching set…Info method reads
 * back. Lookups by id walk the tree through findPageObj, findAreaObj and findItemObj. The add
 * methods attach a new node first and then derive its id from the ids now present. clonePage
 * copies one page and sets mBook to null, after which every page lookup resolves to the clone;
 * convertRightSidePageData edits that clone, and insertClonePageIntoBook reloads the file and puts
 * the clone back, so these calls run in that order.
 */
package jp.co.gartalin.fgj.layout;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LayoutData{
	/**
	 * The book tree that nearly every method reads or changes. clonePage sets it to null, and
	 * insertClonePageIntoBook rebuilds it from recent_book_path; between those two calls, methods
	 * that use it directly see a null book.
	 */
	private Book mBook;
	private static final String ENCODING_UTF_8 = "UTF-8";

	/**
	 * Deep copy of one page made by clonePage. While mBook is null, findPageObj returns this page
	 * for any page id. insertClonePageIntoBook clears it after adding it back to the reloaded
	 * book.
	 */
	private Page clone_pg;
	/**
	 * Id of the page that clonePage copied. insertClonePageIntoBook uses it to remove the stale
	 * copy of that page from the reloaded book before appending the clone.
	 */
	private String original_page_id;
	
	/**
	 * Set only by setup, so it stays null for a book built by the no-argument constructor.
	 * insertClonePageIntoBook reloads the whole book from this path.
	 */
	private String recent_book_path;

	/**
	 * When true, clonePage and insertClonePageIntoBook request a garbage collection right after
	 * they drop their references to the old tree.
	 */
	private boolean gcflg = true;
	
//****************************************************************************
//	LayoutDataクラスの構築
//****************************************************************************
	public LayoutData(){
		// An empty book has no file to take an id from, so its id is built from the current time
		// by createBookId.
		mBook = new Book();
		String bookId = createBookId();
		mBook.setId(bookId);
	}

	public LayoutData(String fileName){		
		setup(fileName);				
	}	
//****************************************************************************
//	LayoutData クラスの作成処理を組み立てます。<BR>
//	指定されたレイアウトデータ(XML形式)を解析し、レイアウトデータを<BR>
//	構築します。
//****************************************************************************
	// 呼び出し元：LayoutData(String fileName)
	// 第一引数：String　XMLファイルパス
	private synchronized void setup(String fileName){
		// A file that fails to load is printed and then thrown as an IllegalArgumentException, so
		// no object is left without a book.
		try {   		
			mBook = new Book(fileName);
			// The path is stored only after the Book constructor has returned, so it always names
			// a file that loaded successfully.
			recent_book_path = fileName;
	    }
	    catch(Exception e) {
	    	e.printStackTrace();
	    	throw new IllegalArgumentException(e);
	    }
	}

	//****************************************************************************
	//	全ページのIDを取得します。
	//																			
	//****************************************************************************
	// 返り値：ArrayList<String>		
		public ArrayList<String> getAllPageId(){
			// Ids are added in book order. If mBook is null, for example after clonePage, the
			// NullPointerException is caught and the list comes back empty.
			ArrayList<String> ids = new ArrayList<String>();
			
			try{
				Page[] pages = mBook.getPage();
				int pageSize = mBook.sizePage();
				
				for (int i = 0; i < pageSize; i++){
					Page pg = (Page)pages[i];
					ids.add((String)pg.getId());
				}
				
			} catch(NullPointerException e) {
				errorMethod("4000");
			}		
			return ids;
		}
		
	//****************************************************************************
	//	指定されたページの全エリアIDを取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String ページID
	// 返り値：ArrayList<String>
		public ArrayList<String> getAllAreaId(String pageId){
			// The loop is bounded by sizeArea, not by the array length, and each area's id is cast
			// to String.
			Page pg = this.findPageObj(pageId);
			Area[] ars = pg.getArea();
			ArrayList<String> ids = new ArrayList<String>();
			
			int areaSize = pg.sizeArea(); // Area数を取得。
			
			for (int i = 0; i < areaSize; i++){
				Area ar = ars[i];
				ids.add((String)ar.getId());
			}	
			return ids;
		}
	
	//****************************************************************************
	//	指定されたページの全アイテムIDを取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String エリアID
	// 第二引数：String ページID
	// 返り値：ArrayList<String>
		public ArrayList<String> getAllItemId(String areaId, String pageId){
			// The list is returned even when a lookup fails. A NullPointerException raised part
			// way through leaves only the ids gathered so far.
			ArrayList<String> ids = new ArrayList<String>();
			
			try{
				Page pg = this.findPageObj(pageId);
				Area ar = this.findAreaObj(areaId, pg);
				Item[] its = ar.getItem();
				
				for (int i = 0; i < its.length; i++){
					Item it = (Item)its[i];
					if(it.getId() != "") {
						ids.add((String)it.getId());
					}
				}
			} catch(NullPointerException e) {
				errorMethod("4001");
			}
			return ids;
		}
		
	//****************************************************************************
	//	BOOKのID情報を取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：なし
	// 返り値：HashMap<String,Object>
		public HashMap<String,Object> getBookInfo(){
			// A key whose value is null is left out, so callers must test with containsKey or
			// check for null. An empty map means the book has no id, version or name.
			HashMap<String,Object> bookInfo = new HashMap<String,Object>();
			
			if (mBook.getId() != null) bookInfo.put("id", mBook.getId());
			
			if (mBook.getVersion() != null) bookInfo.put("version", mBook.getVersion());
			
			if (mBook.getName() != null) bookInfo.put("name", mBook.getName());
						
			return bookInfo;
		}	
	
	//****************************************************************************
	//	ページの情報を取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String ページID
	// 返り値：HashMap<String,Object>
		public HashMap<String,Object> getPageInfo(String pageId){
			Page pg = this.findPageObj(pageId);			
			HashMap<String,Object> pageInfo = new HashMap<String,Object>();
			
			// Numeric fields are boxed as Float, the same type setPageInfo casts back to. A map
			// read here can therefore be passed straight to setPageInfo.
			pageInfo.put("name", pg.getName());
			pageInfo.put("side", pg.getSide());
			pageInfo.put("width", new Float(pg.getWidth()));
			pageInfo.put("widthUnit", pg.getWidthUnit());
			pageInfo.put("height", new Float(pg.getHeight()));
			pageInfo.put("heightUnit", pg.getHeightUnit());
			pageInfo.put("direction", pg.getDirection());
			pageInfo.put("paperName", pg.getPaperName());
			pageInfo.put("paperId", pg.getPaperId());			
			
			return pageInfo;
		}
		
	//****************************************************************************
	//	エリアの情報を取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String エリアID
	// 第二引数：String ページID
	// 返り値：HashMap<String,Object>
		public HashMap<String,Object> getAreaInfo(String areaId, String pageId){
			HashMap<String,Object> areaInfo = new HashMap<String,Object>();

			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			
			areaInfo.put("name", ar.getName());
			// The boxed types used here match the casts in setAreaInfo: Float for the measures and
			// angle, Integer for order, Boolean for display. A map read here can be written back
			// unchanged.
			areaInfo.put("x", new Float(ar.getX()));
			areaInfo.put("xUnit", ar.getXUnit());
			areaInfo.put("y", new Float(ar.getY()));
			areaInfo.put("yUnit", ar.getYUnit());
			areaInfo.put("width", new Float(ar.getWidth()));
			areaInfo.put("widthUnit", ar.getWidthUnit());
			areaInfo.put("height", new Float(ar.getHeight()));
			areaInfo.put("heightUnit", ar.getHeightUnit());
			areaInfo.put("angle", new Float(ar.getAngle()));
			areaInfo.put("order", new Integer(ar.getOrder()));
			areaInfo.put("display", new Boolean(ar.getDisplay()));
				
			return areaInfo;
		}

	//****************************************************************************
	//	アイテムの情報を取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String アイテムID
	// 第二引数：String エリアID
	// 第三引数: String ページID
	// 返り値：HashMap<String,Object>
		public HashMap<String,Object> getItemInfo(String itemId, String areaId, String pageId){
			HashMap<String,Object> itemInfo = new HashMap<String,Object>();
			
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			Item it = this.findItemObj(itemId, ar);
			
			// These keys pair with setItemInfo, with one difference. angle is stored as a Float,
			// but setItemInfo reads it as a Number and passes on only its int value.
			itemInfo.put("x", new Float(it.getX()));
			itemInfo.put("xUnit", it.getXUnit());
			itemInfo.put("y", new Float(it.getY()));
			itemInfo.put("yUnit", it.getYUnit());
			itemInfo.put("width", new Float(it.getWidth()));
			itemInfo.put("widthUnit", it.getWidthUnit());
			itemInfo.put("height", new Float(it.getHeight()));
			itemInfo.put("heightUnit", it.getHeightUnit());
			// borderWidth is stored as its getter returns it, and setItemInfo casts it back to
			// String.
			itemInfo.put("borderWidth", it.getBorderWidth());
			itemInfo.put("borderWidthUnit", it.getBorderWidthUnit());
			itemInfo.put("borderStyle", it.getBorderStyle());
			itemInfo.put("borderColor", it.getBorderColor());
			itemInfo.put("angle", new Float(it.getAngle()));
			itemInfo.put("order", new Integer(it.getOrder()));
			itemInfo.put("display", new Boolean(it.getDisplay()));
				
			return itemInfo;
		}
		
	//****************************************************************************
	//	アイテムインスタンスの情報を取得します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String アイテムID
	// 第二引数：String エリアID
	// 第三引数：String ページID
	// 返り値：HashMap<String,Object>
		public HashMap<String,Object> getItemInstanceInfo(String itemId, String areaId, String pageId){
			HashMap<String,Object> itemInstanceInfo = new HashMap<String,Object>();
			
			Page page = this.findPageObj(pageId);
			Area area = this.findAreaObj(areaId, page);
			Item item = this.findItemObj(itemId, area);
			
			// The content's class decides which keys are filled. "type" becomes "textBox" or
			// "image", the two values that setItemInstanceInfo and addNewItemInstance branch on.
			// Null or any other content gives an empty map, because instanceof is false for null.
			IItemChoice IIC = (IItemChoice)item.getContent();
			
			// アイテムインスタンスの情報を取得する
			if(IIC instanceof TextBox){
				TextBox tb = (TextBox)IIC;			
				itemInstanceInfo.put("type", "textBox");
				itemInstanceInfo.put("id", tb.getId());
				itemInstanceInfo.put("family", tb.getFamily());
				itemInstanceInfo.put("fontSize", new Float(tb.getFontSize()));
				itemInstanceInfo.put("fontSizeUnit", tb.getFontSizeUnit());
				itemInstanceInfo.put("bold", new Boolean(tb.getBold()));
				itemInstanceInfo.put("italic", new Boolean(tb.getItalic()));
				itemInstanceInfo.put("fontColor", tb.getFontColor());
				itemInstanceInfo.put("sizeAdjust", new Float(tb.getSizeAdjust()));
				itemInstanceInfo.put("wordSpacing", new Float(tb.getWordSpacing()));
				itemInstanceInfo.put("wordSpacingUnit", tb.getWordSpacingUnit());
				itemInstanceInfo.put("letterSpacing", new Float(tb.getLetterSpacing()));
				itemInstanceInfo.put("letterSpacingUnit", tb.getLetterSpacingUnit());
				itemInstanceInfo.put("lineHeight", new Float(tb.getLineHeight()));
				itemInstanceInfo.put("lineHeightUnit", tb.getLineHeightUnit());
				itemInstanceInfo.put("decoration", tb.getDecoration());
				itemInstanceInfo.put("backgroundColor", tb.getBackgroundColor());
				itemInstanceInfo.put("padding", tb.getPadding());
				itemInstanceInfo.put("paddingUnit", tb.getPaddingUnit());
				itemInstanceInfo.put("align", tb.getAlign());
				itemInstanceInfo.put("valign", tb.getValign());
				itemInstanceInfo.put("even", tb.getEven());
				itemInstanceInfo.put("shadowStrength", new Integer(tb.getShadowStrength()));
				itemInstanceInfo.put("shadowColor", tb.getShadowColor());
				itemInstanceInfo.put("convertHand", new Boolean(tb.getConvertHand()));
				itemInstanceInfo.put("convertZenkaku", new Boolean(tb.getConvertZenkaku()));
				itemInstanceInfo.put("convertKanji", new Boolean(tb.getConvertKanji()));
				itemInstanceInfo.put("balanceMode", tb.getBalanceMode());
				itemInstanceInfo.put("lineBreak", tb.getLineBreak());
				itemInstanceInfo.put("writeMode", tb.getWriteMode());
				itemInstanceInfo.put("fontAngle", new Integer(tb.getFontAngle()));
				// The text goes under "textbody", the key that convertRightSidePageData reads and
				// splits into single characters.
				itemInstanceInfo.put("textbody", tb.getContent());				
			} else if(IIC instanceof Image){
				Image im = (Image)IIC;
				itemInstanceInfo.put("type", "image");
				itemInstanceInfo.put("id", im.getId());
				itemInstanceInfo.put("src", im.getSrc());
				itemInstanceInfo.put("flip", im.getFlip());
			}
			return itemInstanceInfo;
		}

		//****************************************************************************
		//	ページの情報を設定します。<BR>
		//																			
		//****************************************************************************
		// 第一引数：HashMap<String,Object> ページ情報
		// 第二引数：String　ページID
		// 返り値：なし
		public void setPageInfo(HashMap<String, Object> pageInfo, String pageId){
			// Only keys present in the map are applied, so absent keys keep the page's current
			// values. The id is always rewritten to pageId.
			Page pg = this.findPageObj(pageId);
			
			// When no page has pageId, findPageObj ends its scan on the last page, and that page
			// is the one given this id. addNewPage names its new page this way.
			pg.setId(pageId);
			
			if(pageInfo.containsKey("name")) 
				pg.setName((String)pageInfo.get("name"));
			
			if(pageInfo.containsKey("side")) 
				pg.setSide((String)pageInfo.get("side"));
			
			if(pageInfo.containsKey("width")) 
				pg.setWidth((Float)pageInfo.get("width"));
			
			if(pageInfo.containsKey("widthUnit")) 
				pg.setWidthUnit((String)pageInfo.get("widthUnit"));
			
			if(pageInfo.containsKey("height")) 
				pg.setHeight((Float)pageInfo.get("height"));
			
			if(pageInfo.containsKey("heightUnit")) 
				pg.setHeightUnit((String)pageInfo.get("heightUnit"));

			if(pageInfo.containsKey("direction")) 
				pg.setDirection((String)pageInfo.get("direction"));
			
			if(pageInfo.containsKey("paperName")) 
				pg.setPaperName((String)pageInfo.get("paperName"));
			
			if(pageInfo.containsKey("paperId")) 
				pg.setPaperId((String)pageInfo.get("paperId"));
		}
	
	//****************************************************************************
	//	エリアの情報を設定します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String,Object> エリアデータ
	// 第二引数：String　エリアID
	// 第三引数：String　ページID
	// 返り値：なし
		public void setAreaInfo(HashMap<String, Object> areaInfo, String areaId, String pageId){
			// When no area has areaId, findAreaObj ends on the last area in the array, and that
			// area is the one given this id. addNewArea depends on this path.
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			
			ar.setId(areaId);
			
			if(areaInfo.containsKey("name")) 
				ar.setName((String)areaInfo.get("name"));
			
			if(areaInfo.containsKey("x")) 
				ar.setX(((Float)areaInfo.get("x")).floatValue());
			
			if(areaInfo.containsKey("xUnit")) 
				ar.setXUnit((String)areaInfo.get("xUnit"));
			
			if(areaInfo.containsKey("y")) 
				ar.setY(((Float)areaInfo.get("y")).floatValue());
			
			if(areaInfo.containsKey("yUnit")) 
				ar.setYUnit((String)areaInfo.get("yUnit"));
			
			if(areaInfo.containsKey("width")) 
				ar.setWidth(((Float)areaInfo.get("width")).floatValue());
			
			if(areaInfo.containsKey("widthUnit")) 
				ar.setWidthUnit((String)areaInfo.get("widthUnit"));
			
			if(areaInfo.containsKey("height")) 
				ar.setHeight(((Float)areaInfo.get("height")).floatValue());
			
			if(areaInfo.containsKey("heightUnit")) 
				ar.setHeightUnit((String)areaInfo.get("heightUnit"));
			
			if(areaInfo.containsKey("angle")) 
				ar.setAngle(((Float)areaInfo.get("angle")).floatValue());
			
			// order must be an Integer. A Float under this key throws ClassCastException at the
			// cast.
			if(areaInfo.containsKey("order")) 
				ar.setOrder(((Integer)areaInfo.get("order")).intValue());
			
			if(areaInfo.containsKey("display")){ 
				ar.setDisplay(((Boolean)areaInfo.get("display")).booleanValue());
			}
		}
	
	//****************************************************************************
	//	アイテムの情報を設定します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String, Object> アイテム情報
	// 第二引数：String アイテムID
	//	第三引数：String　エリアID
	//	第四引数：String　ページID
	// 返り値：なし
		public void setItemInfo(HashMap<String, Object> itemInfo, String itemId, String areaId, String pageId){
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			// As with pages and areas, an item id that matches nothing resolves to the last item
			// of the area, and that item then receives itemId.
			Item it = this.findItemObj(itemId, ar);
			
			it.setId(itemId);
			
			if(itemInfo.containsKey("x")) 
				it.setX((Float)itemInfo.get("x"));
			
			if(itemInfo.containsKey("xUnit")) 
				it.setXUnit((String)itemInfo.get("xUnit"));
			
			if(itemInfo.containsKey("y")) 
				it.setY(((Float)itemInfo.get("y")).floatValue());
			
			if(itemInfo.containsKey("yUnit")) 
				it.setYUnit((String)itemInfo.get("yUnit"));
			
			if(itemInfo.containsKey("width")) 
				it.setWidth(((Float)itemInfo.get("width")).floatValue());
			
			if(itemInfo.containsKey("widthUnit")) 
				it.setWidthUnit((String)itemInfo.get("widthUnit"));
			
			if(itemInfo.containsKey("height")) 
				it.setHeight(((Float)itemInfo.get("height")).floatValue());
			
			if(itemInfo.containsKey("heightUnit")) 
				it.setHeightUnit((String)itemInfo.get("heightUnit"));
			
			if(itemInfo.containsKey("borderWidth")) 
				it.setBorderWidth((String)itemInfo.get("borderWidth"));
			
			if(itemInfo.containsKey("borderWidthUnit")) 
				it.setBorderWidthUnit((String)itemInfo.get("borderWidthUnit"));

			if(itemInfo.containsKey("borderColor")) 
				it.setBorderColor((String)itemInfo.get("borderColor"));
			
			if(itemInfo.containsKey("borderStyle")) 
				it.setBorderStyle((String)itemInfo.get("borderStyle"));
			
			// getItemInfoはFloatで格納するため、数値型として受け取る
			if(itemInfo.containsKey("angle")) 
				it.setAngle(((Number)itemInfo.get("angle")).intValue());
			
			// order must be an Integer, which is what getItemInfo and addNewItem store.
			if(itemInfo.containsKey("order")) 
				it.setOrder(((Integer)itemInfo.get("order")).intValue());
			
			if(itemInfo.containsKey("display")) 
				it.setDisplay(((Boolean)itemInfo.get("display")).booleanValue());
		}
	
	//****************************************************************************
	//	アイテムインスタンスの情報を設定します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String,Object> アイテムインスタンス情報
	// 第二引数：String アイテムインスタンスID
	// 第三引数：String アイテムID
	// 第四引数：String エリアID
	// 第五引数：String ページID
	// 返り値：なし
		public void setItemInstanceInfo(HashMap<String, Object> itemInstanceInfo, String itemInstanceId, String itemId, String areaId, String pageId){
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			Item it = this.findItemObj(itemId, ar);
			
			// The content was created by addNewItemInstance. The cast in whichever branch runs
			// must match its class, or a ClassCastException is thrown.
			IItemChoice IIC = (IItemChoice)it.getContent();
			if(IIC == null) errorMethod("4006");
			
			// "type" is required: without it, equals is called on null and throws a
			// NullPointerException. Any value other than "textBox" or "image" leaves the content
			// unchanged.
			if((itemInstanceInfo.get("type")).equals("textBox")){
				TextBox tb = (TextBox)IIC;
				
				// The instance id is always rewritten, just as the set…Info methods above rewrite
				// the page, area and item ids.
				tb.setId(itemInstanceId);

				if(itemInstanceInfo.containsKey("family")) 
					tb.setFamily((String)itemInstanceInfo.get("family"));
				
				if(itemInstanceInfo.containsKey("fontSize")) 
					tb.setFontSize(((Float)itemInstanceInfo.get("fontSize")).floatValue());
				
				if(itemInstanceInfo.containsKey("fontSizeUnit")) 
					tb.setFontSizeUnit((String)itemInstanceInfo.get("fontSizeUnit"));
				
				if(itemInstanceInfo.containsKey("bold")) 
					tb.setBold(((Boolean)itemInstanceInfo.get("bold")).booleanValue());
				
				if(itemInstanceInfo.containsKey("italic")) 
					tb.setItalic(((Boolean)itemInstanceInfo.get("italic")).booleanValue());
				
				if(itemInstanceInfo.containsKey("fontColor")) 
					tb.setFontColor((String)itemInstanceInfo.get("fontColor"));
				
				if(itemInstanceInfo.containsKey("sizeAdjust")) 
					tb.setSizeAdjust(((Float)itemInstanceInfo.get("sizeAdjust")).floatValue());
				
				if(itemInstanceInfo.containsKey("wordSpacing")) 
					tb.setWordSpacing(((Float)itemInstanceInfo.get("wordSpacing")).floatValue());

				if(itemInstanceInfo.containsKey("wordSpacingUnit")) 
					tb.setWordSpacingUnit((String)itemInstanceInfo.get("wordSpacingUnit"));
				
				if(itemInstanceInfo.containsKey("letterSpacing")) 
					tb.setLetterSpacing(((Float)itemInstanceInfo.get("letterSpacing")).floatValue());
				
				if(itemInstanceInfo.containsKey("letterSpacingUnit")) 
					tb.setLetterSpacingUnit((String)itemInstanceInfo.get("letterSpacingUnit"));
				
				if(itemInstanceInfo.containsKey("lineHeight")) 
					tb.setLineHeight(((Float)itemInstanceInfo.get("lineHeight")).floatValue());
				
				if(itemInstanceInfo.containsKey("lineHeightUnit")) 
					tb.setLineHeightUnit((String)itemInstanceInfo.get("lineHeightUnit"));
				
				if(itemInstanceInfo.containsKey("decoration")) 
					tb.setDecoration((String)itemInstanceInfo.get("decoration"));
				
				if(itemInstanceInfo.containsKey("backgroundColor")) 
					tb.setBackgroundColor((String)itemInstanceInfo.get("backgroundColor"));
				
				if(itemInstanceInfo.containsKey("padding")) 
					tb.setPadding((String)itemInstanceInfo.get("padding"));
				
				if(itemInstanceInfo.containsKey("paddingUnit")) 
					tb.setPaddingUnit((String)itemInstanceInfo.get("paddingUnit"));
				
				if(itemInstanceInfo.containsKey("align")) 
					tb.setAlign((String)itemInstanceInfo.get("align"));
				
				if(itemInstanceInfo.containsKey("valign")) 
					tb.setValign((String)itemInstanceInfo.get("valign"));
				
				if(itemInstanceInfo.containsKey("even")) 
					tb.setEven((String)itemInstanceInfo.get("even"));
				
				if(itemInstanceInfo.containsKey("shadowStrength")) 
					tb.setShadowStrength(((Integer)itemInstanceInfo.get("shadowStrength")).intValue());
				
				if(itemInstanceInfo.containsKey("shadowColor")) 
					tb.setShadowColor((String)itemInstanceInfo.get("shadowColor"));
				
				if(itemInstanceInfo.containsKey("convertHand")) 
					tb.setConvertHand(((Boolean)itemInstanceInfo.get("convertHand")).booleanValue());
				
				if(itemInstanceInfo.containsKey("convertZenkaku")) 
					tb.setConvertZenkaku(((Boolean)itemInstanceInfo.get("convertZenkaku")).booleanValue());
				
				if(itemInstanceInfo.containsKey("convertKanji")) 
					tb.setConvertKanji(((Boolean)itemInstanceInfo.get("convertKanji")).booleanValue());
				
				if(itemInstanceInfo.containsKey("balanceMode")) 
					tb.setBalanceMode((String)itemInstanceInfo.get("balanceMode"));
				
				if(itemInstanceInfo.containsKey("lineBreak")) 
					tb.setLineBreak((String)itemInstanceInfo.get("lineBreak"));
				
				if(itemInstanceInfo.containsKey("writeMode")) 
					tb.setWriteMode((String)itemInstanceInfo.get("writeMode"));
				
				if(itemInstanceInfo.containsKey("fontAngle")) 
					tb.setFontAngle(((Integer)itemInstanceInfo.get("fontAngle")).intValue());
				
				if(itemInstanceInfo.containsKey("textbody")) 
					tb.setContent((String)itemInstanceInfo.get("textbody"));
				
			} else if((itemInstanceInfo.get("type")).equals("image")){
				Image im = (Image)IIC;
				
				// The image keeps its id and only the src and flip keys are read; every other key
				// in the map is ignored here.
				im.setId(itemInstanceId);

				if(itemInstanceInfo.containsKey("src"))
					im.setSrc((String)itemInstanceInfo.get("src"));
				
				if(itemInstanceInfo.containsKey("flip"))
					im.setFlip((String)itemInstanceInfo.get("flip"));
		}		
	}
	
	//****************************************************************************
	//	新しいページを作成します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String, Object> ページ情報	
	// 返り値：String　新規作成したページID
		public String addNewPage(HashMap<String, Object> pageData){
			// The page is appended before its id is made, so createPageId already counts it. With
			// no earlier pages the list holds one id, and the new page becomes "1".
			Page newPage = new Page();
			mBook.addPage(newPage);

			// ページ IDの作成
			String pageId = createPageId();
				
			// ページ IDの設定
			setPageInfo(pageData, pageId);
			return pageId;
		}
		
	//****************************************************************************
	//	新しいエリアを作成します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String, Object>	エリアデータ 
	// 第二引数：String　ページID
	// 返り値：String　新しく作成したエリアID
		public String addNewArea(HashMap<String, Object> areaData, String pageId){	
			// The area is added before its id is computed, so createAreaId sees it. On a page that
			// had no areas, the new area gets "0".
			Area newArea = new Area();
			Page pg = this.findPageObj(pageId);
			pg.addArea(newArea);
			
			String areaId = createAreaId(pageId);
				
			// order is set to the numeric value of the new id, overwriting any order the caller
			// supplied. The caller's map is changed in place. Example: id "4" gives order 4.
			areaData.put("order", new Integer(areaId));
				
			setAreaInfo(areaData, areaId, pageId);
			return areaId;
		}
		
	//****************************************************************************
	//	新しいアイテムを作成します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String, Object>	アイテムデータ 
	// 第二引数：String　エリアID
	// 第三引数：String　ページID
	// 返り値：String　新しく作成したアイテムID
		public String addNewItem(HashMap<String, Object> itemData, String areaId, String pageId){	
			Item newItem = new Item();
			Page pg = this.findPageObj(pageId);
			Area ar = findAreaObj(areaId, pg);
			// The item is added first so that createItemId and setItemInfo can see it. As with
			// areas, the caller's itemData is changed in place.
			ar.addItem(newItem);

			String itemId = createItemId(areaId, pageId);
			// As for areas, order equals the new id and replaces any caller value. Example: id "5"
			// gives order 5.
			itemData.put("order", new Integer(itemId));
			
			setItemInfo(itemData, itemId, areaId, pageId);
			return itemId;
		}

	//****************************************************************************
	//	新しいアイテムインスタンスを作成します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：HashMap<String, Object> アイテムインスタンスデータ
	// 第二引数：String　アイテムID
	// 第三引数：String　エリアID
	// 第四引数：String　ページID
	// 返り値：String　新しく作成したアイテムインスタンスID
		public String addNewItemInstance(HashMap<String, Object> itemInstanceData, String itemId, String areaId, String pageId){	
			Page pg = this.findPageObj(pageId);
			Area ar = findAreaObj(areaId, pg);
			Item it = findItemObj(itemId, ar);
	
			// The new content object is chosen by "type". Any other value sets no content, and
			// setItemInstanceInfo then changes nothing.
			if(itemInstanceData.get("type").equals("textBox")){
				TextBox tb = new TextBox();
				it.setContent(tb);
			} else if (itemInstanceData.get("type").equals("image")){
				Image im = new Image();
				it.setContent(im);
			}
				
			// Every instance gets the id "1". It is not derived from any existing instance.
			String itemInsId = Integer.toString(1); // アイテムインスタンスの設定

			setItemInstanceInfo(itemInstanceData, itemInsId, itemId, areaId, pageId);	
			return itemInsId;
		}

	//****************************************************************************
	//	ページを削除します。<BR>
	//																			
	//****************************************************************************
		public void removePage(String pageId){
			Page pg = this.findPageObj(pageId);
			// Removes whichever page findPageObj returns for pageId.
			mBook.removePage(pg);
		}
		
	//****************************************************************************
	//	エリアを削除します。<BR>
	//																			
	//****************************************************************************
		public void removeArea(String areaId, String pageId){
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			pg.removeArea(ar);
		}

	//****************************************************************************
	//	アイテムを削除します。<BR>
	//																			
	//****************************************************************************
		public void removeItem(String itemId, String areaId, String pageId){	
			Page pg = this.findPageObj(pageId);
			Area ar = this.findAreaObj(areaId, pg);
			Item it = this.findItemObj(itemId, ar);
			ar.removeItem(it);
		}
	
	//****************************************************************************
	//	レイアウトデータ(XML)を表示します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：なし
		public void showLayoutData(){
			// The declaration is written with print and the document with println, so both end up
			// on one line followed by a newline.
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			System.out.print(header);
			
			String res = mBook.makeTextDocument();
			System.out.println(res);
		}

		public String getLayoutData(){
			// Returns the same XML that showLayoutData and saveLayoutData write, but without the
			// XML declaration.
			return mBook.makeTextDocument();
		}
		
		public String getPageXML(String pageId){
			// While a clone is pending, mBook is null, so this returns the clone's XML whatever
			// pageId is given.
			Page pg = this.findPageObj(pageId);
			
			return pg.makeTextDocument();
		}		

	//****************************************************************************
	//	レイアウトデータ(XML)を保存します。<BR>
	//																			
	//****************************************************************************
	// 第一引数：String 保存先パス
		public synchronized void saveLayoutData(String fileName){
			try{
				// FileOutputStream replaces any existing file content. UTF-8 is used to match the
				// encoding named in the declaration.
				BufferedWriter bw = new BufferedWriter(
											new OutputStreamWriter (
												    new FileOutputStream(fileName)
												 , ENCODING_UTF_8));
				String document = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
				document += mBook.makeTextDocument();
				bw.write(document);
				bw.close();				
			} catch(IOException e) {
				errorMethod("2500");
				// After errorMethod runs, the IOException is rethrown wrapped in a
				// RuntimeException, so a failed save reaches the caller.
				throw new RuntimeException(e);
			}		
		}
		
	//****************************************************************************
	//	ページの必要な情報を別のページインスタンスにクローンします。<BR>
	//																			
	//****************************************************************************
	public void clonePage(String pageId){
		Page pg = this.findPageObj(pageId);
		
		// The copy is taken before the teardown below, which nulls out the original tree.
		this.clone_pg = (Page)pg.clone();
		// Saved so that insertClonePageIntoBook can remove this page from the reloaded book before
		// adding the edited clone.
		this.original_page_id = (String)pg.getId();
		
// 削除手順　クローンしたあと下記の処理を行う		
		Page[] pgs = mBook.getPage();
		Area[] ars;
		Item[] its;
		IItemChoice IIC;
		
		for(int i=0; i < pgs.length; i++){
			ars = pgs[i].getArea();
	
			for(int j = 0; j < ars.length; j++){
				its = ars[j].getItem();

				for(int k = 0; k < its.length; k++){
					IIC = (IItemChoice)its[k].getContent();
					if(IIC instanceof TextBox){
						IIC = null;	
					} else if (IIC instanceof Image){
						IIC = null;
					}
					its[k] = null;
				}
				ars[j] = null;
			}
			pgs[i] = null;
		}
		mBook = null;
			
		if(gcflg){
			Runtime rt = Runtime.getRuntime();
			rt.gc();
		}
	}

	//****************************************************************************
	//	クローンしたページのIDを取得します。<BR>
	//																			
	//****************************************************************************
	public String getClonePageId(){
		// Set by clonePage and never cleared, so it stays null only until the first clone.
		return this.original_page_id;
	}
	
	//****************************************************************************
	//	クローンしたページ情報を本データに含めます。
	//																			
	//****************************************************************************
	public void insertClonePageIntoBook(){
		Area[] ars;
		Item[] its;
		IItemChoice IIC;
		
		// Without a pending clone nothing happens, so a second call after a successful one does
		// nothing.
		if(this.clone_pg != null){
			try {
				// レイアウトファイルを再読み込み
				mBook = new Book(this.recent_book_path);				
				// removePage runs against the freshly loaded book, dropping the unedited page from
				// the file. The edited clone is added in its place on the next line.
				this.removePage(this.original_page_id);
				mBook.addPage(this.clone_pg);
				
				ars = clone_pg.getArea();
		
				for(int i = 0; i < ars.length; i++){
					its = ars[i].getItem();

					for(int j = 0; j < its.length; j++){
						IIC = (IItemChoice)its[j].getContent();
						if(IIC instanceof TextBox){
							IIC = null;	
						} else if (IIC instanceof Image){
							IIC = null;
						}
						its[j] = null;
					}
					ars[i] = null;
				}
						
				// Clearing the clone lets the next convertRightSidePageData call clone a page
				// again.
				this.clone_pg = null;
			
				if(gcflg){
					Runtime rt = Runtime.getRuntime();
					rt.gc();
				}
			} catch(SAXException e){
				// Load failures map to codes 1001 (SAX parsing), 2001 (I/O) and 3001 (parser
				// configuration), and none is rethrown. If the Book constructor throws, mBook
				// keeps its previous value and clone_pg stays set.
				errorMethod("1001");
			} catch(IOException e){
				errorMethod("2001");
			} catch(ParserConfigurationException e){
				errorMethod("3001");
			}
		}
	}
	
	//****************************************************************************
	//	クローンしたページデータを表示します。<BR>
	//																			
	//****************************************************************************
	public void showClonePage(){
		try {
			String header = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			System.out.print(header);
			// With no pending clone, the NullPointerException is caught here and code 4002 is
			// passed to errorMethod.
			String res = this.clone_pg.makeTextDocument();
			System.out.println(res);
		} catch(NullPointerException e){
			errorMethod("4002");
		}
	}
	
	//****************************************************************************
	//	右頁のテキストボックスを全て分割し、新しいアイテムを作成します。<BR>
	//																			
	//****************************************************************************
	public String convertRightSidePageData(String pageId){
		String itemId;
		String tb;
		Character ctb;
		
		Area[] ars;
		Item[] its;
		String areaId;

		// アイテム再作成用変数
		HashMap<String, Object> itemInfo;
		HashMap<String, Object> itemInsInfo;
		
		// Clones on demand, so the first call tears down mBook. Later calls keep working on the
		// same pending clone until insertClonePageIntoBook runs.
		if(this.clone_pg == null){
			this.clonePage(pageId);
		}
		
		// isRightSideData accepts only a page where every area has items and every item has
		// content that is neither null nor an Image.
		if(this.isRightSideData(this.clone_pg) == false){
			errorMethod("5000");
		}

		ars = this.clone_pg.getArea();
			for(int i = 0; i < ars.length; i++){
			its = ars[i].getItem();
			areaId = (String)ars[i].getId();
				
			for(int j = 0; j < its.length; j++){
				itemId = its[j].getId();
				// With mBook null, lookups by pageId resolve to the clone, so both maps are read
				// from the clone's items.
				itemInfo = this.getItemInfo(itemId, areaId, pageId);
				
				itemInsInfo = this.getItemInstanceInfo(itemId, areaId, pageId);
				
				// The original item is removed before its replacements are added, so the new ids
				// come from the remaining items.
				ars[i].removeItem(its[j]);
				
				// 既存のアイテムからアイテムインスタンス上のテキストのみ取得し、変更・作成する。
					tb = (String)itemInsInfo.get("textbody");
					// Example: textbody "ABC" becomes three new items with texts "A", "B" and "C".
					// Each keeps the original's position and size, gets a new id from
					// createItemId, and has its order overwritten in itemInfo by that id.
					for(int k = 0; k < tb.length(); k++){
						ctb = new Character(tb.charAt(k));
						
						itemInsInfo.put("textbody", ctb.toString());						
						String newItemId = addNewItem(itemInfo, areaId, pageId);
						addNewItemInstance(itemInsInfo, newItemId, areaId, pageId);
					}
			}// forループ j 
		}// forループ i 
		
		// Returns the pageId it was given. The changes live in the clone until
		// insertClonePageIntoBook runs.
		return pageId;
	}
			
//******************************************************************************
//******************************************************************************
//	プライベート関係メソッド群　ここから
//******************************************************************************
//******************************************************************************
	//**************************************************************************
	//	ページIDを基にページデータを探し出します。<BR>
	//																			
	//**************************************************************************
	// 呼び出し元：自分
	// 第一引数：String ページID
	private Page findPageObj(String pageId){
		Page pg;

		// While a clone is pending, the clone is returned for any pageId. This is how every method
		// taking a page id ends up working on the clone.
		if(mBook == null)
			return this.clone_pg;

		Page[] pgs = mBook.getPage();
		
		if(pgs.length == 0) errorMethod("4003");
		
	 		// pg starts at the first page. The loop stops at the first page whose id equals pageId
	 		// and otherwise leaves pg on the last page it checked.
	 		pg = pgs[0];
	 	
		int pageSize = mBook.sizePage();
		   
		for (int i = 0; i < pageSize; i++){
			pg = (Page)pgs[i];
		    // equals is called on the page's id, so a page whose id is null throws a
		    // NullPointerException here.
		    if ((pg.getId()).equals(pageId)){
			  	break;
		  	}
		}	 
	 	return pg;
	};
		
	//**************************************************************************
	//	エリアIDを基にエリアデータを探し出します。<BR>
	//																			
	//**************************************************************************
	// 呼び出し元：自分
	// 第一引数：String エリアID
	// 第二引数：Page ページ
	private Area findAreaObj(String areaId, Page pg){
		Area ar;
		Area[] ars;
		
		ars = pg.getArea();
		
		if(ars.length == 0) errorMethod("4004");
		
	 		// Same search as findPageObj, one level down: it stops at the first area whose id
	 		// equals areaId, and otherwise ends on the last area checked.
	 		ar = (Area)ars[0]; 
		
		int areaSize = pg.sizeArea(); // Area数を取得。
		
		for (int i = 0; i < areaSize; i++){
			ar = (Area)ars[i];
		    if ((ar.getId()).equals(areaId)){
			  	break;
		  	}
		}	
	 	return ar;
	};

	//**************************************************************************
	//	アイテムIDを基にアイテムデータを探し出します。<BR>
	//																			
	//**************************************************************************
	// 呼び出し元：自分
	// 第一引数：String アイテムID
	// 第二引数：Area エリア
	private Item findItemObj(String itemId, Area ar){
		Item it;
		Item[] its;
		
		its = ar.getItem();
		
		if(its.length == 0) errorMethod("4005");
		
			// Same search again for items, bounded by sizeItem and stopping at the first equal id.
			it = (Item)its[0]; 
			
		int itemSize = ar.sizeItem(); // Item数を取得。
		
		for (int i = 0; i < itemSize; i++){
			it = its[i];
		if ((it.getId()).equals(itemId)){
			break;
		  	}
		}	
		return it;
	};	
	
	// エラー処理
	private void errorMethod(String code){
	}
	
	//**************************************************************************
	//	BOOKのIDを作成します。
	//																			
	//**************************************************************************
	// 呼び出し元：LayoutDataクラス
	private String createBookId(){
		// The pattern gives digits from year down to fractional seconds, and SimpleDateFormat pads
		// the S field to at least two digits.
		return new String((new SimpleDateFormat("yyyyMMddHHmmssSS")).format(new Date()));
	}

	//**************************************************************************
	//	ページのIDを作成します。
	//																			
	//**************************************************************************
	// 呼び出し元：LayoutDataクラス
	private String createPageId(){
		// Called after addNewPage has appended its page, so the list already includes the new
		// page.
		ArrayList<String> ids = this.getAllPageId();
		// A single id means the new page is the only one, so it is numbered "1".
		if(ids.size() == 1){
			return "1";
		}
		String maxid = ids.get(0); //現在のＩＤデータを格納
		// Each id is compared with the largest found so far. maxid takes the later id whenever it
		// is larger, and the scan stops at the first empty id.
		for(int i = 0; i < ids.size()-1; i++){
		if(ids.get(i+1) == ""){//空の値がきたら
			break;
		} else{
			String cmps1 = maxid;
			String cmps2 = ids.get(i+1);
			// Integer.parseInt throws NumberFormatException on any id that is not a decimal
			// integer.
			int cmp1 = Integer.parseInt(cmps1);
			int cmp2 = Integer.parseInt(cmps2);
			if(cmp1 < cmp2){
				//新しく追加されたＩＤが大きかったら再び格納
				maxid = ids.get(i+1);
				}
			}
		}
		// Example: for ids "1", "3", "2", maxid goes from 1 to 3 and stays there because 2 is
		// smaller, so the result is "4".
		maxid = Integer.toString(Integer.parseInt(maxid)+1); //文字列をinteger変換
	
		return maxid;
	};

	//**************************************************************************
	//	エリアIDを作成します。
	//																			
	//**************************************************************************
	// 呼び出し元：自分
	// 第一引数：String ページID
	private String createAreaId(String pageId){
		ArrayList<String> ids = this.getAllAreaId(pageId);

		// "0" is returned when the area just added by addNewArea is the only area on the page.
		if(ids.size() == 1){
			return "0";
		}

		String maxid = ids.get(0); //現在のＩＤデータを格納
			
			// Unlike createPageId, each id is compared with the one before it rather than with
			// maxid. Example: for ids "2", "5", "3", the step 2<5 sets maxid to "5" and 5<3 is
			// false, so the result is "6".
			for(int i = 0; i < ids.size()-1; i++){
			if(ids.get(i+1) == ""){//空の値がきたら読み飛ばす
				continue;
			}
			String cmps1 = ids.get(i);
			String cmps2 = ids.get(i+1);
	
			int cmp1 = Integer.parseInt(cmps1);
			int cmp2 = Integer.parseInt(cmps2);
	
			if(cmp1 < cmp2){
				//新しく追加されたＩＤが大きかったら再び格納
				maxid = ids.get(i+1);
			}
		}

		maxid = Integer.toString(Integer.parseInt(maxid)+1); //文字列をinteger変換
	
		return maxid;
	};
	
	//**************************************************************************
	//	アイテムIDを作成します。
	//																			
	//**************************************************************************
	// 呼び出し元：自分
	// 第一引数：String エリアID
	// 第二引数：String ページID
	private String createItemId(String areaId, String pageId){
		ArrayList<String> ids = this.getAllItemId(areaId, pageId);

		// An empty list gives "1". getAllItemId runs after addNewItem has added its item, so that
		// item's id is part of the list.
		if(ids.size() == 0){
			return "1";
		}

		String maxid = ids.get(0); //現在のＩＤデータを格納
		
		// Adjacent ids are compared, as in createAreaId. Example: for ids "1", "4", the step 1<4
		// sets maxid to "4", so the result is "5".
		for(int i = 0; i < ids.size()-1; i++){
			String cmps1 = ids.get(i);
			String cmps2 = ids.get(i+1);
	
			int cmp1 = Integer.parseInt(cmps1);
			int cmp2 = Integer.parseInt(cmps2);
	
			if(cmp1 < cmp2){
				//新しく追加されたＩＤが大きかったら再び格納
				maxid = ids.get(i+1);
			}
		}

		maxid = Integer.toString(Integer.parseInt(maxid)+1); //文字列をinteger変換
	
		return maxid;
	};

	/**
	 * Returns true only when the page has at least one area, every area has at least one item, and
	 * every item's content is neither null nor an Image. The first failing area or item returns
	 * false at once.
	 */
	private boolean isRightSideData(Page pg){
		Area[] ars = pg.getArea();
		if(ars.length == 0) return false;
		
		for(int i = 0; i < ars.length; i++){
			Item[] its = ars[i].getItem();
			if(its.length == 0) return false;
			
			for(int j = 0; j < its.length; j++){
				IItemChoice IIC = its[j].getContent();
				if(IIC == null) return false;
				
				if(IIC instanceof Image){
					return false;
				}		
			}			
		}		
		return true;
	}
}
