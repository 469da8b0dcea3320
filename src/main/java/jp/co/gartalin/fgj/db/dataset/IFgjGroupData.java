/*
 * Contract for a group's numeric ID plus its name and type, both held as strings.
 */
package jp.co.gartalin.fgj.db.dataset;

public interface IFgjGroupData {
	public void setGroupID(long p_lGroupID);
	public long getGroupID( );
	public void setGroupName(String groupName);
	public String getGroupName( );
	public void setGroupType(String groupType);
	public String getGroupType( );
}
