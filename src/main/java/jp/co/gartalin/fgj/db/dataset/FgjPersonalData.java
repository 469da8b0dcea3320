/*
 * Holds one person's name fields and two flags with plain accessors; the strings start empty,
 * printing starts true and representative starts false.
 */
package jp.co.gartalin.fgj.db.dataset;

public class FgjPersonalData {
	/**
	 * Setters accept null and it replaces the empty-string default, so after such a call a getter
	 * can return null.
	 */
	private String fullName = new String();
	private String fullNameReading = new String();
	private String maidenName = new String();
	private String term = new String();
	private boolean printing = true;
	private boolean representative = false;
	
	public String getFullName() {
		return fullName;
	}	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getFullNameReading() {
		return fullNameReading;
	}
	public void setFullNameReading(String fullNameReading) {
		this.fullNameReading = fullNameReading;
	}
	public String getMaidenName() {
		return maidenName;
	}
	public void setMaidenName(String maidenName) {
		this.maidenName = maidenName;
	}
	public boolean isPrinting() {
		return printing;
	}
	public void setPrinting(boolean printing) {
		this.printing = printing;
	}
	public boolean isRepresentative() {
		return representative;
	}
	public void setRepresentative(boolean representative) {
		this.representative = representative;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
}
