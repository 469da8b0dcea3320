/*
 * XML-backed response: parse builds a fresh WFgLayoutList and hands it the DOM document to fill,
 * so getWFgLayoutList returns null until parse has run.
 */
package jp.co.gartalin.fgj.webapi.response;

import jp.co.gartalin.fgj.webapi.data.WFgLayoutList;
import jp.co.gartalin.fgj.webapi.exception.FgInvalidDataFormatException;

import org.w3c.dom.Document;

public class FgDownloadLayoutFileListResponse implements IFgResponseXmlBase
{
	private WFgLayoutList mWFgLayoutList;

	@Override
	public void parse(Document doc) throws FgInvalidDataFormatException
	{
		// A new list on each call means a second parse replaces the earlier list rather than
		// adding to it.
		this.mWFgLayoutList = new WFgLayoutList();
		this.mWFgLayoutList.parse(doc);
	}


	public WFgLayoutList getWFgLayoutList()
	{
		return this.mWFgLayoutList;
	}
}
