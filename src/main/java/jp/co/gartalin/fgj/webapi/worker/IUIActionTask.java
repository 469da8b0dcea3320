/*
 * Declares a single callback for a task that acts on the user interface.
 */
package jp.co.gartalin.fgj.webapi.worker;

/**
 * UIに対する処理を行うタスク
 */
public interface IUIActionTask {
    void doUiAction();
}
