/*
 * Forwards mouse and mouse-motion events to a ClipCanvas, so one instance can be registered for
 * both kinds on a component. Enter, exit, press, release, move and drag reach the canvas; clicks
 * are dropped, so the canvas handles only press/release pairs.
 */
package jp.co.gartalin.fgj.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * マウスイベントを ClipCanvas に委譲します
 */
class ImageTrimmerListener implements MouseListener, MouseMotionListener{
/**
 * Target of every forwarded call; it must be non-null before the first event arrives.
 */
ClipCanvas adaptee;
	/**
	 * Constructor
	 */
	public ImageTrimmerListener(ClipCanvas adaptee){
		this.adaptee=adaptee;
	}

	/**
	 * マウスカーソルがLabel領域に入った時に呼び出されます
	 */
	public void mouseEntered(MouseEvent e){
		adaptee.mouseEntered(e);
	}
	/**
	 * マウスカーソルがLabel領域を出た時に呼び出されます
	 */
	public void mouseExited(MouseEvent e){
		adaptee.mouseExited(e);
	}
	public void mouseLeaved(MouseEvent e){}

	/**
	 * マウスボタンが押されクリックされた時に呼び出されます
	 */
	public void mouseClicked(MouseEvent e){}
	public void mousePressed(MouseEvent e){adaptee.mousePressed(e);}
	public void mouseReleased(MouseEvent e){adaptee.mouseReleased(e);}

	/**
	 * マウスカーソルが移動した時に呼び出されます
	 */
	public void mouseMoved(MouseEvent e){adaptee.mouseMoved(e);}
	public void mouseDragged(MouseEvent e){adaptee.mouseDragged(e);}


}
