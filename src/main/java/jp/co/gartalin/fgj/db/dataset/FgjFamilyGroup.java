/*
 * Adds an ordered, synchronized list of family members to the standard group fields, with each
 * member addressed by list position.
 */
package jp.co.gartalin.fgj.db.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FgjFamilyGroup extends FgjStandardGroup {
	private List<FgjPersonalData> familyMembers = Collections.synchronizedList(new ArrayList<FgjPersonalData>(10));
	
	public void addMember(FgjPersonalData member) {
		familyMembers.add(member);
	}
	
	/**
	 * The index is clamped into 0..size, so with 3 members an index of 7 appends at position 3 and
	 * -2 inserts at the front.
	 */
	public void addMember(int index, FgjPersonalData member) {
		if (index < 0) {
			index = 0;
		}
		if (index > familyMembers.size()) {
			index = familyMembers.size();
		}
		familyMembers.add(index, member);
	}
	
	public void removeMember(int index) {
		familyMembers.remove(index);
	}
	
	public FgjPersonalData getMember(int index) {
		return familyMembers.get(index);
	}
	
	/**
	 * Returns the live list, so changes made through it change the group.
	 */
	public List<FgjPersonalData> getAllMembers( ) {
		return familyMembers;
	}
	
	public void setMember(int index, FgjPersonalData member) {
		familyMembers.set(index, member);
	}

	/**
	 * Clears first, so passing in this group's own list from getAllMembers leaves the group empty.
	 */
	public void setMembers(List<FgjPersonalData> members) {
		familyMembers.clear();
		familyMembers.addAll(members);
	}
}
