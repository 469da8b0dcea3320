/*
 * Reads the GroupList XML. After the base class checks the root and its dates, parseSubClassPart
 * requires exactly one GroupListAttribute element, then parses Group elements into WFgContentGroup
 * trees. The getters return the parsed attribute block and the list of groups.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * FlashGearのグループ（オブジェクト）リストXMLに出力する。
 */
public class WFgContentGroupList extends AbsWFgListRootElement implements IContentGroupInfoRoot {
	
	public static final String TAG = "GroupList";
	
	@Override
	protected String getRootTagName() { return TAG; }
	
	// グループXMLルートエレメントが持つ属性値リスト
	private WFgContentGroupListAttribute mAttribute;    // 属性
	
	// グルーぷXMLルートエレメントが持つ要素リスト
	private ArrayList<WFgContentGroup> mGroups = new ArrayList<WFgContentGroup>();
		
	
	
	public WFgContentGroupListAttribute getAttribute() {
		return mAttribute;
	}


	public ArrayList<WFgContentGroup> getGroups() {
		return mGroups;
	}



	@Override
	protected void parseSubClassPart(Element a_rootElem) throws FgInvalidDataFormatException {
		// Attributeは一つのみでないといけない
	    NodeList attribItems =  a_rootElem.getElementsByTagName(WFgContentGroupListAttribute.TAG);
	    // Zero attribute elements, or several anywhere under the root, stop parsing before any
	    // group is read.
	    if(attribItems.getLength() != 1){ throw new FgInvalidDataFormatException(String.format("GroupListAttributeファイルのフォーマットが想定と異なります。（SLayoutListAttributeが0個または複数存在している。 size=%s）", attribItems.getLength()));}
	    Element attribElement = (Element)attribItems.item(0);
	    mAttribute = new WFgContentGroupListAttribute();
	    mAttribute.parse(attribElement);
	    	    
	    // 配下のGroup要素を全て取得
	    NodeList llItems = a_rootElem.getElementsByTagName(WFgContentGroup.TAG);
	    // getElementsByTagName returns Group elements at any depth. A nested group is therefore
	    // added here as its own entry and also appears in its parent's child list.
	    if(llItems.getLength() > 0)
	    {
	    	 for(int i = 0; i < llItems.getLength(); i++)
	    	 {
	    		 Element lem = (Element) llItems.item(i);
		    	 WFgContentGroup group = new WFgContentGroup();
		    	 group.parse(lem);
		    	 mGroups.add(group);
	    	 }
	    }
	}
}
