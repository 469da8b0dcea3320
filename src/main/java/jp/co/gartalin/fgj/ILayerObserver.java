/*
 * Callbacks notified when a figure layer's contents or properties change.
 */
package jp.co.gartalin.fgj;

public interface ILayerObserver {
	public void layerStateChanged();
	
	public void layerPropertyChanged();
}
