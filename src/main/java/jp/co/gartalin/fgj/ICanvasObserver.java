/*
 * Callback for objects that are notified when the canvas state changes.
 */
package jp.co.gartalin.fgj;

public interface ICanvasObserver {
	public void canvasStateChanged();
}
