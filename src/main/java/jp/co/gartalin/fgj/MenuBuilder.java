/*
 * Builds Swing menus, popup menus and a toolbar from whitespace-separated token lists stored in a
 * ResourceLoader, linking each entry to an Action from an ActionMap. The constructor first fills
 * in every Action in the map with a name, mnemonic, icon, accelerator and descriptions. Each is
 * read from resource keys derived from the action's DEFAULT value. The create methods then read
 * the token string for a key, interpret marker tokens such as "-", "@", "[x]", "[o]", "[%]", "("
 * and ")", and hand each entry to a per-item factory. Each factory registers an
 * ActionChangedListener so that later Action property changes reach the component. The
 * ChangeListener from setMenuChangeListener is attached only to items built while it is set.
 */
package jp.co.gartalin.fgj;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeListener;

import jp.co.gartalin.fgj.util.FgToolBar;
import jp.co.gartalin.fgj.util.ResourceEditor;
import jp.co.gartalin.fgj.util.ResourceLoader;

/**
 * メニューバーを構成する。 このクラスはスレッドセーフではない。
 */
public class MenuBuilder {

	private ActionMap actionmap = null;
	private ResourceLoader resourceLoader = null;
	private ResourceEditor res = null;
	/**
	 * Attached to every item or button created while non-null; init clears it, so it must be set
	 * after construction.
	 */
	private ChangeListener listener = null;

	/**
	 * リソースとアクションマップからメニューバービルダーを生成 各Actionには以下のプロパティが設定される。
	 * <ul>
	 * <li>Name
	 * <li>MnemonicKey
	 * <li>SmallIcon
	 * <li>AcceleratorKey
	 * <li>LongDescription
	 * <li>ShortDescription
	 * </ul>
	 */
	public MenuBuilder(ResourceLoader resources, ActionMap actionmap) {
		this.init(resources, actionmap);
	}

	/**
	 * Every action in the map is updated in place. Resource keys are the action's Action.DEFAULT
	 * value plus a suffix, so DEFAULT "open" reads "open.NAME", "open.MNEMONIC_KEY" and so on. An
	 * action with no DEFAULT value gets the prefix "null" through String.valueOf. A missing
	 * resource leaves the existing property untouched.
	 */
	protected void init(ResourceLoader resources, ActionMap actionmap) {

		resourceLoader = resources;
		this.actionmap = actionmap;
		this.listener = null;

		// Macかどうかを判定
		boolean ismac = false;
		// Any os.name containing "Mac" turns on the accelerator rewriting below.
		String os = System.getProperty("os.name");
		if (os.indexOf("Mac") >= 0) {
			ismac = true;
		}

		// Action情報の構築
		Object[] keys = actionmap.allKeys();
		for (int i = 0; i < keys.length; i++) {
			Action action = actionmap.get(keys[i]);

			String actionname = String.valueOf(action.getValue(Action.DEFAULT));

			String value;

			// 設定
			value = resources.getString(actionname + ".NAME");
			if (value != null) {
				action.putValue(Action.NAME, value);
			}

			value = resources.getString(actionname + ".MNEMONIC_KEY", null);
			if (value != null) {
				// Only the first character is used, as its char code: "F" gives 70. An empty
				// string throws StringIndexOutOfBoundsException.
				action.putValue(Action.MNEMONIC_KEY, new Integer(
						(int) value.charAt(0)));
			}

			value = resources.getString(actionname + ".SMALL_ICON", null);
			if (value != null) {
				action.putValue(Action.SMALL_ICON, ResourceLoader.getIcon(value));
			}

			value = resources.getString(actionname + ".ACCELERATOR_KEY", null);
			if (value != null) {
				if (ismac) {
					// For Mac
					value = value.replaceAll("ctrl", "meta");
					value = value.replaceAll("control", "meta");
					value = value.replaceAll("DELETE", "BACK_SPACE");
				}
				// KeyStroke.getKeyStroke returns null for a string it cannot parse, so a malformed
				// spec stores a null accelerator.
				action.putValue(Action.ACCELERATOR_KEY, KeyStroke
						.getKeyStroke(value));
			}

			value = resources.getString(actionname + ".SHORT_DESCRIPTION",
					null);
			if (value != null) {
				action.putValue(Action.SHORT_DESCRIPTION, value);
			}

			value = resources.getString(actionname + ".LONG_DESCRIPTION", null);
			if (value != null) {
				action.putValue(Action.LONG_DESCRIPTION, value);
			}

		}
	}

