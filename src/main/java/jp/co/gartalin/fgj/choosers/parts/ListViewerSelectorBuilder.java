/*
 * Turns entries of a ResourceEditor into list items and writes a list back to it. The value under
 * a group key is tokenized into item keys; each item key K supplies K.LABEL, K.ICON, K.PATH and
 * optionally K.CUSTOM. Relative paths are resolved against a root picked from the group key, and
 * items with a missing field or without an existing directory are left out. saveList goes the
 * other way: it renumbers the list's items, strips root prefixes and writes them into a fresh
 * editor instance, which replaces the original only if every step succeeds.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.io.File;
import java.nio.file.Paths;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.StringToolkit;

import org.apache.commons.lang3.StringUtils;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class ListViewerSelectorBuilder {

	/**
	 * Anchored regex, so only a leading "Templates/" is removed; for example, "Templates/x/y"
	 * becomes "x/y".
	 */
	public static final String TEMPLATES_RELATIVE_PATH = "^Templates/";

	private static String trimmingOldReferencePath(String reference_path) {
		// StringUtils.replacePattern returns null for null input, so a missing ICON or PATH stays
		// null and is caught by the null checks later.
		return StringUtils.replacePattern(reference_path, TEMPLATES_RELATIVE_PATH, "");
	}

	/**
	 * フォルダ選択画面のトップの画像リスト(JList)を生成する。
	 *
	 * @param editor
	 * @param key
	 * @return
	 */
	public static ListViewerSelector createList(ResourceEditor editor, String key) {
		// The editor must be loaded before any getProperty call; it is closed again after the
		// loop.
		editor.load();

		// check specific build key
		String buildKey = editor.getProperty(key);
		// A group key absent from the editor is rejected before any list is built.
		if (buildKey == null) throw new IllegalArgumentException("Invalid Build Key : " + key);

		// Split Property
		String[] keys = StringToolkit.tokenize(editor.getProperty(key));
		DefaultListModel listModel = new DefaultListModel();
		// The list shares listModel, so the elements added in the loop show up in the returned
		// list.
		ListViewerSelector list = new ListViewerSelector(listModel);

		// 要素
		ListViewerSelectorProperties[] property = new ListViewerSelectorProperties[keys.length];

		// Root used for relative PATH values; it depends on the group key, see solveRootPath.
		String root = solveRootPath(key);

		// Properties属性からリスト要素を生成する
		for (int i = 0; i < keys.length; i++) {
			property[i] = new ListViewerSelectorProperties();

			String label = editor.getProperty(keys[i] + ".LABEL");
			String icon = trimmingOldReferencePath(editor.getProperty(keys[i] + ".ICON"));
			String path = trimmingOldReferencePath(editor.getProperty(keys[i] + ".PATH"));
			// saveList writes paths relative to the material root on every platform, so they are
			// resolved against it here. For key "IMAGE", PATH "a/b" becomes "<material root>/a/b".
			if(path != null){
				// A value starting with "/" is kept as absolute; anything else is joined to root.
				// An empty string makes substring throw StringIndexOutOfBoundsException.
				if(path.substring(0,1).compareTo("/") != 0){
					//経路が相対パスの場合、フルパスに変換する
					path = Paths.get(root, path).toString();
				}
			}
			// Unlike PATH, a relative ICON is always joined to the material root whatever the
			// group key; for example, "icons/a.png" becomes "<material root>/icons/a.png".
			if(icon != null){
				if(icon.substring(0,1).compareTo("/") != 0){
					//経路が相対パスの場合、フルパスに変換する
					icon = Paths.get(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath(), icon).toString();
				}
			}

			// Items lacking any of the three fields are dropped, leaving their array slot unused.
			if (label == null || icon == null || path == null)
				continue;

			//Propatiesを格納する
			property[i].setListProperty(ListViewerSelectorProperties.LABEL, label);
			property[i].setListProperty(ListViewerSelectorProperties.ICON, icon);
			property[i].setListProperty(ListViewerSelectorProperties.PATH, path);
			// Only the presence of K.CUSTOM matters: its stored value is replaced by "false" when
			// DEFAULT_FOLDERS contains the resolved path and "true" otherwise.
			if(editor.getProperty(keys[i] + ".CUSTOM") != null) {
				String strProp = keys[i];
				if (FgSystemConstant.DEFAULT_FOLDERS.contains(path)) {
					property[i].setListProperty(ListViewerSelectorProperties.CUSTOM, "false");
				} else {
					property[i].setListProperty(ListViewerSelectorProperties.CUSTOM, "true");
				}
			}

			File file = new File(path);
			// Only paths naming an existing directory reach the model; the rest are logged as a
			// warning and skipped.
			if(file == null || !file.exists() || !file.isDirectory()){
				FgLogger.w(()->String.format("file(%s) is rejected append to listModel", file.getAbsolutePath()));
			}else{
				//Propatiesを格納したリスト要素をリストモデルに追加する
				listModel.addElement(property[i]);
			}
		}
		editor.close();
		return list;
	}

	/**
	 * フォルダ選択画面のトップの画像リストのモデルを生成する。
	 *
	 * @param editor
	 * @param key
	 * @return
	 */
	public static ListModel<ListViewerSelectorProperties> createListModel(ResourceEditor editor, String key) {
		// Same steps as createList, except that the bare model is returned, a leading "Templates/"
		// is not stripped from ICON or PATH, and rejected directories are skipped without logging.
		editor.load();

		// check specific build key
		String buildKey = editor.getProperty(key);
		if (buildKey == null) throw new IllegalArgumentException("Invalid Build Key : " + key);

		// Split Property
		String[] keys = StringToolkit.tokenize(editor.getProperty(key));
		DefaultListModel listModel = new DefaultListModel<>();

		// 要素
		ListViewerSelectorProperties[] property = new ListViewerSelectorProperties[keys.length];

		String root = solveRootPath(key);

		// Properties属性からリスト要素を生成する
		for (int i = 0; i < keys.length; i++) {
			property[i] = new ListViewerSelectorProperties();
			String label = editor.getProperty(keys[i] + ".LABEL");
			String icon  = editor.getProperty(keys[i] + ".ICON");
			String path  = editor.getProperty(keys[i] + ".PATH");
			if(path != null){
				if(path.substring(0,1).compareTo("/") != 0){
					//経路が相対パスの場合、フルパスに変換する
					path = Paths.get(root, path).toString();
				}
			}
			if(icon != null){
				if(icon.substring(0,1).compareTo("/") != 0){
					//経路が相対パスの場合、フルパスに変換する
					icon = Paths.get(FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath(), icon).toString();
				}
			}

			if (label == null || icon == null || path == null) continue;

			//Propatiesを格納する
			property[i].setListProperty(ListViewerSelectorProperties.LABEL, label);
			property[i].setListProperty(ListViewerSelectorProperties.ICON, icon);
			property[i].setListProperty(ListViewerSelectorProperties.PATH, path);
			if (editor.getProperty(keys[i] + ".CUSTOM") != null) {
				String strProp = keys[i];
				if (FgSystemConstant.DEFAULT_FOLDERS.contains(path)) {
					property[i].setListProperty(ListViewerSelectorProperties.CUSTOM, "false");
				} else {
					property[i].setListProperty(ListViewerSelectorProperties.CUSTOM, "true");
				}
			}

			// Entries whose directory is missing are skipped silently.
			File file = new File(path);
			if (file == null || !file.exists() || !file.isDirectory()){
				continue;
			}else{
				//Propatiesを格納したリスト要素をリストモデルに追加する
				listModel.addElement(property[i]);
			}
		}
		editor.close();
		return listModel;
	}

	/**
	 * ボタンからパスを解決する
	 *
	 * @param button_group_key
	 * @return
	 */
	private static String solveRootPath(String button_group_key) {
		// Example: "IMAGE" maps to the material root, "ADDRESS" to FGM_USERDATA_ROOT, and any
		// other key, such as "FONT", to FGM_ROOT.
		switch (button_group_key) {
		case "LAYOUT":
		case "BACK":
		case "TEXT":
		case "IMAGE":
		case "PAPER":
			return FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath();
		case "ADDRESS":
			return FgPathResolver.GetFgmPath("FGM_USERDATA_ROOT");
		default:
			return FgPathResolver.GetFgmPath("FGM_ROOT");
		}
	}

	/**
	 * フォルダ選択画面のトップの画像リスト(JList)情報をPropertiesファイルに保存する。
	 *
	 * @param list
	 * @param editor
	 * @param key
	 */
	@SuppressWarnings({
			"unused", "unchecked"
	})
	public static void saveList(JList list, ResourceEditor editor, String key) {
		FgLogger.v(()->String.format("→　[%s] do save Resource Editor.", Paths.get(editor.getResource()).getFileName()));

		ListModel model = list.getModel();
		String buildKeyValue = "";
		// Both roots are prefixes removed from absolute paths below, so stored paths become
		// relative.
		final String app_root=FgPathResolver.GetFgmPath("FGM_ROOT");
        final String app_resource_root=FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath();

        // define promise
        ResourceEditor new_editor = editor.createNewInstance();
        DeferredObject<Void, Exception, Void> saveListDeferred = new DeferredObject<>();
        // On resolve, the old resource is deleted and the new one stored. On reject, only a
        // warning is logged and the original stays. In both cases, both editors are closed.
        saveListDeferred.promise()
            .done((resolve) -> {
        		FgLogger.v(()->String.format("◯　[%s] Save ResourceEditor Successful.", Paths.get(editor.getResource()).getFileName()));
        		editor.delete();
        		new_editor.store();
            })
            .fail((rejected) -> {
                FgLogger.w(()->String.format("✕　[%s] Save ResourceEditor Failed.", Paths.get(editor.getResource()).getFileName()));
            })
            .always((state, resolved, rejected) -> {
                editor.close();
                new_editor.close();
            });

		try {
			// Starting from empty data means keys from the previous list do not survive the save.
			new_editor.loadEmptyData();
			String label;
			String propKey;
			String propValue;
			for (int i = 0; i < model.getSize(); i++) {
				Object obj = model.getElementAt(i);
				ListViewerSelectorProperties property = null;

				// 空のオブジェクトはスキップ
				if (obj != null && obj instanceof ListViewerSelectorProperties) {
					property = (ListViewerSelectorProperties) obj;
					// キーごとに実行
					label = String.format("%03d", i + 1);
					buildKeyValue += " " + key + "." + label;
					propKey = key + "." + label + "." + ListViewerSelectorProperties.LABEL;
					propValue = property.getListProperty(ListViewerSelectorProperties.LABEL);
					new_editor.setProperty(propKey, propValue);
					// ここでスキンフォルダ以降のファイルパスを格納
					propValue = property.getListProperty(ListViewerSelectorProperties.ICON);
					if(app_root.length() > 0 ) {
						// An icon under the application root but outside the material root has the
						// application root prefix cut off first.
						if(propValue.indexOf(app_root) == 0 && propValue.indexOf(app_resource_root) != 0) {
							propValue = propValue.substring(app_root.length(), propValue.length());
						}
					}
					propKey = key + "." + label + "." + ListViewerSelectorProperties.ICON;
					// Drops the material root plus one separator character; for example, with root
					// "/m/root", "/m/root/icons/a.png" becomes "icons/a.png".
					propValue = propValue.substring(app_resource_root.length()+1, propValue.length());
					new_editor.setProperty(propKey, propValue);
					propValue = property.getListProperty(ListViewerSelectorProperties.PATH);
					// ここでスキンフォルダ以降のファイルパスを格納
					if(app_resource_root.length() > 0 ) {
						// A PATH under the material root is stored relative to it; for example,
						// "/m/root/Image/a" becomes "Image/a". Other paths are kept as they are.
						if(propValue.indexOf(app_resource_root) == 0) {
							propValue = propValue.substring(app_resource_root.length()+1, propValue.length());
						}
					}
					propKey = key + "." + label + "." + ListViewerSelectorProperties.PATH;
					String path = propValue;
					new_editor.setProperty(propKey, propValue);
					// CUSTOM is written only for elements that carry one, and its value is
					// recomputed here from the stored form of PATH rather than copied.
					if (property.getListProperty(ListViewerSelectorProperties.CUSTOM) != null) {
						propKey = key + "." + label + "." + ListViewerSelectorProperties.CUSTOM;
						propValue = property.getListProperty(ListViewerSelectorProperties.CUSTOM);
						if (FgSystemConstant.DEFAULT_FOLDERS.contains(path))
							propValue = "false";
						else
							propValue = "true";
						new_editor.setProperty(propKey, propValue);
					}
				}
			}
			// Written once after the loop, so it holds the whole list, even when the model is empty.
			new_editor.setProperty(key, buildKeyValue);
			// DeferredObject runs its done and always callbacks inside resolve, so storing and
			// closing finish before saveList returns.
			saveListDeferred.resolve(null);
		} catch (Exception e) {
			// Any failure in the loop rejects the deferred, which keeps the original resource; the
			// exception is logged and not rethrown.
			FgLogger.e(()->"ERROR IN SAVE LIST", e);
			saveListDeferred.reject(e);
		}
	}

	/**
	 * フォルダ選択画面のトップの画像リスト(JList)へ要素を追加する。
	 *
	 * @param list
	 * @param property
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean addElement(JList list, Object property) {
		// Only a DefaultListModel can be changed here; any other model type, or a null model,
		// returns false and leaves the list as it is.
		ListModel model = list.getModel();
		if (model != null && model instanceof DefaultListModel) {
			DefaultListModel new_model = (DefaultListModel) model;
			new_model.addElement(property);

			return true;
		}

		return false;
	}

	/**
	 * フォルダ選択画面のトップの画像リスト(JList)へ要素を追加する。
	 *
	 * @param list
	 * @param index
	 * @param property
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean addElement(JList list, int index, Object property) {
		ListModel model = list.getModel();
		if (model != null && model instanceof DefaultListModel) {
			DefaultListModel new_model = (DefaultListModel) model;
			// Inserts at index and shifts later elements down; DefaultListModel throws
			// ArrayIndexOutOfBoundsException when index is outside 0 to size.
			new_model.add(index, property);

			return true;
		}

		return false;
	}

	/**
	 * フォルダ選択画面のトップの画像リスト(JList)へ要素を削除する。
	 *
	 * @param list
	 * @param index
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public boolean removeElement(JList list, int index) {
		ListModel model = list.getModel();
		if (model != null && model instanceof DefaultListModel) {
			DefaultListModel new_model = (DefaultListModel) model;
			// Later elements shift up by one; an index outside the model throws
			// ArrayIndexOutOfBoundsException.
			new_model.remove(index);

			return true;
		}

		return false;
	}
}
