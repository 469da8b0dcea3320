/*
 * Static helpers for the record date values used in cloud sync. The DB is fetched through the
 * mediator with an FgjGetDB command, and every record is scanned to find the earliest creation
 * date or the latest update date. A third helper parses dates in the same 14-digit yyyyMMddHHmmss
 * form that the converter writes.
 */
package jp.co.gartalin.fgj.webapi.convert;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import jp.co.gartalin.fgj.db.FgjDBMediator;
import jp.co.gartalin.fgj.db.IFgjDB;
import jp.co.gartalin.fgj.db.command.FgjGetDB;
import jp.co.gartalin.fgj.db.command.result.IFgjDBCommandResult;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.FgLogger;
import jp.co.gartalin.fgj.util.FgSystemConstant;

import org.apache.commons.lang3.time.FastDateFormat;

public class RecordEditUtil {


	/** 最大保存可能レコード数 */
	public static int MAX_SAVE_ADDRESSBOOK_SIZE = FgSystemConstant.MAX_SAVE_CLOUD_ADDRESS_COUNT;

	/** DateFormat パターン */
	public static final String DATA_PATTERN = "yyyyMMddHHmmss";


	/**
	 * 最初に登録されたfgjDBMediatorから日付が一番以前の日付を取得する。＜br＞
	 * @param fgjDBMediator
	 * @return GregorianCalendar 日付が最小のGregorianCalendar
	 */
	public static GregorianCalendar getFirstCreateDate(FgjDBMediator fgjDBMediator) {
		IFgjDBCommandResult commandResult = fgjDBMediator.doCommandOnDB(new FgjGetDB());
		// The command result is cast to IFgjDB, so FgjGetDB must produce a DB object.
		IFgjDB db = (IFgjDB) commandResult.getResult();

		IFgjRecord record;
		GregorianCalendar createDate;
		// 比較用日時へ基準日よりも未来の日時を設定
		GregorianCalendar createFirstDate = new GregorianCalendar();
		int diff = 0;
		// Records are visited by index from 0 to getRecordCount() - 1. With no records, the
		// starting value (the time of the call) is returned.
		for (int count = 0; count < db.getRecordCount(); count++) {
			record = db.getRecord(count);
			createDate = (GregorianCalendar) record.getField(FgjFieldCode.DATE_CREATE.getFieldCode());
			diff = createDate.getTime().compareTo(createFirstDate.getTime());
			// Only a strictly earlier date replaces the current one, so on a tie the lower-index
			// record wins. The record's own calendar object is kept and returned, not a new one.
			if (diff < 0) {
				createFirstDate = createDate;
			}
		}
		return createFirstDate;
	}


	/**
	 * 最後に登録されたfgjDBMediatorから日付が一番以降の日付を取得する。＜br＞
	 *
	 * @return GregorianCalendar 日付が最大のGregorianCalendar
	 */
	public static GregorianCalendar getLastUpdateDate(FgjDBMediator fgjDBMediator) {
		IFgjDBCommandResult commandResult = fgjDBMediator.doCommandOnDB(new FgjGetDB());
		IFgjDB db = (IFgjDB) commandResult.getResult();
		IFgjRecord record;
		GregorianCalendar recordLastUpdate;

		// 比較用日時へ基準日よりも過去の日時を設定
		GregorianCalendar lastUpdateDate = new GregorianCalendar();
		// Calendar months start at 0, so this sets February of year 1. Its milliseconds keep the
		// value from creation. With no records, this baseline is what the method returns.
		lastUpdateDate.set(1, 1, 1, 0, 0, 0);
		int diff = 0;

		for (int count = 0; count < db.getRecordCount(); count++) {
			record = db.getRecord(count);
			recordLastUpdate = (GregorianCalendar) record.getField(FgjFieldCode.DATE_LASTUPDATE.getFieldCode());

			diff = recordLastUpdate.getTime().compareTo(lastUpdateDate.getTime());
			// Only a strictly later date replaces the current one, so on a tie the
			// earliest-indexed record wins, and its calendar object itself is returned.
			if (diff > 0) {
				lastUpdateDate = recordLastUpdate;
				FgLogger.v("lastUpdateDate : " + lastUpdateDate.getTime());
			}
		}
		return lastUpdateDate;
	}

	/**
	 * DATA_PATTERN 形式の文字列から日付を生成する。＜br＞
	 * 解析できない場合は null を返す。
	 *
	 * @param formatString
	 * @return date 処理日付
	 */
	public static Date generateDate(String formatString) {
		Date date = null;
		try {
			// The input must match yyyyMMddHHmmss. On ParseException the stack trace is printed
			// and null is returned.
			date = FastDateFormat.getInstance(DATA_PATTERN).parse(formatString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

}
