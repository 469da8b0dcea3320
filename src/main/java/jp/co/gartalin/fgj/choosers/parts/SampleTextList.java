package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FileToolkit;

/**
 * 例文選択時の例文一覧リストコンポーネント
 * 
 * 
 * 
 *
 */
public class SampleTextList extends JList<String> {

	/**
	 * コンストラクタ
	 * 
	 * 指定する例文カテゴリーを表す相対パス以下にある例文ファイルをリストに表示する。
	 * 
	 * @param path
	 *            例文カテゴリーを表す相対パス
	 */
	public SampleTextList(String path) {
		// With a null path the list starts empty. A listing failure leaves files as the empty
		// list, and setListData shows an empty list.
		if (path != null) {
			try {
				this.files = FileToolkit.getFileList(path, this.ext);
			} catch (FileNotFoundException e) {
				// 例外が発生しても処理なし
			} catch (IOException e) {
				// 例外が発生しても処理なし
			}
			this.setListData(this.files);
		}
		this.setLayoutOrientation(JList.VERTICAL);
		this.setCellRenderer(new CellRenderer());
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.setBackground(FgColor.gainsboro);
	}

	/**
	 * 表示するカテゴリーを表す相対パスを変更する
	 * 引数のパスに存在する例文ファイルをリストに表示する
	 * 
	 */
	public void setList(String path) {
		ArrayList<File> v = new ArrayList<File>();
		// A null path leaves the current items in place. A listing failure passes an empty list,
		// which clears them.
		if (path != null) {
			try {
				v = FileToolkit.getFileList(path, this.ext);
			} catch (FileNotFoundException e) {
				// 例外が発生しても処理なし
			} catch (IOException e) {
				// 例外が発生しても処理なし
			}
			this.setListData(v != null ? v : new ArrayList<File>());
		}
	}

	/**
	 * 指定する例文ファイル（相対パス）を例文一覧リストに読み込む。
	 * 
	 * @param files
	 *            例文ファイルのファイルオブジェクトリスト
	 */
	public void setListData(ArrayList<File> files) {
		// Items are the full contents of each file, not file names. A null list keeps the
		// previous items, and an empty list clears them.
		if (files != null) {
			ArrayList<String> sampleTextList = new ArrayList<String>();
			// The try block wraps the whole loop. The first unreadable file stops reading, and
			// only the texts read before it are shown.
			try {
				for (File file : files) {
					// The field keeps only the reader for the last file.
					this.reader = new FileReader(file);
					sampleTextList.add(this.reader.getData());
				}
			} catch (IOException e) {
				// 例外が発生しても処理なし
			}
			super.setListData(sampleTextList.toArray(new String[sampleTextList.size()]));
		}
	}

	/**
	 * セルの幅・高さを取得する
	 * 
	 * @return セルの幅・高さ
	 */
	public Dimension getCellSize() {
		// SampleTextDialog uses the height as its scroll step. The renderer always sets 160x100
		// itself, so setCellSize does not change how cells are drawn.
		return this.cellSize;
	}

	/**
	 * セルの幅・高さを設定する
	 * 
	 * @param cellSize
	 *            セルの幅・高さ
	 */
	public void setCellSize(Dimension cellSize) {
		this.cellSize = cellSize;
	}

	/** リストが検索する例文ファイルのファイルオブジェクトリスト */
	protected ArrayList<File> files = new ArrayList<File>();

	/** リストが検索する例文ファイルの種別 */
	protected String[] ext = new String[] { "txt", "tmpl" };

	/** 例文一覧リストのセルの幅・高さ */
	private Dimension cellSize = new Dimension(160, 100);

	/** 例文ファイルリーダ */
	private FileReader reader = null;

	/**
	 * 例文一覧リストのセルレンダラクラス
	 * 
	 * 
	 * 
	 *
	 */
	class CellRenderer implements ListCellRenderer {
		/**
		 * 例文一覧リストにセルレンダラコンポーネンントを描画する
		 * 
		 * @param list
		 *            描画対象となるリストコンポーネント
		 * @param value
		 *            セルのテキスト
		 * @param index
		 *            セルのインデックス
		 * @param isSelected
		 *            セルが選択されるか選択可能かどうかを示す値
		 * @param cellHasFocus
		 *            セルにフォーカスがある場合は true
		 * @return セルレンダラコンポーネント
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// A new text area is built for every call. Wrapped text gets a fixed preferred size of
			// 160x100, so lines beyond that height are not shown.
			JTextArea text = new JTextArea();
			text.setBackground(Color.white);
			text.setText((String) value);
			text.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			text.setEditable(false);
			text.setLineWrap(true);
			text.setPreferredSize(new Dimension(160, 100));
			if (isSelected) {
				// When selected, a 2-pixel border replaces the 1-pixel bottom line.
				text.setBorder(BorderFactory.createLineBorder(FgColor.darkgray2, 2));
				text.setBackground(FgColor.bggray);
			}
			return text;
		}
	}

	/**
	 * 例文ファイルリーダ
	 * 
	 */
	class FileReader {

		/** 例文ファイルのファイルオブジェクト */
		File file;

		/**
		 * 例文ファイルリーダコンストラクタ
		 * 
		 * @param file
		 *            例文ファイルのファイルオブジェクト
		 */
		public FileReader(File file) {
			this.file = file;
		}

		/**
		 * 例文ファイルを読み込みテキストを取得する
		 * 
		 * @return 例文を表すテキスト
		 */
		public String getData() throws IOException {
			StringBuffer sb = new StringBuffer();
			FileInputStream stream = null;
			InputStreamReader reader = null;
			BufferedReader buff = null;
			try {
				stream = new FileInputStream(this.file);
				// Files are decoded as UTF-8 whatever the platform default is.
				reader = new InputStreamReader(stream, "UTF-8");
				buff = new BufferedReader(reader);
				String line;
				while ((line = buff.readLine()) != null) {
					sb.append(line);
					// Every line, including the last, ends with a newline, and CRLF becomes LF.
					// For example, "a\r\nb" becomes "a\nb\n".
					sb.append("\n");
				}
			} catch (IOException e) {
				throw e;

			} finally {
				// An IOException from close propagates and replaces any earlier read exception.
				try {
					if (buff != null) {
						buff.close();
					}
					if (reader != null) {
						reader.close();
					}
					if (stream != null) {
						stream.close();
					}
				} catch (IOException e) {
					throw e;
				}
			}
			return sb.toString();
		}
	}

	/**
	 * デバッグ用のメインメソッド
	 * 
	 * @param args
	 */
	public static void main(String args[]) {

		SampleTextList panel = new SampleTextList("Templates/text");
		JScrollPane scroll = new JScrollPane(panel);
		scroll.setSize(320, 320);

		JFrame frame = new JFrame();
		frame.setSize(320, 320);
		frame.getContentPane().add(scroll);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		frame.setVisible(true);
	}
}
