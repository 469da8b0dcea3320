/*
 * Exports an open address book in every offered format through the program's own dialogs and
 * imports each file back as a new book. The records are compared by the columns the exports write.
 * Books are first written directly with FgjDBNativeAdapter and then opened in the UI. Export goes
 * through the save popup; import goes through the open popup and the import dialog's column
 * mapping. Further tests cover a record with fewer family members, an unquoted TSV file and the
 * clone of an address element read from XML. The open book is closed after every test.
 */
package jp.co.gartalin.fgj.db;

import static jp.co.gartalin.fgj.choosers.AddressSide.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.co.gartalin.fgj.choosers.AddressBookChooser;
import jp.co.gartalin.fgj.choosers.parts.address.FgjImportDialog;
import jp.co.gartalin.fgj.db.record.FgjFieldCode;
import jp.co.gartalin.fgj.db.xml.FgjAddress;
import jp.co.gartalin.fgj.db.record.FgjRecord;
import jp.co.gartalin.fgj.db.record.IFgjRecord;
import jp.co.gartalin.fgj.util.ImportData;

/** J16: the open book exported in every format offered, and each file imported as a new book. */
class ImportExportTest {

    /** Export filter, import filter, extension. */
    private static final String[][] FORMATS = {
        { "CSVファイル SJIS", "CSVファイル SJIS", "csv" },
        { "CSVファイル MS932", "CSVファイル MS932", "csv" },
        { "CSVファイル UTF-8", "CSVファイル UTF-8", "csv" },
        { "CSVファイル UTF-16(BOM", "CSVファイル UTF-16(BOM", "csv" },
        { "CSVファイル UTF-16LE", "CSVファイル UTF-16LE", "csv" },
        { "CSVファイル UTF-16BE", "CSVファイル UTF-16BE", "csv" },
        { "TSVファイル SJIS", "TSVファイル SJIS", "tsv" },
        { "TSVファイル MS932", "TSVファイル MS932", "tsv" },
        { "TSVファイル UTF-8", "TSVファイル UTF-8", "tsv" },
        { "TSVファイル UTF-16(BOM", "TSVファイル UTF-16(BOM", "tsv" },
        { "TSVファイル UTF-16(LE)", "TSVファイル UTF-16LE", "tsv" },
        { "TSVファイル UTF-16(BE)", "TSVファイル UTF-16BE", "tsv" },
        { "Jアドレス", "Jアドレス", "jad" },
        { "ContactXML", "ContactXML", "xml" },
    };

    @TempDir
    File dir;

    /**
     * Runs even after a failed assertion, so the next test never starts with a book left open.
     */
    @AfterEach
    void close() throws Exception {
        closeBook();
    }

    /** J16: export in each format through the save popup, import each through the open popup and the column mapping; "&" in a text comes back too. */
    @Test
    void everyExportImportsBackAsANewBook() throws Exception {
        String book = book("書き出し");
        IFgjRecord yamada = rich("山田 太郎", "やまだ たろう", 1);
        // The ampersand in the company name must come back from every format, the XML ones
        // included.
        yamada.setField(FgjFieldCode.OFFICE_COMPANYNAME.toString(), "A&B商事");
        fill(book, yamada, rich("佐藤 花子", "さとう はなこ", 2));
        open(book);
        // The expected rows are read from the book as the program opened it, so both sides of the
        // comparison pass through rows().
        List<List<String>> expected = rows(db());
        AddressBookChooser abc = chooser(AddressBookChooser.class);
        for (String[] f : FORMATS) {
            // \W matches every character outside ASCII letters, digits and underscore, so "CSVファイル
            // UTF-16(BOM" becomes "CSVUTF16BOM.csv". The import loop rebuilds the same name from
            // the same row.
            File file = new File(dir, f[1].replaceAll("\\W", "") + "." + f[2]);
            exportAs(file, f[0]);
            // All exports run first, while the source book is open; the import loop closes it
            // before each import.
            assertTrue(file.length() > 0, f[0]);
        }
        for (String[] f : FORMATS) {
            File file = new File(dir, f[1].replaceAll("\\W", "") + "." + f[2]);
            // Each import leaves its new book open, so the book is closed before the next one.
            closeBook();
            // CSV and TSV files have a header row and need a mapping. Jアドレス and ContactXML files
            // are imported with no mapping pairs.
            boolean byHand = !f[2].equals("jad") && !f[2].equals("xml");
            // The CSV and TSV mapping sends column i to field i for every field code, which relies
            // on the exports writing their columns in ImportData.getFieldCodes() order. The new
            // book is named "取込" plus the extension, which the check below finds in the opened
            // image name.
            importAs(file, f[1], "取込" + f[2], byHand, byHand ? IntStream.range(0, ImportData.getFieldCodes().length)
                    .mapToObj(i -> new int[] { i, i }).toArray(int[][]::new) : new int[0][]);
            assertEquals(expected, rows(db()), f[1]);
            // The chooser taken before the loop is queried after every import, so it must stay the
            // same instance while books are closed and opened.
            assertTrue(abc.getOpenedLstImageName().startsWith("取込" + f[2]));
        }
    }

