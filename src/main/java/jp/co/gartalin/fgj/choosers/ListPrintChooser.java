/*
 * Builds a printable table from address-book records. The user picks columns in a two-list Swing
 * panel. createPreview then measures every record with the chosen font to get column widths and
 * row heights, and splits the rows into pages. drawPage renders one page either onto the canvas
 * or, at 300 dpi, into PNG files that startPrint passes to the printer dialog. The single shared
 * instance keeps the laid-out pages in pageSets, the measuring font in previewFont and the records
 * in db, so createPreview must run before anything can be drawn or printed. Column choices, wrap
 * flags, font, size and orientation are written to user preferences by saveEnvironment and read
 * back when the panel is built.
 */
package jp.co.gartalin.fgj.choosers;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.standard.MediaSize;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.parts.PrintPageSet;
import jp.co.gartalin.fgj.choosers.parts.ReportColumn;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.FgjDBMediator;
import jp.co.gartalin.fgj.db.FgjDBNativeAdapter;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.FgjMoveTop;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjListPrintCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.db.record.InnerFamilyColumn;
import jp.co.gartalin.fgj.db.record.UserSelectionColumn;
import jp.co.gartalin.fgj.gui.parts.FgjJCheckBoxRenderer;
import jp.co.gartalin.fgj.print.PrintProgressSpinnerDialog;
import jp.co.gartalin.fgj.print.PrinterUtil;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgUserConfigurationPreferences;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.util.StringToolkit;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Swing panel that holds the column-selection lists and the print settings. It also lays out and
 * renders the table, and keeps the layout results in instance fields between calls.
 */
public class ListPrintChooser extends AbstractChooser implements IChooser {

  /**
  * 一覧表印刷画面
  *
  */

  private static final int MARGIN = 5;

  /**
   * Left page margin in canvas units. The number column starts here, and createHeader subtracts
   * this value twice from the paper width.
   */
  private static final int START_X = 20;

  /**
   * Space kept free at the bottom of each page; createPageData subtracts it from the paper height
   * to get the usable height.
   */
  private static final int BOTTOM_MARGIN = 30;

  /**
   * Y of the header row. drawPage places the title one font height above it, and createPreview
   * subtracts it twice when computing the tallest allowed cell.
   */
  private static final int START_Y = 40;

  /**
   * Lower bound that createHeader applies to the average column width.
   */
  private static final int MIN_AVERAGE = 14;

  /**
   * Lower end of the clamp range in getCheckedFontSize; smaller spinner values become 6.
   */
  private static final int MIN_FONT_SIZE = 6;

  /**
   * Fallback for a non-numeric spinner value, the spinner's starting value when no size was saved,
   * and the fixed size of the page title font in drawPage.
   */
  private static final int DEFAULT_FONT_SIZE = 10;

  /**
   * Upper end of the clamp range; larger spinner values become 32.
   */
  private static final int MAX_FONT_SIZE = 32;

  /**
   * Full-width space whose width createHeader compares with the average column width;
   * getLineColumn measures blank cells as this same character.
   */
  private static final String FULL_SPACE = "　";

  /**
   * Zoom choices, in the order they appear in scaleComboBox, so a combo index maps straight to
   * values()[index]. The last entry, OVERVIEW, is the one selected through values().length - 1, so
   * adding or reordering constants shifts those indices.
   */
  public enum ScaleHint {
    //@formatter:off
    TYPE50("50%"), TYPE75("75%"), TYPE100("100%"), 
    TYPE150("150%"), TYPE200("200%"), TYPE300("300%") ,TYPE400("400%"),
    HEIGHT("用紙高さで表示"), WIDTH("用紙幅で表示"), OVERVIEW("全体を表示");
    //@formatter:on

    private String scaleValue;

    /**
     * scaleValue is the label shown for this entry in the combo box.
     */
    private ScaleHint(String scaleValue) {
      this.scaleValue = scaleValue;
    }

    public String getScaleValue() {
      return this.scaleValue;
    }
  }

  /**
   * Horizontal placement of each wrapped line inside a cell in drawStringMultiLine; LEFT is
   * handled by that method's default branch.
   */
  public enum Alignment {
    RIGHT,
    LEFT,
    CENTER
  }

  /**
   * Preference key for the ordered list of chosen column names. Each name is also used as its own
   * preference key, holding that column's wrap flag.
   */
  private static final String LIST_PRINT = "LIST_PRINT";

  /**
   * Preference key holding the font's display name, matched against the combo items when the panel
   * is built.
   */
  private static final String LIST_PRINT_FONT = "LIST_PRINT_FONT";

  private static final String LIST_PRINT_FONTSIZE = "LIST_PRINT_FONTSIZE";

  /**
   * The stored value is exactly "Portrait" or "Landscape"; getPnlPref treats any non-empty value
   * other than "Portrait" as landscape.
   */
  private static final String LIST_PRINT_ORIENTATION = "LIST_PRINT_ORIENTATION";

  /**
   * Record source that is measured and printed. initChooser and createPreview replace it with the
   * database returned by the first observer.
   */
  private IFgjDB db = new FgjDBNativeAdapter();

  /**
   * Synchronized set of mediators; notifyDBObservers sends each command to every member.
   */
  private final Set<FgjDBMediator> dbObservers = Collections.synchronizedSet(new HashSet<>());

  /**
   * Zoom applied to the canvas. createPreview sets it to OVERVIEW, and the scale combo listener
   * sets it to the chosen entry.
   */
  private ScaleHint scaleHint; // 倍率

  /**
   * Single instance, created lazily by getInstance.
   */
  private static ListPrintChooser instance;

  /**
   * Laid-out pages in drawing order: one PrintPageSet per row, plus one for each repeated header.
   * An empty list means no layout exists, which drawPage, getPageCount, printing and several
   * listeners check for.
   */
  private List<PrintPageSet> pageSets = new ArrayList<>();

  private static final long serialVersionUID = 1L;

  // チューザ関連
  private JTabbedPane tabGroupData;

  private JButton allUp;

  private JButton up;

  private JButton down;

  private JButton allDown;

  /**
   * Left list of catalogue items that are not chosen yet.
   */
  private JList<String> list;

  /**
   * Holds the FgjListPrintCode catalogue items minus those in selectModel; up and allUp rebuild it
   * in catalogue order.
   */
  private DefaultListModel<String> model;

  /**
   * Right list of chosen columns, in print order.
   */
  private JList<JCheckBox> selectList;

  /**
   * Each JCheckBox's text is a column's display name, and its checked state is that column's wrap
   * flag, read by createCallData.
   */
  private DefaultListModel<JCheckBox> selectModel;

  private JButton itemUp;

  private JButton itemDown;

  /**
   * setEnabled registers it on the buttons, lists, combo boxes and spinner.
   */
  private ListPrintChooserActionListener listener;

  /**
   * Its model has no minimum or maximum, so any integer can be entered; getCheckedFontSize does
   * the clamping.
   */
  private JSpinner fontSizeSpinner;

  private SpinnerNumberModel fontSizeSpinnerModel;

  private JComboBox<String> fontComboBox;

  private JComboBox<String> scaleComboBox;

  private JButton btnPreview;

  private JRadioButton btnPortrait;

  private JRadioButton btnLandscape;

  /**
   * Last clamped font size, refreshed by getSelectedFont and adjustFontSize.
   */
  private int fontSize;

  /**
   * Font list shared with FontChooser. Its indices match the fontComboBox items, and
   * getSelectedFont, drawPage and saveEnvironment all index it with the combo's selected index.
   */
  private final List<FontProperty> fontProperties;

  /**
   * Saved column name mapped to its wrap flag, in saved order. It stays null until loadListFile
   * runs, which makes that method load only once.
   */
  private LinkedHashMap<String, Boolean> loadColumnMap = null;

  /**
   * Progress dialog of the current print job. createListPrintImages reads its cancel flag and
   * posts page progress to it, so it must be set before that method runs.
   */
  private PrintProgressSpinnerDialog dialog;

  /**
   * Font the current pages were laid out with; drawPage draws the body with it.
   */
  private Font previewFont;

  /**
   * Order matters: fontProperties and loadColumnMap must be filled before buildUI reads them to
   * fill the combo box and the lists, and setEnabled needs the controls that buildUI creates.
   */
  protected ListPrintChooser(FgMain main, FgCanvas canvas) {
    super("一覧表印刷", main, canvas, null);
    this.fontProperties = FontChooser.getInstance(main, canvas).getFp();
    this.loadListFile();
    this.buildUI();
    this.setEnabled(true);
  }

  private void loadListFile() {

    // Reads the saved column choices once. If no list was saved, the map stays empty and every
    // item starts in the left list.
    if (loadColumnMap != null) {
      return;
    }

    loadColumnMap = new LinkedHashMap<>();
    FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();
    List<String> selectedList = pref.getStringList(LIST_PRINT);
    if (selectedList != null) {
      for (String key : selectedList) {
        // Wrap flag for this column, stored by saveEnvironment under the column's own name.
        boolean isMulti = pref.getBoolean(key);
        loadColumnMap.put(key, isMulti);
      }
      return;
    }
  }

  /**
   * Creates the instance on the first call; later calls return it and ignore their arguments.
   */
  public static ListPrintChooser getInstance(FgMain main, FgCanvas canvas) {

    if (instance == null) {
      instance = new ListPrintChooser(main, canvas);
    }

    return instance;
  }

  /**
   * Sends the command to every registered mediator and collects the results in iteration order.
   * With no observers the list is empty, and callers that take get(0) then throw
   * IndexOutOfBoundsException.
   */
  public List<IFgjDBCommandResult> notifyDBObservers(IFgjDBCommand command) {

    List<IFgjDBCommandResult> results = Collections.synchronizedList(new ArrayList<>());

    for (FgjDBMediator mediator : dbObservers) {
      IFgjDBObserver observer = mediator;
      results.add(observer.doCommandOnDB(command));
    }
    return results;
  }

  public ScaleHint getScaleHint() {
    return this.scaleHint;
  }

  public void setScaleHint(ScaleHint scaleHint) {
    this.scaleHint = scaleHint;
  }

  /**
   * Accepts any observer type, but the set only ever holds FgjDBMediator instances added through
   * addDBObserver.
   */
  public void removeDBObserver(IFgjDBObserver observer) {

    this.dbObservers.remove(observer);
  }

  public void addDBObserver(FgjDBMediator observer) {

    this.dbObservers.add(observer);
  }

  /**
   * @return 用紙の向き（"Portrait" または "Landscape"）
   */
  public String getPaperOrientation() {
    // The orientation is read from the radio buttons, not stored; the button group keeps exactly
    // one selected because getPnlPref always preselects one.
    if (btnPortrait.isSelected()) {
      return "Portrait";
    }
    return "Landscape";
  }

