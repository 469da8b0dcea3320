/*
 * Builds a fixed macOS Swing menu bar with five top menus (File, Edit, Display, Placement, Help),
 * their items and two submenus, and exposes each piece through a getter. Every item is addressed
 * by one of the public string keys, and setEnableItem switches on that key to toggle exactly one
 * component. setAllItemEnabled toggles every component at once. stateChanged ties the menus to the
 * active chooser: it matches the chooser's runtime class name, usually disables everything first,
 * and then re-enables the subset that chooser allows. All components are created in the
 * constructor, so each setter assumes the fields are already non-null.
 */
package jp.co.gartalin.fgj;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import jp.co.gartalin.fgj.choosers.AbstractChooser;
import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.PrintChooser;

/**
 * OSX用のメニュー
 *
 */
public class FgMacMenu {
	//主(大)メニュー
	public static final String MENU_FILE			= "menuFile";
	/**
	 * The string values in this block are the keys that setEnableItem switches on, and each must
	 * stay unique, because duplicate case labels in a switch on String do not compile.
	 */
	public static final String MENU_HENSHUU			= "menuEdit";
	public static final String MENU_HYOUJI			= "menuDisplay";
	public static final String MENU_HAITI			= "menuPlacement";
	public static final String MENU_WINDOW			= "menuWindow";
	public static final String MENU_HELP			= "menuHelp";

	//ファイルメニュー:作成・保存・開く編集等
	public static final String FILE_JUUSHO_HIRAKU		= "file_item1";
	public static final String FILE_JUUSHO_SHINKI		= "file_item2";
	public static final String FILE_JUUSHO_TOJIRU		= "file_item3";
	public static final String FILE_JUUSHO_HOZON		= "file_item4";
	public static final String FILE_JUUSHO_NAMAE_HENKOU	= "file_item5";
	public static final String FILE_JUUSHO_BACKUP		= "file_item6";
	public static final String FILE_JUUSHO_BACKUP_MODOSU= "file_item7";
	public static final String FILE_LAYOUT_HOZON		= "file_item8";
	public static final String FILE_LAYOUT_NAMAE_HENKOU	= "file_item9";
	public static final String FILE_HOZON_LAYOUT_BACKUP	= "file_item10";
	public static final String FILE_HOZON_LAYOUT_BACKUP_MODOSU	= "file_item11";

	//編集メニュー:編集・文字入力・画像編集メニュー
	public static final String EDIT_MODOSU					= "edit_item1";
	public static final String EDIT_YARINAOSHI				= "edit_item2";
	public static final String EDIT_HUKSUEI					= "edit_item3";
	public static final String EDIT_SAKUJO					= "edit_item4";
	public static final String EDIT_SHINKI_BUNSHOU_RYOUIKI	= "edit_item5";
	public static final String EDIT_REIBUN					= "edit_item6";
	public static final String EDIT_SYASHIN_ILLUST_RYOUIKI	= "edit_item7";
	public static final String EDIT_ILLUST_RYOUIKI_TORIKOMI	= "edit_item8";
	public static final String EDIT_SUBETE_SENTAKU			= "edit_item9";
	public static final String EDIT_GAZOU_HOSEI				= "edit_item10";
	/**
	 * Keys with a _1.._5 suffix address entries inside the image-correction submenu, while
	 * EDIT_GAZOU_HOSEI addresses the submenu itself; a disabled JMenu cannot be opened, so its
	 * entries become unreachable even though their own enabled flags are unchanged.
	 */
	public static final String EDIT_TOUMEI					= "edit_item10_1";
	public static final String EDIT_KIRINUKI				= "edit_item10_2";
	public static final String EDIT_AKARUSA					= "edit_item10_3";
	public static final String EDIT_CONTRAST				= "edit_item10_4";
	public static final String EDIT_UNSHARP_MASK			= "edit_item10_5";

	//表示メニュー:領域・ガイド・用紙・拡大率等の表示
	public static final String DISP_RYOUIKIWAKU_HYOUJI		= "display_item";

