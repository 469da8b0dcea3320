/*
 * A mutable pair of horizontal and vertical zoom factors, defaulting to 1.0 for no scaling. The
 * fields are public and getScale returns the same instance, so any holder of the reference, such
 * as a Ruler, sees later setScale changes. The copy constructor gives an independent value.
 */
package jp.co.gartalin.fgj.util;

import java.io.Serializable;

public class Scale implements Serializable
{
    public double scaleX;
    public double scaleY;
    
    public Scale()
    {
        this.scaleX = 1.0;
        this.scaleY = 1.0;
    }
    
    public Scale(Scale s)
    {
        this.scaleX = s.scaleX;
        this.scaleY = s.scaleY;
    }
    
    public Scale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
    
    public void setScale(Scale s)
    {
        this.scaleX = s.scaleX;
        this.scaleY = s.scaleY;
    }

    public void setScale(double scaleX, double scaleY)
    {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public Scale getScale()
    {
        return this;
    }
    
    public double getScaleX()
    {
        return this.scaleX;
    }
    
    public double getScaleY()
    {
        return this.scaleY;
    }
}
