/*
 * Shows the address list as a table inside a scroll pane that fills the panel. initialize builds
 * the table model first, then the scroll pane, whose getter creates the table around that model,
 * so the model must exist before getTblList first runs. getModel hands out the same model the
 * table displays, so rows changed through it appear in the table.
 */
package jp.co.gartalin.fgj.choosers.parts.address;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

import jp.co.gartalin.fgj.gui.parts.FgjAddressListTable;

/**
 * 宛名リスト表示用のJPanel
 */
public class FgjAddressListPanel extends JPanel {

	private JScrollPane scrList;
	private FgjAddressListTable tblList;
	private DefaultTableModel model = null;

	/**
	 * This is main 
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Opens a 320 by 200 frame showing an FgjPrintingAddressListPanel, and the program exits
		// when the frame is closed.
		JFrame fr = new JFrame();
		fr.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		fr.getContentPane().setLayout(new BorderLayout());
		fr.getContentPane().add(new FgjPrintingAddressListPanel(), BorderLayout.CENTER);
		fr.setSize(320, 200);
		fr.setVisible(true);
	}

	/**
	 * Constroctor 
	 */
	public FgjAddressListPanel() {
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {

		model = new DefaultTableModel() {
			// Column names are read once when the model is built, and their count fixes the number
			// of columns.
			public String[] names = FgjAddressListTable.headerValues();

			@Override
			public int getColumnCount() {
				return names.length;
			}

			@Override
			public String getColumnName(int col) {
				return names[col];
			}

			@Override
			public boolean isCellEditable(int row, int col) {
				// Column 0 is read-only and every other column can be edited in the table.
				if (col != 0) {
					return true;
				} else {
					return false;
				}
			}

		};

		this.setLayout(new BorderLayout());
		this.add(getScrList(), BorderLayout.CENTER);
	}

	/**
	 * This method initializes tblList 
	 * 
	 * @return jp.co.gartalin.fgj.gui.parts.FgjAddressListTable
	 */
	public FgjAddressListTable getTblList() {
		if (tblList == null) {

			tblList = new FgjAddressListTable(model);

		}
		return tblList;
	}

	/**
	 * This method initializes scrList 
	 * 
	 * @return javax.swing.JScrollPane
	 */
	public JScrollPane getScrList() {
		if (scrList == null) {

			scrList = new JScrollPane();
			scrList.getViewport().setView(getTblList());
			scrList.setPreferredSize(new Dimension(400, 400));
			// Both scrollbars are always shown, even when the table fits inside 400 by 400.
			scrList.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		}
		return scrList;
	}

	/**
	 * This method return 
	 * 
	 * @return javax.swing.table.DefaultTableModel
	 */
	public DefaultTableModel getModel() {
		// This is the same model the table was built with, so a caller can add or remove rows
		// through it.
		return model;
	}

}