	//配置メニュー:配置描画順等のコントロール
	public static final String PLACEMENT_SAIZENMEN			= "placement_item1";
	public static final String PLACEMENT_ZENMEN				= "placement_item2";
	public static final String PLACEMENT_HAIMEN				= "placement_item3";
	public static final String PLACEMENT_SAIHAIMEN			= "placement_item4";
	public static final String PLACEMENT_KAITEN				= "placement_item5";
	/**
	 * Same pattern as the edit submenu: PLACEMENT_KAITEN toggles the rotation submenu and the
	 * _1.._4 keys toggle the four entries inside it.
	 */
	public static final String PLACEMENT_MIGI_90DO			= "placement_item5_1";
	public static final String PLACEMENT_HIDARI_90DO		= "placement_item5_2";
	public static final String PLACEMENT_JOUGE_HANTEN		= "placement_item5_3";
	public static final String PLACEMENT_SAYUU_HANTEN		= "placement_item5_4";

	//ヘルプメニュー:ヘルプ機能
	public static final String HELP_ITEM					= "help_item";

	//メニューバー本体
	private JMenuBar menubar;

	//主(大)メニュー
	private JMenu menuFile;			//ファイルメニュー:作成・保存・開く編集等
	private JMenu menuEdit;			//編集メニュー:編集・文字入力・画像編集メニュー
	private JMenu menuDisplay;		//表示メニュー:領域・ガイド・用紙・拡大率等の表示
	private JMenu menuPlacement;	//配置メニュー:配置描画順等のコントロール
	private JMenu menuHelp;			//ヘルプメニュー:ヘルプ機能

	//ファイルメニュー:作成・保存・開く編集等
	private JMenuItem file_item1;	//file_item1:住所録を開く
	private JMenuItem file_item2;	//file_item2:住所録を新規作成
	private JMenuItem file_item3;	//file_item3:住所録を閉じる
	private JMenuItem file_item4;	//file_item4:住所録を保存
	private JMenuItem file_item5;	//file_item5:住所録の名前変更
	//
	private JMenuItem file_item6;	//file_item6:住所録のバックアップをする
	private JMenuItem file_item7;	//file_item7:バックアップした住所録を戻す
	//
	private JMenuItem file_item8;	//file_item8:レイアウトを保存
	private JMenuItem file_item9;	//file_item9:レイアウト名変更
	//
	private JMenuItem file_item10;	//file_item10:レイアウトのバックアップをする
	private JMenuItem file_item11;	//file_item11:バックアップしたレイアウトを戻す

	//編集メニュー:編集・文字入力・画像編集メニュー
	private JMenuItem edit_item1;		//edit_item1:元に戻す
	private JMenuItem edit_item2;		//edit_item2:やり直し
	private JMenuItem edit_item3;		//edit_item3:複製
	private JMenuItem edit_item4;		//edit_item4:削除

	private JMenuItem edit_item5;		//edit_item5:新規文章領域作成
	private JMenuItem edit_item6;		//edit_item6:例文から作成
	private JMenuItem edit_item7;		//edit_item7:新規写真・イラスト領域作成
	private JMenuItem edit_item8;		//edit_item8:写真・イラスト取込

	private JMenuItem edit_item9;		//edit_item9:全て選択

	/**
	 * Declared as JMenu rather than JMenuItem so it can hold child entries; JMenu extends
	 * JMenuItem, so it is still added to menuEdit with the same add call as a plain item.
	 */
	private JMenu edit_item10;			//edit_item10:画像補正
	private JMenuItem edit_item10_1;	//edit_item10_1:透明色設定
	private JMenuItem edit_item10_2;	//edit_item10_2:切り抜き
	private JMenuItem edit_item10_3;	//edit_item10_3:明るさ
	private JMenuItem edit_item10_4;	//edit_item10_4:コントラスト
	private JMenuItem edit_item10_5;	//edit_item10_5:アンシャープマスク

	//表示メニュー:領域・ガイド・用紙・拡大率等の表示
	private JMenuItem display_item;		//display_item:領域枠表示

	//配置メニュー:配置描画順等のコントロール
	private JMenuItem placement_item1;	//placement_item1:最前面に移動
	private JMenuItem placement_item2;	//placement_item2:前面に移動
	private JMenuItem placement_item3;	//placement_item3:背面に移動
	private JMenuItem placement_item4;	//placement_item4:最背面に移動
	/**
	 * A JMenu for the same reason as edit_item10, holding the four rotate and flip entries.
	 */
	private JMenu placement_item5;		//placement_item5:回転
	private JMenuItem placement_item5_1;	//placement_item5_1:右に90度回転
	private JMenuItem placement_item5_2;	//placement_item5_2:左に90度回転
	private JMenuItem placement_item5_3;	//placement_item5_3:上下反転
	private JMenuItem placement_item5_4;	//placement_item5_4:左右反転

