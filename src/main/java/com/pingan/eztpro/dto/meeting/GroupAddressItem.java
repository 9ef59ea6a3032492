/*
 * Plain public fields with no accessors; callers read and write them directly.
 */
package com.pingan.eztpro.dto.meeting;

public class GroupAddressItem {
	public String loadStatue = "0";// 默认为0 加载外层数据，点击后加载 1
	public String SURNAME;
	public String UID;
	public String ORG_NAME;
}
