/*
 * Packs a file or folder into a password-protected zip whose password joins three parts: a fixed
 * application string, a random 16-character second password and the user's password. It then puts
 * a header in front of the zip so the second password travels with the file. The header is the
 * 10-byte FG_MAGIC_NUMBER, then two ASCII digits giving the length of the encrypted second
 * password, then that password as Base64 text. Decoding reads the header back, copies the rest
 * into a work file, decrypts the second password with a key derived from the application and user
 * passwords, and unzips. The same key derivation also encrypts and decrypts mail addresses to
 * Base64 text, and no state is kept between calls beyond the constants.
 */
package jp.co.gartalin.fgj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class FgZipUtil
{
	/* 暗号化・復号化モード */
	private static enum MODE
	{
		/**
		 * Selects the direction in cipherMailAddress and cipherSecondPassword: ENCODE returns
		 * Base64 text, and DECODE expects Base64 text as input.
		 */
		DECODE, ENCODE
	}

	/* コンストラクタ */
	private FgZipUtil()
	{
	}

	/* シングルトンインスタンス */
	private static FgZipUtil	fgziputil					= new FgZipUtil();

	/* ２次パスワード文字数 */
	private static final int SECOND_PASSWORD_LENGTH 		= 16;

	/* FG用アプリ暗号化パスワード(変更禁止) */
	private static final String FG_APP_PASSWORD 			= "APP_PASSWORD_PLACEHOLDER";
	/**
	 * Both strings feed key derivation, so changing either makes earlier FG files and encrypted
	 * mail addresses impossible to decode.
	 */
	private static final String FG_MAIL_PASSWORD 			= "MAIL_PASSWORD_PLACEHOLDER";

	/* FGファイルマジックナンバー */
	private static final String FG_MAGIC_NUMBER				= "FGCF000100";
	/**
	 * Must equal the length of FG_MAGIC_NUMBER; extractZipSection reads exactly this many bytes
	 * and compares them with it.
	 */
	private static final int	FG_MAGIC_NUMBER_SIZE		= 10;
	/**
	 * Two bytes because buildFgZip writes the length with %02d, so the encrypted second password
	 * must stay at most 99 bytes; a 16-character password gives 44.
	 */
	private static final int	FG_SIZE_BLOCK_SIZE			= 2;	// 第２パスワード格納バイト数バイト長

	/* インスタンス取得メソッド */
	public static FgZipUtil getInstance()
	{
		return fgziputil;
	}

	/**
	 * ファイルをFGファイル（FG形式展開・圧縮ファイル）に変換する。
	 * @param srcFilePath			入力元ファイルパス（ファイル・ディレクトリ）
	 * @param fgFilePath			FGファイル書き込み先ファイルパス
	 * @param userPassword			ユーザー設定パスワード
	 * @param deleteWork			終了時にワークファイル削除有無
	 */
	public void encodeFgFile(String srcFilePath, String fgFilePath, String userPassword, boolean deleteWork)
	{
		// A fresh random second password per call means two FG files made with the same user
		// password are still zipped under different passwords.
		String secondPassword;

		/* ２次パスワードを生成（暗号化対象） */
		secondPassword = generateSecondPassword(SECOND_PASSWORD_LENGTH);

		/* 暗号化パスワード確定（ユーザー指定を含む） */
		StringBuffer fullPassword = new StringBuffer(FG_APP_PASSWORD);
		// The order matters: decodeFgFile rebuilds the zip password as application string, then
		// second password, then user password, and any other order cannot open the zip.
		fullPassword.append(secondPassword);
		// A null userPassword is appended as the text null, and generatePassKey appends it the
		// same way, so encode and decode still agree.
		fullPassword.append(userPassword);

		/* ワークファイルパス生成 */
		StringBuffer workFileBuffer = new StringBuffer(srcFilePath);
		// The work zip sits beside the source with .zip added, e.g. data.csv becomes data.csv.zip
		// and a folder docs becomes docs.zip.
		workFileBuffer.append(".zip");
		String workFilePath = new String(workFileBuffer);

		/* 対象ファイルを暗号化してZIPする */
		try {
			// On a zip failure the stack trace is printed and the method returns without writing
			// the FG file, so the caller gets no exception.
			zipAesPassword(srcFilePath, workFilePath, new String(fullPassword));
		} catch (ZipException e) {
			e.printStackTrace();
			return;
		}

		/* ２次パスワードを暗号化 */
		byte[] newEncodesSecondPassBytes = cipherSecondPassword(MODE.ENCODE, FG_APP_PASSWORD, secondPassword, userPassword);

		/* FGファイル作成 */
		buildFgZip(workFilePath, fgFilePath, newEncodesSecondPassBytes, deleteWork);
	}

	/**
	 * FGファイル（FG形式展開・圧縮ファイル）を復号する。
	 * @param srcFilePath			入力元ファイルパス
	 * @param outDir				ファイル展開先ディレクトリ
	 * @param userPassword			ユーザー設定パスワード
	 * @param deleteWork			終了時にワークファイル削除の有無
	 * @return						展開されたエントリのリスト
	 */
	public List<String> decodeFgFile(String srcFilePath, String outDir, String userPassword, boolean deleteWork)
	{
		// Stays null when unzipping fails, so the caller receives null rather than an exception.
		List<String> files = null;

		/* 入力ファイル存在確認してFGファイル切り出し */
		if(!new File(srcFilePath).exists())
		{
			throw new IllegalArgumentException(String.format("\"%s\" not exists.", srcFilePath));
		}

		/* ワークファイルパス生成 */
		StringBuffer workFileBuffer = new StringBuffer(srcFilePath);
		// The work file is the FG path with .work added, e.g. a.fg becomes a.fg.work;
		// extractZipSection deletes any earlier one before writing.
		workFileBuffer.append(".work");
		String workFilePath = new String(workFileBuffer);

		/* FGファイルから展開ファイルへのセクション切り出し */
		byte[] secondPassBytes = extractZipSection(srcFilePath, workFilePath);
		// Null covers a missing file, a wrong marker, a non-numeric or zero length field, a short
		// read and any I/O exception, so all of them surface as this one error.
		if(secondPassBytes == null || secondPassBytes.length < 1)
		{
			throw new IllegalArgumentException(String.format("\"%s\" is not expected File.", srcFilePath));
		}

		/* ２次パスワードを復号 */
		byte[] resultSecondPassBytes = cipherSecondPassword(MODE.DECODE, FG_APP_PASSWORD, new String(secondPassBytes), userPassword);
		// A wrong user password derives a different key and IV, so decryption usually fails its
		// padding check and returns null here.
		if(resultSecondPassBytes == null)
		{
			throw new IllegalArgumentException(String.format("\"%s\" could not be decrypted with the given password.", srcFilePath));
		}

		/* 暗号化パスワードを確定（ユーザー指定を含む） */
		StringBuffer fullPassword = new StringBuffer(FG_APP_PASSWORD);
		// The decrypted bytes are the 16 ASCII characters generated at encode time, so turning
		// them back into a String reproduces the second password.
		fullPassword.append(new String(resultSecondPassBytes));
		fullPassword.append(userPassword);

		/* ZIPファイルを復号して展開 */
		try {
			// The work file is a plain zip without the FG header; a wrong combined password makes
			// zip4j throw, and the method returns null with the work file left in place.
			files = unZipAesPassword(workFilePath, outDir, new String(fullPassword));
		} catch (ZipException e) {
			e.printStackTrace();
			return null;
		}

		/* ワークファイル破棄 */
		if(deleteWork)
		{
			// Deletion only happens on success; every earlier exit, including the exceptions
			// above, leaves the work file behind.
			File workFile = new File(workFilePath);
			workFile.delete();
		}

		/* リターン */
		return files;
	}


	/**
	 * メールアドレスの暗号化
	 *
	 * @param mailAddress
	 * @return
	 */
	public String encodeMailAddress(String mailAddress)
	{
		return cipherMailAddress(FgZipUtil.MODE.ENCODE, mailAddress);
	}

	/**
	 * メールアドレスの復号
	 *
	 * @param cryptedMailAddress
	 * @return
	 */
	public String decodeMailAddress(String cryptedMailAddress)
	{
		return cipherMailAddress(FgZipUtil.MODE.DECODE, cryptedMailAddress);
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 既存ファイルをＺＩＰにします。
	 * @param srcFilePath 元ファイル
	 * @param zipFilePath ＺＩＰファイル
	 * @param password 暗号化に使用するパスワード
	 * @throws ZipException
	 */
	private void zipAesPassword(String srcFilePath, String zipFilePath, String password) throws ZipException
	{
		// File names are stored as UTF-8 so that non-ASCII names come back unchanged on
		// extraction.
		ZipFile zipfile = new ZipFile(zipFilePath);
		zipfile.setFileNameCharset(StandardCharsets.UTF_8.name());

		ZipParameters params = new ZipParameters(); // ファイル追加時の書庫設定
		params.setEncryptFiles(true);
		params.setPassword(password);
		params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 圧縮方法
		params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_ULTRA); // 圧縮レベル
		params.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
		params.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD); // 暗号化方法

		File file = new File(srcFilePath);

		if (file.isDirectory()) {
			// A folder is written as one archive that is not split, so the 0 split length has no
			// effect.
			zipfile.createZipFileFromFolder(file, params, false, 0);
		} else {
			zipfile.addFile(file, params); // ZIPへ追加
		}
	}

	/**
	 * ZIPファイルを復号し展開する。
	 * @param zipFilePath 暗号化済みZIPファイル
	 * @param dstDir 展開先フォルダ
	 * @param password パスワードを指定して下さい。
	 * @throws ZipException
	 */
	private List<String> unZipAesPassword(String zipFilePath, String dstDir, String password) throws ZipException
	{

		ZipFile zipfile = new ZipFile(zipFilePath);
		// The password is set only for encrypted archives, so a work file that holds a plain zip
		// is still extracted.
		if (zipfile.isEncrypted()) {
			zipfile.setPassword(password);
		}

		List<String> files = new ArrayList<String>();

		// getFileHeaders returns a raw list, hence the cast of each element to FileHeader.
		List<?> fileHeaders = zipfile.getFileHeaders();
		for (Object object : fileHeaders) {
			FileHeader fileHeader = (FileHeader) object;
			// The list holds entry names as stored in the archive, including any folder entries,
			// not paths under dstDir.
			files.add(fileHeader.getFileName());
		}

		zipfile.extractAll(dstDir);
		return files;
	}

	/**
	 * 入力ファイルのFGファイルセクションを出力します。
	 * @param inFilePath			FGファイル
	 * @param outFilePath			出力ファイル（ワークファイル）
	 * @return						抽出されたZIPファイル暗号化用２次パスワード
	 */
	private byte[] extractZipSection(String inFilePath, String outFilePath)
	{
		// Stays null on every failure path, which decodeFgFile reads as an unexpected file.
		byte[] resultSecondPassKey = null;

		FileInputStream inStream;
		FileOutputStream outStream;

		File inFile = new File(inFilePath);
		File outFile = new File(outFilePath);

		/* 存在確認 */
		if( !inFile.exists() )
		{
			return null;
		}

		/* 既にワークファイルが存在すれば削除してから再作成 */
		if( outFile.exists() )
		{
			outFile.delete();
		}

		/* セクション切り出し */
		try {

			/* マジックナンバー・２次パスワードバイト数・２次パスワード読み取り */
			inStream = new FileInputStream(inFile);
			outStream = new FileOutputStream(outFile);

			byte[] fgMagicNumber = new byte[FG_MAGIC_NUMBER_SIZE];
			byte[] fgSizeBlock = new byte[FG_SIZE_BLOCK_SIZE];

			// A 10 MiB copy buffer (1024 * 1024 * 10 = 10485760 bytes) is allocated on every call.
			byte[] buf = new byte[1024 * 1024 * 10];

			// The counts are checked because a file shorter than the header returns fewer bytes or
			// -1, which must be rejected rather than parsed.
			int magicNumberReadSize	= inStream.read(fgMagicNumber);
			int sizeBlockReadSize = inStream.read(fgSizeBlock);

			int passKeySize = 0;
			int passkeyReadSize = 0;

			boolean isReadSuccess = false;

			/* マジックNOとサイズブロック取得 */
			if(magicNumberReadSize == FG_MAGIC_NUMBER_SIZE &&
				FG_MAGIC_NUMBER.equals(new String(fgMagicNumber)) && sizeBlockReadSize == FG_SIZE_BLOCK_SIZE)
			{
				// The two bytes are taken as characters, e.g. '4' and '4' give the string 44 and a
				// size of 44; anything that is not a number makes parseInt throw, which the catch
				// below turns into null.
				String sizeString = String.format("%c%c", fgSizeBlock[0], fgSizeBlock[1]);

				passKeySize = Integer.parseInt(sizeString);
				if(passKeySize > 0)
				{
					resultSecondPassKey = new byte[passKeySize];
					// Reads exactly passKeySize bytes after the header, leaving the stream at the
					// first byte of the zip.
					passkeyReadSize = inStream.read(resultSecondPassKey);
					if(passkeyReadSize == passKeySize)
					{
						isReadSuccess = true;
					}
				}
			}

			if(!isReadSuccess)
			{
				/* 読み取り失敗 */
				resultSecondPassKey = null;
				outStream.close();
				inStream.close();

				return null;
			}

			/* 残りのZIP部分をワークファイルへ出力 */
			int readSize = 0;
			// Copies the remainder unchanged, so the work file is byte for byte the zip that
			// buildFgZip appended.
			while( (readSize = inStream.read(buf)) != -1 )
			{
				outStream.write(buf, 0, readSize);
			}
			outStream.flush();
			outStream.close();
			inStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			resultSecondPassKey = null;
		}
		/* リターン */
		return resultSecondPassKey;
	}

	/**
	 * FGファイルを作成します。
	 * @param inFilePath			入力ファイル（ワークファイル）
	 * @param outFilePath			出力ファイル（FGファイル）
	 * @param encodedSecondPassword 暗号化済み２次パスワード
	 * @param deleteInFile 終了時にワークファイルを破棄する
	 */
	private void buildFgZip(String inFilePath, String outFilePath, byte[] encodedSecondPassword, boolean deleteInFile)
	{
		FileInputStream inStream;
		FileOutputStream outStream;

		File inFile = new File(inFilePath);
		File outFile = new File(outFilePath);

		/* 存在確認 */
		if( !inFile.exists() )
		{
			// A missing work zip ends the method with no FG file written and no error reported.
			return;
		}

		/* 既にFGファイルが存在すれば削除してから再作成 */
		if( outFile.exists() )
		{
			outFile.delete();
		}

		/* FGファイル書き込み */
		try {

			/* マジックナンバー・２次パスワードバイト数・２次パスワード書き込み */
			inStream = new FileInputStream(inFile);
			outStream = new FileOutputStream(outFile);

			byte[] fgMagicNumber = FG_MAGIC_NUMBER.getBytes();
			// The length is written as two decimal digits, e.g. 44 Base64 bytes give 44 and 5
			// would give 05, matching the fixed two-byte read in extractZipSection.
			byte[] fgSizeBlock = String.format("%02d", encodedSecondPassword.length).getBytes();

			byte[] buf = new byte[1024 * 1024 * 10];

			// The header order is fixed: marker, length, encrypted second password, then the zip;
			// extractZipSection reads back in the same order.
			outStream.write(fgMagicNumber);
			outStream.write(fgSizeBlock);
			outStream.write(encodedSecondPassword);

			/* ZIPファイルの内容を書き込み */
			int readSize = 0;
			while( (readSize = inStream.read(buf)) != -1 )
			{
				outStream.write(buf, 0, readSize);
			}
			outStream.flush();
			outStream.close();
			inStream.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		/* ワークファイルを破棄 */
		if(deleteInFile)
		{
			// Runs after the try whether writing succeeded or not.
			inFile.delete();
		}
	}


	/**
	 * メールアドレスを暗号化／復号化します。
	 * @param mode					処理モード
	 * @param mailAddress			暗号化／復号化対象のメールアドレス
	 * @return						暗号化／復号化済みメールアドレス
	 */
	private String cipherMailAddress(MODE cipherMode, String mailAddress)
	{
		// A 256-bit key and a 128-bit IV, i.e. 32 and 16 bytes, both filled by generatePassKey
		// from one 48-byte PBKDF2 output.
		int keySize = 256;
		int ibSize = 128;

		byte[] key = new byte[keySize / 8];
		byte[] iv = new byte[ibSize / 8];

		String resultString = null;

		/* キーの生成 */
		generatePassKey(FG_APP_PASSWORD, FG_MAIL_PASSWORD, key, iv);

		/* 暗号化ＡＥＳキーの設定 */
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

		/* 暗号化初期ベクトルの設定 */
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		/* 暗号化もしくは復号 */
		try {
			byte[] secondPassBytes = null;
			// Every call derives the same key and IV, so encoding the same address always gives
			// the same Base64 text.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			switch(cipherMode)
			{
			case DECODE:
				// Expects standard Base64 as produced by the ENCODE branch; bytes and text are
				// converted with the platform default charset in both directions.
				secondPassBytes = Base64.getDecoder().decode(mailAddress);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				resultString = new String(cipher.doFinal(secondPassBytes));
				break;

			case ENCODE:
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				secondPassBytes = cipher.doFinal(mailAddress.getBytes());
				resultString = new String(Base64.getEncoder().encode(secondPassBytes));
				break;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			// Failures are only printed, so resultString stays null and the new
			// String(resultString) below throws NullPointerException.
			e.printStackTrace();
		}

		/* リターン */
		return new String(resultString);
	}

	/**
	 * ZIPファイルを暗号化するための２次パスワードを暗号化／復号化します。
	 * @param mode					処理モード
	 * @param firstPassword			暗号化／復号化キー（１次パスワード）
	 * @param secondPassword		暗号化／復号化対象（２次パスワード）
	 * @param thirdPassword			暗号化／復号化キー（３次パスワード）
	 * @return						暗号化／復号化済み２次パスワード
	 */
	private byte[] cipherSecondPassword(MODE cipherMode, String firstPassword, String secondPassword,String thirdPassword)
	{
		// Same sizes as cipherMailAddress, but the key comes from firstPassword and thirdPassword,
		// so each user password gives its own key and IV.
		int keySize = 256;
		int ibSize = 128;

		byte[] key = new byte[keySize / 8];
		byte[] iv = new byte[ibSize / 8];

		byte[] resultSecondPassBytes = null;

		/* キーの生成 */
		generatePassKey(firstPassword, thirdPassword, key, iv);

		/* 暗号化ＡＥＳキーの設定 */
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");

		/* 暗号化初期ベクトルの設定 */
		IvParameterSpec ivSpec = new IvParameterSpec(iv);

		/* 暗号化もしくは復号 */
		try {
			byte[] secondPassBytes = null;
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

			switch(cipherMode)
			{
			case DECODE:
				// Takes the Base64 text read from the FG header and returns the raw
				// second-password bytes.
				secondPassBytes = Base64.getDecoder().decode(secondPassword);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				resultSecondPassBytes = cipher.doFinal(secondPassBytes);
				break;

			case ENCODE:
				cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
				// 16 ASCII bytes pad to 32 bytes of ciphertext, which Base64 turns into 44 bytes,
				// the value later written to the length field.
				secondPassBytes = cipher.doFinal(secondPassword.getBytes());
				resultSecondPassBytes = Base64.getEncoder().encode(secondPassBytes);
				break;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			// Any failure returns null, which decodeFgFile checks for.
			e.printStackTrace();
		}

		/* リターン */
		return resultSecondPassBytes;
	}

	/**
	 * 指定された２次パスワードを生成します。各文字は英数字[0-9A-Za-z]でランダムに生成されます。
	 * @param length			生成される文字数（0以下だとnull）
	 * @return					生成された文字列
	 */
	private String generateSecondPassword(int length)
	{
		// A zero or negative length gives null rather than an empty string.
		if(length <= 0)
		{
			return null;
		}

		StringBuffer password = new StringBuffer(length);
		// SecureRandom sits behind the Random type, so nextInt draws from a cryptographic source.
		Random random = new SecureRandom();
		// 62 characters, so each nextInt(62) picks an index from 0 to 61 with equal chance, and 16
		// characters give 62^16 possible passwords.
		String table = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		int	tableLen = table.length();

		for(int index = 0; index < length; index++)
		{
			password.append(table.charAt(random.nextInt(tableLen)));
		}

		return new String(password);
	}

	/**
	 * 暗号化用パスワードを２つ指定して指定サイズの暗号キーを生成します。
	 * @param firstpassword			暗号化用パスワード（１次）
	 * @param thirdPassword			暗号化用パスワード（２次）
	 * @param key					暗号キー配列
	 * @param iv					初期化ベクトル配列
	 * @return						処理結果（０：成功、負の値：エラーコード）
	 */
	private int generatePassKey(String firstpassword, String thirdPassword, byte[] key, byte[] iv)
	{
		// A fixed salt means the same two passwords always derive the same key and IV, which is
		// what lets decoding reproduce them.
		byte[] salt = "SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8);

		int keySize = key.length;
		int ivSize = iv.length;

		StringBuffer password = new StringBuffer(firstpassword);
		password.append(thirdPassword);
		// The key input is the two passwords joined together, so ("ab","c") and ("a","bc") derive
		// the same key.
		char[] passwordChar = new String(password).toCharArray();

		SecretKey skey = null;
		try
		{
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			// One derivation supplies both arrays: with a 32-byte key and a 16-byte IV the
			// requested length is (32 + 16) * 8 = 384 bits, using 1000 iterations.
			KeySpec spec = new PBEKeySpec(passwordChar, salt, 1000, (keySize + ivSize) * 8);
			skey = factory.generateSecret(spec);

		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			// Both callers ignore the returned code.
			return -1;
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
			return -2;
		}

		// The output is split: the first keySize bytes become the key and the next ivSize bytes
		// the IV, e.g. bytes 0 to 31 and 32 to 47.
		byte[] resultByte = skey.getEncoded();
		for (int keyIndex = 0; keyIndex < keySize; keyIndex++)
		{
			key[keyIndex] = resultByte[keyIndex];
		}
		for (int ivIndex = 0; ivIndex < ivSize; ivIndex++)
		{
			iv[ivIndex] = resultByte[ivIndex + keySize];
		}

		/* 成功 */
		return 0;
	}

}