	//ヘルプメニュー:ヘルプ機能
	private JMenuItem help_item;

	/**
	 * Protected, so instances can only be created from this package or a subclass. The constructor
	 * builds every menu and item eagerly, which is what lets the getters, setEnableItem and
	 * setAllItemEnabled use the fields without null checks.
	 */
	protected FgMacMenu(){
		// These are JVM-wide system properties read by the macOS look and feel: the first moves
		// the JMenuBar to the screen-top menu bar, and the second names the application menu, so
		// they affect every frame in the process.
		System.setProperty("apple.laf.useScreenMenuBar", "true");
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", "筆ぐるめ");

		//メニューバー設定
		menubar = new JMenuBar();

		//主(大)メニュー作成
		menuFile		= new JMenu("ファイル");
		menuEdit		= new JMenu("編集");
		menuDisplay		= new JMenu("表示");
		menuPlacement	= new JMenu("配置");
		menuHelp		= new JMenu("ヘルプ");

		//メニューバーへ貼り付け
		menubar.add(menuFile);
		menubar.add(menuEdit);
		menubar.add(menuDisplay);
		menubar.add(menuPlacement);
		menubar.add(menuHelp);

		//ファイルメニュー使用出来るアイテム作成・保存・開く編集等
		//住所録に関する機能郡
		file_item1		= new JMenuItem("開く");					//file_item1:住所録を開く
		file_item2		= new JMenuItem("新規住所録作成");			//file_item2:住所録を新規作成
		file_item3		= new JMenuItem("住所録を閉じる");			//file_item3:住所録を閉じる
		file_item4		= new JMenuItem("住所録を保存");			//file_item4:住所録を保存
		file_item5		= new JMenuItem("住所録の名称変更");		//file_item5:住所録の名前変更

		//住所録のバックアップに関する機能郡
		file_item6		= new JMenuItem("住所のバックアップをする");		//file_item6:住所録のバックアップをする
		file_item7		= new JMenuItem("バックアップした住所録を戻す");	//file_item7:バックアップした住所録を戻す

		//デザイン・レイアウトに関する機能郡
		file_item8		= new JMenuItem("レイアウトを保存");		//file_item8:レイアウトを保存
		file_item9		= new JMenuItem("レイアウト名変更");		//file_item9:レイアウト名変更

		//デザイン・レイアウトのバックアップに関する機能郡
		file_item10		= new JMenuItem("レイアウトのバックアップをする");	//file_item10:レイアウトのバックアップをする
		file_item11		= new JMenuItem("バックアップしたレイアウトを戻す");	//file_item11:バックアップしたレイアウトを戻す

		//メニューファイルに貼り付ける
		//住所録に関する機能郡貼り付け
		menuFile.add(file_item1);
		menuFile.add(file_item2);
		menuFile.add(file_item3);
		menuFile.add(file_item4);
		menuFile.add(file_item5);

		//住所録のバックアップに関する機能郡貼り付け
		menuFile.add(file_item6);
		menuFile.add(file_item7);

		//デザイン・レイアウトに関する機能郡貼り付け
		menuFile.add(file_item8);
		menuFile.add(file_item9);

		//デザイン・レイアウトのバックアップに関する機能郡貼り付け
		menuFile.add(file_item10);
		menuFile.add(file_item11);

		//編集メニュー使用出来るアイテム作成
		edit_item1		= new JMenuItem("元に戻す");	//edit_item1:元に戻す
		edit_item2		= new JMenuItem("やり直し");	//edit_item2:やり直し
		edit_item3		= new JMenuItem("複製");		//edit_item3:複製
		edit_item4		= new JMenuItem("削除");		//edit_item4:削除

		edit_item5		= new JMenuItem("新規文章");			//edit_item5:新規文章領域作成
		edit_item6		= new JMenuItem("例文から作成");		//edit_item6:例文から作成
		edit_item7		= new JMenuItem("新規写真・イラスト領域作成");		//edit_item7:新規写真・イラスト領域作成
		edit_item8		= new JMenuItem("写真・イラスト取込");		//edit_item8:写真・イラスト取込

		edit_item9		= new JMenuItem("全て選択");			//edit_item9:全て選択

		edit_item10		= new JMenu("画像補正");		//edit_item10:画像補正
			edit_item10_1	= new JMenuItem("透明色設定");	//edit_item10_1:透明色設定
			edit_item10_2	= new JMenuItem("切り抜き");	//edit_item10_2:切り抜き
			edit_item10_3	= new JMenuItem("明るさ");		//edit_item10_3:明るさ
			edit_item10_4	= new JMenuItem("コントラスト");//edit_item10_4:コントラスト
			edit_item10_5	= new JMenuItem("アンシャープマスク");//edit_item10_5:アンシャープマスク

		//メニュー編集に貼り付ける
		menuEdit.add(edit_item1);
		menuEdit.add(edit_item2);
		menuEdit.add(edit_item3);
		menuEdit.add(edit_item4);
		menuEdit.add(edit_item5);
		menuEdit.add(edit_item6);
		menuEdit.add(edit_item7);
		menuEdit.add(edit_item8);
		menuEdit.add(edit_item9);
		// The submenu is added to menuEdit as one entry, and its five children are attached to the
		// submenu, not to menuEdit.
		menuEdit.add(edit_item10);
			edit_item10.add(edit_item10_1);
			edit_item10.add(edit_item10_2);
			edit_item10.add(edit_item10_3);
			edit_item10.add(edit_item10_4);
			edit_item10.add(edit_item10_5);

		//表示メニュー使用出来るアイテム作成
		display_item	= new JMenuItem("領域枠表示");

		//表示メニューに貼り付ける
		menuDisplay.add(display_item);

		//配置メニュー使用出来るアイテム作成
		placement_item1	= new JMenuItem("最前面に移動");	//placement_item1:最前面に移動
		placement_item2	= new JMenuItem("前面に移動");		//placement_item2:前面に移動
		placement_item3	= new JMenuItem("背面に移動");		//placement_item3:背面に移動
		placement_item4	= new JMenuItem("最背面に移動");	//placement_item4:最背面に移動
		placement_item5	= new JMenu("回転");				//placement_item5:回転
			placement_item5_1	= new JMenuItem("右に90度回転");	//placement_item5_1:右に90度回転
			placement_item5_2	= new JMenuItem("左に90度回転");	//placement_item5_2:左に90度回転
			placement_item5_3	= new JMenuItem("上下反転");		//placement_item5_3:上下反転
			placement_item5_4	= new JMenuItem("左右反転");		//placement_item5_4:左右反転

		//配置メニューに貼り付ける
		menuPlacement.add(placement_item1);
		menuPlacement.add(placement_item2);
		menuPlacement.add(placement_item3);
		menuPlacement.add(placement_item4);
		menuPlacement.add(placement_item5);
			// Rotation entries go into the placement_item5 submenu, which was added to
			// menuPlacement just above.
			placement_item5.add(placement_item5_1);
			placement_item5.add(placement_item5_2);
			placement_item5.add(placement_item5_3);
			placement_item5.add(placement_item5_4);

		//ヘルプメニュー使用出来るアイテム作成
		help_item		= new JMenuItem("筆ぐるめヘルプ");

		//ヘルプメニューに貼り付ける
		menuHelp.add(help_item);

	}
	//各メニューバー本体のgetter
	public JMenuBar getMenuBar(){
		// Returns the single bar built in the constructor, not a copy, so anything a caller
		// changes on it is shared with this object's menus.
		return menubar;
	}
	//主(大)メニューのgetter
	public JMenu getMenuFile(){
		return menuFile;
	}
	public JMenu getMenuEdit(){
		return menuEdit;
	}
	public JMenu getMenuDisplay(){
		return menuDisplay;
	}
	public JMenu getMenuPlacement(){
		return menuPlacement;
	}
	public JMenu getMenuHelp(){
		return menuHelp;
	}
	//ファイルメニュー使用出来るアイテムのgetter
	//作成・保存・開く編集等
	public JMenuItem getFileItem1(){
		return file_item1;
	}
	public JMenuItem getFileItem2(){
		return file_item2;
	}
	public JMenuItem getFileItem3(){
		return file_item3;
	}
	public JMenuItem getFileItem4(){
		return file_item4;
	}
	public JMenuItem getFileItem5(){
		return file_item5;
	}
	public JMenuItem getFileItem6(){
		return file_item6;
	}
	public JMenuItem getFileItem7(){
		return file_item7;
	}
	public JMenuItem getFileItem8(){
		return file_item8;
	}
	public JMenuItem getFileItem9(){
		return file_item9;
	}
	public JMenuItem getFileItem10(){
		return file_item10;
	}
	public JMenuItem getFileItem11(){
		return file_item11;
	}
	//編集メニュー使用出来るアイテムのgetter
	//編集・文字入力・画像編集メニュー
	public JMenuItem getEditItem1(){
		return edit_item1;
	}
	public JMenuItem getEditItem2(){
		return edit_item2;
	}
	public JMenuItem getEditItem3(){
		return edit_item3;
	}
	public JMenuItem getEditItem4(){
		return edit_item4;
	}
	public JMenuItem getEditItem5(){
		return edit_item5;
	}
	public JMenuItem getEditItem6(){
		return edit_item6;
	}
	public JMenuItem getEditItem7(){
		return edit_item7;
	}
	public JMenuItem getEditItem8(){
		return edit_item8;
	}
	public JMenuItem getEditItem9(){
		return edit_item9;
	}
	/**
	 * Return type is JMenu because this entry is the image-correction submenu; a caller may add
	 * children to it.
	 */
	public JMenu getEditItem10(){
		return edit_item10;
	}
	public JMenuItem getEditItem10_1(){
		return edit_item10_1;
	}
	public JMenuItem getEditItem10_2(){
		return edit_item10_2;
	}
	public JMenuItem getEditItem10_3(){
		return edit_item10_3;
	}
	public JMenuItem getEditItem10_4(){
		return edit_item10_4;
	}
	public JMenuItem getEditItem10_5(){
		return edit_item10_5;
	}

