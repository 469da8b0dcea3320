/*
 * Builds a toolbar of fixed-size image toggle buttons, one for each kana row from あ to わ plus one
 * for all other entries, for choosing which part of the address list to show. The constructor
 * calls initialize, which gets each button from its lazily creating getter, adds it to the toolbar
 * and then adds it to one ButtonGroup, so at most one button is selected at a time. A last, hidden
 * button joins the same group, and selecting it leaves none of the visible buttons selected. The
 * getters are public and return the same instance on every call, so outside code works on the
 * buttons that sit on the toolbar.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Dimension;

import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * 宛名リストの行インデックス選択用のツールバー
 */
public class FgjAddressIndexBar extends JToolBar {

	/**
	 * Kana row buttons are 43 by 28 pixels and the Others button is 67 by 28, so the ten row
	 * buttons plus Others span 10 × 43 + 67 = 497 pixels.
	 */
	private static final int A_to_WA_SIZE_X = 43;
	private static final int A_to_WA_SIZE_Y = 28;
	private static final int OTHERS_SIZE_X = 67;
	private static final int OTHERS_SIZE_Y = 28;

	/**
	 * This one Dimension is passed as the preferred size to the ten row buttons and the hidden
	 * button, while the Others button gets others_Size.
	 */
	private Dimension A_to_WA_Size = new Dimension(A_to_WA_SIZE_X, A_to_WA_SIZE_Y);
	private Dimension others_Size = new Dimension(OTHERS_SIZE_X, OTHERS_SIZE_Y);
	private JToggleButton tgbIndex_A;
	private JToggleButton tgbIndex_KA;
	private JToggleButton tgbIndex_SA;
	private JToggleButton tgbIndex_TA;
	private JToggleButton tgbIndex_NA;
	private JToggleButton tgbIndex_HA;
	private JToggleButton tgbIndex_MA;
	private JToggleButton tgbIndex_YA;
	private JToggleButton tgbIndex_RA;
	private JToggleButton tgbIndex_WA;
	private JToggleButton tgbIndex_Others;
	/**
	 * Hidden button that is put in the group but never shows on the toolbar.
	 */
	private JToggleButton tgbIndex_Dummy;

	/**
	 * Holds all twelve buttons, so selecting any one of them deselects the one selected before.
	 */
	private ButtonGroup groupIndex = new ButtonGroup();

	/**
	 * Constroctor
	 */
	public FgjAddressIndexBar() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		// Toolbar order follows these calls: the ten rows from あ to わ, then Others.
		this.add(getJTglBtnIndex_A());
		this.add(getJTglBtnIndex_KA());
		this.add(getJTglBtnIndex_SA());
		this.add(getJTglBtnIndex_TA());
		this.add(getJTglBtnIndex_NA());
		this.add(getJTglBtnIndex_HA());
		this.add(getJTglBtnIndex_MA());
		this.add(getJTglBtnIndex_YA());
		this.add(getJTglBtnIndex_RA());
		this.add(getJTglBtnIndex_WA());
		this.add(getJTglBtnIndex_Others());

		// The hidden button goes in after Others. Its getter reads sizes from the わ button, so
		// getJTglBtnIndex_WA must have run first, as it has above.
		this.add(getJTglBtnIndex_Dummy());

		// Each getter now returns the instance created above rather than a new button, so the
		// group holds the same objects that are on the toolbar.
		groupIndex.add(getJTglBtnIndex_A());
		groupIndex.add(getJTglBtnIndex_KA());
		groupIndex.add(getJTglBtnIndex_SA());
		groupIndex.add(getJTglBtnIndex_TA());
		groupIndex.add(getJTglBtnIndex_NA());
		groupIndex.add(getJTglBtnIndex_HA());
		groupIndex.add(getJTglBtnIndex_MA());
		groupIndex.add(getJTglBtnIndex_YA());
		groupIndex.add(getJTglBtnIndex_RA());
		groupIndex.add(getJTglBtnIndex_WA());
		groupIndex.add(getJTglBtnIndex_Others());

