/*
 * Base for resizable, rotatable figures: each keeps an unrotated box (x1,y1)-(x2,y2) plus an angle
 * in degrees, and turns that box about its centre through FigureToolkit to get the on-screen
 * outline, the anchor squares and the hit tests. Constructors and the four-value setBounds reorder
 * corners so x1 <= x2 and y1 <= y2. The edit flag gates the bounds setters, and the select flag
 * gates selection. Eight anchors sit at the corners and edge midpoints, with a rotation handle
 * above the top edge. getPointedAnchor reports which anchor is under the pointer, as
 * numbered-keypad codes, and only while the figure is selected.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jp.co.gartalin.fgj.util.FigureToolkit;

/**
 * リサイズ、回転可能な図形基底クラス.
 * <p>回転していない、元のRectangle2D.Doubleの状態をローカル座標と定義します。<br>
 * 表示、编集用の座標系を幾何座標と定義します。そしてイベントから渡す座標系を絶対座標と定義します。</p>
 *
 */
public abstract class AbstractFigure implements IFigure {

    /**
     * Corners of the unrotated box; the constructor and the four-value setBounds keep x1 <= x2 and
     * y1 <= y2.
     */
    protected double x1, y1, x2, y2;
    /**
     * Rotation in degrees, as getAngledWidth converts it with toRadians; addAngle keeps it in [0,
     * 360) but setAngle stores any value.
     */
    protected double angle;
    /**
     * Forced to false whenever isSelectable is false, both here at construction and in
     * setSelected.
     */
    protected boolean isSelected;

    /**  アンカー点描画の大きさ */
    protected double anchorSize = 6.0;

    /**  マウス判定用の帯の大きさ */
    protected double bandSize = 2.0;

    /** 回転ハンドル */
    protected double handleSize = 20.0;

    /** 選択可能か */
    protected final boolean isSelectable;

    /** 編集可能か */
    protected final boolean isEditable;

    /** リムーブ可能か */
    protected final boolean isRemovable;

    /**
     * Corners may come in any order: (100, 50, 10, 20) is stored as x1=10, y1=20, x2=100, y2=50.
     */
    public AbstractFigure(double x1, double y1, double x2, double y2, double angle, boolean isEditable, boolean isSelected, 
            boolean isSelectable, boolean isRemovable)
    {
        this.x1 = Math.min(x1, x2);
        this.y1 = Math.min(y1, y2);
        this.x2 = Math.max(x1, x2);
        this.y2 = Math.max(y1, y2);

        this.angle = angle;

        this.isEditable = isEditable;

        this.isSelectable = isSelectable;
        if ( !isSelectable ) {
            this.isSelected = false;
        } else {
            this.isSelected = isSelected;
        }

        this.isRemovable = isRemovable;
    }

    public AbstractFigure(double x1, double y1, double x2, double y2, double angle, boolean isEditable, boolean isSelected)
    {
        this(x1, y1, x2, y2, angle, isEditable, isSelected, true, true);
    }

    public AbstractFigure(double x1, double y1, double x2, double y2, double angle, boolean isEditable)
    {
        this(x1, y1, x2, y2, angle, isEditable, false, true, true);
    }

    public AbstractFigure(double x1, double y1, double x2, double y2, double angle)
    {
        this(x1, y1, x2, y2, angle, true, false, true, true);
    }

    /**
     * Default is a 150 by 150 unrotated box at the origin that is editable, unselected, selectable
     * and removable.
     */
    public AbstractFigure()
    {
        this(0.0, 0.0, 150.0, 150.0, 0.0);
    }

    @Override
    public void setBounds(double x1, double y1, double x2, double y2)  
    {
        // A non-editable figure silently keeps its old bounds.
        if ( isEditable ) {
            this.x1 = Math.min(x1, x2);
            this.y1 = Math.min(y1, y2);
            this.x2 = Math.max(x1, x2);
            this.y2 = Math.max(y1, y2);
        }
    }

    @Override
    public void setBounds(Rectangle2D.Double rect)  
    {
        // Takes the corners as x, y and x+width, y+height as given, with no min/max reordering,
        // and only when editable.
        if ( isEditable ) {
            x1 = rect.getX();
            y1 = rect.getY();
            x2 = rect.getX() + rect.getWidth();
            y2 = rect.getY() + rect.getHeight();
        }
    }

