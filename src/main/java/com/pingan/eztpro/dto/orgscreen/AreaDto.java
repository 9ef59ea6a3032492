/*
 * Holds one organisation row as four strings, all set by the constructor. BranchDto and TeamDto
 * have the same fields and constructor signature, but no shared type links the three classes.
 */
package com.pingan.eztpro.dto.orgscreen;

public class AreaDto{
	
	private String rowId;
	private String name;
	private String xOrgLevel;
	private String parRowId;
	
	
	public AreaDto(String rowId, String name, String xOrgLevel, String parRowId) {
		super();
		this.rowId = rowId;
		this.name = name;
		this.xOrgLevel = xOrgLevel;
		this.parRowId = parRowId;
	}
	public String getRowId() {
		return rowId;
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
	/**
	 * The lower-case x after get keeps the JavaBeans property name as xOrgLevel; getXOrgLevel
	 * would expose XOrgLevel instead.
	 */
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