	/**
	 * ツールバーを構築する
	 */
	public FgToolBar createToolBar(String key) {

		// Returns null when no loader is set. The value of key must be a non-null token string.
		// Tokens are handled in order: "-" adds a separator, "[%]name" adds a toggle button, "("
		// and ")" open and close a ButtonGroup, the two layer names build stacked panels, and
		// anything else adds a plain button.
		if (resourceLoader != null) {

			FgToolBar toolbar = new FgToolBar(createBgIcon(key));
			toolbar.setBackground(new Color(31, 23, 22));
			toolbar.setBorderPainted(false);
			toolbar.setFloatable(false);
			String[] menukeys = tokenize(resourceLoader.getString(key));
			ButtonGroup group = null;
			for (int i = 0; i < menukeys.length; i++) {

				// compareTo equal to zero here is the same as an exact match with "-".
				if (menukeys[i].compareTo("-") == 0) {
					toolbar.addSeparator();
				} else if (menukeys[i].startsWith("[%]")) {
					// substring(3) strips the three-character "[%]" marker, so "[%]pen" looks up
					// command "pen".
					FgToggleButton item = createToggleButtonItem(menukeys[i].substring(3));
					// Only toggle buttons join the group, so between "(" and ")" at most one of
					// them stays selected.
					if (group != null) {
						group.add(item);
					}
					// The button's command key goes to the toolbar as the constraint object.
					toolbar.add(item,item.getKey());
				} else if (menukeys[i].equals("(")) {
					group = new ButtonGroup();
				} else if (menukeys[i].equals(")")) {
					group = null;
				} else if (menukeys[i].equals("ChangeLayerRear")){

					// This panel stacks a fixed image label in row 0 above the action's button in
					// row 1.
					JPanel frontRearButtonPanel = new JPanel();
					GridBagLayout gridBagLayout = new GridBagLayout();
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					frontRearButtonPanel.setLayout(gridBagLayout);

					JLabel frontButton = new JLabel(ResourceLoader.getIcon("/resources/toolbar/AtenaFree_2.png"));
					frontButton.setPreferredSize(new Dimension(159,37));
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.weighty = 0;
					gridBagConstraints.insets = new Insets(0, 0, 0, 0);
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.fill = GridBagConstraints.NONE;
					frontRearButtonPanel.add(frontButton, gridBagConstraints);

					FgButton item = createButtonItem(menukeys[i]);
					frontButton.setPreferredSize(new Dimension(159,37));
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.weighty = 0;
					gridBagConstraints.insets = new Insets(0, 0, 0, 0);
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.fill = GridBagConstraints.NONE;
					frontRearButtonPanel.add(item, gridBagConstraints);

					frontRearButtonPanel.setBackground(Color.BLUE);
					toolbar.add(frontRearButtonPanel, gridBagConstraints);
				}else if (menukeys[i].equals("ChangeLayerFront")){

					// This panel puts the action's button in row 0 and a fixed image label below
					// it in row 1, the reverse of the rear layout.
					JPanel frontRearButtonPanel = new JPanel();
					GridBagLayout gridBagLayout = new GridBagLayout();
					GridBagConstraints gridBagConstraints = new GridBagConstraints();
					frontRearButtonPanel.setLayout(gridBagLayout);

					FgButton item = createButtonItem(menukeys[i]);
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 0;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.weighty = 0;
					gridBagConstraints.insets = new Insets(0, 0, 0, 0);
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.fill = GridBagConstraints.NONE;
					frontRearButtonPanel.add(item, gridBagConstraints);

					JLabel rearButton = new JLabel(ResourceLoader.getIcon("/resources/toolbar/AtenaFree_5.png"));
					gridBagConstraints.gridx = 0;
					gridBagConstraints.gridy = 1;
					gridBagConstraints.gridwidth = 1;
					gridBagConstraints.gridheight = 1;
					gridBagConstraints.weightx = 0;
					gridBagConstraints.weighty = 0;
					gridBagConstraints.insets = new Insets(0, 0, 0, 0);
					gridBagConstraints.anchor = GridBagConstraints.CENTER;
					gridBagConstraints.fill = GridBagConstraints.NONE;
					frontRearButtonPanel.add(rearButton, gridBagConstraints);

					toolbar.add(frontRearButtonPanel, gridBagConstraints);
				}else {
					FgButton item = createButtonItem(menukeys[i]);
					toolbar.add(item);
				}
			}
			return toolbar;
		}
		return null;
	}

