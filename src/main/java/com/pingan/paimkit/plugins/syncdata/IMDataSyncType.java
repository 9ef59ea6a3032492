/*
 * Ten sync kinds; inserting or reordering constants changes which version number each one maps to.
 */
package com.pingan.paimkit.plugins.syncdata;

/**
 * 同步的数据类型，依次对应版本号 k1..k10
 */
public enum IMDataSyncType {
	userinfo, thirdBind, friends, groupMember, groupList, publicAccountInfo, attentionPublicList, keyword, syncMsgHint, synGroupAllChangeInfo
}
