/*
 * Builds, checks and parses address-book file names of two kinds: native files named
 * name.NNNN.FG?ANNNN.fja (or .gif), and cloud list files named FGMANNNN.xxx or FGWANNNN.xxx.
 * Patterns compiled at class load drive the work: validating names, extracting the display name or
 * the share name (the FG?ANNNN part), comparing two names, and building record archive and record
 * list names from the share name. createNewFile and createAddressBookPath also read the disk to
 * pick a number not yet in use. createAddressBookPath briefly creates and deletes a file to prove
 * a path can be written.
 */
package jp.co.gartalin.fgj.util;

import com.sun.istack.internal.NotNull;
import com.sun.istack.internal.Nullable;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gartalin.fgj.webapi.data.WFgAddress;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * 住所録名関連の利用ユーティリティ
 *
 */
public class AddressBookNameUtils {
	/** ネイティブ住所録名テンプレート文字列 住所録名.FGMA0000.fja */
	private static final String MAC_FILE_NAME_TEMPLATE = "%s.FGMA%04d.fja";

	/** ネイティブ住所録ファイルパターン (*.[0000-9999].FG?A0000.fja) */
	private static Pattern FJA_FILE_NAME_PATTERN;

	/** ネイティブ住所録ファイルの各種情報抜き出し用パターン (*.[0000-9999].FG?A0000.fja) */
	private static Pattern FILE_NAME_PATTERN_FOR_EXTRACT_FJA;

	/** ネイティブ住所録ファイルの各種情報抜き出し用パターン (*.[0000-9999].FG?A0000.gif) */
	private static Pattern FILE_NAME_PATTERN_FOR_EXTRACT_GIF;

	/** FJA形式判定用ファイル名パターン (*.fja) */
	public static Pattern IS_FJA_FILE_PATTERN = Pattern.compile(".*\\.fja");

	/**
	 * 正規化ファイル名と比較ファイル名が同じ住所録ファイル(fja)を指すかを判定
	 * <ul>
	 * <li>両方がFJAファイル名パターンに合致する場合：住所録名と通し番号を連結した文字列が合致</li>
	 * <li>それ以外の場合：ファイル名が完全一致</li>
	 * </ul>
	 *
	 * @param normalizedFileName 正規化ファイル名
	 * @param compareFileName 比較ファイル名
	 * @return 同じ住所録を指す場合 true
	 */
	public static boolean exists(String normalizedFileName, String compareFileName) {
		Matcher matcher = FILE_NAME_PATTERN_FOR_EXTRACT_FJA.matcher(normalizedFileName);
		Matcher comparableMatcher = FILE_NAME_PATTERN_FOR_EXTRACT_FJA.matcher(compareFileName);
		// Both names must be in FJA form, and then only name and serial count:
		// "Book.0003.FGMA0001.fja" and "Book.0003.FGWA0007.fja" both reduce to "Book.0003" and are
		// treated as the same book.
		if (matcher.matches() && comparableMatcher.matches()) {
			// 住所録名と通し番号で比較する
			String candidate = String.format("%s.%s", matcher.group(1), matcher.group(2));
			String compare = String.format("%s.%s", comparableMatcher.group(1), comparableMatcher.group(2));
			return StringUtils.equals(candidate, compare);
		}

		// If either side is not in FJA form, only an exact, null-safe match counts.
		return StringUtils.equals(normalizedFileName, compareFileName);
	}

	static {
		/////////////////////////////////////////////////////////////
		// 住所録ファイルパターン(住所録名.4桁numeric.FG?A0000.fja)の場合
		/////////////////////////////////////////////////////////////
		FJA_FILE_NAME_PATTERN = Pattern.compile("^.*\\.\\d{4}\\.FG.A\\d{4}\\.fja$");

		// Group 1 is the name (greedy, so it may itself hold dots), group 2 the four-digit serial,
		// group 3 the FG?A prefix and group 4 its four digits. getShareName and createNewFile rely
		// on this order through groupCount().
		FILE_NAME_PATTERN_FOR_EXTRACT_FJA =
				Pattern.compile("^(.*)\\.(\\d{4})\\.(FG.A)(\\d{4})\\.fja$");
		FILE_NAME_PATTERN_FOR_EXTRACT_GIF =
				Pattern.compile("^(.*)\\.(\\d{4})\\.(FG.A)(\\d{4})\\.gif$");
	}

