/*
 * Holds one message record as plain strings. The constructor fills the eight display fields, while
 * params, messageType and actionType start null and change only through their setters. The date
 * lives in the single field dateCreateStr but is exposed through two accessor pairs,
 * getDateCreate/setDateCreate and getDateCreateStr/setDateCreateStr, so a write through either
 * pair is read back by both.
 */
package com.pingan.eztpro.dto.message;

public class MessageDto {

	/**
	 * This is the only declared constructor, so Java generates no no-argument one and every
	 * instance must be built with all eight values, any of which may be null.
	 */
	public MessageDto(String isRead, String idMessageInfo, String createBy,
			String messageTitle, String messageBody, String skipUrl,
			String dateCreateStr, String returnUrl) {
		super();
		this.isRead = isRead;
		this.idMessageInfo = idMessageInfo;
		this.createBy = createBy;
		this.messageTitle = messageTitle;
		this.messageBody = messageBody;
		this.skipUrl = skipUrl;
		this.dateCreateStr = dateCreateStr;
		this.returnUrl = returnUrl;
	}

	/**
	 * The constructor does not set this field, so it stays null until setParams is called;
	 * messageType and actionType behave the same way.
	 */
	private String params;

	private String messageType;
	private String isRead;
	private String idMessageInfo;
	private String createBy;
	private String messageTitle;
	private String messageBody;
	private String skipUrl;
	private String dateCreateStr;

	private String returnUrl;

	private String actionType;

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIdMessageInfo() {
		return idMessageInfo;
	}

	public void setIdMessageInfo(String idMessageInfo) {
		this.idMessageInfo = idMessageInfo;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(String messageBody) {
		this.messageBody = messageBody;
	}

	public String getSkipUrl() {
		return skipUrl;
	}

	public void setSkipUrl(String skipUrl) {
		this.skipUrl = skipUrl;
	}

	/**
	 * Reads the same field as getDateCreateStr, so the two getters always return the same value.
	 */
	public String getDateCreate() {
		return dateCreateStr;
	}

	public void setDateCreate(String dateCreateStr) {
		this.dateCreateStr = dateCreateStr;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getDateCreateStr() {
		return dateCreateStr;
	}

	public void setDateCreateStr(String dateCreateStr) {
		this.dateCreateStr = dateCreateStr;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

}