	/**
	 * メニューを構築する
	 */
	protected JMenu createMenu(final String menustr) {

		// The label comes from menustr + ".LABEL" and falls back to menustr itself. Token handling
		// matches the toolbar, except that "@name" builds a nested submenu by recursion, "[x]"
		// adds a checkbox and "[o]" adds a radio item. A menu key that refers back to itself
		// recurses without end.
		if (resourceLoader != null) {
			String label = resourceLoader.getString(menustr + ".LABEL");
			if (label == null) {
				label = menustr;
			}

			JMenu menu = new JMenu(label);
			menu.setFont(menu.getFont().deriveFont(Font.PLAIN));
			String mnemonic = resourceLoader.getString(menustr + ".MNEMONIC",
					null);
			if (mnemonic != null) {
				menu.setMnemonic(mnemonic.charAt(0));
			}

			final String icon = resourceLoader.getString(menustr + ".SMALL_ICON");
			// The path is resolved through Class.getResource relative to ResourceLoader, so a
			// leading "/" means a classpath-absolute path. A path that does not resolve leaves the
			// menu without an icon.
			if (icon != null && ResourceLoader.class.getResource(icon) != null) {
				final URL url = ResourceLoader.class.getResource(icon);
				final ImageIcon smallIcon = new ImageIcon(url);
				menu.setIcon(smallIcon);
			}

			String[] menukeys = tokenize(resourceLoader.getString(menustr));
			ButtonGroup group = null;
			for (int i = 0; i < menukeys.length; i++) {
				String menukey = menukeys[i];
				if (menukey.startsWith("@")) {
					JMenu submenu = createMenu(menukey.substring(1));
					menu.add(submenu);
				} else if (menukey.equals("-")) {
					menu.addSeparator();
				} else if (menukey.startsWith("[x]")) {
					// Checkbox items are never added to the ButtonGroup, even inside parentheses;
					// only radio items are.
					JMenuItem item = createCheckBoxMenuItem(menukey.substring(3));
					menu.add(item);
				} else if (menukey.startsWith("[o]")) {
					JMenuItem item = createRadioButtonMenuItem(menukey
							.substring(3));
					menu.add(item);
					if (group != null) {
						group.add(item);
					}
				} else if (menukey.equals("(")) {
					group = new ButtonGroup();
				} else if (menukey.equals(")")) {
					group = null;
				} else {
					JMenuItem item = createMenuItem(menukey);
					menu.add(item);
				}
			}
			return menu;
		}
		return null;
	}

