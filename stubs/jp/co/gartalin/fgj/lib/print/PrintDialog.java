/*
 * Stands in for PrintDialog of the maker's print library (jp.co.gartalin.fgj.lib.print), which handed
 * the page images to a native macOS print helper (param.printProcessPath). This replacement prints
 * them through Java's own printing instead: the Java print dialog (javax.print.ServiceUI) on the print
 * services found by PrintServiceLookup, then a DocPrintJob drawing each PNG page at its physical size.
 * A test can run it on a print service that writes a file by registering a PrintServiceLookup
 * (PrintServiceLookup.registerServiceProvider) that returns a StreamPrintService, and drive the dialog
 * under a display (e.g. Xvfb) by clicking its default button; or call print(...) in this package
 * directly with that service, which needs no display.
 */
package jp.co.gartalin.fgj.lib.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.SwingUtilities;

/**
 * 印刷ダイアログ。画像（PNG）をページ順に印刷する
 */
public class PrintDialog {

	/** エラーコード：印刷ダイアログ表示中 */
	static final int ERROR_SHOWING = -5;
	/** エラーコード：印刷できない（画像が読めない、印刷に失敗した） */
	static final int ERROR_PRINT = -1;
	/** エラーコード：プリンタがない */
	static final int ERROR_NO_PRINTER = -2;

	/** 印刷データの形式 */
	private static final DocFlavor FLAVOR = DocFlavor.SERVICE_FORMATTED.PRINTABLE;

	/** 印刷ダイアログ表示中（印刷終了まで） */
	private static final AtomicBoolean showing = new AtomicBoolean();

	private final List<ClosePrintDialogListener> closeListeners = new CopyOnWriteArrayList<ClosePrintDialogListener>();
	private final List<ErrorPrintDialogListener> errorListeners = new CopyOnWriteArrayList<ErrorPrintDialogListener>();

	public void addClosePrintDialogListener(ClosePrintDialogListener listener) {
		closeListeners.add(listener);
	}

	public void addErrorPrintDialogListener(ErrorPrintDialogListener listener) {
		errorListeners.add(listener);
	}

	/**
	 * 印刷ダイアログを別スレッドで表示し、すぐに戻る。
	 * 印刷を始めたら closeDialog(0)、キャンセルなら closeDialog(1)、印刷できなければ onError を呼ぶ
	 * @param param 印刷画像と用紙設定
	 */
	public void show(final PrintDialogParameter param) {
		if (!showing.compareAndSet(false, true)) {
			fireError(ERROR_SHOWING);
			return;
		}
		new Thread("PrintDialog") {
			public void run() {
				try {
					PrintRequestAttributeSet attrs = createAttributes(param);
					PrintService[] services = PrintServiceLookup.lookupPrintServices(FLAVOR, null);
					if (services.length == 0) {
						fireError(ERROR_NO_PRINTER);
						return;
					}
					PrintService def = PrintServiceLookup.lookupDefaultPrintService();
					if (!Arrays.asList(services).contains(def)) {
						def = services[0];
					}
					PrintService service = ServiceUI.printDialog(null, 50, 50, services, def, FLAVOR, attrs);
					if (service == null) {
						fireClose(1);
						return;
					}
					// ダイアログは選んだ用紙に余白を付け直すので、フチなしならその用紙の全面を印刷範囲に戻す
					Media media = (Media) attrs.get(Media.class);
					MediaSize size = media instanceof MediaSizeName ? MediaSize.getMediaSizeForName((MediaSizeName) media) : null;
					if (param.borderless && size != null) {
						attrs.add(new MediaPrintableArea(0, 0, size.getX(MediaSize.MM), size.getY(MediaSize.MM), MediaPrintableArea.MM));
					}
					print(service, attrs, param);
					fireClose(0);
				} catch (PrintException | RuntimeException e) {
					e.printStackTrace();
					fireError(ERROR_PRINT);
				} finally {
					showing.set(false);
				}
			}
		}.start();
	}

