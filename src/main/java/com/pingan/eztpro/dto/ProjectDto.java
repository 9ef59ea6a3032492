/*
 * Holds one business-opportunity record as strings: id, name, creator, last update, member,
 * whether the user is a subordinate, and a total record count. Each value is stored and returned
 * exactly as given.
 */
package com.pingan.eztpro.dto;

public class ProjectDto {

	/**
	 * 商机ID
	 */
	private String optyId;
	/**
	 * 商机名称
	 */
	private String optyName;
	/**
	 * 创建人
	 */
	private String createName;

	/**
	 * The last-update value is text; any date handling belongs to the caller.
	 */
	private String lastUPD;

	private String OptyMember;
	/**
	 * 用户是否为下属 1:是 0:否
	 */
	private String ISUNDER;

	/**
	 * The total count is stored on each record rather than on a separate list object; parse it
	 * before using it as a number.
	 */
	private String TOTALRECORDNUM;


	public String getOptyId() {
		return optyId;
	}

	public void setOptyId(String optyId) {
		this.optyId = optyId;
	}

	public String getOptyName() {
		return optyName;
	}

	public void setOptyName(String optyName) {
		this.optyName = optyName;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getLastUPD() {
		return lastUPD;
	}

	public void setLastUPD(String lastUPD) {
		this.lastUPD = lastUPD;
	}

	public String getOptyMember() {
		return OptyMember;
	}

	/**
	 * The assignment needs no this. prefix because the parameter differs from the field in case,
	 * so it does not shadow the field.
	 */
	public void setOptyMember(String optyMember) {
		OptyMember = optyMember;
	}

	public String getISUNDER() {
		return ISUNDER;
	}

	public void setISUNDER(String ISUNDER) {
		this.ISUNDER = ISUNDER;
	}

	public String getTOTALRECORDNUM() {
		return TOTALRECORDNUM;
	}

	public void setTOTALRECORDNUM(String TOTALRECORDNUM) {
		this.TOTALRECORDNUM = TOTALRECORDNUM;
	}

}