	/////////////////////////////////////////////////////////////
	// 住所録一覧住所録ファイルパターン(FGMA0000.xxx / FGWA0000.xxx)の場合
	/////////////////////////////////////////////////////////////
	private static Pattern FILE_NAME_PATTERN_FOR_CLOUD_ADDRESS =
			Pattern.compile("^(FG[MW]A\\d{4})\\..{3}$");

	/**
	 * FJA形式ファイル名のバリデーション
	 *
	 * @param addressBookFile
	 * @return
	 */
	public static boolean isValidAddressBookFileName(File addressBookFile) {
		if (addressBookFile == null) {
			return false;
		}

		// Only the last path element is tested, never the folders above it.
		return FJA_FILE_NAME_PATTERN.matcher(addressBookFile.getName()).matches();
	}

	/**
	 * FJA形式ファイル名のバリデーション
	 *
	 * @param addressBookFileName
	 * @return
	 */
	public static boolean isValidAddressBookFileName(String addressBookFileName) {
		if (StringUtils.isEmpty(addressBookFileName)) {
			return false;
		}

		return FJA_FILE_NAME_PATTERN.matcher(addressBookFileName).matches();
	}

	/**
	 * クラウド住所録一覧取得のファイル名(FG[MW]A0000.xxx形式)のバリデーション
	 *
	 * @param addressBookName
	 * @return
	 */
	public static boolean isValidAddressBookFileNameForAddressList(String addressBookName) {
		if (StringUtils.isEmpty(addressBookName)) {
			return false;
		}

		return FILE_NAME_PATTERN_FOR_CLOUD_ADDRESS.matcher(addressBookName).matches();
	}

	/**
	 * 住所録フォルダ配下の各フォルダに存在するfjaファイルを検索し、重複しない通し番号を付与したファイル名を生成して返す
	 * <p>
	 * ファイル自体は作成しない。
	 * </p>
	 * @param candidateAddressBookFile 重複を避けた名前にする対象のファイル
	 * @return 通し番号を付与したFileオブジェクト
	 */
	public static File createNewFile(@NotNull File candidateAddressBookFile) {
		File addressFileRootDir = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS"));
		int uniqueNo = 0;// 4桁の通し番号を保有する
		// Only files one level inside the root's subfolders are scanned. listFiles gives null for
		// a missing or unreadable folder, and Optional turns that into an empty array.
		for (File file : Optional.ofNullable(addressFileRootDir.listFiles()).orElse((new File[0]))) {
			if (!file.isDirectory()) {
				continue;
			}

			for (File addressFile : Optional.ofNullable(file.listFiles()).orElse(new File[0])) {
				if (isValidAddressBookFileName(addressFile)) {
					Matcher matcher = FILE_NAME_PATTERN_FOR_EXTRACT_FJA.matcher(addressFile.getName());
					if (matcher.matches()) {
						// The last group is the four digits after FG?A. The result ends as one
						// more than the largest seen, so FGMA0000 to FGMA0003 give 4, and with no
						// match it stays 0.
						String existUniqueNo = matcher.group(matcher.groupCount());
						int number = NumberUtils.toInt(existUniqueNo);
						if (number >= uniqueNo) {
							uniqueNo = number + 1;
						}
					}
				}
			}
		}

		String filePathWithoutExtension = extractFileNameWithoutExtension(candidateAddressBookFile);
		// Candidate "AAAA.0006.fja" with number 4 gives "AAAA.0006.FGMA0004.fja" in the
		// candidate's own folder, whichever subfolder the numbers came from.
		String fileName = String.format(MAC_FILE_NAME_TEMPLATE, filePathWithoutExtension, uniqueNo);
		return new File(candidateAddressBookFile.getParentFile(), fileName);
	}

	/**
	 * 拡張子を除いたファイル名表記の取得
	 *
	 * @param candidateAddressBookFile 検査対象住所録
	 * @return ファイル名表記
	 */
	private static String extractFileNameWithoutExtension(@NotNull File candidateAddressBookFile) {
		// The name must contain a dot; otherwise lastIndexOf returns -1 and substring throws.
		String retVal =
				candidateAddressBookFile.getName().substring(0, candidateAddressBookFile.getName().lastIndexOf("."));
		return retVal;
	}

