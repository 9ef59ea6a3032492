/*
 * Holds one entry of a ranking list as plain strings: the list's id, kind, name and description,
 * plus the ranked entry's name, position, organization, grade, rewards, shop description, portrait
 * URLs and created/updated audit fields. Each field has a plain getter and setter that stores and
 * returns the value as given. The class implements Parcelable. toString builds a readable dump of
 * every field for logging.
 */
package com.pingan.eztpro.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartsDto implements Parcelable {
	private String updateBy;
	private String listName;
	private String positionpost;
	/**
	 * Dates are kept as strings exactly as received; nothing in this class parses or checks them.
	 */
	private String dateUpdate;
	private String organize;
	private String dateCreate;
	private String createBy;
	/**
	 * The small and full-size portrait URLs are stored separately, and neither getter falls back
	 * to the other when one is null.
	 */
	private String portraitUrlSmall;
	private String portraitUrl;
	private String grade;
	private String userName;
	/**
	 * Rewards are text, so any arithmetic on them needs the caller to parse the string first.
	 */
	private String addRewards;
	private String shopDes;

	private String idUserInfo;
	private String listKind;
	private String listId;
	private String listDescription;

	/**
	 * Every getter returns null until its setter has been called.
	 */
	public String getListDescription() {
		return listDescription;
	}

	public void setListDescription(String listDescription) {
		this.listDescription = listDescription;
	}

	public String getListId() {
		return listId;
	}

	public void setListId(String listId) {
		this.listId = listId;
	}

	public String getIdUserInfo() {
		return idUserInfo;
	}

	public void setIdUserInfo(String idUserInfo) {
		this.idUserInfo = idUserInfo;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getPositionpost() {
		return positionpost;
	}

	public void setPositionpost(String positionpost) {
		this.positionpost = positionpost;
	}

	public String getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(String dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public String getOrganize() {
		return organize;
	}

	public void setOrganize(String organize) {
		this.organize = organize;
	}

	public String getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(String dateCreate) {
		this.dateCreate = dateCreate;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public String getPortraitUrlSmall() {
		return portraitUrlSmall;
	}

	public void setPortraitUrlSmall(String portraitUrlSmall) {
		this.portraitUrlSmall = portraitUrlSmall;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddRewards() {
		return addRewards;
	}

	public void setAddRewards(String addRewards) {
		this.addRewards = addRewards;
	}

	// 门店简介
	public String getShopDes() {
		return shopDes;
	}

	public void setShopDes(String shopDes) {
		this.shopDes = shopDes;
	}

	// 榜单类型（empList: 员工荣誉榜，storeImageList：门店形象榜，storeImprovementList：门店进步榜,storeServiceList:服务之星榜）
	public String getListKind() {
		return listKind;
	}

	public void setListKind(String listKind) {
		this.listKind = listKind;
	}

	@Override
	public String toString() {
		// Lists all seventeen fields in declaration order; a field added to the class must also be
		// added here by hand to appear in logs.
		return "ChartsDto [updateBy=" + updateBy
				+ ", listName=" + listName + ", positionpost="
				+ positionpost + ", dateUpdate=" + dateUpdate + ", organize="
				+ organize + ", dateCreate=" + dateCreate + ", createBy="
				+ createBy + ", portraitUrlSmall=" + portraitUrlSmall
				+ ", portraitUrl=" + portraitUrl + ", grade=" + grade
				+ ", userName=" + userName + ", addRewards=" + addRewards
				+ ", shopDes=" + shopDes + ", idUserInfo=" + idUserInfo
				+ ", listKind=" + listKind + ", listId=" + listId
				+ ", listDescription=" + listDescription + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field is a file descriptor, which is the only content flag
		// Parcelable defines.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
