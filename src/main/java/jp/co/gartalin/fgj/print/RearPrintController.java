/*
 * Prints the back of a postcard as one image. After the trial check and clearing the print temp
 * folder, it renders the canvas once on the calling thread as REAR_PRINT_0.png, using the stored
 * offsets and no cancel option. It then opens the print dialog, or shows the common error message
 * if no file came back.
 */
package jp.co.gartalin.fgj.print;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgOptionPane;

public class RearPrintController {

	FgMain fgMain;
	FgCanvas fcanvas;
	Point2D.Double netAligen;
	Point2D.Double distAligen;
	Point2D.Double srcAligen;

	/**
	 * constructor
	 * @param fgMain
	 * @param fgCanvas
	 * @param netAligen
	 * @param distAligen
	 * @param srcAligen
	 */
	public RearPrintController(FgMain fgMain, FgCanvas fgCanvas, Point2D.Double netAligen, Point2D.Double distAligen, Point2D.Double srcAligen) {
		this.fcanvas = fgCanvas;
		this.netAligen = netAligen;
		this.distAligen = distAligen;
		this.srcAligen = srcAligen;
		this.fgMain = fgMain;
	}

	/**
	 * リアプリント開始メソッド
	 */
	public void start() {

		// 体験版のときは印刷をさせない。
		if(CheckProduct.getInstance().isTrial()) {
			FgOptionPane.showErrorDialog(fgMain, "体験版のため、印刷できません。", "筆ぐるめ");
			return;
		}

		// Print用一時フォルダのクリア
    	PrinterUtil.deletePrintDir();

		List<File> files = new ArrayList<File>();
		// A null result means a checked error while rendering or saving; runtime exceptions from
		// createPostCardImage are not caught here.
		File imageFile = PrinterUtil.createPostCardImage(fcanvas, 0, false, netAligen, distAligen, srcAligen, false);
		if (imageFile != null) {
			files.add(imageFile);
		}

		if(!files.isEmpty()) {
			PrinterUtil.showPrinterDialog(fgMain, fcanvas, files);
		}else {
			FgOptionPane.showErrorDialog(fgMain, DisplayStringProperties.getDispString("app.print.err.common"), "筆ぐるめ");
		}

	}

}