	/**
	 * メニューアイテムを構築する
	 */
	protected JMenuItem createMenuItem(String cmd) {

		JMenuItem item;
		// With an action, the item takes its text, icon, mnemonic and accelerator from it, and the
		// listener keeps them in sync. Without one, the item simply shows cmd as its label. Each
		// call adds another listener, so the action holds a reference to every component built
		// from it.
		Action action = actionmap.get(cmd);
		if (action != null) {
			item = new JMenuItem(action);
			action.addPropertyChangeListener(createActionChangeListener(item));
		} else {
			item = new JMenuItem(cmd);
		}
		if (listener != null) {
			item.addChangeListener(listener);
		}
		// Only plain items are switched to a non-bold font here; checkbox and radio items keep the
		// look-and-feel default.
		item.setFont(item.getFont().deriveFont(Font.PLAIN));
		return item;
	}

	/**
	 * チェックメニューアイテムを構築する
	 */
	protected JCheckBoxMenuItem createCheckBoxMenuItem(String cmd) {
		JCheckBoxMenuItem item;
		Action action = actionmap.get(cmd);
		if (action != null) {
			item = new JCheckBoxMenuItem(action);
			action.addPropertyChangeListener(createActionChangeListener(item));
		} else {
			item = new JCheckBoxMenuItem(cmd);
		}
		if (listener != null) {
			item.addChangeListener(listener);
		}
		return item;
	}

	/**
	 * ラジオボタンメニューアイテムを構築する
	 */
	protected JRadioButtonMenuItem createRadioButtonMenuItem(String cmd) {
		JRadioButtonMenuItem item;
		Action action = actionmap.get(cmd);
		if (action != null) {
			item = new JRadioButtonMenuItem(action);
			action.addPropertyChangeListener(createActionChangeListener(item));
		} else {
			item = new JRadioButtonMenuItem(cmd);
		}
		if (listener != null) {
			item.addChangeListener(listener);
		}
		return item;
	}

	/**
	 * Returns null when cmd + ".BG_ICON" is absent or not found on the classpath, and that null is
	 * what the toolbar receives.
	 */
	protected ImageIcon createBgIcon(String cmd) {
		ImageIcon bgIcon = null;

		String icon = resourceLoader.getString(cmd + ".BG_ICON");
		if (icon != null && ResourceLoader.class.getResource(icon) != null) {
			final URL url = ResourceLoader.class.getResource(icon);
			bgIcon = new ImageIcon(url);
		}

		return bgIcon;
	}

	/**
	 * ボタンアイテムを構築する
	 */
	protected FgButton createButtonItem(String cmd) {

		FgButton button;
		// When an action exists its icon sets the size. Otherwise the icon, tooltip and component
		// name are read straight from resources under cmd. The pressed and disabled icons apply in
		// both cases.
		Action action = actionmap.get(cmd);

		Dimension dim = null;
		if (action != null) {
			button = new FgButton(action);
			action.addPropertyChangeListener(createActionChangeListener(button));
			Object smallicon = action.getValue(Action.SMALL_ICON);
			if (smallicon != null && smallicon instanceof Icon) {
				ImageIcon img = (ImageIcon) action.getValue(Action.SMALL_ICON);
				// The icon's pixel size becomes the button size below, so a 32x24 icon gives a
				// 32x24 button.
				dim = new Dimension(img.getIconWidth(), img.getIconHeight());
			}
		} else {
			button = new FgButton();

			String icon = resourceLoader.getString(cmd + ".SMALL_ICON");
			if (icon != null && ResourceLoader.class.getResource(icon) != null) {
				final URL url = ResourceLoader.class.getResource(icon);
				final ImageIcon smallIcon = new ImageIcon(url);

				button.setIcon(smallIcon);
				dim = new Dimension(smallIcon.getIconWidth(), smallIcon
						.getIconHeight());
			}

			String desc = resourceLoader.getString(cmd + ".SHORT_DESCRIPTION");
			if (desc != null) {
				button.setToolTipText(desc);
			}

			String name = resourceLoader.getString(cmd + ".NAME");
			if (name != null) {
				// setName sets the component name used for lookup, not the visible text.
				button.setName(name);
			}
		}

		final String icon2 = resourceLoader.getString(cmd + ".SMALL_ICON_PRESSED");
		if (icon2 != null && ResourceLoader.class.getResource(icon2) != null) {
			final URL url = ResourceLoader.class.getResource(icon2);
			button.setPressedIcon(new ImageIcon(url));
		}

		final String icon3 = resourceLoader.getString(cmd + ".SMALL_ICON_DISABLED");
		if (icon3 != null && ResourceLoader.class.getResource(icon3) != null) {
			final URL url = ResourceLoader.class.getResource(icon3);
			button.setDisabledIcon(new ImageIcon(url));
		}

		// The toolbar uses this key as the add constraint, so it must be set before the button is
		// added.
		button.setKey(cmd);
		if (dim != null) {
			button.setPreferredSize(dim);
			button.setMaximumSize(dim);
			button.setSize(dim);
		}

		// Clearing the text leaves an icon-only button. A later NAME change on the action restores
		// text through ActionChangedListener.
		button.setText(null);

		if (listener != null) {
			button.addChangeListener(listener);
		}

		button.setBorderPainted(false);

		return button;
	}

