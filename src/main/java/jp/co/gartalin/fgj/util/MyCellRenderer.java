package jp.co.gartalin.fgj.util;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * テーブルのセルをレンダリングします。
 */
class MyCellRenderer extends DefaultTableCellRenderer{

}
