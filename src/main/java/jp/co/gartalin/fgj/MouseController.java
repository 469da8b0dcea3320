/*
 * Turns mouse input on the canvas into selection, moving, resizing, rotating, popup and chooser
 * actions on the figures of the canvas's selected layer. A press hit-tests anchors and figures and
 * picks a mode; each drag updates the dragged point and redraws an XOR preview through
 * drawDragger; the release applies the change for that mode using the pressed and dragged points.
 * The handlers share pressed, dragged, mode, prev_mode, figure and shape, so a press must come
 * before the drag and release events that read them. mouseMoved only swaps the cursor, and
 * mouseClicked handles the right-click popup and double-click chooser selection.
 */
package jp.co.gartalin.fgj;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPopupMenu;

import jp.co.gartalin.fgj.figures.FigureImage;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FigureToolkit;

/*******************************************************************************
 * マウスコントローラ
 */
public class MouseController implements MouseListener, MouseMotionListener {

  /* オペレーションモード */
  public static final int MODE_SELECT = 0;  // アクション待ちモード
  /**
   * The compass values 1 to 9 are laid out like a numeric keypad, with move at 5 in the centre;
   * mode values also serve as indices into the cursor table and match the anchor numbers returned
   * by getPointedAnchor.
   */
  public static final int MODE_MOVE = 5;    // 移動モード
  public static final int MODE_NEW = 10;    // 図形生成モード
  public static final int MODE_N = 8;       // 北(カーソル状態)
  public static final int MODE_S = 2;       // 南
  public static final int MODE_W = 4;       // 西
  public static final int MODE_E = 6;       // 東
  public static final int MODE_NE = 9;      // 北東
  public static final int MODE_NW = 7;      // 北西
  public static final int MODE_SW = 1;      // 南西
  public static final int MODE_SE = 3;      // 南東
  /**
   * mousePressed maps anchor value 10 to this mode, because 10 is already taken by MODE_NEW.
   */
  public static final int MODE_ROTATE = 20; // 回転モード

  private FgMain main;
  private FgCanvas canvas;
  /**
   * Start point of the current gesture in model coordinates from canvas.inverseTransform; set on
   * each left press.
   */
  private Point2D.Double pressed = new Point2D.Double(0.0, 0.0);
  /**
   * Latest drag point in model coordinates; reset to equal pressed on each press, so a release
   * with no drag sees both points equal and is handled as a plain click.
   */
  private Point2D.Double dragged = new Point2D.Double(0.0, 0.0);
  /**
   * Current operation; mouseDragged, mouseReleased and drawDragger all branch on it.
   */
  private int mode = 0;
  /**
   * Mode in force before the last switch, starting as MODE_NEW; mouseReleased checks it to choose
   * the hit-test argument for a click without movement.
   */
  private int prev_mode = 10;
  /**
   * Figure found by the last hit test or anchor search; resize and rotate on release and the
   * MODE_NEW preview act on it, and they do nothing when it is null.
   */
  private IFigure figure = null;
  /**
   * Unrotated bounds of the grabbed figure, captured at press time in proportional mode as the
   * base for keeping the aspect ratio during corner drags.
   */
  private Rectangle2D.Double shape = new Rectangle2D.Double(0, 0, 0, 0);
  
  /**
   * When true, corner drags keep the grabbed figure's height-to-width ratio.
   */
  private boolean isProportional;
  
  private FgMenu menu;
  /**
   * Built lazily by getPopupMenu and reused afterwards.
   */
  protected JPopupMenu popup;
  private MenuBuilder menuBuilder;
  private MainToolBar toolbar;

  /* 作図各モードのカーソル */
  private static int[] cursor = new int[11];
  static {
    cursor[MODE_SELECT] = Cursor.DEFAULT_CURSOR; 
    cursor[MODE_SW] = Cursor.SW_RESIZE_CURSOR; 
    cursor[MODE_S] = Cursor.S_RESIZE_CURSOR; 
    cursor[MODE_SE] = Cursor.SE_RESIZE_CURSOR; 
    cursor[MODE_W] = Cursor.W_RESIZE_CURSOR; 
    cursor[MODE_MOVE] = Cursor.MOVE_CURSOR; 
    cursor[MODE_E] = Cursor.E_RESIZE_CURSOR; 
    cursor[MODE_NW] = Cursor.NW_RESIZE_CURSOR; 
    cursor[MODE_N] = Cursor.N_RESIZE_CURSOR; 
    cursor[MODE_NE] = Cursor.NE_RESIZE_CURSOR; 
    cursor[MODE_NEW] = Cursor.HAND_CURSOR; 
  }

