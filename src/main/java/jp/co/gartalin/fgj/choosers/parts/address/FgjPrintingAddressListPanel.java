/*
 * Shows the addresses to be printed in a table inside a scroll pane, and has a test main that puts
 * the panel alone in a window. The table and the scroll pane are created lazily by their getters.
 * initialize creates the table model first so that getTblList can build the table on it.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import jp.co.gartalin.fgj.gui.parts.FgjPrintingAddressListTable;

/**
 * 印刷する宛先の一覧を表示するパネルです。
 */
public class FgjPrintingAddressListPanel extends JPanel {
  /**
   * スクロール領域
   */
  private JScrollPane scrList;

  /**
   * リスト表示
   */
  private FgjPrintingAddressListTable tblList;

  /**
   * モデル
   */
  private DataModel model = null;

  /**
   * テストメインです。
   * 
   * @param args
   */
  public static void main(String[] args) {
    // Standalone test window of 320 by 200 that closes the JVM when it is closed.
    JFrame fr = new JFrame();
    fr.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    fr.getContentPane().setLayout(new BorderLayout());
    fr.getContentPane().add(new FgjPrintingAddressListPanel(), BorderLayout.CENTER);
    fr.setSize(320, 200);
    fr.setVisible(true);
  }

  /**
   * パネルを生成します。
   */
  public FgjPrintingAddressListPanel() {
    initialize();
  }

  /**
   * パネルの各種設定です。
   */
  private void initialize() {
    // 画面テーブルのモデルを生成
    model = new DataModel();

    // スクリーンレイアウトを設定
    setLayout(new BorderLayout());
    // The model is assigned above because this call builds the table from it through getTblList.
    add(getScrList(), BorderLayout.CENTER);
  }

  /**
   * テーブル取得です。
   * 
   * @return FgjPrintingAddressListTable
   */
  public FgjPrintingAddressListTable getTblList() {
    // The table is built on first request, and later calls return the same instance.
    if (tblList == null) {
      tblList = new FgjPrintingAddressListTable(model);
    }

    return tblList;
  }

  /**
   * スクロールペイン取得です。
   * 
   * @return JScrollPane
   */
  public JScrollPane getScrList() {
    if (scrList == null) {
      // スクロール領域を生成
      scrList = new JScrollPane();
      scrList.getViewport().setView(getTblList());

      // サイズを指定
      scrList.setPreferredSize(new Dimension(400, 360));

      // スクロールバー表示の方針を設定
      scrList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
      scrList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }

    return scrList;
  }

  /**
   * モデルを返します。
   * 
   * @return model
   */
  public DefaultTableModel getModel() {
    // Returns the DataModel created in initialize, which this method exposes as a
    // DefaultTableModel.
    return model;
  }
}
