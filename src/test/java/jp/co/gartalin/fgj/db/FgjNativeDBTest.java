/*
 * Checks that a native address book keeps its data through a save and a reopen. Two records are
 * built with every saved field set, added to a new book and saved. A second FgjNativeDB then opens
 * the file, and each record is compared with its original as a flat list of values. record and
 * fields must cover the same items: a field set in one but not read in the other goes unchecked.
 */
package jp.co.gartalin.fgj.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.gartalin.fgj.db.dataset.FgjFamilyGroup;
import jp.co.gartalin.fgj.db.dataset.FgjOfficeGroup;
import jp.co.gartalin.fgj.db.dataset.FgjPersonalData;
import jp.co.gartalin.fgj.db.dataset.FgjRecordAttributes;
import jp.co.gartalin.fgj.db.record.FgjNativeRecord;

class FgjNativeDBTest {

	/** 家族 0x1000 / 会社 0x2000 の連絡先(電話・FAX・携帯・メール・URI と各 Chk) */
	private static final int[] CONTACTS = { 0x1, 0x4, 0x8, 0x10, 0x20, 0x41, 0x44, 0x48, 0x50, 0x60 };

	/**
	 * JUnit gives each test a new directory and removes it afterwards, so the saved file does not
	 * outlive the test.
	 */
	@TempDir
	Path dir;

	/** 保存した住所録(.fja)を開き直すと、全レコードの全項目(日時を含む)が元のままである */
	@Test
	void savedAddressBookOpensWithEveryRecordAndField() {
		// The file name mixes Japanese, a space and several dots, so create, save and open all
		// handle such a path.
		String path = dir.resolve("住所録 テスト.0001.FGMA0001.fja").toString();
		FgjNativeDB db = new FgjNativeDB();
		// Each step asserts its boolean result, so a failed create or save stops the test before
		// the comparison.
		assertTrue(db.create(path, 2));
		// The name and address hold &, <, >, quotes and %, which must come back unchanged from the
		// stored file.
		db.addRecord(record("山田 & <太郎>", "やまだ たろう", 1, "東京都千代田区丸の内1-1 \"A\"棟 100%"));
		db.addRecord(record("佐藤花子", "さとう はなこ", 2, "大阪府大阪市北区梅田2-2-2+3"));
		assertTrue(db.save());

		FgjNativeDB reopened = new FgjNativeDB();
		assertTrue(reopened.open(path));
		// The count is checked first, so a lost or extra record fails here rather than as an index
		// error in the loop.
		assertEquals(2, reopened.getRecourdCount());
		for (int i = 0; i < 2; i++) {
			// Records are matched by position, so the reopened book must keep the order in which
			// they were added.
			assertEquals(fields(db.getAllRecords().get(i)), fields(reopened.getAllRecords().get(i)));
		}
	}

