/*
 * Shows a list of categories next to a list of sample texts, and lets the user pick one text in a
 * modal OK/Cancel dialog. The category list is built from a stored selector file. If that fails it
 * is built from a second file, and if both fail the program ends. Choosing a category passes its
 * PATH to the sample list, whose items are the full contents of the text files found there.
 * getInstance hands out one shared panel, and saveEnvironment writes the category list back to the
 * primary file.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;

import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.ResourceEditor;

/**
 * 例文選択パネル
 * 
 * 
 * 
 *
 */
public class SampleTextDialog extends JPanel {

	/**
	 * Shared panel created on the first getInstance call; show also works through it.
	 */
	private static SampleTextDialog instance = null;

	/** * 例文選択アクションリスナー */
	private SampleTextChooserActionListener listener;

	/**
	 * 例文一覧リスト
	 * 
	 */
	private SampleTextList lstSampleText;

	/** * 例文一覧表示スクロール */
	private JScrollPane scroll;
	private JScrollPane scroll2;

	/**
	 * カテゴリーセレクタ
	 * 
	 */
	private JList lstSelector;

	/**
	 * 例文選択時の状態保持ファイル
	 * 
	 */
	private static final String LIST_BUILDER_NAME =
			FgPathResolver.GetFgmPath("FGM_ROOT") + "Users/SelectorBuilderTEXT";

	/**
	 * 例文選択時の状態保持ファイル
	 * （読み込み失敗時の代替）
	 */
	private static final String LIST_BUILDER_NAME_ORG =
			FgPathResolver.GetFgmPath("FGM_ROOT") + "Users/SelectorBuilderTEXTOrg";

	/** * セレクタキー */
	public static final String LIST_BUILD_KEY = "TEXT";

	/**
	 * Set by mousePressed when the press lands inside a category cell, then cleared by
	 * mouseReleased; it ties each press to the release that follows it.
	 */
	private boolean isLstSelect = false;

	/**
	 * 例文選択パネルコンストラクタ
	 * 
	 * 
	 */
	protected SampleTextDialog() {
		// buildUI must run first, because the next three calls use the lists and the scroll pane
		// that it creates.
		this.buildUI();
		this.setListenerEnabled(true);
		// Listeners are attached before this call, so the selection of category 0 is delivered to
		// the listener that is already registered.
		this.initializeParams();
		this.setEnabled(true);
	}

	/**
	 * このクラスのオブジェクト生成メソッド
	 * 
	 * 
	 * @return このクラスのインスタンス
	 */
	public static SampleTextDialog getInstance() {
		// The first call runs the whole constructor, including loading the selector file, which
		// can end the process; later calls return the same panel.
		if (instance == null) {
			instance = new SampleTextDialog();
		}
		return instance;
	}