	//表示メニュー使用出来るアイテムのgetter
	//領域・ガイド・用紙・拡大率等の表示
	public JMenuItem getDisplayItem(){
		return display_item;
	}

	//配置メニュー使用出来るアイテムのgetter
	//配置描画順等のコントロール
	public JMenuItem getPlacementItem1(){
		return placement_item1;
	}
	public JMenuItem getPlacementItem2(){
		return placement_item2;
	}
	public JMenuItem getPlacementItem3(){
		return placement_item3;
	}
	public JMenuItem getPlacementItem4(){
		return placement_item4;
	}
	/**
	 * Returns the rotation submenu as a JMenu, matching the field type.
	 */
	public JMenu getPlacementItem5(){
		return placement_item5;
	}
	public JMenuItem getPlacementItem5_1(){
		return placement_item5_1;
	}
	public JMenuItem getPlacementItem5_2(){
		return placement_item5_2;
	}
	public JMenuItem getPlacementItem5_3(){
		return placement_item5_3;
	}
	public JMenuItem getPlacementItem5_4(){
		return placement_item5_4;
	}

	//ヘルプメニュー使用出来るアイテムのgetter
	public JMenuItem getHelpItem(){
		return help_item;
	}

	//メニューアイテムの有効・無効を設定させるメソッド
	public void setEnableItem(String targetItem, boolean enable){
		// A switch on a null String throws NullPointerException, so this guard turns a null key
		// into a silent no-op.
		if(targetItem != null){
			// A key that matches no case falls through with no default and changes nothing. For
			// example, setEnableItem("edit_item10_3", false) hits EDIT_AKARUSA and disables only
			// the brightness entry, while the submenu and its other entries keep their state.
			switch(targetItem){
			//主(大)メニュー
			case MENU_FILE:
				// Disabling a top-level menu stops it from opening but leaves its items' own
				// enabled flags untouched, so re-enabling the menu restores the items exactly as
				// they were.
				menuFile.setEnabled(enable);
				break;
			case MENU_HENSHUU:
				menuEdit.setEnabled(enable);
				break;
			case MENU_HYOUJI:
				menuDisplay.setEnabled(enable);
				break;
			case MENU_HAITI:
				menuPlacement.setEnabled(enable);
				break;
			case MENU_HELP:
				menuHelp.setEnabled(enable);
				break;
			//ファイルメニュー:作成・保存・開く編集等
			case FILE_JUUSHO_HIRAKU:
				file_item1.setEnabled(enable);
				break;
			case FILE_JUUSHO_SHINKI:
				file_item2.setEnabled(enable);
				break;
			case FILE_JUUSHO_TOJIRU:
				file_item3.setEnabled(enable);
				break;
			case FILE_JUUSHO_HOZON:
				file_item4.setEnabled(enable);
				break;
			case FILE_JUUSHO_NAMAE_HENKOU:
				file_item5.setEnabled(enable);
				break;
			case FILE_JUUSHO_BACKUP:
				file_item6.setEnabled(enable);
				break;
			case FILE_JUUSHO_BACKUP_MODOSU:
				file_item7.setEnabled(enable);
				break;
			case FILE_LAYOUT_HOZON:
				file_item8.setEnabled(enable);
				break;
			case FILE_LAYOUT_NAMAE_HENKOU:
				file_item9.setEnabled(enable);
				break;
			case FILE_HOZON_LAYOUT_BACKUP:
				file_item10.setEnabled(enable);
				break;
			case FILE_HOZON_LAYOUT_BACKUP_MODOSU:
				file_item11.setEnabled(enable);
				break;
			//編集メニュー:編集・文字入力・画像編集メニュー
			case EDIT_MODOSU:
				edit_item1.setEnabled(enable);
				break;
			case EDIT_YARINAOSHI:
				edit_item2.setEnabled(enable);
				break;
			case EDIT_HUKSUEI:
				edit_item3.setEnabled(enable);
				break;
			case EDIT_SAKUJO:
				edit_item4.setEnabled(enable);
				break;
			case EDIT_SHINKI_BUNSHOU_RYOUIKI:
				edit_item5.setEnabled(enable);
				break;
			case EDIT_REIBUN:
				edit_item6.setEnabled(enable);
				break;
			case EDIT_SYASHIN_ILLUST_RYOUIKI:
				edit_item7.setEnabled(enable);
				break;
			case EDIT_ILLUST_RYOUIKI_TORIKOMI:
				edit_item8.setEnabled(enable);
				break;
			case EDIT_SUBETE_SENTAKU:
				edit_item9.setEnabled(enable);
				break;
			// This targets the submenu itself; its five children are toggled by their own keys
			// below.
			case EDIT_GAZOU_HOSEI:
				edit_item10.setEnabled(enable);
				break;
			case EDIT_TOUMEI:
				edit_item10_1.setEnabled(enable);
				break;
			case EDIT_KIRINUKI:
				edit_item10_2.setEnabled(enable);
				break;
			case EDIT_AKARUSA:
				edit_item10_3.setEnabled(enable);
				break;
			case EDIT_CONTRAST:
				edit_item10_4.setEnabled(enable);
				break;
			case EDIT_UNSHARP_MASK:
				edit_item10_5.setEnabled(enable);
				break;
			//表示メニュー:領域・ガイド・用紙・拡大率等の表示
			case DISP_RYOUIKIWAKU_HYOUJI:
				display_item.setEnabled(enable);
				break;
			//ヘルプメニュー:ヘルプ機能
			case HELP_ITEM:
				help_item.setEnabled(enable);
				break;
			//配置メニュー:配置描画順等のコントロール
			case PLACEMENT_SAIZENMEN:
				placement_item1.setEnabled(enable);
				break;
			case PLACEMENT_ZENMEN:
				placement_item2.setEnabled(enable);
				break;
			case PLACEMENT_HAIMEN:
				placement_item3.setEnabled(enable);
				break;
			case PLACEMENT_SAIHAIMEN:
				placement_item4.setEnabled(enable);
				break;
			case PLACEMENT_KAITEN:
				placement_item5.setEnabled(enable);
				break;
			case PLACEMENT_MIGI_90DO:
				placement_item5_1.setEnabled(enable);
				break;
			case PLACEMENT_HIDARI_90DO:
				placement_item5_2.setEnabled(enable);
				break;
			case PLACEMENT_JOUGE_HANTEN:
				placement_item5_3.setEnabled(enable);
				break;
			case PLACEMENT_SAYUU_HANTEN:
				placement_item5_4.setEnabled(enable);
				break;
			}
		}
	}

