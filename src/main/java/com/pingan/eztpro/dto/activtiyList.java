package com.pingan.eztpro.dto;

public class activtiyList {

	private String todoStatus;

	private String actlStartDate;

	private String actlEndDate;
	
	/**
	 * This is a single String rather than a collection, so whatever list it stands for arrives as
	 * one text value.
	 */
	private String accompanyList;

	private String activityId;

	private String status;

	private String address;

	/**
	 * Held as text, so a total such as 25 arrives as "25" and must be parsed before any
	 * arithmetic.
	 */
	private String totalCount;

	private String subject;

	private String planStartDate;

	private String ownerPer;

	private String meetingEmpMust;

	private String type;

	private String NUM;

	private String planEndDate;
	
	private String loginName;

	public String getTodoStatus() {
		return todoStatus;
	}

	public void setTodoStatus(String todoStatus) {
		this.todoStatus = todoStatus;
	}

	public String getActlStartDate() {
		return actlStartDate;
	}

	public void setActlStartDate(String actlStartDate) {
		this.actlStartDate = actlStartDate;
	}

	public String getActlEndDate() {
		return actlEndDate;
	}

	public void setActlEndDate(String actlEndDate) {
		this.actlEndDate = actlEndDate;
	}

	public String getAccompanyList() {
		return accompanyList;
	}

	public void setAccompanyList(String accompanyList) {
		this.accompanyList = accompanyList;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	
	
	
	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getPlanStartDate() {
		return planStartDate;
	}

	public void setPlanStartDate(String planStartDate) {
		this.planStartDate = planStartDate;
	}

	public String getOwnerPer() {
		return ownerPer;
	}

	public void setOwnerPer(String ownerPer) {
		this.ownerPer = ownerPer;
	}

	public String getMeetingEmpMust() {
		return meetingEmpMust;
	}

	public void setMeetingEmpMust(String meetingEmpMust) {
		this.meetingEmpMust = meetingEmpMust;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNUM() {
		return NUM;
	}

	/**
	 * The parameter differs from the field only in case, so the bare NUM here names the field and
	 * no this is needed.
	 */
	public void setNUM(String nUM) {
		NUM = nUM;
	}

	public String getPlanEndDate() {
		return planEndDate;
	}

	public void setPlanEndDate(String planEndDate) {
		this.planEndDate = planEndDate;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	@Override
	public String toString() {
		// Each value is wrapped in single quotes after its name; a null field prints as the word
		// null inside them, e.g. address='null', while an empty string prints address=''.
		return "activtiyList{" +
				"activityId='" + activityId + '\'' +
				", status='" + status + '\'' +
				", address='" + address + '\'' +
				", totalCount='" + totalCount + '\'' +
				", subject='" + subject + '\'' +
				", planStartDate='" + planStartDate + '\'' +
				", ownerPer='" + ownerPer + '\'' +
				", meetingEmpMust='" + meetingEmpMust + '\'' +
				", type='" + type + '\'' +
				", NUM='" + NUM + '\'' +
				", planEndDate='" + planEndDate + '\'' +
				", loginName='" + loginName + '\'' +
				'}';
	}
}
