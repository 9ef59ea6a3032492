/*
 * Holds one organisation row as four strings set together by the constructor, matching AreaDto and
 * BranchDto field for field.
 */
package com.pingan.eztpro.dto.orgscreen;

/**
 * 团队
 */
public class TeamDto{
	
	private String rowId;
	private String name;
	private String xOrgLevel;
	private String parRowId;
	public String getRowId() {
		return rowId;
	}
	
	public TeamDto(String rowId, String name, String xOrgLevel, String parRowId) {
		super();
		this.rowId = rowId;
		this.name = name;
		this.xOrgLevel = xOrgLevel;
		this.parRowId = parRowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getxOrgLevel() {
		return xOrgLevel;
	}
	/**
	 * Under JavaBeans naming this pair exposes the property xOrgLevel; renaming it to setXOrgLevel
	 * would expose XOrgLevel instead.
	 */
	public void setxOrgLevel(String xOrgLevel) {
		this.xOrgLevel = xOrgLevel;
	}
	public String getParRowId() {
		return parRowId;
	}
	public void setParRowId(String parRowId) {
		this.parRowId = parRowId;
	}
	
}
