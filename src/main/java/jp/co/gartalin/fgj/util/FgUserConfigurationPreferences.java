/*
 * Keeps user settings in six in-memory maps keyed by string: single String, Integer and Boolean
 * values, and lists of each. The maps are loaded once from an XML file when the singleton is first
 * obtained, and the whole set is written back as a new document on request. getInstance builds the
 * instance and runs initialize, which fills the maps from the file. The put, get and remove
 * methods work on the maps, most of them under one shared lock object. The save methods rebuild
 * the XML from all six maps through saveConfigurationsCore and writeListsInMap, then overwrite the
 * file. main runs a put, save and reload cycle for each list type by resetting the singleton
 * field.
 */
package jp.co.gartalin.fgj.util;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * ユーザー設定値の保持に強く依存したクラス<br>
 * 下記のような場合は使用不可<br>
 * <br>
 * ・大量のデータを保持するケース<br>
 * ・ディレクトリやテキストファイルなどの多種のデータ型を保持するケース<br>
 * <br>
 * 使用場合<br>
 * ・添字と値の関係にて完結する小サイズのデータの保持 (Stringなど)<br>
 * ・現プログラム、後輩の引き継ぎプログラムが同時アクセスしない<br>
 * <br>
 */

public class FgUserConfigurationPreferences {

	// #region プロパティ群

	/** ユーザーの設定値ファイル名 */
	private static final String USER_CONF_FILE_NAME = "preferences.xml";

	/** 添字のXMLAttr */
	private static final String ATTR_KEY = "key";

	/** ルート要素 */
	private static final String ELEM_ROOT = "Preferences";

	/* Primitive : Single */
	/** String型要素名 */
	private static final String ELEM_STRING = "String";
	/** Integer型要素名 */
	private static final String ELEM_INTEGER = "Integer";
	/** Boolean型要素名 */
	private static final String ELEM_BOOLEAN = "Boolean";
	/** Boolean型の値 : true */
	private static final String BOOL_VALUE_TRUE = "true";
	/** Boolean型の値 : false */
	private static final String BOOL_VALUE_FALSE = "false";

	/** リスト型のElementName */
	private static final String ELEM_LIST = "List";
	/** リスト型の子Element名 */
	private static final String LIST_CHILD_ELEM = "Value";
	/** リスト型の値種別Property名 */
	private static final String LIST_ATTR_VALUE_TYPE = "type";
	/** リスト型のString種別 */
	private static final String LIST_ATTR_STRING = "string";
	/** リスト型のInteger種別 */
	private static final String LIST_ATTR_INTEGER = "integer";
	/** リスト型のBoolean種別 */
	private static final String LIST_ATTR_BOOLEAN = "boolean";

	/**
	 * Holds the one instance; it is null until getInstance runs, and main sets it back to null to
	 * force a reload from the file.
	 */
	private static FgUserConfigurationPreferences sInstance = null;
	/**
	 * Taken by the single-value getters, every putter, remove and the save methods, so that
	 * writing the file never interleaves with changes to the maps; the list getters read without
	 * it.
	 */
	private final Object mSavingLockObject = new Object();
	/**
	 * The six maps share one key space only loosely: the same key may live in several maps at
	 * once, and each getter looks only in its own map.
	 */
	private Map<String, String> mStringMap;
	private Map<String, Integer> mIntegerMap;
	private Map<String, Boolean> mBooleanMap;

	/**
	 * Values here are the caller's own ArrayList objects, stored by reference, so later changes
	 * the caller makes to a list show up in reads and in the next save.
	 */
	private Map<String, ArrayList<String>> mStringListMap;
	private Map<String, ArrayList<Integer>> mIntegerListMap;
	private Map<String, ArrayList<Boolean>> mBooleanListMap;

	// #endregion

	// #region 基本ロジック群

	private FgUserConfigurationPreferences() {

		// do nothing.
	}

	/**
	 * The static synchronized modifier makes concurrent first calls create a single instance, and
	 * initialize finishes before any caller receives it.
	 */
	public static synchronized FgUserConfigurationPreferences getInstance() {

		if (sInstance == null) {
			sInstance = new FgUserConfigurationPreferences();
			sInstance.initialize();
		}
		return sInstance;
	}

