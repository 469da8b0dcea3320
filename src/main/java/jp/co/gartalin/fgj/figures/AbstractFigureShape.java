/*
 * Adds a fill colour, an outline colour, a stroke and rendering hints to the rotatable base
 * figure. Subclasses supply the geometry through the getShape overloads, and draw fills and then
 * outlines that shape. Style setters and setShape only take effect on editable figures.
 * drawDragger draws a temporary XOR outline of a candidate box for drag feedback.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

import jp.co.gartalin.fgj.util.FgStrokeFactory;

public abstract class AbstractFigureShape extends AbstractFigure {

    protected Color fillColor = null;
    protected Color drawColor = null;
    protected Stroke stroke = null;

    /**
     * When null, drawing uses whatever hints g2 already has; only the no-argument constructor
     * fills this in.
     */
    protected RenderingHints renderHints = null;

    /**
     * Colours and stroke may be null: a null fill skips filling, and a null draw colour or null
     * stroke skips the outline.
     */
    public AbstractFigureShape(double x1, double y1, double x2, double y2, double angle, Color draw, Color fill, Stroke stroke,
            boolean isEditable, boolean isSelected, boolean isSelectable, boolean isRemovable)
    {
        super(x1, y1, x2, y2, angle, isEditable, isSelected, isSelectable, isRemovable);
        
        drawColor = draw;
        fillColor = fill;
        this.stroke = stroke;
    }

    public AbstractFigureShape(double x1, double y1, double x2, double y2, double angle, Color draw, Color fill, Stroke stroke)
    {
        this(x1, y1, x2, y2, angle, draw, fill, stroke, true, false, true, true);
    }

    public AbstractFigureShape(double x1, double y1, double x2, double y2, double angle, boolean isEditable, boolean isSelected,
            boolean isSelectable, boolean isRemovable)
    {
        this(x1, y1, x2, y2, angle, defaultDrawColor, defaultFillColor, defaultStroke, isEditable, isSelected, isSelectable, isRemovable);
    }

    public AbstractFigureShape(double x1, double y1, double x2, double y2, double angle)
    {
        this(x1, y1, x2, y2, angle, defaultDrawColor, defaultFillColor, defaultStroke, true, false, true, true);
    }

    public AbstractFigureShape(boolean isEditable, boolean isSelected,
            boolean isSelectable, boolean isRemovable)
    {
        // Uses the same 150 by 150 default box as the base no-argument constructor, but without
        // rendering hints.
        super(0, 0, 150, 150, 0, isEditable, isSelected, isSelectable, isRemovable);

        drawColor = defaultDrawColor;
        fillColor = defaultFillColor;
        stroke = defaultStroke;
    }

    /**
     * The implicit super() gives the default 150 by 150 box; this is the only constructor that
     * sets rendering hints.
     */
    public AbstractFigureShape()
    {
        drawColor = defaultDrawColor;
        fillColor = defaultFillColor;
        stroke = defaultStroke;

        setRenderingHints();
    }

    public Color getDrawColor() {
        return drawColor;
    }

    public Color getFillColor() {
        return fillColor;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setDrawColor(Color color) {
	
        if ( isEditable ) this.drawColor = color;
    }

    public void setFillColor(Color color) {
	
        if ( isEditable ) this.fillColor = color;
    }

    public void setStrole(Stroke stroke) {
	
        if ( isEditable ) this.stroke = stroke;
    }

    /** ジオメトリ座標系でのｘｙ値を返します。 */
    public abstract Shape getShape();

    /** 現在のジオメトリ座標系でのｘｙ値を返します。 */
    public abstract Shape getShape(double x1, double y1, double x2, double y2);

    /**
     * 値を現在のジオメトリ座標系で返します。
     */
    public abstract Shape getShape(double x1, double y1, double x2, double y2, double angle);

    /** 指定図形の境界、選択状態、色、線を複写します。 */
    public void setShape(AbstractFigureShape shape) {

        // Copies only into an editable figure; setSelected still applies this figure's own
        // selectability, and the source's hints and angle are not copied.
        if ( isEditable ) {
            this.setBounds(shape.x1, shape.y1, shape.x2, shape.y2);
            this.setSelected(shape.isSelected());
    	
            drawColor = shape.drawColor;
            fillColor = shape.fillColor;
            stroke = shape.stroke;
        }
    }
    
    /*---------------------------------------------------------------
    * 絵描き
    *--------------------------------------------------------------*/ 
    public void drawDragger(Graphics2D g2, double x1, double y1, double x2, double y2) {
    
        Color buf = g2.getColor();
        // In XOR mode, drawing the same outline twice restores what was underneath, so the
        // previous drag frame can be erased by redrawing it. On return paint mode is set and the
        // color restored; the 2-wide stroke remains set.
        g2.setXORMode(Color.white);
        g2.setStroke(FgStrokeFactory.createStroke(0, 2));

        g2.setColor(Color.darkGray);
        g2.draw(getShape(x1, y1, x2, y2));

        g2.setPaintMode();
        g2.setColor(buf);
    }

    /**
     * Same XOR feedback as the four-value overload, but the shape comes from the angled getShape,
     * so the preview can be rotated.
     */
    public void drawDragger(Graphics2D g2, double x1, double y1, double x2, double y2, double angle) {

        Color buf = g2.getColor();
        g2.setXORMode(Color.white);
        g2.setStroke(FgStrokeFactory.createStroke(0, 2));

        g2.setColor(Color.darkGray);
        g2.draw(getShape(x1, y1, x2, y2, angle));

        g2.setPaintMode();
        g2.setColor(buf);
    }
    
    public void draw(Graphics2D g2, double multi) {

        // Scales every coordinate, so with multi=2 a 0-to-150 box is drawn across 0 to 300; the
        // saved transform is restored so that later drawing is not scaled.
        AffineTransform afSave = g2.getTransform();
        g2.scale(multi, multi);
        draw( g2 );
        g2.setTransform(afSave);
    }

    @Override
    public void draw(Graphics2D g2) {

        // Filling first keeps the outline on top of the fill.
        fillShape(g2);
        drawShape(g2);
    }
    

    protected void fillShape(Graphics2D g2) {

        if ( renderHints != null ) g2.setRenderingHints(renderHints);

        Shape shape = getShape();

        // The default colour is set before the null check, so g2 is left with a known colour even
        // when nothing is filled.
        g2.setColor(defaultFillColor);

        if ( fillColor != null ) {
    
            g2.setColor(fillColor);
            g2.fill(shape);

        }
    }

    protected void drawShape(Graphics2D g2) {

        if ( renderHints != null ) g2.setRenderingHints(renderHints);

        Shape shape = getShape();

        // The defaults are set first for the same reason; the outline is drawn only when both the
        // colour and the stroke are present.
        g2.setColor(defaultDrawColor);
        g2.setStroke(defaultStroke);

        if ( drawColor != null && stroke != null ) {
    
            g2.setColor(drawColor);
            g2.setStroke(stroke);
            g2.draw(shape);
        }
    }

    protected void setRenderingHints() {

        // Requests antialiasing and quality rendering for both shapes and colours; the hints are
        // applied by fillShape and drawShape on each draw.
        HashMap map = new HashMap();
        map.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        map.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        map.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	
        renderHints = new RenderingHints(map);
    }

    /*--------------------------------------------------------
    * 変形の種類
    * -------------------------------------------------------*/
    public static final int TRANSFORM_ROTATE_RIGHT = 10;
    public static final int TRANSFORM_ROTATE_LEFT  = 11;
    public static final int TRANSFORM_FLIP         = 12;
    public static final int TRANSFORM_MIRROR       = 13;

}
