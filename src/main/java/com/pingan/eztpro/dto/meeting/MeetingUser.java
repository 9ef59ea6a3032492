/*
 * A Serializable holder whose public fields are also reached through getters and setters, both
 * touching the same values.
 */
package com.pingan.eztpro.dto.meeting;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * fields breaks reading earlier serialized copies.
 */
public class MeetingUser implements Serializable {
	public String userName;
	public String telPhone;
	public boolean isMaster;
	public String userId;
	public String UMID;
	public int index = 0;

	public MeetingUser() {
		super();

	}

	/**
	 * userId is not a parameter and stays null until setUserId is called.
	 */
	public MeetingUser(String userName, String telPhone, boolean isMaster, int index, String UMID) {
		super();
		this.userName = userName;
		this.telPhone = telPhone;
		this.isMaster = isMaster;
		this.index = index;
		this.UMID = UMID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	/**
	 * Named setMaster with the getter isMaster, so bean tools see a property called master.
	 */
	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUMID(String UMID) {
		this.UMID = UMID;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getUserName() {
		return userName;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public boolean isMaster() {
		return isMaster;
	}

	public String getUserId() {
		return userId;
	}

	public String getUMID() {
		return UMID;
	}

	public int getIndex() {
		return index;
	}
}