    /** A record with fewer than four family members and no FAX (as from the cloud) exports in each format; missing members and fields are empty. */
    @Test
    void recordsWithFewerFamilyMembersExport() throws Exception {
        String book = book("連名二人");
        IFgjRecord r = rich("中島 六郎", "なかじま", 3);
        // Removes the members at index 2 and 3 from the record's own list, leaving the two that
        // rich filled.
        members(r).subList(2, 4).clear();
        r.setField(FgjFieldCode.FAMILY_FAX.toString(), null);
        fill(book, r);
        open(book);

        File csv = new File(dir, "two.csv");
        exportAs(csv, "CSVファイル UTF-8");
        // Exactly a header and one record line are expected, so no field may put a line break into
        // the exported text.
        List<String> lines = Files.readAllLines(csv.toPath());
        assertEquals(2, lines.size());
        String[] header = lines.get(0).split(",");
        // Splitting on "," works only because every data field is quoted; the header is split on
        // plain commas.
        String[] data = lines.get(1).split("\",\"");
        assertEquals(ImportData.getFieldCodes().length, header.length);
        assertEquals(header.length, data.length, "one column per field");
        // This fragment pins the columns around the family members: the values rich set, blanks
        // where members were removed, then the company name. A missing or extra column moves the
        // company name and breaks the match.
        assertTrue(lines.get(1).contains("\"家族 3\",\"かぞく\",\"ちゃん\",\"次男 3\",\"\",\"様\",\"\",\"\",\"\",\"\",\"\",\"\",\"株式会社見本3\""), lines.get(1));

        File jad = new File(dir, "two.jad");
        exportAs(jad, "Jアドレス");
        // The Jアドレス file is read as Shift_JIS. The line at index 1 is split as a plain comma list
        // and the line at index 3 as quoted fields, and their column counts must agree.
        List<String> rows = Files.readAllLines(jad.toPath(), Charset.forName("SJIS"));
        assertEquals(rows.get(1).split(",").length, rows.get(3).split("\",\"").length);

        File xml = new File(dir, "two.xml");
        exportAs(xml, "ContactXML");
        String text = Files.readString(xml.toPath());
        // Splitting gives one more piece than there are occurrences, hence the -1. Four
        // NamesOfFamily items are expected although only two members remain.
        assertEquals(4, text.split("name=\"NamesOfFamily\"").length - 1);
        assertTrue(text.contains(">次男 3</ExtensionItem>"));
    }

    /** A TSV file of one's own (unquoted fields) splits at the tabs only; a comma stays in its field. */
    @Test
    void unquotedTsvSplitsAtTabs() throws Exception {
        main();
        File tsv = new File(dir, "own.tsv");
        // Fields are separated by tabs and not quoted. The first address holds a comma, which must
        // not split the field.
        Files.writeString(tsv.toPath(), "木村 五郎\tきむら\t横浜市西区みなとみらい1-1, 3F\r\n小川 七子\tおがわ\t福岡市中央区天神2\r\n");
        // header is false, so the first line is a record. Source columns 0, 1 and 2 go to fields
        // 0, 1 and 6, which the assertions read back as full name, reading and family address.
        importAs(tsv, "TSVファイル UTF-8", "取込tsv", false, new int[][] { { 0, 0 }, { 1, 1 }, { 2, 6 } });
        assertEquals(2, db().getRecordCount());
        // The new book holds 小川 at index 0 and 木村 at index 1, the reverse of the file, so the
        // assertions follow the book's order.
        assertEquals("小川 七子", db().getRecord(0).getField(FgjFieldCode.FULLNAME.toString()));
        IFgjRecord kimura = db().getRecord(1);
        assertEquals("木村 五郎", kimura.getField(FgjFieldCode.FULLNAME.toString()));
        assertEquals("きむら", kimura.getField(FgjFieldCode.FULLNAMEREADING.toString()));
        assertEquals("横浜市西区みなとみらい1-1, 3F", kimura.getField(FgjFieldCode.FAMILY_ADDRESS.toString()));
    }