	/**
	 * Collects keys from all six maps in a fixed order; a key stored under two types appears
	 * twice, which is harmless for main's clearing loop since remove clears every map anyway.
	 */
	private ArrayList<String> getAllKeys() {
		ArrayList<String> list = new ArrayList<>();
		mStringMap.forEach((key, val) -> list.add(key));
		mIntegerMap.forEach((key, val) -> list.add(key));
		mBooleanMap.forEach((key, val) -> list.add(key));
		mStringListMap.forEach((key, val) -> list.add(key));
		mIntegerListMap.forEach((key, val) -> list.add(key));
		mBooleanListMap.forEach((key, val) -> list.add(key));
		return list;
	}

	/**
	 * A self-check that relies on Java assertions, so the assert lines only take effect when the
	 * JVM runs with -ea.
	 */
	public static void main(String[] args) {

		FgUserConfigurationPreferences pref =
				FgUserConfigurationPreferences.getInstance();
		// #region Stringのリスト保存を確認

		// クリーン状態にする
		pref.getAllKeys().forEach(key -> getInstance().remove(key));

		// String型リストの出し入れが正しく行われる事をテストする

		// 保存用のStringリストを生成する
		ArrayList<String> srcStringList = new ArrayList<>();
		srcStringList.add("AAA");
		srcStringList.add("BBB");
		srcStringList.add("CCC");

		String key = "strList";

		// Saves synchronously so that the file already holds the list before the reload below
		// reads it.
		pref.putStringList(key, srcStringList);
		pref.syncSavePermanently();

		// 取り出したリストが正しい事を確認する
		ArrayList<String> dstStringList = pref.getStringList(key);
		assert (dstStringList.size() == 3);
		assert (dstStringList.get(0).equals("AAA"));
		assert (dstStringList.get(1).equals("BBB"));
		assert (dstStringList.get(2).equals("CCC"));

		// alias初期化して読みなおす = 再起動相当とみなす
		sInstance = null;
		// Together with clearing sInstance, this drops the old object so the next getInstance
		// re-runs initialize against the file, which counts as a restart.
		pref = null;

		// The list checked below comes from parsing the List element that writeListsInMap wrote,
		// so it tests the round trip, not the map.
		pref = FgUserConfigurationPreferences.getInstance();

		// Stringリストが正しい値で復元されている事を確認する
		ArrayList<String> dstRebirth = pref.getStringList(key);
		assert (dstRebirth.size() == 3);
		assert (dstRebirth.get(0).equals("AAA"));
		assert (dstRebirth.get(1).equals("BBB"));
		assert (dstRebirth.get(2).equals("CCC"));

		// #endregion

		// #region Boolean保存を確認

		// ユーザー設定値に保存
		key = "booleanListKey";
		ArrayList<Boolean> srcBooleanList = new ArrayList<>();
		srcBooleanList.add(true);
		srcBooleanList.add(false);
		srcBooleanList.add(true);

		// The booleans are written as the text "true" or "false" via String.valueOf, then read
		// back through BooleanUtils.toBoolean.
		pref.putBooleanList(key, srcBooleanList);
		pref.syncSavePermanently();
		ArrayList<Boolean> list = pref.getBooleanList(key);
		assert (list.get(0));
		assert (!list.get(1));
		assert (list.get(2));

		// alias初期化して読み直す ＝ 再起動とみなす
		sInstance = null;
		pref = null;

		pref = FgUserConfigurationPreferences.getInstance();

		// Booleanリストが正しい値で復元されている事を確認する
		list = pref.getBooleanList(key);
		assert (list.get(0));
		assert (!list.get(1));
		assert (list.get(2));

		// #endregion

		// #region Integer保存を確認

		// Integerリストの出し入れが正しい事を確認する
		key = "intListKey";
		ArrayList<Integer> srcIntegerList = new ArrayList<>();
		srcIntegerList.add(3);
		srcIntegerList.add(6);
		srcIntegerList.add(-55);

		// The value -55 checks that the sign survives a write and a read through
		// NumberUtils.toInt.
		pref.putIntegerList(key, srcIntegerList);
		pref.syncSavePermanently();
		ArrayList<Integer> integerList = pref.getIntegerList(key);
		assert (integerList.get(0) == 3);
		assert (integerList.get(1) == 6);
		assert (integerList.get(2) == -55);

		// 再ロードする
		sInstance = null;
		pref = null;
		pref = FgUserConfigurationPreferences.getInstance();

		integerList = pref.getIntegerList(key);
		assert (integerList.get(0) == 3);
		assert (integerList.get(1) == 6);
		assert (integerList.get(2) == -55);

		// #endregion

	}

