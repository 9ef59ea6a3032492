/*
 * Serializable organization entry with name, code and level, and a load flag that starts at "0".
 */
package com.pingan.eztpro.dto.meeting;

import java.io.Serializable;

public class SecurityAddressDeptItem implements Serializable{

	public String orgName;
	public String orgCode;
	public String orgLevel;
	
	public String loadStatue = "0";//0：未加载 1：已加载
}
