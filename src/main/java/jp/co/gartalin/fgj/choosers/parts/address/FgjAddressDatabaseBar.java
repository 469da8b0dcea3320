/*
 * Tool bar that lays out text-labelled buttons, a horizontal scroll bar and a read-only, centered
 * counter field in a fixed order. Each component is created lazily by its getter on first call and
 * returned unchanged afterwards. initialize calls every getter once, so all components exist after
 * construction.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.Dimension;

import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import jp.co.gartalin.fgj.gui.parts.FgjButton;
import jp.co.gartalin.fgj.gui.parts.FgjLimitTextField;

/**
 * The label constants are the button texts, given to each button when its getter first builds it.
 */
public class FgjAddressDatabaseBar extends JToolBar {

	private static final String LABEL_TOP = "|<";

	private static final String LABEL_PREV = "<";

	private static final String LABEL_NEXT = ">";

	private static final String LABEL_LAST = ">|";

	private FgjButton btnTop ;

	private FgjButton btnPrev ;

	private FgjButton btnNext ;

	private FgjButton btnLast ;

	private JScrollBar scrDatabase ;

	private FgjLimitTextField txtRecordCount ;

	public FgjAddressDatabaseBar() {
		super() ;
		// 初期化処理
		initialize();
	}

	private void initialize(){
		// The add order sets the on-screen order: the two outer buttons, then the inner two, with
		// the scroll bar between them and the counter field last.
		this.add(getBtnTop());
		this.add(getBtnPrev());
		this.add(getScrDatabase());
		this.add(getBtnNext());
		this.add(getBtnLast());
		this.add(getTxtRecordCount());
	}

	public FgjButton getBtnTop() {
		if (btnTop == null) {
			btnTop = new FgjButton(LABEL_TOP);
			// The outer buttons are 25 pixels wide and the inner ones 21, all at the same 21-pixel
			// height.
			btnTop.setPreferredSize(new Dimension(25, 21));
		}
		return btnTop ;
	}
	public FgjButton getBtnNext() {
		if (btnNext == null) {
			btnNext = new FgjButton(LABEL_NEXT);
			btnNext.setPreferredSize(new Dimension(21, 21));
		}
		return btnNext ;
	}
	public FgjButton getBtnPrev() {
		if (btnPrev == null) {
			btnPrev = new FgjButton(LABEL_PREV);
			btnPrev.setPreferredSize(new Dimension(21, 21));
		}
		return btnPrev ;
	}
	public FgjButton getBtnLast() {
		if (btnLast == null) {
			btnLast = new FgjButton(LABEL_LAST);
			btnLast.setPreferredSize(new Dimension(25, 21));
	    }
		return btnLast;
	}
	public JScrollBar getScrDatabase() {
		if (scrDatabase == null) {
			// The minimum is pinned to the preferred 100x21, so the bar will not shrink below that
			// size.
			scrDatabase = new JScrollBar();
			scrDatabase.setOrientation(JScrollBar.HORIZONTAL);
			scrDatabase.setPreferredSize(new Dimension(100, 21));
			scrDatabase.setMinimumSize(scrDatabase.getPreferredSize());
		}
		return scrDatabase ;
	}
	public FgjLimitTextField getTxtRecordCount() {
		if (txtRecordCount == null) {
			// The field is built with a -1 argument and the text "----/----", which it shows until
			// the text is replaced.
			txtRecordCount = new FgjLimitTextField(-1,"----/----");

			txtRecordCount.setPreferredSize(new Dimension(63, 21));
			txtRecordCount.setHorizontalAlignment(JTextField.CENTER);
			// Maximum and minimum both equal the preferred 63x21, and setEditable(false) leaves
			// users unable to type into it.
			txtRecordCount.setMaximumSize(txtRecordCount.getPreferredSize());
			txtRecordCount.setMinimumSize(txtRecordCount.getPreferredSize());
			txtRecordCount.setEditable(false);
		}
		return txtRecordCount ;
	}
}