	/**
	 * 拡張子を除いたファイル名の取得
	 *
	 * @param candidateAddressBookFileName
	 * @return
	 */
	public static String extractFileNameWithoutExtension(@NotNull String candidateAddressBookFileName) {
		// StringUtils makes a null name return null rather than throw.
		return StringUtils.substring(candidateAddressBookFileName, 0,
				StringUtils.lastIndexOf(candidateAddressBookFileName, "."));
	}

	/**
	 * Exercises the helpers by hand. It prints derived names, creates four numbered files under
	 * UAddr000 in the address root, runs createNewFile twice, and deletes those four files in
	 * finally. The assert lines run only when the JVM has assertions enabled.
	 */
	public static void main(String... args) throws IOException {
		getDisplayName(new File("/User/hogehoge/Addressbook/新しい住所録GO.0000.FGMA0001.fja"));

		/////////////////////////////////////////
		// 拡張子を除いたファイル名を取得
		/////////////////////////////////////////
		String path = "/User/anonymous/AddressBook/test_test_test.0000.fja";
		File candidateAddressBookFile = new File(path);
		System.out.println(extractFileNameWithoutExtension(candidateAddressBookFile));

		////////////////////////////////////////////////////////
		// 住所録ファイルのファイル名を指定された重複回避したファイル名にする
		////////////////////////////////////////////////////////
		String filePathWithoutExtension = extractFileNameWithoutExtension(candidateAddressBookFile);
		int uniqueNo = 5;
		String fileName = String.format(MAC_FILE_NAME_TEMPLATE, filePathWithoutExtension, uniqueNo);
		File createdAddressBookFile = new File(candidateAddressBookFile.getParentFile(), fileName);
		System.out.println(createdAddressBookFile.getAbsolutePath());
		System.out.println(createdAddressBookFile.getName());
		System.out.println("FJA_FILE_NAME_PATTERN.matcher(createdAddressBookFile.getName())#matches() = "
				+ FJA_FILE_NAME_PATTERN.matcher(createdAddressBookFile.getName()).matches());


		// Folders made here with mkdirs are left in place; the finally block deletes only files.
		File addressFileRootDir = new File(FgPathResolver.GetFgmPath("FGM_USERDATA_ADDRESS"));

		String addressBookRootDirPath = addressFileRootDir.getAbsolutePath();
		File uaddr000Dir =
				new File(addressBookRootDirPath + "/UAddr000");
		File cloudAddressBookDir =
				new File(addressBookRootDirPath + "/CloudAddressBook001");
		if (!uaddr000Dir.exists()) {
			uaddr000Dir.mkdirs();
		}

		if (!cloudAddressBookDir.exists()) {
			cloudAddressBookDir.mkdirs();
		}

		File file1 = new File(uaddr000Dir, "AAAA.0000.FGMA0000.fja");
		File file2 = new File(uaddr000Dir, "AAAA.0001.FGMA0001.fja");
		File file3 = new File(uaddr000Dir, "AAAA.0003.FGMA0002.fja");
		File file4 = new File(uaddr000Dir, "AAAA.0005.FGMA0003.fja");

		File testFile1 = new File(uaddr000Dir, "AAAA" + ".0006." + "fja");
		File testFile2 = new File(cloudAddressBookDir, "AAAA" + ".0006." + "fja");

		try {
			for (File file : new File[] { file1, file2, file3, file4 }) {
				if (!file.exists()) {
					file.createNewFile();
				}
			}

			File testFile1Dest = createNewFile(testFile1);
			System.out.println(testFile1Dest.getName());
			// FGMA0000 to FGMA0003 exist, so the next number is 4. Once testFile1Dest is created,
			// the scan of UAddr000 sees 0004, so the second call yields 5 even though its
			// candidate sits in CloudAddressBook001.
			assert "AAAA.0006.FGMA0004.fja".equals(testFile1Dest.getName());
			testFile1Dest.createNewFile();

			File testFile2Dest = createNewFile(testFile2);
			System.out.println(testFile2Dest.getName());
			assert "AAAA.0006.FGMA0005.fja".equals(testFile2Dest.getName());
			testFile2Dest.createNewFile();
		} finally {
			System.out.println("cleanup");
			// 後片付け
			for (File file : new File[] { file1, file2, file3, file4 }) {
				FileUtils.deleteQuietly(file);
			}

			FileUtils.deleteQuietly(testFile1);
			FileUtils.deleteQuietly(testFile2);
		}
	}

