package com.pingan.eztpro.dto;

public class UnderActivity {

	// 下属销售活动的相关参数
	private String loginName;

	private String status;// 1 为状态，0 为不予选中

	private String managerFeedFlag; // 是否是管理

	private String accompanyFeedFlag; // 是否是陪访人

	private String todoStatus; // 待办状态

	private String ownerPer; // 活动拥有者

	private String subject; // 活动名称

	private String activityId; // 活动 id

	/**
	 * Planned and actual dates are kept as received, and nothing here checks that the start comes
	 * before the end or that the actual end is set.
	 */
	private String planStartDate; // 计划开始

	private String planEndDate; // 计划结束

	private String actlEndDate; // 实际结束时间

	/**
	 * totalCount and NUM are strings; parse them before any arithmetic or numeric comparison.
	 */
	private String totalCount;

	private String NUM;

	/**
	 * Accessors appear in a different order from the fields, but each one reads or writes only the
	 * field it is named for.
	 */
	public String getActlEndDate() {
		return actlEndDate;
	}

	public void setActlEndDate(String actlEndDate) {
		this.actlEndDate = actlEndDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getManagerFeedFlag() {
		return managerFeedFlag;
	}

	public void setManagerFeedFlag(String managerFeedFlag) {
		this.managerFeedFlag = managerFeedFlag;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getOwnerPer() {
		return ownerPer;
	}

	public void setOwnerPer(String ownerPer) {
		this.ownerPer = ownerPer;
	}

	public String getAccompanyFeedFlag() {
		return accompanyFeedFlag;
	}

	public void setAccompanyFeedFlag(String accompanyFeedFlag) {
		this.accompanyFeedFlag = accompanyFeedFlag;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTodoStatus() {
		return todoStatus;
	}

	public void setTodoStatus(String todoStatus) {
		this.todoStatus = todoStatus;
	}

	public String getPlanEndDate() {
		return planEndDate;
	}

	public void setPlanEndDate(String planEndDate) {
		this.planEndDate = planEndDate;
	}

	public String getNUM() {
		return NUM;
	}

	public void setNUM(String NUM) {
		this.NUM = NUM;
	}

}