	// #endregion

	// #region パブリックメソッド群

	// #region 取り出し系メソッド

	/**
	 * String型のリストの値を取り出す
	 * 
	 * @param key
	 * @return
	 */
	public ArrayList<String> getStringList(@NotNull String key) {
		// Returns the stored list itself, or null when the key has no String list; no lock is
		// taken.
		return mStringListMap.get(key);
	}

	/**
	 * Boolean型のリストの値を取り出す
	 * 
	 * @param key
	 * @return
	 */
	public ArrayList<Boolean> getBooleanList(@NotNull String key) {
		return mBooleanListMap.get(key);
	}

	/**
	 * Integer型のリストの値を取り出す
	 * 
	 * @param key
	 * @return
	 */
	public ArrayList<Integer> getIntegerList(@NotNull String key) {
		return mIntegerListMap.get(key);
	}

	/**
	 * Boolean型の値を取り出す
	 * 
	 * @param key
	 * @return
	 */
	public boolean getBoolean(@NotNull String key) {
		// Falls back to false when the key has no Boolean entry.
		return getBoolean(key, false);
	}

	/**
	 * Boolean値の取り出し
	 * 
	 * @param key
	 * @param defValue
	 * @return 登録されていない場合はdefValue値が帰却される
	 */
	public boolean getBoolean(@NotNull String key, boolean defValue) {

		// The lock keeps the read from overlapping a save that is walking the maps.
		synchronized (mSavingLockObject) {
			Boolean getVal = mBooleanMap.get(key);
			if (getVal != null) {
				// 登録されているの場合は、booleanとして帰却
				return (boolean) getVal;
			}

			// 未登録の場合はdefValueを返却

			return defValue;
		}
	}

	/**
	 * Integer値の取り出し
	 * 
	 * @param key
	 * @param defValue
	 * @return 登録されていない場合はdefValue値が帰却される
	 */
	public int getInteger(@NotNull String key, int defValue) {

		synchronized (mSavingLockObject) {
			Integer getVal = mIntegerMap.get(key);
			if (getVal != null) {
				// 登録されているの場合は、intとして帰却
				return (int) getVal;
			}

			// 未登録の場合はdefValueを返却

			return defValue;
		}
	}

	/**
	 * String値の取り出し<br>
	 * 値が無い、nullである場合はnullが返却される
	 * 
	 * @param key
	 * @return
	 */
	public String getString(@NotNull String key) {
		// Yields null for an absent key, because null is passed as the default.
		return getString(key, null);
	}

	/**
	 * String値の取り出し
	 * 
	 * @param key
	 * @param defValue
	 *            Stringとしての登録がない、値がnullの場合に帰却される値
	 * @return キーが連想されているStringがある場合はそのString、無い場合はdefValue値が帰却される
	 */
	public String getString(@NotNull String key, String defValue) {

		// An empty string stored by putString(key, null) counts as present and is returned instead
		// of defValue.
		synchronized (mSavingLockObject) {
			String getVal = mStringMap.get(key);
			if (getVal != null) {
				// 登録されているの場合はString帰却
				return getVal;
			}

			// 未登録の場合はdefValueを返却

			return defValue;
		}
	}

	// #endregion

	// #region データ入力系メソッド

