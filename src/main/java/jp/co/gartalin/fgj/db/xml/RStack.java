/*
 * Adds nothing to the layout package's RStack; the constructor just passes the parent element up.
 */
package jp.co.gartalin.fgj.db.xml;

import org.w3c.dom.Element;

/**
 * 住所録の生成クラス用。レイアウトの生成クラスと同じ子要素のカーソル(jp.co.gartalin.fgj.layout.RStack)。
 */
public class RStack extends jp.co.gartalin.fgj.layout.RStack {

	public RStack(Element element) {
		super(element);
	}
}
