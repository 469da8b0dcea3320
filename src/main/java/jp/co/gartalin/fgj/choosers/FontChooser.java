/*
 * Provides a Swing panel for choosing the font of the text figures in one of four card areas: zip,
 * receiver, sender and other. At construction it loads a font table, either from a CSV file when
 * one exists or from a built-in table. It keeps only the entries whose display or English name
 * equals an installed font family, and fills three parallel lists that share the same indexes.
 * Choosing an area toggle selects that area's named text figures and shows their font in the list.
 * Picking a list entry applies its PostScript name to every selected text figure through
 * EditFigureInner and notifies observers. disposeChooser writes each area's current font name to a
 * resource file, and database observers receive commands through notifyDBObservers.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.command.EditFigureInner;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.FgjEnableRecordSelector;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * Font setting utility
 */
public class FontChooser extends AbstractChooser implements IChooser, IFgjDBSubject {

    /**
     * Shared instance, created by the first getInstance call and then reused.
     */
    private static FontChooser instance = null;

    /**
     * Handles item events from the four area toggles and selection events from the font list;
     * setListenerEnabled attaches and detaches it on all five components at once.
     */
    private FontChooserActionListener listener = null;

    /**
     * Shows the entries of fontList; its selected index is also used directly as an index into
     * fontPSNameList, so both lists must keep the same order.
     */
    private JList<String> lstMainFont;

    // 英語名リスト
    public List<String> fontEnglishList = new ArrayList<String>();

    // 表示名リスト
    public List<String> fontList = new ArrayList<String>();

    // フォントPostScript名リスト
    private static List<String> fontPSNameList = new ArrayList<String>();
    /**
     * Candidate fonts loaded by InitFgmFonts before they are checked against installed families;
     * buildUI derives the three name lists from these entries.
     */
    private ArrayList<FontProperty> fp = new ArrayList<FontProperty>();

    private JScrollPane scrlMainFont;
    private JLabel lblSample;
    private JLabel title;
    private JLabel subTitle;
    
    //使える表示名、英語名、PostScript名
    public ArrayList<FontProperty> getFp() {
		// Loads the candidates on demand when none are held, for example after a failed CSV read,
		// then returns the unfiltered list, which can include fonts that are not installed.
		if (fp.isEmpty()) {
			InitFgmFonts();
		}
		return fp;
	}
    /**
	 * フォントPostScript名リスト (クラスメソッド)
	 * @return PostScript name list
	 */
	public static List<String> getFontPSNameList() {
		// Returns the static list itself, which buildUI appends to, and whose indexes match the
		// rows of fontList.
		return fontPSNameList;
	}
	