  /**
   * Rebuilds the whole layout. It clamps the font size, fetches the records, switches the canvas
   * to layer 2 and view mode 101 if needed, and matches the canvas orientation to the radio
   * choice. It then measures the header and the rows on a scratch image and splits them into
   * pages. Any RuntimeException, including the validation and overflow errors from the helpers,
   * ends the run with an error dialog, and pageSets stays the empty list assigned at the start.
   */
  public void createPreview() {

    adjustFontSize();

    // レイアウトモードを保存
    int selectedLayerIndex = canvas.getSelectedLayerIndex();

    try {
      // Reset first so that a failure below leaves no stale pages; pageSets only receives the
      // finished result near the end.
      pageSets = new ArrayList<>();

      // 一覧表印刷対象である住所録データを取得
      List<IFgjDBCommandResult> results = notifyDBObservers(new FgjGetDB());
      // Only the first observer's result is used.
      db = (IFgjDB) results.get(0).getResult();
      // ユーザーが選択した印刷項目を取得
      Map<String, UserSelectionColumn> userSelectMap = createCallData();

      // 一覧表用のレイヤーと全体表示に切り替える
      if (selectedLayerIndex != 2) {
        // Layer index 2 and view mode 101 are the values this class uses for the table throughout;
        // the zoom is forced to OVERVIEW along with them.
        canvas.setSelectedLayerElementAt(2);
        this.setScaleHint(ScaleHint.OVERVIEW);
        main.setCanvasViewMode(101);
        canvas.setCanvasSize();
      }

      int width = (int) canvas.getPaperSize().getWidth();
      int height = (int) canvas.getPaperSize().getHeight();
      // プレビュー画面のキャンバスと同期を取る
      // 用紙の向きを調整する(横と縦を逆にさせる)
      if (!this.getPaperOrientation().equals(canvas.getOrientation())) {
        // Swaps width and height; for example, an 842x595 landscape canvas becomes 595x842 when
        // Portrait is chosen. The fourth argument is 0 for portrait and 1 for landscape.
        if ("Portrait".equals(this.getPaperOrientation())) {
          canvas.setCanvasSize(selectedLayerIndex, height, width, 0);
          canvas.setOrientation("Portrait");
        } else {
          canvas.setCanvasSize(selectedLayerIndex, width, height, 1);
          canvas.setOrientation("Landscape");

        }
      }
      // 向きを調整した後の用紙サイズ
      int maxWidth = (int) canvas.getPaperSize().getWidth();
      // Read again after the swap so the layout uses the oriented paper size.
      int maxHeight = (int) canvas.getPaperSize().getHeight();
      // Scratch image whose Graphics2D supplies the font metrics and render context for measuring;
      // nothing drawn on it is kept.
      BufferedImage image = new BufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2 = image.createGraphics();
      Font font = getSelectedFont();
      // Stored so that drawPage draws the body with the font the widths and heights were measured
      // with; a later font change only takes effect on the next createPreview.
      previewFont = font;
      g2.setFont(font);
      canvas.setFont(font);

      // With nothing chosen, the layout is skipped and pageSets stays empty; startPrint later
      // reports that no columns are set.
      if (!userSelectMap.isEmpty()) {
        // 選択項目の妥当性を確認する
        this.validateSelectionData(userSelectMap);
        List<List<ReportColumn>> records = new ArrayList<>();

        // ヘッダーを作成する
        records.add(this.createHeader(maxWidth, g2, userSelectMap));
        // Tallest a single data cell may be: paper height, minus START_Y above and below, minus
        // the header's height value. For example, 842 - 80 - 59 = 703; createRecordData throws if
        // any wrapped cell exceeds it.
        int limitHeight = maxHeight - (START_Y * 2) - this.getMaxHeight(records.get(0));

        // 一覧表を作る
        this.createRecordData(g2, userSelectMap, records, limitHeight);

        // ページに分割する
        pageSets = createPageData(maxHeight, records);
      }
      // Always ends in overview zoom, with the record selector in view mode 101 and the database
      // cursor moved to the first record. The font-combo listener reapplies the previous zoom
      // afterwards when it needs to.
      scaleComboBox.setSelectedIndex(ScaleHint.values().length - 1);
      this.setScaleHint(ScaleHint.OVERVIEW);
      main.setCanvasViewMode(101);
      main.getRecordSelector().setViewMode(101);
      notifyDBObservers(new FgjMoveTop());
      main.rescaleCanvas();
      canvas.repaint();
    } catch (RuntimeException e) {
      // Shows the exception message directly, so the helpers' exception texts are what the user
      // reads.
      FgOptionPane.showErrorDialog(main, e.getMessage(), "筆ぐるめ");
    }
  }

  /**
   * @return 選択中のフォントと文字サイズから作ったフォント
   */
  private Font getSelectedFont() {
    // The combo index picks the FontProperty, whose PostScript name builds the font. The call also
    // refreshes the fontSize field as a side effect.
    FontProperty fp = fontProperties.get(fontComboBox.getSelectedIndex());
    fontSize = getCheckedFontSize();
    Font font = new Font(fp.getFontPSName(), Font.PLAIN, fontSize);
    return font;
  }