	//メニューアイテムを一括で有効・無効を設定させるメソッド
	public void setAllItemEnabled(boolean enable){
		//主(大)メニュー
		menuFile.setEnabled(enable);
		// Sets every component built in the constructor, the five top menus included. stateChanged
		// calls this with false to get a known all-off baseline before it selectively re-enables
		// items, so a new component must be added here as well, or it will keep whatever state the
		// previous chooser left.
		menuEdit.setEnabled(enable);
		menuDisplay.setEnabled(enable);
		menuPlacement.setEnabled(enable);
		menuHelp.setEnabled(enable);
		//ファイルメニュー:作成・保存・開く編集等
		file_item1.setEnabled(enable);
		file_item2.setEnabled(enable);
		file_item3.setEnabled(enable);
		file_item4.setEnabled(enable);
		file_item5.setEnabled(enable);
		file_item6.setEnabled(enable);
		file_item7.setEnabled(enable);
		file_item8.setEnabled(enable);
		file_item9.setEnabled(enable);
		file_item10.setEnabled(enable);
		file_item11.setEnabled(enable);
		//編集メニュー:編集・文字入力・画像編集メニュー
		edit_item1.setEnabled(enable);
		edit_item2.setEnabled(enable);
		edit_item3.setEnabled(enable);
		edit_item4.setEnabled(enable);
		edit_item5.setEnabled(enable);
		edit_item6.setEnabled(enable);
		edit_item7.setEnabled(enable);
		edit_item8.setEnabled(enable);
		edit_item9.setEnabled(enable);
		edit_item10.setEnabled(enable);
		edit_item10_1.setEnabled(enable);
		edit_item10_2.setEnabled(enable);
		edit_item10_3.setEnabled(enable);
		edit_item10_4.setEnabled(enable);
		edit_item10_5.setEnabled(enable);
		//表示メニュー:領域・ガイド・用紙・拡大率等の表示
		display_item.setEnabled(enable);
		//配置メニュー:配置描画順等のコントロール
		placement_item1.setEnabled(enable);
		placement_item2.setEnabled(enable);
		placement_item3.setEnabled(enable);
		placement_item4.setEnabled(enable);
		placement_item5.setEnabled(enable);
		placement_item5_1.setEnabled(enable);
		placement_item5_2.setEnabled(enable);
		placement_item5_3.setEnabled(enable);
		placement_item5_4.setEnabled(enable);
		//ヘルプメニュー:ヘルプ機能
		help_item.setEnabled(enable);

	}

