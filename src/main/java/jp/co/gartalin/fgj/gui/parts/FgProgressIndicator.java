/*
 * Contract for a progress display that starts, stops and hands out the spinner panel it animates.
 */
package jp.co.gartalin.fgj.gui.parts;

public interface FgProgressIndicator {

  void start();

  void stop();

  public FgProgressSpinner getSpinnerPanel();
}