    //使える表示名、英語名、PostScript名
    private void InitFgmFonts() {
    	// The resolved FGM_ROOT is joined directly to "Users", so that root is expected to end
    	// with a separator.
    	File efile = new File(FgPathResolver.GetFgmPath("FGM_ROOT") + "Users" + File.separator + "Fgj_FontInfo_FrontSide.csv");
    	// Without the CSV file the built-in table is used; when the file exists, the built-in
    	// table is skipped entirely and only the CSV rows are loaded.
    	if (efile.exists() != true) {
    		
    		//(略称,英語名,PS名)=>(表示名、英語名、PostScript名)
    		 fp.add(new FontProperty("AR P丸ゴシック体M", "Arphic PRound-Gothic Medium JIS", "YentiEGP-Medium-SJIS"));
    		 // Each entry is (display name, English name, PostScript name); buildUI keeps an entry
    		 // when either of the first two names equals an installed family, and the third name
    		 // is the one applied to figures.
    		 fp.add(new FontProperty("AR丸ゴシック体M", "Arphic Round-Gothic Medium JIS", "YentiEG-Medium-SJIS"));
    		 fp.add(new FontProperty("Dialog", "Dialog", "Dialog"));

    		 // Several rows share one English name and differ only by weight; because the match
    		 // may be made on the English name, every row of that family is listed once the family
    		 // is installed, and the rows are told apart by their display names.
    		 fp.add(new FontProperty("ヒラギノ角ゴ Pro W3", "Hiragino Kaku Gothic Pro", "HiraKakuPro-W3"));
    		 fp.add(new FontProperty("ヒラギノ角ゴ Pro W6", "Hiragino Kaku Gothic Pro", "HiraKakuPro-W6"));
    		 fp.add(new FontProperty("ヒラギノ角ゴ ProN W3", "Hiragino Kaku Gothic ProN", "HiraKakuProN-W3"));
    		 fp.add(new FontProperty("ヒラギノ角ゴ ProN W6", "Hiragino Kaku Gothic ProN", "HiraKakuProN-W6"));
    		 fp.add(new FontProperty("ヒラギノ角ゴ Std W8", "Hiragino Kaku Gothic Std",  "HiraKakuStd-W8"));
    		 fp.add(new FontProperty("ヒラギノ角ゴ StdN W8", "Hiragino Kaku Gothic StdN", "HiraKakuStdN-W8"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W0", "Hiragino Sans",             "HiraginoSans-W0"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W1", "Hiragino Sans",             "HiraginoSans-W1"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W2", "Hiragino Sans",             "HiraginoSans-W2"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W3", "Hiragino Sans",             "HiraginoSans-W3"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W4", "Hiragino Sans",             "HiraginoSans-W4"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W5", "Hiragino Sans",             "HiraginoSans-W5"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W6", "Hiragino Sans",             "HiraginoSans-W6"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W7", "Hiragino Sans",             "HiraginoSans-W7"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W8", "Hiragino Sans",             "HiraginoSans-W8"));
    		 fp.add(new FontProperty("ヒラギノ角ゴシック W9", "Hiragino Sans",             "HiraginoSans-W9"));
    		 fp.add(new FontProperty("ヒラギノ丸ゴ Pro W4", "Hiragino Maru Gothic Pro", "HiraMaruPro-W4"));
    		 fp.add(new FontProperty("ヒラギノ丸ゴ ProN W4", "Hiragino Maru Gothic Pro", "HiraMaruProN-W4"));
    		 fp.add(new FontProperty("ヒラギノ明朝 Pro W3", "Hiragino Mincho Pro", "HiraMinPro-W3"));
    		 fp.add(new FontProperty("ヒラギノ明朝 Pro W6", "Hiragino Mincho Pro", "HiraMinPro-W6"));
    		 fp.add(new FontProperty("ヒラギノ明朝 ProN W3", "Hiragino Mincho ProN", "HiraMinProN-W3"));
    		 fp.add(new FontProperty("ヒラギノ明朝 ProN W6", "Hiragino Mincho ProN", "HiraMinProN-W6"));
    		 
    		 // For these entries the English and PostScript names are the same string, so the
    		 // family match and the applied font use the same name.
    		 fp.add(new FontProperty("魚石行書", "Gyoseki-Gyosho", "Gyoseki-Gyosho"));
    		 fp.add(new FontProperty("祥南行書体", "ShonanGyoshotai", "ShonanGyoshotai"));
    		 fp.add(new FontProperty("正調祥南行書体", "SeichoShonanGyosho", "SeichoShonanGyosho"));
    		 fp.add(new FontProperty("正調祥南行書体P", "SeichoShonanGyoshoP", "SeichoShonanGyoshoP"));
    		 fp.add(new FontProperty("有澤行書", "Arisawa-Gyosho", "Arisawa-Gyosho"));
    		 fp.add(new FontProperty("有澤太楷書", "ASKaiSho-Bd", "ASKaiSho-Bd"));
    		 fp.add(new FontProperty("有澤楷書", "Arisawa-Kaisho", "Arisawa-Kaisho"));
    		 fp.add(new FontProperty("麗流隷書", "Reishoreiryu", "Reishoreiryu"));
    		 fp.add(new FontProperty("恋文ペン字", "PenjiKoibumi", "PenjiKoibumi"));
    		
    	
    	} else  {
    		//ファイルが存在した場合
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(efile), "UTF-8"));) {
				String line;

				while ((line = br.readLine()) != null) {
					// Each line is split at its first and last comma, so the English name may
					// itself contain commas: "A,B,C" gives ("A", "B", "C") and "A,B,C,D" gives
					// ("A", "B,C", "D"). A line with only one comma, or none, is skipped.
					if (line.indexOf(",") < 0 || line.indexOf(",") == line.lastIndexOf(",")) {
						continue;
					}
					// Fields are taken as they are, without trimming; for example "A, B ,C" yields
					// the English name " B ", which only matches an installed family with those
					// exact spaces.
					String fNameJP = line.substring(0, line.indexOf(","));
					String fNameEN = line.substring(line.indexOf(",") + 1, line.lastIndexOf(","));
					String fNamePS = line.substring(line.lastIndexOf(",") + 1);
					FontProperty fontProp = new FontProperty(fNameJP, fNameEN, fNamePS);
					fp.add(fontProp);
				}

			}  catch (FileNotFoundException e) {
				// Read errors are only printed, and fp keeps any rows read before the failure; if
				// no row was read, fp stays empty and getFp will try loading again.
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
    }
    
    
    /**
     * Relative name of the resource that holds the per-area font names; disposeChooser writes it
     * and saveEnvironment deletes it.
     */
    public static final String TEMP_RESOURCE_RELATIVE_NAME = "Users/FontInfo";

    /**
     * Resolved once when the class loads, by plain concatenation, so the FGM_PROPERTY_ROOT path is
     * expected to end with a separator.
     */
    public static final String TEMP_RESOURCE = FgPathResolver.GetFgmPath("FGM_PROPERTY_ROOT") + TEMP_RESOURCE_RELATIVE_NAME;
    
    /**
     * Keys under which disposeChooser stores each area's font; getAreaFont maps each key to one
     * representative text name.
     */
    public static final String AREA_ZIP = "AreaZip";
    public static final String AREA_SENDER = "AreaSender";
    public static final String AREA_RECEIVER = "AreaReceiver";
    public static final String AREA_ETC = "AreaEtc";

    /**
     * Text names of the figures that each toggle selects; fillTargetFigure compares them for exact
     * equality with each text figure's text name.
     */
    private String[] ZipAreaNames = {"rightside_to_zip1",
                                     "rightside_to_zip2",
                                     "rightside_to_zip3",
                                     "rightside_to_zip4",
                                     "rightside_to_zip5",
                                     "rightside_to_zip6",
                                     "rightside_to_zip7",
                                     "rightside_from_zip",
                                     "rightside_from_zip1",
                                     "rightside_from_zip2",
                                     "rightside_from_zip3",
                                     "rightside_from_zip4",
                                     "rightside_from_zip5",
                                     "rightside_from_zip6",
                                     "rightside_from_zip7"};

    private String[] SenderAreaNames = {"rightside_from_address",
                                        "rightside_from_name"};

    private String[] ReceiverAreaNames = {"rightside_to_address",
                                          "rightside_to_name"};

    private String[] EtcAreaNames = {"rightside_from_info"};
    
    /**
     * 一覧から除外するフォント名
     */
    private static final String[] BAN_FONTS = { "Apple Color Emoji" };

    /**
     * The four area toggles are not in a ButtonGroup; setToggleEnabled keeps them mutually
     * exclusive instead.
     */
    private JToggleButton tglZip = null;
    private JToggleButton tglEtc = null;
    private JToggleButton tglReceiver = null;
    private JToggleButton tglSender = null;

    /**
     * The order of these calls matters: the font table must be loaded before buildUI filters it,
     * and buildUI must create the list and toggles before initializeParams disables the list and
     * attaches the listener.
     */
    protected FontChooser(FgMain main, FgCanvas canvas) {
        super("フォント設定", main, canvas, null);
        InitFgmFonts();
        buildUI();
        initializeParams();
        setEnabled(true);
    }

    /**
     * Builds the chooser on the first call; later calls return the same object and ignore their
     * main and canvas arguments.
     */
    public static FontChooser getInstance(FgMain main, FgCanvas canvas) {
        if (instance == null) {
            instance = new FontChooser(main, canvas);
        }
        return instance;
    }

    public void setFigure(IFigure figure) {
    }

    protected void buildUI() {
        this.listener = new FontChooserActionListener(this);
        this.setPreferredSize(new Dimension(480, 500));
        this.setMinimumSize(this.getPreferredSize());

        // The first toggle is 126 pixels wide and the other three are 125, so the toggle row takes
        // 501 pixels before the filler panel is added.
        Dimension tgtBtnSize = new Dimension(126, 32);
        Dimension tgtBtnSize2 = new Dimension(125, 32);

        // Each toggle has one icon for the normal state, one for selected and one for disabled.
        tglZip = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/TabFont1_1.png"));
        tglZip.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont1_2.png"));
        tglZip.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont1_3.png"));
        tglZip.setToolTipText("郵便番号のフォントを設定します。");
        tglZip.setPreferredSize(tgtBtnSize);
        tglZip.setBorderPainted(false);

        tglReceiver = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/TabFont2_1.png"));
        tglReceiver.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont2_2.png"));
        tglReceiver.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont2_3.png"));
        tglReceiver.setToolTipText("宛て名のフォントを設定します。");
        tglReceiver.setPreferredSize(tgtBtnSize2);
        tglReceiver.setBorderPainted(false);

        tglSender = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/TabFont3_1.png"));
        tglSender.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont3_2.png"));
        tglSender.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont3_3.png"));
        tglSender.setToolTipText("差出人のフォントを設定します。");
        tglSender.setPreferredSize(tgtBtnSize2);
        tglSender.setBorderPainted(false);

        tglEtc = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/TabFont4_1.png"));
        tglEtc.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont4_2.png"));
        tglEtc.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/TabFont4_3.png"));
        tglEtc.setToolTipText("その他のフォントを設定します。");
        tglEtc.setPreferredSize(tgtBtnSize2);
        tglEtc.setBorderPainted(false);

        /* メインフォントリストの作成 */
        String family = canvas.getDefaultFont().getName();
        // Only a lowercase ASCII first letter is raised, so that the default font name can match a
        // list entry; for example, "dialog" becomes "Dialog", and any other first character is
        // left unchanged.
        char[] fchead = { family.charAt(0) };
        String fshead = new String(fchead);
        String ufamily = family; //開き中のフォント名
        // 先頭が小文字なら大文字にする
        if (fshead.matches("[a-z]")) {
            fshead = fshead.toUpperCase();
            StringBuffer sb = new StringBuffer(family);
            sb.deleteCharAt(0);
            sb.insert(0, fshead);
            ufamily = sb.toString();
        }
        GraphicsEnvironment genv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Families of the fonts installed on this machine, against which the candidates are
        // matched.
        String[] fontfamily = genv.getAvailableFontFamilyNames(); //PC内にインストールされているfontfamilyを取得
        // 使えるフォント名リスト (日本語、英語、ポストスクリプト名) の作成
        for (int i = 0; i < fp.size(); i++) {

            // The break records at most one match per candidate, so each fp entry adds at most one
            // row to all three lists, and the rows keep fp's order rather than the installed
            // order.
            for (int j = 0; j < fontfamily.length; j++) {
                // fpのフォントがPC内にインストールされているFontFamilyに入っている時
                if (fontfamily[j].equals(fp.get(i).getFontName()) || fontfamily[j].equals(fp.get(i).getFontEnglishName())) {
                    fontList.add(fp.get(i).getFontName());
                    fontEnglishList.add(fp.get(i).getFontEnglishName());
                    fontPSNameList.add(fp.get(i).getFontPSName());
                    break;
                }
            }
        }
        // Banned names are removed from all three lists at the same index, so they stay aligned.
        for (String font : BAN_FONTS) {
            // indexOf finds only the first row with a banned display name, so each banned name
            // removes at most one row.
            int banIndex = fontList.indexOf(font);
            if (banIndex >= 0) {
                fontList.remove(banIndex);
                fontEnglishList.remove(banIndex);
                fontPSNameList.remove(banIndex);
            }
        }
        // value2list: fontをlist形に変換
        lstMainFont = new JList<String>(fontList.toArray(new String[0]));
        lstMainFont.setFont(lstMainFont.getFont().deriveFont(Font.PLAIN));
        lstMainFont.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Preselects the row whose display name equals the adjusted default font name; if no row
        // matches, the fresh list stays unselected and the scroll below is skipped.
        lstMainFont.setSelectedValue(ufamily, true); //getDefaultfontからもってくる
        if (lstMainFont.getSelectedIndex() >= 0) {
            lstMainFont.scrollRectToVisible(lstMainFont.getCellBounds(lstMainFont.getSelectedIndex(), lstMainFont.getSelectedIndex()));
        }

        scrlMainFont = new JScrollPane();
        scrlMainFont.getViewport().setView(lstMainFont);

        /* サンプルラベルの作成 */
        lblSample = new JLabel("あいうえお 亜井宇江尾 ABCDEF abcdef", SwingConstants.CENTER);
        lblSample.setPreferredSize(new Dimension(240, 50));
        lblSample.setMinimumSize(lblSample.getPreferredSize());
        lblSample.setBackground(Color.white);
        lblSample.setOpaque(true);
        // The sample starts in the canvas default font under its unadjusted name, at 18 points;
        // updateSample later keeps this size but resets the style to plain.
        lblSample.setFont(new Font(family, Font.PLAIN, 18));

        lblSample.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
        setLayout();
    }

    /**
     * Lays out the four toggles in one row from column 0 with no weight, followed by a filler
     * panel with weightx 1 that takes the spare width, so the toggles stay packed to the left.
     */
    protected JPanel getTargetPanel() {
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        panel.setLayout(gridbag);

        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(tglZip, cons);
        panel.add(tglZip);

        // RELATIVE places each toggle in the cell after the previous one in the same row.
        cons.gridx = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(tglReceiver, cons);
        panel.add(tglReceiver);

        cons.gridx = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(tglSender, cons);
        panel.add(tglSender);

        cons.gridx = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(tglEtc, cons);
        panel.add(tglEtc);

        // ダミーパネルに残り幅を食わせる
        JPanel dunnyPanel = new JPanel();
        cons.weightx = 1.0;
        cons.gridx = GridBagConstraints.RELATIVE;
        gridbag.setConstraints(dunnyPanel, cons);
        panel.add(dunnyPanel);

        return panel;
    }

    protected void initializeParams() {
        // Listeners are detached while the enabled states change and then attached again; the font
        // list stays disabled until an area toggle is chosen.
        setListenerEnabled(false);
        lstMainFont.setEnabled(false);
        tglReceiver.setEnabled(true);
        tglSender.setEnabled(true);
        tglEtc.setEnabled(true);
        tglZip.setEnabled(true);
        setListenerEnabled(true);
    }

    public void setParams(IFigure figure) {
    }

    /**
     * Swing adds the same listener again on each add call, so a true call must follow a false
     * call; two true calls in a row would deliver every event twice.
     */
    public void setListenerEnabled(boolean isEnabled) {
        if (isEnabled) {
            tglZip.addItemListener(listener);
            tglEtc.addItemListener(listener);
            tglReceiver.addItemListener(listener);
            tglSender.addItemListener(listener);
            lstMainFont.addListSelectionListener(listener);
        } else {
            tglZip.removeItemListener(listener);
            tglEtc.removeItemListener(listener);
            tglReceiver.removeItemListener(listener);
            tglSender.removeItemListener(listener);
            lstMainFont.removeListSelectionListener(listener);
        }
    }

    public void setEnabled(boolean isEnable) {

    }

    protected void setLayout() {
        // One GridBagLayout is shared by three containers; it stores constraints per component,
        // and each component is added to only one container.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        this.setLayout(gridbag);

        JPanel compositePanel = new JPanel();
        compositePanel.setLayout(gridbag);
        JPanel integrationPanel = new JPanel();
        integrationPanel.setLayout(gridbag);

        // ****************title
        title = this.createJLabelTitle("フォントを選ぶ");
        // The title takes row 0, the subtitle the next row through RELATIVE, and integrationPanel
        // the row after that.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 5, 0, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(title, constraints);
        this.add(title);
        title.setBorder(new MatteBorder(0, 0, 1, 0, Color.gray));

        // ****************subtitle
        subTitle = new JLabel();
        // Also assigned to subLabelTitle, so code that uses that field reaches this label.
        subLabelTitle = subTitle;
        subTitle.setFont(new Font(null, Font.BOLD, 12));
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(0, 5, 10, 5);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        gridbag.setConstraints(subTitle, constraints);
        this.add(subTitle);

        // *************** font
        JLabel fontLabel = new JLabel("フォント");
        // gridy goes back to 0 because these constraints now place components inside
        // compositePanel, which is a separate grid.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(4, 8, 2, 8);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(fontLabel, constraints);
        compositePanel.add(fontLabel);

        // *************** font ScrollPanel
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        // With a height of two cells and weighty 1, the list takes all extra height, while the
        // label and the sample keep their preferred heights.
        constraints.gridheight = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets = new Insets(0, 8, 4, 8);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        gridbag.setConstraints(scrlMainFont, constraints);
        compositePanel.add(scrlMainFont);

        // *************** Sample Label
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(4, 8, 4, 8);
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(lblSample, constraints);
        compositePanel.add(lblSample);
        // *******************************target centre parent
        
        
        constraints.gridx = 0;
        // The toggle row sits at the top of integrationPanel and stretches only across its width.
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(0, 0, 0, 0);

        JPanel pnlTarget = getTargetPanel();
        gridbag.setConstraints(pnlTarget, constraints);
        integrationPanel.add(pnlTarget);

        // description_middle_parent
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(20, 4, 4, 4);
        integrationPanel.setBackground(Color.WHITE);

        // compositePanel goes below the toggle row and receives all of integrationPanel's spare
        // space.
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets = new Insets(8, 8, 4, 8);
        gridbag.setConstraints(compositePanel, constraints);
        integrationPanel.add(compositePanel);
        integrationPanel.setBackground(new Color(0xEE, 0xEE, 0xEE));

        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.BOTH;
        // The 250-pixel bottom inset reserves empty space below; with the preferred height of 500
        // pixels, at most 250 pixels remain for the title rows and integrationPanel.
        constraints.insets = new Insets(0, 0, 250, 0);
        gridbag.setConstraints(integrationPanel, constraints);
        this.add(integrationPanel);
    }

    /**
     * Looks up the PostScript name at the selected list index and rebuilds the sample font in that
     * family, at the current size and with style 0, which is plain.
     */
    protected void updateSample() {
        Font font = lblSample.getFont();
        int style = 0;

        int index = lstMainFont.getSelectedIndex();
        // 未選択時はサンプルを変更しない
        if (index < 0) {
            return;
        }
        String family =  fontPSNameList.get(index);
        lblSample.setFont(new Font(family, style, font.getSize()));

    }

    protected void refresh() {
    }

    /**
     * Acts only on a finished selection, so adjusting events are ignored. For each selected text
     * figure on layer 0 it keeps the size and style, changes the family to the chosen PostScript
     * name and runs EditFigureInner, then notifies observers. Events from any other source return
     * without notifying.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
            updateSample();
            if (e.getSource().equals(lstMainFont)) {
                ArrayList<IFigure> figures = canvas.getFigureLayerElementAt(0).getLayer();
                for (int i = 0; i < figures.size(); i++) {
                    IFigure ifg = figures.get(i);
                    if (ifg instanceof FigureText) {
                        FigureText fgt = (FigureText) ifg;
                        if (fgt.isSelected()) {

                            // The new font is set on the property returned by getProperty, and
                            // that property is handed to EditFigureInner, which is invoked at once
                            // with a synthetic ACTION_PERFORMED event.
                            FigureTextInner prop = (FigureTextInner) fgt.getProperty();

                            Font font = prop.getFont();

                            int size = font.getSize();
                            int style = font.getStyle();

                            // The selection cannot change inside this loop, so every selected
                            // figure receives the same family.
                            int index = lstMainFont.getSelectedIndex();
                            String family =  fontPSNameList.get(index);
                            prop.setFont(new Font(family, style, size));

                            EditFigureInner editInnerProperty = new EditFigureInner(canvas, prop, "EditFigureInner");
                            editInnerProperty.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "EditFigureInner"));
                        }
                    }
                }
            } else {
                return;
            }
            notifyObservers();
        }
    }

    // 対象エリアのテキスト図形を選択し、そのフォントをリストで選択する
    private void fillTargetFigure(String[] targets) {
        // Selects the text figures of one area on the first layer and makes the list show their
        // font.
        FgLayer layer = canvas.getFigureLayer()[0];
        // The listener is restored only if it was attached on entry; while it is detached, the
        // list selections made below do not reach valueChanged and so do not rewrite any figure's
        // font.
        boolean listAttached = Arrays.asList(lstMainFont.getListSelectionListeners()).contains(listener);
        lstMainFont.removeListSelectionListener(listener);
        // Clears every selection first, so only the figures of the chosen area end up selected.
        layer.setSelectAll(false);
        for (int i = 0; i < layer.size(); i++) {
            IFigure figure = layer.getFigureAt(i);
            if (figure instanceof FigureText) {
                FigureTextInner fti = (FigureTextInner) ((FigureText) figure).getProperty();
                String textname = fti.getTextName();
                for (int j = 0; j < targets.length; j++) {
                    // A text name must equal a target exactly; the break stops checking targets
                    // once one matches.
                    if (textname.equals(targets[j])) {
                        ((FigureText) figure).setSelected(true, true);
                        // PostScript名から表示名を求めて選択する
                        if (fontPSNameList.contains(fti.getFont().getName().toString())) {
                            // When several figures match, the list ends on the font of the last
                            // matching figure whose PostScript name is listed; a figure whose font
                            // is not listed leaves the previous selection unchanged.
                            lstMainFont.setSelectedValue(
                                    fontList.get(fontPSNameList.indexOf(fti.getFont().getName().toString())),
                                    true);
                        }
                        if (lstMainFont.getSelectedIndex() >= 0) {
                            lstMainFont.scrollRectToVisible(lstMainFont.getCellBounds(lstMainFont.getSelectedIndex(), lstMainFont.getSelectedIndex()));
                        }
                        break;
                    }
                }
            }
        }
        if (listAttached) {
            lstMainFont.addListSelectionListener(listener);
        }
        // The sample follows the list selection made above, and the canvas is then repainted so
        // the new figure selection shows.
        updateSample();
        canvas.paintLayer(canvas.getGraphics2D(), 1);
    }

    /**
     * Scans the selected layer and returns the font of the area's representative figure, for
     * example rightside_to_zip1 for AREA_ZIP. If several figures match, the last one wins; the
     * result is null when the key is unknown or no figure matches.
     */
    private Font getAreaFont(String key) {
        FgLayer layer = canvas.getSelectedLayer();
        Font font = null;
        for (int i = 0; i < layer.size(); i++) {
            IFigure figure = layer.getFigureAt(i);

            if (figure instanceof FigureText) {
                FigureTextInner inner = (FigureTextInner) ((FigureText) figure).getProperty();

                if (key.equals(FontChooser.AREA_ZIP)) {
                    if (inner.getTextName().equals("rightside_to_zip1")) {
                        font = inner.getFont();
                    }
                } else if (key.equals(FontChooser.AREA_SENDER)) {
                    if (inner.getTextName().equals("rightside_from_name")) {
                        font = inner.getFont();
                    }
                } else if (key.equals(FontChooser.AREA_RECEIVER)) {
                    if (inner.getTextName().equals("rightside_to_name")) {
                        font = inner.getFont();
                    }
                } else if (key.equals(FontChooser.AREA_ETC)) {
                    if (inner.getTextName().equals("rightside_from_info")) {
                        font = inner.getFont();
                    }
                }
            }
        }
        return font;
    }

    /**
     * Selects only the given toggle and deselects the other three, then enables the font list. A
     * toggle fires an item event only when its state actually changes, so passing the toggle that
     * is already selected fires nothing for it.
     */
    protected void setToggleEnabled(Component button) {
        tglZip.setSelected(tglZip.equals(button));
        tglSender.setSelected(tglSender.equals(button));
        tglReceiver.setSelected(tglReceiver.equals(button));
        tglEtc.setSelected(tglEtc.equals(button));
        
        //フォント選択
        lstMainFont.setEnabled(true);   // MainFontセットする
    }

    /**
     * Only SELECTED events act, so a click that deselects a toggle leaves the figures and the list
     * unchanged. The chosen toggle selects its area's figures, becomes the only selected toggle,
     * sets paint mode 1 on the canvas and notifies observers.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            // This call runs before fillTargetFigure, so it reflects the previous list selection;
            // fillTargetFigure calls updateSample again once the area's font has been selected.
            updateSample();
            if (e.getSource().equals(tglZip) || e.getSource().equals(tglEtc) || e.getSource().equals(tglSender)
                    || e.getSource().equals(tglReceiver)) {
                if (e.getSource().equals(tglZip)) {
                    fillTargetFigure(ZipAreaNames);
                    setToggleEnabled(tglZip);
                } else if (e.getSource().equals(tglReceiver)) {
                    fillTargetFigure(ReceiverAreaNames);
                    setToggleEnabled(tglReceiver);
                } else if (e.getSource().equals(tglSender)) {
                    fillTargetFigure(SenderAreaNames);
                    setToggleEnabled(tglSender);
                } else if (e.getSource().equals(tglEtc)) {
                    fillTargetFigure(EtcAreaNames);
                    setToggleEnabled(tglEtc);
                }
                canvas.setPaintMode(1);
                lstMainFont.setEnabled(true);
            }
            notifyObservers();
        }
    }

    protected FigureTextInner getProperty(String string) {
        // A list entry must be selected, since getSelectedValue returns null otherwise; the
        // display name is used here as the family, not the PostScript name.
        String family = this.lstMainFont.getSelectedValue().toString();
        int style = Font.PLAIN;

                
        // The size comes from the font of the canvas graphics context, and the style and colour
        // are fixed as plain and black.
        int size = canvas.getGraphics2D().getFont().getSize();
        Color txtColor = Color.BLACK;
        FigureTextInner prop = new FigureTextInner(new Font(family, style, size), string, txtColor);
        return prop;
    }

    public void saveEnvironment() {
        // Discards the stored per-area fonts by deleting the TEMP_RESOURCE resource.
        ResourceEditor res = new ResourceEditor(TEMP_RESOURCE);
        res.delete();
    }

    /**
    * このchooserを表示する前に行う。
    * （フォント選択デフォルトに戻す）
    */
    public void initChooser() {
        // 選択クリック解除
        main.removeMouseController(main.getMouseController());
        // レコード選択可能
        notifyDBObservers(new FgjEnableRecordSelector(true));

        // tglZip is not cleared here; setToggleEnabled below selects it and clears the other three
        // toggles.
        tglSender.setSelected(false);
        tglReceiver.setSelected(false);
        tglEtc.setSelected(false);
        lstMainFont.setEnabled(false);
        updateSample();
        // The zip area is selected first, so the list opens on the zip area's font, just as if
        // tglZip had been clicked.
        fillTargetFigure(ZipAreaNames);
        setToggleEnabled(tglZip);
        canvas.setPaintMode(1);
        // Re-enabled after the selection above, so the list is usable once the chooser is shown.
        lstMainFont.setEnabled(true); // MainFontセットする
                
        notifyObservers();
    }

    public void disposeChooser() {
        
        ResourceEditor res = new ResourceEditor(TEMP_RESOURCE);
        // Existing properties are loaded first, so keys for areas with no matching figure keep
        // their earlier values, and only the areas that were found overwrite their keys.
        res.load();
        if (getAreaFont(FontChooser.AREA_ZIP) != null) {
            // The PostScript name is stored, the name the card's areas are checked against.
            res.setProperty(FontChooser.AREA_ZIP, getAreaFont(FontChooser.AREA_ZIP).getName());
        }
        if (getAreaFont(FontChooser.AREA_SENDER) != null) {
            res.setProperty(FontChooser.AREA_SENDER, getAreaFont(FontChooser.AREA_SENDER).getName());
        }
        if (getAreaFont(FontChooser.AREA_RECEIVER) != null) {
            res.setProperty(FontChooser.AREA_RECEIVER, getAreaFont(FontChooser.AREA_RECEIVER).getName());
        }
        if (getAreaFont(FontChooser.AREA_ETC) != null) {
            res.setProperty(FontChooser.AREA_ETC, getAreaFont(FontChooser.AREA_ETC).getName());
        }
        // Writes the merged properties and then releases the editor.
        res.store();
        res.close();
        
    }

    public static void main(String[] args) {
        FontChooser chooser = new FontChooser(null, null);

        JFrame frame = new JFrame();
        frame.setSize(400, 500);
        frame.getContentPane().add(chooser);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    /* observe */
    private Set<IFgjDBObserver> dbObservers = Collections.synchronizedSet(new HashSet<IFgjDBObserver>());

    /**
     * Returns the observer count after the add; adding an observer that is already present leaves
     * the count unchanged, since the set holds no duplicates.
     */
    public int addDBObserver(IFgjDBObserver observer) {
        dbObservers.add(observer);
        return dbObservers.size();
    }

    /**
     * Returns the observer count after removal; removing an absent observer leaves it unchanged.
     */
    public int removeDBObserver(IFgjDBObserver observer) {
        dbObservers.remove(observer);
        return dbObservers.size();
    }

    /**
     * Sends the command to each observer in the set's iteration order and returns one result per
     * observer, in that order, including any null result.
     */
    public Object[] notifyDBObservers(IFgjDBCommand command) {
        List<IFgjDBCommandResult> resultList = Collections.synchronizedList(new ArrayList<IFgjDBCommandResult>());
        for (Iterator<IFgjDBObserver> it = this.dbObservers.iterator(); it.hasNext();) {
            IFgjDBObserver observer = it.next();
            resultList.add(observer.doCommandOnDB(command));
        }
        return resultList.toArray();
    }
}
