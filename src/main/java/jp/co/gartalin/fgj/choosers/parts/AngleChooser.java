/*
 * Shows eight mutually exclusive radio buttons laid out in a circle, one for each 45-degree step,
 * each with a text label beside it, and converts between the selected button and an integer angle.
 * Each button carries its angle as a string key. getSelectedAngle parses the key of the selected
 * button, and setSelectedAngle selects the button whose key equals the given number. The 0 button
 * starts selected.
 */
package jp.co.gartalin.fgj.choosers.parts;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * 
 * 【画像アングル指定関連クラス】
 * 
 */
public class AngleChooser extends JPanel {
	private JRadioButton rdoAngle000;
	private JRadioButton rdoAngle045;
	private JRadioButton rdoAngle090;
	private JRadioButton rdoAngle135;
	private JRadioButton rdoAngle180;
	private JRadioButton rdoAngle225;
	private JRadioButton rdoAngle270;
	private JRadioButton rdoAngle315;
	private JLabel lblAngle000;
	private JLabel lblAngle045;
	private JLabel lblAngle090;
	private JLabel lblAngle135;
	private JLabel lblAngle180;
	private JLabel lblAngle225;
	private JLabel lblAngle270;
	private JLabel lblAngle315;

	/**
	 * 
	 * コンストラクタ
	 * 
	 */
	public AngleChooser() {
		super();
		Dimension size = new Dimension(200, 180);
		this.setSize(size);
		this.setPreferredSize(size);
		// With no layout manager, every child keeps exactly the bounds given below inside the
		// fixed 200 by 180 panel.
		this.setLayout(null);
		// ラジオボタン初期化
		rdoAngle000 = new FgRadioButton("0");
		rdoAngle045 = new FgRadioButton("45");
		rdoAngle090 = new FgRadioButton("90");
		rdoAngle135 = new FgRadioButton("135");
		rdoAngle180 = new FgRadioButton("180");
		rdoAngle225 = new FgRadioButton("225");
		rdoAngle270 = new FgRadioButton("270");
		rdoAngle315 = new FgRadioButton("315");
		// The group keeps at most one of the eight buttons selected, so selecting one clears the
		// others.
		ButtonGroup group = new ButtonGroup();
		group.add(rdoAngle000);
		group.add(rdoAngle045);
		group.add(rdoAngle090);
		group.add(rdoAngle135);
		group.add(rdoAngle180);
		group.add(rdoAngle225);
		group.add(rdoAngle270);
		group.add(rdoAngle315);
		// ラジオボタン配置
		rdoAngle000.setBounds(90, 25, 20, 20);
		rdoAngle045.setBounds(120, 45, 20, 20);
		rdoAngle090.setBounds(140, 75, 20, 20);
		rdoAngle135.setBounds(120, 105, 20, 20);
		rdoAngle180.setBounds(90, 125, 20, 20);
		rdoAngle225.setBounds(60, 105, 20, 20);
		rdoAngle270.setBounds(40, 75, 20, 20);
		rdoAngle315.setBounds(60, 45, 20, 20);
		rdoAngle000.setSelected(true);
		// ラベル初期化
		lblAngle000 = new JLabel("0\u309c");
		lblAngle045 = new JLabel("45\u309c");
		lblAngle090 = new JLabel("90\u309c");
		lblAngle135 = new JLabel("135\u309c");
		lblAngle180 = new JLabel("180\u309c");
		lblAngle225 = new JLabel("225\u309c");
		lblAngle270 = new JLabel("270\u309c");
		lblAngle315 = new JLabel("315\u309c");
		// ラベル配置
		lblAngle000.setBounds(95, 5, 40, 20);
		lblAngle045.setBounds(145, 30, 40, 20);
		lblAngle090.setBounds(170, 75, 40, 20);
		lblAngle135.setBounds(140, 125, 40, 20);
		lblAngle180.setBounds(90, 145, 40, 20);
		lblAngle225.setBounds(35, 125, 40, 20);
		lblAngle270.setBounds(10, 75, 40, 20);
		lblAngle315.setBounds(35, 30, 40, 20);
		// コンポーネント追加
		this.add(rdoAngle000);
		this.add(rdoAngle045);
		this.add(rdoAngle090);
		this.add(rdoAngle135);
		this.add(rdoAngle180);
		this.add(rdoAngle225);
		this.add(rdoAngle270);
		this.add(rdoAngle315);
		this.add(lblAngle000);
		this.add(lblAngle045);
		this.add(lblAngle090);
		this.add(lblAngle135);
		this.add(lblAngle180);
		this.add(lblAngle225);
		this.add(lblAngle270);
		this.add(lblAngle315);
	}

	/**
	 * 
	 * 選択アングルの取得 
	 * 
	 * @return 選択アングル
	 * 
	 */
	public int getSelectedAngle() {
		// Walks the children in add order and returns the parsed key of the first selected button,
		// or 0 if none is selected; the group allows only one selected button, so that key is the
		// chosen angle.
		for (int i = 0; i < this.getComponentCount(); i++) {
			Component comp = this.getComponent(i);
			if (comp instanceof FgRadioButton) {
				FgRadioButton frb = (FgRadioButton)comp;
				if (frb.isSelected()) return Integer.parseInt(frb.getKey());
			}
		}
		return 0;
	}

	/**
	 * 
	 * デフォルトアングルの設定
	 * 
	 * @param angle
	 * 
	 */
	public void setSelectedAngle(int angle) {
		// The match is on text, so only 0, 45, 90 and so on up to 315 match; any other value, such
		// as 30 or 360, selects nothing and leaves the current choice.
		for (int i = 0; i < this.getComponentCount(); i++) {
			Component comp = this.getComponent(i);
			if (comp instanceof FgRadioButton) {
				FgRadioButton frb = (FgRadioButton)comp;
				if (frb.getKey().equals(String.valueOf(angle))) frb.setSelected(true);
			}
		}
	}

	/**
	 * 
	 * 【FG独自ラジオボタンクラス】
	 *
	 */
	class FgRadioButton extends JRadioButton {
		 // アングル
		String key;

		/**
		 * 
		 * コンストラクタ
		 * 
		 */
		public FgRadioButton(String k) {
			// The button is created with no text; the key only holds the angle for lookup, and the
			// visible number comes from the separate label.
			super();
			this.key = k;
		}

		/**
		 * 
		 * アングルを返します
		 * 
		 * @return アングル
		 * 
		 */
		public String getKey() {
			return this.key;
		}

	}

	/**
	 * 
	 * 【メインメソッド】
	 * 動作確認用
	 * 
	 * @param args
	 * 
	 */
	public static void main(String[] args) {
		AngleChooser pane = new AngleChooser();
		// Shows the panel in a dialog for a manual check and then exits; the dialog result and the
		// chosen angle are ignored.
		JOptionPane.showConfirmDialog(null, pane, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
		System.exit(0);
	}

}
