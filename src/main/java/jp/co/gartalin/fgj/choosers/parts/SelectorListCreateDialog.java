/*
 * Builds a form for creating or editing a selector group. It has a one-row list of PNG icons from
 * the material selector folder, a group name of at most 16 characters, and a folder chosen with a
 * browse button. showCreateDialog fills defaults based on the caller's chooser type, shows
 * OK/Cancel, and creates the folder on OK. showEditDialog loads the fields from a list's selected
 * entry instead. On OK, both methods turn the fields into properties with LABEL, ICON, PATH and
 * CUSTOM; any other way of closing the dialog returns null.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.text.BadLocationException;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.BackgroundChooser;
import jp.co.gartalin.fgj.choosers.ImageChooser;
import jp.co.gartalin.fgj.choosers.LayoutChooser;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.LimitedDocument;

/**
 * セレクターリスト作成画面クラス
 * 
 * 
 * 
 *
 */
public class SelectorListCreateDialog extends JPanel {

	/**
	 * Shared panel returned by getInstance; the two show methods build their own panels instead.
	 */
	private static SelectorListCreateDialog instance = null;

	/** アクションリスナ */
	private ListGroupCreateActionListener listener = null;

	/** アイコンのファイル群 */
	private ArrayList icons;

	/** アイコン一覧リスト */
	private JList lstIcons;

	/** ラベルテキストボックス */
	private JTextField txtLabel;

	/** セルのサイズ */
	private int cellSize = 40;

	/** ディレクトリ表示テキストボックス */
	private JTextField txtDir;

	/** 参照ボタン */
	private JButton btnReffer;

	/** アイコンファイル一覧取得用拡張子 */
	private String[] ext = new String[] { ".png" };

	/** アイコンのファイルパス */
	private final String ICONS_PATH = FgPathResolver.Material.getSelectorDir().getAbsolutePath();

	/** ラベルのデフォルト値 */
	private String defaultLabel = "新しいｸﾞﾙｰﾌﾟ";

	/** 住所カテゴリーフォルダ指定の場合 */
	public static final String DIR_ADDR = "Address" + File.separator + "UAddr";
	/** イラストカテゴリーフォルダ指定の場合 */
	public static final String DIR_ILLUST = "Illust" + File.separator + "UIllust";
	/** 背景カテゴリーフォルダ指定の場合 */
	public static final String DIR_BACKGR = "Background" + File.separator + "UBackgr";
	/** 例文カテゴリーフォルダ指定の場合 */
	public static final String DIR_EXAMPL = "Exampl" + File.separator + "UExampl";
	/** 例文レイアウトフォルダ指定の場合 */
	public static final String DIR_LAYOUT = "Layout" + File.separator + "ULayout";

	/** 新規グループの名称の文字制限数 */
	public static final int MAX_GROUP_NAME = 16;

	/**
	 * コンストラクタ
	 */
	protected SelectorListCreateDialog() {
		// The listener must exist before buildUI, which attaches it to the browse button.
		this.listener = new ListGroupCreateActionListener(this);

		// ファイル一覧の取得に失敗する場合はnullとする。
		try {
			// Runs before buildUI, which sizes the icon list from this result; a failed listing
			// leaves icons null and the list empty.
			this.icons = FileToolkit.getFileList(this.ICONS_PATH, this.ext);
		} catch (FileNotFoundException e) {
			// 例外が発生しても処理なし。
		} catch (IOException e) {
			// 例外が発生しても処理なし。
		}
		this.buildUI();
	}

	/**
	 * 唯一のインスタンスを取得
	 * 
	 * 
	 * @return クラスの唯一のインスタンス
	 */
	public static SelectorListCreateDialog getInstance() {
		if (instance == null) {
			instance = new SelectorListCreateDialog();
		}
		return instance;
	}

