/*
 * Parses a smart-layout file list root element: the base class handles the root tag named by
 * getRootTagName, and parseSubClassPart fills one required attribute object plus a list of layout
 * entries. The attribute element must appear exactly once or parsing fails with
 * FgInvalidDataFormatException before any layout is read, so a failed parse leaves mLayouts
 * untouched.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Webapi: ファイルリスト
 * 	スマートレイアウトファイルリストのルートタグ
 *
 */
public class WFgFileListSLayoutList extends AbsWFgListRootElement implements IContentGroupInfoRoot {


	/** タグ SLayoutList*/
	public static final String TAG = "SLayoutList";

	// ************************************************************
	// field
	// ************************************************************
	/** タグ SLayoutListAttribute*/
	private WFgFileListSLayoutListAttribute mAttribute;

	/** タグ SLayout*/
	private ArrayList<WFgFileListSLayout> mLayouts = new ArrayList<WFgFileListSLayout>();

	// ************************************************************
	// accessor's
	// ************************************************************
	public WFgFileListSLayoutListAttribute getAttribute() {
		return mAttribute;
	}

	public ArrayList<WFgFileListSLayout> getLayouts() {
		return mLayouts;
	}

	@Override
	protected String getRootTagName() {
		return TAG;
	}

	@Override
	protected void parseSubClassPart(Element element)
			throws FgInvalidDataFormatException {

		@SuppressWarnings("unchecked")
		NodeList nodeList = element.getElementsByTagName(WFgFileListSLayoutListAttribute.TAG);
		// getElementsByTagName searches all descendants, not only direct children; zero matches
		// and two or more matches both abort here, with the count in the message.
		if(nodeList.getLength() != 1){
			throw new FgInvalidDataFormatException(String.format(
					TAG + "ファイルのフォーマットが想定と異なります。"
					+ "（" + WFgFileListSLayoutListAttribute.TAG + "が0個または複数存在している。"
					+ " size=%s）", nodeList.getLength()));
		}

		Element targetElement = (Element) nodeList.item(0);
		mAttribute = new WFgFileListSLayoutListAttribute();
		mAttribute.parse(targetElement);


		// 以下、子要素 <SLayout /> をパースする
		@SuppressWarnings("unchecked")
		NodeList nodeListLayouts = element.getElementsByTagName(WFgFileListSLayout.TAG);
		// Each layout is appended in document order, and mLayouts is never cleared here, so
		// entries from repeated calls on one instance accumulate.
		for(int i = 0; i < nodeListLayouts.getLength(); i++){

			targetElement = (Element) nodeListLayouts.item(i);

			WFgFileListSLayout layout = new WFgFileListSLayout();
			layout.parse(targetElement);

			mLayouts.add(layout);
		}
	}

}
