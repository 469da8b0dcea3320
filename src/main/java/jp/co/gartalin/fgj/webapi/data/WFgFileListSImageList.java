/*
 * Reads the SImageList XML. After the base class checks the root and its dates, parseSubClassPart
 * requires one SImageListAttribute element and parses it. It then turns each SImage element into a
 * WFgFileListSImage stored in mBackgroundList.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WFgFileListSImageList extends AbsWFgListRootElement implements IContentGroupInfoRoot {

	public static final String TAG = "SImageList";
	
	@Override
	protected String getRootTagName() { return TAG; }
	
	// SImageListルートエレメントが持つ属性値リスト
	private WFgFileListSImageListAttribute mAttribute;  // 属性
	private ArrayList<WFgFileListSImage> mBackgroundList = new ArrayList<WFgFileListSImage>();	// バックグランドリスト


	public WFgFileListSImageListAttribute getAttribute() {
		return mAttribute;
	}


	public ArrayList<WFgFileListSImage> getBackgroundList() {
		return mBackgroundList;
	}


	@Override
	protected void parseSubClassPart(Element a_rootElem)
			throws FgInvalidDataFormatException {

		// Attributeは一つのみでないといけない
	    NodeList attribItems =  a_rootElem.getElementsByTagName(WFgFileListSImageListAttribute.TAG);
	    // Exactly one SImageListAttribute must exist anywhere under the root; otherwise parsing
	    // stops before any SImage is read.
	    if(attribItems.getLength() != 1){ throw new FgInvalidDataFormatException(String.format("XMLファイルのフォーマットが想定と異なります。（ルートエレメントが0個または複数存在している。 size=%s）", attribItems.getLength()));}
	    Element attribElement = (Element)attribItems.item(0);
	    mAttribute = new WFgFileListSImageListAttribute();
	    mAttribute.parse(attribElement);



	    // 配下のSImage要素を取得
	    NodeList skinImages = a_rootElem.getElementsByTagName(WFgFileListSImage.TAG);
    	// SImage elements are gathered at any depth and kept in document order. If none are found,
    	// the list stays empty.
    	for(int i = 0; i < skinImages.getLength(); i++)
    	{
    		 Element isiem = (Element) skinImages.item(i);
	    	 WFgFileListSImage significe = new WFgFileListSImage();
	    	 significe.parse(isiem);
	    	 mBackgroundList.add(significe);
	    }
	}
}
