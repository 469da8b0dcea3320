/*
 * Holds the fixed choice lists for address records: honorific suffixes, prefectures and job
 * titles, each with "(なし)" at index 0. Each getter returns a clone, so a caller can change its
 * copy without altering the shared array.
 */
package jp.co.gartalin.fgj.db;

public class FgjDBStaticValues{

  /**
   * The private constructor means the class is used only through its static getters.
   */
  private FgjDBStaticValues(){}

  private static final String[] TERMS = {
	  "(なし)", "様", "殿", "御中", "行", "宛", "先生",
	  "君", "くん", "ちゃん", "さん", "さま" };

  public static final String[] terms(){
    return (String[]) TERMS.clone();
  }


  /**
   * 48 entries: "(なし)" at index 0, then 47 prefecture names at indexes 1 to 47.
   */
  private static final String[] PREFECTURES = {
	  "(なし)",
	  "北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県",
	  "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県",
	  "新潟県", "富山県", "石川県", "福井県", "山梨県", "長野県", "岐阜県",
	  "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県",
	  "奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県",
	  "徳島県", "香川県", "愛媛県", "高知県", "福岡県", "佐賀県", "長崎県",
	  "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県"
  };

  public static final String[] prefectures(){
    return (String[]) PREFECTURES.clone();
  }


  private static final String[] TITLES = {
	  "(なし)",
	  "代表取締役",
	  "代表取締役会長",
	  "代表取締役社長",
	  "専務取締役",
	  "常務取締役",
	  "執行役員",
	  "取締役",
	  "監査役",
	  "会長",
	  "副会長",
	  "社長",
	  "副社長",
	  "本部長",
	  "副本部長",
	  "事業本部長",
	  "事業部長",
	  "支社長",
	  "支店長",
	  "店長",
	  "部長",
	  "副部長",
	  "所長",
	  "次長",
	  "室長",
	  "課長",
	  "係長",
	  "主任",
	  "マネージャー",
	  "チーフ",
	  "リーダー",
	  "サブリーダー",
	  "担当"
  };

  public static final String[] titles(){
    return (String[]) TITLES.clone();
  }
}
