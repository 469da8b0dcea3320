/*
 * Panel that stacks a front and a rear toolbar in a CardLayout and switches between them by key.
 * Both toolbars are built from the "Users/MenuBuilder" resource with the controller's action map.
 * Lookups such as the selected item, its action or the toolbar key go to whichever toolbar child
 * is currently visible. The panel also acts as a database subject: each registered observer runs a
 * command, and their results are returned together.
 */
package jp.co.gartalin.fgj;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.IFgjDBSubject;
import jp.co.gartalin.fgj.db.command.IFgjDBCommand;
import jp.co.gartalin.fgj.util.FgToolBar;
import jp.co.gartalin.fgj.util.ResourceLoader;

public class MainToolBar extends JPanel implements IFgjDBSubject {
	public static final String REAR = "Rear";

	public static final String FRONT = "Front";

	private FgCanvas canvas = null;

	private FgMenu menu = null;

	private ActionController ac = null;

	private CardLayout layout = new CardLayout();

	private FgToolBar mainFrontToolbar = null;

	private FgToolBar mainRearToolbar = null;

	/**
	 * Synchronized set, so an observer that is added twice is kept once.
	 */
	private Set dbObservers = Collections.synchronizedSet(new HashSet());


	public MainToolBar(FgCanvas canvas, FgMenu menu, ActionController ac) {
		super();
		this.ac = ac;
		this.canvas = canvas;
		this.menu = menu;
		MenuBuilder builder = new MenuBuilder(new ResourceLoader("Users/MenuBuilder"), this.ac.getActionMap());
		mainFrontToolbar = builder.createToolBar("main_toolbar_front");
		mainRearToolbar = builder.createToolBar("main_toolbar_rear");
		mainFrontToolbar.setMargin(new Insets(0, 0, 0, 0));
		mainFrontToolbar.setBorder(null);
		mainRearToolbar.setMargin(new Insets(0, 0, 0, 0));
		mainRearToolbar.setBorder(null);

		setLayout(layout);
		add(mainFrontToolbar, FRONT);
		add(mainRearToolbar, REAR);
		// Sized to the front toolbar, which CardLayout shows first because it was added first.
		setPreferredSize(mainFrontToolbar.getPreferredSize());
	}

	/**
	 * Accepts only FRONT and REAR. Other keys throw IllegalArgumentException, and a null key
	 * throws from equals.
	 */
	public void show(String key) {
		if (key.equals(REAR) || key.equals(FRONT)) {
			layout.show(this, key);
		} else {
			throw new IllegalArgumentException("Invalid key.");
		}
	}

	/**
	 * Returns the selected key of the visible toolbar, or null if no toolbar child is visible.
	 */
	public String getSelectedItemKey() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar && getComponent(i).isVisible()) {
				FgToolBar selected = (FgToolBar) getComponent(i);
				return selected.getSelectedItemKey();
			}
		}

		return null;
	}

	public Action getSelectedItemAction() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar && getComponent(i).isVisible()) {
				FgToolBar selected = (FgToolBar) getComponent(i);

				// The toolbar's selected key doubles as the action name in the controller.
				return ac.getAction(selected.getSelectedItemKey());
			}
		}

		return null;
	}

	/**
	 * Applies the key to every visible toolbar child; with CardLayout that is the one being shown.
	 */
	public void setSelectItemReffered(String key) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar && getComponent(i).isVisible()) {
				FgToolBar selected = (FgToolBar) getComponent(i);
				selected.setSelectItemReffered(key, true);
			}
		}
	}

	public FgToolBar getSelectedToolBar() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar && getComponent(i).isVisible()) {
				return (FgToolBar) getComponent(i);
			}
		}

		return null;
	}

	/**
	 * Returns after the first toolbar child, visible or not, so only that toolbar's items are
	 * searched.
	 */
	public Component getItemReffered(String itemKey) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar) {
				FgToolBar toolBar = (FgToolBar) getComponent(i);
				return (Component) toolBar.get(itemKey);
			}
		}

		return null;
	}

	/**
	 * Collects the item keys of every toolbar, so a key present in both toolbars appears twice.
	 */
	public ArrayList getItemKeys() {
		ArrayList keys = new ArrayList();

		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar) {
				FgToolBar toolBar = (FgToolBar) getComponent(i);
				Enumeration enume = toolBar.keys();
				while (enume.hasMoreElements()) {
					keys.add(enume.nextElement());
				}
			}
		}

		return keys;
	}

	public String getSelectedToolBarKey() {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JToolBar && getComponent(i).isVisible()) {
				if (getComponent(i).equals(mainFrontToolbar)) {
					return FRONT;
				} else if (getComponent(i).equals(mainRearToolbar)) {
					return REAR;
				}
			}
		}

		return null;
	}

	/**
	 * Runs the command on each observer and returns their results in the set's iteration order,
	 * which HashSet does not define.
	 */
	public Object[] notifyDBObservers(IFgjDBCommand command) {
		List resultList = Collections.synchronizedList(new ArrayList());
		for (Iterator it = this.dbObservers.iterator(); it.hasNext();) {
			IFgjDBObserver observer = (IFgjDBObserver) it.next();
			resultList.add(observer.doCommandOnDB(command));
		}
		return resultList.toArray();
	}
	/**
	 * Returns the observer count after adding.
	 */
	public int addDBObserver(IFgjDBObserver observer) {
		this.dbObservers.add(observer);
		return this.dbObservers.size();
	}

	public int removeDBObserver(IFgjDBObserver observer) {
		this.dbObservers.remove(observer);
		return this.dbObservers.size();
	}

}
