/*
 * Singleton that reports whether the product runs as a trial by decrypting a built-in Base64
 * string. cipherProductType derives an AES key and IV from a fixed password through
 * generatePassKey. It then either decrypts Base64 input or encrypts plain text and Base64-encodes
 * it, using AES/CBC/PKCS5Padding. isTrial is the only public method that reaches this cipher code;
 * getTrialDays only returns a constant.
 */
package jp.co.gartalin.fgj.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 製品情報を管理する。
 *
 */
public final class CheckProduct{
  // 製品情報
  private static final String PRODUCT_TYPE = "";

  // FGJの評価期間(日数)
  private static final int TRIAL_DAYS = 15;

  // パスワード
  private static final String FG_PRODUCT_PASSWORD = "YOUR_PRODUCT_PASSWORD";

  // 暗号・複合種類
  private enum MODE{DECODE, ENCODE};


  /**
   * FGJの評価期間(日数)を取得する。
   * @return FGJの評価期間
   */
  public static int getTrialDays(){
    return TRIAL_DAYS;
  }

  /**
   * コンストラクタ。
   */
  private CheckProduct(){
  }

  /**
   * シングルトン・インスタンス作成。
   */
  private static CheckProduct checkproduct = new CheckProduct();

  /**
   * シングルトン・インスタンス取得。
   * @return シングルトン・インスタンス
   */
  public static CheckProduct getInstance(){
    // The single instance is created during class initialization, so every call returns the same
    // object.
    return checkproduct;
  }

  /**
   * 製品情報を暗号化する。
   * @param productType 暗号化する製品情報(NORMAL/TRIALの文字列)
   * @return 暗号化された文字列
   */
  private String encodeProductType(String productType) {

    return this.cipherProductType(MODE.ENCODE, productType);
  }

  /**
   * 製品情報を復号する。
   * @param cryptProductType 復号する製品情報(NORMAL/TRIALの暗号化された文字列)
   * @return 製品情報を示す文字列
   */
  private String decodeProductType(String cryptProductType){
    return this.cipherProductType(MODE.DECODE, cryptProductType);
  }

  /**
   * トライアル版か否かを返す。
   * @return true:トライアル版/false:トライアル版以外
   */
  public Boolean isTrial(){
    // The comparison is exact and case-sensitive: any decoded text other than "NORMAL" counts as a
    // trial.
    String productType = this.decodeProductType(PRODUCT_TYPE);
    if(productType.equals("NORMAL")){
      return false;
    } else {
      return true;
    }
  }


  /**
   * 製品情報を暗号化・復号する
   * @param cipherMode 暗号化／復号の指定
   * @param productType 製品種類
   * @return 処理結果
   */
  private String cipherProductType(MODE cipherMode, String productType){

    // 暗号化／復号で使用するキー
    int keySize = 256;
    // Sizes are in bits: 256 gives a 32-byte AES key and 128 gives a 16-byte IV, matching the AES
    // block size that CBC mode requires.
    int ivSize  = 128;

    byte[] key = new byte[keySize/8];
    byte[] iv  = new byte[ivSize/8];

    // 処理結果
    String resultString = null;

    // パスワードからキーを生成する
    this.generatePassKey(FG_PRODUCT_PASSWORD, key, iv);

    // キーの生成
    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    // key and iv were filled in place by generatePassKey just above, so the same password yields
    // the same key and IV for both encryption and decryption.
    IvParameterSpec ivSpec = new IvParameterSpec(iv);

    // 暗号・複合のインスタンス取得
    try{
      // 暗号化された文字列(byte)
      byte[] secondPassBytes = null;
      Cipher      cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

      // 復号
      if(cipherMode == MODE.DECODE){

        // Invalid Base64 throws IllegalArgumentException, which none of the catch clauses below
        // handle, so it reaches the caller.
        secondPassBytes = Base64.getDecoder().decode(productType);

        // 復号
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] decodeBytes = cipher.doFinal(secondPassBytes);

        // new String(byte[]) here and getBytes() in the encrypt branch both use the platform
        // default charset, so encrypted text decodes back to the same string only under a matching
        // charset.
        resultString = new String(decodeBytes);

      // 暗号化
      }else if(cipherMode == MODE.ENCODE){

        // 暗号化
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        secondPassBytes = cipher.doFinal(productType.getBytes());
        
        // Base64エンコードされた文字列を返す
        resultString = new String(Base64.getEncoder().encode(secondPassBytes));
      }

    }catch(NoSuchAlgorithmException e){
      e.printStackTrace();
    }catch(NoSuchPaddingException e){
      e.printStackTrace();
    }catch(InvalidKeyException e){
      e.printStackTrace();
    }catch(InvalidAlgorithmParameterException e){
      e.printStackTrace();
    }catch(IllegalBlockSizeException e){
      e.printStackTrace();
    }catch(BadPaddingException e){
      e.printStackTrace();
    }

    return new String(resultString);
  }

  /**
   * パスをキーとIVに変換する
   * @param pass キーを作成する元となるパスワード
   * @param key  生成したキー
   * @param iv   初期化ベクトル
   * @return 処理結果
   */
  private int generatePassKey(String pass, byte[] key, byte[] iv){

    // Salt処理をするための文字列
    byte[] salt = "YOUR_SALT_VALUE".getBytes(StandardCharsets.UTF_8);

    // キーの長さ
    int keySize = key.length;

    // IVの長さ
    int ivSize = iv.length;

    // 反復回数
    int iterationCount = 1000;

    // 生成したキー
    SecretKey skey = null;

    StringBuffer password  = new StringBuffer(pass);
    char[] passwordChar = new String(password).toCharArray();

    // PBKDF2 with HMAC-SHA1 at 1000 iterations. The requested length is (32 + 16) * 8 = 384 bits,
    // enough output for both the key and the IV.
    try{
      // アルゴリズムの指定
      SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

      // キーを生成するための設定
      KeySpec spec = new PBEKeySpec(passwordChar, salt, iterationCount, (keySize + ivSize) * 8); 

      // キーを生成
      skey = factory.generateSecret(spec);

    } catch (NoSuchAlgorithmException e) {
      // Return codes are 0 on success, -1 when the algorithm is unavailable and -2 for a rejected
      // key spec; on either failure key and iv are left as they were.
      e.printStackTrace();
      return -1;
    }catch(InvalidKeySpecException e){
      e.printStackTrace();
      return -2;
    }

    // 生成したバイト列の前半をキー、後半をIVに分ける
    byte[] resultByte = skey.getEncoded();

    // The 48 derived bytes are split: indexes 0 to 31 become the key and 32 to 47 become the IV.
    for(int keyIndex = 0; keyIndex < keySize; keyIndex++){
      key[keyIndex] = resultByte[keyIndex];
    }
    for(int ivIndex = 0; ivIndex < ivSize; ivIndex++){
      iv[ivIndex] = resultByte[ivIndex + keySize];
    }
    return 0;
  }
}
//End of CheckProduct class
// End of CheckProduct.java
