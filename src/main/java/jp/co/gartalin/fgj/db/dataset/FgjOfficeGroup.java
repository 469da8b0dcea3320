/*
 * Office-side group data: a company name and its reading, two section values, a title, and dial-in
 * and extension numbers, each a plain string with simple accessors.
 */
package jp.co.gartalin.fgj.db.dataset;

public class FgjOfficeGroup extends FgjStandardGroup {
	/**
	 * Every field starts as an empty string rather than null, so getters return "" until a setter
	 * runs; setters store whatever they receive, null included.
	 */
	private String companyName = new String();
	private String companyNameReading = new String();

	private String section1 = new String();
	/**
	 * Each section and title value has a companion Chk string stored separately, and nothing in
	 * this class keeps the pair consistent.
	 */
	private String section1Chk = new String();
	
	private String section2 = new String();
	private String section2Chk = new String();
	
	private String title = new String();
	private String titleChk = new String();
	
	/**
	 * Dial-in and extension are strings, so leading zeros and separators are kept exactly as
	 * given.
	 */
	private String dialIn = new String();
	private String extension = new String();
		
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyNameReading() {
		return companyNameReading;
	}
	public void setCompanyNameReading(String companyNameReading) {
		this.companyNameReading = companyNameReading;
	}
	public String getDialIn() {
		return dialIn;
	}
	public void setDialIn(String dialIn) {
		this.dialIn = dialIn;
	}
	public String getExtension() {
		return extension;
	}
	public void setExtension(String extension) {
		this.extension = extension;
	}
	public String getSection1() {
		return section1;
	}
	public void setSection1(String section1) {
		this.section1 = section1;
	}
	public String getSection1Chk() {
		return section1Chk;
	}
	public void setSection1Chk(String section1Chk) {
		this.section1Chk = section1Chk;
	}
	public String getSection2() {
		return section2;
	}
	public void setSection2(String section2) {
		this.section2 = section2;
	}
	public String getSection2Chk() {
		return section2Chk;
	}
	public void setSection2Chk(String section2Chk) {
		this.section2Chk = section2Chk;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitleChk() {
		return titleChk;
	}
	public void setTitleChk(String titleChk) {
		this.titleChk = titleChk;
	}
}