  /**
   * Dash length 2.1 with an equal gap, used for the dotted rubber-band rectangle of MODE_SELECT.
   */
  private static float[] dashPattern = { 2.1f }; 
  private static BasicStroke dotStroke = 
      new BasicStroke(
        1.0f, 
        BasicStroke.CAP_BUTT, 
        BasicStroke.JOIN_MITER, 
        10.0f, 
        dashPattern, 
        0.0f); 

  /**
   * Same as the five-argument constructor, then overrides the proportional flag.
   */
  public MouseController(FgMain main, FgCanvas canvas, FgMenu menu, MainToolBar toolbar, MenuBuilder menuBuilder, boolean isProportional) {
    this(main, canvas, menu, toolbar, menuBuilder);
    this.isProportional = isProportional;  
  }
  /**
   * Starts in select mode without proportional resizing; the popup menu is not built until first
   * needed.
   */
  public MouseController(FgMain main, FgCanvas canvas, FgMenu menu, MainToolBar toolbar, MenuBuilder menuBuilder) {
    this.main = main;
    this.canvas = canvas;
    this.mode = MODE_SELECT;
    this.menu = menu;
    this.toolbar = toolbar;
    this.menuBuilder = menuBuilder;
    this.isProportional = false;
  }

  /**
   * mode is used as an index into the cursor table, so it must lie between 0 and 10.
   */
  public void setMode(int mode) {
    this.mode = mode;
    canvas.setCursor(Cursor.getPredefinedCursor(cursor[mode]));
  }