	/**
	 * UI組立メソッド
	 */
	private void buildUI() {
		// アイコン一覧リストの構築
		this.lstIcons = new JList();
		// Horizontal wrap with one visible row lays the icons out as a single strip that scrolls
		// sideways.
		this.lstIcons.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		this.lstIcons.setCellRenderer(new CustomListCellRenderer());
		this.lstIcons.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.lstIcons.setVisibleRowCount(1);
		// アイコンが取得できた場合のみ、
		// データ設定と大きさ設定を行う。
		if (this.icons != null && this.icons.size() > 0) {
			this.lstIcons.setListData(this.icons.toArray());
			// Each icon gets a 40 px square, so 12 icons give a 480x40 list, wider than the 300 px
			// scroll pane, which then scrolls horizontally.
			this.lstIcons.setPreferredSize(new Dimension(this.icons.size() * this.cellSize,
					this.cellSize));
		} else {
			// The panel has not been laid out yet, so getWidth() is 0 here and an empty icon list
			// asks for 0x40.
			this.lstIcons.setPreferredSize(new Dimension(this.getWidth(), this.cellSize));
		}
		this.lstIcons.setMinimumSize(this.lstIcons.getPreferredSize());
		JPanel pnlIcons = new JPanel();
		JScrollPane scroll = new JScrollPane(this.lstIcons);
		scroll.setPreferredSize(new Dimension(300, 60));
		scroll.setMinimumSize(scroll.getPreferredSize());
		pnlIcons.add(scroll);
		pnlIcons.setBorder(BorderFactory.createTitledBorder("アイコン"));

		// ラベルテキストの構築
		this.txtLabel = new JTextField();
		// 最大16文字に制限(第1引数で指定)
		this.txtLabel.setDocument(new LimitedDocument(MAX_GROUP_NAME));
		this.txtLabel.setPreferredSize(new Dimension(300, 20));
		this.txtLabel.setMinimumSize(this.txtLabel.getPreferredSize());
		JPanel pnlTitle = new JPanel();
		pnlTitle.add(this.txtLabel);
		pnlTitle.setBorder(BorderFactory.createTitledBorder("グループ名"));

		// ディレクトリ表示テキスト設定
		this.txtDir = new JTextField();
		this.txtDir.setEditable(false);
		// 参照ボタンのサイズ分を考慮
		this.txtDir.setPreferredSize(new Dimension(230, 20));
		this.txtDir.setMinimumSize(this.txtDir.getPreferredSize());

		// 参照ボタン設定
		this.btnReffer = new JButton("参照");
		this.btnReffer.addActionListener(this.listener);
		JPanel pnlFolder = new JPanel();
		pnlFolder.add(this.txtDir);
		pnlFolder.add(this.btnReffer);
		pnlFolder.setBorder(BorderFactory.createTitledBorder("フォルダ"));

		// 各パネルを縦に配置
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.add(pnlIcons);
		this.add(pnlTitle);
		this.add(pnlFolder);
	}

	/**
	 * コンポーネントの初期化
	 * 
	 * @param parent
	 *            呼び出し元コンポーネント
	 */
	protected void initProperties(Component parent) {
		// 呼び出し元ごとにデフォルトのフォルダパスを決める
		String dirPrefix = null;
		// The folder prefix depends on the caller's class. Any other parent, including null,
		// returns before any field is filled, leaving no icon selected, an empty name and an empty
		// folder.
		if (parent instanceof AddressBookChooser) {
			dirPrefix = DIR_ADDR;
		} else if (parent instanceof BackgroundChooser) {
			dirPrefix = DIR_BACKGR;
		} else if (parent instanceof ImageChooser) {
			dirPrefix = DIR_ILLUST;
		} else if (parent instanceof LayoutChooser) {
			dirPrefix = DIR_LAYOUT;
		} else {
			return;
		}

		this.lstIcons.setSelectedIndex(0);
		this.txtLabel.setText(defaultLabel);
		// This default is replaced below by the first free numbered folder.
		this.txtDir.setText(System.getProperty("user.home") + File.separator + "筆ぐるめ" + File.separator);

		String path = System.getProperty("user.home");

		if (dirPrefix != null) {
			// Three fixed integer digits zero-pad the counter, so 0 becomes "000" and 7 becomes
			// "007". If ~/筆ぐるめ/Address/UAddr000 exists and UAddr001 does not, an
			// AddressBookChooser parent gets .../UAddr001.
			NumberFormat format = NumberFormat.getInstance();
			format.setMinimumIntegerDigits(3);
			format.setMaximumIntegerDigits(3);
			int i = 0;
			File file;
			// 存在しない連番のフォルダ名を探す
			while (true) {
				file = new File(path.concat(File.separator + "筆ぐるめ" + File.separator).concat(dirPrefix)
						+ format.format(i));
				if (!file.exists()) {
					break;
				}
				i++;
			}
			// Only the name is chosen here; mkdir creates the folder once the create dialog is
			// confirmed.
			this.txtDir.setText(file.getAbsolutePath());
		} else {
			this.txtDir.setText(System.getProperty("user.home") + File.separator + "筆ぐるめ" + File.separator);
		}
	}