	/**
	 * Fills every saved field, with n making the two records differ; for n = 1 the family zip code
	 * is "100-0001" and the office zip code "530-0001".
	 */
	private static FgjNativeRecord record(String name, String reading, int n, String address) {
		FgjNativeRecord r = new FgjNativeRecord();
		r.getPersonalData().setFullName(name);
		r.getPersonalData().setFullNameReading(reading);
		r.getPersonalData().setTerm("様");
		r.getPersonalData().setMaidenName("旧姓" + n);
		FgjRecordAttributes a = r.getRecordAttributes();
		// The four dates differ in year and milliseconds, so a swap between them or a loss of
		// milliseconds changes the compared values.
		a.setCreateDate(date(2020, n, 123));
		a.setLastUpdateDate(date(2021, n, 456));
		a.setLastAccessDate(date(2022, n, 789));
		a.setLastSyncDate(date(2023, n, 1));
		a.setSenderType(n);
		a.setPrintType(n);
		FgjFamilyGroup family = new FgjFamilyGroup();
		family.setZipCode("100-000" + n);
		family.setPrefecture("東京都");
		family.setAddressOther(address);
		for (int m = 0; m < 2; m++) {
			FgjPersonalData member = new FgjPersonalData();
			member.setFullName("家族" + n + m);
			member.setFullNameReading("かぞく" + m);
			member.setTerm("さま");
			member.setMaidenName("");
			// Only the first member prints, so both values of the flag are stored and read back.
			member.setPrinting(m == 0);
			family.addMember(member);
		}
		r.setGroupData("family", family);
		FgjOfficeGroup office = new FgjOfficeGroup();
		office.setZipCode("530-000" + n);
		office.setPrefecture("大阪府");
		office.setAddressOther("梅田ビル " + n + "F");
		// Quotes, an ampersand and, in the title below, a line break test that these characters
		// survive the saved file.
		office.setCompanyName("株式会社 \"テスト\" & 商会");
		office.setCompanyNameReading("てすと");
		office.setSection1("営業部");
		office.setSection1Chk("1");
		office.setSection2("第2課");
		office.setSection2Chk("0");
		office.setTitle("部長\n兼 課長");
		office.setTitleChk("1");
		r.setGroupData("office", office);
		// Every slot gets its own value; for n = 1 family code 0x1041 gets "f1-65", because c is
		// printed in decimal. A value in the wrong slot is therefore caught.
		for (int c : CONTACTS) {
			r.setContactData(0x1000 | c, "f" + n + "-" + c);
			r.setContactData(0x2000 | c, "o" + n + "-" + c);
		}
		return r;
	}

	/**
	 * GregorianCalendar months start at 0, so n = 1 gives February 11 at 09:30:15. The millisecond
	 * set afterwards makes the round trip check sub-second precision.
	 */
	private static GregorianCalendar date(int year, int n, int millis) {
		GregorianCalendar c = new GregorianCalendar(year, n, 10 + n, 9, 30, 15);
		c.set(GregorianCalendar.MILLISECOND, millis);
		return c;
	}

	/** ファイルに保存される項目の一覧 */
	private static List<Object> fields(FgjNativeRecord r) {
		// Dates enter the list as epoch milliseconds, so only the instant has to match, not the
		// other calendar settings.
		FgjPersonalData p = r.getPersonalData();
		FgjRecordAttributes a = r.getRecordAttributes();
		// The casts expect the "family" and "office" groups to come back as these types; any other
		// type fails with ClassCastException.
		FgjFamilyGroup f = (FgjFamilyGroup) r.getGroupData("family");
		FgjOfficeGroup o = (FgjOfficeGroup) r.getGroupData("office");
		List<Object> list = new ArrayList<Object>(Arrays.asList(r.getRecordID(),
				p.getFullName(), p.getFullNameReading(), p.getTerm(), p.getMaidenName(),
				a.getCreateDate().getTimeInMillis(), a.getLastUpdateDate().getTimeInMillis(),
				a.getLastAccessDate().getTimeInMillis(), a.getLastSyncDate().getTimeInMillis(),
				a.getSenderType(), a.getPrintType(),
				f.getZipCode(), f.getPrefecture(), f.getAddressOther(),
				o.getZipCode(), o.getPrefecture(), o.getAddressOther(), o.getCompanyName(),
				o.getCompanyNameReading(), o.getSection1(), o.getSection1Chk(), o.getSection2(),
				o.getSection2Chk(), o.getTitle(), o.getTitleChk()));
		// Members are added in list order, so members that are reordered or missing after
		// reopening give a different list.
		for (FgjPersonalData m : f.getAllMembers()) {
			list.addAll(Arrays.asList(m.getFullName(), m.getFullNameReading(), m.getTerm(),
					m.getMaidenName(), m.isPrinting()));
		}
		for (int c : CONTACTS) {
			list.add(r.getContactData(0x1000 | c));
			list.add(r.getContactData(0x2000 | c));
		}
		return list;
	}
}