    /** ジオメトリ座標系でのｘｙ値を返します。 */
    @Override
    public Rectangle2D.Double getBounds() {
        // Recomputed with min and abs, so the returned rectangle has a non-negative width and
        // height even if the corners were unordered.
        double x = Math.min(x1, x2);
        double y = Math.min(y1, y2);
        double w = Math.abs( x2 - x1 );
        double h = Math.abs( y2 - y1 );
        return new Rectangle2D.Double(x, y, w, h);
    }

    /** 現在のジオメトリ座標系でのｘｙ値を返します。 */
    public Shape getAngledBounds() {
        return getAngledBounds(x1, y1, x2, y2, getCentre(), angle);
    }

    /**
     * 値を現在のジオメトリ座標系で返します。
     * getAngledBounds(double, double, double, double, Point2D.Double, double)
     * と異なり、回転の中心点はこの図形の中心となります。
     */
    public Shape getAngledBounds(double x1, double y1, double x2, double y2) {
        // Rotates an arbitrary box about this figure's centre rather than the box's own, so the
        // edge bands drawn by drawAllBand turn together with the figure.
        return getAngledBounds(x1, y1, x2, y2, getCentre(), angle);
    }

    public Shape getAngledBounds(double x1, double y1, double x2, double y2, Point2D.Double centre, double angle) {

        // The corners are rotated in order top-left, top-right, bottom-right, bottom-left and
        // joined into a closed path; once rotated the outline is generally not axis-aligned, which
        // is why a Shape is returned instead of a rectangle.
        Point2D.Double x1y1 = getRotatedPoint(x1, y1, centre, angle);
        Point2D.Double x2y1 = getRotatedPoint(x2, y1, centre, angle);
        Point2D.Double x2y2 = getRotatedPoint(x2, y2, centre, angle);
        Point2D.Double x1y2 = getRotatedPoint(x1, y2, centre, angle);
    
        Path2D path = new Path2D.Double();

        Point2D.Double[] points = new Point2D.Double[]{x1y1, x2y1, x2y2, x1y2};

        for(int i = 0; i < points.length; i++ ) {
            Point2D.Double p = points[i];

            if ( i == 0 ){
                path.moveTo( p.x, p.y );
            } else {
                path.lineTo( p.x, p.y );
            }
        }

        path.closePath();

        return path;
    }

    /** 現在のジオメトリ座標系でのｘｙ値をを当画像が持っている角度で回転した座標を返します。 */
    protected Point2D.Double getRotatedPoint(double x, double y)
    {
        return getRotatedPoint(x, y, getCentre(), angle);
    }

    protected Point2D.Double getInverseRotatedPoint(double x, double y)
    {
        // Rotating by the negated angle maps a screen point back into the figure's unrotated
        // coordinates.
        return getRotatedPoint(x, y, getCentre(), -angle);
    }

    /** 現在のジオメトリ座標系でのｘｙ値を別の座標系での値を、回転させた座標を返します。 */
    protected Point2D.Double getRotatedPoint(double x, double y, Point2D.Double centre, double angle) {
        return FigureToolkit.getRotatedPoint(x, y, centre, angle);
    }

    /** 
     * 指定した中心点 (cx, cy) に対して回転した座標を返します。
     */
    protected Point2D.Double getRotatedPoint(double x, double y, double cx, double cy, double angle) {

        return FigureToolkit.getRotatedPoint(x, y, cx, cy, angle);
    }

    /** ジオメトリ座標系での値を返します。 */
    public double getX1() {
        return x1;
    }

    /** ジオメトリ座標系での値を返します。 */
    public double getY1() {
        return y1;
    }

    /** ジオメトリ座標系での値を返します。 */
    public double getX2() {
        return x2;
    }

    /** ジオメトリ座標系での値を返します。 */
    public double getY2() {
        return y2;
    }

    /** 角度を設定します。 */
    public void setAngle(double angle) {
        this.angle = angle;
    }

    /** 角度を返します。 */
    public double getAngle() {
        return angle;
    }

    /** 角度を加えます。 */
    public void addAngle(double angle) {
        // Java's % keeps the sign of the dividend, hence the extra +360: from 10 adding -30 gives
        // -20 % 360 = -20, then (-20 + 360) % 360 = 340; from 350 adding 20 gives 10.
        this.angle = (( this.angle + angle ) % 360 + 360 ) % 360;
    }
    
    /** 
     * この図形の元の幅を返します。
     */
    public double getWidth() {

        return Math.abs( x2 - x1 );
    }