	/**
	 * ディレクトリの作成を行う。
	 * 
	 * @return ディレクトリの作成に成功すればtrue
	 */
	protected boolean mkdir() {
		if (this.txtDir.getText() != null) {
			File file = new File(this.txtDir.getText());
			// mkdirs also creates missing parent folders; it returns false when the folder already
			// exists or cannot be made.
			return file.mkdirs();
		}
		return false;
	}

	/**
	 * コンポーネントのアクションハンドリングの振り分け
	 * 
	 * @param e
	 *            イベント
	 */
	protected void actionPerformed(ActionEvent e) {
		// 参照ボタンが押されたことを検知した場合
		if (e.getSource().equals(this.btnReffer)) {
			// Folders only. A choice that is not an existing directory shows an error and keeps
			// the previous path, and cancelling changes nothing.
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setApproveButtonText("了解");
			int ret = chooser.showOpenDialog(this);

			if (ret == JFileChooser.APPROVE_OPTION) {
				File file = chooser.getSelectedFile();

				if (file != null) {
					if (!file.exists() || !file.isDirectory()) {
						FgOptionPane.showErrorDialog(this,
								"不正もしくは存在しないフォルダです。正しいフォルダを選択して下さい。", "筆ぐるめ");
						return;
					}
					this.txtDir.setText(file.toString());
				}
			}
		}
	}

	/**
	 * アイコン一覧リストのセルレンダラ
	 * 
	 * 
	 * 
	 *
	 */
	class CustomListCellRenderer implements ListCellRenderer {
		/**
		 * セルレンダラコンポーネントの取得
		 * 
		 * @param list
		 *            リンクするリスト
		 * @param value
		 *            バインドされている値
		 * @param index
		 *            インデクス
		 * @param selected
		 *            選択状態
		 * @param cellHasFocus
		 *            フォーカス状態
		 * @return セルレンダラコンポーネント
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean selected, boolean cellHasFocus) {
			// Each cell gets a new label, and the icon is read from the file's URL on every
			// render; a malformed URL leaves the cell blank. The text is cleared so only the 40x40
			// image shows.
			JLabel label = new JLabel();
			label.setOpaque(true);
			label.setBackground(selected ? FgColor.lightSteelBlue : FgColor.white);

			if (value != null && value instanceof File) {
				File file = (File) value;
				try {
					URI uri = file.toURI();
					ImageIcon icon = new ImageIcon(uri.toURL());
					label.setIcon(icon);
				} catch (MalformedURLException e) {
					// 例外時の処理なし
				}
			}
			label.setText(null);
			label.setPreferredSize(new Dimension(cellSize, cellSize));
			return label;
		}
	}

	/**
	 * 渡されたリストよりプロパティをロードしてプロパティ設定する。
	 * 
	 * @param parent
	 *            プロパティを持つリスト
	 */
	protected void setProperties(Component parent) {
		// Does nothing unless parent is a JList whose selected value is a
		// ListViewerSelectorProperties; LABEL and PATH go straight into the text fields.
		if (parent instanceof JList) {
			JList list = (JList) parent;
			Object obj = list.getSelectedValue();

			// 選択したセレクタリストのプロパティのロード
			if (obj instanceof ListViewerSelectorProperties) {
				ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
				String label = prop.getListProperty("LABEL");
				String icon = prop.getListProperty("ICON");
				String path = prop.getListProperty("PATH");

				// ロードした情報をもとにプロパティの設定
				this.txtLabel.setText(label);
				this.txtDir.setText(path);

				// アイコンファイルが取得できた場合のみ、
				// アイコンリストのセレクションを更新する
				File file = new File(icon);
				// An ICON naming an existing file is looked up in the icon list; otherwise, or
				// when it is not found there, the first icon is selected.
				if (file != null && file.exists() && file.isFile()) {
					int index = this.getSelectListIcon(file);
					this.lstIcons.setSelectedIndex(index);
					this.lstIcons.ensureIndexIsVisible(index);

				}
				// 示したファイルでない場合、0番目を選択する
				else {
					this.lstIcons.setSelectedIndex(0);
				}
			}
		}
	}

