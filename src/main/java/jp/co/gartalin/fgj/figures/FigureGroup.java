/*
 * A composite figure that holds child IFigures in a list and draws, hit-tests and drag-previews by
 * delegating to each child. Resizing maps every child's corners proportionally from the group's
 * old box to the new one. recalcBounds fits the group box to the union of its children without
 * moving them. edit and transform do nothing, and duplicate copies the children deeply.
 */
package jp.co.gartalin.fgj.figures;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class FigureGroup extends AbstractFigure implements IFigure {
    
    /**
     * Raw list of IFigure entries; getGroup hands out this live list, not a copy.
     */
    protected ArrayList group = new ArrayList();
    
    public FigureGroup(double x1, double y1, double x2, double y2, double angle) {
        super(x1, y1, x2, y2, angle);
    }
    
    public FigureGroup() {
        super();
    }

    @Override
    public IFigure duplicate() {

        // Copies the box, the angle and the selection, and duplicates each child so that the copy
        // shares no child objects with this group.
        FigureGroup group = new FigureGroup(x1, y1, x2, y2, angle);
        group.setSelected(isSelected());

        for(int i = 0; i < size(); i++) {
            group.add(get(i).duplicate());
        }
        return group;
    }

    @Override
    public void setBounds(double x1, double y1, double x2, double y2) {

        // A target with zero width or height is ignored entirely, so neither the children nor the
        // group change.
        if ( x1 == x2 || y1 == y2 ) return;

        // A zero-width or zero-height current box cannot be scaled on that axis, so it is moved instead.
        double sx = ( this.x2 == this.x1 ) ? 1 : (x2 - x1) / (this.x2 - this.x1);
        double sy = ( this.y2 == this.y1 ) ? 1 : (y2 - y1) / (this.y2 - this.y1);

        for(int i = 0; i < group.size(); i++) {
                
            IFigure f = (IFigure)group.get(i);

            // For a group (0,0)-(100,100) resized to (0,0)-(200,50), sx=2 and sy=0.5, so a child
            // (10,20)-(30,40) becomes (20,10)-(60,20).
            double xx1 = (f.getX1() - this.x1) * sx + x1;
            double yy1 = (f.getY1() - this.y1) * sy + y1;
            double xx2 = (f.getX2() - this.x1) * sx + x1;
            double yy2 = (f.getY2() - this.y1) * sy + y1;
            
            f.setBounds(xx1, yy1, xx2, yy2);
        }
        
        // The children are mapped before the group's own box is replaced, because the mapping
        // reads the old corners.
        super.setBounds(x1, y1, x2, y2);
    }

    @Override
    public void drawDragger(Graphics2D g, double x1, double y1, double x2, double y2) {
        
        for(int i = 0; i < group.size(); i++) {
                
            IFigure f = (IFigure)group.get(i);

            // Uses the same proportional mapping as setBounds, but only draws each child's
            // preview; no figure is changed.
            double xx1 = (f.getX1() - this.x1) * (x2 - x1) / (this.x2 - this.x1) + x1;
            double yy1 = (f.getY1() - this.y1) * (y2 - y1) / (this.y2 - this.y1) + y1;
            double xx2 = (f.getX2() - this.x1) * (x2 - x1) / (this.x2 - this.x1) + x1;
            double yy2 = (f.getY2() - this.y1) * (y2 - y1) / (this.y2 - this.y1) + y1;
            
            f.drawDragger(g, xx1, yy1, xx2, yy2);
        }
    }

    @Override
    public void drawDragger(Graphics2D g, double x1, double y1, double x2, double y2, double angle) {
        // The angle is ignored, so the children are previewed unrotated.
        drawDragger(g, x1, y1, x2, y2);
    }

    @Override
    public void draw(Graphics2D g) {

        // Children are drawn in list order, so later ones paint over earlier ones.
        for(int i = 0; i < group.size(); i++) {
            IFigure f = (IFigure)group.get(i);
            f.draw(g);
        }
    }

    @Override
    public boolean isPointed(double x, double y) {
        
        // The group is hit only where some child is hit; gaps between children inside the group
        // box do not count.
        for(int i = 0; i < group.size(); i++) {
            IFigure f = (IFigure)group.get(i);
            if ( f.isPointed(x, y) ) return true;
        }
        return false;
    }

    public IFigure get(int index) {
        return (IFigure)group.get(index);
    }

    public int size() {
        return group.size();
    }

    public boolean add(IFigure figure) {
        return group.add(figure);
    }

    public void add(int index, IFigure figure) {
        group.add(index, figure);
    }

    public IFigure remove(int index) {
        return (IFigure)group.remove(index);
    }

    public boolean remove(IFigure figure) {
        return group.remove(figure);
    }

    /**
     * Changes the children's selection, not the group's own selection.
     */
    public void setSelectAll(boolean isSelect) {
        for(int i = 0; i < group.size(); i++) 
            get(i).setSelected(isSelect);
    }

    /** 
     * グループの境界を再計算して、設定します。
     */
    public void recalcBounds() {

        Rectangle2D.Double r = null;
        for(int i = 0; i < size(); i ++) {
            IFigure f = (IFigure)group.get(i);
            // Children (0,0,10,10) and (20,5,10,10) union to (0,0,30,15).
            if ( r == null ) r = f.getBounds();
            else r = (Rectangle2D.Double)r.createUnion(f.getBounds()); 
        }
        // 空のグループでは境界を変更しない
        if ( r == null ) return;
        // super.setBounds bypasses the overriding scaling, so the group box is updated without
        // moving the children.
        super.setBounds(r.x, r.y, r.x + r.width, r.y + r.height);
    }

    @Override
    public IFigure edit(Component parent) {
        // グループに対しては実装しない。
        return null;
    }

    @Override
    public void transform(int transform, Object[] param) {
        // グループに対しては実装しない。
    }

    public ArrayList getGroup() {
        return group;
    }
}
