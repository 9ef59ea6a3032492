/*
 * Read-only period id and title, both kept as strings.
 */
package com.pingan.eztpro.dto.worktime;

/**
 * 工时上报周期：周期 id 和周期标题。
 */
public class ManHourCycleDto {

	private String periodId;

	private String periodTitle;

	public String getPeriodId() {
		return periodId;
	}

	public String getPeriodTitle() {
		return periodTitle;
	}
}
