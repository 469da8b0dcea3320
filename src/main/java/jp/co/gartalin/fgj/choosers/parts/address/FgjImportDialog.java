/*
 * Shows a modal dialog that previews an external address file (CSV, TSV, JAD or XML) one record at
 * a time and lets the user map the file's columns to address-book items before importing. The
 * constructor loads the file into an ImportData, puts item headers in column 0 of the right table,
 * and shows the current record as numbered rows in the left table. For JAD and XML it maps columns
 * automatically. The arrow buttons add or remove mappings held in ImportData, and the right table
 * is redrawn from those mappings. After the dialog closes, the caller reads getReturnValue and can
 * call createAddressBook, which turns each record into an FgjRecord through the same mappings and
 * adds it to the database up to MAX_RECORDS.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.co.gartalin.fgj.db.FgjDBStaticValues;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FileToolkit;
import jp.co.gartalin.fgj.util.ImportData;

import org.apache.commons.lang3.StringUtils;

public class FgjImportDialog extends JDialog {
  private JPanel                                                 rightTablePanel;
  private JLabel                                                 addressLabel;
  /**
   * The spinner shows record numbers from 1 upward, capped at 9999. getRealNumber and
   * setRealNumber convert it to and from a zero-based record index, with an offset that depends on
   * the header checkbox.
   */
  private SpinnerNumberModel                                     integerModel              = new SpinnerNumberModel(1, 1, 9999, 1);
  private JSpinner                                               recNumSpin;
  private JPanel                                                 leftTablePanel;
  private JButton                                                convUpButton;
  private JTable                                                 leftTable;
  private JScrollPane                                            rightTablePane;
  private JScrollPane                                            leftTablePane;
  private JTable                                                 rightTable;
  private JLabel                                                 recNumPanel;
  private JButton                                                convDownButton;
  private JButton                                                cancelButton;
  private JCheckBox                                              checkbox;
  private JTextField                                             addressText;
  private JButton                                                execButton;
  /**
   * Registered in the constructor on both buttons of each pair, the spinner and the checkbox.
   */
  private FgjImportDialogListener                                listener  = null;
  /**
   * Outcome read by getReturnValue: true only when the user confirms the conversion; false after
   * cancel confirmation or a window-closing event.
   */
  private boolean                                                result    = false;
  /**
   * Parent component for the confirmation dialogs raised from actionPerformed.
   */
  private java.awt.Component                                     pane      = this;
  /**
   * Holds the parsed records and the column-to-item mappings. Every table refresh and the import
   * read from it.
   */
  private ImportData                                                 externalData;
  /**
   * Rows shown in the left table. Each row is a two-element list of a padded number and a value.
   * The two createAddressBookFor methods later reuse this field for raw record values, so after an
   * import it no longer holds the preview rows.
   */
  ArrayList<String>                                                 currentRecord = null;

  // ファイル種別
  public static final String                                     TYPE_CSV  = "CSV";
  public static final String                                     TYPE_TSV  = "TSV";
  public static final String                                     TYPE_JAD  = "JAD";
  public static final String                                     TYPE_XML  = "XML";
  private String                                                fileType  = null;
  /**
   * Largest number of records the target database may hold. The createAddressBookFor methods stop
   * adding once db.getRecordCount reaches it.
   */
  public static final int MAX_RECORDS = 20000;

  public FgjImportDialog(Frame parent, String title, boolean modal) throws HeadlessException {
    super(parent, title, modal);

  }

  /**
   * The steps must run in this order: the components must exist before listeners are attached,
   * externalData must be loaded before the tables are filled, and currentRecord must be set before
   * regSequence, because regSequence redraws the right table from it.
   */
  public FgjImportDialog(Frame owner, File file, String encode) {
    this(owner, "筆ぐるめ - 外部データ読み込み", true);
    initComponents();

    listener = new FgjImportDialogListener(this);
    convUpButton.addActionListener(listener);
    convDownButton.addActionListener(listener);
    execButton.addActionListener(listener);
    cancelButton.addActionListener(listener);
    recNumSpin.addChangeListener(listener);
    checkbox.addItemListener(listener);

    // ext[1] is used below as the extension, compared case-insensitively through toUpperCase.
    String[] ext = FileToolkit.getExtension(file.getName()); //ソースのファイル拡張子取得

    // CSV読み込み
    if (TYPE_CSV.equals(ext[1].toUpperCase())) {
      fileType = TYPE_CSV;
      externalData = loadCSV(file, fileType, encode);
    } else if (TYPE_TSV.equals(ext[1].toUpperCase())) {
      fileType = TYPE_TSV;
      externalData = loadCSV(file, fileType, encode);
    }

    // JADファイル読み込み
    else if (FgjImportDialog.TYPE_JAD.equals(ext[1].toUpperCase())) {
      fileType = TYPE_JAD;
      externalData = loadJAD(file, fileType);
    }
    // XMLファイル読み込み
    else if (FgjImportDialog.TYPE_XML.equals(ext[1].toUpperCase())) {
      fileType = TYPE_XML;
      externalData = loadXML(file);
    }
    // Column 0 of the right table holds one item header per row. It is written once here, while
    // columns 1 to 10 are rewritten by showRightTable.
    for (int i = 0; i < externalData.getItemsCount(); i++) {
      rightTable.setValueAt(externalData.getItemHeader(i), i, 0);
    }

    // With the checkbox still unselected and the spinner at 1, getRealNumber yields index 0, so
    // the first record is previewed.
    if (fileType.equals(TYPE_XML)) {
      currentRecord = contactXmlChangeSequence(externalData, getRealNumber());
    } else {
      currentRecord = changeSequence(externalData, getRealNumber());
    }
    showLeftTable(currentRecord);
    // スピナーを先頭レコードに戻す
    setRealNumber(0);

    // The address-book name defaults to the imported file's name. getImportDBName returns whatever
    // the field holds when it is called.
    addressText.setText(file.getName());

    showRightTable(currentRecord);
    // JADのときに項目名が同じときは自動的に対応付けを設定

    if (fileType.equals(TYPE_JAD)) {
      // The first record of a JAD file is used as its header row. Each element is a [number,
      // value] list whose toString has the form "[001, NAME]".
      ArrayList idxRecord = changeSequence(externalData, 0);
      for (int i = 0; i < idxRecord.size(); i++) {
        Object o = (Object) idxRecord.get(i);
        if (o != null) {
          // Takes the text between ", " and the closing bracket. For "[001, NAME]", indexOf(",")
          // is 4, so the substring runs from 6 to length-1 and yields "NAME".
          String wrk = o.toString().substring(o.toString().indexOf(",") + 2, o.toString().length() - 1);
          if (wrk.length() > 0 && ImportData.getJadHeaders().contains(wrk.toUpperCase())) {
            regSequence(i, ImportData.getJadHeaders().indexOf(wrk.toUpperCase()));
          }
        }
      }
      // JAD files are always treated as having a header record, and the user cannot change this.
      checkbox.setSelected(true);
      checkbox.setEnabled(false);
    } else if (fileType.equals(TYPE_XML)) {
      int j = 0;
      // j is the position of each entry in the contact-XML column map and is used as the
      // right-table item row. i is the position of the matching key in the first parsed record,
      // which is the left-table row.
      for (Map.Entry<FgjFieldCode, String> entry : ImportData.getContactXmlColumnMap().entrySet()) {
        String mastersJadKey = entry.getValue();
        int i = 0;
        // The search stops at the first key equal to the mapped name. Map entries with no matching
        // key get no mapping.
        for (Map.Entry<String, String> importDataRecordEntry : externalData.getContactXmlParsedRecords().get(0).entrySet()) {
          if (importDataRecordEntry.getKey().equals(mastersJadKey)) {
            regSequence(i, j);
            break;
          }
          i++;
        }
        j++;
      }
      // XML records have no header record, so the checkbox is cleared and locked.
      checkbox.setSelected(false);
      checkbox.setEnabled(false);
    }

    repaint();
    this.setResizable(false);
  }

  /**
   * レコード数が制限数を超えた場合の警告ダイアログ表示
   */
  public static final void showMessageDialog(final java.awt.Component parentComponent, final int count) {
    // Both numbers come from count: with 20000 the message names 20000 as the limit and 20001 as
    // the first record left out.
    JOptionPane.showMessageDialog(parentComponent , String.format("%d件を超える宛て名が存在しています。\n%d件以降の宛て名は登録されません。", count, count+1), "筆ぐるめ", JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Builds the layout on a GridBagLayout: the left preview table in grid columns 0-2, the arrow
   * buttons in column 4, and the right mapping table in columns 6-10. The spinner and the name
   * field sit on row 0, and the checkbox and the action buttons on row 9.
   */
  private void initComponents()
  {
    recNumPanel = new JLabel();
    recNumSpin = new JSpinner(integerModel);
    checkbox = new JCheckBox();
    convUpButton = new JButton();
    convDownButton = new JButton();
    execButton = new JButton();
    cancelButton = new JButton();
    rightTablePanel = new JPanel();
    rightTablePane = new JScrollPane();
    rightTable = new JTable();
    leftTablePanel = new JPanel();
    leftTablePane = new JScrollPane();
    leftTable = new JTable();
    addressLabel = new JLabel();
    addressText = new JTextField();

    getContentPane().setLayout(new GridBagLayout());

    recNumPanel.setText("レコード番号");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 20, 0, 0);
    getContentPane().add(recNumPanel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 9;
    gridBagConstraints.insets = new Insets(10, 24, 0, 0);
    getContentPane().add(recNumSpin, gridBagConstraints);

    checkbox.setText("1レコード目を項目名とする");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(0, 20, 0, 0);
    getContentPane().add(checkbox, gridBagConstraints);

    convUpButton.setText("\u2192");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.insets = new Insets(105, 10, 0, 0);
    getContentPane().add(convUpButton, gridBagConstraints);

    convDownButton.setText("\u2190");

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 4;
    gridBagConstraints.gridy = 5;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.insets = new Insets(4, 10, 0, 0);
    getContentPane().add(convDownButton, gridBagConstraints);

    execButton.setText("変換実行");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 9;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.insets = new Insets(16, 10, 16, 0);
    execButton.setMinimumSize(new Dimension(100, 26));
    execButton.setPreferredSize(execButton.getMinimumSize());
    getContentPane().add(execButton, gridBagConstraints);

    cancelButton.setText("キャンセル");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 10;
    gridBagConstraints.gridy = 9;
    gridBagConstraints.fill = GridBagConstraints.NONE;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.weightx = 0.0;
    gridBagConstraints.insets = new Insets(16, 5, 16, 20);
    cancelButton.setMinimumSize(new Dimension(100, 26));
    cancelButton.setPreferredSize(cancelButton.getMinimumSize());
    getContentPane().add(cancelButton, gridBagConstraints);

    rightTablePanel.setLayout(new BorderLayout());

    rightTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    // 55 item rows by 11 columns: column 0 for the item header, then five pairs of number and
    // value columns, one pair per mapping shown by showRightTable.
    rightTable.setModel(new RightTableModel(55, 11));

    TableColumnModel columnModel = rightTable.getColumnModel();
    // Only the header column gets the custom renderer.
    TableColumn column = columnModel.getColumn(0);
    column.setCellRenderer(new FgjImportDialogCellRenderer());

    rightTable.setColumnSelectionAllowed(false);
    rightTable.setRowSelectionAllowed(true);
    rightTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    rightTable.setGridColor(Color.LIGHT_GRAY);
    rightTable.getTableHeader().setReorderingAllowed(false);
    rightTablePane.setViewportView(rightTable);

    rightTablePanel.add(rightTablePane, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.gridheight = 6;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = -23;
    gridBagConstraints.ipady = -109;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 10, 0, 20);
    getContentPane().add(rightTablePanel, gridBagConstraints);

    leftTablePanel.setLayout(new BorderLayout());

    // Starts with no rows and two columns (padded number, value). showLeftTable fills it.
    leftTable.setModel(new LeftTableModel(0, 2));

    leftTable.setColumnSelectionAllowed(false);
    leftTable.setRowSelectionAllowed(true);
    leftTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    leftTable.getTableHeader().setReorderingAllowed(false);
    leftTable.setIntercellSpacing(new Dimension(0, 0));
    leftTable.setGridColor(Color.LIGHT_GRAY);
    leftTablePane.setViewportView(leftTable);
    leftTablePane.getViewport().setBackground(Color.WHITE);
    leftTablePanel.add(leftTablePane, BorderLayout.CENTER);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.gridheight = 6;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    // The negative internal padding shrinks the table panel's size below the scroll pane's
    // preferred size so that it fits the grid.
    gridBagConstraints.ipadx = -263;
    gridBagConstraints.ipady = -109;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 20, 0, 0);
    getContentPane().add(leftTablePanel, gridBagConstraints);

    addressLabel.setText("住所録名");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 6;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(10, 10, 0, 0);
    getContentPane().add(addressLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 7;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 297;
    gridBagConstraints.insets = new Insets(10, 10, 0, 20);
    getContentPane().add(addressText, gridBagConstraints);

    // Sizes the dialog to its components' preferred sizes. The constructor later makes it
    // non-resizable.
    pack();
  }

  /**
   * Convert-up maps the selected left row to the selected right item, and convert-down removes the
   * selected item's mappings. Cancel and execute close the dialog only after the user confirms,
   * and they set result first so getReturnValue reports the choice.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(convUpButton)) {
      regSequence();

    } else if (e.getSource().equals(convDownButton)) {

      delSequence();

    } else if (e.getSource().equals(cancelButton)) {
      int ans = FgOptionPane.showConfirmDialog(pane, "終了しますか？", "筆ぐるめ - 外部データ読み込み", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
      if (ans == JOptionPane.YES_OPTION) {
        result = false;

        dispose();
      }
    } else if (e.getSource().equals(execButton)) {
      int ans = FgOptionPane.showConfirmDialog(pane, "変換を実行しますか？", "筆ぐるめ - 外部データ読み込み", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
      if (ans == JOptionPane.YES_OPTION) {
        result = true;

        dispose();
      }
    }
  }

  /**
   * Moves the preview to the record chosen on the spinner. Contact-XML records exist only when the
   * file was XML, so their count decides which record list is used.
   */
  public void stateChanged(ChangeEvent e) {
    if (e.getSource() == recNumSpin) {
      int realNumber = getRealNumber();

      // XMLの場合
      if (externalData.getContactXmlParsedRecordSize() != 0) {
        // Clamps to the last record. With 3 records and the checkbox cleared, spinner 5 gives
        // index 4, which is at least 3, so setRealNumber(2) puts the spinner back to 3.
        if (externalData.getContactXmlParsedRecordSize() <= realNumber) {
          setRealNumber(externalData.getContactXmlParsedRecordSize() - 1);
        }
        currentRecord = contactXmlChangeSequence(externalData, getRealNumber());
      } else {
        if (externalData.getParsedRecordSize() <= realNumber) {
          setRealNumber(externalData.getParsedRecordSize() - 1);
        }
        currentRecord = changeSequence(externalData, getRealNumber());
      }

      showLeftTable(currentRecord);
      showRightTable(currentRecord);
    }
  }

  /**
   * Toggling the header checkbox changes the index that the same spinner value stands for, so the
   * current record is recomputed and clamped just as for a spinner change.
   */
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == checkbox) {

      int realNumber = getRealNumber();
      // XMLの場合
      if (externalData.getContactXmlParsedRecordSize() != 0) {
        if (externalData.getContactXmlParsedRecordSize() <= realNumber) {
          setRealNumber(externalData.getContactXmlParsedRecordSize() - 1);
        }
        currentRecord = contactXmlChangeSequence(externalData, getRealNumber());
      } else {
        if (externalData.getParsedRecordSize() <= realNumber) {
          setRealNumber(externalData.getParsedRecordSize() - 1);
        }
        currentRecord = changeSequence(externalData, getRealNumber());
      }
      showLeftTable(currentRecord);
      showRightTable(currentRecord);
    }
  }

  /**
   *
   * CSV・TSV読込み用
   *
   * @param file
   * @return ImportData
   */
  private ImportData loadCSV(File file, String fileType, String encode) {

    ImportData fgj = new ImportData();
    // Passes MAX_RECORDS+1 as the record limit for CSV, TSV and JAD, while loadXML passes
    // MAX_RECORDS itself.
    fgj.parseCSV(file, fileType, encode, MAX_RECORDS+1);
    return fgj;
  }

  /**
   *
   * JAD読込み用
   *
   * @param file
   * @return ImportData
   */
  private ImportData loadJAD(File file, String fileType) {
    ImportData fgj = new ImportData();
    fgj.parseJAD(file, fileType, MAX_RECORDS+1);
    return fgj;
  }

  /**
   *
   * XML読込ファイルパース用メソッド
   *
   * @param file
   * @return ImportData
   */
  private ImportData loadXML(File file) {
    ImportData fgj = new ImportData();
    fgj.parseXML(file, MAX_RECORDS);
    return fgj;
  }

  /**
   * 左テーブルモデル用ArrayList の生成
   *
   */
  private ArrayList changeSequence(ImportData externalData, int number) {
    // Turns one parsed record into left-table rows. For values ["A","B"] it returns
    // [["001","A"],["002","B"]].
    ArrayList currentRecord = externalData.getParsedRecords().get(number);

    ArrayList rows = new ArrayList();
    for (int i = 0; i < currentRecord.size(); i++) {
      ArrayList row = new ArrayList();
      // i+1 gives a one-based row number, which zeroPatent pads to three digits.
      row.add(zeroPatent(i + 1));
      row.add(currentRecord.get(i));
      rows.add(row);
    }
    return rows;
  }

  /**
   * Builds the same [number, value] rows from a contact-XML record, in the LinkedHashMap's
   * insertion order. That order also fixes the column positions used by mappings.
   */
  private ArrayList contactXmlChangeSequence(ImportData externalData, int number) {
    //コンタクトXML用
    LinkedHashMap<String, String> currentRecord = externalData.getContactXmlParsedRecords().get(number);
    ArrayList rows = new ArrayList();
    int i = 0;
    for (Map.Entry<String, String> entry : externalData.getContactXmlParsedRecords().get(number).entrySet()) {
      List row = new ArrayList();
      row.add(zeroPatent(i + 1));
      row.add(entry.getValue());
      rows.add(row);
      i++;
    }
    return rows;
  }

  /**
   * Spinner value to record index. With the header checkbox set, spinner 1 means index 1, which
   * skips the header record. Unset, spinner 1 means index 0.
   */
  private int getRealNumber() {
    int spinNumber = ((Integer) recNumSpin.getValue()).intValue();
    if (checkbox.isSelected()) {
      return (spinNumber);
    } else {
      return (spinNumber - 1);
    }
  }

  /**
   * Inverse of getRealNumber. Setting the spinner value raises a change event to its registered
   * listener.
   */
  private void setRealNumber(int number) {
    if (checkbox.isSelected()) {
      recNumSpin.setValue(new Integer(number));
    } else {
      recNumSpin.setValue(new Integer(number + 1));
    }
  }

  /**
   * Pads by adding 1000 and dropping the first digit: 5 becomes "1005" and then "005".
   */
  private String zeroPatent(int num) {
    return (new Integer(num + 1000).toString().substring(1));
  }

  /**
   * Empties the model by removing row 0 once per original row, then inserts each [number, value]
   * list as a row Vector.
   */
  private void showLeftTable(ArrayList currentRecord) {
    DefaultTableModel model = (DefaultTableModel) leftTable.getModel();

    int rowcount = model.getRowCount();
    // rowcount is taken before the loop because removing rows lowers getRowCount.
    for (int j = 0; j < rowcount; j++) {
      model.removeRow(0);
    }

    int recordcount = currentRecord.size();
    for (int i = 0; i < recordcount; i++) {
      ArrayList record = (ArrayList) currentRecord.get(i);
      model.insertRow(i, new Vector(record));
    }
  }

  /**
   * Redraws columns 1-10 of every item row from the current mappings and the current record.
   */
  private void showRightTable(ArrayList currentRecord) {
    for (int i = 0; i < externalData.getItemsCount(); i++) {

      // TABLEの右側のブランク初期化
      for (int j = 1; j < 11; j++) {
        // Clears old values first, so that a removed mapping or a record with fewer mappings
        // leaves no stale cells.
        rightTable.setValueAt(null, i, j);
      }

      int rindex = 0;
      Object no = null;
      Object data = null;

      for (int k = 0; k < externalData.getItemCount(i); k++) {
        // The k-th column index mapped to item i. Its number goes in column 2k+1 and its value in
        // 2k+2, so k=0 fills columns 1-2 and k=1 fills columns 3-4.
        rindex = externalData.getItemValue(i, k);
        no = ((ArrayList) currentRecord.get(rindex)).get(0);
        data = ((ArrayList) currentRecord.get(rindex)).get(1);

        rightTable.setValueAt(no, i, 2 * k + 1);
        rightTable.setValueAt(data, i, 2 * k + 2);
      }
    }
  }

  /**
   * Returns the text of the name field, which starts as the file name and can be edited by the
   * user.
   */
  public String getImportDBName() {
    return addressText.getText();
  }

  /**
   * Imports every contact-XML record into db and returns false only when there are no records.
   * Unlike the common path, it does not call splitPrefecture.
   */
  private boolean createAddressBookForXml(IFgjDB db) {
    ArrayList<LinkedHashMap<String, String>> records = externalData.getContactXmlParsedRecords();
    int size = externalData.getContactXmlParsedRecordSize();
    if (size == 0)
      return false;

    // Skips record 0 when the checkbox marks it as a header.
    int ii = (checkbox.isSelected()) ? 1 : 0;

    for (int i = ii; i < size; i++) {
      LinkedHashMap<String, String> map = records.get(i);

      // Reuses the currentRecord list as a buffer. Each map's values are copied in insertion
      // order, with null or empty values stored as "", so positions match the mapped column
      // indexes.
      currentRecord.clear();
      map.values().forEach(val -> {
        currentRecord.add((String) StringUtils.defaultIfEmpty(val, ""));
      });

      if (currentRecord != null) {
        FgjRecord rec = createRecord(currentRecord);
        if (rec != null) {
          // The count is checked before each add, so the database never grows past MAX_RECORDS.
          // The over-limit flag stops the loop and triggers the warning below.
          if (db.getRecordCount() >= MAX_RECORDS) {
            externalData.setOverLimit(true);
            break;
          }
          db.addRecord(rec);
        }
      }
    }

    // The method still returns true after warning, so records added before the limit remain in the
    // database.
    if (externalData.isOverLimit()) {
      showMessageDialog(FgjImportDialog.this, MAX_RECORDS);
    }

    return true;
  }

  /**
   * Imports CSV, TSV and JAD records, which ImportData holds as lists of strings, into db. It also
   * splits prefecture names out of the address fields.
   */
  private boolean createAddressBookForCommon(IFgjDB db) {
    ArrayList<ArrayList<String>> records = externalData.getParsedRecords();

    int size = externalData.getParsedRecordSize();
    if (size == 0)
      return false;

    int ii = (checkbox.isSelected()) ? 1 : 0;

    for (int i = ii; i < size; i++) {
      // Points currentRecord at the parsed record itself rather than copying it.
      currentRecord = records.get(i);
      if (currentRecord != null) {
        FgjRecord rec = createRecord(currentRecord);
        if (rec != null) {
          if (db.getRecordCount() >= MAX_RECORDS) {
            externalData.setOverLimit(true);
            break;
          }
          // Runs only on this path, after the record has passed the limit check.
          rec = splitPrefecture(rec);
          db.addRecord(rec);
        }
      }
    }

    if (externalData.isOverLimit()) {
      showMessageDialog(FgjImportDialog.this, MAX_RECORDS);
    }

    return true;
  }

  /**
   * Returns false when db is null or no mapped column has data in the first data record. Otherwise
   * it hands off to the XML or the common import by file extension.
   */
  public boolean createAddressBook(IFgjDB db, File file) {

    if (db == null) {
      return false;
    }

    String[] ext = FileToolkit.getExtension(file.getName());

    // 対応付けされた項目に登録対象のデータが存在するか確認する
    boolean isInsert = false;
    List<String> records = new ArrayList<>();

    // The first data record is index 1 when a header record is present, otherwise index 0.
    int index = (checkbox.isSelected()) ? 1 : 0;

    if (TYPE_XML.equals(ext[1].toUpperCase())) {
      // XML values are copied with null mapped to "", so on this path every mapped cell is
      // non-null and any single mapping makes isInsert true.
      externalData.getContactXmlParsedRecords().get(index).values().forEach(val -> {
        records.add((String) StringUtils.defaultIfEmpty(val, ""));
      });
    } else
      records.addAll(externalData.getParsedRecords().get(index));
    // Stops at the first mapped cell with a value. Finding no such cell, including when nothing is
    // mapped at all, leaves isInsert false.
    for (int i = 0; i < externalData.getItemsCount(); i++) {
      for (int j = 0; j < externalData.getItemCount(i); j++) {
        // レコードから項目データを取得する
        int cellnum = externalData.getItemValue(i, j);

        if (records.get(cellnum) == null) {
          continue;
        }

        String celldata = (String) records.get(cellnum);

        if (celldata == null) {
          continue;
        }

        isInsert = true;
        break;
      }
      if (isInsert) {
        break;
      }
    }

    // No usable mapping means nothing would be imported, so the database is not touched.
    if (!isInsert) {
      return false;
    }

    // The extension is checked again here to pick the parsed form that matches how the file was
    // loaded.
    if (TYPE_XML.equals(ext[1].toUpperCase())) {
      return createAddressBookForXml(db);
    }
    else
      return createAddressBookForCommon(db);
  }

  /**
   * Builds one FgjRecord from a row of cell strings. For each item, the values of all its mapped
   * columns are joined in mapping order, so columns mapped as "A" then "B" give "AB". Items with
   * no text are not set.
   */
  private FgjRecord createRecord(ArrayList<String> currentRecord) {
    FgjRecord fgjrecord = FgjRecord.getNewRecord();
    String celldata = null;
    StringBuffer rowdata = null;
    String[] fullname = new String[4];
    String[] nameread = new String[4];
    String[] term = new String[4];

    // Family items are gathered into four slots first, because each family member is added as one
    // name, reading and honorific set.
    for (int i = 0; i < externalData.getItemsCount(); i++) {
      rowdata = new StringBuffer();

      for (int j = 0; j < externalData.getItemCount(i); j++) {

        int cellnum = externalData.getItemValue(i, j);

        if (currentRecord.get(cellnum) == null) {
          continue;
        }

        celldata = (String) currentRecord.get(cellnum);

        if (celldata == null) {
          continue;
        }

        // Cells are appended without a separator.
        rowdata.append(celldata);
      }
      if (rowdata.length() > 0) {

        String itemKey = externalData.getItemKey(i);

        // Ordinary items are stored straight under their item key. Family items are sorted into
        // slot 0-3 by key.
        if (!externalData.isFamilyRow(i)) {
          fgjrecord.setField(itemKey, rowdata.toString());
        } else { // 家族の場合
          if (FgjFieldCode.FamilyColumn.FAMILY_NAME1.equals(itemKey)) {
            fullname[0] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_READING1.equals(itemKey)) {
            nameread[0] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_HONOR1.equals(itemKey)) {
            term[0] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_NAME2.equals(itemKey)) {
            fullname[1] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_READING2.equals(itemKey)) {
            nameread[1] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_HONOR2.equals(itemKey)) {
            term[1] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_NAME3.equals(itemKey)) {
            fullname[2] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_READING3.equals(itemKey)) {
            nameread[2] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_HONOR3.equals(itemKey)) {
            term[2] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_NAME4.equals(itemKey)) {
            fullname[3] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_READING4.equals(itemKey)) {
            nameread[3] = rowdata.toString();
          } else if (FgjFieldCode.FamilyColumn.FAMILY_HONOR4.equals(itemKey)) {
            term[3] = rowdata.toString();
          }
        }
      }
    }

    // 家族データ登録
    for (int k = 0; k < 4; k++) {
      // A slot is added if any of its three parts has text. Missing parts are passed as null.
      if (fullname[k] == null && nameread[k] == null && term[k] == null) {
        continue;
      }

      fgjrecord.addFamilyMember(k, fullname[k], nameread[k], term[k]);
    }

    return fgjrecord;
  }

  /**
   * The left row index is the source column position and the right row index is the target item.
   * Nothing is registered unless both tables have a selection, since getSelectedRow returns -1
   * when none is selected.
   */
  private void regSequence() {
    int indexLeft = leftTable.getSelectedRow();
    int indexRight = rightTable.getSelectedRow();

    // The right table is redrawn whether or not a mapping was added.
    if (!(indexLeft < 0 || indexRight < 0)) {
      externalData.regSequence(indexLeft, indexRight);
    }

    showRightTable(currentRecord);
  }

  private void regSequence(int indexLeft, int indexRight) {

    if (!(indexLeft < 0 || indexRight < 0)) {
      externalData.regSequence(indexLeft, indexRight);
    }

    showRightTable(currentRecord);
  }

  /**
   * Removes the mappings of the selected right-table item. Nothing is removed when no row is
   * selected.
   */
  private void delSequence() {
    int indexRight = rightTable.getSelectedRow();

    if (!(indexRight < 0)) {
      externalData.delSequence(indexRight);
    }

    showRightTable(currentRecord);
  }

  /**
   * The event is not passed to the superclass, so JDialog's default close handling and any window
   * listeners are not run here. Only result is reset.
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // A window-closing request counts as not confirmed.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      result = false;
    }
  }

  /**
   * Meaningful once the modal dialog has closed: true only after the user confirmed conversion.
   */
  public boolean getReturnValue() {
    return result;
  }

  /**
  *
  * 住所の先頭にある都道府県名を都道府県項目に分割する。
  * 都道府県名の一覧の順に先頭一致で判定する。
  * 処理順：自宅→事業所
  *
  * @param rec FgjRecord
  * @return FgjRecord
  */
  public FgjRecord splitPrefecture(FgjRecord rec) {

    // 自宅の都道府県
    String prefecture_family = (String) rec.getField(FgjFieldCode.FAMILY_PREFECTURE.toString());
    // 自宅の住所
    String address_family = (String) rec.getField(FgjFieldCode.FAMILY_ADDRESS.toString());
    // 事業所の都道府県
    String prefecture_office = (String) rec.getField(FgjFieldCode.OFFICE_PREFECTURE.toString());
    // 事業所の住所
    String address_office = (String) rec.getField(FgjFieldCode.OFFICE_ADDRESS.toString());

    //都道府県名
    String[] prefectures = FgjDBStaticValues.prefectures();

    // 自宅の都道府県が空で、住所が空でないときに実行
    if (prefecture_family.isEmpty() && !address_family.isEmpty()) {
      // Takes the first list entry that the home address starts with, so the list order decides
      // ties. For example, "北海道札幌市" gives prefecture "北海道" and address "札幌市".
      for (String prefecture : prefectures) {
        // 住所が県名で始まるとき
        if (address_family.indexOf(prefecture) == 0) {

          // 県名を都道府県項目に設定
          rec.setField(FgjFieldCode.FAMILY_PREFECTURE.toString(), prefecture);
          //県名以降の住所文字列を住所項目に設定
          rec.setField(FgjFieldCode.FAMILY_ADDRESS.toString(), address_family.substring(prefecture.length()));
          break;
        }
      }
    }
    // 自宅の都道府県と住所がともに入っているときの処理
    if (!prefecture_family.isEmpty() && !address_family.isEmpty()) {
        // Uses the values read at the start. A prefecture set by the block above is still seen as
        // empty here, so the address is not cut twice. When the stored prefecture is a list entry
        // and also begins the address, that prefix is removed.
        for (String prefecture : prefectures) {
          // 都道府県が県名と一致し、住所がその県名で始まるとき
          if (prefecture_family.equals(prefecture) && address_family.indexOf(prefecture_family) == 0) {

            //県名以降の住所文字列を住所項目に設定
            rec.setField(FgjFieldCode.FAMILY_ADDRESS.toString(), address_family.substring(prefecture_family.length()));
          }
        }
      }

    // 事業所の都道府県が空で、住所が空でないときに実行
    if (prefecture_office.isEmpty() && !address_office.isEmpty()) {
      // Same first-match split as for the home address, applied to the office prefecture and
      // address fields.
      for (String prefecture : prefectures) {
        // 住所が県名で始まるとき
        if (address_office.indexOf(prefecture) == 0) {

          rec.setField(FgjFieldCode.OFFICE_PREFECTURE.toString(), prefecture);
          // 県名以降の住所文字列を住所項目に設定
          rec.setField(FgjFieldCode.OFFICE_ADDRESS.toString(), address_office.substring(prefecture.length()));
          break;
        }
      }
    }

    // 事業所の都道府県と住所がともに入っているときの処理
    if (!prefecture_office.isEmpty() && !address_office.isEmpty()) {
      // With the office prefecture already filled, "東京都" and "東京都港区" leave the prefecture
      // unchanged and shorten the address to "港区".
      for (String prefecture : prefectures) {
        // 都道府県が県名と一致し、住所がその県名で始まるとき
        if (prefecture_office.equals(prefecture) && address_office.indexOf(prefecture_office) == 0) {

          // 県名以降の住所文字列を住所項目に設定
          rec.setField(FgjFieldCode.OFFICE_ADDRESS.toString(), address_office.substring(prefecture_office.length()));
        }
      }
      // The record is changed in place, so the same object is returned on every path.
      return rec;
    }
    return rec;
  }

}