    /** 
     * この図形の元の高さを返します。
     */
    public double getHeight() {

        return Math.abs( y2 - y1 );
    }

    /** 
     * この図形の画面上の幅を返します。
     * <p>角度を考慮に入れた画面上の幅を返します。</p>
     */
    public double getAngledWidth() {

        // Width of the axis-aligned box around the rotated figure: for w=100, h=50 at 90 degrees
        // this is |50*1| + |100*0| = 50.
        double theta = Math.toRadians(angle);

        double w = getWidth();
        double h = getHeight();

        return ( Math.abs( h * Math.sin( theta ) ) + Math.abs( w * Math.cos( theta ) ) );
    }

    /**
     * この図形の画面上の高さを返します。
     * <p>角度を考慮に入れた画面上の高さを返します。</p>
     */
    public double getAngledHeight() {

        double theta = Math.toRadians(angle);

        double w = getWidth();
        double h = getHeight();

        // Same example at 90 degrees: |50*0| + |100*1| = 100, so width and height swap.
        return ( Math.abs( h * Math.cos( theta ) ) + Math.abs( w * Math.sin( theta ) ) );
    }

    /** この図形の中心点の座標を返します。 */
    @Override
    public Point2D.Double getCentre() {

        double x = x1 + ( x2 - x1 ) / 2;
        double y = y1 + ( y2 - y1 ) / 2;

        return new Point2D.Double(x,y);
    }

    /** 中心を保ったまま幅と高さを入れ替えます。 */
    public synchronized void permutateMatrix() {

        // Keeps the centre: the box (0,0)-(100,50) becomes (25,-25)-(75,75), and the centre stays
        // at (50,25); this does not check isEditable.
        double w = Math.abs( x2 - x1 );
        double h = Math.abs( y2 - y1 );

        x1 += ( w - h ) / 2;
        y1 += ( h - w ) / 2;
        x2 = x1 + h;
        y2 = y1 + w;
    }

    /**
     * True only when this figure's unrotated box lies strictly inside the given rectangle, whose
     * corners may come in any order; shared edges count as outside and the angle is ignored.
     */
    public boolean contains(double x1, double y1, double x2, double y2) {

        double rx1 = Math.min(x1, x2);
        double ry1 = Math.min(y1, y2);
        double rx2 = Math.max(x1, x2);
        double ry2 = Math.max(y1, y2);

        if ( rx1 < this.x1 && this.x1 < rx2 

            && rx1 < this.x2 && this.x2 < rx2   
            
            && ry1 < this.y1 && this.y1 < ry2

            && ry1 < this.y2 && this.y2 < ry2 ) {

                return true;
            }

        return false;
    }

    /*---------------------------------------------------------------
    * アンカー点描画
    *--------------------------------------------------------------*/ 
    public void drawAllBand(Graphics2D g) {
        drawAllBand(g, true);
    }

    /**
     * Draws four bars bandSize thick along the edges, each rotated about the figure centre, plus a
     * bar up to the rotation handle when rotatable; leaves g's colour set to gray.
     */
    public void drawAllBand(Graphics2D g, boolean rotatable) {

        g.setColor(Color.gray);

        // With bandSize 2 the top band spans y1-1 to y1+1.
        double halfSize = bandSize / 2;
        
        g.fill(getAngledBounds(x1 - halfSize, y1 - halfSize, x2 + halfSize, y1 + halfSize)); 
        g.fill(getAngledBounds(x1 - halfSize, y2 - halfSize, x2 + halfSize, y2 + halfSize));
        g.fill(getAngledBounds(x1 - halfSize, y1 - halfSize, x1 + halfSize, y2 + halfSize));
        g.fill(getAngledBounds(x2 - halfSize, y1 - halfSize, x2 + halfSize, y2 + halfSize));
    
        if ( rotatable ) 
            g.fill(getAngledBounds((x1+x2)/2 - halfSize, y1 - handleSize - halfSize, (x1+x2)/2 + halfSize, y1 + halfSize));
    }

    /**
     * アンカーのすべてを描画します。
     */
    public void drawAllAnchor(Graphics2D g) {
        drawAllAnchor(g, true);
    }

