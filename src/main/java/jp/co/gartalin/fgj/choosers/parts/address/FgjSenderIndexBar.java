/*
 * Builds a toolbar of five toggle buttons, one per sender position, each with its own image and
 * separate icons for the normal, selected and disabled states. The constructor runs initialize,
 * which gets every button through its getter, adds it to the bar and then to one ButtonGroup, so
 * at most one of the five is selected at a time. Each getter builds its button only on the first
 * call and returns the same instance after that, so initialize and outside callers all work on the
 * buttons that are on screen.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import jp.co.gartalin.fgj.util.ResourceLoader;

public class FgjSenderIndexBar extends JToolBar {

	/**
	 * This is the default constructor
	 */
	public FgjSenderIndexBar() {
		super();
		// Field initializers have already run by this point, so size and groupIndex exist when
		// initialize uses them.
		this.initialize();
	}

	/**
	 * Shared size for every button, 74 by 28 pixels; each getter sets it as the preferred, minimum
	 * and maximum size.
	 */
	private Dimension size = new Dimension(74, 28);

	/**
	 * Full-width digit strings for positions one to five; the buttons show icons rather than these
	 * strings.
	 */
	public static final String INDEX_1 = "１";
	public static final String INDEX_2 = "２";
	public static final String INDEX_3 = "３";
	public static final String INDEX_4 = "４";
	public static final String INDEX_5 = "５";

	// 送り主選択肢
	private JToggleButton tgbIndex_1 = null;
	/**
	 * These stay null until the matching getter first runs.
	 */
	private JToggleButton tgbIndex_2 = null;
	private JToggleButton tgbIndex_3 = null;
	private JToggleButton tgbIndex_4 = null;
	private JToggleButton tgbIndex_5 = null;
	/**
	 * Grouping the five buttons makes selecting one clear the others; before any click none is
	 * selected.
	 */
	private ButtonGroup groupIndex = new ButtonGroup();

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Adding in order 1 to 5 sets their order in the bar, left to right in the default
		// horizontal toolbar.
		add(getJTglBtnIndex_1());
		add(getJTglBtnIndex_2());
		add(getJTglBtnIndex_3());
		add(getJTglBtnIndex_4());
		add(getJTglBtnIndex_5());
		// These calls return the buttons already built above, so the group holds the same
		// instances that are shown.
		groupIndex.add(getJTglBtnIndex_1());
		groupIndex.add(getJTglBtnIndex_2());
		groupIndex.add(getJTglBtnIndex_3());
		groupIndex.add(getJTglBtnIndex_4());
		groupIndex.add(getJTglBtnIndex_5());
	}

	/**
	 * This method initializes jTglBtnIndex_1
	 * 
	 * @return JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_1() {
		// Built only once; later calls skip this block and return the cached button.
		if (tgbIndex_1 == null) {
			// Icon files ending in _1, _2 and _3 give the normal, selected and disabled looks.
			tgbIndex_1 = new JToggleButton(ResourceLoader
					.getIcon("/resources/chooser/address/Sender1_1.png"));
			tgbIndex_1.setSelectedIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender1_2.png"));
			tgbIndex_1.setDisabledIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender1_3.png"));
			tgbIndex_1.setPreferredSize(size);
			// Setting minimum and maximum equal to the preferred size keeps the layout from
			// stretching or shrinking the button.
			tgbIndex_1.setMinimumSize(tgbIndex_1.getPreferredSize());
			tgbIndex_1.setMaximumSize(tgbIndex_1.getPreferredSize());
			tgbIndex_1.setBorderPainted(true);
			// A one-pixel light gray line on all four sides replaces the look-and-feel border.
			tgbIndex_1.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.lightGray));
		}
		return tgbIndex_1;
	}

	/**
	 * This method initializes jTglBtnIndex_2
	 * 
	 * @return JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_2() {
		// Same setup as the first button, using the Sender2 image set.
		if (tgbIndex_2 == null) {
			tgbIndex_2 = new JToggleButton(ResourceLoader
					.getIcon("/resources/chooser/address/Sender2_1.png"));
			tgbIndex_2.setSelectedIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender2_2.png"));
			tgbIndex_2.setDisabledIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender2_3.png"));
			tgbIndex_2.setPreferredSize(size);
			tgbIndex_2.setMinimumSize(tgbIndex_2.getPreferredSize());
			tgbIndex_2.setMaximumSize(tgbIndex_2.getPreferredSize());
			tgbIndex_2.setBorderPainted(true);
			tgbIndex_2.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.lightGray));
		}
		return tgbIndex_2;
	}

	/**
	 * This method initializes jTglBtnIndex_3
	 * 
	 * @return JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_3() {
		if (tgbIndex_3 == null) {
			tgbIndex_3 = new JToggleButton(ResourceLoader
					.getIcon("/resources/chooser/address/Sender3_1.png"));
			tgbIndex_3.setSelectedIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender3_2.png"));
			tgbIndex_3.setDisabledIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender3_3.png"));
			tgbIndex_3.setPreferredSize(size);
			tgbIndex_3.setMinimumSize(tgbIndex_3.getPreferredSize());
			tgbIndex_3.setMaximumSize(tgbIndex_3.getPreferredSize());
			tgbIndex_3.setBorderPainted(true);
			tgbIndex_3.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.lightGray));
		}
		return tgbIndex_3;
	}

	/**
	 * This method initializes jTglBtnIndex_4
	 * 
	 * @return JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_4() {
		if (tgbIndex_4 == null) {
			tgbIndex_4 = new JToggleButton(ResourceLoader
					.getIcon("/resources/chooser/address/Sender4_1.png"));
			tgbIndex_4.setSelectedIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender4_2.png"));
			tgbIndex_4.setDisabledIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender4_3.png"));
			tgbIndex_4.setPreferredSize(size);
			tgbIndex_4.setMinimumSize(tgbIndex_4.getPreferredSize());
			tgbIndex_4.setMaximumSize(tgbIndex_4.getPreferredSize());
			tgbIndex_4.setBorderPainted(true);
			tgbIndex_4.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.lightGray));
		}
		return tgbIndex_4;
	}

	/**
	 * This method initializes jTglBtnIndex_5
	 * 
	 * @return JToggleButton
	 */
	public JToggleButton getJTglBtnIndex_5() {
		if (tgbIndex_5 == null) {
			tgbIndex_5 = new JToggleButton(ResourceLoader
					.getIcon("/resources/chooser/address/Sender5_1.png"));
			tgbIndex_5.setSelectedIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender5_2.png"));
			tgbIndex_5.setDisabledIcon(ResourceLoader
					.getIcon("/resources/chooser/address/Sender5_3.png"));
			tgbIndex_5.setPreferredSize(size);
			tgbIndex_5.setMinimumSize(tgbIndex_5.getPreferredSize());
			tgbIndex_5.setMaximumSize(tgbIndex_5.getPreferredSize());
			tgbIndex_5.setBorderPainted(true);
			tgbIndex_5.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
					Color.lightGray));
		}
		return tgbIndex_5;
	}

}
