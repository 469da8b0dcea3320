package jp.co.gartalin.fgj.db.xml;

/**
 * 住所録の生成クラス用。レイアウトの生成クラスと同じ JAXP による読み込みと生成(jp.co.gartalin.fgj.layout.UJAXP)。
 */
public class UJAXP extends jp.co.gartalin.fgj.layout.UJAXP {
}
