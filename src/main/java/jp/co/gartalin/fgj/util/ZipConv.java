/*
 * Looks up Japanese postal data in CSV files under the contents folder and lets the user pick one
 * match in a Swing dialog. The zip-conversion entry points run execZipConvImpl, which searches by
 * zip code and then by address through getAddressListImpl, getAddressList and searchZipcode.
 * searchZipcode reads each CSV row and tells personal rows (15 columns) from corporate rows (13
 * columns). It matches a regex built by getSearchWord against the field that getColumnValue picks,
 * and joins continuation rows of a parenthesised address. Results are flattened into groups of
 * four strings, checked against earlier results and shown in a single-selection table when more
 * than one remains; the two address-change methods only pick one entry from dictionary results
 * passed in.
 */
package jp.co.gartalin.fgj.util;

import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import jp.co.gartalin.fgj.webapi.response.FgDictionaryResponse;
import jp.co.gartalin.fgj.webapi.response.FgResultDictionary;

/**
 * 郵便番号変換クラス
 */
public class ZipConv {

    // -----------------------------------------------------------------
    // 定数
    // -----------------------------------------------------------------
    /** 検索モード 定数：郵便番号 */
    private static final int MODE_ZIPCODE = 1;
    /** 検索モード 定数：住所 */
    private static final int MODE_ADDRESS = 2;
    /** 検索モード 定数：電話番号 */
    private static final int MODE_TELNO = 3;
    /** 検索モード 定数：法人名 */
    private static final int MODE_HOJIN = 4;
    /** 検索モード 定数：住所詳細 */
    private static final int MODE_ADDRESS_DETAIL = 5;

    /** 法人データ 定数：対象にする */
    private static final int HOJIN_ON = 1;
    /** 法人データ 定数：対象にしない */
    private static final int HOJIN_OFF = 2;

    /** 検索上限 定数 */
    private static final int MAX_SEARCH_CNT = 0;

    // -----------------------------------------------------------------
    // メソッド (private)
    // -----------------------------------------------------------------
    /**
     * 郵便番号ファイルから住所リストを取得します。
     *
     * @param searchValue
     *            検索値
     * @param mode
     *            検索モード
     * @param hojin
     *            法人データの扱い
     * @return 住所リスト
     * @throws IllegalArgumentException
     *             引数異常
     * @throws NoSuchElementException
     *             合致するデータが存在しない
     * @throws Exception
     *             その他の例外
     */
    private static String[] getAddressList(String searchValue, int mode, int hojin)
            throws IllegalArgumentException, NoSuchElementException, RuntimeException, Exception {

        // 引数のチェック
        if (mode != MODE_ZIPCODE && mode != MODE_ADDRESS && mode != MODE_TELNO && mode != MODE_HOJIN) {
            // 検索モードが定義外の時
            throw new IllegalArgumentException();
        }

        // 郵便番号ファイルから返却値作成
        List<String[]> zipcode = searchZipcode("zipcode", searchValue, mode, hojin);
        // Reached only for modes 1 to 4, since MODE_ADDRESS_DETAIL is rejected above. An empty
        // result, including one caused by a read error that searchZipcode logged, becomes
        // NoSuchElementException so the caller keeps its current list.
        if (zipcode.size() == 0) {
            throw new NoSuchElementException();
        }
        List<String> addressList = new ArrayList<String>();
        // Each matched row becomes exactly four strings in fixed order: zip, address, address
        // detail, corporate name. The array length is therefore always a multiple of four, which
        // getAddressListImpl relies on when it steps by four; personal rows give empty detail and
        // name.
        for (String[] column : zipcode) {
            addressList.add(getColumnValue(column, MODE_ZIPCODE, ""));
            addressList.add(getColumnValue(column, MODE_ADDRESS, ""));
            addressList.add(getColumnValue(column, MODE_ADDRESS_DETAIL, ""));
            addressList.add(getColumnValue(column, MODE_HOJIN, ""));
        }

        return addressList.toArray(new String[0]);

    }