	/**
	 * ボタンアイテムを構築する
	 */
	protected FgToggleButton createToggleButtonItem(String cmd) {

		FgToggleButton button;
		// Follows the same steps as createButtonItem, but uses a selected icon instead of a
		// pressed one and can preselect the button from resources.
		Action action = actionmap.get(cmd);

		Dimension dim = null;
		if (action != null) {
			button = new FgToggleButton(action);
			action.addPropertyChangeListener(createActionChangeListener(button));
			Object smallicon = action.getValue(Action.SMALL_ICON);
			if (smallicon != null && smallicon instanceof Icon) {
				ImageIcon img = (ImageIcon) action.getValue(Action.SMALL_ICON);
				dim = new Dimension(img.getIconWidth(), img.getIconHeight());
			}
		} else {
			button = new FgToggleButton();

			String icon = resourceLoader.getString(cmd + ".SMALL_ICON");
			if (icon != null && ResourceLoader.class.getResource(icon) != null) {
				final URL url = ResourceLoader.class.getResource(icon);
				final ImageIcon smallIcon = new ImageIcon(url);

				button.setIcon(smallIcon);
				dim = new Dimension(smallIcon.getIconWidth(), smallIcon
						.getIconHeight());
			}

			String desc = resourceLoader.getString(cmd + ".SHORT_DESCRIPTION");
			if (desc != null) {
				button.setToolTipText(desc);
			}

			String name = resourceLoader.getString(cmd + ".NAME");
			if (name != null) {
				button.setName(name);
			}
		}

		final String icon2 = resourceLoader.getString(cmd + ".SMALL_ICON_SELECTED");
		if (icon2 != null && ResourceLoader.class.getResource(icon2) != null) {
			final URL url = ResourceLoader.class.getResource(icon2);
			button.setSelectedIcon(new ImageIcon(url));
		}

		final String icon3 = resourceLoader.getString(cmd + ".SMALL_ICON_DISABLED");
		if (icon3 != null && ResourceLoader.class.getResource(icon3) != null) {
			final URL url = ResourceLoader.class.getResource(icon3);
			button.setDisabledIcon(new ImageIcon(url));
		}

		String selected = resourceLoader.getString(cmd + ".SELECTED");
		if (selected != null) {
			// A case-insensitive "true" selects the button and any other value deselects it. With
			// no resource, the state comes from the constructor or action.
			button.setSelected(selected.toUpperCase().equals("TRUE"));
		}

		button.setKey(cmd);
		if (dim != null) {
			button.setPreferredSize(dim);
			button.setMaximumSize(dim);
			button.setSize(dim);
		}

		button.setText(null);

		if (listener != null) {
			button.addChangeListener(listener);
		}

		button.setBorderPainted(false);

		return button;
	}