  /*****************************************************************************
   * MouseListenerの実装
   */
  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * The popup branch runs only on layer 1 while the menu's selected element is the image, text or
   * background chooser, and only for the right button or Ctrl with the left button.
   */
  public void mouseClicked(MouseEvent e) {
    FgLayer layer = canvas.getSelectedLayer();
    Point2D.Double mp = canvas.inverseTransform(e.getX(), e.getY());
    //右クリック時のPopupMenu
    if (canvas.getSelectedLayerIndex()==1&&(menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.ImageChooser"))
       ||menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.TextChooser"))
       ||menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.BackgroundChooser")))) {
      if(((e.getModifiers()&InputEvent.BUTTON3_MASK)!=0)
      ||(((e.getModifiers()&InputEvent.CTRL_MASK)!=0)&&((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0))){
        // Prefers the layer's current selection and falls back to hit-testing at the click point,
        // passing 1 as the third argument.
        figure = layer.getSelected();
        if (figure == null) {
          figure = layer.getPointed(mp.x, mp.y, 1);
        }
        if (figure != null) {
          // Leaves the controller in move mode with the figure selected; Shift keeps other
          // selected figures.
          prev_mode = mode;
          mode = MODE_MOVE;
          if (!figure.isSelected()) {
            if (!e.isShiftDown()) {
              layer.setSelectAll(false);
            }
            layer.setSelect(figure, true);
          }
        } 
        // The popup is shown at the click position even when no figure was found.
        this.getPopupMenu().show(canvas, e.getX(), e.getY());
      }
    }
    // On a left double-click the toolbar page follows the layer: index 0 shows "Front" and index 1
    // shows "Rear".
    if ((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0&&e.getClickCount() == 2) {
      if(canvas.getSelectedLayerIndex()==0) toolbar.show("Front");
      else if(canvas.getSelectedLayerIndex()==1) toolbar.show("Rear");
      // A text figure opens the text chooser on layer 1 or the font chooser on layer 0, and the
      // chooser is enabled and handed the figure.
      if (layer.getSelected() instanceof FigureText) {
        if(canvas.getSelectedLayerIndex()==1){
          toolbar.show("Rear");
          toolbar.setSelectItemReffered("LoadTextChooser");
          menu.setSelect("jp.co.gartalin.fgj.choosers.TextChooser");
          menu.getSelected().setEnabled(true);
          menu.getSelected().setFigure(layer.getSelected());
        }
        if(canvas.getSelectedLayerIndex()==0){
          toolbar.show("Front");
          toolbar.setSelectItemReffered("LoadFontChooser");
          menu.setSelect("jp.co.gartalin.fgj.choosers.FontChooser");
          menu.getSelected().setEnabled(true);
          menu.getSelected().setFigure(layer.getSelected());
        }
      } else if (layer.getSelected() instanceof FigureImage) {
        toolbar.show("Rear");
        toolbar.setSelectItemReffered("LoadImageChooser");
        menu.setSelect("jp.co.gartalin.fgj.choosers.ImageChooser");
        menu.getSelected().setEnabled(true);
        menu.getSelected().setFigure(layer.getSelected());
      } else if (canvas.getSelectedLayerIndex()==1) {
        toolbar.show("Rear");
        toolbar.setSelectItemReffered("LoadBackgroundChooser");
        menu.setSelect("jp.co.gartalin.fgj.choosers.BackgroundChooser");
        menu.getSelected().setEnabled(true);
        menu.getSelected().setFigure(layer.getSelected());
      }
    }
  }

  public void mousePressed(MouseEvent e) {
    FgLogger.v(()->"mousePressed :mode="+mode+",prevmode="+prev_mode);
    FgLayer layer = canvas.getSelectedLayer();
    Point2D.Double mp = canvas.inverseTransform(e.getX(), e.getY());
    if ((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0) {
      // On layer 1 with the layout chooser active, single presses are ignored; only a press that
      // reports a click count of 2 continues.
      if(canvas.getSelectedLayerIndex()==1&&menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.LayoutChooser"))&&e.getClickCount()!=2) return;
      canvas.grabFocus();
      // Setting pressed and dragged to the same point starts a new gesture and wipes out the
      // previous drag offset.
      pressed.x = dragged.x = mp.x;
      pressed.y = dragged.y = mp.y;
      // Clears the proportional base; the anchor branch below fills it in again when a corner is
      // grabbed.
      if(isProportional){
        shape.y = shape.x = shape.height = shape.width = 0.0;
      }
      // 作図 
      if (mode== MODE_NEW) {
        return; 
      }
      // 当たり判定 
      int anchor = MODE_SELECT;
      for (int i=0; i<layer.size(); i++) {
        figure = layer.getFigureAt(i);
        if (figure.isSelected()) {
          anchor = figure.getPointedAnchor(mp.x, mp.y);
          // A figure whose anchors are not under the pointer is skipped, and the search moves on
          // to the next figure.
          if (anchor==MODE_SELECT||(mode==MODE_MOVE&&mode==MODE_SELECT)) {
            continue;
          }
          prev_mode = mode;
          // For example anchor 9 becomes MODE_NE, while anchor 10 becomes MODE_ROTATE.
          mode = (anchor == 10) ? MODE_ROTATE : anchor;
          // The grabbed figure becomes the only selected one, so the resize or rotate preview and
          // release affect just that figure.
          layer.setSelectAll(false);
          layer.setSelectAt(i, true);
          // Width and height are taken as absolute differences, so the base stays positive even
          // when x2 < x1 or y2 < y1.
          if(isProportional){
            shape.x = layer.getFigureAt(i).getX1();
            shape.y = layer.getFigureAt(i).getY1();
            shape.width = Math.abs(layer.getFigureAt(i).getX2()-layer.getFigureAt(i).getX1());
            shape.height= Math.abs(layer.getFigureAt(i).getY2()-layer.getFigureAt(i).getY1());
          }
          return;
        }
      }
      // No anchor was hit, so figures themselves are hit-tested with argument 2, replacing the
      // figure left over from the anchor loop.
      figure = layer.getPointed(mp.x, mp.y, 2);
      if (figure != null) {
        // 図形上をクリック (移動モード) 
        prev_mode = mode;
        mode = MODE_MOVE;
        // Pressing an already selected figure keeps the whole selection so that all selected
        // figures move together; pressing an unselected one replaces the selection unless Shift is
        // held.
        if (!figure.isSelected()) {
          if (!e.isShiftDown()) {
            layer.setSelectAll(false);
          }
          layer.setSelect(figure, true);
        }
      } else {
        // 非図形上をクリック (選択モード) 
        prev_mode = mode;
        mode = MODE_SELECT;
        if (!e.isShiftDown()) {
          layer.setSelectAll(false);
        }
      }
      canvas.repaint();
    }
  }

  public void mouseReleased(MouseEvent e) {
    FgLogger.v(()->"mouseReleased:mode="+mode+",prevmode="+prev_mode);
    FgLayer layer = canvas.getSelectedLayer();
    Point2D.Double mp = canvas.inverseTransform(e.getX(), e.getY());
    if ((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0) {
      // Same layout-chooser guard as on press, but here it applies whatever the click count.
      if(canvas.getSelectedLayerIndex()==1&&menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.LayoutChooser"))) return;

      switch(mode) {
        case MODE_MOVE:
          // With no drag the release is treated as a click and the figure under the pointer is
          // hit-tested again, using argument 3 when the previous mode was also move and 2
          // otherwise.
          if (pressed.x == dragged.x && pressed.y == dragged.y) {
            // 移動なしならポイントチェック 
            if (prev_mode == MODE_MOVE && mode == MODE_MOVE) {
              figure = layer.getPointed(mp.x, mp.y, 3);
            } else {
              figure = layer.getPointed(mp.x, mp.y, 2);
            }
            if (figure != null) {
              prev_mode = mode;
              mode = MODE_MOVE;
              if (!figure.isSelected()) {
                if (!e.isShiftDown()) {
                  layer.setSelectAll(false);
                }
                layer.setSelect(figure, true);
              }
            }
          } else {
            // 移動あり 
            layer.setSelectedLocation(pressed.x, pressed.y, dragged.x, dragged.y);
          }
          break;
        case MODE_ROTATE:
        case MODE_NE:
        case MODE_E:
        case MODE_SE:
        case MODE_S:
        case MODE_SW:
        case MODE_W:
        case MODE_NW:
        case MODE_N:
          if (figure == null) break; 
          double x1 = figure.getX1();
          double y1 = figure.getY1();
          double x2 = figure.getX2();
          double y2 = figure.getY2();
          double angle = figure.getAngle();
          double diffx = 0, diffy = 0;
          double dx = 0, dy = 0;

          // The drag vector is turned by the negative figure angle into the figure's unrotated
          // frame; with angle 0, v simply equals (diffx, diffy).
          diffx = dragged.x - pressed.x;
          diffy = dragged.y - pressed.y;
          Point2D.Double v = FigureToolkit.getRotatedPoint(diffx, diffy, 0, 0, -figure.getAngle());

          Point2D.Double p1 = null;
          Point2D.Double p2 = null;

          // Each case moves the grabbed edges by v, then re-rotates the opposite fixed corner
          // about the new centre and subtracts its shift (dx, dy), so that corner stays put on
          // screen; with angle 0 the shift is zero and NW on (0,0)-(100,50) dragged by (10,5)
          // yields (10,5)-(100,50).
          switch (mode) {
            case MODE_NW:
              p1 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1 + v.x, y1 + v.y, x2, y2), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 + v.x - dx, y1 + v.y - dy, x2 - dx, y2 - dy);
              break;
            // Side handles move one edge only; north uses (x2,y2) as the fixed reference and
            // changes only y1.
            case MODE_N:
              p1 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1, y1 + v.y, x2, y2), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 - dx, y1 + v.y - dy, x2 - dx, y2 - dy);
              break;
            // NE pins the corner (x1,y2) while y1 and x2 move.
            case MODE_NE:
              p1 = FigureToolkit.getRotatedPoint(x1, y2, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x1, y2, FigureToolkit.getCentre(x1, y1 + v.y, x2 + v.x, y2), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 - dx, y1 + v.y - dy, x2 + v.x - dx, y2 - dy);
              break;
            case MODE_W:
              p1 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x2, y2, FigureToolkit.getCentre(x1 + v.x, y1, x2, y2), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 + v.x - dx, y1 - dy, x2 - dx, y2 - dy);
              break;
            // East and south pin (x1,y1), and SW pins (x2,y1).
            case MODE_E:
              p1 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2 + v.x, y2), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 - dx, y1 - dy, x2 + v.x - dx, y2 - dy);
              break;
            case MODE_SW:
              p1 = FigureToolkit.getRotatedPoint(x2, y1, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x2, y1, FigureToolkit.getCentre(x1 + v.x, y1, x2, y2+v.y), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 + v.x - dx, y1 - dy, x2 - dx, y2 + v.y - dy);
              break;
            case MODE_S:
              p1 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2, y2 + v.y), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 - dx, y1 - dy, x2 - dx, y2 + v.y - dy);
              break;
            case MODE_SE:
              p1 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2, y2), angle);
              p2 = FigureToolkit.getRotatedPoint(x1, y1, FigureToolkit.getCentre(x1, y1, x2 + v.x, y2 + v.y), angle);
              dx = p2.x - p1.x;
              dy = p2.y - p1.y;
              layer.setBounds(figure, x1 - dx, y1 - dy, x2 + v.x - dx, y2 + v.y - dy);
              break;
            // Rotation sets an absolute angle, computed from the figure centre towards the dragged
            // point, rather than adding to the old angle.
            case MODE_ROTATE:
              Point2D.Double c = figure.getCentre();
              layer.setAngle(figure, FigureToolkit.getAngle(c.x, c.y, dragged.x, dragged.y));
              break;
          }
          break;
        // Without Shift the previous selection is dropped first; each figure inside the band from
        // pressed to dragged is then selected, or toggled when Ctrl is held.
        case MODE_SELECT:
          if (!e.isShiftDown()) {
            layer.setSelectAll(false);
          }
          for (int i=0; i<layer.size(); i++) {
            IFigure f = layer.getFigureAt(i);
            if (f.contains(pressed.x, pressed.y, dragged.x, dragged.y)) {
              if (e.isControlDown()) {
                layer.setSelectAt(i, !f.isSelected());
              } else {
                layer.setSelectAt(i, true);
              }
            }
          }
          break;
      }
      // Repaints after every left-button release to replace the XOR preview with the real drawing.
      canvas.repaint();
    }
  }

  /*****************************************************************************
   * MouseMotionListenerの実装
   */
  public void mouseDragged(MouseEvent e) {
    // Drag handling only acts on left-button drags and uses the same layout-chooser guard as press
    // and release.
    FgLayer layer = canvas.getSelectedLayer();
    Point2D.Double mp = canvas.inverseTransform(e.getX(), e.getY());
    if ((e.getModifiers()&InputEvent.BUTTON1_MASK)!=0) {
      if(canvas.getSelectedLayerIndex()==1&&menu.getSelected().equals(menu.getElementRefered("jp.co.gartalin.fgj.choosers.LayoutChooser"))) return;
      // image内に移動
      mp.x = mp.x<canvas.inverseTransform(0,0).x ? canvas.inverseTransform(0,0).x:mp.x;
      mp.y = mp.y<canvas.inverseTransform(0,0).y ? canvas.inverseTransform(0,0).y:mp.y;
      mp.x = mp.x>canvas.inverseTransform(canvas.getWidth(),0).x ? canvas.inverseTransform(canvas.getWidth(),0).x : mp.x;
      mp.y = mp.y>canvas.inverseTransform(0,canvas.getHeight()).y ? canvas.inverseTransform(0,canvas.getHeight()).y : mp.y;
      // In XOR mode, drawing the old preview a second time erases it, so this call must come
      // before dragged changes and the matching call after it draws the new outline.
      drawDragger();
      // In proportional mode only the corner modes differ: dragged is replaced by a computed
      // corner point instead of the pointer.
      if(isProportional){
        switch (mode) {
          case MODE_NEW:
            dragged.x = mp.x;
            dragged.y = mp.y;
            break;
          case MODE_SELECT:
          case MODE_MOVE:
          dragged.x = mp.x;
          dragged.y = mp.y;
            break;
          case MODE_NW:
          case MODE_SW:
          case MODE_SE:
          case MODE_NE:
            if (figure == null) break; 
            double diffx = 0, diffy = 0;
            diffx = mp.x - pressed.x;
            diffy = mp.y - pressed.y;
            for(int i=0; i<layer.size();i++) {
            IFigure f = layer.getFigureAt(i);
              if(f.isSelected()) {
                // The pointer offset is expressed in the figure's unrotated frame, and whichever
                // axis moved further decides the new size, the other following from rate = h / w.
                Point2D.Double v = FigureToolkit.getRotatedPoint(diffx, diffy, 0, 0, -f.getAngle());
                double w = shape.width;
                double h = shape.height;
                double rate = h / w;
                switch(mode){
                  case MODE_SW:
                    if(-v.x>v.y) {w = w-v.x;h = w*rate;}
                    else { h=h+v.y;w = h/rate;};
                    v = FigureToolkit.getRotatedPoint(shape.x -w+ shape.width, shape.y + h, FigureToolkit.getCentre(shape), f.getAngle());
                    break;
                  case MODE_SE:
                    // Example for SE with base 100 by 50 (rate 0.5) and v = (20, 4): v.x wins, so
                    // w = 120 and h = 60, and dragged becomes the corner (shape.x + 120, shape.y +
                    // 60) rotated about the base centre.
                    if(v.x>v.y) {w = w+v.x;h = w*rate;}
                    else { h=h+v.y;w = h/rate;};
                    v = FigureToolkit.getRotatedPoint(shape.x +w, shape.y + h, FigureToolkit.getCentre(shape), f.getAngle());
                    break;
                  case MODE_NW:
                    if(-v.x>-v.y) {w = w-v.x; h = w*rate; }
                    else { h=h-v.y; w = h/rate;};
                    v = FigureToolkit.getRotatedPoint(shape.x - w+ shape.width, shape.y - h+shape.height, FigureToolkit.getCentre(shape), f.getAngle());
                    break;
                  case MODE_NE:
                    if(v.x>-v.y) {w = w+v.x; h = w*rate; }
                    else { h=h-v.y; w = h/rate;};
                    v = FigureToolkit.getRotatedPoint(shape.x + w, shape.y - h+shape.height, FigureToolkit.getCentre(shape), f.getAngle());
                    break;
                }
               // Every selected figure overwrites dragged, so the last selected one decides; after
               // a corner press only one figure is selected.
               dragged.x = v.x;
               dragged.y = v.y;
              }
            }
            break;
          case MODE_W:
          case MODE_N:
          case MODE_E:
          case MODE_S:
            dragged.x = mp.x;
            dragged.y = mp.y;
            break;
          default:
          dragged.x = mp.x;
          dragged.y = mp.y;
        }
      } else {
        dragged.x = mp.x;
        dragged.y = mp.y;
      }
      // Draws the new preview for the updated dragged point, pairing with the erasing call above.
      drawDragger();
  }
}

  public void mouseMoved(MouseEvent e) {
    FgLayer layer = canvas.getSelectedLayer();
    Point2D.Double mp = canvas.inverseTransform(e.getX(), e.getY());
    // While creating a figure the cursor set by setMode is left alone.
    if (mode == MODE_NEW) return; 
    // The anchor number under the pointer picks the cursor directly, so anchor 10 shows the hand
    // cursor of cursor[MODE_NEW].
    int no = layer.getPointedAnchor(mp.x, mp.y);
    canvas.setCursor(Cursor.getPredefinedCursor(cursor[no]));
  }

  /*****************************************************************************
   * 拡縮点描画 
   */
  protected void drawDragger() {
    // XOR preview of the current gesture; the same call with unchanged points removes what the
    // previous call drew.
    FgLayer layer = canvas.getSelectedLayer();
    Graphics2D g2 = canvas.getGraphics2D();
    // The caller's colour is saved and restored at the end, along with paint mode, so later normal
    // drawing is unaffected.
    Color color = g2.getColor();

    g2.setXORMode(Color.white);

    // The drag vector in model coordinates, turned into each figure's own frame below.
    double diffx = dragged.x - pressed.x;
    double diffy = dragged.y - pressed.y;

    switch (mode) {
      case MODE_SELECT:
        g2.setColor(Color.black);
        g2.setStroke(dotStroke);
        // Math.min and Math.abs normalise the band so it draws correctly whichever direction the
        // drag goes.
        g2.draw(new Rectangle2D.Double(
          Math.min(pressed.x, dragged.x),
          Math.min(pressed.y, dragged.y),
          Math.abs(dragged.x - pressed.x),
          Math.abs(dragged.y - pressed.y)));
        break;
      case MODE_ROTATE:
      case MODE_NW:
      case MODE_N:
      case MODE_NE:
      case MODE_W:
      case MODE_E:
      case MODE_SW:
      case MODE_S:
      case MODE_SE:
        if (figure == null) break; 
        // Every selected figure gets a preview; resize previews offset the grabbed edges by v
        // directly, and rotation passes the angle towards the dragged point.
        for (int i=0; i<layer.size(); i++) {
          IFigure f = layer.getFigureAt(i);
          if (f.isSelected()) {
            Point2D.Double v = FigureToolkit.getRotatedPoint(diffx, diffy, 0, 0, -f.getAngle());
            switch (mode) {
              case MODE_ROTATE:
                Point2D.Double c = f.getCentre();
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1(), 
                  f.getX2(), 
                  f.getY2(), 
                  FigureToolkit.getAngle(c.x, 
                  c.y, 
                  dragged.x, 
                  dragged.y));
                break;
              case MODE_NW:
                f.drawDragger(
                  g2, 
                  f.getX1() + v.x, 
                  f.getY1() + v.y, 
                  f.getX2(), 
                  f.getY2());
                break;
              case MODE_N:
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1() + v.y, 
                  f.getX2(), 
                  f.getY2());
                break;
              case MODE_NE:
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1() + v.y, 
                  f.getX2() + v.x, 
                  f.getY2());
                break;
              case MODE_W:
                f.drawDragger(
                  g2, 
                  f.getX1() + v.x, 
                  f.getY1(), 
                  f.getX2(), 
                  f.getY2());
                break;
              case MODE_E:
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1(), 
                  f.getX2() + v.x, 
                  f.getY2());
                break;
              case MODE_SW:
                f.drawDragger(
                  g2, 
                  f.getX1() + v.x, 
                  f.getY1(), 
                  f.getX2(), 
                  f.getY2() + v.y);
                break;
              case MODE_S:
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1(), 
                  f.getX2(), 
                  f.getY2() + v.y);
                break;
              case MODE_SE:
                f.drawDragger(
                  g2, 
                  f.getX1(), 
                  f.getY1(), 
                  f.getX2() + v.x, 
                  f.getY2() + v.y);
                break;
            }
          }
        }
        break;
      // Move previews shift both corners of every selected figure by the same local vector v.
      case MODE_MOVE:
        for (int i=0; i<layer.size(); i++) {
          IFigure f = layer.getFigureAt(i);
          if (f.isSelected()) {
            Point2D.Double v = FigureToolkit.getRotatedPoint(diffx, diffy, 0, 0, -f.getAngle());
            f.drawDragger(
              g2, 
              f.getX1() + v.x, 
              f.getY1() + v.y, 
              f.getX2() + v.x, 
              f.getY2() + v.y);
          }
        }
        break;
      // In creation mode the figure's bounds are actually changed on each call, not only drawn, so
      // the figure already holds the last dragged size.
      case MODE_NEW:
        if (figure != null) {
          figure.setBounds(pressed.x, pressed.y, dragged.x, dragged.y);
          figure.drawDragger(g2, pressed.x, pressed.y, dragged.x, dragged.y);
        }
        break;
      default:
        for (int i=0; i<layer.size(); i++) {
          IFigure f = layer.getFigureAt(i);
          if (f.isSelected()) {
            f.drawDragger(g2, pressed.x, pressed.y, dragged.x, dragged.y);
          }
        }
        break;
    }

    // Returns the shared graphics to normal painting before restoring the saved colour.
    g2.setPaintMode();
    g2.setColor(color);
  }

  /*****************************************************************************
   * GETTER
   */

  /**
   * ポップアップメニューを取得します。
   * @return ポップアップメニュー
   */
  protected JPopupMenu getPopupMenu() {
    // The popup is built once from the "canvas_popup_menu" definition and the same instance is
    // returned on every later call.
    if (popup != null){
      return popup;
    }    
    popup = menuBuilder.createPopupMenu("canvas_popup_menu");
    return popup;
  }

}