  /**
   * 敬称のみが選択され、対応する氏名が選択されていない場合は出力対象外とみなし、
   * 出力対象の項目が残らない場合は例外を投げる。
   * 
   * @param userSelectMap ユーザー選択データ
   */
  private void validateSelectionData(Map<String, UserSelectionColumn> userSelectMap) {

    // Works on a copy so the caller's map is untouched; only the copy is checked for emptiness.
    Map<String, UserSelectionColumn> temp = new HashMap<>(userSelectMap);
    // An honorific column only counts when its matching name column is also chosen, because it is
    // printed appended to that name rather than as a column of its own.
    if (userSelectMap.containsKey(FgjListPrintCode.TERM.getDisplayName())
        && !userSelectMap.containsKey(FgjListPrintCode.FULLNAME.getDisplayName())) {
      temp.remove(FgjListPrintCode.TERM.getDisplayName());
    }
    if (userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_TERM_1.getDisplayName())
        && !userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_FULLNAME_1.getDisplayName())) {
      temp.remove(FgjListPrintCode.FAMILY_MEMBERS_TERM_1.getDisplayName());
    }
    if (userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_TERM_2.getDisplayName())
        && !userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_FULLNAME_2.getDisplayName())) {
      temp.remove(FgjListPrintCode.FAMILY_MEMBERS_TERM_2.getDisplayName());
    }
    if (userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_TERM_3.getDisplayName())
        && !userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_FULLNAME_3.getDisplayName())) {
      temp.remove(FgjListPrintCode.FAMILY_MEMBERS_TERM_3.getDisplayName());
    }
    if (userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_TERM_4.getDisplayName())
        && !userSelectMap.containsKey(FgjListPrintCode.FAMILY_MEMBERS_FULLNAME_4.getDisplayName())) {
      temp.remove(FgjListPrintCode.FAMILY_MEMBERS_TERM_4.getDisplayName());
    }

    // For example, a selection holding only the honorific leaves the copy empty, and the preview
    // stops with this message.
    if (temp.isEmpty()) {
      throw new RuntimeException("出力対象フィールドが含まれていません");
    }
  }

  /**
   * 現在表示中のページを描画する
   *
   * @param g
   * @param maxWidth
   * @param maxHeight
   */
  public Graphics2D drawGraphicData(Graphics g, int maxWidth, int maxHeight) {

    // The record selector's scroll value serves as the zero-based page index while the table is
    // shown.
    int pageNum = main.getRecordSelector().getScrDatabase().getValue();
    Graphics2D g2 = drawPage(g, maxWidth, pageNum);

    return g2;
  }

  /**
   * @param g
   * @param maxWidth
   * @param pageNum
   * @return 描画したグラフィックス。ページが無い場合はnull
   */
  public Graphics2D drawPage(Graphics g, int maxWidth, int pageNum) {
    // With no layout yet, returns null without touching g.
    if (pageSets.isEmpty()) {
      return null;
    }
    // 画面の描画
    Graphics2D g2 = (Graphics2D) g;

    // 描画設定
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    FontProperty fp = fontProperties.get(fontComboBox.getSelectedIndex());
    // The title and page label use the font's English name at the fixed size 10, whatever body
    // size the spinner holds.
    Font font = new Font(fp.getFontEnglishName(), Font.PLAIN, DEFAULT_FONT_SIZE);
    g2.setFont(font);
    g2.setColor(Color.BLACK);

    // ヘッダー
    String title = AddressBookChooser.getInstance(main, canvas).getAddressBookName();
    AddressBookChooser.getInstance(main, canvas).getBtnSave();
    // A missing address-book name leaves only the suffix after trim.
    if (StringUtils.isEmpty(title)) {
      title = "";
    }
    String headerTitle = String.format("%s 一覧表", title).trim();

    // Puts the title baseline one line above START_Y; with START_Y 40 and a line height of 13, the
    // title sits at y 27.
    int headerHeight = START_Y - g2.getFontMetrics().getHeight();
    // Centres the title; for example, with maxWidth 595 and a title 100 wide it starts at 297 - 50
    // = 247.
    int headerWidth = (maxWidth / 2) - (g2.getFontMetrics().stringWidth(headerTitle) / 2);
    g2.drawString(headerTitle, headerWidth, headerHeight);
    // The page label is one-based and placed 60 units from the right edge.
    g2.drawString(String.format("Page %s", pageNum + 1), maxWidth - 60, headerHeight);

    g2.setColor(Color.BLACK);
    // The body switches to the font createPreview measured with.
    font = this.previewFont;
    g2.setFont(font);

    // Running top of the current row: each row is drawn at its stored startY, shifted down by the
    // heights of all rows above it on the page.
    int totalHeight = 0;
    // Scans every PrintPageSet and keeps those for this page, so the page's rows come out in list
    // order: its header first, then its data rows.
    for (PrintPageSet pageSet : pageSets) {
      if (pageSet.getPageNum() != pageNum) {
        continue;
      }
      List<List<ReportColumn>> column = pageSet.getColumn();
      for (List<ReportColumn> record : column) {
        // The row's tallest cell sets the bottom border of every cell, so all borders in a row
        // line up.
        int drawHeightPoint = getMaxHeight(record);
        for (int recordNum = 0; recordNum < record.size(); recordNum++) {
          ReportColumn rc = record.get(recordNum);

          int startX = rc.getStartX();
          int startY = rc.getStartY();
          int width = rc.getWidth();
          int endX = startX + width;
          // Data cells store startY 0 and header cells store START_Y, so the header starts at 40
          // and each data row starts right below the one before it.
          int endY = startY + totalHeight;
          // 10=枠線分
          int drawTextWidth = width - 10;
          /*
           * 各罫線を引く 左の縦罫線 --> 右の縦罫線 上の横罫線 --> 下の横罫線と順番に罫線を引く
           */
          // 左の縦罫線
          g2.drawLine(startX, endY, startX, drawHeightPoint + totalHeight);
          // 縦の右罫線
          g2.drawLine(endX, endY, endX, drawHeightPoint + totalHeight);
          // 横の上罫線
          g2.drawLine(startX, endY, endX, endY);
          // 横の下罫線
          g2.drawLine(startX, drawHeightPoint + totalHeight, endX, drawHeightPoint + totalHeight);
          // Text is inset 5 from the left and top and wrapped to the cell width minus 10, the same
          // width and insets used when the height was measured.
          drawStringMultiLine(g2, rc.getText(), drawTextWidth, startX + 5, startY + 5 + totalHeight, rc.getAligmnment(), true);
        }
        totalHeight += drawHeightPoint;
      }
    }
    return g2;
  }

  /**
   * @param maxWidth
   * @param g2
   * @param userSelectMap
   * @return ヘッダー行の列
   */
  private List<ReportColumn> createHeader(int maxWidth, Graphics2D g2, Map<String, UserSelectionColumn> userSelectMap) {

    // Lays out the header row: the number column, then one column per chosen non-honorific item.
    // Each column is as wide as its widest measured content plus an equal share of the leftover
    // page width. Throws once the columns overflow the page, after clearing pageSets.
    int startX = START_X;
    int width = 0;
    // Number of columns that get their own header; honorific columns are not counted.
    int maxColumn = this.getColumnSize(userSelectMap);

    // 左右マージン5 + 番号列 + その他の列
    int noMarginWidth = maxWidth - (START_X * 2) - MARGIN;
    // The number column is as wide as the text "00001", that is, five digits in the current font.
    int numberColumnWidth = g2.getFontMetrics().stringWidth(String.format("%05d", 1));

    // 各列の長さを取得する
    int average = Math.round((noMarginWidth - numberColumnWidth) / maxColumn);
    // The integer division happens before Math.round; for example, (550 - 30) / 4 = 130. That
    // average caps the width of wrap-enabled columns in getLineColumn.
    LineColumnData columnData = getLineColumn(g2, userSelectMap, average);

    int fontWidth = g2.getFontMetrics().stringWidth(FULL_SPACE);

    // 全角一文字の幅が平均列幅を超える場合
    if (fontWidth > average) {
      average = fontWidth;
    }

    // 最小の列幅
    if (average < MIN_AVERAGE) {
      average = MIN_AVERAGE;
    }

    // これから戻り値の列ヘッダーを作るので、基本要素を定義しておく。
    List<ReportColumn> reportTitle = new ArrayList<>();

    // 番号の列は特別処理する
    // 見出し「No.」は番号列に描く幅（列幅 numberColumnWidth + 5 から左右の余白 10 を引いた幅）で測る
    ReportColumn numberColumn = this.createNumberHeader(g2, startX, numberColumnWidth - MARGIN, numberColumnWidth);

    // 番号列をここで追加する
    reportTitle.add(numberColumn);

    // 一行目なのでY軸が変わらないので固定で良い
    int startY = START_Y + width;

    // 番号列の右から各項目のヘッダーを並べる
    startX = startX + numberColumnWidth + MARGIN;
    // Width used so far, starting with the number column; it is checked against the page width
    // after each column.
    int nowWidth = numberColumnWidth;

    int columnTotalWidth = columnData.getTotalWidth();

    // 番号と列の合計幅を引いた残りの幅を計算する
    int remainWidth = noMarginWidth - (columnTotalWidth + numberColumnWidth);
    // Leftover width is spread evenly; for example, 550 - (400 + 30) = 120 over 4 columns adds 30
    // to each. When the measured columns are already wider than the page, the share is negative
    // and is not added.
    int addWidthVal = 0;

    // 列数が0の時に0で割らないようにする
    if (columnData.getColumnSize() != 0) {
      addWidthVal = Math.round(remainWidth / columnData.getColumnSize());
    }

    // 列幅に残りの幅を足して、一覧表の幅を統一させる
    for (String keys : userSelectMap.keySet()) {
      UserSelectionColumn userSelectionColumn = userSelectMap.get(keys);
      // The header text is the column's display name converted to full-width characters.
      String title = StringToolkit.hankakuToZenkaku(keys); // 全角に変換する
      FgjFieldCode fgjFieldCode = userSelectionColumn.getFgjFieldCode();

      // 敬称は氏名と連結して出力するので列にしない
      if (FgjFieldCode.TERM.equals(fgjFieldCode) || FgjFieldCode.FAMILY_MEMBERS.equals(fgjFieldCode) && FgjFieldCode.TERM.equals(userSelectionColumn.getFamilyColumn().getFgjFieldCode())) {
        continue;
      }
      ReportColumn rc = new ReportColumn();
      rc.setText(title);
      rc.setAligmnment(Alignment.CENTER);
      String key = "";
      // The key must be built exactly as getLineColumn builds it, or the width lookup below finds
      // no entry.
      if (FgjFieldCode.FAMILY_MEMBERS.equals(fgjFieldCode)) {
        // 家族の項目ごとに一意なキーを作る
        key = fgjFieldCode.toString();
        key += userSelectionColumn.getFamilyColumn().getFgjFieldCode().toString();
        key += userSelectionColumn.getFamilyColumn().getNumber();
      } else {
        key = fgjFieldCode.toString();
      }

      // 列幅を取得する
      width = columnData.getColumn(key);

      // Negative shares are ignored, so columns keep at least their measured width.
      if (addWidthVal > 0) {
        width += addWidthVal;
      }
      // ヘッダーの列の高さを取得する。
      int height = drawStringMultiLine(g2, title, width - 10, startX + 5, startY + 5, rc.getAligmnment(), false);
      // Each header cell starts where the previous one ended. Its height is the end Y that
      // drawStringMultiLine returns for a start of START_Y + 5.
      rc.setStartX(startX);
      rc.setStartY(startY);
      startX += width;
      rc.setWidth(width);
      rc.setHeight(height);
      nowWidth += width;

      // Checked after every column; for example, with 550 available, 30 for the number column, and
      // columns of 300 and 260, the second column triggers the error.
      if (noMarginWidth < nowWidth) {
        this.pageSets.clear();
        throw new RuntimeException("印刷項目が多すぎて用紙幅に収まりません\n項目数を減らして下さい");
      }
      reportTitle.add(rc);
    }
    return reportTitle;
  }

  /**
   * 全レコードの文字列幅から各列の幅を求める。<br>
   * 自動改行の列は平均列幅を上限とする。
   *
   * @param g2            描画デバイス
   * @param userSelectMap ユーザー選択列のMap
   * @param average       平均列幅
   */
  private LineColumnData getLineColumn(Graphics2D g2, Map<String, UserSelectionColumn> userSelectMap, int average) {

    // Measures every record in db for every non-honorific column; a column's width is its widest
    // text plus 10. Single-line columns take the plain maximum. Wrap-enabled columns cap each
    // record's width at average first, so they never exceed it.
    LineColumnData columnData = new LineColumnData();

    Map<String, Integer> singleLineColumn = columnData.getSingleLineColumn();
    Map<String, Integer> multiLineColumn = columnData.getMultiLineColumn();

    for (String keys : userSelectMap.keySet()) {

      UserSelectionColumn userSelectionColumn = userSelectMap.get(keys);
      FgjFieldCode fgjFieldCode = userSelectionColumn.getFgjFieldCode();

      if (FgjFieldCode.TERM.equals(fgjFieldCode) || FgjFieldCode.FAMILY_MEMBERS.equals(fgjFieldCode) && FgjFieldCode.TERM.equals(userSelectionColumn.getFamilyColumn().getFgjFieldCode())) {
        continue;
      }

      // Visits every record for every column, and createRecordData builds the same texts again
      // when filling the rows.
      for (int count = 0; count < this.db.getRecordCount(); count++) {

        IFgjRecord dbRecord = db.getRecord(count);
        String text = "";
        // Same text rules as createText, repeated here; if one changes without the other, the
        // measured widths no longer match the drawn text.
        if (FgjFieldCode.FAMILY_ZIPCODE.getFieldCode().equals(fgjFieldCode.getFieldCode()) || FgjFieldCode.OFFICE_ZIPCODE.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          text = getZipCodeText(dbRecord, fgjFieldCode.getFieldCode());
        } else if (FgjFieldCode.FULLNAME.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          text = this.getFullNameText(dbRecord, userSelectMap, fgjFieldCode.getFieldCode());
        } else if (FgjFieldCode.FAMILY_ADDRESS.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          text = getFamilyAddressText(dbRecord);
        } else if (FgjFieldCode.OFFICE_ADDRESS.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          text = getOfficeAddressText(dbRecord);
        } else if (FgjFieldCode.FAMILY_MEMBERS.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          String fieldKey = userSelectionColumn.getFgjFieldCode().getFieldCode();
          Object dbValue = dbRecord.getField(fieldKey);
          InnerFamilyColumn familyColumn = userSelectionColumn.getFamilyColumn();
          text = getFamilyMemberText(dbRecord, familyColumn, userSelectMap, keys, dbValue);
        } else {
          text = (String) dbRecord.getField(fgjFieldCode.getFieldCode());
        }

        // Blank cells are measured as one full-width space, so the column still gets some width.
        if (text.trim().isEmpty()) {
          text = "　";
        }

        // 文字の最大長さを取得する
        int lineWidth = g2.getFontMetrics().stringWidth(text) + 10;

        // Column key: the field code, plus the inner field code and member number for family
        // columns, which keeps the same field of different family members apart. createHeader
        // builds the same key.
        String key = fgjFieldCode.toString();
        if (FgjFieldCode.FAMILY_MEMBERS.getFieldCode().equals(fgjFieldCode.getFieldCode())) {
          // 家族の項目ごとに一意なキーを作る
          key += userSelectionColumn.getFamilyColumn().getFgjFieldCode().toString();
          key += userSelectionColumn.getFamilyColumn().getNumber();
        }
        // 一行列の場合
        if (!userSelectionColumn.isMultiLine()) {

          // For example, widths of 80, 120 and 95 over three records leave 120.
          if (singleLineColumn.containsKey(key)) {
            // 現在の列幅
            int base = singleLineColumn.get(key).intValue();
            if (lineWidth > base) {
              singleLineColumn.put(key, lineWidth);
            }
          } else {
            singleLineColumn.put(key, lineWidth);
          }
        } else {

          // For example, with average 130, texts measuring 200 and 90 are capped to 130 and 90,
          // leaving 130.
          if (lineWidth > average) {
            lineWidth = average;
          }

          if (multiLineColumn.containsKey(key)) {
            // 現在の列幅
            int base = multiLineColumn.get(key).intValue();
            if (lineWidth > base) {
              multiLineColumn.put(key, lineWidth);
            }
          } else {
            multiLineColumn.put(key, lineWidth);
          }
        }
      }
    }
    // Both maps are empty only when db has no records, because every measured column adds an entry
    // otherwise.
    if (singleLineColumn.isEmpty() && multiLineColumn.isEmpty()) {
      throw new RuntimeException("出力するレコードがありません");
    }
    return columnData;
  }

  /**
   * @param userSelectMap
   * @return 敬称を除いた列の数
   */
  private int getColumnSize(Map<String, UserSelectionColumn> userSelectMap) {

    int columnSize = 0;
    for (String key : userSelectMap.keySet()) {
      UserSelectionColumn column = userSelectMap.get(key);
      // Skips the plain honorific and the family honorifics, the same rule that createHeader,
      // getLineColumn and createRecordData apply.
      if (FgjFieldCode.TERM.equals(column.getFgjFieldCode()) || FgjFieldCode.FAMILY_MEMBERS.equals(column.getFgjFieldCode()) && FgjFieldCode.TERM.equals(column.getFamilyColumn().getFgjFieldCode())) {
        continue;
      }
      columnSize++;
    }
    return columnSize;
  }

  /**
   * 番号列のヘッダーを生成する
   *
   * @param g2
   * @param startX
   * @param width
   * @param numberColumnWidth
   * @return 番号列のヘッダー
   */
  private ReportColumn createNumberHeader(Graphics2D g2, int startX, int width, int numberColumnWidth) {

    // Header cell for the running-number column: fixed, centred text at START_X and START_Y, made
    // five units wider than the measured digit width so the data columns start after it.
    ReportColumn numberColumn = new ReportColumn();
    String numberStr = "No.";
    numberColumn.setText(numberStr);
    numberColumn.setAligmnment(Alignment.CENTER);
    // Height is measured from a fixed start of 45, that is, START_Y + 5, the same start the other
    // header cells use.
    numberColumn.setHeight(drawStringMultiLine(g2, numberStr, width, startX, 45, Alignment.CENTER, false));
    numberColumn.setWidth(numberColumnWidth + 5);
    numberColumn.setStartX(startX);
    numberColumn.setStartY(START_Y);
    return numberColumn;
  }

  /**
   * Number cell for one row. count is zero-based, so record 0 shows 1. Its height is the end Y
   * measured from MARGIN, and startY 0 leaves the row's position to drawPage.
   */
  private ReportColumn createNumberData(Graphics2D g2, List<ReportColumn> header, int startX, int count) {

    ReportColumn numColumn = new ReportColumn();
    String numText = String.valueOf(count + 1); // 番号を文字列に変える
    int numWidth = header.get(0).getWidth();
    numColumn.setText(numText);
    int height = drawStringMultiLine(g2, numText, numWidth - 10, startX + 5, MARGIN, Alignment.LEFT, false);
    numColumn.setHeight(height);
    numColumn.setWidth(header.get(0).getWidth());
    numColumn.setStartX(startX);
    numColumn.setStartY(0);
    numColumn.setAligmnment(Alignment.LEFT);
    return numColumn;
  }

  /**
   * Pages are numbered from 0 and the last PrintPageSet belongs to the last page, so its number
   * plus one is the count; for example, a last page number of 2 gives 3.
   */
  public int getPageCount() {
    if (pageSets.isEmpty()) {
      return 0;
    }
    PrintPageSet ps = this.pageSets.get(pageSets.size() - 1);
    return ps.getPageNum() + 1;
  }

  /**
   * 一覧表を作る。<br>
   * 各列の幅はヘッダーに揃える。
   *
   * @param g2
   * @param userSelectMap ユーザー選択データ
   * @param records       一覧表のデータ
   * @param limitHeight   印刷可能な高さ
   */
  private void createRecordData(Graphics2D g2, Map<String, UserSelectionColumn> userSelectMap, List<List<ReportColumn>> records, int limitHeight) {
    // Appends one row per record to records, after the header at index 0.
    List<ReportColumn> header = records.get(0);
    int startX = header.get(0).getStartX();

    for (int count = 0; count < this.db.getRecordCount(); count++) {
      // 1レコード分の行を作る
      IFgjRecord dbRecord = db.getRecord(count);
      List<ReportColumn> createRecords = new ArrayList<>();

      // 行ごとにX座標を先頭に戻す
      startX = header.get(0).getStartX();

      // 番号列を作る
      ReportColumn numColumn = this.createNumberData(g2, header, startX, count);

      // 番号の列を追加する
      createRecords.add(numColumn);

      // idx walks the header's data columns and only advances for columns that are not skipped.
      // Header index idx + 1, past the number column, stays aligned as long as both loops apply
      // the same skip rule to the same ordered map.
      int idx = 0;
      for (String key : userSelectMap.keySet()) {
        UserSelectionColumn userSelectionColumn = userSelectMap.get(key);

        // 敬称は氏名と連結して出力するので列にしない
        if (FgjFieldCode.TERM.equals(userSelectionColumn.getFgjFieldCode()) || FgjFieldCode.FAMILY_MEMBERS.equals(userSelectionColumn.getFgjFieldCode()) && FgjFieldCode.TERM.equals(userSelectionColumn.getFamilyColumn().getFgjFieldCode())) {
          continue;
        }
        ReportColumn baseColumn = header.get(idx + 1);

        ReportColumn rc = new ReportColumn();
        String text = this.createText(dbRecord, userSelectionColumn, userSelectMap, key);

        int width = baseColumn.getWidth();
        rc.setText(text);
        // x is the header start plus the number column width plus the widths of the columns before
        // this one, which reproduces the header's startX values.
        rc.setStartX(startX + header.get(0).getWidth());
        rc.setStartY(0);

        rc.setAligmnment(Alignment.LEFT);
        // Measured from y = MARGIN, so the result is 5 plus the wrapped text height.
        int height = drawStringMultiLine(g2, text, width - 10, startX + 5, 0 + MARGIN, rc.getAligmnment(), false);
        // A cell taller than the printable height could never fit on a page. The message names the
        // column so the user can widen it or turn on wrapping.
        if (height > limitHeight) {
          throw new RuntimeException(String.format("[%s]欄の入力データが項目幅に収まりません。\n" + "項目幅を広げるか、自動改行の指定にチェックを入れて下さい。", key));
        }
        // The stored height adds MARGIN twice more; for example, an end Y of 19 becomes 29.
        rc.setHeight(height + MARGIN + MARGIN);
        rc.setWidth(width);

        startX += width;
        createRecords.add(rc);
        idx++;
      }
      records.add(createRecords);
    }
  }

  /**
   * 住所録項目別に表示する文字列を作る。
   *
   * @param dbRecord
   * @param column
   * @param userSelectMap
   * @param uerSelectKey
   * @return 表示する文字列
   */
  private String createText(IFgjRecord dbRecord, UserSelectionColumn column, Map<String, UserSelectionColumn> userSelectMap, String uerSelectKey) {
    String text = "";
    // The column's field code chooses which formatting rule builds the text.
    String fieldKey = column.getFgjFieldCode().getFieldCode();
    Object dbValue = dbRecord.getField(fieldKey);
    if (FgjFieldCode.FAMILY_ZIPCODE.getFieldCode().equals(fieldKey) || FgjFieldCode.OFFICE_ZIPCODE.getFieldCode().equals(fieldKey)) {
      // 郵便番号を「-」付きの文字列にする
      text = getZipCodeText(dbRecord, fieldKey);
    } else if (FgjFieldCode.FULLNAME.getFieldCode().equals(fieldKey)) {
      // 氏名に敬称を連結する
      text = getFullNameText(dbRecord, userSelectMap, fieldKey);
    } else if (FgjFieldCode.FAMILY_ADDRESS.getFieldCode().equals(fieldKey)) {
      // 都道府県と住所を連結する
      text = getFamilyAddressText(dbRecord);
    } else if (FgjFieldCode.OFFICE_ADDRESS.getFieldCode().equals(fieldKey)) {
      // 勤務先の都道府県と住所を連結する
      text = getOfficeAddressText(dbRecord);
    } else if (FgjFieldCode.FAMILY_MEMBERS.getFieldCode().equals(fieldKey)) {
      // 家族情報
      InnerFamilyColumn familyColumn = column.getFamilyColumn();
      // The family column says which member and which of that member's fields to read.
      text = this.getFamilyMemberText(dbRecord, familyColumn, userSelectMap, uerSelectKey, dbValue);
    } else {
      text = (String) dbRecord.getField(fieldKey);
    }
    return text;
  }

  /**
   * @param dbRecord
   * @param familyColumn
   * @param userSelectMap
   * @param uerSelectKey
   * @param dbValue
   * @return 家族の項目の文字列
   */
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private String getFamilyMemberText(IFgjRecord dbRecord, InnerFamilyColumn familyColumn, Map<String, UserSelectionColumn> userSelectMap, String uerSelectKey, Object dbValue) {
    // dbValue is the record's list of family members, each a Map from field code to value. The
    // column's number is one-based, so member 1 is at index 0.
    String text = "";
    ArrayList familyMembers = (ArrayList) dbValue;
    Map member = (Map) familyMembers.get(familyColumn.getNumber() - 1);
    String fieldCode = familyColumn.getFgjFieldCode().getFieldCode();
    // 家族の氏名の場合は、対応する家族敬称が選択されていれば連結する
    if (FgjFieldCode.FULLNAME.getFieldCode().equals(fieldCode)) {
      // The greedy .* leaves only the last digit in the group, so the key's final digit chooses
      // the family honorific column whose name is built from that digit.
      Matcher m = Pattern.compile(".*(\\d+)").matcher(uerSelectKey); // 家族敬称の末尾の数でマッピングする
      while (m.find()) {
        String keyStr = String.format("家族敬称%s", m.group(1));
        UserSelectionColumn termColumn = userSelectMap.get(keyStr);
        String nameStr = (String) member.get(fieldCode);
        // The honorific is appended only when that honorific column is chosen and the member has a
        // name; for example, name A with honorific B gives "A B".
        if (termColumn != null && !nameStr.isEmpty()) {
          // 家族の氏名の文字列に家族敬称をつなげる
          ArrayList familyMem = (ArrayList) dbRecord.getField(termColumn.getFgjFieldCode().toString());
          Map object = (Map) familyMem.get(familyColumn.getNumber() - 1);
          text = String.format("%s %s", nameStr, object.get(FgjFieldCode.TERM.getFieldCode()));
        } else {
          text = nameStr;
        }
      }
    } else {
      // 氏名以外の処理
      Object memberObject = member.get(fieldCode);
      // A non-string value leaves the text empty.
      if (memberObject instanceof String) {
        text = (String) member.get(fieldCode);
      }
    }
    return text;
  }

  /**
   * 郵便番号を「-」付きの文字列にする
   *
   * @param dbRecord
   * @param fieldKey
   * @return 郵便番号の文字列
   */
  private String getZipCodeText(IFgjRecord dbRecord, String fieldKey) {
    // Seven-character codes get a hyphen after the third character, so "1234567" becomes
    // "123-4567"; any other length is returned unchanged.
    String text = (String) dbRecord.getField(fieldKey);
    if (!text.isEmpty() && text.length() == 7) {
      text = new StringBuilder(text.substring(0, 3)).append("-").append(text.substring(3, 7)).toString();
    }
    return text;
  }

  /**
   * 氏名に敬称を連結した文字列を作る
   *
   * @param dbRecord
   * @param userSelectMap
   * @param fieldKey
   * @return 氏名の文字列
   */
  private String getFullNameText(IFgjRecord dbRecord, Map<String, UserSelectionColumn> userSelectMap, String fieldKey) {
    String text = "";
    // 敬称が選択されている場合は、それも連結する
    UserSelectionColumn termColumn = userSelectMap.get(FgjListPrintCode.TERM.getDisplayName());
    // Name and honorific are joined with a single space; without an honorific column the name is
    // returned alone.
    if (termColumn != null) {
      String termStr = (String) dbRecord.getField(termColumn.getFgjFieldCode().toString());
      text = String.format("%s %s", dbRecord.getField(fieldKey), termStr);
    } else {
      text = (String) dbRecord.getField(fieldKey);
    }
    return text;
  }

  /**
   * 勤務先住所を作る
   *
   * @param dbRecord
   * @return 勤務先の都道府県と住所を連結した文字列
   */
  private String getOfficeAddressText(IFgjRecord dbRecord) {
    String text = "";
    String prefecture = (String) dbRecord.getField(FgjFieldCode.OFFICE_PREFECTURE.getFieldCode());
    String address = (String) dbRecord.getField(FgjFieldCode.OFFICE_ADDRESS.getFieldCode());
    // Prefecture and address are joined with no separator.
    text = String.format("%s%s", prefecture, address);
    return text;
  }

  /**
   * family_address <=== family_prefecture + family_address<br> 住所を作る
   *
   * @param dbRecord
   * @return 都道府県と住所を連結した文字列
   */
  private String getFamilyAddressText(IFgjRecord dbRecord) {
    String text = "";
    String prefecture = (String) dbRecord.getField(FgjFieldCode.FAMILY_PREFECTURE.getFieldCode());
    String address = (String) dbRecord.getField(FgjFieldCode.FAMILY_ADDRESS.getFieldCode());
    // Same joining rule as the office address, applied to the home fields.
    text = String.format("%s%s", prefecture, address);
    return text;
  }

  /**
   * 一覧表印刷データを作る<br>
   * 大きさによって改ページを作る。
   *
   * @param limitHeight リミットの高さ
   * @param records     一覧表のデータ
   * @return <code>List<PrintPageSet></code>
   */
  private List<PrintPageSet> createPageData(int limitHeight, List<List<ReportColumn>> records) {
    // limitHeight here is the full paper height, so the usable height is, for example, 842 - 30 =
    // 812.
    int pageSize = limitHeight - BOTTOM_MARGIN;
    List<PrintPageSet> pageSets = new ArrayList<>();
    int pageNum = 0;
    int totalHeight = 0;

    // records[0] is the header and counts toward page 0 like any other row, so page 0 opens with
    // it.
    for (int i = 0; i < records.size(); i++) {
      List<ReportColumn> record = records.get(i);
      PrintPageSet pageSet = new PrintPageSet();
      int maxHeight = this.getMaxHeight(record);
      totalHeight += maxHeight;
      // A row that pushes the running total past pageSize starts a new page. For example, with
      // 812, a header of 59 and rows of 29, rows accumulate until the total first exceeds 812. A
      // PrintPageSet holding the same header list is then inserted before that row.
      boolean breakFlg = pageSize < totalHeight;
      if (breakFlg) {
        pageNum++;
        PrintPageSet headerPage = new PrintPageSet();
        headerPage.setPageNum(pageNum);
        headerPage.getColumn().add(records.get(0));
        pageSets.add(headerPage);
        // 改ページ後はヘッダーとこの行の高さから数え直す
        totalHeight = this.getMaxHeight(records.get(0)) + maxHeight;
      }

      // Every row, the header included, gets its own PrintPageSet; drawPage collects those that
      // share a page number.
      pageSet.getColumn().add(record);
      pageSet.setPageNum(pageNum);
      pageSets.add(pageSet);
    }

    return pageSets;
  }

  /**
   * 行の最大の高さを取得する
   *
   * @param reportColumns
   * @return 最大の高さ
   */
  private int getMaxHeight(List<ReportColumn> reportColumns) {
    // Largest stored cell height in the row; 0 for an empty list.
    int maxHeight = 0;
    for (ReportColumn reportColumn : reportColumns) {
      if (maxHeight < reportColumn.getHeight()) {
        maxHeight = reportColumn.getHeight();
      }
    }
    return maxHeight;
  }

  /**
   * 複数行の文字列を描画できる<br>
   *
   * @param g2
   * @param text   描画文字列
   * @param width  描画幅
   * @param x      描画開始座標X
   * @param y      描画開始座標Y
   * @param align
   * @param isDraw falseの場合は描画せずに高さだけ求める
   * @return 描画後のY座標
   */
  private int drawStringMultiLine(Graphics2D g2, String text, float width, float x, float y, Alignment align, boolean isDraw) {
    // An empty string becomes one space because AttributedString cannot take an attribute on
    // zero-length text; this also gives empty cells one line of height.
    if (text.isEmpty()) {
      text = text + " ";
    }
    // The font comes from g2, so both measuring and drawing depend on the font set on g2 before
    // the call.
    AttributedString attstring = new AttributedString(text);
    attstring.addAttribute(TextAttribute.FONT, g2.getFont());
    AttributedCharacterIterator paragraph = attstring.getIterator();
    int paragraphStart = paragraph.getBeginIndex();
    int paragraphEnd = paragraph.getEndIndex();
    FontRenderContext frc = g2.getFontRenderContext();
    // Breaks the paragraph into lines no wider than width, using the context's font metrics.
    LineBreakMeasurer lineMeasurer = new LineBreakMeasurer(paragraph, frc);
    float breakWidth = width;
    float drawPosY = y;
    float drawPosX;
    // Set position to the index of the first character in the paragraph.
    lineMeasurer.setPosition(paragraphStart);

    drawPosX = 0;

    // Get lines from lineMeasurer until the entire paragraph has been displayed.
    while (lineMeasurer.getPosition() < paragraphEnd) {
      // 次の行のレイアウトを取得する
      TextLayout layout = lineMeasurer.nextLayout(breakWidth);
      // CENTER splits the leftover space: with width 100 and a line advance of 60, the line starts
      // at x + 20, while RIGHT starts it at x + 40.
      switch (align) {
//@formatter:off
      case RIGHT:drawPosX = x + breakWidth - layout.getAdvance(); break;
      case CENTER:drawPosX = x + (breakWidth - layout.getAdvance()) / 2; break;  
      default:drawPosX = x;break;
//@formatter:on
      }
      // Moves down by the ascent to reach the baseline before drawing, then by descent plus
      // leading to reach the top of the next line.
      drawPosY += layout.getAscent();
      if (isDraw) {
        layout.draw(g2, drawPosX, drawPosY);
      }
      // 描画する場所を微調整
      drawPosY += layout.getDescent() + layout.getLeading();
    }
    // Returns the Y below the last line, not the height alone; callers that start at y = 5 get 5
    // plus the text height.
    return Math.round(drawPosY);
  }

  /**
   * Shows the panel in a 600x400 frame, constructed with a null main and canvas.
   */
  public static void main(String[] args) {
    ListPrintChooser chooser = new ListPrintChooser(null, null);
    JFrame frame = new JFrame();
    frame.setSize(600, 400);
    frame.getContentPane().add(chooser);
    frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }

  protected void buildUI() {

    // The listener is created here so that setEnabled, called later by the constructor, can
    // register it.
    this.listener = new ListPrintChooserActionListener(this);

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0d;
    gbc.weighty = 1.0d;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    // A single tab that fills this component holds the whole settings panel.
    tabGroupData = new JTabbedPane();
    tabGroupData.addTab("印刷項目設定", null, this.getPnlListPrint());
    tabGroupData.setPreferredSize(new Dimension(400, 400));
    gb.setConstraints(tabGroupData, gbc);
    setLayout(gb);
    add(tabGroupData);
  }

  /**
   * Stacks the heading, the two-list chooser, the help text and the settings rows in one column.
   * The final empty label takes all the vertical weight, so the rows stay at the top.
   */
  public JPanel getPnlListPrint() {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 1.0d;
    gbc.weighty = 1.0d;
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;

    JPanel pnlListPrint = new JPanel();
    pnlListPrint.setMaximumSize(new Dimension(400, 400));
    pnlListPrint.setPreferredSize(pnlListPrint.getMaximumSize());
    pnlListPrint.setMinimumSize(pnlListPrint.getPreferredSize());

    gb.setConstraints(pnlListPrint, gbc);

    {
      JLabel lblPrintConfig = new JLabel("表示項目設定");

      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // A minimum width of Short.MAX_VALUE lets the underlined heading stretch across the panel.
      lblPrintConfig.setMinimumSize(new Dimension(Short.MAX_VALUE, lblPrintConfig.getMaximumSize().height));
      lblPrintConfig.setPreferredSize(lblPrintConfig.getMinimumSize());
      lblPrintConfig.setHorizontalAlignment(SwingConstants.LEFT);
      lblPrintConfig.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, FgColor.BLACK));
      lblPrintConfig.setFont(new Font("bold", Font.BOLD, lblPrintConfig.getFont().getSize()));
      pnlListPrint.add(lblPrintConfig, gbc);
    }

    {

      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.NONE;

      JPanel pnlPrint = this.getPnlPrint();
      pnlPrint.setMinimumSize(new Dimension(Short.MAX_VALUE, 150));
      pnlPrint.setPreferredSize(pnlPrint.getMinimumSize());
      gb.setConstraints(pnlPrint, gbc);
      pnlListPrint.add(pnlPrint);
    }

    {
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(5, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      JPanel pnlDescription = getDescription();
      gb.setConstraints(pnlDescription, gbc);
      pnlListPrint.add(pnlDescription);
    }
    {
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      JPanel pnlPref = this.getPnlPref();
      pnlPref.setMinimumSize(new Dimension(Short.MAX_VALUE, 150));
      pnlPref.setPreferredSize(pnlPref.getMinimumSize());
      gb.setConstraints(pnlPref, gbc);
      pnlListPrint.add(pnlPref);
    }
    JPanel previewPanel = new JPanel();
    {
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;

      // btnPreview is created here; setEnabled registers the listener on it.
      btnPreview = new JButton("プレビュー");
      previewPanel.add(btnPreview);

      gb.setConstraints(previewPanel, gbc);
    }
    {
      gbc.gridx = 0;
      gbc.gridy = GridBagConstraints.RELATIVE;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 1.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.BOTH;
      JLabel lblDummy = new JLabel();
      {
        gb.setConstraints(lblDummy, gbc);
        pnlListPrint.add(lblDummy);
      }
    }

    // Constraints given through gb.setConstraints above take effect once gb becomes the layout
    // here.
    pnlListPrint.setLayout(gb);

    return pnlListPrint;
  }

  /**
   * Three-column grid: the available list, the transfer buttons, and the chosen list with the
   * reorder buttons beneath it.
   */
  private JPanel getPnlPrint() {

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel pnlPrint = new JPanel();

    pnlPrint.setLayout(gb);
    {
      // 印刷項目リストのラベルを作成
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel lblPrintList = new JLabel("印刷項目リスト：");

      gb.setConstraints(lblPrintList, gbc);
      pnlPrint.add(lblPrintList);
    }
    {
      // 印刷項目リストの作成
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.35d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JScrollPane pnlList = this.getPnlList();

      gb.setConstraints(pnlList, gbc);
      pnlPrint.add(pnlList);
    }
    {
      // ボタンパネルの作成
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.30d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JPanel pnlSelectButton = this.getPnlSelectButton();

      gb.setConstraints(pnlSelectButton, gbc);
      pnlPrint.add(pnlSelectButton);
    }
    {
      // 印刷対象項目リストのラベルを作成
      gbc.gridx = 2;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel lblPrintTarget = new JLabel("印刷対象項目：");

      pnlPrint.add(lblPrintTarget, gbc);
    }
    {
      // 印刷対象項目リストの作成
      gbc.gridx = 2;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0.35d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JScrollPane pnlSelect = this.getPnlSelect();
      gb.setConstraints(pnlSelect, gbc);
      pnlPrint.add(pnlSelect);
    }

    {
      // 印刷順変更ボタンの作成
      gbc.gridx = 2;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.fill = GridBagConstraints.NONE;

      JPanel pnlItemButton = this.getItemButton();
      gb.setConstraints(pnlItemButton, gbc);
      pnlPrint.add(pnlItemButton);
    }

    return pnlPrint;
  }

  private JScrollPane getPnlList() {
    model = new DefaultListModel<>();
    for (String value : FgjListPrintCode.getItemList()) {
      model.addElement(value);
    }
    // Starts from the full catalogue and removes every saved choice, so each item appears in only
    // one of the two lists.
    for (String key : loadColumnMap.keySet()) {
      model.removeElement(key);
    }

    this.list = new JList<>(model);
    this.list.setSelectedIndex(0);
    this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.list.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
    // The vertical scrollbar is always shown and the horizontal one never.
    JScrollPane sp = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    sp.getViewport().setView(this.list);
    sp.setPreferredSize(new Dimension(190, 100));
    sp.setMinimumSize(sp.getPreferredSize());
    sp.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));

    return sp;
  }

  /**
   * Four transfer buttons stacked in one column. gridy RELATIVE places each button below the
   * previous one, and the last one drops the bottom inset.
   */
  private JPanel getPnlSelectButton() {
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(gb);
    // 1行目のボタン
    {
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0;
      gbc.insets = new Insets(0, 0, 6, 0);
      gbc.anchor = GridBagConstraints.NORTH;
      gbc.fill = GridBagConstraints.BOTH;

      Dimension buttonSize = new Dimension(130, 20);
      // 全ての項目を追加するボタンを作成

      this.allDown = new JButton("全ての項目を追加");
      this.allDown.setPreferredSize(buttonSize);
      buttonPanel.add(this.allDown, gbc);
    }
    // 2行目のボタン
    {
      gbc.gridy = GridBagConstraints.RELATIVE;
      this.down = new JButton("選択した項目を追加");
      this.down.setPreferredSize(new Dimension(130, 20));
      buttonPanel.add(this.down, gbc);
    }

    // 3行目のボタン
    {
      this.up = new JButton("選択した項目を削除");
      this.up.setPreferredSize(new Dimension(130, 20));
      buttonPanel.add(this.up, gbc);
    }

    // 4行目のボタン
    {
      gbc.insets = new Insets(0, 0, 0, 0);
      this.allUp = new JButton("全ての項目を削除");
      this.allUp.setPreferredSize(new Dimension(130, 20));
      buttonPanel.add(this.allUp, gbc);
    }

    return buttonPanel;
  }

  /**
   * @return 印刷対象項目リストのスクロールペイン
   */
  private JScrollPane getPnlSelect() {
    this.selectModel = new DefaultListModel<>();
    // Restores the saved choices in saved order, with their wrap flags as the check states.
    for (String key : loadColumnMap.keySet()) {
      this.selectModel.addElement(setJCheckBox(key, loadColumnMap.get(key).booleanValue()));
    }
    this.selectList = new JList<>(selectModel);
    // The renderer draws each JCheckBox model element; clicks on the boxes are handled in
    // mouseClicked.
    this.selectList.setCellRenderer(new FgjJCheckBoxRenderer());
    this.selectList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    JScrollPane selectSp = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    selectSp.getViewport().setView(this.selectList);
    selectSp.setPreferredSize(new Dimension(190, 100));
    selectSp.setMinimumSize(selectSp.getPreferredSize());
    selectSp.setMaximumSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE));
    return selectSp;
  }

  private JPanel getItemButton() {
    JPanel pnlItemButton = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    // Both arrow buttons share this size.
    Dimension buttonSize = new Dimension(43, 24);

    {
      // 印刷順変更のラベルを作成
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 7);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel itemText = new JLabel("印刷順変更：");

      gb.setConstraints(itemText, gbc);
      pnlItemButton.add(itemText);
    }

    {
      // 上矢印ボタンの作成
      gbc.gridx = -1;
      // gridx -1 is GridBagConstraints.RELATIVE, which places the button after the previous one in
      // the row.
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(5, 0, 0, 5);
      gbc.anchor = GridBagConstraints.SOUTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      this.itemUp = new JButton(ResourceLoader.getIcon("/resources/chooser/address/printlabelUp_1.png"));
      this.itemUp.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/printlabelUp_2.png"));
      this.itemUp.setMinimumSize(buttonSize);
      this.itemUp.setPreferredSize(this.itemUp.getMinimumSize());

      gb.setConstraints(this.itemUp, gbc);
      pnlItemButton.add(this.itemUp);
    }

    {

      // 下矢印ボタンの作成
      gbc.gridx = -1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(5, 0, 0, 5);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      this.itemDown = new JButton(ResourceLoader.getIcon("/resources/chooser/address/printlabelDown_1.png"));
      this.itemDown.setPressedIcon(ResourceLoader.getIcon("/resources/chooser/address/printlabelDown_2.png"));
      this.itemDown.setPreferredSize(buttonSize);

      gb.setConstraints(this.itemDown, gbc);
      pnlItemButton.add(this.itemDown);

    }

    pnlItemButton.setLayout(gb);

    return pnlItemButton;
  }

  /**
   * Three rows, each a title plus help text loaded from DisplayStringProperties. Label heights are
   * the panel font size plus 5, doubled for the two-line texts.
   */
  private JPanel getDescription() {
    JPanel pnlDescription = new JPanel();
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    DisplayStringProperties dispStrProp = DisplayStringProperties.getInstance();
    // 文字サイズ
    int fontSize = this.getFont().getSize();
    fontSize += 5;

    {
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(5, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printDescriptionTitle = new JLabel();
      printDescriptionTitle.setText("印刷項目リスト：");
      printDescriptionTitle.setMinimumSize(new Dimension(110, fontSize));
      printDescriptionTitle.setPreferredSize(printDescriptionTitle.getMinimumSize());
      printDescriptionTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      gb.setConstraints(printDescriptionTitle, gbc);
      pnlDescription.add(printDescriptionTitle);
    }

    {
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(5, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printDescription = new JLabel();
      printDescription.setText(dispStrProp.getValue("list.print.description.message"));
      printDescription.setMinimumSize(new Dimension(400, fontSize));
      printDescription.setPreferredSize(printDescription.getMinimumSize());

      gb.setConstraints(printDescription, gbc);
      pnlDescription.add(printDescription);
    }

    {
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printMoveDescriptionTitle = new JLabel();
      printMoveDescriptionTitle.setText("印刷対象項目：");
      printMoveDescriptionTitle.setMinimumSize(new Dimension(110, fontSize));
      printMoveDescriptionTitle.setPreferredSize(printMoveDescriptionTitle.getMinimumSize());
      printMoveDescriptionTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      gb.setConstraints(printMoveDescriptionTitle, gbc);
      pnlDescription.add(printMoveDescriptionTitle);

    }

    {
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printMoveDescription = new JLabel();
      printMoveDescription.setText(dispStrProp.getValue("list.print.move.description.message"));
      printMoveDescription.setMinimumSize(new Dimension(400, fontSize * 2));
      printMoveDescription.setPreferredSize(printMoveDescription.getMinimumSize());

      gb.setConstraints(printMoveDescription, gbc);
      pnlDescription.add(printMoveDescription);
    }

    {
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 5, 0);
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printEditNumDescriptionTitle = new JLabel();
      printEditNumDescriptionTitle.setText("印刷順変更：");
      printEditNumDescriptionTitle.setMinimumSize(new Dimension(110, fontSize));
      printEditNumDescriptionTitle.setPreferredSize(printEditNumDescriptionTitle.getMinimumSize());
      printEditNumDescriptionTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      gb.setConstraints(printEditNumDescriptionTitle, gbc);
      pnlDescription.add(printEditNumDescriptionTitle);
    }

    {
      gbc.gridx = GridBagConstraints.RELATIVE;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1.0d;
      gbc.weighty = 0.0d;
      gbc.insets = new Insets(0, 0, 5, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel printEditNumDescription = new JLabel();
      printEditNumDescription.setText(dispStrProp.getValue("list.print.edit.num.description.message"));
      printEditNumDescription.setMinimumSize(new Dimension(430, fontSize * 2));
      printEditNumDescription.setPreferredSize(printEditNumDescription.getMinimumSize());

      gb.setConstraints(printEditNumDescription, gbc);
      pnlDescription.add(printEditNumDescription);
    }

    pnlDescription.setLayout(gb);
    pnlDescription.setBackground(new FgColor(238, 238, 238));

    return pnlDescription;
  }

  private JPanel getPnlPref() {

    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel pnlPref = new JPanel();

    JLabel lblDummy = new JLabel();
    lblDummy.setMinimumSize(new Dimension(230, 25));
    lblDummy.setPreferredSize(lblDummy.getMinimumSize());

    pnlPref.setLayout(gb);
    FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();

    // 用紙の向き
    {
      // 用紙の向きのラベルを作成
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel orientationTitle = new JLabel("用紙の向き");
      orientationTitle.setMinimumSize(new Dimension(100, 30));
      orientationTitle.setPreferredSize(orientationTitle.getMinimumSize());
      orientationTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      pnlPref.add(orientationTitle, gbc);
    }
    // ラジオボタン
    {

      // gridx -1, RELATIVE, puts the radio buttons to the right of the label.
      gbc.gridx = -1;
      gbc.gridy = 0;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      btnPortrait = new JRadioButton("縦");
      btnLandscape = new JRadioButton("横");

      // 一覧表印刷の用紙の向きを取得する
      String orientation = pref.getString(LIST_PRINT_ORIENTATION);
      // With no saved value, portrait is selected; any saved value other than "Portrait" selects
      // landscape.
      if (!StringUtils.isEmpty(orientation)) {
        if ("Portrait".equals(orientation)) {
          btnPortrait.setSelected(true);
        } else {
          btnLandscape.setSelected(true);
        }

      } else {
        btnPortrait.setSelected(true);
      }

      // The group keeps the two buttons mutually exclusive, which getPaperOrientation relies on.
      ButtonGroup group = new ButtonGroup();
      group.add(btnPortrait);
      group.add(btnLandscape);

      JPanel sheetPanel = new JPanel();
      sheetPanel.add(btnPortrait);
      sheetPanel.add(btnLandscape);
      sheetPanel.setMinimumSize(new Dimension(100, 30));
      sheetPanel.setPreferredSize(sheetPanel.getMinimumSize());

      pnlPref.add(sheetPanel, gbc);
    }
    {
      gb.setConstraints(lblDummy, gbc);
      pnlPref.add(lblDummy);
    }
    // フォント
    {
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel fontTitle = new JLabel("文字フォント");
      fontTitle.setMinimumSize(new Dimension(100, 30));
      fontTitle.setPreferredSize(fontTitle.getMinimumSize());
      fontTitle.setHorizontalAlignment(SwingConstants.RIGHT);
      pnlPref.add(fontTitle, gbc);
    }
    {
      gbc.gridx = -1;
      gbc.gridy = 1;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      // Items are added in fontProperties order, so the combo index and the list index stay equal.
      List<String> fontName = new ArrayList<>();
      for (FontProperty fp : fontProperties) {
        fontName.add(fp.getFontName());
      }

      // コンボボックス
      fontComboBox = new JComboBox<>(fontName.toArray(new String[0]));
      fontComboBox.setMinimumSize(new Dimension(200, 30));
      fontComboBox.setPreferredSize(fontComboBox.getMinimumSize());

      String userSelectedFont = pref.getString(LIST_PRINT_FONT);
      // Restores the saved font by display name; a name that is not in the list leaves the first
      // font selected.
      if (!StringUtils.isEmpty(userSelectedFont)) {
        fontComboBox.setSelectedItem(userSelectedFont);
      }
      JPanel fontPanel = new JPanel();
      fontPanel.setMinimumSize(new Dimension(200, 30));
      fontPanel.setPreferredSize(fontPanel.getMinimumSize());

      fontPanel.add(fontComboBox);
      pnlPref.add(fontComboBox, gbc);
    }
    // フォントサイズ
    {
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel fontSizeTitle = new JLabel("文字サイズ");
      fontSizeTitle.setMinimumSize(new Dimension(100, 30));
      fontSizeTitle.setPreferredSize(fontSizeTitle.getMinimumSize());
      fontSizeTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      pnlPref.add(fontSizeTitle, gbc);
    }
    {
      gbc.gridx = -1;
      gbc.gridy = 2;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      // 保存済みの文字サイズを取得する
      int fontSize = pref.getInteger(LIST_PRINT_FONTSIZE, DEFAULT_FONT_SIZE);

      // A null minimum and maximum leave the spinner unbounded; the size limits are applied in
      // getCheckedFontSize.
      fontSizeSpinnerModel = new SpinnerNumberModel(Integer.valueOf(fontSize), null, null, Integer.valueOf(1));
      fontSizeSpinner = new JSpinner(fontSizeSpinnerModel);
      fontSizeSpinner.setMinimumSize(new Dimension(50, 30));
      fontSizeSpinner.setPreferredSize(fontSizeSpinner.getMinimumSize());

      JPanel fontSizePanel = new JPanel();
      fontSizePanel.setLayout(gb);
      fontSizePanel.setMinimumSize(new Dimension(100, 30));
      fontSizePanel.setPreferredSize(fontSizePanel.getMinimumSize());

      fontSizePanel.add(fontSizeSpinner);
      fontSizePanel.add(new JLabel("ポイント"));

      pnlPref.add(fontSizePanel, gbc);
    }
    {
      gbc.gridx = 0;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 1d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      JLabel displayTitle = new JLabel("表示倍率");
      displayTitle.setMinimumSize(new Dimension(100, 30));
      displayTitle.setPreferredSize(displayTitle.getMinimumSize());
      displayTitle.setHorizontalAlignment(SwingConstants.RIGHT);

      pnlPref.add(displayTitle, gbc);
    }
    {
      gbc.gridx = -1;
      gbc.gridy = 3;
      gbc.gridwidth = 1;
      gbc.gridheight = 1;
      gbc.weightx = 0d;
      gbc.weighty = 0d;
      gbc.insets = new Insets(0, 0, 0, 0);
      gbc.anchor = GridBagConstraints.WEST;
      gbc.fill = GridBagConstraints.NONE;

      // Labels are added in ScaleHint order, so the combo index equals the ordinal.
      List<String> shName = new ArrayList<>();
      for (ScaleHint sh : ScaleHint.values()) {
        shName.add(sh.getScaleValue());
      }
      // コンボボックス
      scaleComboBox = new JComboBox<>(shName.toArray(new String[0]));
      // Starts on the last entry, OVERVIEW.
      scaleComboBox.setSelectedIndex(ScaleHint.values().length - 1);
      scaleComboBox.setMinimumSize(new Dimension(80, 30));
      scaleComboBox.setPreferredSize(scaleComboBox.getPreferredSize());

      JPanel viewPanel = new JPanel();
      viewPanel.add(scaleComboBox);
      viewPanel.setMinimumSize(new Dimension(80, 30));
      viewPanel.setPreferredSize(viewPanel.getPreferredSize());

      pnlPref.add(scaleComboBox, gbc);
    }
    return pnlPref;
  }

  /**
   * ボタンの種類ごとにイベントを設定する。
   */
  public void actionPerformed(ActionEvent e) {
    // Dispatches on the event source. allUp returns every item to the left list in catalogue order
    // and empties the right list.
    if (e.getSource().equals(allUp)) {
      // 全項目を印刷項目リストに戻す
      model.removeAllElements();
      for (String value : FgjListPrintCode.getItemList()) {
        model.addElement(value);
      }

      selectModel.removeAllElements();
      list.setSelectedIndex(0);
      selectList.setSelectedIndex(-1);
      list.ensureIndexIsVisible(list.getSelectedIndex());
    } else if (e.getSource().equals(up)) {
      // up removes the chosen item at selectedIndex and rebuilds the left list from the catalogue,
      // leaving out names still in the right list, so the removed item goes back to its catalogue
      // position.
      int selectedIndex = this.selectList.getSelectedIndex();
      if (selectedIndex < 0) {
        return;
      } else {

        // The left selection is remembered by value because rebuilding the model shifts the
        // indices.
        String listValue = list.getSelectedValue();
        model.removeAllElements();
        selectModel.remove(selectedIndex);
        for (String value : FgjListPrintCode.getItemList()) {
          boolean isTarget = true;
          for (JCheckBox jCheckBox : Collections.list(selectModel.elements())) {
            if (jCheckBox.getText().equals(value)) {
              isTarget = false;
              break;
            }
          }
          if (isTarget) {
            model.addElement(value);
          }
        }

        if (StringUtils.isEmpty(listValue)) {
          list.setSelectedIndex(0);
        } else {
          list.setSelectedIndex(Collections.list(model.elements()).indexOf(listValue));
        }

        // Keeps the right selection at the same index, or at the new last item when the removed
        // one was last; for example, removing index 3 of 4 selects index 2.
        if (selectModel.getSize() != 0 && selectModel.getSize() <= selectedIndex) {
          this.selectList.setSelectedIndex(selectModel.size() - 1);
        } else if (selectModel.getSize() > selectedIndex) {
          this.selectList.setSelectedIndex(selectedIndex);
        }
        list.ensureIndexIsVisible(list.getSelectedIndex());
      }

    } else if (e.getSource().equals(down)) {
      // down moves the left selection to the end of the right list with wrapping checked. It then
      // selects the neighbouring item in the left list and the new item on the right.
      int index = list.getSelectedIndex();
      if (index < 0) {
        return;
      }
      selectModel.addElement(setJCheckBox(list.getSelectedValue(), true));
      model.remove(index);

      if (model.getSize() != 0 && model.getSize() <= index) {
        list.setSelectedIndex(model.size() - 1);
      } else if (model.getSize() > index) {
        list.setSelectedIndex(index);
      }

      int selectedIndex = selectModel.size() - 1;
      this.selectList.setSelectedIndex(selectedIndex);
      this.selectList.ensureIndexIsVisible(selectedIndex);
    } else if (e.getSource().equals(allDown)) {
      // allDown moves every remaining left item, in left-list order, with wrapping checked.
      for (String value : Collections.list(model.elements())) {
        selectModel.addElement(setJCheckBox(value, true));
      }
      model.removeAllElements();
      list.setSelectedIndex(-1);
      this.selectList.setSelectedIndex(0);
      this.selectList.ensureIndexIsVisible(this.selectList.getSelectedIndex());

    } else if (e.getSource().equals(this.itemUp)) {
      // itemUp swaps the selection with the item above it. For index 2 it removes index 2 and then
      // index 1, then inserts the moved box at 1 and the displaced box at 2; index 0 is left
      // alone.
      int index = this.selectList.getSelectedIndex();
      if (this.selectList.getSelectedIndex() > 0 && this.selectList.getSelectedIndex() <= this.selectModel.getSize() - 1) {
        JCheckBox checkBoxUp = this.selectModel.getElementAt(index);
        JCheckBox checkBoxDown = this.selectModel.getElementAt(index - 1);
        this.selectModel.remove(index);
        this.selectModel.remove(index - 1);
        this.selectModel.add(index - 1, checkBoxUp);
        this.selectModel.add(index, checkBoxDown);
        this.selectList.setSelectedIndex(index - 1);
        this.selectList.ensureIndexIsVisible(this.selectList.getSelectedIndex());
      }
    } else if (e.getSource().equals(this.itemDown)) {
      int index = this.selectList.getSelectedIndex();
      // itemDown mirrors itemUp. The bound index < size - 1 leaves the last item in place, and the
      // higher index is removed first so the lower one keeps its position.
      if (index >= 0 && index < this.selectModel.getSize() - 1) {
        JCheckBox checkBoxUp = this.selectModel.getElementAt(index);
        JCheckBox checkBoxDown = this.selectModel.getElementAt(index + 1);
        this.selectModel.remove(index + 1);
        this.selectModel.remove(index);
        this.selectModel.add(index, checkBoxDown);
        this.selectModel.add(index + 1, checkBoxUp);
        this.selectList.setSelectedIndex(index + 1);
        this.selectList.ensureIndexIsVisible(this.selectList.getSelectedIndex());
      }
    } else if (e.getSource().equals(btnPreview)) {
      this.createPreview();
    } else if (e.getSource().equals(scaleComboBox)) {

      this.adjustFontSize();
      // A zoom change only applies while a layout exists and view mode 101 is active; otherwise
      // the choice waits in the combo until the next createPreview, which resets it to OVERVIEW.
      if (this.pageSets.isEmpty() || this.main.getViewMode() != 101) {
        return;
      }
      // The combo index maps to the ScaleHint with that ordinal.
      ScaleHint selectedScale = ScaleHint.values()[scaleComboBox.getSelectedIndex()];
      this.setScaleHint(selectedScale);
      main.setCanvasViewMode(101);
      main.validate();
      main.rescaleCanvas();
    } else if (e.getSource().equals(btnPortrait)) {
      // An orientation change updates the canvas title and, when a layout is shown, rebuilds it
      // for the new paper shape; the landscape branch below does the same.
      this.adjustFontSize();
      this.updatePreviewTitle();

      // プレビュー表示中ならプレビュー画像を再作成する
      if (!this.pageSets.isEmpty() && this.main.getViewMode() == 101) {
        this.createPreview();
      }
    } else if (e.getSource().equals(btnLandscape)) {
      this.adjustFontSize();
      this.updatePreviewTitle();

      // プレビュー表示中ならプレビュー画像を再作成する
      if (!this.pageSets.isEmpty() && this.main.getViewMode() == 101) {
        this.createPreview();
      }
    } else if (e.getSource().equals(fontComboBox)) {
      // A font change rebuilds the layout. Because createPreview resets the zoom to OVERVIEW, the
      // previous combo index and scale are applied again after it.
      this.adjustFontSize();

      // プレビュー表示中なら表示倍率を保ったままプレビュー画像を再作成する
      if (!this.pageSets.isEmpty() && this.main.getViewMode() == 101) {
        int selectedIndex = this.scaleComboBox.getSelectedIndex();
        ScaleHint selectedScale = ScaleHint.values()[selectedIndex];
        this.createPreview();
        this.scaleComboBox.setSelectedIndex(selectedIndex);
        this.setScaleHint(selectedScale);
        this.main.setCanvasViewMode(101);
        this.main.validate();
        this.main.rescaleCanvas();

      }
    }
  }

  /**
   * The title text is fixed to the A4 labels for either orientation.
   */
  public void updatePreviewTitle() {
    if (this.btnPortrait.isSelected()) {
      this.main.setCanvasTitle("用紙名：", "A4（縦）");
    } else {
      this.main.setCanvasTitle("用紙名：", "A4（横）");
    }
  }

  /**
   * Writes the clamped value back to the spinner. The resulting change event calls this method
   * again, but the value is now unchanged, and SpinnerNumberModel only fires on a changed value,
   * so the cycle stops there.
   */
  private void adjustFontSize() {
    // フォントサイズのチェックを行う。
    fontSize = getCheckedFontSize();
    fontSizeSpinner.setValue(fontSize);
  }

  /**
   * スピナーの値を文字サイズの範囲内に収めて返す。数値でない場合は既定値を返す。
   * @return 文字サイズ
   */
  public int getCheckedFontSize() {
    // For example, 40 gives 32, 3 gives 6 and 12 gives 12; a non-numeric value gives 10.
    if (NumberUtils.isNumber(fontSizeSpinner.getValue().toString())) {
      // 入力されたフォントサイズチェック
      int inputFontSize = NumberUtils.toInt(fontSizeSpinner.getValue().toString(), DEFAULT_FONT_SIZE);
      if (MIN_FONT_SIZE <= inputFontSize && inputFontSize <= MAX_FONT_SIZE) {
        FgLogger.v(() -> "input size check passed.");
        return inputFontSize;
      } else if (inputFontSize < MIN_FONT_SIZE) {
        FgLogger.v(() -> "input size is less than MIN_SIZE.");
        return MIN_FONT_SIZE;
      } else if (MAX_FONT_SIZE < inputFontSize) {
        FgLogger.v(() -> "input size is upper than MAX_SIZE.");
        return MAX_FONT_SIZE;
      }
    }
    FgLogger.v(() -> "input size value is invalid.");
    return DEFAULT_FONT_SIZE;
  }

  /**
   * The check state is the wrap flag for the column named value.
   */
  private JCheckBox setJCheckBox(String value, boolean isMulti) {
    JCheckBox jCheckBox = new JCheckBox(value);
    jCheckBox.setSelected(isMulti);
    return jCheckBox;
  }

  /**
   * @return Map<String, UserSelectionColumn>
   */
  private Map<String, UserSelectionColumn> createCallData() {
    // Builds the column choices from the right list in display order. The LinkedHashMap keeps that
    // order, which createHeader and createRecordData both iterate.
    Map<String, UserSelectionColumn> result = new LinkedHashMap<>();
    for (JCheckBox checkBox : Collections.list(this.selectModel.elements())) {
      UserSelectionColumn userSelectionColumn = new UserSelectionColumn();
      userSelectionColumn.setMultiLine(checkBox.isSelected());
      // The display text maps back to its catalogue entry; family entries also carry an inner
      // field code and a member number.
      FgjListPrintCode fgjListPrintCode = (FgjListPrintCode) FgjListPrintCode.getFieldinfo().get(checkBox.getText());

      userSelectionColumn.setFgjFieldCode(fgjListPrintCode.getFgjFieldCode());
      if (fgjListPrintCode.getInnerFieldCode() != null) {
        InnerFamilyColumn innerFamilyColumn = new InnerFamilyColumn();
        innerFamilyColumn.setFgjFieldCode(fgjListPrintCode.getInnerFieldCode());
        innerFamilyColumn.setNumber(fgjListPrintCode.getInnerNumber());
        userSelectionColumn.setFamilyColumn(innerFamilyColumn);
      }
      // Keyed by display name; saveEnvironment and the honorific lookups by display name depend on
      // this.
      result.put(checkBox.getText(), userSelectionColumn);
    }

    return result;
  }

  /**
   * Renders each page into a PNG at 300 dpi in a freshly created print directory and updates the
   * progress dialog for every page. Stops after the first saved page that finds the cancel flag
   * set, and returns the files written so far.
   */
  private List<File> createListPrintImages(FgCanvas canvas) throws RuntimeException {

    // Old files are removed first, so the directory only holds this run's pages.
    PrinterUtil.deletePrintDir();
    List<File> files = new ArrayList<>();

    if (pageSets.isEmpty()) {
      return files;
    }

    // 用紙のサイズの取得
    MediaSize mediaSizeForName = MediaSize.getMediaSizeForName(canvas.getFgPaperName());
    int paperX = 0;
    int paperY = 0;
    // Landscape swaps the paper's millimetre sides.
    if ("Portrait".equals(this.getPaperOrientation())) {
      // ミリメートル
      paperX = (int) mediaSizeForName.getX(MediaSize.MM);
      paperY = (int) mediaSizeForName.getY(MediaSize.MM);
    } else {
      paperX = (int) mediaSizeForName.getY(MediaSize.MM);
      paperY = (int) mediaSizeForName.getX(MediaSize.MM);
    }
    // 300dpiでのピクセル数
    int px = (int) ((paperX * 300) / 25.4);
    // Millimetres to 300-dpi pixels: for example, 210 mm gives 210 * 300 / 25.4 = 2480 and 297 mm
    // gives 3507.
    int py = (int) ((paperY * 300) / 25.4);
    // Canvas width in points, which drawPage uses to centre the title and place the page label.
    int maxWidth = (int) canvas.getPaperSize().getWidth();
    String path = PrinterUtil.createPrintDir();
    try {
      // ファイルができる度に通知する。
      for (int idx = 0; idx < getPageCount(this.pageSets); idx++) {
        // 進捗状況を伝える
        this.dialog.updateProgressMessage("印刷用画像作成中...", String.format("%s / %s ", idx + 1, getPageCount(this.pageSets)));

        BufferedImage image = new BufferedImage(px, py, BufferedImage.TYPE_INT_ARGB);
        Graphics2D base2D = image.createGraphics();
        // 印刷設定の換算 = 300 / 72  = 4.166666666666667
        base2D.scale(4.166666666666667, 4.166666666666667);
        // The scale maps canvas points to print pixels: 595 points become about 2479 pixels,
        // filling the 2480-pixel-wide image.
        this.drawPage(base2D, maxWidth, idx);

        // Files are named by zero-based page index.
        File file = new File(path + File.separator + "LIST_PRINT_" + idx + ".png");
        PrinterUtil.saveGridImage(file, image, true, this.dialog.isCancel);
        files.add(file);
        // The flag is checked after each page has been saved and added, so the page in progress is
        // still written and returned.
        if (this.dialog.isCancel) {
          return files;
        }
      }
    } catch (IOException e) {
      // Reports a generic error and logs the cause; the files written before the failure are still
      // returned.
      FgOptionPane.showErrorDialog(main, DisplayStringProperties.getDispString("app.print.err.common"), "筆ぐるめ");
      FgLogger.e(e.getCause().getMessage());
    }
    return files;
  }

  /**
   * Same computation as the instance getPageCount, applied to the given list.
   */
  private static int getPageCount(List<PrintPageSet> pageSets) {
    if (pageSets.isEmpty()) {
      return 0;
    }
    PrintPageSet ps = pageSets.get(pageSets.size() - 1);
    return ps.getPageNum() + 1;
  }

  /**
   * isEnable is not read: each call registers the listener on all thirteen controls, including
   * mouse events for the chosen list and change events for the spinner. The constructor calls it
   * once, after buildUI.
   */
  @Override
  public void setEnabled(boolean isEnable) {
    this.allUp.addActionListener(listener);
    this.up.addActionListener(listener);
    this.down.addActionListener(listener);
    this.allDown.addActionListener(listener);
    this.selectList.addMouseListener(listener);
    this.itemUp.addActionListener(listener);
    this.itemDown.addActionListener(listener);
    this.btnPreview.addActionListener(listener);
    this.scaleComboBox.addActionListener(listener);
    this.fontSizeSpinner.addChangeListener(listener);
    this.fontComboBox.addActionListener(listener);
    this.btnPortrait.addActionListener(listener);
    this.btnLandscape.addActionListener(listener);

  }

  /* (非 Javadoc)
   * @see jp.co.gartalin.fgj.choosers.IChooser#initChooser()
   */
  @Override
  public void initChooser() {
    // 一覧表印刷対象である住所録データを取得
    List<IFgjDBCommandResult> results = notifyDBObservers(new FgjGetDB());
    // Refreshes db from the first observer, so at least one observer must be registered.
    db = (IFgjDB) results.get(0).getResult();
  }

  /* (非 Javadoc)
   * @see jp.co.gartalin.fgj.choosers.IChooser#disposeChooser()
   */
  @Override
  public void disposeChooser() {

  }

  /* (非 Javadoc)
   * @see jp.co.gartalin.fgj.choosers.IChooser#saveEnvironment()
   */
  @Override
  public void saveEnvironment() {

    // 永続化処理
    FgUserConfigurationPreferences pref = FgUserConfigurationPreferences.getInstance();

    // 印刷する項目と、自動改行するかどうか
    Map<String, UserSelectionColumn> userSelectMap = this.createCallData();

    // Saves the right list's order and each item's wrap flag under the item's own name, then the
    // font name, the clamped size and the orientation; loadListFile and getPnlPref read these
    // back.
    ArrayList<String> selectedItems = new ArrayList<>();

    for (String key : userSelectMap.keySet()) {
      selectedItems.add(key);
      UserSelectionColumn column = userSelectMap.get(key);
      pref.putBoolean(key, column.isMultiLine());
    }

    pref.putStringList(LIST_PRINT, selectedItems);

    // フォント
    FontProperty fp = fontProperties.get(fontComboBox.getSelectedIndex());
    // Stores the font's display name, which getPnlPref matches against the combo items.
    pref.putString(LIST_PRINT_FONT, fp.getFontName());

    // フォントサイズ（スピナーの値を範囲内に収めたもの。読み込み側もスピナーに入れる）
    int fontSize = getCheckedFontSize();
    pref.putInteger(LIST_PRINT_FONTSIZE, fontSize);

    // 用紙の向き
    if ("Portrait".equals(this.getPaperOrientation())) {
      pref.putString(LIST_PRINT_ORIENTATION, "Portrait");
    } else {
      pref.putString(LIST_PRINT_ORIENTATION, "Landscape");
    }
    // Nothing is persisted until this call.
    pref.savePermanently();
  }

  /**
   * 印刷対象項目リストのチェックボックス部分がクリックされたら、チェック状態を切り替える
   */
  public void mouseClicked(MouseEvent e) {
    // 選択されたセルの矩形を取得する。
    Point p = e.getPoint();
    // Toggles the wrap flag only when the click lands within the renderer's preferred width from
    // the left edge of the cell, that is, on the check box and its text, not in the empty space to
    // its right.
    int index = this.selectList.locationToIndex(p);
    if (index < 0) {
      return;
    }

    JCheckBox checkBox = this.selectModel.getElementAt(index);
    Component c = this.selectList.getCellRenderer().getListCellRendererComponent(this.selectList, checkBox, index, false, false);
    Dimension d = c.getPreferredSize();
    Rectangle rect = this.selectList.getCellBounds(index, index);
    rect.width = d.width;
    if (!rect.contains(p)) {
      return;
    }
    // ここに到達した場合はチェックボックス上でクリックされた事になるので処理を行う。
    if (checkBox.isSelected()) {
      checkBox.setSelected(false);
    } else {
      checkBox.setSelected(true);
    }

    int selectedIndex = this.selectList.getSelectedIndex();
    List<JCheckBox> checkBoxList = Collections.list(this.selectModel.elements());
    // Clearing the model and re-adding the same boxes makes the list show the changed state; the
    // toggled box's background is set to blue on the way.
    this.selectModel.clear();

    for (JCheckBox checkBoxValue : checkBoxList) {
      if (checkBoxValue.getText().equals(checkBox.getText())) {
        checkBoxValue.setBackground(Color.BLUE);
      }
      this.selectModel.addElement(checkBoxValue);
    }
    // Clearing dropped the selection, so it is restored by index.
    this.selectList.setSelectedIndex(selectedIndex);
  }

  /**
   * 印刷用画像を作成して印刷ダイアログを表示する
   */
  public void startPrint() {

    // Trial builds stop here with a message and print nothing.
    if (CheckProduct.getInstance().isTrial()) {
      FgOptionPane.showErrorDialog(main, "体験版のため、印刷できません。", "筆ぐるめ");
      return;
    }
    // 進捗ダイアログの作成
    final List<File> generateImages = new ArrayList<>();
    // The cancel handler only sets the flag and updates the dialog on the event thread; the worker
    // sees the flag after its current page.
    dialog = new PrintProgressSpinnerDialog(main, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        dialog.isCancel = true;
        Thread thread = new Thread(new Runnable() {
          public void run() {
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                //  キャンセルボタンを非表示に設定する。
                dialog.cancelBtnVisible(false);
                // キャンセル中のメッセージを表示
                dialog.updateProgressMessage("キャンセルしています...");
              }
            });
          }
        });
        thread.start();
      }
    });
    // Images are built off the event thread, and finally stops the dialog even if rendering
    // throws.
    Thread t = new Thread() {
      @Override
      public void run() {
        try {
          generateImages.addAll(createListPrintImages(canvas));
        } finally {
          // 例外で抜けてもスピナーを閉じる
          dialog.stop();
        }
      }
    };
    t.start();
    // The checks below read generateImages, so they rely on start() returning only after the
    // worker has called stop().
    dialog.start();

    // An empty list here is reported as no columns chosen, which is the case when pageSets was
    // empty.
    if (!dialog.isCancel) {
      if (!generateImages.isEmpty()) {
        PrinterUtil.showPrinterDialog(main, canvas, generateImages);
      } else {
        FgOptionPane.showErrorDialog(main, "印刷対象項目が設定されていません。\n表示項目設定で印刷対象項目を設定してください。", "筆ぐるめ");
      }
    }
  }

  public void stateChanged(ChangeEvent e) {
    // Spinner edits are clamped right away, so the spinner never keeps a value outside 6 to 32.
    if (e.getSource().equals(fontSizeSpinner)) {
      this.adjustFontSize();
    }
  }

  /**
   * 単一行と複数行のデータを管理するクラス
   *
   */
  class LineColumnData {
    /**
     * Measured widths per column key, split by wrap mode. Each key is in only one of the two maps,
     * so getColumn tries single-line first and then wrap-enabled.
     */
    Map<String, Integer> singleLineColumn = new HashMap<>();
    Map<String, Integer> multiLineColumn = new HashMap<>();

    public Map<String, Integer> getSingleLineColumn() {
      return singleLineColumn;
    }

    public Map<String, Integer> getMultiLineColumn() {
      return multiLineColumn;
    }

    /**
     * Returns null when the key is in neither map.
     */
    public Integer getColumn(String key) {
      Integer ret = 0;
      ret = this.singleLineColumn.get(key);
      if (ret == null) {
        ret = this.multiLineColumn.get(key);
      }
      return ret;
    }

    /**
     * 一覧の列の合計幅を取得する
     * @return 合計幅
     */
    public int getTotalWidth() {
      // Sum of all measured widths, before createHeader adds the leftover share.
      int totalWidth = 0;

      Collection<Integer> singles = this.singleLineColumn.values();
      for (Integer integer : singles) {
        totalWidth += integer;
      }
      Collection<Integer> multis = this.multiLineColumn.values();
      for (Integer integer : multis) {
        totalWidth += integer;
      }
      return totalWidth;
    }

    /**
     * すべての列の数を返す
     * @return 列の数
     */
    public int getColumnSize() {
      // Number of distinct measured columns, used as the divisor for the leftover width.
      int size = 0;
      size += singleLineColumn.size();
      size += multiLineColumn.size();
      return size;
    }

  }
}
