/*
 * Holds one file or list entry as public fields with getters and setters. The two nested enums
 * supply lowercase strings, which the constructors and setFiletype(FileType) copy into filetype
 * and listtype. setFiletype(String) and setListtype(String) store any raw string, so the stored
 * values are not limited to the enum strings.
 */
package jp.co.gartalin.fgj.webapi;


public class FgFile {
	/**
	 * getValue() returns the lowercase string each constant was built with, not name(), so
	 * RecordList gives "recordlist".
	 */
	public enum FileType{
		Address("address"),
		Record("record"),
		RecordList("recordlist"),
		Layout("layout"),
		DlcLauout("dlclauout"),
		DlcLauoutThumb("dlclauoutthumb"),
		Background("background"),
		DlcBackground("dlcbackground"),
		Illust("illust"),
		DlcIllust("dlcillust"),
		Icon("icon");

		private String mValue;

		FileType(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	/**
	 * ListType.RecordList has the same string, "recordlist", as FileType.RecordList, so a stored
	 * string alone doesn't show which enum produced it.
	 */
	public enum ListType {
		AddressList("addresslist"),
		RecordList("recordlist"),
		Layoutlist("layoutlist"),
		SLayoutlist("slayoutlist"),
		DlcLayoutList("dlclayoutlist"),
		SBackgroundList("sbackgroundlist"),
		SIllustList("sillustlist"),
		DlcIllustList("dlcillustlist")
		;

		private String mValue;

		ListType(String value) {
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}
	}

	public int index;
	public String filetype;
	public String listtype;
	public String filename;
	public String filedata;
	public String syncday;
	public String synctime;

	public FgFile() {
	}

	/**
	 * Each typed constructor sets only its own field; the other string fields stay null and index
	 * stays 0.
	 */
	public FgFile(FileType ftype) {
		this.filetype = ftype.getValue();
	}
	public FgFile(ListType lType) {
		this.listtype = lType.getValue();
	}
	public FgFile(FileType ftype, ListType lType) {
		this.filetype = ftype.getValue();
		this.listtype = lType.getValue();
	}


	public String getFiledata() {
		return filedata;
	}

	public void setFiledata(String filedata) {
		this.filedata = filedata;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFiletype() {
		return filetype;
	}

	/**
	 * This overload stores the enum's getValue(), while the String overload further down stores
	 * its argument unchanged.
	 */
	public void setFiletype(FileType filetype) {
			this.filetype = filetype.getValue();
	}

	public int getIndex(){
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getListtype(){
		return listtype;
	}

	public void setListtype( String listtype){
		this.listtype = listtype;
	}

	public String getSyncday() {
		return syncday;
	}

	public void setSyncday(String syncday) {
		this.syncday = syncday;
	}

	public String getSynctime() {
		return synctime;
	}

	public void setSynctime(String synctime) {
		this.synctime = synctime;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}
}
