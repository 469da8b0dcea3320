/*
 * Builds and drives a single Swing panel for editing text figures: a font list, a size spinner,
 * colour combos, grouped toggle buttons for style, direction, balance, alignment and character
 * conversion, a text area and a live sample label. The constructor first loads font name triples
 * from a CSV or a built-in table, keeps only fonts installed on the system, then builds the
 * controls and lays them out. The three lists fontList, fontEnglishList and fontPSNameList stay
 * index-aligned with the JList, so a selected index gives the PostScript name. Handlers rebuild a
 * FigureTextInner from the controls through getProperty and send it to the canvas as a command.
 * Listeners are removed with setListenerEnabled(false) while the code writes to the controls, and
 * added back afterwards.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.SampleTextDialog;
import jp.co.gartalin.fgj.command.ChangeFillColor;
import jp.co.gartalin.fgj.command.CreateFigureText;
import jp.co.gartalin.fgj.command.Delete;
import jp.co.gartalin.fgj.command.EditFigureInner;
import jp.co.gartalin.fgj.command.EditFigureInnerUndounable;
import jp.co.gartalin.fgj.command.SelectAll;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.gui.parts.FgjLimitedTextArea;
import jp.co.gartalin.fgj.util.ColorComboBox;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgColorMap;
import jp.co.gartalin.fgj.util.FgColorMap2;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.ResourceLoader;

import org.apache.commons.lang3.math.NumberUtils;

/***
 * 文字属性を設定するダイアログクラス.
 * 
 * @see AbstractChooser
 */
public class TextChooser extends AbstractChooser implements IChooser {

