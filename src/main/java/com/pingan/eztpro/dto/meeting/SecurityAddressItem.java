/*
 * Displayable row for one person, holding name, umId and telephone, organization fields, an
 * isEmpty flag, and isShow and isSelected flags that start false.
 */
package com.pingan.eztpro.dto.meeting;

import com.pingan.eztpro.ui.drawer.DisplaybleItem;

public class SecurityAddressItem implements DisplaybleItem{
	
	public String orgName;
	public String orgCode;
	public String orgLevel;
	
	public String name;
	public String umId;
	public String telephone;
	
	
	public boolean isEmpty = false;
	
	/**
	 * The organization fields stay null here and must be assigned directly.
	 */
	public SecurityAddressItem(String name, String umId, String telephone, boolean isEmpty){
		this.name = name;
		this.umId = umId;
		this.telephone = telephone;
		this.isEmpty = isEmpty;
	}
	
	public boolean isShow;
	public boolean isSelected;
}