    /** A copy (clone) of an address element read from a file keeps every attribute it was read with. */
    @Test
    void addressElementCopyKeepsEveryAttribute() throws Exception {
        // Every attribute has a value and addressOther holds percent-encoded text, so a clone that
        // drops or re-encodes any attribute gives a different document.
        String xml = "<Address type=\"family\" zipcode=\"1000001\" prefecture=\"東京都\" address1=\"千代田区\" address2=\"1-1\""
                + " addressOther=\"%E5%8D%83\" tel=\"03\" telChk=\"1\" fax=\"04\" faxChk=\"0\" mobile=\"090\" mobileChk=\"1\""
                + " mail=\"a@example.jp\" mailChk=\"1\" uri=\"http://example.jp/\" uriChk=\"0\" printable=\"true\"><Family/></Address>";
        FgjAddress read = new FgjAddress(new StringReader(xml));
        // The text documents of the element and of its clone are compared, so any attribute the
        // clone loses or changes shows up as a text difference.
        assertEquals(read.makeTextDocument(), ((FgjAddress) read.clone()).makeTextDocument());
    }

    static IFgjDB db() throws Exception {
        // Returns the database behind the running program's mediator, so it reflects whatever book
        // the UI opened last.
        return main().getDbMediator().getDatabaseAdapter();
    }

    /** Save popup, other format: the export dialog with the filter and file chosen. */
    static void exportAs(File file, String filter) throws Exception {
        // The toolbar shows the address book chooser, its save button opens the popup, and the
        // other-format entry leads to the file dialog. The value pick returns is handed to done at
        // the end.
        toolbar("LoadAddressBookChooser");
        pressAndWait(chooser(AddressBookChooser.class).getBtnSave());
        var t = pick("別形式保存");
        chooseFile(file, filter);
        done(t);
    }

    /** Open popup, other format: the file dialog, then the import dialog's name, header box, mapping {source row, field} and execute. */
    static void importAs(File file, String filter, String name, boolean header, int[][] map) throws Exception {
        toolbar("LoadAddressBookChooser");
        pressAndWait(chooser(AddressBookChooser.class).getBtnOpen());
        var t = pick("別形式のファイルを開く");
        chooseFile(file, filter);
        JDialog d = dialog();
        // The dialog after the file chooser must be FgjImportDialog; any other dialog fails the
        // test.
        assertTrue(d instanceof FgjImportDialog);
        List<JTable> tables = all(d, JTable.class);
        // The source table is the one whose model has two columns, and the other table is the
        // field list. Each map pair selects a row in both and presses the arrow to link them.
        JTable left = tables.stream().filter(x -> x.getModel().getColumnCount() == 2).findFirst().orElseThrow();
        JTable right = tables.stream().filter(x -> x != left).findFirst().orElseThrow();
        var arrow = button(d, "\u2192");
        // Text, check box, selections and clicks are all changed in one task on the event thread.
        edt(() -> {
            // The last text field in the dialog is taken as the book name, and the first check box
            // as the header option.
            all(d, JTextField.class).get(all(d, JTextField.class).size() - 1).setText(name);
            if (header) {
                all(d, JCheckBox.class).get(0).setSelected(true);
            }
            for (int[] m : map) {
                left.setRowSelectionInterval(m[0], m[0]);
                right.setRowSelectionInterval(m[1], m[1]);
                arrow.doClick(0);
            }
            return null;
        });
        press(button(d, "変換実行"));
        // After execution, answer(0) takes the first option of the question that follows.
        answer(0);
        done(t);
    }