    public void drawAllAnchor(Graphics2D g, boolean rotatable) {

        // Draws the corners, the edge midpoints and, when rotatable, the handle handleSize above
        // the top centre, each rotated with the figure.
        g.setStroke(IFigure.defaultStroke);

        drawAnchor(g, getRotatedPoint(x1, y1));
        drawAnchor(g, getRotatedPoint(x2, y1));
        drawAnchor(g, getRotatedPoint(x1, y2));
        drawAnchor(g, getRotatedPoint(x2, y2));
        drawAnchor(g, getRotatedPoint(x1, ((y1 + y2) / 2)));
        drawAnchor(g, getRotatedPoint(x2, ((y1 + y2) / 2)));
        drawAnchor(g, getRotatedPoint((x1+x2)/2, y1));
        drawAnchor(g, getRotatedPoint((x1+x2)/2, y2));
        
        if ( rotatable )
            drawAnchor(g, getRotatedPoint((x1+x2)/2, y1 - handleSize));
    }

    /**
     * アンカー点を描画します。（描画先座標系）
     */
    protected void drawAnchor(Graphics2D g, Point2D.Double p) {
    
        drawAnchor(g, p.x, p.y);
    }

    /**
     * アンカー点を描画します。（指定座標系）
     */
    protected void drawAnchor(Graphics2D g, double x, double y) {
    
        // A square anchorSize wide centred on the point: with anchorSize 6 and x=10 it spans 7 to
        // 13.
        double x1 = x - anchorSize / 2;
        double y1 = y - anchorSize / 2;
        double x2 = x + anchorSize / 2;
        double y2 = y + anchorSize / 2;
        
        Point2D.Double centre = FigureToolkit.getCentre(x1, y1, x2, y2);

        // 図形が回転されているので、アンカー点も図形と同じ角度で回転するようにします。
        Shape shape = getAngledBounds(x1, y1, x2, y2, FigureToolkit.getCentre(x1, y1, x2, y2), angle);

        // White fill then black outline; g is left with black as its colour.
        g.setColor(Color.white);
        g.fill(shape);

        g.setColor(Color.black);
        g.draw(shape);
    }

    /** 指定座標がアンカー点の内側にあるかを判定します。 */
    protected boolean isInsideAnchor(double anchorX, double anchorY, double x, double y) {

        // The anchor is rotated into screen position and compared with the pointer on each axis;
        // the test square stays axis-aligned and includes its border, so a distance of exactly
        // anchorSize/2 still hits.
        Point2D.Double p = getRotatedPoint(anchorX, anchorY);
        if ( Math.abs( p.x - x ) > anchorSize / 2 ) return false;
        if ( Math.abs( p.y - y ) > anchorSize / 2 ) return false;

        return true;
    }

    /**
     * どちらのアンカー点を指しているかを返します。
     * <p>テンキーの配置に対応した番号（7:左上 8:上 9:右上 4:左 6:右 1:左下 2:下 3:右下）、
     * 回転ハンドルは 10、該当なしは 0 を返します。</p>
     */
    @Override
    public int getPointedAnchor(double x, double y) {

        // Unselected figures never report an anchor. The order matters when anchors overlap on a
        // small figure: corners win over edge midpoints, and edge midpoints win over the rotation
        // handle (10).
        if       ( !isSelected ) return 0;

        else if  ( isInsideAnchor(x1, y1, x, y) ) return 7;

        else if  ( isInsideAnchor(x2, y1, x, y) ) return 9;

        else if  ( isInsideAnchor(x1, y2, x, y) ) return 1;

        else if  ( isInsideAnchor(x2, y2, x, y) ) return 3;

        else if  ( isInsideAnchor((x1+x2)/2, y1, x, y) ) return 8;

        else if  ( isInsideAnchor((x1+x2)/2, y2, x, y) ) return 2;

        else if  ( isInsideAnchor(x1,((y1+y2)/2), x, y) ) return 4;

        else if  ( isInsideAnchor(x2,((y1+y2)/2), x, y) ) return 6;
        
        else if  ( isInsideAnchor((x1+x2)/2, y1 - handleSize, x, y) ) return 10;

        else return 0;
    }

    /*---------------------------------------------------------------
    * フラグ取得
    *--------------------------------------------------------------*/ 
    @Override
    public void setSelected(boolean isSelected) {
        // A non-selectable figure is always forced to unselected, whatever is passed.
        if ( isSelectable ) this.isSelected = isSelected;
        else this.isSelected = false;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    @Override
    public boolean isEditable() {
        return isEditable;
    }

    @Override
    public boolean isRemovable() {
        return isRemovable;
    }
}