	/**
	 * 起動時のメソッド
	 */
	private synchronized void initialize() {

		// ユーザー設定のファイルを開く
		String path = FgPathResolver.GetFgmPath("FGM_USER_CONF_PREFERENCES");
		// The directory comes from FgPathResolver under the given key, and the file name is always
		// preferences.xml.
		File targetFile = new File(path, USER_CONF_FILE_NAME);
		FgLogger.v("pref file path = " + targetFile.getAbsolutePath());

		// The maps are created before the existence check, so a missing or unreadable file still
		// leaves empty maps rather than null fields.
		mStringMap = new ConcurrentHashMap<>();
		mBooleanMap = new ConcurrentHashMap<>();
		mIntegerMap = new ConcurrentHashMap<>();

		mStringListMap = new ConcurrentHashMap<>();
		mIntegerListMap = new ConcurrentHashMap<>();
		mBooleanListMap = new ConcurrentHashMap<>();

		// 存在チェック : ファイルが無い場合は処理しない
		try {

			// With no file the instance starts empty; the file is first created by a save.
			if (!targetFile.exists()) {
				return;
			}

			// ファイルが存在する場合、中身を読み取って解析する
			// Factory取得
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 外部DTD・スキーマの読み込みを禁止する
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			// Setting both properties to an empty string allows no protocol for external DTD or
			// schema access during parsing.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			// Builderインスタンス作成
			DocumentBuilder builder = factory.newDocumentBuilder();

			// ドキュメント読み込み
			Document document = builder.parse(targetFile);

			// 解析部のスタート
			NodeList nodes = document.getElementsByTagName(ELEM_STRING);

			// getElementsByTagName matches at any depth; when two String elements share a key, the
			// later one in document order overwrites the earlier.
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				mStringMap.put(element.getAttribute(ATTR_KEY), element.getTextContent());
			}

			nodes = document.getElementsByTagName(ELEM_INTEGER);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				String stringVal = element.getTextContent();
				int val = 0;
				if (stringVal != null) {
					// The text must be a plain decimal integer, for example "-55" becomes -55.
					val = Integer.parseInt(stringVal);
				}
				mIntegerMap.put(element.getAttribute(ATTR_KEY), val);
			}

