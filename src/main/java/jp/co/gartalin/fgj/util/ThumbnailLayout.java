/*
 * Layout manager that places each child of a container. It either scales the child to fit the
 * container with its aspect ratio kept or, in view mode 101, follows the scale hint of the
 * ListPrintChooser dialog. The minimum and preferred sizes are the largest width and the largest
 * height among the visible children, each taken separately. layoutContainer works from each
 * child's preferred size, uses createDefaultBounds for the aspect-fit rectangle and then shows any
 * hidden child. setViewMode picks the branch for the next layout pass.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.choosers.ListPrintChooser;

/**
 *
 * ThumbnailLayoutクラス
 *
 */
public class ThumbnailLayout implements LayoutManager, Serializable {

  private int viewmode;
  private FgMain fgMain;
  public ThumbnailLayout(int viewmode, FgMain fgMain) {
    this.viewmode = viewmode;
    this.fgMain = fgMain;
  }

  @Override
  public void addLayoutComponent(String name, Component comp) {
  }

  @Override
  public void removeLayoutComponent(Component comp) {
  }

  @Override
  public Dimension minimumLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);
    for (int i = 0; i < target.getComponentCount(); i++) {
      Component comp = target.getComponent(i);
      if (comp.isVisible()) {
        Dimension d = comp.getMinimumSize();
        dim.width = Math.max(d.width, dim.width);
        dim.height = Math.max(d.height, dim.height);
      }
    }
    return dim;
  }

  @Override
  public Dimension preferredLayoutSize(Container target) {
    Dimension dim = new Dimension(0, 0);
    for (int i = 0; i < target.getComponentCount(); i++) {
      Component comp = target.getComponent(i);
      if (comp.isVisible()) {
        Dimension d = comp.getPreferredSize();
        dim.width = Math.max(d.width, dim.width);
        dim.height = Math.max(d.height, dim.height);
      }
    }
    return dim;
  }

  @Override
  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      for (Component comp : target.getComponents()) {
        Dimension size = new Dimension();
        int width = comp.getPreferredSize().width;
        int height = comp.getPreferredSize().height;
        int x = 0;
        int y = 0;
        // 印刷プレビュー表示時は拡大率の指定に従って配置する
        if (viewmode == 101) {
          // The dialog and its hint are fetched again for every child on each layout pass.
          ListPrintChooser dialog =
              ListPrintChooser.getInstance(null, null);
          ListPrintChooser.ScaleHint scaleHint = dialog.getScaleHint();
          switch (scaleHint) {
          // HEIGHT: the child is centred horizontally when narrower than the container, otherwise
          // it gets the container width. It always spans the full container height from the top.
          case HEIGHT:
            if (target.getWidth() > width) {
              x = target.getWidth() / 2 - width / 2;
            } else {
              width = target.getWidth();
            }
            if (target.getHeight() > height) {
              y = target.getHeight() / 2 - height / 2;
            } else {
              height = target.getHeight();
            }
            comp.setBounds(x,
                0, width,
                target.getHeight());
            break;

          // WIDTH: the child gets the full container width, with its vertical position and height
          // taken from the aspect-fit rectangle.
          case WIDTH:
            Rectangle rect =
                createDefaultBounds(target, size, width, height);
            comp.setBounds(0,
                rect.y,
                target.getWidth(),
                rect.height);
            break;
          case OVERVIEW:
            comp.setBounds(createDefaultBounds(target, size, width, height));
            break;
          // Any other hint: the child keeps its natural size, centred, with each side clipped to
          // the container when it does not fit.
          default:
            if (target.getWidth() > width) {
              x = target.getWidth() / 2 - width / 2;
            } else {
              width = target.getWidth();
            }
            if (target.getHeight() > height) {
              y = target.getHeight() / 2 - height / 2;
            } else {
              height = target.getHeight();
            }
            comp.setBounds(x,
                y, width, height);
            break;

          }
          // Called once for each child, after that child's bounds are set.
          fgMain.rescaleCanvas();
        } else {
          comp.setBounds(createDefaultBounds(target, size, width, height));
        }
        // The size methods above skip hidden children, so a child shown here counts only in later
        // size queries.
        if (!comp.isVisible()) {
          comp.setVisible(true);
        }
      }
    }
  }

  /**
   * コンテナの中央に，縦横比を維持して収まる矩形を求める
   */
  private Rectangle createDefaultBounds(Container target, Dimension size, int width, int height) {
    // Integer arithmetic, so a preferred width or height of 0 throws ArithmeticException. Example:
    // a 400x300 container and a 200x100 child give 300*200/100=600, which is not below 400, so the
    // size is 400x200 and the result is (0, 50, 400, 200). The Dimension passed in is overwritten
    // with the fitted size.
    int x;
    int y;
    if (target.getWidth() < target.getHeight()) {
      if (target.getWidth() * height / width < target.getHeight()) {
        size.setSize(target.getWidth(), target.getWidth()
            * height / width);
      } else {
        size.setSize(target.getHeight() * width / height, target.getHeight());
      }
    } else {
      if (target.getHeight() * width / height < target.getWidth()) {
        size.setSize(target.getHeight() * width / height, target.getHeight());
      } else {
        size.setSize(target.getWidth(), target.getWidth() * height / width);
      }
    }
    x = target.getWidth() / 2 - size.width / 2;
    y = target.getHeight() / 2 - size.height / 2;
    return new Rectangle(x, y, size.width, size.height);
  }

  public void setViewMode(int viewMode) {
    this.viewmode=viewMode;
  }
}