	//チューザの種類に応じてメニューの有効・無効を切り替える
	public void stateChanged(AbstractChooser chooser){
		// A null chooser returns early, so the menus keep whatever state they already had.
		if(chooser == null){
			return;
		}

		//チューザクラスの型判定を行う
		String classStr = chooser.getClass().getName();

		AddressBookChooser addressBook;

		// Dispatch uses the exact runtime class name, so a subclass of a listed chooser, or a
		// listed class that is renamed or moved to another package, falls to the default case and
		// leaves the menus untouched.
		switch(classStr){
		//印刷系のチューザ群
		case "jp.co.gartalin.fgj.ListPrintChooser":
		// Both class names share this branch and are cast to PrintChooser, so any class named here
		// must be a PrintChooser subtype, or the cast throws ClassCastException.
		case "jp.co.gartalin.fgj.choosers.PrintChooser":
			int selected_idx;

			//PrintChooserにダウンキャストする
			PrintChooser print = (PrintChooser)chooser;

			//選択されているレイヤーの位置を取得
			selected_idx = print.getCanvas().getSelectedLayerIndex();

			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			//その中で条件に従って活性化させる処理を行う
			setEnableItem(MENU_FILE, true);

			// These enables come after setAllItemEnabled(false) on purpose; in the reverse order
			// the reset would wipe them. The Help menu and its single item both need enabling,
			// because the reset cleared each one separately.
			setEnableItem(MENU_HELP,true);
			setEnableItem(HELP_ITEM, true);

			//選択レイヤに応じて保存メニューを活性化させる
			switch(selected_idx){
			// Selected index 0 or 2 enables address-book save and 1 enables layout save; any other
			// value enables neither. For example, index 1 leaves only the File menu with its
			// layout-save entry plus Help active, and every other item greyed.
			case 0:
			case 2:
				setEnableItem(FILE_JUUSHO_HOZON, true);
				break;
			case 1:
				setEnableItem(FILE_LAYOUT_HOZON, true);
				break;
			default:
				break;
			}

			break;
		case "jp.co.gartalin.fgj.choosers.AddressChooser":
			// Returns without resetting, so the menus keep the state set for the previous chooser.
			return;

		case "jp.co.gartalin.fgj.choosers.AddressBookChooser":
			//AddressBookChooserにダウンキャストする
			addressBook = (AddressBookChooser)chooser;
			// No reset is done in this branch; setMacMenu is called to adjust the menus itself,
			// and anything it does not change keeps its earlier state.
			addressBook.setMacMenu();

			break;

		case "jp.co.gartalin.fgj.choosers.FontChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			// Font, paper and sender choosers all end in the same state: the File menu with only
			// address-book save enabled, plus Help. The order of the enable calls does not matter,
			// since each toggles a separate component.
			setEnableItem(MENU_FILE, true);
			setEnableItem(MENU_HELP,true);
			setEnableItem(FILE_JUUSHO_HOZON, true);
			setEnableItem(HELP_ITEM, true);

			break;

		case "jp.co.gartalin.fgj.choosers.PaperChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			setEnableItem(MENU_FILE, true);
			setEnableItem(MENU_HELP,true);
			setEnableItem(FILE_JUUSHO_HOZON, true);
			setEnableItem(HELP_ITEM, true);

			break;

		case "jp.co.gartalin.fgj.choosers.BackgroundChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			// The File and Placement menus stay disabled; the Edit and Display menus open with
			// only select-all and the region-frame toggle active.
			setEnableItem(MENU_HENSHUU,true);
			setEnableItem(MENU_HYOUJI,true);

			setEnableItem(MENU_HELP,true);

			setEnableItem(DISP_RYOUIKIWAKU_HYOUJI, true);
			setEnableItem(EDIT_SUBETE_SENTAKU, true);

			setEnableItem(HELP_ITEM, true);

			break;

		case "jp.co.gartalin.fgj.choosers.ImageChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			// The Placement menu is enabled, but none of its entries are re-enabled after the
			// reset, so it opens with all placement items greyed out.
			setEnableItem(MENU_HENSHUU,true);
			setEnableItem(MENU_HYOUJI,true);
			setEnableItem(MENU_HAITI,true);

			setEnableItem(MENU_HELP,true);
			setEnableItem(DISP_RYOUIKIWAKU_HYOUJI, true);

			//写真・イラスト取込と全て選択を活性化させる
			setEnableItem(EDIT_ILLUST_RYOUIKI_TORIKOMI, true);
			setEnableItem(EDIT_SUBETE_SENTAKU, true);

			setEnableItem(HELP_ITEM, true);

			break;

		case "jp.co.gartalin.fgj.choosers.SenderChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			// Same end state as the font and paper branches, with the calls in a different order.
			setEnableItem(MENU_FILE, true);
			setEnableItem(MENU_HELP,true);
			setEnableItem(HELP_ITEM, true);
			//その中で条件に従って活性化させる処理を行う
			setEnableItem(FILE_JUUSHO_HOZON, true);

			break;

		//レイアウトチューザ群
		case "jp.co.gartalin.fgj.choosers.LayoutChooser":
			// Like AddressChooser, returns without touching the menus, leaving the previous
			// chooser's state.
			return;
		case "jp.co.gartalin.fgj.choosers.TextChooser":
			//全てのメニューを不活性とする
			setAllItemEnabled(false);

			// The File menu is enabled, but none of its items are re-enabled in this branch, so it
			// opens with every entry greyed. The Placement menu is in the same situation.
			setEnableItem(MENU_FILE, true);
			setEnableItem(MENU_HENSHUU,true);
			setEnableItem(MENU_HYOUJI,true);
			setEnableItem(DISP_RYOUIKIWAKU_HYOUJI, true);
			setEnableItem(MENU_HAITI,true);

			setEnableItem(EDIT_SUBETE_SENTAKU, true);

			setEnableItem(MENU_HELP,true);
			setEnableItem(HELP_ITEM, true);

			//新規文章と例文から作成を活性化させる
			setEnableItem(EDIT_SHINKI_BUNSHOU_RYOUIKI, true);
			setEnableItem(EDIT_REIBUN, true);

			break;

		// Any other chooser class leaves the menus exactly as they were.
		default:
			break;
		}

	}

}