    /**
     * カラムが個人の場合は true が返ります。
     *
     * @param column
     *            カラム
     * @return カラムが個人の時は true
     */
    private static boolean isPostNoData(String[] column) {
        // Row type is decided only by column count after splitting on commas. String.split drops
        // trailing empty fields, so a row ending in empty columns has fewer entries and may be
        // classed as neither kind.
        if (column.length == 15) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * カラムが法人の場合は true が返ります。
     *
     * @param column
     *            カラム
     * @return カラムが法人の時は true
     */
    private static boolean isHojinData(String[] column) {
        // Any line that splits into exactly 13 fields counts as corporate; no other check is made.
        if (column.length == 13) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * カラムから指定されたモードに対応した値を取得します。
     *
     * @param column
     *            カラム
     * @param mode
     *            検索モード
     * @param defaultValue
     *            モードが異常時の値
     * @return カラム値
     */
    private static String getColumnValue(String[] column, int mode, String defaultValue) {
        // Quotes are stripped from every picked field. A row that is neither 15 nor 13 columns, or
        // a mode with no case here such as MODE_TELNO, returns defaultValue unchanged.
        String value = defaultValue;
        switch (mode) {
        // -----------------------------------------------------
        // 郵便番号
        // -----------------------------------------------------
        case MODE_ZIPCODE:
            if (isPostNoData(column)) {
                // 個人の郵便番号マスタ
                value = column[2].replaceAll("\"", "");
            } else if (isHojinData(column)) {
                // 法人マスタ
                value = column[7].replaceAll("\"", "");
            }
            break;
        // -----------------------------------------------------
        // 住所
        // -----------------------------------------------------
        case MODE_ADDRESS:
            if (isPostNoData(column)) {
                // 個人の郵便番号マスタ
                String value1 = column[6].replaceAll("\"", "");
                String value2 = column[7].replaceAll("\"", "");
                String value3 = column[8].replaceAll("\"", "");
                // The personal town field holding this placeholder text is dropped, e.g. fields
                // 東京都, 千代田区 and 以下に掲載がない場合 give 東京都千代田区.
                value3 = value3.equals("以下に掲載がない場合") ? "" : value3;
                value = value1 + value2 + value3;
            } else if (isHojinData(column)) {
                // 法人マスタ
                String value1 = column[3].replaceAll("\"", "");
                String value2 = column[4].replaceAll("\"", "");
                String value3 = column[5].replaceAll("\"", "");
                value = value1 + value2 + value3;
            }
            break;
        // -----------------------------------------------------
        // 法人名
        // -----------------------------------------------------
        case MODE_HOJIN:
            // Personal rows carry no corporate name or detail, so this mode and the next leave
            // defaultValue for them.
            if (isPostNoData(column)) {
                // 個人の郵便番号マスタ
            } else if (isHojinData(column)) {
                // 法人マスタ
                value = column[2].replaceAll("\"", "");
            }
            break;
        // -----------------------------------------------------
        // 法人住所
        // -----------------------------------------------------
        case MODE_ADDRESS_DETAIL:
            if (isPostNoData(column)) {
                // 個人の郵便番号マスタ
            } else if (isHojinData(column)) {
                // 法人マスタ
                value = column[6].replaceAll("\"", "");
            }
            break;

        }
        return value;
    }

    /**
     * 検索値と指定されたモードから正規表現パターンを作成します。
     *
     * @param searchValue
     *            検索値
     * @param mode
     *            検索モード
     * @param defaultValue
     *            モードが異常時の値
     * @return 正規表現パターン
     */
    private static String getSearchWord(String searchValue, int mode, String defaultValue) {
        // The search value is used as a regular expression fragment without escaping, so regex
        // characters typed by the user take effect, and a malformed one throws when matched in
        // searchZipcode.
        String searchWord = defaultValue;
        String tmpStr = null;
        switch (mode) {
        // -----------------------------------------------------
        // 郵便番号
        // -----------------------------------------------------
        case MODE_ZIPCODE:
            // Zip search is a prefix match on digits only: 100-00 becomes the pattern 10000.* and
            // matches every zip starting with 10000.
            tmpStr = searchValue.replaceAll("-", "");
            if (!tmpStr.equals("")) {
                searchWord = tmpStr + ".*";
            }
            break;
        // -----------------------------------------------------
        // 住所
        // -----------------------------------------------------
        case MODE_ADDRESS:
            // The literal text (なし) is removed before building a contains pattern. If nothing is
            // left, defaultValue is returned instead of .*.*, so an empty query matches nothing
            // rather than everything.
            tmpStr = searchValue.replaceAll("\\(なし\\)", "");
            if (!tmpStr.equals("")) {
                searchWord = ".*" + tmpStr + ".*";
            }
            break;
        // -----------------------------------------------------
        // 法人名
        // -----------------------------------------------------
        case MODE_HOJIN:
            tmpStr = searchValue;
            if (!tmpStr.equals("")) {
                searchWord = ".*" + tmpStr + ".*";
            }
            break;
        }
        // Any mode not handled above, such as MODE_TELNO, also falls through to defaultValue.
        return searchWord;
    }

    /**
     * マップに項目を追加 します。
     *
     * @param map
     *            マップ
     * @param column
     *            カラム
     */
    private static void putColumn(Map<String, String[]> map, String[] column) {
        // The TreeMap sorts by this key: corporate rows (prefix 1) come before personal ones
        // (prefix 2), then rows are ordered by zip as text. The array's identity hash code keeps
        // separate rows with the same zip from replacing each other.
        String key = (isHojinData(column) ? "1" : "2") + "@" + getColumnValue(column, MODE_ZIPCODE, "") + "@"
                + column.hashCode();
        // The array itself is stored, so in-place edits that concatColumn makes afterwards are
        // seen through the map.
        map.put(key, column);
    }

    /**
     * 郵便番号の丁目まで住所を連結 します。
     *
     * @param targetColumn
     *            連結先のレコード
     * @param additionalColumn
     *            連結のレコード
     */
    private static void concatColumn(String[] targetColumn, String[] additionalColumn) {
        // Only joins the town field (index 8) of two personal rows. Quotes in both pieces are kept
        // here and removed later by getColumnValue, e.g. "A（1" plus "2）" reads as A（12）
        // afterwards.
        if (!isPostNoData(targetColumn) || !isPostNoData(additionalColumn)) {
            // 連結対象が両方個人の場合のみ
            return;
        }
        String s = targetColumn[8];
        targetColumn[8] = s + additionalColumn[8];
    }

    /**
     * 指定されたフォルダ下のすべてのcsvファイルから検索し、合致したカラムを返します。
     *
     * @param path
     *            検索対象フォルダ
     * @param searchValue
     *            検索値
     * @param mode
     *            検索モード
     * @param hojin
     *            法人データを対象にするか
     * @return 合致したカラムのリスト
     */
    private static List<String[]> searchZipcode(String path, String searchValue, int mode, int hojin) {
        // Any exception in this block is caught below and logged, whether from a missing file or a
        // bad pattern. Since result is filled only after all files are read, the caller then gets
        // an empty list.
        List<String[]> result = new ArrayList<String[]>();
        try {
            // The folder name is appended to the FGM_CONTENTS_ROOT path with no separator added
            // here.
            File dir = new File(FgPathResolver.GetFgmPath("FGM_CONTENTS_ROOT") + path);
            if (!dir.isDirectory()) {
                return result;
            }
            File[] csv = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String name) {
                    // Files are chosen by extension only, ignoring case, so both .csv and .CSV are
                    // read. The order of listFiles does not matter because the TreeMap below fixes
                    // output order.
                    return name.toUpperCase().endsWith(".CSV");
                }
            });
            if (csv.length == 0) {
                return result;
            }

            // The distinct defaults _searchWord_ and _searchString_ keep an empty query or
            // unsupported mode from matching a row of unknown shape. For example, MODE_TELNO
            // compares _searchString_ to the pattern _searchWord_, which is false.
            String searchWord = getSearchWord(searchValue, mode, "_searchWord_");
            // One map is shared across all files, so matches from every CSV merge into a single
            // sorted set.
            Map<String, String[]> map = new TreeMap<String, String[]>();
            for (File file : csv) {
                // Files must be UTF-8. Fields are split on plain commas, so a quoted field
                // containing a comma would shift the column count and change the row type.
                BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    String[] column = line.split(",");

                    // With HOJIN_OFF, the first corporate row stops reading this whole file, so
                    // rows after it in the same file are skipped too. Any hojin value other than
                    // HOJIN_OFF keeps corporate rows.
                    if (hojin == HOJIN_OFF && isHojinData(column)) {
                        // 法人データが対象外の時は ここでこのファイルの処理は終了
                        break;
                    }

                    // The compared field depends on mode: the zip for zip searches, the joined
                    // address for address searches, the corporate name for name searches.
                    String searchString = getColumnValue(column, mode, "_searchString_");
                    if (searchString.matches(searchWord)) {
                        // 合致したので、マップに連結しながら登録
                        putColumn(map, column);

                        // 個人の場合は複数行が同じ郵便番号になる。そのため、郵便番号の丁目まで住所を連結させる処理をする
                        String zipcode = getColumnValue(column, MODE_ZIPCODE, "");
                        String address = getColumnValue(column, MODE_ADDRESS, "");
                        // A personal address with an opening full-width parenthesis but no closing
                        // one continues on the following rows with the same zip. Those rows are
                        // read here and their town fields are appended to this row.
                        if (address.matches(".*（.*") && !address.matches(".*）.*")) {
                            String[] column_;
                            while ((line = reader.readLine()) != null) {
                                column_ = line.split(",");
                                // A row with a different zip ends the group. The reader has
                                // already consumed it, so it is put into the map here only when it
                                // matches the search pattern.
                                if (!getColumnValue(column_, MODE_ZIPCODE, "").equals(zipcode)) {
                                    if (getColumnValue(column_, mode, "_searchString_").matches(searchWord)) {
                                        putColumn(map, column_);
                                    }
                                    break;
                                }
                                // Rows are joined until one whose own address holds the closing
                                // parenthesis, or until the file ends.
                                concatColumn(column, column_);
                                if (getColumnValue(column_, MODE_ADDRESS, "").matches(".*）.*")) {
                                    break;
                                }
                            }
                        }

                    }
                }
                reader.close();
            }