	/** フォントサイズコンボボックスの値 */
	public static String[] points = { "6", "7", "8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "28", "32", "36", "40", "44", "48", "54", "60", "66", "72", "80", "88", "96" };

	/** フォントの最小サイズ*/
	private static final int MIN_FONT_SIZE = 6;
	/** フォントの標準サイズ*/
	private static final int DEFAULT_FONT_SIZE = 16;
	/** フォントの最大サイズ*/
	private static final int MAX_FONT_SIZE = 800;

	/**
	 * Shows fontList; its selected index is also the index into fontEnglishList and
	 * fontPSNameList.
	 */
	private JList<String> lstFont;
	/**
	 * English names, same index as fontList; it is null until buildUI creates it.
	 */
	private List<String> fontEnglishList; // Mac用追加。フォント日本語名がない場合
	/**
	 * Japanese names shown in lstFont, filled in buildUI only for entries of fp whose font is
	 * installed.
	 */
	private List<String> fontList = new ArrayList<String>();
	// Mac用フォント名（PostScript名）
	private List<String> fontPSNameList = new ArrayList<String>();
	private ColorComboBox cmbTextColor; // 文字色
	private ColorComboBox cmbBackColor; // 背景色
	private JToggleButton tglAlignLeft; // 文章を左寄せに。
	private JToggleButton tglAlignCenter; // 文章を中央揃えに。
	private JToggleButton tglAlignRight; // 文章を右寄せに。
	private JToggleButton tglEqualSpace; // 文章を均等割り付け。
	private JToggleButton tglBold; // 太字
	private JToggleButton tglItalic; // 斜体
	private JSpinner fontSizeSpinner; // フォントサイズ
	/**
	 * Built with no minimum or maximum, so the 6 to 800 range is kept only by adjustFontSize when
	 * the spinner changes.
	 */
	private SpinnerNumberModel fontSizeSpinnerModel; // フォントサイズスピナーモデル
	private JToggleButton tglRunHorizontal; // 横書き。
	private JToggleButton tglRunVertical; // 縦書き。
	private JToggleButton tglWriteNormal; // 通常のバランスで表示
	private JToggleButton tglWriteAddress; // 住所表示に最適なバランスで表示
	private JToggleButton tglWriteName; // 氏名表示に最適なバランスで表示
	private JToggleButton tglConvertKanji; // 数字を漢数字にする。
	private JToggleButton tglConvertZenkaku; // 半角と全角を入れ替える。
	/**
	 * Created in getTextArea as an FgjLimitedTextArea given textLimit.
	 */
	private JTextArea txtText; // テキスト
	private JLabel lblSample; // サンプルラベル
	private JButton btnNew; // ボタン 新しく文章を作成します。
	private JButton btnAdd; // ボタン 編集中の文章をプレビューエリアに追加します。
	private JButton btnDelete; // ボタン プレビューエリアの選択中の領域を削除します。
	private JScrollPane scrlFont; // スクロールペイン
	private JScrollPane scrlText; // スクロールペイン テキストエリア用
	private JButton btnSampleText; // 例文ボタン
	private JPanel pnlMenu; // パネル
	private JPanel pnlTextArea; // パネル テキストエリア
	private JPanel pnlFontSize; // パネル フォントサイズ
	private JPanel pnlTextColor; // パネル 文字色
	private JPanel pnlBackColor; // パネル 背景色
	private JPanel tolbarCmd;
	private JPanel tolbarCmd2;
	/**
	 * Shared dialog instance that supplies sample sentences for btnSampleText and saves its state
	 * in saveEnvironment.
	 */
	private SampleTextDialog dlgSampleText = SampleTextDialog.getInstance(); // ダイアログ
	/**
	 * Created in buildUI and added to or removed from every control by setListenerEnabled.
	 */
	private TextChooserActionListener listener; // 動作リスナー

	/**
	 * Set only by getInstance; main builds its own instance directly through the protected
	 * constructor.
	 */
	private static TextChooser instance;

	/** アンドゥ/リドゥ Manager */
	private UndoManager undoManager = null;

	/**
	 * colorMap supplies cmbBackColor and colorMap2 supplies cmbTextColor; setParams scans the same
	 * maps to find the figure's colours.
	 */
	private FgColorMap colorMap = new FgColorMap(); // 背景色
	private FgColorMap2 colorMap2 = new FgColorMap2(); // 文字色

	/* 文字数制限 */
	private final int textLimit = 1000;

	/* 文字属性 */
	private ArrayList<FontProperty> fp = new ArrayList<FontProperty>();

	/** 除外したいフォントはここに追加する*/
	private static final String[] BAN_FONTS = {
		"Apple Color Emoji"
	};

	/**
	 * These labels are created in setLayout, not in buildUI.
	 */
	private JLabel title;
	private JLabel subTitle;
	private JLabel fontTitle;
	private JLabel textTitle;

	/**
	 * コンストラクタ
	 * 
	 * @param main FgMain
	 * @param canvas FgCanvas
	 * @param fig IFigure
	 */
	protected TextChooser( FgMain main, FgCanvas canvas, IFigure fig ) {
		// The order matters: InitFgmFonts fills fp before buildUI matches it against installed
		// families, and initializeParams needs the controls that buildUI creates. The controls
		// then start disabled until refresh or the sample-text button enables them. setFigure
		// checks undoManager for null because the manager is only created after these steps.
		super( "文字編集", main, canvas, fig ); // 親クラスのコンストラクタ呼び出し
		InitFgmFonts();
		buildUI(); // GUI部品の構築
		initializeParams(); // パラメータの初期化
		setEnabled( false );

		/* アンドゥマネージャー */
		undoManager = new UndoManager();
	}

	/**
	 * Only the first call creates the panel; later calls ignore all three arguments and return
	 * that same instance.
	 */
	public static TextChooser getInstance( FgMain main, FgCanvas canvas, IFigure fig ) {
		if( instance == null ) {
			instance = new TextChooser( main, canvas, fig );
		}
		return instance;
	}

	@Override
	public void setFigure( IFigure fig ) {
		// setParams writes into toggles, the text area and the list, so listeners are removed
		// first to stop those writes from issuing edit commands back to the canvas. For null or a
		// figure that is not a FigureText, setParams returns at once and the controls keep their
		// earlier values.
		super.setFigure( fig );
		setListenerEnabled( false );
		setParams( fig );
		setListenerEnabled( true );
		// Edits recorded against the previous text no longer apply to the text now shown.
		if( undoManager != null ) {
			undoManager.discardAllEdits();
		}
	}

	// 文字属性のイニシャライズ
	private void InitFgmFonts() {

		// Fills fp, the candidate font table of Japanese, English and PostScript names. If the CSV
		// file is absent it uses the fixed table below. If reading fails, the stack trace is
		// printed and fp keeps whatever lines were read before the failure.
		FileReader fr = null;
		BufferedReader br = null;

		// The path is the FGM_ROOT directory plus Users and the CSV file name.
		try {
			// 特定のファイルが存在する場合のみ、読み込みを行う。
			File file = new File( FgPathResolver.GetFgmPath( "FGM_ROOT" ) + "Users" + File.separator + "Fgj_FontInfo_BackSide.csv" );

			// 存在しない場合は既定のフォント一覧を設定して処理を抜ける
			if( !file.exists() ) {
				// FontName(日本語)、FontEnglishName(英語)、FontPSName
				fp.add( new FontProperty( "AR P丸ゴシック体M", "Arphic PRound-Gothic Medium JIS", "YentiEGP-Medium-SJIS" ) );
				fp.add( new FontProperty( "AR丸ゴシック体M", "Arphic Round-Gothic Medium JIS", "YentiEG-Medium-SJIS" ) );
				fp.add( new FontProperty( "Dialog", "Dialog", "Dialog" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ Pro W3", "Hiragino Kaku Gothic Pro", "HiraKakuPro-W3" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ Pro W6", "Hiragino Kaku Gothic Pro", "HiraKakuPro-W6" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ ProN W3", "Hiragino Kaku Gothic ProN", "HiraKakuProN-W3" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ ProN W6", "Hiragino Kaku Gothic ProN", "HiraKakuProN-W6" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ Std W8", "Hiragino Kaku Gothic Std", "HiraKakuStd-W8" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴ StdN W8", "Hiragino Kaku Gothic StdN", "HiraKakuStdN-W8" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W0", "Hiragino Sans", "HiraginoSans-W0" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W1", "Hiragino Sans", "HiraginoSans-W1" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W2", "Hiragino Sans", "HiraginoSans-W2" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W3", "Hiragino Sans", "HiraginoSans-W3" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W4", "Hiragino Sans", "HiraginoSans-W4" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W5", "Hiragino Sans", "HiraginoSans-W5" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W6", "Hiragino Sans", "HiraginoSans-W6" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W7", "Hiragino Sans", "HiraginoSans-W7" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W8", "Hiragino Sans", "HiraginoSans-W8" ) );
				fp.add( new FontProperty( "ヒラギノ角ゴシック W9", "Hiragino Sans", "HiraginoSans-W9" ) );
				fp.add( new FontProperty( "ヒラギノ丸ゴ Pro W4", "Hiragino Maru Gothic Pro", "HiraMaruPro-W4" ) );
				fp.add( new FontProperty( "ヒラギノ丸ゴ ProN W4", "Hiragino Maru Gothic Pro", "HiraMaruProN-W4" ) );
				fp.add( new FontProperty( "ヒラギノ明朝 Pro W3", "Hiragino Mincho Pro", "HiraMinPro-W3" ) );
				fp.add( new FontProperty( "ヒラギノ明朝 Pro W6", "Hiragino Mincho Pro", "HiraMinPro-W6" ) );
				fp.add( new FontProperty( "ヒラギノ明朝 ProN W3", "Hiragino Mincho ProN", "HiraMinProN-W3" ) );
				fp.add( new FontProperty( "ヒラギノ明朝 ProN W6", "Hiragino Mincho ProN", "HiraMinProN-W6" ) );
				fp.add( new FontProperty( "魚石行書", "Gyoseki-Gyosho", "Gyoseki-Gyosho" ) );
				fp.add( new FontProperty( "祥南行書体", "ShonanGyoshotai", "ShonanGyoshotai" ) );
				fp.add( new FontProperty( "正調祥南行書体", "SeichoShonanGyosho", "SeichoShonanGyosho" ) );
				fp.add( new FontProperty( "正調祥南行書体P", "SeichoShonanGyoshoP", "SeichoShonanGyoshoP" ) );
				fp.add( new FontProperty( "有澤行書", "Arisawa-Gyosho", "Arisawa-Gyosho" ) );
				fp.add( new FontProperty( "有澤太楷書", "ASKaiSho-Bd", "ASKaiSho-Bd" ) );
				fp.add( new FontProperty( "有澤楷書", "Arisawa-Kaisho", "Arisawa-Kaisho" ) );
				fp.add( new FontProperty( "麗流隷書", "Reishoreiryu", "Reishoreiryu" ) );
				fp.add( new FontProperty( "恋文ペン字", "PenjiKoibumi", "PenjiKoibumi" ) );
				// Returning here skips the file reading; the finally block still runs, with both
				// readers null.
				return;
			}

			// ファイルが存在する場合のみ、設定された内容を読み込む
			fr = new FileReader( file );
			br = new BufferedReader( fr );

			String line = null;
			// Names are not trimmed, so a space next to a comma stays part of the name and must
			// match an installed family name exactly in buildUI.
			while( ( line = br.readLine() ) != null ){
				// Each line is split at its first and last comma. "A,B,C" gives Japanese "A",
				// English "B" and PostScript "C", while "A,B,x,C" keeps "B,x" as the English name.
				// A line needs at least two commas. A line with fewer, blank lines included, is
				// skipped.
				if( line.indexOf( "," ) < 0 || line.indexOf( "," ) == line.lastIndexOf( "," ) ) {
					continue;
				}
				String fNameJP = line.substring( 0, line.indexOf( "," ) ); // ,が出てくるまで抜き出す
				String fNameEN = line.substring( line.indexOf( "," ) + 1, line.lastIndexOf( "," ) );
				String fNamePS = line.substring( line.lastIndexOf( "," ) + 1 );
				FontProperty fontProp = new FontProperty( fNameJP, fNameEN, fNamePS );

				// Entries keep the file's line order, and that order becomes the order of the font
				// list.
				fp.add( fontProp );
			}

		} catch( FileNotFoundException e ) {
			e.printStackTrace();
		} catch( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				if( br != null ) {
					br.close();
				}
				if( fr != null ) {
					fr.close();
				}
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 各GUI部品の構築を行う.
	 */
	protected void buildUI() {
		// Reads fp, which InitFgmFonts must already have filled, and creates every control. The
		// command bars must exist before the setBorderPainted calls at the end and before
		// setLayout.
		listener = new TextChooserActionListener( this ); // リスナー（このクラス）
		this.setPreferredSize( new Dimension( 480, 500 ) ); // Dialog全体のサイズ
		this.setMinimumSize( this.getPreferredSize() );

		// メニュー領域のGUI部品取得
		pnlMenu = getToolBar();

		// テキストエリアエリアのGUI部品取得
		pnlTextArea = getTextArea();

		// Each fp entry is kept when some installed family equals its Japanese or its English
		// name. All three of its names are then appended at the same index, and the inner loop
		// stops at the first match. List order follows fp, not the system's family order; entries
		// with no installed font are dropped, and a duplicate fp entry appears twice.
		GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// Font生成
		String[] fontfamily = genv.getAvailableFontFamilyNames();
		fontEnglishList = new ArrayList<String>();
		// Mac用追加。PSNameと英語・日本語の関連を保持する領域の確保
		for( int i = 0; i < fp.size(); i++ ) {
			for( int j = 0; j < fontfamily.length; j++ ) {
				if( fontfamily[j].equals( fp.get( i ).getFontName() ) || fontfamily[j].equals( fp.get( i ).getFontEnglishName() ) ) {
					fontList.add( fp.get( i ).getFontName() );
					// Mac用追加
					fontEnglishList.add( fp.get( i ).getFontEnglishName() );
					fontPSNameList.add( fp.get( i ).getFontPSName() );
					break;
				}
			}
		}

		// BAN_FONTSに存在するFontであれば、各フォント一覧から削除する。
		// 一覧は同じ添字で対応するため、同じ位置を揃えて削除する。
		for (String font : BAN_FONTS) {
			// The banned name is compared with the Japanese name, and only its first occurrence is
			// removed. The same index is removed from all three lists so they stay aligned.
			int banIndex = fontList.indexOf(font);
			if (banIndex >= 0) {
				fontList.remove(banIndex);
				fontEnglishList.remove(banIndex);
				fontPSNameList.remove(banIndex);
			}
		}
		// The JList gets a copy of fontList as an array, so later changes to fontList do not reach
		// the list shown.
		lstFont = new JList<String>( fontList.toArray( new String[0] ) );
		// 標準の太さにする
		lstFont.setFont( lstFont.getFont().deriveFont( Font.PLAIN ) );
		// フォント選択はシングルセレクトにする
		lstFont.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

		// The canvas default font name gets an upper-case first letter so that, for example,
		// "dialog" becomes "Dialog" and matches the "Dialog" entry. charAt(0) requires a non-empty
		// name.
		String family = canvas.getDefaultFont().getName();
		char[] fchead = { family.charAt( 0 ) };
		String fshead = new String( fchead );
		String ufamily = family;

		// 先頭が小文字なら大文字にする
		if( fshead.matches( "[a-z]" ) ) {
			fshead = fshead.toUpperCase();
			StringBuffer sb = new StringBuffer( family );
			sb.deleteCharAt( 0 );
			sb.insert( 0, fshead );
			ufamily = sb.toString();
		}

		// デフォルトのフォントを、JListで選択状態にする
		lstFont.setSelectedValue( ufamily, true );

		scrlFont = new JScrollPane();
		scrlFont.getViewport().setView( lstFont );

		// スピナー
		fontSizeSpinnerModel = new SpinnerNumberModel( Integer.valueOf( DEFAULT_FONT_SIZE ), // init
				null, // min
				null, // max
				Integer.valueOf( 1 ) );
		fontSizeSpinner = new JSpinner( fontSizeSpinnerModel ); // 生成
		fontSizeSpinner.setMinimumSize( new Dimension( 50, 30 ) );
		fontSizeSpinner.setPreferredSize( fontSizeSpinner.getMinimumSize() );
		// 標準の太さにする
		fontSizeSpinner.setFont( fontSizeSpinner.getFont().deriveFont( Font.PLAIN ) );

		// フォントサイズを変更するラベル
		final JLabel lblFontSize = new JLabel( "ポイント" );
		lblFontSize.setLayout( new GridLayout( 1, 1 ) );
		// 標準の太さにする
		lblFontSize.setFont( lblFontSize.getFont().deriveFont( Font.PLAIN ) );

		// フォントサイズ部
		pnlFontSize = new JPanel();
		pnlFontSize.add( fontSizeSpinner );
		pnlFontSize.add( lblFontSize );

		// コンボボックス
		// 文字の色
		this.cmbTextColor = new ColorComboBox( colorMap2.colors() );
		// 標準の太さにする
		this.cmbTextColor.setFont( cmbTextColor.getFont().deriveFont( Font.PLAIN ) );

		// 文字色を変更するラベル
		final JLabel lblTextColor = new JLabel( "文字色" );
		// A null family name gives the platform's default logical font at size 15.
		lblTextColor.setFont( new Font( null, Font.PLAIN, 15 ) );
		pnlTextColor = new JPanel();
		pnlTextColor.setLayout( new GridLayout( 2, 1 ) );
		pnlTextColor.add( lblTextColor );
		pnlTextColor.add( cmbTextColor );

		// 背景の色
		this.cmbBackColor = new ColorComboBox( colorMap.colors() );
		// 標準の太さにする
		this.cmbBackColor.setFont( cmbBackColor.getFont().deriveFont( Font.PLAIN ) );

		// 背景色を変更するラベル
		final JLabel lblBackColor = new JLabel( "背景色" );
		lblBackColor.setFont( new Font( null, Font.PLAIN, 15 ) );
		pnlBackColor = new JPanel();
		pnlBackColor.setLayout( new GridLayout( 2, 1 ) );
		pnlBackColor.add( lblBackColor );
		pnlBackColor.add( cmbBackColor );

		// サンプルラベル
		lblSample = new JLabel( "あいうえお 亜井宇江尾 ABCDEF abcdef", JLabel.CENTER );
		lblSample.setPreferredSize( new Dimension( 240, 50 ) );
		lblSample.setMinimumSize( lblSample.getPreferredSize() );
		lblSample.setBackground( Color.white );
		lblSample.setOpaque( true );
		lblSample.setFont( new Font( family, Font.PLAIN, 18 ) );
		lblSample.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );

		// ボタン
		tolbarCmd = getCommandBar();
		tolbarCmd2 = getCommandBar2();

		// ボタンはボーダー枠無し
		btnNew.setBorderPainted( false );
		btnSampleText.setBorderPainted( false );
		btnAdd.setBorderPainted( false );
		btnDelete.setBorderPainted( false );
		setLayout(); // 子パネルのレイアウト
	}

	/**
	 * Builds the formatting strip from five small FlowLayout panels, each followed by a separator.
	 * FlowLayout does not use the GridBagConstraints passed to add, so components are placed only
	 * in the order they are added.
	 */
	protected JPanel getToolBar() {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// プロパティ設定ボタンを格納する外枠
		JPanel panel = new JPanel();
		new Dimension( 20, 19 );

		// 太字/斜体を包むパネル
		JPanel pnlFace = new JPanel();
		// 太字トグルボタン
		tglBold = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/BoldSmall_1.png" ) );
		tglBold.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/BoldSmall_2.png" ) );
		tglBold.setToolTipText( "文字を太字で表示します。" );
		tglBold.setPreferredSize( new Dimension( 25, 27 ) );
		tglBold.setMinimumSize( tglBold.getPreferredSize() );
		// ボタンの枠はなくす
		tglBold.setBorderPainted( false );
		// 斜体トグルボタン
		tglItalic = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/ItalicSmall_1.png" ) );
		tglItalic.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/ItalicSmall_2.png" ) );
		tglItalic.setToolTipText( "文字を斜体で表示します。" );
		tglItalic.setPreferredSize( new Dimension( 25, 27 ) );
		tglItalic.setMinimumSize( tglItalic.getPreferredSize() );
		// ボタンの枠はなくす
		tglItalic.setBorderPainted( false );
		// ここではグループ制御はしない
		// パネルにボタンを追加
		pnlFace.add( tglBold, constraints );
		pnlFace.add( tglItalic, constraints );
		pnlFace.setOpaque( false );

		// 横書き縦書きトグルボタンを包むパネル
		JPanel pnlRun = new JPanel();
		// 横書き
		tglRunHorizontal = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Yokogaki_1.png" ) );
		tglRunHorizontal.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Yokogaki_2.png" ) );
		tglRunHorizontal.setToolTipText( "横書きで表示します。" );
		tglRunHorizontal.setPreferredSize( new Dimension( 25, 27 ) );
		tglRunHorizontal.setMinimumSize( tglRunHorizontal.getPreferredSize() );
		// ボタンの枠はなくす
		tglRunHorizontal.setBorderPainted( false );
		// 縦書き
		tglRunVertical = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Tategaki_1.png" ) );
		tglRunVertical.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Tategaki_2.png" ) );
		tglRunVertical.setToolTipText( "縦書きで表示します。" );
		tglRunVertical.setPreferredSize( new Dimension( 25, 27 ) );
		tglRunVertical.setMinimumSize( tglRunHorizontal.getPreferredSize() );
		// ボタンの枠はなくす
		tglRunVertical.setBorderPainted( false );
		// パネルにボタンを追加
		pnlRun.add( tglRunHorizontal, constraints );
		pnlRun.add( tglRunVertical, constraints );
		pnlRun.setOpaque( false );

		// グループに追加
		ButtonGroup grpRun = new ButtonGroup();
		grpRun.add( tglRunHorizontal );
		grpRun.add( tglRunVertical );

		// 通常/住所/名前トグルボタンを包むパネル
		JPanel pnlWriteMode = new JPanel();
		// 通常のバランスで表示
		tglWriteNormal = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/NormalSmall_1.png" ) );
		tglWriteNormal.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/NormalSmall_2.png" ) );
		tglWriteNormal.setToolTipText( "通常のバランスで表示します。" );
		tglWriteNormal.setPreferredSize( new Dimension( 35, 27 ) );
		tglWriteNormal.setMinimumSize( tglWriteNormal.getPreferredSize() );
		// ボタンの枠はなくす
		tglWriteNormal.setBorderPainted( false );
		// 住所表示に最適なバランスで表示
		tglWriteAddress = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Adress_1.png" ) );
		tglWriteAddress.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Adress_2.png" ) );
		tglWriteAddress.setToolTipText( "住所表示に最適なバランスで表示します。" );
		tglWriteAddress.setPreferredSize( new Dimension( 35, 27 ) );
		tglWriteAddress.setMinimumSize( tglWriteNormal.getPreferredSize() );
		// ボタンの枠はなくす
		tglWriteAddress.setBorderPainted( false );
		// 氏名表示に最適なバランスで表示
		tglWriteName = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Name_1.png" ) );
		tglWriteName.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Name_2.png" ) );
		tglWriteName.setToolTipText( "氏名表示に最適なバランスで表示します。" );
		tglWriteName.setPreferredSize( new Dimension( 35, 27 ) );
		tglWriteName.setMinimumSize( tglWriteNormal.getPreferredSize() );
		// ボタンの枠はなくす
		tglWriteName.setBorderPainted( false );
		// パネルにボタンを追加
		pnlWriteMode.add( tglWriteNormal );
		pnlWriteMode.add( tglWriteAddress );
		pnlWriteMode.add( tglWriteName );
		pnlWriteMode.setOpaque( false );

		// グループに追加
		ButtonGroup grpWriteMode = new ButtonGroup();
		grpWriteMode.add( tglWriteNormal );
		grpWriteMode.add( tglWriteAddress );
		grpWriteMode.add( tglWriteName );

		// 左・中央・右寄せを包むパネル
		JPanel pnlAlign = new JPanel();
		// テキストの左寄せトグルボタン
		tglAlignLeft = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Leftyose_1.png" ) );
		tglAlignLeft.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Leftyose_2.png" ) );
		tglAlignLeft.setToolTipText( "文章を左または上寄せにします。" );
		tglAlignLeft.setPreferredSize( new Dimension( 25, 27 ) );
		tglAlignLeft.setMinimumSize( tglAlignLeft.getPreferredSize() );
		// ボタンの枠はなくす
		tglAlignLeft.setBorderPainted( false );
		// テキストの中央寄せトグルボタン
		tglAlignCenter = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Centeryose_1.png" ) );
		tglAlignCenter.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Centeryose_2.png" ) );
		tglAlignCenter.setToolTipText( "文章を中央揃えにします。" );
		tglAlignCenter.setPreferredSize( new Dimension( 25, 27 ) );
		tglAlignCenter.setMinimumSize( tglAlignCenter.getPreferredSize() );
		// ボタンの枠はなくす
		tglAlignCenter.setBorderPainted( false );
		// テキストの右寄せトグルボタン
		tglAlignRight = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Rightyose_1.png" ) );
		tglAlignRight.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Rightyose_2.png" ) );
		tglAlignRight.setToolTipText( "文章を右または下寄せにします。" );
		tglAlignRight.setPreferredSize( new Dimension( 25, 27 ) );
		tglAlignRight.setMinimumSize( tglAlignRight.getPreferredSize() );
		// ボタンの枠はなくす
		tglAlignRight.setBorderPainted( false );
		// 均等割付のトグルボタン
		tglEqualSpace = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/Kintou_1.png" ) );
		tglEqualSpace.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/Kintou_2.png" ) );
		tglEqualSpace.setToolTipText( "文章を均等割り付けします。" );
		tglEqualSpace.setPreferredSize( new Dimension( 25, 27 ) );
		tglEqualSpace.setMinimumSize( tglEqualSpace.getPreferredSize() );
		// ボタンの枠はなくす
		tglEqualSpace.setBorderPainted( false );
		// パネルにボタンを追加
		pnlAlign.add( tglAlignLeft );
		pnlAlign.add( tglAlignCenter );
		pnlAlign.add( tglAlignRight );
		pnlAlign.add( tglEqualSpace );
		pnlAlign.setOpaque( false );

		// グループに追加
		ButtonGroup grpAlign = new ButtonGroup();
		grpAlign.add( tglAlignLeft );
		grpAlign.add( tglAlignCenter );
		grpAlign.add( tglAlignRight );
		grpAlign.add( tglEqualSpace );

		// 数字を漢字に変換ボタンを包むパネル
		JPanel pnlConvert = new JPanel();
		// 数字を漢字に変換ボタン
		tglConvertKanji = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/sujikan_1.png" ) );
		tglConvertKanji.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/sujikan_2.png" ) );
		tglConvertKanji.setToolTipText( "数字を漢数字にします。" );
		tglConvertKanji.setPreferredSize( new Dimension( 35, 27 ) );
		tglConvertKanji.setMinimumSize( tglConvertKanji.getPreferredSize() );
		// ボタンの枠はなくす
		tglConvertKanji.setBorderPainted( false );
		// 半角/全角切り替えボタン
		tglConvertZenkaku = new JToggleButton( ResourceLoader.getIcon( "/resources/chooser/zenhan_1.png" ) );
		// The pressed icon set here is replaced in getProperty: it is set again when vertical
		// writing is on and set to null otherwise.
		tglConvertZenkaku.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/zenhan_2.png" ) );
		tglConvertZenkaku.setSelectedIcon( ResourceLoader.getIcon( "/resources/chooser/zenhan_2.png" ) );
		tglConvertZenkaku.setToolTipText( "半角と全角を切り替えます。" );
		tglConvertZenkaku.setPreferredSize( new Dimension( 35, 27 ) );
		tglConvertZenkaku.setMinimumSize( tglConvertZenkaku.getPreferredSize() );
		// ボタンの枠はなくす
		tglConvertZenkaku.setBorderPainted( false );
		// パネルにボタンを追加
		pnlConvert.add( tglConvertKanji );
		pnlConvert.add( tglConvertZenkaku );
		pnlConvert.setOpaque( false );

		// 間の仕切りを表すセパレータ①
		JSeparator frame = new JSeparator( JSeparator.VERTICAL );
		frame.setPreferredSize( new Dimension( 6, 30 ) );
		frame.setVisible( true );
		frame.setForeground( Color.white );
		frame.setBackground( Color.white );

		// 間の仕切りを表すセパレータ②
		JSeparator frame2 = new JSeparator( JSeparator.VERTICAL );
		frame2.setPreferredSize( new Dimension( 6, 30 ) );
		frame2.setVisible( true );
		frame2.setForeground( Color.white );
		frame2.setBackground( Color.white );

		// 間の仕切りを表すセパレータ③
		JSeparator frame3 = new JSeparator( JSeparator.VERTICAL );
		frame3.setPreferredSize( new Dimension( 6, 30 ) );
		frame3.setVisible( true );
		frame3.setForeground( Color.white );
		frame3.setBackground( Color.white );

		// 間の仕切りを表すセパレータ④
		JSeparator frame4 = new JSeparator( JSeparator.VERTICAL );
		frame4.setPreferredSize( new Dimension( 6, 30 ) );
		frame4.setVisible( true );
		frame4.setForeground( Color.white );
		frame4.setBackground( Color.white );

		// プロパティ設定ボタンを格納する外枠に、各要素を配置
		panel.add( pnlFace, constraints );
		pnlFace.add( frame ); // 太字/斜体とのセパレータ

		panel.add( pnlRun, constraints );
		pnlRun.add( frame2 ); // 横書き/縦書きとのセパレータ

		panel.add( pnlAlign );
		pnlAlign.add( frame3 ); // 配置とのセパレータ

		panel.add( pnlWriteMode, constraints );
		pnlWriteMode.add( frame4 ); // 文字列バランスとのセパレータ

		panel.add( pnlConvert );

		// 外枠のプロパティ設定
		panel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );
		// The layout is replaced after the children are added; FlowLayout still places them in
		// insertion order, with no gaps and aligned left.
		panel.setLayout( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		panel.setBackground( FgColor.gray );

		return panel;
	}

	// テキストエリア部分
	protected JPanel getTextArea() {
		/* 文字数制限 */
		txtText = new FgjLimitedTextArea( textLimit );
		txtText.setLineWrap( true );
		txtText.setRows( 15 );

		JScrollPane scroll = new JScrollPane();
		scroll.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		scroll.setBackground( java.awt.Color.red );

		scrlText = new JScrollPane( txtText );
		scrlText.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		scrlText.setPreferredSize( new Dimension( 340, 100 ) );
		scrlText.invalidate();

		JPanel panel = new JPanel();
		panel.setLayout( new BorderLayout() );
		panel.setBorder( BorderFactory.createEmptyBorder() );
		panel.add( scrlText, BorderLayout.CENTER );

		return panel;
	}

	// 新規作成ボタンと例文ボタンを配置するパネル
	protected JPanel getCommandBar() {
		// The FlowLayout set first is at once replaced by a GridBagLayout. btnNew has weight 0 and
		// a 3-pixel right inset, while btnSampleText has weightx 1 and takes the extra width, so
		// both buttons stay packed at the left.
		JPanel tolbarCmd = new JPanel();
		FlowLayout layout = new FlowLayout( FlowLayout.LEFT, 0, 0 );
		tolbarCmd.setLayout( layout );

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		tolbarCmd.setLayout( gridbag );

		Dimension buttonsize = new Dimension( 62, 27 );

		// 文書を新しくつくるボタン
		btnNew = new JButton();
		btnNew.setIcon( ResourceLoader.getIcon( "/resources/chooser/Newstr_1.png" ) );
		btnNew.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/Newstr_2.png" ) );
		btnNew.setDisabledIcon( ResourceLoader.getIcon( "/resources/chooser/Newstr_3.png" ) );
		btnNew.setToolTipText( "文章を新しく作成します。" );
		btnNew.setPreferredSize( new Dimension( 75, 27 ) );
		btnNew.setMinimumSize( btnNew.getPreferredSize() );
		btnNew.setBorderPainted( true );
		btnNew.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );

		// 例文ボタン
		btnSampleText = new JButton();
		btnSampleText.setIcon( ResourceLoader.getIcon( "/resources/chooser/samplestr_1.png" ) );
		btnSampleText.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/samplestr_2.png" ) );
		btnSampleText.setDisabledIcon( ResourceLoader.getIcon( "/resources/chooser/samplestr_4.png" ) );
		btnSampleText.setToolTipText( "例文リストから例文を選択します。" );
		btnSampleText.setPreferredSize( new Dimension( 75, 27 ) );
		btnSampleText.setMinimumSize( btnSampleText.getPreferredSize() );
		btnSampleText.setBorderPainted( true );
		btnSampleText.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0; // 最上位
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 0, 0, 0, 3 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( btnNew, constraints );
		tolbarCmd.add( btnNew );

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0; // 最上位
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( btnSampleText, constraints );
		tolbarCmd.add( btnSampleText );

		return tolbarCmd;
	}

	// プレビューエリアに追加ボタンとエリアから削除ボタンを配置するパネル
	protected JPanel getCommandBar2() {
		// Same arrangement as getCommandBar, for btnAdd and btnDelete.
		JPanel tolbarCmd = new JPanel();
		FlowLayout layout = new FlowLayout( FlowLayout.LEFT, 0, 0 );
		tolbarCmd.setLayout( layout );

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		tolbarCmd.setLayout( gridbag );

		Dimension buttonsize = new Dimension( 62, 27 );

		// プレビューエリアに追加ボタン
		btnAdd = new JButton();
		btnAdd.setIcon( ResourceLoader.getIcon( "/resources/chooser/areaadd_1.png" ) );
		btnAdd.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/areaadd_2.png" ) );
		btnAdd.setDisabledIcon( ResourceLoader.getIcon( "/resources/chooser/areaadd_4.png" ) );
		btnAdd.setToolTipText( "編集中の文章をプレビューエリアに追加します。" );
		btnAdd.setPreferredSize( new Dimension( 75, 27 ) );
		btnAdd.setMinimumSize( btnAdd.getPreferredSize() );
		btnAdd.setBorderPainted( true );
		btnAdd.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );

		// プレビューエリアから削除ボタン
		btnDelete = new JButton();
		btnDelete.setIcon( ResourceLoader.getIcon( "/resources/chooser/areadel_1.png" ) );
		btnDelete.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/areadel_2.png" ) );
		btnDelete.setDisabledIcon( ResourceLoader.getIcon( "/resources/chooser/areadel_4.png" ) );
		btnDelete.setToolTipText( "プレビューエリアで選択中の領域をプレビューエリアから削除します。" );
		btnDelete.setPreferredSize( new Dimension( 75, 27 ) );
		btnDelete.setMinimumSize( btnDelete.getPreferredSize() );
		btnDelete.setBorderPainted( true );
		btnDelete.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, Color.lightGray ) );

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0; // 最上位
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 0, 0, 0, 3 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( btnAdd, constraints );
		tolbarCmd.add( btnAdd );

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0; // 最上位
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0.0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( btnDelete, constraints );
		tolbarCmd.add( btnDelete );

		return tolbarCmd;
	}