	/**
	 * 住所録名取得
	 * @param addressBookFileName 住所録ファイル名
	 * @return 住所録名
	 */
	public static String getAddressBookName(@NotNull String addressBookFileName) {
		// A null or empty name gives "" rather than null.
		if (StringUtils.isEmpty(addressBookFileName)) {
			return "";
		}

		// GIF-form names return their name part, e.g. "Book.0002.FGWA0001.gif" gives "Book".
		Matcher matcher = FILE_NAME_PATTERN_FOR_EXTRACT_GIF.matcher(addressBookFileName);
		if (matcher.matches()) {
			return matcher.group(1);
		}

		// GIFファイル名パターン以外の場合は"."区切りで判定
		String[] tokens = StringToolkit.tokenize(addressBookFileName, ".");
		String addrBookName = null;
		// Any other name is tokenized on dots. More than three tokens give the second token; three
		// or fewer give the first.
		if (tokens.length > 3) {
			addrBookName = tokens[1];
		} else if (tokens.length >= 0 && tokens.length <= 3) {
			addrBookName = tokens[0];
		}
		return addrBookName;
	}

	/**
	 * 住所録表示名取得
	 * @return 住所録表示名
	 */
	public static String getDisplayName(File addressBookFile) {
		// "Book.0000.FGMA0001.fja" gives "Book"; any other name loses only its last extension.
		Matcher fjaPatternMatcher = FILE_NAME_PATTERN_FOR_EXTRACT_FJA.matcher(addressBookFile.getName());

		// FJAファイル名パターンに合致する場合
		if (fjaPatternMatcher.matches()) {
			return fjaPatternMatcher.group(1);
		}

		return extractFileNameWithoutExtension(addressBookFile);
	}

	/**
	 * 住所録共有名取得
	 * @return 住所録共有名
	 */
	public static @Nullable String getShareName(@NotNull File addressBookFileName) {
		Matcher fjaPatternMatcher = FILE_NAME_PATTERN_FOR_EXTRACT_FJA.matcher(addressBookFileName.getName());

		// FJAファイル名パターンに合致する場合
		if (fjaPatternMatcher.matches()) {
			// The last two groups joined form the share name, so "Book.0000.FGMA0001.fja" gives
			// "FGMA0001". resolveRecordArchiveName and resolveRecordListName build on this value.
			return String.format("%s%s", fjaPatternMatcher.group(fjaPatternMatcher.groupCount() - 1),
					fjaPatternMatcher.group(fjaPatternMatcher.groupCount()));
		}

		Matcher gifPatternMatcher = FILE_NAME_PATTERN_FOR_EXTRACT_GIF.matcher(addressBookFileName.getName());
		// GIFファイル名パターンに合致する場合
		if (gifPatternMatcher.matches()) {
			return String.format("%s%s", gifPatternMatcher.group(gifPatternMatcher.groupCount() - 1),
					gifPatternMatcher.group(gifPatternMatcher.groupCount()));
		}

		return extractFileNameWithoutExtension(addressBookFileName);
	}

	/**
	 * クラウド住所録ファイル名から住所録共有名取得
	 * @return 住所録共有名
	 */
	public static @Nullable String getShareNameFromCloudAddressFileName(@NotNull String cloudAddressFileName) {
		Matcher matcher = FILE_NAME_PATTERN_FOR_CLOUD_ADDRESS.matcher(cloudAddressFileName);
		if (matcher.matches()) {
			// "FGWA0012.xml" gives "FGWA0012"; the extension may be any three characters.
			return matcher.group(1);
		}

		return extractFileNameWithoutExtension(cloudAddressFileName);
	}

