/*
 * Models one Group element and, recursively, the Group elements nested directly inside it. parse
 * reads the eight attributes with getAttribute, converting id and order to int. It then builds a
 * WFgContentGroup for each direct child and parses it the same way. The result mirrors the nesting
 * of the XML as a tree reached through getChildGroups.
 */
package jp.co.gartalin.fgj.webapi.data;

import java.util.ArrayList;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WFgContentGroup {
	public static final String TAG = "Group";

	public static final String ATTR_FILE_LIST_NAME = "fileListName";
	public static final String ATTR_ICON = "icon";
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_ORDER = "order";
	public static final String ATTR_PATH = "path";
	public static final String ATTR_READ_PRIORITY = "readPriority";
	public static final String ATTR_TYPE = "type";




	private String mFileListName;
	private String mIcon;
	private int mId ;
	private String mName ;
	private int mOrder;
	private String mPath;
	private String mReadPriority;
	private String mType;

	private ArrayList<WFgContentGroup> mChildGroups = new ArrayList<WFgContentGroup>();

	public void parse( Element a_groupElem)
	{
		// Under DOM rules, string attributes that are absent come back as empty strings.
		mFileListName = a_groupElem.getAttribute(ATTR_FILE_LIST_NAME);
		mIcon = a_groupElem.getAttribute(ATTR_ICON);
		// NumberUtils.toInt turns a missing or non-numeric id or order into 0. For example, id="7"
		// gives 7 and id="" gives 0.
		mId = NumberUtils.toInt(a_groupElem.getAttribute(ATTR_ID));
		mName = a_groupElem.getAttribute(ATTR_NAME);
		mOrder = NumberUtils.toInt(a_groupElem.getAttribute(ATTR_ORDER));
		mPath = a_groupElem.getAttribute(ATTR_PATH);
		mReadPriority = a_groupElem.getAttribute(ATTR_READ_PRIORITY);
		mType = a_groupElem.getAttribute(ATTR_TYPE);

		// 配下のGroup要素を全て取得
		NodeList childllItems = a_groupElem.getElementsByTagName(WFgContentGroup.TAG);
		// getElementsByTagName returns every descendant Group, not just direct children, so only
		// direct children are kept here. Each child is parsed recursively.
		if(childllItems.getLength() > 0)
		{
			for(int i = 0; i < childllItems.getLength(); i++)
			{
				Element childlem = (Element) childllItems.item(i);
				if(childlem.getParentNode() != a_groupElem) continue;
		    	WFgContentGroup group = new WFgContentGroup();
		    	// Recursion depth follows the nesting depth of the XML, with one parse call per
		    	// Group element. Children are kept in document order.
		    	group.parse(childlem);
		    	mChildGroups.add(group);
			}
		}
	}



	public String getFileListName() {
		return mFileListName;
	}
	public String getIcon() {
		return mIcon;
	}
	public int getId() {
		return mId;
	}
	public String getName() {
		return mName;
	}
	public int getOrder() {
		return mOrder;
	}
	public String getPath() {
		return mPath;
	}
	public String getReadPriority() {
		return mReadPriority;
	}
	public String getType() {
		return mType;
	}

	/**
	 * Returns the live child list, which is empty for a group with no nested Group elements.
	 */
	public ArrayList<WFgContentGroup> getChildGroups() {
		return mChildGroups;
	}


}