	/**
	 * アクション状態の変化を監視するリスナーを生成
	 */
	protected PropertyChangeListener createActionChangeListener(
			AbstractButton button) {

		// The listener keeps a strong reference to button for as long as the action holds the
		// listener.
		ActionChangedListener listener = new ActionChangedListener(button);
		return (PropertyChangeListener) listener;
	}

	/**
	 * リスナーの追加
	 */
	public void setMenuChangeListener(ChangeListener listener) {
		// Takes effect only for items created afterwards; passing null stops further attachment.
		this.listener = listener;
	}

	/**
	 * スペース区切りトークンのパーズ
	 */
	protected String[] tokenize(String str) {
		// Splits on StringTokenizer's default delimiters (space, tab, newline, carriage return,
		// form feed). For example "file - @edit" gives {"file", "-", "@edit"}. An empty or blank
		// string gives an empty array, and null throws NullPointerException.
		ArrayList list = new ArrayList();
		StringTokenizer toknizer = new StringTokenizer(str);
		while (toknizer.hasMoreTokens()) {
			list.add(toknizer.nextToken());
		}

		String[] ret = new String[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = (String) list.get(i);
		}
		return ret;
	}

	/**
	 * ポップアップメニューの構築
	 */
	public JPopupMenu createPopupMenu(String cmd) {
		// Only "@", "-" and plain names are recognised here. Any other marker such as "[x]" is
		// kept in the command name and looked up as-is.
		if (resourceLoader != null) {
			JPopupMenu menu = new JPopupMenu(cmd);

			String[] menukeys = tokenize(resourceLoader.getString(cmd));
			for (int i = 0; i < menukeys.length; i++) {
				String menukey = menukeys[i];
				if (menukey.startsWith("@")) {
					JMenu submenu = createMenu(menukey.substring(1));
					menu.add(submenu);
				} else if (menukey.equals("-")) {
					menu.addSeparator();
				} else {
					JMenuItem item = createMenuItem(menukey);
					menu.add(item);
				}
			}
			return menu;
		}
		return null;
	}

	/**
	 * Action状態の変化に対するリスナー
	 */
	private class ActionChangedListener implements PropertyChangeListener {

		AbstractButton button;

		ActionChangedListener(AbstractButton button) {
			this.button = button;
		}

		/**
		 * Mirrors four action properties onto the button: the name goes to the text, and enabled,
		 * selected and visible are copied directly. Other property names are ignored.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			String propertyname = e.getPropertyName();
			if (e.getPropertyName().equals("Name")) {
				String text = (String) e.getNewValue();
				button.setText(text);
			} else if (propertyname.equals("enabled")) {
				Boolean enabledState = (Boolean) e.getNewValue();
				button.setEnabled(enabledState.booleanValue());
			} else if (propertyname.equals("selected")) {
				Boolean state = (Boolean) e.getNewValue();
				button.setSelected(state.booleanValue());
			} else if (propertyname.equals("visible")) {
				Boolean enabledState = (Boolean) e.getNewValue();
				button.setVisible(enabledState.booleanValue());
			}
		}
	}

	/**
	 * Carries the command string the button was built from, which createToolBar passes as the add
	 * constraint.
	 */
	class FgToggleButton extends JToggleButton {
		String key = null;
		public FgToggleButton() {
			super();
		}
		public FgToggleButton(String text) {
			super(text);
		}
		public FgToggleButton(Action a) {
			super(a);
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getKey() {
			return this.key;
		}
	}

	/**
	 * Carries the command string it was built from, set by createButtonItem.
	 */
	class FgButton extends JButton {
		String key = null;
		public FgButton() {
			super();
		}
		public FgButton(String text) {
			super(text);
		}
		public FgButton(Action a) {
			super(a);
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getKey() {
			return this.key;
		}
	}

}
