/*
 * Shows a single-selection vertical list of ListViewerSelectorProperties items, each drawn as a
 * row with the item's LABEL text, its ICON image shrunk slightly, and a background image at the
 * row's right edge. The constructor installs CustomListCellRenderer, which builds a new ListLabel
 * for every cell and picks the colour and background image from the selection state. ListLabel
 * paints the label first and the image on top. The constructor also removes mouse-motion
 * listeners. updateView lets outside code notify selection listeners directly.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import jp.co.gartalin.fgj.util.FgColor;
import jp.co.gartalin.fgj.util.FgPathResolver;

public class ListViewerSelector extends FgJList {

	private final String resources_path = FgPathResolver.GetFgmPath("FGM_RESOURCES");

	public ListViewerSelector(ListModel lm) {
		super(lm);
		// リスト全体の設定
		setBackground(FgColor.gainsboro);
		setCellRenderer(new CustomListCellRenderer());
		setLayoutOrientation(JList.VERTICAL);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		for (int i = 0; i < getMouseMotionListeners().length; i++) {
			removeMouseMotionListener(getMouseMotionListeners()[i]);
		}
	}

	/**
	 * リストの選択状態を変更し、イベントを発火させる
	 * @param firstIndex
	 * @param lastIndex
	 * @param isAdjusting
	 */
	public void updateView(int firstIndex, int lastIndex, boolean isAdjusting) {
		// JList's protected fireSelectionValueChanged only notifies the registered
		// ListSelectionListeners with this range; the selection model itself is not changed.
		fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
	}

	/**
	 * CustomListCellRenderer
	 */
	class CustomListCellRenderer implements ListCellRenderer {
		@Override
		@SuppressWarnings("unchecked")
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean cellHasFocus) {
			// These defaults stand when value is not a ListViewerSelectorProperties: the cell then
			// shows empty text, no icon and only its border and background image.
			String label = "";
			String icon = null;
			String custom = null;
			ListLabel cell = new ListLabel();
			// Pale pink background used for the selected row.
			Color selectedColor = new Color(255, 233, 233);

			ListViewerSelectorProperties property = null;
			if (value != null && value instanceof ListViewerSelectorProperties) { // 引数valueがnullでない場合
				property = (ListViewerSelectorProperties) value;
				label = property.getListProperty(ListViewerSelectorProperties.LABEL);
				icon = property.getListProperty(ListViewerSelectorProperties.ICON);
				custom = property.getListProperty(ListViewerSelectorProperties.CUSTOM);
			}
			cell.setText(label);
			cell.setOpaque(true);
			// A one-pixel light-gray line along the bottom separates consecutive rows.
			cell.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
			cell.setForeground(Color.black);
			cell.getInsets(new Insets(0,10,0,0));
			if(custom != null) {
				cell.setBackground(selected ? selectedColor : FgColor.white);
				// Selection chooses both the background colour and the image ListLabel draws:
				// GruopBtBg_2.png when selected, GruopBtBg_1.png otherwise, both under the
				// FGM_RESOURCES directory.
				cell.setFile(selected ? resources_path+"chooser/GruopBtBg_2.png" : resources_path+"chooser/GruopBtBg_1.png"); // 選択時・未選択時の設定
			}else {
				cell.setBackground(selected ? selectedColor : FgColor.white);
				cell.setFile(selected ? resources_path+"chooser/GruopBtBg_2.png" : resources_path+"chooser/GruopBtBg_1.png"); // 選択時・未選択時の設定
			}

			if (icon != null) {
				// ICON holds a file path, and the image is scaled to 8 pixels less in each
				// dimension; for example, a 40x40 image becomes 32x32.
				ImageIcon imgIcon = new ImageIcon(icon);
				// 画像を縮小する
				Image bigImg = imgIcon.getImage().getScaledInstance((imgIcon.getIconWidth() -8),  (imgIcon.getIconHeight() -8), Image.SCALE_SMOOTH);
				cell.setIcon(new ImageIcon(bigImg));
			}
			// JList takes each cell's size from the renderer's preferred size, so every row is
			// laid out at 140 by 30 pixels.
			cell.setPreferredSize(new Dimension(140, 30));
			return cell;
		}
	}

	/**
	 * ListLabel
	 */
	private class ListLabel extends JLabel {
		/**
		 * Image drawn at the right of the label; the renderer replaces it through setFile before
		 * the cell is painted.
		 */
		ImageIcon imgIcon = new ImageIcon("/chooser/GruopBtBg_2.png");

		public ListLabel() {
			super();
		}

		public ListLabel(String txt) {
			super(txt);
		}

		@Override
		protected void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			// 標準のフォントを取得
			Font font = g2.getFont();
			// Sets a plain font at 90% of the graphics' current size, truncated to an int; for
			// example, 12 becomes 10.
			g2.setFont(new Font(font.getFamily(),Font.PLAIN, (int)(font.getSize() * 0.9)));
			// The label's own text and icon are painted first, so the image drawn afterwards lands
			// on top of them.
			super.paintComponent(g2);
			// 画像を描画
			int x = (int) (getWidth() - imgIcon.getIconWidth() * 1.1); // right
			// Centres the image vertically; for example, height 30 and image height 20 give y = 15
			// - 10 = 5.
			int y = (int) (getHeight() * 0.5 - imgIcon.getIconHeight() * 0.5); // center
			g2.drawImage(imgIcon.getImage(), x, y, this);
		}

		public void setFile(String filepath) {
			imgIcon = new ImageIcon(filepath);
		}
	};

}
