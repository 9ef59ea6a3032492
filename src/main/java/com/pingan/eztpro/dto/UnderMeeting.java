/*
 * Read-only meeting record. Start and end times stay strings exactly as received, with no parsing
 * and no check that start comes before end.
 */
package com.pingan.eztpro.dto;

/**
 * 下属的一次会议：会议 id、主题、拥有者和计划起止时间。
 */
public class UnderMeeting {
	private String meetingId;
	private String subject;
	private String ownerPer;
	private String planStartDate;
	private String planEndDate;

	public String getMeetingId() {
		return meetingId;
	}

	public String getSubject() {
		return subject;
	}

	public String getOwnerPer() {
		return ownerPer;
	}

	public String getPlanStartDate() {
		return planStartDate;
	}

	public String getPlanEndDate() {
		return planEndDate;
	}
}
