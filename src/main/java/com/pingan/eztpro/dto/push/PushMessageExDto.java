/*
 * Plain holder for a push message's extra data: four string fields (action type, action value,
 * message user role and params), each written and read through its own accessor with no defaults,
 * checks or parsing, so unset fields read back as null.
 */
package com.pingan.eztpro.dto.push;

public class PushMessageExDto {
	private String actionType;
	private String actionValue;
	private String msgUserRole;
	private String params;
	
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public String getActionValue() {
		return actionValue;
	}
	public String getMsgUserRole() {
		return msgUserRole;
	}
	public void setMsgUserRole(String msgUserRole) {
		this.msgUserRole = msgUserRole;
	}
	public void setActionvalue(String actionValue) {
		this.actionValue = actionValue;
	}
	public String getActiontype() {
		return actionType;
	}
	public void setActiontype(String actionType) {
		this.actionType = actionType;
	}
}
