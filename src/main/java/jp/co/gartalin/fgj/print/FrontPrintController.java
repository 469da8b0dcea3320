/*
 * Prints the address side for a list of records. It first checks for the trial product and an
 * empty list, then clears the print temp folder. A worker thread then loads each record into the
 * command's canvas, switches the sender and renders one PNG per record through PrinterUtil.
 * Meanwhile PrintProgressSpinnerDialog shows progress and holds the cancel flag. After
 * dialog.start() the calling thread opens the printer dialog with the collected files, or shows
 * the common error.
 */
package jp.co.gartalin.fgj.print;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import jp.co.gartalin.fgj.FgCanvas;
import jp.co.gartalin.fgj.FgMain;
import jp.co.gartalin.fgj.common.DisplayStringProperties;
import jp.co.gartalin.fgj.db.FgjDBMediator;
import jp.co.gartalin.fgj.db.IFgjDBObserver;
import jp.co.gartalin.fgj.db.command.FgjChangeRecordPos;
import jp.co.gartalin.fgj.db.command.FgjPrintDB;
import jp.co.gartalin.fgj.db.command.FgjSenderChange;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.layout.RightSideAddressDataFactory;
import jp.co.gartalin.fgj.util.CheckProduct;
import jp.co.gartalin.fgj.util.FgOptionPane;

public class FrontPrintController {

	private FgMain fgMain;
	private FgCanvas fgCanvas;
	private FgjPrintDB command;
	private List<IFgjRecord> records;

	private IFgjDBObserver dbObserver = null;

	// 印刷途中表示画面
	private PrintProgressSpinnerDialog dialog;

	/**
	 * constructor
	 * @param fgMain
	 * @param fgCanvas
	 * @param observer
	 * @param items
	 * @param command
	 */
	public FrontPrintController(FgMain fgMain, FgCanvas fgCanvas, IFgjDBObserver observer, List<IFgjRecord> items, FgjPrintDB command) {
		this.fgMain = fgMain;
		this.fgCanvas = fgCanvas;
		this.dbObserver = observer;
		this.records = items;
		this.command = command;
	}

	/**
	 * method at print start
	 * @param fgjDBMediator
	 * @param currentPos
	 */
	public void printStart(final FgjDBMediator fgjDBMediator, final int currentPos) {

		// 体験版のときは印刷をさせない。
		if(CheckProduct.getInstance().isTrial()) {
			FgOptionPane.showErrorDialog(fgMain, "体験版のため、印刷できません。", "筆ぐるめ");
			return;
		}

		// 宛名が空だったら警告を投げて終了
		if(records.size() < 1) {
			FgOptionPane.showErrorDialog(fgMain, DisplayStringProperties.getDispString("app.print.err.empty_items"), "筆ぐるめ");
			return;
		}

		// 一時フォルダ内の印刷時に生成された画像を削除する
		PrinterUtil.deletePrintDir();

		// 印刷画像一覧
		final List<File> generateImages = new ArrayList<File>();

		// 印刷対象キャンバス
		final FgCanvas canvas = this.command.getCanvas();

		// 進捗スピナー表示用ダイアログ
		this.dialog = new PrintProgressSpinnerDialog(this.fgMain, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// キャンセルボタン押下時の処理
				dialog.isCancel = true;

				// The button handler only sets the flag. A separate thread queues hiding the
				// button and the new message on the event thread, and the worker sees the flag
				// only after finishing its current record.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dialog.cancelBtnVisible(false);
								dialog.updateProgressMessage(
										"キャンセルしています..."
										);
							}
						});
					}
				});
				thread.start();
			}
		});

		// 印刷処理スレッド
		Thread t = new Thread() {
			public void run() {

				// キャンバスを隠す
				canvas.setVisible(false);
				try {
				for (int idx = 0; idx < records.size(); idx++) {
					dialog.updateProgressMessage(
							"印刷用画像作成中..."
							, String.format("%s / %s ", idx + 1, records.size())
							);
					// 印刷アイテムを1つ取得
					IFgjRecord record = records.get(idx);

					Map data = record.toMap();

					// 表示を切り替え
					RightSideAddressDataFactory rsdfac = new RightSideAddressDataFactory();

					// PRINTTYPE is read through toString and parsed, so an Integer 2 and a String
					// "2" both give 2. A missing or non-numeric value throws, and the catch below
					// turns that into the common error.
					int addressType = new Integer(data.get(FgjFieldCode.PRINTTYPE.toString()).toString()).intValue();

					rsdfac.setTabSelect(addressType);
					rsdfac.setRightSideData(data);
					// createData runs after setTabSelect and setRightSideData so it builds from
					// both. The sender switch that follows passes sendertype minus one, so a
					// stored 1 becomes 0.
					rsdfac.createData();

					// 選択した差出人に切り替える
					dbObserver.doCommandOnDB(
							new FgjSenderChange(((Integer) record.getField("sendertype")).intValue() - 1)
							);

					// 図形に適用
					rsdfac.sendDataToFigure(canvas);

					// 更新
					canvas.repaint();

					// 全体の位置補正
					Point2D.Double netAlign = command.getNetAligen();

					// フォントズレ補正（宛先住所）
					Point2D.Double distAlign = command.getDistAligen();

					// フォントズレ補正（差出人住所）
					Point2D.Double srcAlign = command.getSrcAligen();

					// 画像作成
					final File imageFie = PrinterUtil.createPostCardImage(canvas, idx, true, netAlign, distAlign, srcAlign, dialog.isCancel);
					// 出力ファイルを一覧に追加
					if (imageFie != null) {
						// Null means a checked I/O or parsing error for this record; it is skipped
						// and later records still render.
						generateImages.add(imageFie);
					}

					// キャンセルならループ抜け
					if(dialog.isCancel) {
						// The flag is checked only after the image call, so the record in progress
						// is completed first. Its file is not written if the flag was already set
						// when saving began.
						break;
					}
				}
				} catch (RuntimeException e) {
					// 画像作成中の例外は印刷エラーとして扱う（スピナーは finally で閉じる）
					e.printStackTrace();
					// An empty list makes the caller show the common error instead of printing a
					// partial batch.
					generateImages.clear();
				} finally {
				// Runs after success, cancel or failure, so the database returns to the record
				// that was current before printing and the canvas becomes visible again.
				fgjDBMediator.doCommandOnDB(new FgjChangeRecordPos(currentPos));

				// キャンバスを再表示
				canvas.setVisible(true);

				dialog.stop();
				}
			}
		};
		t.start();
		// The checks below read what the worker collected, so they rely on this call returning
		// only after stop() in the worker's finally block has hidden the dialog.
		dialog.start();

		if(!dialog.isCancel) {
			if(!generateImages.isEmpty()) {
				// 印刷対象が1件以上あるなら印刷ダイアログ表示
				PrinterUtil.showPrinterDialog(fgMain, fgCanvas, generateImages);
			}else {
				// Every record failed to produce an image, or building one threw.
				FgOptionPane.showErrorDialog(fgMain, DisplayStringProperties.getDispString("app.print.err.common"), "筆ぐるめ");
			}
		}
	}

}
