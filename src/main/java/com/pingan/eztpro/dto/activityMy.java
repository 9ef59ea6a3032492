/*
 * Serializable name and value pair, so a chosen query type can be passed in an Intent or Bundle;
 * both fields can be set freely.
 */
package com.pingan.eztpro.dto;

import java.io.Serializable;

/**
 * 活动查询类型：name 为类型代码（如 my、under），value 为显示的文字（如 我的活动）。
 */
public class activityMy implements Serializable {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
