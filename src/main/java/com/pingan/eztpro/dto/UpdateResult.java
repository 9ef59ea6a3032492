/*
 * Wraps an update-check result: a channel string, a flag saying whether an update is needed, and
 * an array of UpdateDatas entries. The array is null until set, and the getter returns the stored
 * array itself, so changes made through it show up in this object.
 */
package com.pingan.eztpro.dto;

public class UpdateResult {

	private String updateType;// 发布渠道，为空不做判断(应用市场，蒲公英,不本地更新)
	private boolean updateModeFlag;// 为true，不用更新该字段为false，否则更新
	private UpdateDatas[] updateList;

	public boolean getUpdateModeFlag() {
		return updateModeFlag;
	}

	public void setUpdateModeFlag(boolean updateModeFlag) {
		this.updateModeFlag = updateModeFlag;
	}

	public String getUpdateType() {
		return updateType;
	}

	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}

	public UpdateDatas[] getUpdateList() {
		return updateList;
	}

	public void setUpdateList(UpdateDatas[] updateList) {
		this.updateList = updateList;
	}

}
