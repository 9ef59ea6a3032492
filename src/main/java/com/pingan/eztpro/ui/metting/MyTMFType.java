/*
 * Two string constants telling unclosed and closed meeting-list types apart.
 */
package com.pingan.eztpro.ui.metting;

interface MyTMFType {
	String MyTMFTypeUnClosed = "MyTelMeetingFragmentTypeUnClosed";// 未结束
	String MyTMFTypeClosed = "MyTelMeetingFragmentTypeClosed";// 已结束
}
