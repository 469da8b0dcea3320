package jp.co.gartalin.fgj;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.security.AccessControlException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

import jp.co.gartalin.fgj.common.SystemInfoProperties;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.ResourceLoader;
import jp.co.gartalin.fgj.util.SystemResource;

/** バージョン情報パネル
 */
public class FgAbout extends JTabbedPane {

	private static FgAbout instance = null; 
	private Component parent = null;

	
	protected FgAbout(Component parent) {
		this.parent = parent;
		buildUI();
	}
	
	/**
	 * The first call creates the shared panel with its parent; later calls return that panel and
	 * ignore the parent passed in.
	 */
	public static FgAbout getInstance(Component parent) {
	    if (instance == null) {
	        FgAbout.instance = new FgAbout(parent);
        }
	    return FgAbout.instance;
    }

	/** アプリ概要を表示する情報パネルを返す */
	protected static JPanel getAbout() {
		


		JLabel lblPct = new JLabel(ResourceLoader.getIcon("/resources/about.png"));
				
		JLabel lblTitle = new JLabel(String.format("筆ぐるめ for Mac 2019 (バージョン %s.%s)",
		        SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion") ,
		        SystemInfoProperties.getInstance().getValue("api.fg.auth.minorversion")
		        ));
		// For the trial edition the whole title text is replaced by the trial wording, still
		// carrying both version numbers.
		if (CheckProduct.getInstance().isTrial()) {
		    lblTitle.setText(String.format("筆ぐるめ for Mac 2019 体験版 (バージョン %s.%s)",
		            SystemInfoProperties.getInstance().getValue("api.fg.auth.productversion") ,
		            SystemInfoProperties.getInstance().getValue("api.fg.auth.minorversion")
		            ));
		}
		

		JLabel lblCopyright = new JLabel("©2018 Sample Corp.");

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints cons = new GridBagConstraints();
		JPanel pnlAbout = new JPanel();
		pnlAbout.setLayout(gridbag);

		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		// Only the image gets weight 1.0, so it takes all extra space in the single column while
		// the labels keep their own height.
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		cons.insets = new Insets(5, 5, 15, 5);
		cons.anchor = GridBagConstraints.NORTH;
		cons.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(lblPct, cons);
		pnlAbout.add(lblPct);
		
		cons.gridx = 0;
		// RELATIVE stacks each following label directly below the previous one in column 0.
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.insets = new Insets(15, 5, 5, 5);
		cons.anchor = GridBagConstraints.SOUTH;
		cons.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(lblTitle, cons);
		pnlAbout.add(lblTitle);
		
		cons.gridx = 0;
		cons.gridy = GridBagConstraints.RELATIVE;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.insets = new Insets(5, 5, 15, 5);
		cons.anchor = GridBagConstraints.SOUTH;
		cons.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(lblCopyright, cons);
		pnlAbout.add(lblCopyright);
		
		return pnlAbout;

	}

    protected JPanel getJVM() {
        JPanel pnlJVM = new JPanel();
        // If reading system properties is refused by a security manager, the exception is
        // swallowed and the tab stays empty.
        try {
            pnlJVM.add(new JScrollPane(SystemResource.getSystemPropertiesTable(),
                    ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                    ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED
            ));
        }
        catch (AccessControlException ace) {}
        return pnlJVM;
    }
	
	protected void buildUI() {
		add("バージョン情報", getAbout());		
		add("JavaVM", getJVM());
	}

	public static void showAbout(Component parent) {

		// Each call builds a new panel rather than the shared getInstance one, so the dialog
		// always shows current values.
		FgAbout setting = new FgAbout(parent);
		JOptionPane.showMessageDialog(parent, setting, "筆ぐるめ", JOptionPane.PLAIN_MESSAGE);

	}

	public static void showError(Component parent) {

		FgOptionPane.showErrorDialog(parent, "不正もしくは存在しないファイルです。正しいファイルを選択して下さい。", "筆ぐるめ");

	}

	public static void main(String[] args) {
		// Runs the dialog alone; with a null parent, JOptionPane uses its default frame.
		showAbout(null);
	}

}
