/*
 * Holds one organisation row with the same four string fields and constructor as AreaDto and
 * TeamDto. Nothing here checks or converts the values.
 */
package com.pingan.eztpro.dto.orgscreen;

/**
 * 分公司
 */
public class BranchDto {
	
	private String rowId;
	private String name;
	private String xOrgLevel;
	private String parRowId;
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	/**
	 * This is the only declared constructor, so no instance can be created without supplying all
	 * four values, though any of them may be null.
	 */
	public BranchDto(String rowId, String name, String xOrgLevel, String parRowId) {
		super();
		this.rowId = rowId;
		this.name = name;
		this.xOrgLevel = xOrgLevel;
		this.parRowId = parRowId;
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
