package jp.co.gartalin.fgj.command;

/**
 * IAction provides necessary method of actions.
 */
public interface IAction {
	/**
	 * Returns the key the action was built with, the same string Swing shows as its name.
	 */
	public String getActionName();
}
