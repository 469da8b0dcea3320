/*
 * Turns a file dropped on the canvas into an image figure. A drag is accepted as copy or move. On
 * drop, the first file in the list is read as an image and shrunk to fit 150 units. The drop
 * point, minus the offset stored by setDropTargetRect, is mapped through the canvas's inverse
 * transform. A CreateFigureImage command then adds the figure there after the selected layer's
 * selection is cleared.
 */
package jp.co.gartalin.fgj;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import jp.co.gartalin.fgj.command.CreateFigureImage;
import jp.co.gartalin.fgj.figures.FigureImageInner;

/**
 * キャンバスへの画像ファイルのドロップを処理するクラス
 *
 */
public class DropController implements DropTargetListener {

	FgCanvas canvas;

	/**
	 * Offset of the drag point inside the dragged target, as set by setDropTargetRect; both stay 0
	 * until that call.
	 */
	private double dropTargetX;
	private double dropTargetY;

	public DropController(FgCanvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void dragEnter(DropTargetDragEvent e) {
		e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}

	@Override
	public void dragExit(DropTargetEvent e) {
		// なにもしない
	}

	@Override
	public void dragOver(DropTargetDragEvent e) {
		// なにもしない
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent e) {
		// なにもしない
	}

	@Override
	public void drop(DropTargetDropEvent e) {
		e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);

		try {
			if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) != 0) {
				Object obj = e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
				// Only the first file is used when several are dropped; an empty list or any other
				// object falls through to dropComplete(false).
				if (obj instanceof List && !((List<?>) obj).isEmpty()) {
					obj = ((List<?>) obj).get(0);
				}

				if (obj instanceof File) {
					File f = (File) obj;
					// If ImageIO cannot decode the file it returns null, the next line throws, and
					// the catch below reports a failed drop.
					BufferedImage img = ImageIO.read(f);
					FigureImageInner property = new FigureImageInner(img);

					double w = img.getWidth(null);
					double h = img.getHeight(null);

					// 縦横比を保ったまま最大150に縮小する
					if (w >= h && w > 150) {
						h = (150 * h) / w;
						w = 150;
					} else if (w <= h && h > 150) {
						w = (150 * w) / h;
						h = 150;
					}

					double x = (double) e.getLocation().getX();
					double y = (double) e.getLocation().getY();
					// Subtracting the offset places the figure's corner where the dragged item's
					// corner was, then converts from screen to canvas coordinates.
					Point2D.Double mp = canvas.inverseTransform(x - dropTargetX, y - dropTargetY);

					canvas.getSelectedLayer().setSelectAll(false);

					CreateFigureImage cfi = new CreateFigureImage(canvas, "CreateFigureImage",
							new Rectangle2D.Double(mp.x, mp.y, w, h), null, null, null, property, true);
					cfi.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "CreateFigureImage"));

					e.dropComplete(true);
					// Returns keyboard focus to the canvas so its key bindings work right after
					// the drop.
					canvas.grabFocus();

					return;
				}
			}

			e.dropComplete(false);

		} catch (Exception ex) {
			e.dropComplete(false);

		}
	}

	public void setDropTargetRect(Point point, Rectangle targetRect) {
		// Stores the point's distance from the rectangle's top-left corner, e.g. point (40,30) in
		// a rect at (10,10) gives an offset of (30,20).
		dropTargetX = point.getX() - targetRect.getMinX();
		dropTargetY = point.getY() - targetRect.getMinY();
	}

}