	/**
	 * This no-argument method differs from Container.setLayout(LayoutManager), which it calls on
	 * the next line. Outer grid rows: 0 title, 1 command buttons, 2 subtitle, 3 formatting strip,
	 * 4 text area, 5 font and size labels, then the font list beside the size and colour panels,
	 * then the sample. One constraints object is reused, so any field not reset keeps its last
	 * value.
	 */
	protected void setLayout() {
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		this.setLayout( gridbag );

		// タイトル
		title = createJLabelTitle( "文字を入力する" );
		title.setFont( new Font( null, Font.BOLD, super.getTitleFontSize() ) );
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 5, 0, 5 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		super.setTitleDimSize( title );
		gridbag.setConstraints( title, constraints );
		this.add( title );
		title.setBorder( new MatteBorder( 0, 0, 1, 0, java.awt.Color.gray ) );

		// pnlCardView uses the same GridBagLayout object as the outer panel; the layout keys its
		// constraints by component.
		JPanel pnlCardView = new JPanel();
		pnlCardView.setLayout( gridbag );

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		tolbarCmd.setOpaque( false );
		gridbag.setConstraints( tolbarCmd, constraints );
		pnlCardView.add( tolbarCmd );

		constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.gridy = 0;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 10, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		tolbarCmd2.setOpaque( false );
		gridbag.setConstraints( tolbarCmd2, constraints );
		pnlCardView.add( tolbarCmd2 );

		// CardPanel上のボタンの背景
		JLabel commandBarBgImg = new JLabel( ResourceLoader.getIcon( "/resources/chooser/address/ButtonBg.png" ) );
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		gridbag.setConstraints( commandBarBgImg, constraints );
		pnlCardView.add( commandBarBgImg );

		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.insets = new Insets( 2, 4, 2, 3 );
		constraints.anchor = GridBagConstraints.CENTER;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		gridbag.setConstraints( pnlCardView, constraints );

		this.add( pnlCardView );

		// サブタイトル
		subTitle = new JLabel( "文字編集" );
		// フォントサイズは 15
		subTitle.setFont( new Font( null, Font.PLAIN, 15 ) );
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( subTitle, constraints );
		this.subTitle.setHorizontalAlignment( JLabel.LEFT );
		this.subTitle.setVerticalAlignment( JLabel.BOTTOM );
		subTitle.setBorder( new EmptyBorder( 3, 4, 0, 0 ) );
		this.add( subTitle );

		constraints.gridx = 0;
		constraints.gridy = 3;
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the strip spans the rest of the
		// row. weightx 1 and fill BOTH carry over from the subtitle settings.
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		constraints.weighty = 0; // 高さ固定
		constraints.insets = new Insets( 0, 4, 0, 4 );
		constraints.anchor = GridBagConstraints.SOUTH;
		gridbag.setConstraints( pnlMenu, constraints );
		this.add( pnlMenu );

		constraints.gridx = 0;
		constraints.gridy = 4;
		constraints.gridwidth = 0;
		constraints.gridheight = 1;
		// Editorエリアの高さ設定
		constraints.weighty = 0.5;
		constraints.insets = new Insets( 0, 4, 10, 4 );
		constraints.fill = GridBagConstraints.BOTH;
		constraints.anchor = GridBagConstraints.CENTER;
		gridbag.setConstraints( pnlTextArea, constraints );
		this.add( pnlTextArea );

		// フォントと文字サイズのラベル

		fontTitle = new JLabel( "フォント" );
		// 太字を消す
		fontTitle.setFont( new Font( null, Font.PLAIN, 15 ) );
		constraints.gridx = 0;
		constraints.gridy = 5;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		// The weights 0.67 and 0.33 split extra width about two to one between the font column and
		// the size and colour column.
		constraints.weightx = 0.67; // 横長さ調整 2/3
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( fontTitle, constraints );
		this.fontTitle.setHorizontalAlignment( JLabel.LEFT );
		this.fontTitle.setVerticalAlignment( JLabel.BOTTOM );
		fontTitle.setBorder( new EmptyBorder( 3, 4, 0, 0 ) );
		this.add( fontTitle );

		textTitle = new JLabel( "文字サイズ" );
		// 太字を消す
		textTitle.setFont( new Font( null, Font.PLAIN, 15 ) );
		constraints.gridx = 1;
		constraints.gridy = 5;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.weightx = 0.33; // 横長さ調整 1/3
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 0, 0 );
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( textTitle, constraints );
		this.textTitle.setHorizontalAlignment( JLabel.LEFT );
		this.textTitle.setVerticalAlignment( JLabel.BOTTOM );
		textTitle.setBorder( new EmptyBorder( 3, 4, 0, 0 ) );
		this.add( textTitle );

