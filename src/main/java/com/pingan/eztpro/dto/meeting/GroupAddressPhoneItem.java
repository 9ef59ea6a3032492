/*
 * Public String fields with no constructor or accessors, so every field starts null and callers
 * assign them directly.
 */
package com.pingan.eztpro.dto.meeting;

public class GroupAddressPhoneItem {
	public String SURNAME;
	public String UID;
	public String MOBILE_NO;
	public String FAX_NO;
	public String IP_TEL;
	public String IP_NO_OFFICE;
	public String SEX;
	public String ORG_ID;
	public String ORG_NAME;
	public String EN;
	public String TITLE;
	public String BORROW_ORG;
	public String ORDER_NO;
	public String PAFA_EMPLOYEE_TYPE;
	public String EMP_LEVEL;
	public String SETID;
	public String EXCHANGE_NO;
	public String relayPhone;
}