	/*
	 * コンポーネントの可否状態を設定(非 Javadoc)
	 * 
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean isEnable) {
		// Only the sample list and its scroll pane change; the category selector and the panel's
		// own enabled flag stay as they are.
		lstSampleText.setEnabled(isEnable);
		scroll.setEnabled(isEnable);
	}

	/**
	 * コンポーネントの表示
	 * 
	 */
	protected void buildUI() {
		this.listener = new SampleTextChooserActionListener(this);

		this.setPreferredSize(new Dimension(460, 500));
		this.setMinimumSize(this.getPreferredSize());

		// 例文カテゴリ表示セレクタ
		this.lstSelector =
				ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME),
				LIST_BUILD_KEY);
		// A null result means the stored selector could not be built, so the original copy is
		// tried next; if that also fails, the error names the primary file and the process exits
		// with status 0.
		if (this.lstSelector == null) {
			this.lstSelector =
					ListViewerSelectorBuilder.createList(new ResourceEditor(LIST_BUILDER_NAME_ORG),
					LIST_BUILD_KEY);
			if (this.lstSelector == null) {
				FgOptionPane.showErrorDialog(null, "システムに必要なファイルが見つかりませんでした。:" +
						LIST_BUILDER_NAME, "筆ぐるめ");
				System.exit(0);
			}
		}

		this.scroll2 = new JScrollPane();
		// Widths of 140 + 300 = 440 px fit inside the 460 px panel, leaving room for the gaps of
		// the default flow layout, so the two lists sit side by side.
		this.scroll2.setPreferredSize(new Dimension(140, 500));
		this.scroll2.setMinimumSize(this.scroll2.getPreferredSize());
		this.scroll2.getViewport().add(this.lstSelector);
		this.scroll2.setHorizontalScrollBarPolicy(31);

		// 例文一覧
		this.lstSampleText = new SampleTextList(null);

		this.scroll = new JScrollPane();
		this.scroll.setPreferredSize(new Dimension(300, 500));
		this.scroll.setMinimumSize(this.scroll.getPreferredSize());
		this.scroll.getViewport().add(this.lstSampleText);
		// 横スクロールの移動量をセルの高さに合わせる
		this.scroll.getHorizontalScrollBar().setUnitIncrement(this.lstSampleText.getCellSize().height);

		this.add(this.scroll2);
		this.add(this.scroll);

	}

	/**
	 * コンポーネントが保持するパラメータを初期化
	 * 
	 */
	protected void initializeParams() {
		this.lstSelector.setSelectedIndex(0);
	}

	/**
	 * リスナー設定をセット
	 * 
	 */
	public void setListenerEnabled(boolean isEnabled) {
		if (isEnabled) {
			this.lstSampleText.addListSelectionListener(this.listener);
			this.lstSelector.addListSelectionListener(this.listener);
			this.lstSelector.addMouseListener(this.listener);
			this.lstSampleText.addMouseListener(this.listener);
		} else {
			this.lstSampleText.removeListSelectionListener(this.listener);
			this.lstSelector.removeListSelectionListener(this.listener);
			this.lstSelector.removeMouseListener(this.listener);
			this.lstSampleText.removeMouseListener(this.listener);
		}
	}

	/**
	 * リスト項目が選択されたことを検知するメソッド
	 * 
	 */
	public void valueChanged(ListSelectionEvent e) {
		// 調整中でなければ処理を行う
		if (!e.getValueIsAdjusting()) {
			// Only the final event of a selection change is handled; the wait cursor covers the
			// file reads that setList performs on this thread.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// カテゴリーのセレクションが変更された場合
			if (e.getSource().equals(this.lstSelector)) {
				Object obj = this.lstSelector.getSelectedValue();

				// 例文フォルダのパスが定義されたプロパティを取得
				if (obj != null && obj instanceof ListViewerSelectorProperties) {
					ListViewerSelectorProperties prop = (ListViewerSelectorProperties) obj;
					// Both branches below pass the same path to setList, so a missing folder is
					// passed on too. A null or non-property selection leaves the sample list
					// unchanged.
					String path = prop.getListProperty("PATH");

					// カテゴリーのパスが存在するか確認
					// 存在すればその配下にある例文ファイルを読み込む
					File file = new File(path);
					if (file != null && file.exists() && file.isDirectory()) {
						this.lstSampleText.setList(path);
					}
					// 上記でなければ例文は存在しないこととする
					else {
						this.lstSampleText.setList(path);
						file = null;
					}
				}
			}

			this.repaint();
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * 項目を選択したことを検知するメソッド
	 * 
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// 処理なし
	}

	/**
	 * マウスクリックされたことを検知するメソッド
	 * 
	 */
	public void mouseClicked(MouseEvent e) {
		// 処理なし
	}

	public String show(Component parent) {
		SampleTextDialog instance = SampleTextDialog.getInstance();
		int ret = JOptionPane.showConfirmDialog(parent, instance, "例文選択", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		// The dialog shows the shared instance. OK returns the full text of the chosen sample
		// file; Cancel, closing the dialog or having nothing selected each return null.
		if (ret == JOptionPane.OK_OPTION) {
			Object obj = instance.lstSampleText.getSelectedValue();
			if (obj != null) {
				return obj.toString();
			}
		}
		return null;
	}

	// 環境保存
	public void saveEnvironment() {
		// Writes only to the primary file, never to the fallback, so buildUI loads this saved
		// state next time.
		ResourceEditor editor = new ResourceEditor(LIST_BUILDER_NAME);
		ListViewerSelectorBuilder.saveList(this.lstSelector, editor, LIST_BUILD_KEY);
	}
	
	/**
	 * デバッグ用のメインメソッド
	 * 
	 * 
	 * @param args
	 */
	public static void main(String args[]) {

		SampleTextDialog dialog = SampleTextDialog.getInstance();
		dialog.setSize(400, 500);
		dialog.setOpaque(true);
		JFrame frame = new JFrame();
		frame.setVisible(true);
		frame.setSize(400, 500);
		frame.getContentPane().add(dialog);
		frame.pack();

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/*
	 * （非 Javadoc）
	 * 
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		if (e.getSource().equals(this.lstSelector)) {
			Point p = e.getPoint();
			// locationToIndex returns the nearest cell even for a point below the last item, so
			// the bounds check decides whether a cell was really hit. The cell width is first
			// replaced by the preferred width of the component at that point. For example, a press
			// in the empty area under the last category gives false.
			int index = this.lstSelector.locationToIndex(p);
			Component c = this.lstSelector.getComponentAt(p);
			Dimension d = c.getPreferredSize();
			Rectangle rect = this.lstSelector.getCellBounds(index, index);
			rect.width = d.width;
			this.isLstSelect = rect.contains(p);
		}
	}

	/*
	 * （非 Javadoc）
	 * 
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if (e.getSource().equals(this.lstSelector)) {
			// Only after a press that hit a cell, this selects the cell under the release point,
			// which may differ from the pressed cell; clearing the flag means one press yields at
			// most one selection.
			if (this.isLstSelect) {
				Point p = e.getPoint();
				int index = this.lstSelector.locationToIndex(p);
				this.isLstSelect = false;
				this.lstSelector.setSelectedIndex(index);
			}
		}
	}

}