		// The font list spans three rows in column 0. The next three panels use a fixed gridx of 1
		// with gridy RELATIVE, so each goes below the lowest component already in column 1 and
		// fills the three rows beside the list.
		constraints.gridx = 0;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 3;
		constraints.weightx = 0.67;// 横長さ調整 2/3
		constraints.weighty = 0.2;
		constraints.insets = new Insets( 0, 4, 0, 4 );
		constraints.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints( scrlFont, constraints );
		this.add( scrlFont );

		// フォントサイズ部
		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 0, 4, 4 );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		gridbag.setConstraints( pnlFontSize, constraints );
		this.add( pnlFontSize );

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 5, 4, 4 );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;

		gridbag.setConstraints( pnlTextColor, constraints );
		this.add( pnlTextColor );

		constraints.gridx = 1;
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = 1;
		constraints.gridheight = 1;
		constraints.weightx = 0.33;
		constraints.weighty = 0;
		constraints.insets = new Insets( 0, 5, 4, 4 );
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;

		gridbag.setConstraints( pnlBackColor, constraints );
		this.add( pnlBackColor );

		// サンプル表示パネル
		constraints.gridx = 0;
		// With gridy RELATIVE in column 0, the sample goes below the font list. gridwidth RELATIVE
		// makes it next-to-last in its row.
		constraints.gridy = GridBagConstraints.RELATIVE;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.gridheight = 1;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.insets = new Insets( 10, 4, 5, 4 );

		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		gridbag.setConstraints( lblSample, constraints );
		this.add( lblSample );
	}

	/**
	 * Resets every control to its default: not bold, horizontal, normal balance, left aligned, no
	 * conversion, empty text, first text colour and last background colour. Listeners are off
	 * during the reset, so no command reaches the canvas.
	 */
	protected void initializeParams() {
		setListenerEnabled( false );

		tglBold.setSelected( false );
		tglItalic.setSelected( false );
		tglRunHorizontal.setSelected( true );
		tglRunVertical.setSelected( false );
		tglWriteNormal.setSelected( true );
		tglWriteAddress.setSelected( false );
		tglWriteName.setSelected( false );
		tglAlignLeft.setSelected( true );
		tglAlignCenter.setSelected( false );
		tglAlignRight.setSelected( false );
		tglEqualSpace.setSelected( false );
		tglConvertKanji.setSelected( false );
		tglConvertZenkaku.setSelected( false );
		// A null argument clears the text area.
		txtText.setText( null );
		// If the default font family is not among the shown names, the selection does not change
		// to it, and the scroll step is skipped.
		lstFont.setSelectedValue( FigureText.defaultFont.getFamily(), true );
		if( this.lstFont.getSelectedIndex() >= 0 ) {
			this.lstFont.scrollRectToVisible( this.lstFont.getCellBounds( this.lstFont
					.getSelectedIndex(), this.lstFont.getSelectedIndex() ) );
		}
		cmbTextColor.setSelectedIndex( 0 );
		cmbBackColor.setSelectedIndex( cmbBackColor.getItemCount() - 1 );
		setListenerEnabled( true );
	}

	/**
	 * Copies a FigureText's font, layout modes, text and colours into the controls. It leaves
	 * listener handling to the caller, as setFigure does.
	 */
	public void setParams( IFigure fig ) {

		if( fig == null || !( fig instanceof FigureText ) ) {
			return;
		}

		FigureText ft = (FigureText)fig;
		FigureTextInner prop = (FigureTextInner)ft.getProperty();

		tglBold.setSelected( ft.getFont().isBold() );
		tglItalic.setSelected( ft.getFont().isItalic() );
		// Inside a ButtonGroup, setSelected(false) does not clear a selected button; only a true
		// call moves the selection. A mode string that matches none of the options therefore
		// leaves the earlier choice in place.
		tglRunHorizontal.setSelected( "horizontal".equals( prop.getWriteMode() ) );
		tglRunVertical.setSelected( "vertical".equals( prop.getWriteMode() ) );
		tglWriteNormal.setSelected( "normal".equals( prop.getBalanceMode() ) );
		tglWriteAddress.setSelected( "address".equals( prop.getBalanceMode() ) );
		tglWriteName.setSelected( "name".equals( prop.getBalanceMode() ) );
		tglAlignLeft.setSelected( "left".equals( prop.getAlign() ) );
		tglAlignCenter.setSelected( "center".equals( prop.getAlign() ) );
		tglAlignRight.setSelected( "right".equals( prop.getAlign() ) );
		tglConvertKanji.setSelected( prop.getConvertKanji() );
		tglConvertZenkaku.setSelected( prop.getConvertZenkaku() );
		// This runs after the alignment buttons, so even "letter" takes the shared group's
		// selection even when align is also "left".
		tglEqualSpace.setSelected( "letter".equals( prop.getEven() ) );
		txtText.setText( ft.getText() );

		// For each index the figure's font name is compared with the PostScript name, then the
		// English name, then the Japanese name, and the first matching index wins. A font named
		// "HiraKakuPro-W6" matches its own entry by PostScript name. A font named with the shared
		// English name "Hiragino Kaku Gothic Pro" stops at the earlier W3 entry. With no match,
		// fontName stays null.
		String fontName = null;
		for( int i = 0; i < fontPSNameList.size(); i++ ) {
			if( fontPSNameList.get( i ).equals( ft.getFont().getFontName() ) ) {
				fontName = fontList.get( i );
				break;
			} else if( fontEnglishList.get( i ).equals( ft.getFont().getFontName() ) ) {
				fontName = fontList.get( i );
				break;
			}
			else if( fontList.get( i ).equals( ft.getFont().getFontName() ) ) {
				fontName = fontList.get( i );
				break;
			}
		}
		lstFont.setSelectedValue( fontName, true );

		if( this.lstFont.getSelectedIndex() >= 0 ) {
			this.lstFont.scrollRectToVisible( this.lstFont.getCellBounds( this.lstFont.getSelectedIndex(), this.lstFont.getSelectedIndex() ) );
		}

		int fontsize = ft.getFont().getSize();

		// Listeners are off here, so the value is not clamped; a figure size outside 6 to 800 is
		// shown unchanged.
		fontSizeSpinner.setValue( fontsize );

		// 文字色
		Iterator textColorIterator = colorMap2.colors().iterator();
		while( textColorIterator.hasNext() ) {
			Color color = (Color)textColorIterator.next();
			if( color.equals( ft.getTextColor() ) ) {
				cmbTextColor.setSelectedItem( color );
			}
		}

		// 背景色
		Iterator backColorIterator = colorMap.colors().iterator();
		while( backColorIterator.hasNext() ) {
			Color color = (Color)backColorIterator.next();

			if( color.equals( ft.getFillColor() ) ) {
				cmbBackColor.setSelectedItem( color );
			}
		}

		updateSample();
	}

	/**
	 * Each true call must pair with a false call. Calling true twice registers the listener twice
	 * on each control, and each event is then delivered twice. The document listeners attach to
	 * the document the text area holds at that moment.
	 */
	public void setListenerEnabled( boolean isEnabled ) {
		if( isEnabled ) {
			tglBold.addItemListener( listener );
			tglItalic.addItemListener( listener );
			tglRunHorizontal.addItemListener( listener );
			tglRunVertical.addItemListener( listener );
			tglWriteNormal.addItemListener( listener );
			tglWriteAddress.addItemListener( listener );
			tglWriteName.addItemListener( listener );
			tglAlignLeft.addItemListener( listener );
			tglAlignCenter.addItemListener( listener );
			tglAlignRight.addItemListener( listener );
			tglConvertKanji.addItemListener( listener );
			tglConvertZenkaku.addItemListener( listener );
			tglEqualSpace.addItemListener( listener );
			txtText.getDocument().addDocumentListener( listener );
			txtText.getDocument().addUndoableEditListener( listener );
			txtText.addKeyListener( listener );
			lstFont.addListSelectionListener( listener );
			fontSizeSpinner.addChangeListener( listener );
			cmbTextColor.addItemListener( listener );
			cmbBackColor.addItemListener( listener );
			btnNew.addActionListener( listener );
			btnSampleText.addActionListener( listener );
			btnAdd.addActionListener( listener );
			btnDelete.addActionListener( listener );
		}
		else {
			tglBold.removeItemListener( listener );
			tglItalic.removeItemListener( listener );
			tglRunHorizontal.removeItemListener( listener );
			tglRunVertical.removeItemListener( listener );
			tglWriteNormal.removeItemListener( listener );
			tglWriteAddress.removeItemListener( listener );
			tglWriteName.removeItemListener( listener );
			tglAlignLeft.removeItemListener( listener );
			tglAlignCenter.removeItemListener( listener );
			tglAlignRight.removeItemListener( listener );
			tglConvertKanji.removeItemListener( listener );
			tglConvertZenkaku.removeItemListener( listener );
			tglEqualSpace.removeItemListener( listener );
			txtText.getDocument().removeDocumentListener( listener );
			txtText.getDocument().removeUndoableEditListener( listener );
			txtText.removeKeyListener( listener );
			lstFont.removeListSelectionListener( listener );
			fontSizeSpinner.removeChangeListener( listener );
			cmbTextColor.removeItemListener( listener );
			cmbBackColor.removeItemListener( listener );
			btnNew.removeActionListener( listener );
			btnSampleText.removeActionListener( listener );
			btnAdd.removeActionListener( listener );
			btnDelete.removeActionListener( listener );
		}
	}

	/**
	 * Overrides the component's setEnabled without calling the superclass method. It changes the
	 * editing controls and btnDelete, but not btnNew, btnSampleText or btnAdd.
	 */
	@Override
	public void setEnabled( boolean isEnable ) {
		tglBold.setEnabled( isEnable );
		tglItalic.setEnabled( isEnable );
		tglRunHorizontal.setEnabled( isEnable );
		tglRunVertical.setEnabled( isEnable );
		tglWriteNormal.setEnabled( isEnable );
		tglWriteAddress.setEnabled( isEnable );
		tglWriteName.setEnabled( isEnable );
		tglAlignLeft.setEnabled( isEnable );
		tglAlignCenter.setEnabled( isEnable );
		tglAlignRight.setEnabled( isEnable );
		tglConvertKanji.setEnabled( isEnable );
		tglConvertZenkaku.setEnabled( isEnable );
		tglEqualSpace.setEnabled( isEnable );
		txtText.setEnabled( isEnable );
		lstFont.setEnabled( isEnable );
		fontSizeSpinner.setEnabled( isEnable );
		cmbTextColor.setEnabled( isEnable );
		cmbBackColor.setEnabled( isEnable );
		btnDelete.setEnabled( isEnable );
	}

	/***
	 * フォントサイズフィールドを指定された状態にする.
	 * 
	 * @param isEnable
	 *            true:有効にする / false:無効にする
	 */
	public void setFontSizeEnabled( boolean isEnable ) {
		fontSizeSpinner.setEnabled( isEnable );
	}

	/**
	 * テキストボックス図形を入力する.
	 * 
	 * @param fig
	 *            図形(FigureText)
	 */
	public void setFigureTextBox( FigureText fig ) {
		// Listeners are not switched off here, unlike in setFigure, so these writes reach the
		// registered listener.
		cmbTextColor.setSelectedItem( fig.getDrawColor() );
		txtText.setText( fig.getText() );
		lblSample.setForeground( (Color)cmbTextColor.getSelectedItem() );

	}

	/**
	 * Copies the selected colours, font and style onto the sample label. The transparent
	 * background is shown as white; getRGB includes alpha, so only a colour with the same alpha
	 * and RGB as FgColor.transparent counts as transparent.
	 */
	protected void updateSample() {
		Color back = (Color)cmbBackColor.getSelectedItem();
		if (back.getRGB() == FgColor.transparent.getRGB()) {
			lblSample.setBackground(Color.white);
		} else {
			lblSample.setBackground( (Color)cmbBackColor.getSelectedItem() );
		}
		lblSample.setForeground( (Color)cmbTextColor.getSelectedItem() );

		Font font = lblSample.getFont();
		String family = ""; // Mac対応による文字属性
		family = getSelectedFontPSName();
		// Font.BOLD is 1 and Font.ITALIC is 2, so with both toggles on the style is 3.
		int style = Font.PLAIN;
		if( tglBold.isSelected() ) {
			style |= Font.BOLD;
		}
		if( tglItalic.isSelected() ) {
			style |= Font.ITALIC;
		}
		lblSample.setFont( new Font( family, style, font.getSize() ) );
	}

	/**
	 * Deselects everything on the canvas, resets the controls, clears the figure binding with
	 * setFigure(null), then enables the controls. setFigure(null) also discards the undo history;
	 * setParams does nothing for null.
	 */
	public void refresh() {
		SelectAll cmd = new SelectAll( canvas, false, "SelectAll" );
		cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "SelectAll" ) );

		initializeParams();
		setFigure( null );
		setEnabled( true );
		updateSample();
	}

	/**
	 * Every item event refreshes the sample. A background colour change is sent as ChangeFillColor
	 * whether or not a text figure is bound. The other listed sources resend all properties only
	 * when a FigureText is bound. One click in a button group usually raises one event for the
	 * button losing selection and one for the button gaining it, so the edit can run twice; the
	 * last run matches the final state.
	 */
	public void itemStateChanged( ItemEvent e ) {
		updateSample();
		if( e.getSource().equals( cmbBackColor ) ) {
			ChangeFillColor changeFillColor = new ChangeFillColor( canvas, (Color)cmbBackColor.getSelectedItem(), "ChangeFillColor" );
			changeFillColor.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "ChangeFillColor" ) );
		}

		if( e.getSource().equals( tglBold ) || e.getSource().equals( tglItalic ) || e.getSource().equals( cmbTextColor ) || e.getSource().equals( tglRunHorizontal ) || e.getSource().equals( tglRunVertical ) || e.getSource().equals( tglWriteNormal ) || e.getSource().equals( tglWriteAddress ) || e.getSource().equals( tglWriteName ) || e.getSource().equals( tglAlignLeft ) || e.getSource().equals( tglAlignCenter ) || e.getSource().equals( tglAlignRight ) || e.getSource().equals( tglEqualSpace ) || e.getSource().equals( tglConvertKanji ) || e.getSource().equals( tglConvertZenkaku ) ) {

			if( figure != null && figure instanceof FigureText ) {
				FigureTextInner prop = getProperty( null );
				EditFigureInner cmd = new EditFigureInner( canvas, prop, "EditFigureInner" );
				cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "EditFigureInner" ) );
			}
		}
		// Runs for every item event, including those that send no command.
		notifyObservers();
	}

	/**
	 * Events are ignored while the selection is still adjusting. The font is rebuilt from the
	 * selected PostScript name with the style and size of the current properties, then sent to the
	 * canvas.
	 */
	public void valueChanged( ListSelectionEvent e ) {
		if( !e.getValueIsAdjusting() ) {
			updateSample();
			if( e.getSource().equals( lstFont ) ) {
				if( e.getSource().equals( lstFont ) ) {
					if( figure != null && figure instanceof FigureText ) {
						FigureTextInner prop = getProperty( null );
						// スタイルとサイズを引き継いで、選択されたフォントで再生成する
						Font font = prop.getFont();
						int size = font.getSize();
						int style = font.getStyle();
						// Mac対応による文字属性の切り替え
						// As in getProperty, the family is the PostScript name at the selected
						// list index.
						String family = getSelectedFontPSName();
						prop.setFont( new Font( family, style, size ) );
						EditFigureInner cmd = new EditFigureInner( canvas, prop, "EditFigureInner" );
						cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "EditFigureInner" ) );
					}
					notifyObservers();
				}
			}
		}
	}

	/**
	 * The four button checks are independent, and notifyObservers runs afterwards for any action.
	 */
	public void actionPerformed( ActionEvent e ) {
		if( e.getSource().equals( btnNew ) ) {
			refresh();
			// refresh calls setEnabled(true), which enables btnDelete, so the button is disabled
			// again here after the reset.
			btnDelete.setEnabled( false );
		}
		if( e.getSource().equals( btnAdd ) ) {
			Color backColor = (Color)cmbBackColor.getSelectedItem();
			// The new figure takes the current control settings plus the selected background
			// colour. The layer's selection is cleared first.
			FigureTextInner prop = getProperty( null );
			canvas.getSelectedLayer().setSelectAll( false );
			CreateFigureText cmd = new CreateFigureText( canvas, "CreateFigureText", null, null, backColor, null, prop, true );
			cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "CreateFigureText" ) );
		}
		if( e.getSource().equals( btnDelete ) ) {
			// The two menu items are disabled before the selected figures are deleted.
			this.main.macMenu.setEnableItem( "edit_item3", false );
			this.main.macMenu.setEnableItem( "edit_item4", false );
			Delete del = new Delete( canvas, "Delete" );
			del.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "Delete" ) );
		}
		if( e.getSource().equals( btnSampleText ) ) {
			// The controls are enabled before the dialog opens. A non-null result replaces the
			// text while listeners are registered.
			this.setEnabled( true );
			String str = dlgSampleText.show( main );
			if( str != null ) {
				txtText.setText( str );
			}
		}
		notifyObservers();
	}

	/**
	 * Reads the whole document text and sends it with the current settings through
	 * EditFigureInnerUndounable, only when a FigureText is bound. The range 0 to getLength always
	 * lies inside the document.
	 */
	public void documentEvent( DocumentEvent e ) {
		try {
			Document doc = e.getDocument();
			String string = doc.getText( 0, doc.getLength() );
			if( figure != null && figure instanceof FigureText ) {
				FigureTextInner prop = getProperty( string );
				EditFigureInnerUndounable cmd = new EditFigureInnerUndounable( canvas, prop, "EditFigureInner" );
				cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "EditFigureInner" ) );
			}
		} catch( BadLocationException e1 ) {
			e1.printStackTrace();
		}
		notifyObservers();
	}

	/**
	 * The PostScript name of the font selected in the list; with no selection (the default font is
	 * not in the list) the default font's name.
	 */
	private String getSelectedFontPSName() {
		// With entries A, B and C shown and B selected, index 1 returns B's PostScript name from
		// the same position in fontPSNameList.
		int index = lstFont.getSelectedIndex();
		return index >= 0 ? fontPSNameList.get( index ) : FigureText.defaultFont.getName();
	}

	/**
	 * Builds a FigureTextInner from the current control states. It also changes controls: it
	 * enables or disables the size spinner by balance mode, and in vertical writing it turns the
	 * full-width toggle on. Any button group with nothing selected falls back to horizontal, left
	 * or normal.
	 */
	protected FigureTextInner getProperty( String string ) {
		String family = ""; // Mac対応による文字属性
		family = getSelectedFontPSName();

		int style = Font.PLAIN;
		if( tglBold.isSelected() ) {
			style |= Font.BOLD;
		}
		if( tglItalic.isSelected() ) {
			style |= Font.ITALIC;
		}
		int size = DEFAULT_FONT_SIZE;
		// The spinner value is read as text, so "24" gives 24 and any text that is not an int
		// gives 16.
		size = NumberUtils.toInt( fontSizeSpinner.getValue().toString(), DEFAULT_FONT_SIZE );
		Color txtColor = (Color)cmbTextColor.getSelectedItem();

		String runMode = "horizontal";
		if( tglRunHorizontal.isSelected() ) {
			runMode = "horizontal";
		}
		if( tglRunVertical.isSelected() ) {
			runMode = "vertical";
		}
		String alignMode = "left";
		if( tglAlignLeft.isSelected() ) {
			alignMode = "left";
		}
		if( tglAlignCenter.isSelected() ) {
			alignMode = "center";
		}
		if( tglAlignRight.isSelected() ) {
			alignMode = "right";
		}
		String writeMode = "normal";
		if( tglWriteNormal.isSelected() ) {
			writeMode = "normal";
		}
		// Address mode locks the spinner; every other balance mode unlocks it, so the lock follows
		// the toggle each time properties are read.
		if( tglWriteAddress.isSelected() ) {
			writeMode = "address";
			// 住所モードではフォントサイズを変更不可にする
			fontSizeSpinner.setEnabled( false );
		}
		// 元に戻す
		else {
			fontSizeSpinner.setEnabled( true );
		}
		if( tglWriteName.isSelected() ) {
			writeMode = "name";
		}

		// 漢数字、全角設定
		String convertMode = "none";
		boolean convertKanji = false;
		boolean convertZenkaku = false;

		// When both conversions are on, convertMode ends as "zenkaku" because that check runs
		// later, while both booleans are true.
		if( tglConvertKanji.isSelected() ) {
			convertMode = "kanji";
			convertKanji = true;
		}
		// 縦書きのときは全角変換を常に有効にする
		if( tglRunVertical.isSelected() ) {
			tglConvertZenkaku.setPressedIcon( ResourceLoader.getIcon( "/resources/chooser/zenhan_2.png" ) );
			tglConvertZenkaku.setSelected( true );
		} else {
			tglConvertZenkaku.setPressedIcon( null );
		}

		if( tglConvertZenkaku.isSelected() ) {
			convertMode = "zenkaku";
			convertZenkaku = true;
		}
		String even = "none";
		if( tglEqualSpace.isSelected() ) {
			even = "letter";
		}

		// テキスト属性
		if( string == null || string.length() == 0 ) {
			string = txtText.getText();
		}
		FigureTextInner prop = new FigureTextInner( new Font( family, style, size ), string, txtColor );
		// 均等割り付け
		prop.setEven( even );
		// 描画方向(縦横)
		prop.setWriteMode( runMode );
		// 文章の寄せを設定
		prop.setAlign( alignMode );

		// 通常、住所、名前のどの文章表示に合った駒割りをするかを設定する
		prop.setBalanceMode( writeMode );
		// 漢数字・全角の変換設定
		prop.setConvertMode( convertMode );
		prop.setConvertKanji( convertKanji );
		prop.setConvertZenkaku( convertZenkaku );
		return prop;
	}

	// リドゥ・アンドゥのリスナー登録
	public void undoableEditHappened( UndoableEditEvent e ) {
		// Collects edits from the text document. setFigure discards them when another figure is
		// bound.
		undoManager.addEdit( e.getEdit() );
	}

	/**
	 * The check runs on key release. The mask 2 equals InputEvent.CTRL_MASK, and on Mac 4 equals
	 * META_MASK, the Command key. The modifiers must match exactly, so Ctrl+Z undoes but
	 * Ctrl+Alt+Z does nothing. Redo needs the mask plus SHIFT_MASK, which is 1, giving 3, or 5 on
	 * Mac.
	 */
	public void keyReleased( KeyEvent e ) {

		boolean ismac = false;
		String os = System.getProperty( "os.name" );
		if( os.indexOf( "Mac" ) >= 0 ) {
			ismac = true;
		}
		int CtrlMaskCode = 2;
		if( ismac ) {
			CtrlMaskCode = 4;
		}
		// ctrl + z（アンドゥ）
		if( ( e.getKeyCode() == KeyEvent.VK_Z ) && ( e.getModifiers() == CtrlMaskCode ) && undoManager.canUndo() ) {
			undoManager.undo();
		}

		// ctrl + shift + z（リドゥ）
		if( ( e.getKeyCode() == KeyEvent.VK_Z ) && ( e.getModifiers() == ( CtrlMaskCode | java.awt.event.InputEvent.SHIFT_MASK ) ) && undoManager.canRedo() ) {
			undoManager.redo();
		}
	}

	@Override
	public void saveEnvironment() {
		// Only the sample-text dialog has state to save.
		dlgSampleText.saveEnvironment();
	}

	@Override
	public void initChooser() {
		// なにもしない
	}

	@Override
	public void disposeChooser() {
		// なにもしない
	}

	/***
	 * テスト用の main メソッド.
	 * 
	 * @param args
	 *            コマンドライン引数
	 */
	public static void main( String[] args ) {
		// Manual test entry point that builds a separate instance in a plain frame without going
		// through getInstance.
		FigureText figure = new FigureText();
		TextChooser chooser = new TextChooser( null, null, figure );
		JFrame frame = new JFrame();
		frame.setSize( 400, 500 );
		frame.getContentPane().add( chooser );
		frame.setDefaultCloseOperation( javax.swing.WindowConstants.EXIT_ON_CLOSE );
		frame.setVisible( true );
	}

	/**
	 * Exposes the text area and the delete button for use from outside.
	 */
	public JTextArea getTxtText() {
		return txtText;
	}

	public JButton getBtnDelete() {
		return btnDelete;
	}

	/**
	 * setValue inside adjustFontSize raises another change event when it alters the value. For
	 * example, typing 900 clamps to 800; the nested event finds 800 valid and sends an edit; then
	 * the outer call sends a second edit, also with 800.
	 */
	public void stateChanged( ChangeEvent e ) {
		if( e.getSource().equals( fontSizeSpinner ) ) {
			adjustFontSize();

			if( figure != null && figure instanceof FigureText ) {
				FigureTextInner prop = getProperty( null );
				EditFigureInner cmd = new EditFigureInner( canvas, prop, "EditFigureInner" );
				cmd.actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "EditFigureInner" ) );
			}

		}
	}

	/**
	 * 入力された値をチェックし、問題なければ入力値、問題があれば最小値 or 最大値などに調整してスピナーに設定する。
	 */
	private void adjustFontSize() {
		// Writing back the same value raises no change event, so the recursion stops after one
		// extra pass.
		int fontSize = getCheckedFontSize();

		// 調整後の値を UI にセット。
		fontSizeSpinner.setValue( fontSize );

	}

	/**
	 * 入力されたフォントサイズをチェックし、フォントサイズとして不適切な入力値であれば最小値/最大値などに 変更した値をかえす。
	 * 
	 * @return チェック済みのフォントサイズ
	 */
	public int getCheckedFontSize() {

		// 文字入力を排除
		if( NumberUtils.isNumber( fontSizeSpinner.getValue().toString() ) ) {

			// toInt returns 16 for numeric text that does not fit an int or is not whole. For
			// example, "99999999999" or "1.5" both give 16, which is inside the range and is
			// returned.
			int inputFontSize = NumberUtils.toInt( fontSizeSpinner.getValue().toString(), DEFAULT_FONT_SIZE );

			// 範囲外の値は最小サイズ、最大サイズに丸める。
			if( MIN_FONT_SIZE <= inputFontSize && inputFontSize <= MAX_FONT_SIZE ) {
				FgLogger.v( () -> "input size check passed." );
				return inputFontSize;
			} else if( inputFontSize < MIN_FONT_SIZE ) {
				FgLogger.v( () -> "input size is less than MIN_SIZE." );
				return MIN_FONT_SIZE;
			} else if( MAX_FONT_SIZE < inputFontSize ) {
				FgLogger.v( () -> "input size is upper than MAX_SIZE." );
				return MAX_FONT_SIZE;
			}
		}
		// 数値でない入力値だった場合は標準サイズを返す
		FgLogger.v( () -> "input size value is invalid." );
		return DEFAULT_FONT_SIZE;

	}
}