            // Entries come out in key order: corporate matches first, then personal ones, each
            // ascending by zip text.
            for (String[] column : map.values()) {
                result.add(column);
            }

        } catch (Exception e) {
            FgLogger.e(() -> "ERROR", e);
        }

        return result;

    }

    // -----------------------------------------------------------------
    // コンストラクタ
    // -----------------------------------------------------------------
    /**
     * インスタンス化を防ぎます。
     */
    private ZipConv() {
        // インスタンスはこのクラス内でのみ利用
    }

    // -----------------------------------------------------------------
    // メソッド (public)
    // -----------------------------------------------------------------
    /**
     * 個人用 郵便番号変換
     * @param parent
     *            親コンポーネント
     * @param item
     *            住所・郵便番号情報
     * @return 画面から選択された住所情報
     */
    public static AddressAndZipItem execZipConvForFamilly(Component parent, AddressAndZipItem item) {
        // Corporate rows are excluded by HOJIN_OFF.
        return execZipConvImpl(parent, item, HOJIN_OFF);
    }

    /**
     * 法人データも対象にして郵便番号から変換を行います。
     *
     * @param parent
     *            親コンポーネント
     * @param item
     *            住所・郵便番号情報
     * @return 画面から選択された住所情報
     */
    public static AddressAndZipItem execZipConvForHojin(Component parent, AddressAndZipItem item) {
        // Corporate rows are included and sort ahead of personal ones.
        return execZipConvImpl(parent, item, HOJIN_ON);
    }

    /**
     * 郵便番号変換処理のメインです。
     *
     * @param parent
     *            親コンポーネント
     * @param item
     *            住所・郵便番号情報
     * @param hojin
     *            法人データの扱い
     * @return 画面から選択された住所情報
     */
    private static AddressAndZipItem execZipConvImpl(Component parent, AddressAndZipItem item, int hojin) {
            // The zip search runs first and the address search second, both appending to the same
            // list. Entries the address search shares with the zip search are skipped by
            // getAddressListImpl.
            ArrayList<AddressAndZipItem> arr = new ArrayList<AddressAndZipItem>();

            // 郵便番号で検索
            if (item.getZipCode() != null && !item.getZipCode().equals("")) {
                arr = getAddressListImpl(parent, arr, item.getZipCode(), MODE_ZIPCODE , hojin);
            }

            // 住所で検索
            if (item.getFullAddress() != null && !item.getAddress().equals("")) {
                arr = getAddressListImpl(parent, arr, item.getAddress(), MODE_ADDRESS, hojin);
            }

            // Zero results shows an error and returns null, and one result is returned without a
            // dialog. Two or more open the selection dialog, which returns null on cancel or when
            // no row is selected.
            if (arr.size() == 0) {
                // 該当する郵便番号は無かった
                FgOptionPane.showErrorDialog(parent,"郵便番号辞書に該当するデータがありません。","筆ぐるめ");
                return null;
            } else if (arr.size() == 1) {
                // 1件判ったのでそのまま返却
                return arr.get(0);
            } else {
                // 複数存在している時、住所選択ダイアログの表示
                AddressAndZipItem rtnItem = getAddressItem(parent, arr);
                return rtnItem;
            }

    }

    /**
     * 住所リストを取得します。
     *
     * @param parent
     *            親コンポーネント
     * @param nowList
     *            現在の住所リスト
     * @param searchValue
     *            検索値
     * @param mode
     *            モード
     * @param hojin
     *            法人データの扱い
     * @return nowListと検索結果をあわせた住所リスト
     */
    private static ArrayList<AddressAndZipItem> getAddressListImpl(Component parent,
        ArrayList<AddressAndZipItem> nowList, String searchValue, int mode, int hojin) {

        // 既存のnowListと検索結果をそのまま結合してしまうと
        // 重複したデータが存在するとそのまま表示されてしまう可能性があるので、
        // 重複データだけ表示させないようにする

        // 既存リスト
        ArrayList<AddressAndZipItem> arrAddressList = nowList;

        FgLogger.v(() -> "searchValue = " + searchValue);
        String[] str = null;

        // IllegalArgumentException and NoSuchElementException are subclasses of RuntimeException,
        // so they must be caught before it. A bad mode or other RuntimeException is logged and the
        // list returned unchanged, and no match returns it silently. Any other exception shows the
        // too-many-results message and returns null instead of a list.
        try {
            str = getAddressList(searchValue, mode, hojin);
        } catch (IllegalArgumentException e1) {
            FgLogger.e(()->"error", e1);
            return arrAddressList;
        } catch (NoSuchElementException e2) {
            // 該当する郵便番号は無かった
            return arrAddressList;
        } catch (RuntimeException e3) {
            e3.printStackTrace();
            FgLogger.e(()->"error", e3);
            // エラー
            return arrAddressList;
        } catch (Exception e4) {
            e4.printStackTrace();
            FgOptionPane
            .showErrorDialog(parent,
                "該当件数が多すぎます。検索条件を変えて、再度検索してください。",
                "筆ぐるめ");
            return null;
        }

        // 既存リストを精査しやすい形に変換
        Map<String,String> keyList = new HashMap<String,String>();
        // Existing entries are keyed by plain concatenation of their four fields. The map is not
        // updated while adding, so only entries present before this search are filtered out.
        for(int i=0;i<arrAddressList.size();i++){
            AddressAndZipItem item = arrAddressList.get(i);
            StringBuffer key = new StringBuffer();
            key.append(item.getZipCode());
            key.append(item.getAddress());
            key.append(item.getAddressDetail());
            key.append(item.getHojinName());
            keyList.put(key.toString(), key.toString());
        }

        // 検索結果から重複データをはずす
        // str：要素数は必ず4の倍数になっている
        for (int i = 0; i < str.length; i += 3, i++) {
            // The loop header adds 3 and then 1, so i moves by four per group: i=0 reads str[0] to
            // str[3], then i=4 reads str[4] to str[7].
            StringBuffer key = new StringBuffer();
            key.append(str[i]);
            key.append(str[i+1]);
            key.append(str[i+2]);
            key.append(str[i+3]);
            AddressAndZipItem item = new AddressAndZipItem(str[i], str[i+1], str[i+2], str[i+3]);
            // 既存リストにkeyがない場合、リストに検索結果の要素を追加
            if(keyList.get(key.toString())==null){
                // Items go into the caller's list object itself, which is also the returned value.
                arrAddressList.add(item);
            }
        }
        return arrAddressList;
    }

    /**
     * 該当件数が多い際に住所選択ポップアップダイアログ用の住所一覧のJTableを作成 します。
     *
     * @param arrAddressList
     *            詳細住所リスト
     * @return 一覧JTable
     */
    private static JTable getResoultTable(ArrayList<AddressAndZipItem> arrAddressList) {
        String[] columnNames = { "郵便番号 ", "住所 ", "会社名" };
        // Row i holds arrAddressList element i, with address and detail shown joined. With no
        // sorter set, the selected row index maps straight back to the list.
        Object[][] data = new Object[arrAddressList.size()][3];
        for (int i = 0; i < arrAddressList.size(); i++) {
            AddressAndZipItem item = arrAddressList.get(i);
            data[i][0] = item.getZipCode();
            data[i][1] = item.getAddress() + item.getAddressDetail();
            data[i][2] = item.getHojinName();
        }

        // Single selection means getSelectedRow gives at most one chosen row, or -1 when none is
        // picked.
        JTable table = new JTable();
        MyTableModel model = new MyTableModel();
        model.setDataVector(data, columnNames);
        MyCellRenderer renderer = new MyCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        table.setModel(model);
        table.setShowGrid(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return table;
    }

    /**
     * 住所変換の住所選択ポップアップダイアログ用の住所一覧
     * のJTableを作成します。
     *
     * @param resultDictionarys
     *            詳細住所リスト
     * @return 一覧JTable
     */
    private static JTable getResoultAddressTable(List<FgResultDictionary> resultDictionarys) {
        String[] columnNames = { "郵便番号 ", "住所 ", "会社名", "補足情報" };
        // Each row joins the four address parts in order, and row i is resultDictionarys element
        // i, so getAddressChgItem can map the selection back.
        Object[][] data = new Object[resultDictionarys.size()][4];
        for (int i = 0; i < resultDictionarys.size(); i++) {
            FgResultDictionary result = resultDictionarys.get(i);
            data[i][0] = result.getZipCode();
            data[i][1] = result.getAddress1() + result.getAddress2() + result.getAddress3() + result.getAddress4();
            data[i][2] = result.getCompanyName();
            data[i][3] = result.getExplain();
        }

        JTable table = new JTable();
        MyTableModel model = new MyTableModel();
        model.setDataVector(data, columnNames);
        MyCellRenderer renderer = new MyCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        table.setModel(model);
        table.setShowGrid(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return table;
    }

    /**
     * 新旧住所変換の住所選択ポップアップダイアログ用の住所一覧のJTableを作成します。
     *
     * @param arrAddressList
     *            詳細住所リスト
     * @return 一覧JTable
     */
    private static JTable getResoult2AddressTable(ArrayList<FgResultDictionary> arrAddressList) {
        String[] columnNames = { "郵便番号 ", "住所 ", "会社名", "補足情報" };
        // Same layout as getResoultAddressTable, built from the list passed by getA2ddressChgItem.
        Object[][] data = new Object[arrAddressList.size()][4];
        for (int i = 0; i < arrAddressList.size(); i++) {
            FgResultDictionary item = arrAddressList.get(i);
            data[i][0] = item.getZipCode();
            data[i][1] = item.getAddress1() + item.getAddress2() + item.getAddress3() + item.getAddress4();
            data[i][2] = item.getCompanyName();
            data[i][3] = item.getExplain();
        }

        JTable table = new JTable();
        MyTableModel model = new MyTableModel();
        model.setDataVector(data, columnNames);
        MyCellRenderer renderer = new MyCellRenderer();
        table.setDefaultRenderer(Object.class, renderer);
        table.setModel(model);
        table.setShowGrid(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        return table;
    }

    /**
     * スクロールペインを作成します。
     *
     * @param comp
     *            一覧JTable
     * @return スクロールペイン
     */
    private static JScrollPane getResoultPane(Component comp) {
        // ScrollPane
        JScrollPane scrollpane = null;
        scrollpane = new JScrollPane();
        // Fixed preferred size of 600 by 150 pixels. The table sits in the viewport so it scrolls
        // when rows exceed that height.
        scrollpane.setPreferredSize(new Dimension(600, 150));
        scrollpane.getViewport().add(comp);
        return scrollpane;
    }

    /**
     * ポップアップウィンドウで住所を選択します。
     *
     * @param parent
     *            親コンポーネント
     * @param arrAddressList
     *            住所リスト
     * @return 画面から選択された住所情報
     */
    private static AddressAndZipItem getAddressItem(Component parent, ArrayList<AddressAndZipItem> arrAddressList) {
        JTable tbl = getResoultTable(arrAddressList);
        JScrollPane scrollpane = getResoultPane(tbl);
        // JOptionPane
        JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        // The scroll pane is put at index 0 of the option pane, above its empty message and the
        // OK/Cancel buttons.
        pane.add(scrollpane, 0);
        JDialog dlg = pane.createDialog(parent, "筆ぐるめ" + " - " + "郵便番号変換");
        // The dialog is modal, so setVisible returns only after it closes and the value and
        // selection read below are final.
        dlg.setVisible(true);
        dlg.dispose();

        // return value
        Object rtnObj = pane.getValue();
        // Closing the window leaves no Integer value, which is treated like cancel.
        if (!(rtnObj instanceof Integer)) {
            return null;
        }

        // OK Button action
        int irtn = ((Integer) rtnObj).intValue();
        if (irtn == JOptionPane.OK_OPTION) {
            int row = tbl.getSelectedRow();
            // OK with no row selected also returns null.
            return row == -1 ? null : arrAddressList.get(row);
        }
        return null;
    }

    /**
     * 変更住所選択ポップアップダイアログを表示させ、最終的に変更する住所を取得します。
     *
     * @param parent
     *            ダイアログオーナー
     * @param arrAddressList
     *            住所リスト
     * @return 画面から選択された住所情報
     */
    public static FgResultDictionary getAddressChgItem(Component parent,
            ArrayList<FgDictionaryResponse> arrAddressList) {

        if (arrAddressList == null) {
            return null;
        }

        // Only responses with a non-null result list contribute, and their results are flattened
        // in order into one list.
        List<FgResultDictionary> resultDictionaries = new ArrayList<>();
        arrAddressList.stream()
            .filter(item -> item.getResults() != null)
            .forEach(dicResponse -> {
                resultDictionaries.addAll(dicResponse.getResults());
            });
        if (resultDictionaries.isEmpty()) {
            return null;
        }

        if (resultDictionaries.size() == 1) {
            // 1件判ったのでそのまま返却
            return resultDictionaries.get(0);
        }

        JTable tbl = getResoultAddressTable(resultDictionaries);
        JScrollPane scrollpane = getResoultPane(tbl);
        // JOptionPane
        JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.add(scrollpane, 0);
        // The dialog works like getAddressItem, but its rows come from the flattened dictionary
        // results.
        JDialog dlg = pane.createDialog(parent, "筆ぐるめ" + " - " + "住所変換");
        dlg.setVisible(true);
        dlg.dispose();

        // return value
        Object rtnObj = pane.getValue();
        if (!(rtnObj instanceof Integer)) {
            return null;
        }

        // OK Button action
        int irtn = ((Integer) rtnObj).intValue();
        if (irtn == JOptionPane.OK_OPTION) {
            int row = tbl.getSelectedRow();
            return row == -1 ? null : resultDictionaries.get(row);
        }
        return null;
    }

    /**
     * 新旧住所変換ポップアップダイアログを表示させ、選択された住所を取得します。
     *
     * @param parent
     *            ダイアログオーナー
     * @param arrAddressList
     *            住所リスト
     * @return 画面から選択された住所情報
     */
    public static FgResultDictionary getA2ddressChgItem(Component parent, ArrayList<FgResultDictionary> arrAddressList) {
        // An empty list is not returned early: it reaches a dialog with no rows, and OK then
        // yields -1 and null.
        if (arrAddressList.size() == 1) {
            // 1件判ったのでそのまま返却
            return arrAddressList.get(0);
        }

        // 上記以外は変換された住所を選択するポップアップ表示
        JTable tbl = getResoult2AddressTable(arrAddressList);
        JScrollPane scrollpane = getResoultPane(tbl);
        // JOptionPane
        JOptionPane pane = new JOptionPane("", JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.add(scrollpane, 0);
        // The modal dialog blocks until closed; the chosen row index maps directly into
        // arrAddressList.
        JDialog dlg = pane.createDialog(parent, "筆ぐるめ" + " - " + "新旧住所変換");
        dlg.setVisible(true);
        dlg.dispose();

        // return value
        Object rtnObj = pane.getValue();
        if (!(rtnObj instanceof Integer)) {
            return null;
        }

        // OK Button action
        int irtn = ((Integer) rtnObj).intValue();
        if (irtn == JOptionPane.OK_OPTION) {
            int row = tbl.getSelectedRow();
            return row == -1 ? null : arrAddressList.get(row);
        }
        return null;
    }
}
