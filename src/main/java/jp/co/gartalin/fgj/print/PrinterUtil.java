/*
 * Turns the selected canvas layer into 300-dpi PNG files and hands them to an external print
 * dialog. createPostCardImage sizes an ARGB image from the canvas paper size, swapping width and
 * height for landscape. It draws every figure of a cloned layer with per-figure offsets through
 * printPostImage and setPosition. It then writes the image into the Print temp folder through
 * saveGridImage, which stores the resolution in the PNG metadata. deletePrintDir empties that
 * folder before a batch, and showPrinterDialog passes the files, paper size and orientation to
 * PrintDialog.
 */
package jp.co.gartalin.fgj.print;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import javax.print.attribute.standard.MediaSize;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgLayer;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.figures.FigureRectangle;
import jp.co.gartalin.fgj.figures.FigureText;
import jp.co.gartalin.fgj.figures.FigureTextInner;
import jp.co.gartalin.fgj.figures.IFigure;
import jp.co.gartalin.fgj.figures.IHaveFigureInner;
import jp.co.gartalin.fgj.layout.LayoutConverter;
import jp.co.gartalin.fgj.lib.print.ClosePrintDialogListener;
import jp.co.gartalin.fgj.lib.print.ErrorPrintDialogListener;
import jp.co.gartalin.fgj.lib.print.PrintDialog;
import jp.co.gartalin.fgj.lib.print.PrintDialogParameter;
import jp.co.gartalin.fgj.lib.print.PrintDialogResult;
import jp.co.gartalin.fgj.util.CanvasAttributes;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgOptionPane;
import jp.co.gartalin.fgj.util.FgPathResolver;

import org.xml.sax.SAXException;

/**
 * 印刷用ユーティリティクラス
 *
 */
public class PrinterUtil {

	//mm/inch factor
	public final static double MMPERINCH = 25.4;

	//normal dpi
	public final static double DEFAULT_DPI = 72.0;

	// dots per inch
	public final static int DPI = 300;
	public final static int LISTDPI = 300;

	// ファイル名
	private final static String FRONT_FILE_NAME = "FRONT_PRINT_";
	private final static String REAR_FILE_NAME = "REAR_PRINT_";
	public final static String LISTPRINT_FILE_NAME = "LIST_PRINT_";

	// 印刷用一時ディレクトリ
	public final static String PRINT_DIR = "Print";

	// ファイルフォーマット
	private final static String PNG = "png";

	private PrinterUtil() {};

