/*
 * Holds one subordinate id, read-only, with no setter.
 */
package com.pingan.eztpro.dto;

/**
 * 下属活动查询的选项（下属 id）。
 */
public class activityUnder {
	private String id;

	public String getId() {
		return id;
	}
}
