/*
 * Cursor over an element's direct child elements, gathered once at construction. peekElement and
 * popElement only move forward, and there is no way back.
 */
package jp.co.gartalin.fgj.layout;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 要素の子要素を文書順に取り出すカーソル(テキスト・コメントは対象外)。
 */
public class RStack {

	private final ArrayList<Element> children = new ArrayList<Element>();
	private int pos = 0;

	public RStack(Element element) {
		// Only direct children are collected, not deeper descendants. DOM changes made after
		// construction are not seen by the cursor.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
	}

	/** 次の子要素(取り出さない)。残りが無ければ null */
	public Element peekElement() {
		return isEmptyElement() ? null : children.get(pos);
	}

	/** 次の子要素を取り出す。残りが無ければ null */
	public Element popElement() {
		Element element = peekElement();
		if (element != null) {
			// pos moves only when an element is returned, so popping past the end keeps returning
			// null without overflowing.
			pos++;
		}
		return element;
	}

	/** 子要素が残っていなければ true */
	public boolean isEmptyElement() {
		return pos >= children.size();
	}
}