	/**
	 * クラウド住所録登録用のPathを生成して返すメソッド
	 *
	 * @param cloudAddressBookDir クラウド住所録登録用のフォルダ
	 * @param addressElement 作成対象のアドレス要素
	 * @return 生成された規則にマッチしたファイルパス
	 */
	public static String createAddressBookPath(File cloudAddressBookDir, WFgAddress addressElement) {
		FgLogger.v(() -> new StringBuilder(
				"AddressBookNameUtils#createAddressBookPath()#arg: fileName = ").append(addressElement.getFileName())
						.toString());
		// 正規表現でバリデーションチェック
		if (!AddressBookNameUtils.isValidAddressBookFileNameForAddressList(addressElement.getFileName())) {
			File candidateAddressBookFile =
					new File(cloudAddressBookDir,
							String.format("%s.fja", extractFileNameWithoutExtension(addressElement.getFileName())));
			FgLogger.v(
					() -> new StringBuilder(
							"\t(Unnormalized fileName)AddressBookNameUtils#createAddressBookPath() = ").append(
									candidateAddressBookFile.getAbsolutePath()).toString());

			if (!isInsideDirectory(cloudAddressBookDir, candidateAddressBookFile)) {
				return null;
			}

			// 一覧形式でないファイル名は拡張子をfjaにしたパスを返す
			return candidateAddressBookFile.getAbsolutePath();
		}

		// 住所録名からファイルを生成
		File addressBookFile = new File(cloudAddressBookDir, addressElement.getName());
		int index = 0;
		// Serials 0000 to 9998 are tried in turn. The method returns null if a probe path leaves
		// the folder, if the probe cannot be created, or if every number is taken.
		while (index < 9999) {
			// 住所録ファイルのフルパスを取得する
			StringBuilder addressBookPath = new StringBuilder(addressBookFile.getAbsolutePath());
			addressBookPath.append(".");

			DecimalFormat formatter = new DecimalFormat("0000");
			addressBookPath.append(formatter.format(index));
			addressBookPath.append(".");
			addressBookPath.append("fja");

			// 住所録ファイルを存在チェック
			File file = new File(addressBookPath.toString());
			if (!isInsideDirectory(cloudAddressBookDir, file)) {
				break;
			}
			// Existence is checked on the probe name name.NNNN.fja, not on the longer name
			// returned below.
			if (file.exists()) {
				// 試行回数を累積する(上限 9,999回)
				index++;
				continue;
			}

			FgLogger.v(file::getPath);
			// 生成ファイルのverify
			boolean isValid = true;
			try {
				// 作成可能か試す（確認後に削除する）
				file.createNewFile();
			} catch (IOException e) {
				isValid = false;
			}
			if (isValid) {
				FileUtils.deleteQuietly(file);
				String fileNameWithoutExtension = AddressBookNameUtils.extractFileNameWithoutExtension(file);
				String shareName = AddressBookNameUtils.getShareNameFromCloudAddressFileName(addressElement.getFileName());
				// Name "Book", file name "FGMA0003.xml" and an existing Book.0000.fja: probe
				// Book.0001.fja is free, so the result is ".../Book.0001.FGMA0003.fja", which fits
				// the FJA pattern.
				return new File(file.getParentFile(), String.format("%s.%s.fja", fileNameWithoutExtension, shareName))
						.getAbsolutePath();
			} else {
				break;
			}
		}

		return null;
	}

	/**
	 * ファイルが指定フォルダ配下に位置するかを判定
	 *
	 * @param baseDir 基準フォルダ
	 * @param target 判定対象のファイル
	 * @return フォルダ配下の場合 true
	 */
	private static boolean isInsideDirectory(File baseDir, File target) {
		try {
			// Canonical paths resolve ".." and symbolic links, and Path.startsWith compares whole
			// name elements, so "/a/bc" is not inside "/a/b". Any IOException counts as outside.
			return target.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 住所録レコードデータ記録ファイル名取得
	 * @param addressBookFile 共有名を取得する住所録ファイル
	 * @param recordId レコードID
	 * @return レコードデータ記録ファイル名
	 */
	public static String resolveRecordArchiveName(@NotNull File addressBookFile, long recordId) {
		return resolveRecordArchiveName(getShareName(addressBookFile), recordId);
	}

	/**
	 * 住所録レコードデータ記録ファイル名取得
	 * @param shareName 共有された住所録名
	 * @param recordId レコードID
	 * @return レコードデータ記録ファイル名
	 */
	public static String resolveRecordArchiveName(@NotNull String shareName, long recordId) {
		// Share name "FGMA0001" and ID 42 give "FGMA0001_00042.zip"; IDs above 99999 just print
		// more digits.
		return String.format("%s_%05d.zip", shareName, recordId);
	}

	/**
	 * 住所録レコード一覧記録ファイル名取得
	 * @param addressBookFile 共有名を取得する住所録ファイル
	 * @return レコード一覧記録ファイル名
	 */
	public static String resolveRecordListName(@NotNull File addressBookFile) {
		// Share name "FGMA0001" gives "RecordList_FGMA0001.xml".
		return String.format("RecordList_%s.xml", getShareName(addressBookFile));
	}
}
