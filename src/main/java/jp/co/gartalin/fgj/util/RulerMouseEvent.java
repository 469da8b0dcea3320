/*
 * Forwards both moved and dragged mouse events to the Ruler's mouseMotion, so the marker follows
 * the pointer with or without a button held.
 */
package jp.co.gartalin.fgj.util;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class RulerMouseEvent implements MouseMotionListener
{
    Ruler adaptee;
    
    public RulerMouseEvent(Ruler adaptee)
	{
        this.adaptee = adaptee;
    }
    
    public void mouseMoved(MouseEvent e)
	{
		adaptee.mouseMotion(e);
    }
    
    public void mouseDragged(MouseEvent e)
	{
		adaptee.mouseMotion(e);
    }
}
