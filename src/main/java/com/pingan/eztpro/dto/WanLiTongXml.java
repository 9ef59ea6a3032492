/*
 * Holds the reply of a points account lookup: a result code and message, the member's phone
 * number, remaining points and voucher amount, a masked phone, account state, two fee rates,
 * available brands, and a list of SpecialPointAdd entries. Values are stored and returned as
 * given. toString prints every field, with rtnMsg placed right after rtnCode.
 */
package com.pingan.eztpro.dto;

import java.util.List;

public class WanLiTongXml {

	/**
	 * 结果代码？00表示正常数据，01表示账号冻结，02表示账号不存在
	 */
	private String rtnCode;
	/**
	 * 当rtnCode为00时，此值为用户手机号码。当rtnCode为01或02时，此值为用户输入的手机号码。
	 */
	private String memberId;
	/**
	 * 剩余万里通积分
	 */
	private String pointsLeft;
	/**
	 * 剩余抵用券面值
	 */
	private String amountLeft;
	/**
	 * 脱敏的手机号码
	 */
	private String obscurePhone;
	/**
	 * 账号状态:0-未开通，1-正常，2-冻结，3-休眠
	 */
	private String accountState;
	/**
	 * 通用大额券手续费比例*10000
	 */
	private String commonFeeRate;
	/**
	 * 特殊大额券手续费比例*10000
	 */
	private String speciaFeeRate;
	/**
	 * 可用的联盟商品名称，多个用竖线分隔
	 */
	private String brandAvailable;
	/**
	 * The list stays null until setSpecialPointsList is called, and the getter hands back that
	 * same list object, not a copy.
	 */
	private List<SpecialPointAdd> specialPointsList;
	/**
	 * rtnMsg is declared after the documented fields but is printed second in toString.
	 */
	private String rtnMsg;

	/**
	 * The result code is text, so "00" and "0" are different values; compare against the exact
	 * two-character codes.
	 */
	public String getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(String rtnCode) {
		this.rtnCode = rtnCode;
	}

	public String getRtnMsg() {
		return rtnMsg;
	}

	public void setRtnMsg(String rtnMsg) {
		this.rtnMsg = rtnMsg;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPointsLeft() {
		return pointsLeft;
	}

	public void setPointsLeft(String pointsLeft) {
		this.pointsLeft = pointsLeft;
	}

	public String getAmountLeft() {
		return amountLeft;
	}

	public void setAmountLeft(String amountLeft) {
		this.amountLeft = amountLeft;
	}

	public String getObscurePhone() {
		return obscurePhone;
	}

	public void setObscurePhone(String obscurePhone) {
		this.obscurePhone = obscurePhone;
	}

	public String getAccountState() {
		return accountState;
	}

	public void setAccountState(String accountState) {
		this.accountState = accountState;
	}

	/**
	 * The rate is the ratio times 10000. For example, a stored "25" means 25 / 10000 = 0.25%, so
	 * parse the string before dividing.
	 */
	public String getCommonFeeRate() {
		return commonFeeRate;
	}

	public void setCommonFeeRate(String commonFeeRate) {
		this.commonFeeRate = commonFeeRate;
	}

	public String getSpeciaFeeRate() {
		return speciaFeeRate;
	}

	public void setSpeciaFeeRate(String speciaFeeRate) {
		this.speciaFeeRate = speciaFeeRate;
	}

	public String getBrandAvailable() {
		return brandAvailable;
	}

	/**
	 * Brands are separated by a vertical bar. String.split treats | as regex alternation, so split
	 * on "\\|"; that turns "A|B" into A and B.
	 */
	public void setBrandAvailable(String brandAvailable) {
		this.brandAvailable = brandAvailable;
	}

	public List<SpecialPointAdd> getSpecialPointsList() {
		return specialPointsList;
	}

	public void setSpecialPointsList(List<SpecialPointAdd> specialPointsList) {
		this.specialPointsList = specialPointsList;
	}

	@Override
	public String toString() {
		return "WanLiTongXml{" +
				"rtnCode='" + rtnCode + '\'' +
				", rtnMsg='" + rtnMsg + '\'' +
				", memberId='" + memberId + '\'' +
				", pointsLeft='" + pointsLeft + '\'' +
				", amountLeft='" + amountLeft + '\'' +
				", obscurePhone='" + obscurePhone + '\'' +
				", accountState='" + accountState + '\'' +
				", commonFeeRate='" + commonFeeRate + '\'' +
				", speciaFeeRate='" + speciaFeeRate + '\'' +
				", brandAvailable='" + brandAvailable + '\'' +
				", specialPointsList=" + specialPointsList +
				'}';
	}
}
