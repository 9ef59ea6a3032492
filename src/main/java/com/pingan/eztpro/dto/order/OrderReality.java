/*
 * Describes one live booking as flat strings on top of the field-less OrderBase. It adds
 * purchaseAmount and lacks the prodBookingId that OrderAffirm and OrderSales carry. The
 * constructor sets eight fields; isAgentSourceStr is not among them and stays null until its
 * setter runs. The rate field is named INTENTION_RATE in capitals, so its accessors are
 * getINTENTION_RATE and setINTENTION_RATE rather than getIntentionRate.
 */
package com.pingan.eztpro.dto.order;

/**
 * 实时订单
 */
public class OrderReality extends OrderBase{
	
	private String isAgentSourceStr;
	private String idProdBookAcc;  // 楼盘账号AGENT_SOURCE
	private String accountName;    // 楼盘名称 ACCOUNT_NAME
	private String reservationAmount;    // 定金金额
	private String salesManagerName;          // 客户经理
	private String dateAppointment;     // 预约时间
	private String orderStatus;              // 申请单状态
	private String purchaseAmount;             // 购房金额      X_REL 楼盘 
	/**
	 * Both the setter and the constructor assign this field without this. That works only because
	 * the parameter iNTENTION_RATE differs in case. Renaming the parameter to INTENTION_RATE would
	 * make the line assign the parameter to itself and leave the field unchanged.
	 */
	private String INTENTION_RATE;                 // 房产佣金
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getReservationAmount() {
		return reservationAmount;
	}
	public void setReservationAmount(String reservationAmount) {
		this.reservationAmount = reservationAmount;
	}
	public String getSalesManagerName() {
		return salesManagerName;
	}
	public void setSalesManagerName(String salesManagerName) {
		this.salesManagerName = salesManagerName;
	}
	public String getDateAppointment() {
		return dateAppointment;
	}
	public void setDateAppointment(String dateAppointment) {
		this.dateAppointment = dateAppointment;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getPurchaseAmount() {
		return purchaseAmount;
	}
	public void setPurchaseAmount(String purchaseAmount) {
		this.purchaseAmount = purchaseAmount;
	}
	public String getINTENTION_RATE() {
		return INTENTION_RATE;
	}
	public void setINTENTION_RATE(String iNTENTION_RATE) {
		INTENTION_RATE = iNTENTION_RATE;
	}
	public String getIsAgentSourceStr() {
		return isAgentSourceStr;
	}
	public void setIsAgentSourceStr(String isAgentSourceStr) {
		this.isAgentSourceStr = isAgentSourceStr;
	}
	/**
	 * All parameters are Strings, so swapped arguments compile silently. Here purchaseAmount is
	 * seventh and the rate comes last.
	 */
	public OrderReality(String idProdBookAcc, String accountName,
			String reservationAmount, String salesManagerName,
			String dateAppointment, String orderStatus,
			String purchaseAmount, String iNTENTION_RATE) {
		super();
		this.idProdBookAcc = idProdBookAcc;
		this.accountName = accountName;
		this.reservationAmount = reservationAmount;
		this.salesManagerName = salesManagerName;
		this.dateAppointment = dateAppointment;
		this.orderStatus = orderStatus;
		this.purchaseAmount = purchaseAmount;
		INTENTION_RATE = iNTENTION_RATE;
	}
	public String getIdProdBookAcc() {
		return idProdBookAcc;
	}
	public void setIdProdBookAcc(String idProdBookAcc) {
		this.idProdBookAcc = idProdBookAcc;
	}

}
