/*
 * Paints a ruler strip for one edge of a view. It draws tick marks either every half centimetre,
 * using the platform DPI, or every 5 pixels, and stretches them by the current Scale. It also
 * draws a black marker line at a tracked x or y position. RulerMouseEvent forwards pointer
 * movement to mouseMotion, and other code can move the marker through setAnchorPoint. setScale
 * enlarges the preferred size along the ruler's axis when zooming in.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

import javax.swing.JComponent;


public class Ruler extends JComponent
{
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    
    public static final int PIXEL = 10;
    public static final int CENTIMETER = 20;

    /**
     * Built once by setRenderingHints in the constructor; paintComponent skips applying hints
     * while this is null.
     */
    private RenderingHints renderHints = null;
    private Scale scale = new Scale();
    
	private int orientation;
	private int unit;

	/**
	 * Marker position in the unscaled coordinate space, because paintComponent draws it after
	 * applying the scale transform.
	 */
	private int x;
	private int y;


	/**
	 * The nested switch rejects any orientation other than HORIZONTAL or VERTICAL and any unit
	 * other than PIXEL or CENTIMETER. The return is required: without it, a valid unit would fall
	 * through into the inner default and throw "Invalid Unit."
	 */
	public Ruler(int orientation, int unit)
	{ 
		switch(orientation)
		{
            case HORIZONTAL:
            case VERTICAL:
                switch(unit)
                {
                    case PIXEL:
                    case CENTIMETER:
                        this.orientation = orientation;
                        this.unit = unit;
                        
                        addMouseMotionListener(new RulerMouseEvent(this));
                        setRenderingHints();
                        
                        return;

                    default:
                        throw new IllegalArgumentException("Invalid Unit."); 
                }

            default:
                throw new IllegalArgumentException("Invalid Orientation."); 
		}
	}
    
	public Ruler(int orientation) 
	{          
		this(orientation, CENTIMETER);
	}

	public Ruler() 
	{          
		this(HORIZONTAL, CENTIMETER);
	}


	protected synchronized void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;

        if(renderHints!=null) g2.setRenderingHints(renderHints);

        AffineTransform at = new AffineTransform();
        at.setToScale(scale.getScaleX(), scale.getScaleY());

        // Every line below is in unscaled units, so at scaleX 2 a tick at 50 appears 100 pixels
        // along.
        g2.transform(at);
        
        g2.setColor(Color.darkGray);

        if(unit==CENTIMETER)
        {
            // Example: at 96 dpi there are 96 / 2.54 ≈ 37.8 pixels per centimetre, so diff ≈ 18.9.
            double dpi = PlatformUtils.getDefaultDPI();

            // pixels per half centimetre
            double diff = ((dpi)/(2.54/1))/2;

            if(orientation == VERTICAL)
            {
                int ii;
                int m = 1;

                // m counts half-centimetre steps. Even m falls on a whole centimetre and adds a
                // 10-long line over the 4-long tick every step gets. Each position is rounded from
                // the accumulated double, so ticks do not drift the way adding a rounded step
                // would.
                for(double i=diff;i<getSize().height;i+=diff)
                {
                    ii = (int)Math.round(i); 

                    if(m%2==0)
                    {
                        g2.drawLine(0, ii, 10, ii);
                    }


                    g2.drawLine(0, ii, 4, ii);

                    m++;
                }
            }
            else if(orientation == HORIZONTAL)
            {
                int ii;
                int m = 1;

                for(double i=diff;i<getSize().width;i+=diff)
                {
                    ii = (int)Math.round(i); 
                    
                    if(m%2==0)
                    {
                        g2.drawLine(ii, 0, ii, 10);
                    }


                    g2.drawLine(ii, 0, ii, 4);

                    m++;
                }
            }
        }

        if(unit==PIXEL)
		{
			if(orientation == VERTICAL)
			{
				// At multiples of 5 a 4-long tick is drawn, at multiples of 50 one of length 6,
				// and at multiples of 100 both 6 and 10 are drawn, leaving the 10-long line
				// visible.
				for(int i=5; i<getSize().height; i+=5)
				{
						if((i%100) == 0) g2.drawLine(0,i,10,i);
						if((i%50) == 0) g2.drawLine(0,i,6,i);

						g2.drawLine(0,i,4,i);
				}
			}
			else if(orientation == HORIZONTAL)
			{
				for(int i=5; i<getSize().width; i+=5)
				{
						if((i%100) == 0) g2.drawLine(i,0,i,10);
						if((i%50) == 0) g2.drawLine(i,0,i,6);

						g2.drawLine(i,0,i,4);
				}
			}
		}

		// g and g2 are the same Graphics object, so this colour applies to the marker drawn
		// through g2.
		g.setColor(Color.black);

		if(orientation == VERTICAL)
		{
			g2.drawLine(0, y, 15, y);
		}
		else if(orientation == HORIZONTAL)
		{
			g2.drawLine(x, 0, x, 15);
		}

	}

	/**
	 * Unlike the constructor, this does not check the value and does not repaint; paintComponent
	 * draws ticks only for PIXEL or CENTIMETER.
	 */
	public void setUnit(int unit)
	{
		this.unit = unit;
	}

	public int getUnit()
	{
		return unit;
	}

	/**
	 * Divides by the scale so the marker lands under the screen point once paintComponent scales
	 * it back. Example: scale 2, p.x 100 gives x 50, which is drawn at 100.
	 */
	public void setAnchorPoint(Point p)
	{ 
		x = (int)(p.x * 1/scale.getScaleX());
		y = (int)(p.y * 1/scale.getScaleY());
	
			
		repaint();
	}
	
	/**
	 * Adds the offset without dividing by the scale, unlike the single-argument form.
	 */
	public void setAnchorPoint(Point p, Dimension d)
	{
		x = p.x + d.width;
		y = p.y + d.height;
   
		repaint();
	}
	
    /**
     * Keeps the given Scale by reference, so later changes to that object affect painting. Growth
     * is based on the current size and happens only for a factor above 1.0. Example: width 200 and
     * scaleX 1.5 give a preferred width of 300, and calling again grows it from the new width.
     */
    public void setScale(Scale scale) 
    {
		this.scale = scale;
			
		switch(orientation)
		{
            case VERTICAL:
				if(scale.scaleY>1.0)
                {
					setPreferredSize(new Dimension(this.getWidth(), (int)(this.getHeight() * scale.scaleY)));
		        	setMinimumSize(this.getPreferredSize()); 	
			   	}
				break;
 						 
            default:
                if(scale.scaleX>1.0)
				{
					setPreferredSize(new Dimension((int)(this.getWidth() * scale.scaleX), this.getHeight()));
					setMinimumSize(this.getPreferredSize());	
				}
				break;
		}
	}
        
	public Scale getScale()
	{
		return scale;
	}

	/**
	 * Uses the raw event coordinates, with no division by the scale.
	 */
	public void mouseMotion(MouseEvent e)
	{
		x = e.getX();
		y = e.getY();
		repaint();
	}
	
	private void setRenderingHints()
	{
		HashMap map = new HashMap();

		map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		renderHints = new RenderingHints(map);
	}


}