		// Selecting this hidden button, for example with setSelected(true), turns off whichever
		// visible button was on, because the group allows only one selection.
		groupIndex.add(getJTglBtnIndex_Dummy());

	}

	/**
	 * This method initializes jTglBtnIndex_A
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_A() {
		// The button is built on the first call only; later calls, including the second one from
		// initialize, return the cached button.
		if (tgbIndex_A == null) {
			// Each button has three images: _1 for the normal state, _2 while selected and _3
			// while disabled.
			tgbIndex_A = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/A_1.png"));
			tgbIndex_A.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/A_2.png"));
			tgbIndex_A.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/A_3.png"));
			// The tooltip says that the あ row of the address list will be shown.
			tgbIndex_A.setToolTipText("宛名リストのあ行を表示します。");
			tgbIndex_A.setPreferredSize(A_to_WA_Size);
			// Minimum and maximum are set equal to the preferred 43 by 28, so the toolbar layout
			// can neither stretch nor shrink the button.
			tgbIndex_A.setMinimumSize(tgbIndex_A.getPreferredSize());
			tgbIndex_A.setMaximumSize(tgbIndex_A.getPreferredSize());
			// No border is drawn, so the normal and selected states show only through the swapped
			// icons.
			tgbIndex_A.setBorderPainted(false);
		}
		return tgbIndex_A;
	}

	/**
	 * This method initializes jTglBtnIndex_KA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_KA() {
		// Built the same way as the あ button, with the か images and tooltip and the shared 43 by
		// 28 size.
		if (tgbIndex_KA == null) {
			tgbIndex_KA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ka_1.png"));
			tgbIndex_KA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ka_2.png"));
			tgbIndex_KA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ka_3.png"));
			tgbIndex_KA.setToolTipText("宛名リストのか行を表示します。");
			tgbIndex_KA.setPreferredSize(A_to_WA_Size);
			tgbIndex_KA.setMinimumSize(tgbIndex_KA.getPreferredSize());
			tgbIndex_KA.setMaximumSize(tgbIndex_KA.getPreferredSize());
			tgbIndex_KA.setBorderPainted(false);
		}
		return tgbIndex_KA;
	}

	/**
	 * This method initializes jTglBtnIndex_SA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_SA() {
		if (tgbIndex_SA == null) {
			tgbIndex_SA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Sa_1.png"));
			tgbIndex_SA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Sa_2.png"));
			tgbIndex_SA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Sa_3.png"));
			tgbIndex_SA.setToolTipText("宛名リストのさ行を表示します。");
			tgbIndex_SA.setPreferredSize(A_to_WA_Size);
			tgbIndex_SA.setMinimumSize(tgbIndex_SA.getPreferredSize());
			tgbIndex_SA.setMaximumSize(tgbIndex_SA.getPreferredSize());
			tgbIndex_SA.setBorderPainted(false);
		}
		return tgbIndex_SA;
	}

	/**
	 * This method initializes jTglBtnIndex_TA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_TA() {
		if (tgbIndex_TA == null) {
			tgbIndex_TA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ta_1.png"));
			tgbIndex_TA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ta_2.png"));
			tgbIndex_TA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ta_3.png"));
			tgbIndex_TA.setToolTipText("宛名リストのた行を表示します。");
			tgbIndex_TA.setPreferredSize(A_to_WA_Size);
			tgbIndex_TA.setMinimumSize(tgbIndex_TA.getPreferredSize());
			tgbIndex_TA.setMaximumSize(tgbIndex_TA.getPreferredSize());
			tgbIndex_TA.setBorderPainted(false);
		}
		return tgbIndex_TA;
	}

	/**
	 * This method initializes jTglBtnIndex_NA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_NA() {
		if (tgbIndex_NA == null) {
			tgbIndex_NA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Na_1.png"));
			tgbIndex_NA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Na_2.png"));
			tgbIndex_NA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Na_3.png"));
			tgbIndex_NA.setToolTipText("宛名リストのな行を表示します。");
			tgbIndex_NA.setPreferredSize(A_to_WA_Size);
			tgbIndex_NA.setMinimumSize(tgbIndex_NA.getPreferredSize());
			tgbIndex_NA.setMaximumSize(tgbIndex_NA.getPreferredSize());
			tgbIndex_NA.setBorderPainted(false);
		}
		return tgbIndex_NA;
	}

	/**
	 * This method initializes jTglBtnIndex_HA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_HA() {
		// Built the same way as the other row buttons, with the は images and tooltip.
		if (tgbIndex_HA == null) {
			tgbIndex_HA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ha_1.png"));
			tgbIndex_HA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ha_2.png"));
			tgbIndex_HA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ha_3.png"));
			tgbIndex_HA.setToolTipText("宛名リストのは行を表示します。");
			tgbIndex_HA.setPreferredSize(A_to_WA_Size);
			tgbIndex_HA.setMinimumSize(tgbIndex_HA.getPreferredSize());
			tgbIndex_HA.setMaximumSize(tgbIndex_HA.getPreferredSize());
			tgbIndex_HA.setBorderPainted(false);
		}
		return tgbIndex_HA;
	}

	/**
	 * This method initializes jTglBtnIndex_MA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_MA() {
		if (tgbIndex_MA == null) {
			tgbIndex_MA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ma_1.png"));
			tgbIndex_MA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ma_2.png"));
			tgbIndex_MA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ma_3.png"));
			tgbIndex_MA.setToolTipText("宛名リストのま行を表示します。");
			tgbIndex_MA.setPreferredSize(A_to_WA_Size);
			tgbIndex_MA.setMinimumSize(tgbIndex_MA.getPreferredSize());
			tgbIndex_MA.setMaximumSize(tgbIndex_MA.getPreferredSize());
			tgbIndex_MA.setBorderPainted(false);
		}
		return tgbIndex_MA;
	}

	/**
	 * This method initializes jTglBtnIndex_YA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_YA() {
		if (tgbIndex_YA == null) {
			tgbIndex_YA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ya_1.png"));
			tgbIndex_YA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ya_2.png"));
			tgbIndex_YA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ya_3.png"));
			tgbIndex_YA.setToolTipText("宛名リストのや行を表示します。");
			tgbIndex_YA.setPreferredSize(A_to_WA_Size);
			tgbIndex_YA.setMinimumSize(tgbIndex_YA.getPreferredSize());
			tgbIndex_YA.setMaximumSize(tgbIndex_YA.getPreferredSize());
			tgbIndex_YA.setBorderPainted(false);
		}
		return tgbIndex_YA;
	}

	/**
	 * This method initializes jTglBtnIndex_RA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_RA() {
		if (tgbIndex_RA == null) {
			tgbIndex_RA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Ra_1.png"));
			tgbIndex_RA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Ra_2.png"));
			tgbIndex_RA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Ra_3.png"));
			tgbIndex_RA.setToolTipText("宛名リストのら行を表示します。");
			tgbIndex_RA.setPreferredSize(A_to_WA_Size);
			tgbIndex_RA.setMinimumSize(tgbIndex_RA.getPreferredSize());
			tgbIndex_RA.setMaximumSize(tgbIndex_RA.getPreferredSize());
			tgbIndex_RA.setBorderPainted(false);
		}
		return tgbIndex_RA;
	}

	/**
	 * This method initializes jTglBtnIndex_WA
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_WA() {
		// The わ button must exist before the hidden button is built, because getJTglBtnIndex_Dummy
		// reads its preferred size.
		if (tgbIndex_WA == null) {
			tgbIndex_WA = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Wa_1.png"));
			tgbIndex_WA.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Wa_2.png"));
			tgbIndex_WA.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Wa_3.png"));
			tgbIndex_WA.setToolTipText("宛名リストのわ行を表示します。");
			tgbIndex_WA.setPreferredSize(A_to_WA_Size);
			tgbIndex_WA.setMinimumSize(tgbIndex_WA.getPreferredSize());
			tgbIndex_WA.setMaximumSize(tgbIndex_WA.getPreferredSize());
			tgbIndex_WA.setBorderPainted(false);
		}
		return tgbIndex_WA;
	}

	/**
	 * This method initializes jTglBtnIndex_Others
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_Others() {
		// Built like the row buttons, but with the Others images and the wider size.
		if (tgbIndex_Others == null) {
			tgbIndex_Others = new JToggleButton(ResourceLoader.getIcon("/resources/chooser/address/Others_1.png"));
			tgbIndex_Others.setSelectedIcon(ResourceLoader.getIcon("/resources/chooser/address/Others_2.png"));
			tgbIndex_Others.setDisabledIcon(ResourceLoader.getIcon("/resources/chooser/address/Others_3.png"));
			// The tooltip says that the other address entries will be shown.
			tgbIndex_Others.setToolTipText("その他の宛名リストを表示します。");
			// The wider 67 by 28 size is also fixed as minimum and maximum on the next two lines.
			tgbIndex_Others.setPreferredSize(others_Size);
			tgbIndex_Others.setMinimumSize(tgbIndex_Others.getPreferredSize());
			tgbIndex_Others.setMaximumSize(tgbIndex_Others.getPreferredSize());
			tgbIndex_Others.setBorderPainted(false);
		}
		return tgbIndex_Others;
	}

	/**
	 * This method initializes jTglBtnIndex_Dummy
	 * 
	 * @return javax.swing.JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_Dummy() {
		// The hidden button has no icon and no tooltip, because it is never meant to be seen.
		if (tgbIndex_Dummy == null) {
			tgbIndex_Dummy = new JToggleButton();
			tgbIndex_Dummy.setPreferredSize(A_to_WA_Size);
			// Minimum and maximum come from the わ button's preferred size, which is also 43 by 28,
			// and they need tgbIndex_WA to be non-null here.
			tgbIndex_Dummy.setMinimumSize(tgbIndex_WA.getPreferredSize());
			tgbIndex_Dummy.setMaximumSize(tgbIndex_WA.getPreferredSize());
			tgbIndex_Dummy.setBorderPainted(false);
			// Hidden, so it shows nothing on the toolbar while it still takes part in the group.
			tgbIndex_Dummy.setVisible(false);
		}
		return tgbIndex_Dummy;
	}

}
