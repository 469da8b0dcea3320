package jp.co.gartalin.fgj.webapi.data;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XMLに変換できるインターフェイス。
 *
 */
public interface IXmlConvertible {
	/**
	 * 引数のドキュメントから自分自身のElementを生成する。
	 * 呼び出し元でのDOMツリーへの追加などは行わない。
	 */
	public Element toElement( Document a_doc);
}
