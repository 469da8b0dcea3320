package jp.co.gartalin.fgj.gui.parts;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

/**
 * フォーカスリスナ
 * @see FocusListener
 */
public class FgjImeListener implements FocusListener {

	/**
	 * リスナー追加
	 * @param c :コンポーネント
	 */
	public static void addListener(Component c) {
		FgjImeListener listener = new FgjImeListener();
		c.addFocusListener(listener);
	}

	/**
	 * フォーカス取得イベント
	 * @param e :FocusEvent
	 */
	public void focusGained(FocusEvent e) {
	}

	/**
	 * フォーカス喪失イベント
	 * @param e :FocusEvent
	 */
	public void focusLost(FocusEvent e) {
		// The component must be a JTextComponent. Writing the text back replaces the document
		// content with itself, so the document's insert rules run again on the whole text.
		JTextComponent jTextComponent = (JTextComponent)e.getComponent();
		String text = jTextComponent.getText();
		jTextComponent.setText(text);
	}

}