    /** Writes records into a book of one's own. */
    static void fill(String book, IFgjRecord... records) {
        // Writes without the UI into the book's .fja file under GROUP. open is asserted to
        // succeed, so that file must be openable before fill runs.
        FgjDBNativeAdapter db = new FgjDBNativeAdapter();
        assertTrue(db.open(new File(GROUP, book + ".fja").getPath()));
        for (IFgjRecord r : records) {
            db.addRecord(r);
        }
        assertTrue(db.save());
    }

    /**
     * Field names are FgjFieldCode constant names looked up by reflection, so a renamed constant
     * throws NoSuchFieldException here. Both addresses contain a comma to test quoting in CSV.
     */
    static IFgjRecord rich(String name, String reading, int n) throws Exception {
        IFgjRecord r = FgjRecord.getNewRecord(true);
        String[][] fields = {
            { "FULLNAME", name }, { "FULLNAMEREADING", reading }, { "MAIDENNAME", "旧姓" + n }, { "TERM", "様" },
            { "FAMILY_ZIPCODE", "100000" + n }, { "FAMILY_PREFECTURE", "東京都" }, { "FAMILY_ADDRESS", "千代田区1-" + n + ", 2階" },
            { "FAMILY_TEL", "03-1111-000" + n }, { "FAMILY_FAX", "03-2222-000" + n }, { "FAMILY_MOBILE", "090-0000-000" + n },
            { "FAMILY_MAIL", "home" + n + "@example.jp" }, { "FAMILY_URI", "http://home" + n + ".example.jp/" },
            { "OFFICE_COMPANYNAME", "株式会社見本" + n }, { "OFFICE_COMPANYNAMEREADING", "みほん" },
            { "OFFICE_SECTION1", "営業部" }, { "OFFICE_SECTION2", "第" + n + "課" }, { "OFFICE_TITLE", "課長" },
            { "OFFICE_ZIPCODE", "530000" + n }, { "OFFICE_PREFECTURE", "大阪府" }, { "OFFICE_ADDRESS", "大阪市北区梅田" + n },
            { "OFFICE_TEL", "06-1111-000" + n }, { "OFFICE_FAX", "06-2222-000" + n }, { "OFFICE_MOBILE", "080-0000-000" + n },
            { "OFFICE_MAIL", "work" + n + "@example.jp" }, { "OFFICE_URI", "http://work" + n + ".example.jp/" },
        };
        for (String[] f : fields) {
            r.setField(FgjFieldCode.class.getField(f[0]).get(null).toString(), f[1]);
        }
        // The member maps are changed in place inside the record's list. Member 0 gets a name,
        // reading and term; member 1 gets only a name.
        List<Map<String, Object>> members = members(r);
        members.get(0).put(FgjFieldCode.FULLNAME.toString(), "家族 " + n);
        members.get(0).put(FgjFieldCode.FULLNAMEREADING.toString(), "かぞく");
        members.get(0).put(FgjFieldCode.TERM.toString(), "ちゃん");
        members.get(1).put(FgjFieldCode.FULLNAME.toString(), "次男 " + n);
        return r;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> members(IFgjRecord r) {
        return (List<Map<String, Object>>) r.getField(FgjFieldCode.FAMILY_MEMBERS.toString());
    }

    /** The 37 columns the exports write, per record: fields, then four family members. */
    static List<List<String>> rows(IFgjDB db) {
        // Each row holds every non-family field code in ImportData order through String.valueOf,
        // so a null becomes "null". Then comes one "name/reading/term" string for each of the
        // first four members; a record with fewer than four members throws
        // IndexOutOfBoundsException.
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < db.getRecordCount(); i++) {
            IFgjRecord r = db.getRecord(i);
            List<String> row = new ArrayList<>();
            for (FgjFieldCode code : ImportData.getFieldCodes()) {
                if (!FgjFieldCode.FamilyColumn.isFamilyColumns(code)) {
                    row.add(String.valueOf(r.getField(code.getFieldCode())));
                }
            }
            for (int m = 0; m < 4; m++) {
                Map<String, Object> member = members(r).get(m);
                row.add(member.get(FgjFieldCode.FULLNAME.toString()) + "/" + member.get(FgjFieldCode.FULLNAMEREADING.toString())
                        + "/" + member.get(FgjFieldCode.TERM.toString()));
            }
            rows.add(row);
        }
        return rows;
    }
}