	/**
	 * 印刷用画像生成
	 * @param g2
	 * @param canvas
	 * @param pf
	 * @param resolution
	 * @param layer
	 * @param ca
	 * @param netAlign
	 * @param distAlign
	 * @param srcAlign
	 * @throws InterruptedException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static void printPostImage(Graphics2D g2 , FgCanvas canvas, PageFormat pf, double resolution, FgLayer layer, CanvasAttributes ca, Point2D.Double netAlign, Point2D.Double distAlign, Point2D.Double srcAlign) throws InterruptedException, ParserConfigurationException, SAXException, IOException {

		// ミリ
		Point2D.Double netAlign2 = new Point2D.Double(
				LayoutConverter.mm2px(netAlign.getX() * DPI / DEFAULT_DPI),
				LayoutConverter.mm2px(netAlign.getY() * DPI / DEFAULT_DPI)
				);

		// Each offset, like the net offset above, is multiplied by 300 / 72 before
		// LayoutConverter.mm2px, so an input of 1.0 reaches mm2px as about 4.17.
		Point2D.Double distAlign2 = new Point2D.Double(
				LayoutConverter.mm2px(distAlign.getX() * DPI / DEFAULT_DPI),
				LayoutConverter.mm2px(distAlign.getY() * DPI / DEFAULT_DPI)
				);

		Point2D.Double srcAlign2 = new Point2D.Double(
				LayoutConverter.mm2px(srcAlign.getX() * DPI / DEFAULT_DPI),
				LayoutConverter.mm2px(srcAlign.getY() * DPI / DEFAULT_DPI)
				);


		pf.setPaper(setupPageFormat(canvas).getPaper());

		// スケール変更
		g2.scale(1, 1);

		FigureRectangle figure = null;

		// Every figure in the layer is cast to FigureRectangle, so any other figure type throws
		// ClassCastException.
		for (int j = 0; j < layer.size(); j++) {
			// The transform is saved here and restored after drawing, so the offset from
			// setPosition applies to one figure only and does not add up across the layer.
			AffineTransform afSave = g2.getTransform();
			figure = (FigureRectangle) layer.getFigureAt(j);

			// 座標設定
			PrinterUtil.setPosition(g2, figure, netAlign2, distAlign2, srcAlign2);

			// Both branches pass resolution / DEFAULT_DPI, which is 300 / 72 or about 4.17, as the
			// drawing scale.
			if( figure instanceof IHaveFigureInner) {
				IHaveFigureInner tf = (IHaveFigureInner)figure;

				// 枠を非表示にし、プロパティが空でなければ描画する
				tf.setFrameVisible(false);

				// Figures with an inner property are drawn without their frame and only when that
				// property is non-empty, so blank fields leave no mark.
				if (!tf.getProperty().isEmpty()) {

					// 印刷は300dpiの解像度で描画する
					figure.draw(g2, resolution / DEFAULT_DPI);
				}
			}else {

				// 印刷は300dpiの解像度で描画する
				figure.draw(g2, resolution / DEFAULT_DPI);
			}
			g2.setTransform(afSave);
		}
	}

	/**
	 * PageFormatセットアップ
	 * @param canvas
	 * @return
	 * @throws InterruptedException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static PageFormat setupPageFormat(FgCanvas canvas) throws InterruptedException, ParserConfigurationException, SAXException, IOException {
		// ページフォーマットのセットアップ
		PageFormat pfa = new PageFormat();
		Paper paper = new Paper();

		// An unknown paper name makes this lookup return null, and the next line then throws
		// NullPointerException.
		MediaSize mediaSize = MediaSize.getMediaSizeForName(canvas.getFgPaperName());

		// mm
		double width = (int) mediaSize.getX(MediaSize.MM);
		// Both sizes are truncated to whole millimetres before conversion.
		double height = (int) mediaSize.getY(MediaSize.MM);

		// ミリをピクセルへ（解像度300dpi基準）
		double pxWidth = Math.round(width / MMPERINCH * DPI);
		// Example: a 100 x 148 mm sheet gives round(100 / 25.4 * 300) = 1181 and round(148 / 25.4
		// * 300) = 1748.
		double pxHeight = Math.round(height / MMPERINCH * DPI);

		// ページフォーマットを設定（300dpi→72dpi）
		paper.setSize(pxWidth, pxHeight);
		// The imageable area starts at the origin and is sized by LayoutConverter.mm2defaultpx
		// from the same millimetre values.
		paper.setImageableArea(0, 0, LayoutConverter.mm2defaultpx(width), LayoutConverter.mm2defaultpx(height));

		pfa.setPaper(paper);

		return pfa;
	}

	/**
	 * はがき印刷画像を作成する
	 * @param canvas
	 * @param index
	 * @param isFront
	 * @param netAlign
	 * @param distAlign
	 * @param srcAlign
	 * @return
	 */
	public static File createPostCardImage(FgCanvas canvas, int index, boolean isFront, Point2D.Double netAlign, Point2D.Double distAlign, Point2D.Double srcAlign, boolean isCancel) {

		MediaSize.getMediaSizeForName(canvas.getFgPaperName());

		// mm
		int paperX = (int) canvas.getFgPaperWidth() / 100;
		// The cast happens before integer division, so both 10000 and 10050 give 100.
		int paperY = (int) canvas.getFgPaperHeight() / 100;

		// 印刷対象レイヤ
		FgLayer layer = (FgLayer) canvas.getSelectedLayer().clone();

		// 印刷対象レイヤのアプリケーションキャンバス状態
		CanvasAttributes ca = new CanvasAttributes(canvas);

		// Only the checked I/O and XML exceptions are caught below and become a null return.
		// Runtime exceptions, such as ClassCastException or the IllegalArgumentException from
		// isPortrait, reach the caller.
		try {
			// 用紙セットアップ
			PageFormat pf = setupPageFormat(canvas);

			// 印刷サイズのピクセル換算
			int px = (int)(paperX * DPI / MMPERINCH);
			// Example: 100 mm gives (int)(100 * 300 / 25.4) = 1181 pixels and 148 mm gives 1748.
			int py = (int)(paperY * DPI / MMPERINCH);
			BufferedImage image = null;

			// 縦用紙か否か
			boolean isPortrait = isPortrait(ca.getOrientaion());

			if (isPortrait) {
				image = new BufferedImage(px, py, BufferedImage.TYPE_INT_ARGB);
			} else {
				// Landscape swaps the dimensions, so the 100 x 148 mm example becomes a 1748 x
				// 1181 image.
				image = new BufferedImage(py, px, BufferedImage.TYPE_INT_ARGB);
			}

			//Graphics2Dにキャスト
			Graphics2D g2 = image.createGraphics();

			// 印刷画像作成
			printPostImage(g2, canvas, pf, DPI, layer, ca, netAlign, distAlign, srcAlign);

			// 一時ディレクトリのパス取得
			String path = createPrintDir();

			/**
			 * 画像ファイル作成
			 */
			String fileName = "";
			if(isFront) {
				fileName = FRONT_FILE_NAME;
			}else {
				fileName = REAR_FILE_NAME;
			}

			// Names look like FRONT_PRINT_0.png or REAR_PRINT_0.png; reusing an index for the same
			// side overwrites the earlier file.
			File file = new File(path + File.separator + fileName + index + "." + PNG);
			saveGridImage(file, image, false, isCancel);

			// The File is returned even when isCancel made saveGridImage skip the write.
			return file;

		} catch (IOException | InterruptedException | ParserConfigurationException | SAXException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 印刷画像を保存する
	 *
	 * @param output
	 * @param gridImage
	 * @throws IOException
	 */
    public static void saveGridImage(File output, BufferedImage gridImage, boolean isListPrint, boolean isCancel)
                                     throws IOException {

        // Find a writer for png format
        Iterator<ImageWriter> iw = ImageIO.getImageWritersByFormatName(PNG);
        // Uses the first PNG writer whose default metadata is writable and supports the standard
        // format. If no writer qualifies, the loop ends without writing and without raising an
        // error.
        while (iw.hasNext()) {
            ImageWriter writer = iw.next();
            ImageWriteParam writeParam = writer.getDefaultWriteParam();
            ImageTypeSpecifier typeSpecifier = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB);
            IIOMetadata metadata = writer.getDefaultImageMetadata(typeSpecifier, writeParam);

            // 読み取り専用、または標準メタデータ形式に非対応の場合は次のライターへ
            if(metadata.isReadOnly() || !metadata.isStandardMetadataFormatSupported()){
                continue;
            }

            // With isCancel set, the chosen writer is left unused and no file is created;
            // isListPrint only reaches setDPI.
            if(!isCancel) {
            	setDPI(metadata, isListPrint);

            	// Prepare output file
            	ImageOutputStream stream = ImageIO.createImageOutputStream(output);
            	try {
            		writer.setOutput(stream);
            		writer.write(metadata, new IIOImage(gridImage, null, metadata), writeParam);
            	} finally {
            		// The stream is closed even when writing fails, and the IOException still
            		// propagates.
            		stream.close();
            	}
            }

            break;
        }
    }

    private static void setDPI(IIOMetadata metadata, boolean isListPrint) throws IIOInvalidTreeException {

    	double dotsPerMilli;
    	if(isListPrint) {
    		dotsPerMilli = 11.811023622047244;
        }else {
        	dotsPerMilli = 11.811023622047244; // 300.0 / 25.4;
        }
        // The value goes into both the horizontal and vertical pixel size of the standard
        // javax_imageio_1.0 Dimension node. mergeTree folds it into the writer metadata, and a
        // tree the format rejects raises IIOInvalidTreeException.
        IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
        horiz.setAttribute("value", Double.toString(dotsPerMilli));

        IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
        vert.setAttribute("value", Double.toString(dotsPerMilli));

        IIOMetadataNode dim = new IIOMetadataNode("Dimension");
        dim.appendChild(horiz);
        dim.appendChild(vert);

        IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
        root.appendChild(dim);

        metadata.mergeTree("javax_imageio_1.0", root);
    }

    /**
     * 印刷用テンポラリディレクトリ作成
     * @return
     */
    public static String createPrintDir() {
    	// Print用一時フォルダのパス取得
		String path = FgPathResolver.GetFgmPath("FGM_USERDATA_TEMP") + PRINT_DIR + File.separator;
    	File tmpDir = new File(path);
    	// mkdir creates only the last folder, so the user-data temp folder must already exist; its
    	// result is ignored and the path is returned either way.
    	if (!tmpDir.exists()) {
    		tmpDir.mkdir();
    	}
    	return path;
    }

    /**
     * Print用ディレクトリ内のファイルを削除
     */
    public static void deletePrintDir() {
    	// Print用一時フォルダのパス取得
		String path = FgPathResolver.GetFgmPath("FGM_USERDATA_TEMP") + PRINT_DIR + File.separator;
    	File tmpDir = new File(path);
    	if (tmpDir.exists()) {
    		// Deletes each entry directly inside the folder and keeps the folder itself; failed
    		// deletions are not reported.
    		for(File file : tmpDir.listFiles()) {
    			file.delete();
    		}
    	}
    }

    /**
     * 印刷ダイアログ関連の処理
     * @param fgMain
     * @param fgCanvas
     * @param imageList
     */
    public static void showPrinterDialog(final FgMain fgMain, FgCanvas fgCanvas, List<File> imageList) {

    	PrintDialog dialog = new PrintDialog();

    	// ダイアログ制御イベント
 		dialog.addClosePrintDialogListener(new ClosePrintDialogListener() {
			@Override
			public void closeDialog(PrintDialogResult result) {
				// Code 0 logs a print start and 1 logs a cancellation; other codes are ignored.
				switch(result.getResultCode()) {
				// 印刷開始
				case 0:
					FgLogger.i("印刷が開始されました。");
					break;
				// 印刷キャンセル
				case 1:
					FgLogger.i("印刷ダイアログは" + "キャンセルされました。");
					break;
				default:
					break;
				}
			}
		});

    	// エラー発生イベント
 		dialog.addErrorPrintDialogListener(new ErrorPrintDialogListener() {
			@Override
			public void onError(int errorCode) {

				String errorMsg = "";
				// Code -5 gets the already-open message and every other code gets the reinstall
				// message.
				switch(errorCode) {
				case -5:
					errorMsg = "印刷ダイアログはすでに表示されています。";
					break;
				default:
					errorMsg = "印刷に必要なプログラムが見つかりません。\nこの問題を解決するには、筆ぐるめを再インストールしてください。";
					break;
				}
				if(!errorMsg.isEmpty()) {
					FgOptionPane.showErrorDialog(fgMain, errorMsg, "筆ぐるめ");

					FgLogger.e("Printer Dialog Error. Error Code is " + errorCode);
				}
			}
		});

    	CanvasAttributes ca = new CanvasAttributes(fgCanvas);

    	// The size is divided by 100 and rounded, so both 14800 and 14849 give 148.
    	int paperX = (int) Math.round(ca.getFgPaperSize().getX() / 100);
    	int paperY = (int) Math.round(ca.getFgPaperSize().getY() / 100);

    	// 用紙の向き（1:縦、2:横）
    	int orientation;
    	if(isPortrait(ca.getOrientaion())) {
    		orientation = 1;
    	} else {
    		orientation = 2;
    	}

    	// パラメータ設定
    	PrintDialogParameter param = new PrintDialogParameter(imageList.toArray(new File[0]));
    	// The dialog launches a helper executable inside an app bundle under the application root
    	// path.
    	param.setPrintProcessPath(new File(FgPathResolver.getRootPath() + "jni/FGJPrint.app/Contents/MacOS/FGJPrint"));
    	param.setBorderless(true);
    	param.setFit(false);
    	param.setOrientation(orientation);
    	param.setPaperSize(paperX, paperY);

    	// 印刷ダイアログ表示
    	dialog.show(param);

    }

    /**
     * 縦用紙か否か判定
     * @param orientation
     * @return
     */
	private static boolean isPortrait(String orientation) {
		if ("Portrait".equals(orientation)) {
            return true;
		}

		if ("Landscape".equals(orientation)) {
            return false;
		}

		// Any other value, including null or a different letter case, throws
		// IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	/**
	 * 条件に応じた差し出し位置設定
	 * @param g2
	 * @param figure
	 * @param netAlign
	 * @param distAlign
	 * @param srcAlign
	 */
	private static void setPosition(Graphics2D g2, IFigure figure, Point2D.Double netAlign, Point2D.Double distAlign, Point2D.Double srcAlign) {

		double totalAlignX = netAlign.getX();
		double totalAlignY = netAlign.getY();

		if(figure instanceof FigureText) {
			// A FigureText's property is cast to FigureTextInner, so a different property type
			// throws ClassCastException.
			FigureTextInner fti = (FigureTextInner) ((FigureText) figure).getProperty();
			String textname = fti.getTextName();
			// Destination postal-code texts rightside_to_zip1 to 7 add the destination offset.
			// Sender texts rightside_from_zip and rightside_from_zip1 to 7 add the sender offset,
			// and every other figure moves by the net offset alone.
			if ("rightside_to_zip1".equals(textname) || "rightside_to_zip2".equals(textname)
					|| "rightside_to_zip3".equals(textname) || "rightside_to_zip4".equals(textname)
					|| "rightside_to_zip5".equals(textname) || "rightside_to_zip6".equals(textname)
					|| "rightside_to_zip7".equals(textname)) {
				totalAlignX += distAlign.getX();
				totalAlignY += distAlign.getY();
			} else if ("rightside_from_zip".equals(textname) || "rightside_from_zip1".equals(textname)
					|| "rightside_from_zip2".equals(textname) || "rightside_from_zip3".equals(textname)
					|| "rightside_from_zip4".equals(textname) || "rightside_from_zip5".equals(textname)
					|| "rightside_from_zip6".equals(textname) || "rightside_from_zip7".equals(textname)) {
				totalAlignX += srcAlign.getX();
				totalAlignY += srcAlign.getY();
			}
		}
		// Example: net (2, 0) plus destination (1, 1) shifts a rightside_to_zip3 text by (3, 1),
		// while an ordinary text shifts by (2, 0).
		g2.translate(totalAlignX, totalAlignY);
	}

}
