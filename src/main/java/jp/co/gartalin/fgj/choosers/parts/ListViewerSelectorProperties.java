package jp.co.gartalin.fgj.choosers.parts;

import java.security.InvalidParameterException;
import java.util.Properties;

/**
 * ListViewerSelectorPropertiesクラス について
 * <p>
 * 選択リストの各要素が保有するプロパティ用のクラス
 *
 */
public class ListViewerSelectorProperties extends Properties {

	/** LABEL(ボタン表示名) */
	public static final String LABEL = "LABEL";
	/** ICON */
	public static final String ICON = "ICON";
	/** PATH(フォルダ選択リストのパス) */
	public static final String PATH = "PATH";
	/** 任意フォルダかどうかの判別 */
	public static final String CUSTOM = "CUSTOM";

	/**
	 * Values live in this field, not in the inherited table, so only getListProperty and
	 * setListProperty see them.
	 */
	private Properties property = new Properties();

	/**
	 * コンストラクター
	 * <p>
	 * 未設定のListViewerSelectorProperties を生成する
	 */
	public ListViewerSelectorProperties() {
		super();
	}

	/**
	 * コンストラクター
	 * <p>
	 * 指定した各種情報で ListViewerSelectorProperties を生成する
	 * @param label
	 * @param icon
	 * @param path
	 * @param custom
	 */
	public ListViewerSelectorProperties(String label, String icon, String path, String custom) {
		// プロパティの設定
		setListProperty(ListViewerSelectorProperties.LABEL, label);
		setListProperty(ListViewerSelectorProperties.ICON, icon);
		setListProperty(ListViewerSelectorProperties.PATH, path);
		setListProperty(ListViewerSelectorProperties.CUSTOM, custom);
	}

	/**
	 * プロパティーの設定を行う。
	 * <p>
	 * 受け付けるキーは ListViewerSelectorProperties の定数のみ。その定数以外が指定された場合は例外をスローする。
	 *
	 * @param key
	 * @param value
	 */
	public void setListProperty(String key, String value) {

		// Any key other than the four constants throws InvalidParameterException.
		if (!key.equals(LABEL) && !key.equals(ICON) &&
				 !key.equals(PATH) && !key.equals(CUSTOM)) {
			throw new InvalidParameterException();
		}

		// A null value is ignored and leaves any earlier value in place.
		if(key == null || value == null) return;

		// 文字列はそのまま設定する。
		property.setProperty(key, value);

	}

	/**
	 * プロパティーの取得を行う。
	 * <p>
	 * 指定するキーは ListViewerSelectorProperties の定数のみ。その定数以外が指定された場合は例外をスローする。
	 *
	 * @param key
	 * @return
	 */
	public String getListProperty(String key) {

		if (!key.equals(LABEL) && !key.equals(ICON) &&
				 !key.equals(PATH) && !key.equals(CUSTOM))	{
			throw new InvalidParameterException();
		}

		// Returns null for a key never set.
		return property.getProperty(key);
	}
}