	/**
	 * リストの内容より引数のファイルが含まれる位置を取得する
	 * 
	 * @param iconFile
	 *            アイコンのファイル
	 * @return 引数のアイコンファイルが存在する番号
	 */
	private int getSelectListIcon(File iconFile) {
		ListModel model = this.lstIcons.getModel();
		int itemCount = model.getSize();

		for (int i = 0; i < itemCount; i++) {
			// Paths are compared in absolute, lower-cased form, so .../Star.PNG matches
			// .../star.png; each element is cast to File, matching the icon files set in buildUI.
			String lstIcon = ((File) model.getElementAt(i)).getAbsolutePath().toLowerCase();
			String selectIcon = iconFile.getAbsolutePath().toLowerCase();
			if (lstIcon.equals(selectIcon)) {
				return i;
			}
		}
		// When the icon is not found, index 0 is used, the same as for a missing icon file.
		return 0;
	}

	/**
	 * 編集結果を元にプロパティ生成をする。
	 * 
	 * @return 生成したプロパティ
	 */
	protected ListViewerSelectorProperties getProperties() {
		ListViewerSelectorProperties property = new ListViewerSelectorProperties();
		Object obj = this.lstIcons.getSelectedValue();
		File file = null;
		// With no icon selected, for instance when no PNG files were found, none of the four keys
		// is set on the returned object.
		if (obj instanceof File) {
			file = (File) obj;
		}
		if (file != null) {
			// ラベルは16文字までの上限が設定される
			String label = "";
			try {
				int len = this.txtLabel.getText().length();
				// Keeps at most the first 16 characters: a 20-character name is cut to its first
				// 16, and a 5-character name stays whole.
				label = this.txtLabel.getText(0, len < MAX_GROUP_NAME ? len : MAX_GROUP_NAME);
			} catch (BadLocationException e) {
				// 例外発生時の処理なし。
			}
			// ICON is rebuilt from the icon folder path and the file's name with a "/" separator,
			// rather than taken from the File itself.
			String fname = ICONS_PATH.concat("/").concat(file.getName());
			String path = this.txtDir.getText();
			if (label == null) {
				label = defaultLabel;
			}
			property.setListProperty("LABEL", label);
			property.setListProperty("ICON", fname);
			property.setListProperty("PATH", path);
			// This method always sets CUSTOM to "true"; PATH is the folder text exactly as shown.
			property.setListProperty("CUSTOM", "true");
		}
		return property;
	}

	/**
	 * 新規作成ダイアログ用のメソッド
	 * 
	 * @param list
	 *            グループ作成対象となるリスト
	 * @return ユーザが確定させたプロパティ。利用者が取り消しの場合はnull
	 */
	public static ListViewerSelectorProperties showCreateDialog(Component parent, JList list) {
		// Each call builds a new panel instead of using the shared instance, so no state carries
		// over between dialogs.
		SelectorListCreateDialog comp= new SelectorListCreateDialog();
		comp.initProperties(parent);

		int ret = JOptionPane.showConfirmDialog(parent, comp, "筆ぐるめ - 新規グループ設定",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (ret == JOptionPane.OK_OPTION) {
			// The folder is created before the properties are read, and OK returns properties
			// whatever mkdir reports.
			comp.mkdir();
			return comp.getProperties();
		}
		return null;
	}

	/**
	 * グループ編集用ダイアログ表示のためのメソッド
	 * 
	 * @param parent
	 *            親コンポーネント
	 * @param list
	 *            対象リスト
	 * @return ユーザが確定させたプロパティ。利用者が取り消しの場合はnull
	 */
	public static ListViewerSelectorProperties showEditDialog(Component parent, JList list) {
		SelectorListCreateDialog comp = new SelectorListCreateDialog();
		// Fields come from the list's current selection; parent only positions the dialog, and
		// editing creates no folder.
		comp.setProperties(list);

		int ret = JOptionPane.showConfirmDialog(parent, comp, "筆ぐるめ - グループ設定変更",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (ret == JOptionPane.OK_OPTION) {
			return comp.getProperties();
		}
		return null;
	}

	/** コマンドライン（デバッグ用） */
	public static void main(String args[]) {
		// With a null parent, initProperties fills no field, so the printed result reflects only
		// the user's own input.
		ListViewerSelectorProperties prop = SelectorListCreateDialog.showCreateDialog(null, null);
		System.out.println(prop.toString());
		System.exit(0);
	}
}
