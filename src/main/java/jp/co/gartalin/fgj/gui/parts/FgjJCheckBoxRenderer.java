/*
 * Renders each list entry by restyling the JCheckBox stored in the list model and returning that
 * same instance, so its checked state shows as stored. Font, enabled state and colours are copied
 * from the list on every call.
 */
package jp.co.gartalin.fgj.gui.parts;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * JCheckBox を要素に持つリストのレンダラー（要素のチェックボックスをそのまま描画する）
 */
public class FgjJCheckBoxRenderer implements ListCellRenderer<JCheckBox> {

	@Override
	public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index, boolean isSelected, boolean cellHasFocus) {
		// 大きさはチェックボックス本来のまま（クリック位置の判定に使われる）
		value.setFont(list.getFont());
		value.setEnabled(list.isEnabled());
		// Without opaque, the selection background set on the next line would not be painted.
		value.setOpaque(true);
		value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		value.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return value;
	}
}