			nodes = document.getElementsByTagName(ELEM_BOOLEAN);
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				String stringVal = element.getTextContent();
				boolean boolValue = false;
				// Only the exact text "true" yields true; "TRUE", "yes" or an empty body all load
				// as false.
				if (stringVal != null && BOOL_VALUE_TRUE.equals(stringVal)) {
					boolValue = true;
				}
				mBooleanMap.put(element.getAttribute(ATTR_KEY), boolValue);
			}

			// Lisrt系
			nodes = document.getElementsByTagName(ELEM_LIST);
			// Walks backwards because invalid List elements are removed inside the loop and the
			// NodeList is live; removing item i leaves indices 0 to i-1 unchanged. A side effect:
			// with two List elements of the same key and type, the first in the document is put
			// last and wins.
			for (int i = nodes.getLength() - 1; i >= 0; i--) {
				Node thisEvalNode = nodes.item(i);
				// List要素を解析する
				Element listElem = (Element) thisEvalNode ;
				// 正しい値種別であった場合、値を入れる
				boolean isValidData = true;
				// A missing type attribute gives an empty string, which the isEmpty check treats
				// the same as an empty value.
				String attrValueType = listElem.getAttributeNS(null, LIST_ATTR_VALUE_TYPE);
				if (StringUtils.isEmpty(attrValueType)) {
					// 値種別の設定が無い : 不正な値
					isValidData = false;
				} else {

					// 値種別で場合分け
					switch (attrValueType) {
					// Type names are matched case-sensitively against "boolean", "integer" and
					// "string"; "Boolean" would fall to default.
					case LIST_ATTR_BOOLEAN:
						ArrayList<Boolean> boolList = new ArrayList<>();
						// Nodeチルドレンの値をBooleanとして代入する
						mappingBooleanChildNodes(thisEvalNode, boolList);
						// A List element without a key attribute is stored under the empty-string
						// key.
						mBooleanListMap.put(listElem.getAttributeNS(null, ATTR_KEY), boolList);
						break;
					case LIST_ATTR_INTEGER:
						ArrayList<Integer> integerList = new ArrayList<>();
						// Nodeチルドレンの値をIntegerとして代入する
						mappingIntegerChildNodes(thisEvalNode, integerList);
						mIntegerListMap.put(listElem.getAttributeNS(null, ATTR_KEY), integerList);
						break;
					case LIST_ATTR_STRING:
						ArrayList<String> strList = new ArrayList<>();
						// Nodeチルドレンの値をStringに代入する
						mappingStringChildNodes(thisEvalNode, strList);
						mStringListMap.put(listElem.getAttributeNS(null, ATTR_KEY), strList);
						break;
					// Any other type value marks the element invalid; its children are not read.
					default:
						// 値種別が不正な値である
						isValidData = false;
						break;
					}
				}

				// 不正な値である場合 --> このエントリを消す
				if (!isValidData) {
					// Removes the element only from the parsed DOM, which is then discarded; the
					// file itself is unchanged until the next save rebuilds it from the maps,
					// which no longer hold that entry.
					thisEvalNode.getParentNode().removeChild(thisEvalNode);
					FgLogger.w("Invalid Data removed.");
				}

			}
		} catch (ParserConfigurationException | SAXException e) {

			// A parse or parser setup failure deletes the settings file, so the next start begins
			// with empty maps; an IOException below only logs and keeps the file.
			FgLogger.e("error on parsing xml.", e);
			if (targetFile != null) {
				targetFile.delete();
			}
		} catch (IOException e) {
			FgLogger.e("error.", e);
		}

	}

	/**
	 * Reads every child node, not only Value elements, so whitespace text between Value elements
	 * in a hand-formatted file would become extra entries.
	 */
	private void mappingStringChildNodes(Node root, ArrayList<String> strList) {
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String valContext = child.getTextContent();
			strList.add(valContext);
		}
	}

	private void mappingIntegerChildNodes(Node root, ArrayList<Integer> intList) {
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String valContext = child.getTextContent();
			// NumberUtils.toInt returns 0 for null or unparsable text, so "abc" loads as 0 instead
			// of failing.
			int intMapped = NumberUtils.toInt(valContext);
			intList.add(intMapped);
		}
	}

	private void mappingBooleanChildNodes(Node root, ArrayList<Boolean> boolList) {
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			Node child = children.item(i);
			String valContext = child.getTextContent();
			// BooleanUtils.toBoolean accepts "true" and several other affirmative words
			// case-insensitively; unrecognized text loads as false.
			boolean boolMapped = BooleanUtils.toBoolean(valContext);
			boolList.add(boolMapped);
		}
	}

	/**
	 * Boolean値の保存
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putBoolean(@NotNull String key, boolean value) {
		// Each put method returns this so calls can be chained before a save.
		synchronized (mSavingLockObject) {
			mBooleanMap.put(key, value);
		}
		return this;
	}

	/**
	 * Integer値の保存
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putInteger(@NotNull String key, int value) {
		synchronized (mSavingLockObject) {
			mIntegerMap.put(key, value);
		}
		return this;
	}

	/**
	 * String値の保存<br>
	 * 値としてnullを指定した場合、保存値は空文字として保存される
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putString(@NotNull String key, @Nullable String value) {
		synchronized (mSavingLockObject) {
			// A null value is stored as an empty string, so getString then returns "" rather than
			// its default.
			mStringMap.put(key, StringUtils.defaultString(value));
		}
		return this;
	}

	/**
	 * String型のリスト登録
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putStringList(@NotNull String key,
			@Nullable ArrayList<String> value) {
		synchronized (mSavingLockObject) {
			mStringListMap.put(key, value);
		}
		return this;
	}

	/**
	 * Integer型のリスト保存
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putIntegerList(@NotNull String key,
			@Nullable ArrayList<Integer> value) {
		synchronized (mSavingLockObject) {
			mIntegerListMap.put(key, value);
		}
		return this;
	}

	/**
	 * Boolean型のリスト保存
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public FgUserConfigurationPreferences putBooleanList(@NotNull String key,
			@Nullable ArrayList<Boolean> value) {
		synchronized (mSavingLockObject) {
			mBooleanListMap.put(key, value);
		}
		return this;
	}

	/**
	 * 内容を削除する<br>
	 * あらゆる型で登録されていた場合、全て削除される
	 * 
	 * @param key
	 */
	public void remove(@NotNull String key) {
		// Clears the key from every map, whatever type it was stored under; a key that is absent
		// anywhere is ignored.
		synchronized (mSavingLockObject) {
			mStringMap.remove(key);
			mBooleanMap.remove(key);
			mIntegerMap.remove(key);
			mStringListMap.remove(key);
			mIntegerListMap.remove(key);
			mBooleanListMap.remove(key);
		}
	}

	/**
	 * 設定を保存する
	 * 
	 * @param file
	 */
	private void saveConfigurationsCore(File file) {

		// Builds a fresh document from the current maps and overwrites the file, so keys removed
		// since the last save disappear from it.
		try {
			// Factory取得
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Builderインスタンス作成
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();

			// ドキュメントに要素設定
			Element prefElm = document.createElement(ELEM_ROOT);
			document.appendChild(prefElm);

			// 要素設定
			for (Map.Entry<String, String> valueMap : mStringMap.entrySet()) {
				Element element = document.createElement(ELEM_STRING);
				element.setAttribute(ATTR_KEY, valueMap.getKey());
				// The defaultIfEmpty call maps only a null value to an empty string; other values
				// are written unchanged.
				element.setTextContent(StringUtils.defaultIfEmpty(valueMap.getValue(), ""));
				prefElm.appendChild(element);
			}

			for (Map.Entry<String, Integer> valueMap : mIntegerMap.entrySet()) {
				Element element = document.createElement(ELEM_INTEGER);
				element.setAttribute(ATTR_KEY, valueMap.getKey());

				// Falls back to "0" only if the map somehow holds a null value.
				String valueStrInteger = "0";
				if (valueMap.getValue() != null) {
					// ユーザー設定値としてIntegerが設定されていたので読み出し値適用
					valueStrInteger = valueMap.getValue().toString();
				}

				element.setTextContent(valueStrInteger);
				prefElm.appendChild(element);

			}

			for (Map.Entry<String, Boolean> valueMap : mBooleanMap.entrySet()) {
				Element element = document.createElement(ELEM_BOOLEAN);
				element.setAttribute(ATTR_KEY, valueMap.getKey());

				// Writes "false" unless the stored value is true, matching the exact "true" check
				// that initialize uses when reading.
				String valueStrBoolean = BOOL_VALUE_FALSE;
				if (valueMap.getValue() != null) {
					// ユーザー設定値としてBooleanが設定されていたので読み出し値適用
					if (valueMap.getValue()) {
						valueStrBoolean = BOOL_VALUE_TRUE;
					}
				}

				element.setTextContent(valueStrBoolean);
				prefElm.appendChild(element);
			}

			/* Stringリスト */
			mStringListMap.forEach((key, strListValue) -> {

				// List elements follow all single-value elements; order within each group follows
				// ConcurrentHashMap iteration, not insertion order.
				writeListsInMap(document, prefElm, key, strListValue, LIST_ATTR_STRING);

			});

			/* Integerリスト */
			mIntegerListMap.forEach((key, intListValue) -> {

				writeListsInMap(document, prefElm, key, intListValue, LIST_ATTR_INTEGER);

			});

			/* Boolean */
			mBooleanListMap.forEach((key, booleanListValue) -> {

				writeListsInMap(document, prefElm, key, booleanListValue, LIST_ATTR_BOOLEAN);

			});

			// 保存
			Transformer transformer = TransformerFactory.newInstance().newTransformer();

			// The default Transformer adds no indentation, so no whitespace text nodes appear
			// between Value children when initialize reads them back.
			transformer.transform(new DOMSource(document), new StreamResult(file));

		} catch (ParserConfigurationException | TransformerException e) {

			// Failures are only logged; the caller is not told whether the file was written.
			FgLogger.e(() -> "error on create xml.", e);

		} catch (Exception e) {
			FgLogger.e(() -> "error on xml.", e);
		}

	}

	/**
	 * Produces one List element with type and key attributes, plus one Value child per item via
	 * String.valueOf; for example, [3, 6, -55] with "integer" becomes a List element holding Value
	 * children 3, 6 and -55.
	 */
	private <T> void writeListsInMap(Document document, Element prefElm, String key, ArrayList<T> strListValue, String listAttribute) {
		Element element;
		element = document.createElement(ELEM_LIST);
		element.setAttribute(LIST_ATTR_VALUE_TYPE, listAttribute);
		element.setAttribute(ATTR_KEY, key);

		strListValue.forEach(val -> {
			Element valueElement;
			valueElement = document.createElement(LIST_CHILD_ELEM);
			valueElement.setTextContent(String.valueOf(val));
			element.appendChild(valueElement);
		});
		prefElm.appendChild(element);
	}

	/**
	 * プログラムの作業ワークディレクトリにユーザー設定値を保存する (非同期メソッド)
	 */
	public void savePermanently() {

		// Returns as soon as the thread is started; callers cannot tell when, or whether, the file
		// has been written.
		synchronized (mSavingLockObject) {

			// The lock here covers creating and starting the thread. The thread takes the lock
			// again while it writes the file.
			new Thread(() -> {

				FgLogger.v("start : save permanently.");
				// ユーザー設定のファイルを開く
				String path = FgPathResolver.GetFgmPath("FGM_USER_CONF_PREFERENCES");
				File targetFile = new File(path, USER_CONF_FILE_NAME);
				File confDir = new File(path);
				if (!confDir.exists()) {
					// mkdir creates only the last directory level and its result is not checked;
					// if it fails, the transform reports the error instead.
					confDir.mkdir();
				}

				// Taking the lock again here means puts and removes made while the XML is being
				// built wait until the write ends; several pending saves run one at a time in no
				// guaranteed order.
				synchronized (mSavingLockObject) {
					saveConfigurationsCore(targetFile);
				}
				FgLogger.v("finished: save permanently.");

			}).start();
		}

	}

	/**
	 * プログラムの作業ワークディレクトリにユーザー設定値を保存する (同期的に実行される)
	 */
	private void syncSavePermanently() {

		// Runs on the calling thread and takes no lock, so it should only be used where no other
		// thread changes the maps, as in main.
		FgLogger.v("start : save permanently.");
		// ユーザー設定のファイルを開く
		String path = FgPathResolver.GetFgmPath("FGM_USER_CONF_PREFERENCES");
		File targetFile = new File(path, USER_CONF_FILE_NAME);
		File confDir = new File(path);
		if (! confDir.exists()) {
			confDir.mkdir();
		}

		saveConfigurationsCore(targetFile);
		FgLogger.v("finished: save permanently.");
	}

	/**
	 * 保存処理の待機および処理完了をテストの検証ロジックが走る前に完了させるためだけに存在するメソッド.<br>
	 * 他のメソッドから使用禁止.
	 */
	public void savePermanentlyForTest(long waitMills, final IVerifyOnFinished verifyOnFinished) {

		// The lock is held through the sleep, the write and the callback, so every locked getter,
		// putter and other save blocks for waitMills plus the write time.
		synchronized (mSavingLockObject) {
			FgLogger.v("[save] started.");
			// with wait callback.
			// for waiting begin

			try {
				// An interruption is printed and the save still goes ahead.
				Thread.sleep(waitMills);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// for waiting end

			// ユーザー設定のファイルを開く
			String path = FgPathResolver.GetFgmPath("FGM_USER_CONF_PREFERENCES");
			File targetFile = new File(path, USER_CONF_FILE_NAME);
			File confDir = new File(path);
			if (!confDir.exists()) {
				confDir.mkdir();
			}

			saveConfigurationsCore(targetFile);
			// for-test : invoke verify.
			verifyOnFinished.verify();
			FgLogger.v("[save] finished");
		}
	}

	/**
	 * 検証用のコールバックを保存テストに差し込むため
	 *
	 */
	public interface IVerifyOnFinished {
		/**
		 * Called once, on the saving thread while the lock is still held, right after the file
		 * write has returned.
		 */
		void verify();
	}

	// #endregion

	// #endregion

}