	/**
	 * 用紙の大きさ、向き、フチなしの印刷範囲
	 */
	static PrintRequestAttributeSet createAttributes(PrintDialogParameter param) {
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		// MediaSize は短辺を幅に持つ
		int w = Math.min(param.paperWidth, param.paperHeight);
		int h = Math.max(param.paperWidth, param.paperHeight);
		attrs.add(MediaSize.findMedia(w, h, MediaSize.MM));
		attrs.add(param.orientation == 2 ? OrientationRequested.LANDSCAPE : OrientationRequested.PORTRAIT);
		if (param.borderless) {
			attrs.add(new MediaPrintableArea(0, 0, w, h, MediaPrintableArea.MM));
		}
		return attrs;
	}

	/**
	 * 画像をページ順に印刷する（ダイアログなし）
	 * @param service 印刷先
	 * @param attrs 印刷設定
	 * @param param 印刷画像と用紙設定
	 */
	static void print(PrintService service, PrintRequestAttributeSet attrs, PrintDialogParameter param) throws PrintException {
		service.createPrintJob().print(new SimpleDoc(new ImagePrintable(param), FLAVOR, null), attrs);
	}

	private void fireClose(final int code) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ClosePrintDialogListener l : closeListeners) {
					l.closeDialog(new PrintDialogResult(code));
				}
			}
		});
	}

	private void fireError(final int code) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (ErrorPrintDialogListener l : errorListeners) {
					l.onError(code);
				}
			}
		});
	}

	/**
	 * 1ページ1画像の Printable。画像はページごとに読み込む
	 */
	private static class ImagePrintable implements Printable {
		private final PrintDialogParameter param;
		private int loaded = -1;
		private BufferedImage image;
		/** 画像1ピクセルの大きさ（1/72インチ単位） */
		private double pixelX, pixelY;

		ImagePrintable(PrintDialogParameter param) {
			this.param = param;
		}

		@Override
		public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
			if (pageIndex >= param.images.length) {
				return NO_SUCH_PAGE;
			}
			if (loaded != pageIndex) {
				try {
					load(pageIndex);
				} catch (IOException e) {
					throw new PrinterIOException(e);
				}
			}
			Graphics2D g2 = (Graphics2D) g;
			if (param.fit) {
				// 印刷範囲に収まるよう縦横比を保って拡大縮小
				double s = Math.min(pf.getImageableWidth() / image.getWidth(), pf.getImageableHeight() / image.getHeight());
				g2.translate(pf.getImageableX(), pf.getImageableY());
				g2.scale(s, s);
			} else {
				// 用紙の左上から実寸で
				g2.scale(pixelX, pixelY);
			}
			g2.drawImage(image, 0, 0, null);
			return PAGE_EXISTS;
		}

		/**
		 * 画像とその解像度を読む（解像度の記録がなければ1ピクセル＝1/72インチ）
		 */
		private void load(int pageIndex) throws IOException {
			image = null;
			try (ImageInputStream in = ImageIO.createImageInputStream(param.images[pageIndex])) {
				ImageReader reader = ImageIO.getImageReaders(in).next();
				try {
					reader.setInput(in);
					image = reader.read(0);
					IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(0).getAsTree("javax_imageio_1.0");
					pixelX = pixelSize(root, "HorizontalPixelSize");
					pixelY = pixelSize(root, "VerticalPixelSize");
				} finally {
					reader.dispose();
				}
			}
			loaded = pageIndex;
		}

		/** mm/ピクセル を 1/72インチ/ピクセル に */
		private static double pixelSize(IIOMetadataNode root, String name) {
			IIOMetadataNode node = (IIOMetadataNode) root.getElementsByTagName(name).item(0);
			return node == null ? 1 : Float.parseFloat(node.getAttribute("value")) * 72 / 25.4;
		}
	}
}
