/*
 * Describes one sales confirmation with the same eight booking fields, in the same order, as
 * OrderAffirm but without isAgentSourceStr, on top of the field-less OrderBase. The constructor
 * sets every field, and each can be replaced through its setter. Nothing is validated or
 * converted, so the amounts, rate and date come back exactly as the strings given.
 */
package com.pingan.eztpro.dto.order;

/**
 * 销售确认
 */
public class OrderSales extends OrderBase{
	
	private String prodBookingId;
	private String idProdBookAcc;  // 楼盘账号AGENT_SOURCE
	private String accountName;    // 楼盘名称  (ACCOUNT_NAME)
	private String reservationAmount;    // 定金金额
	private String salesManagerName;          // 客户经理
	private String dateAppointment;     // 预约时间
	private String orderStatus;              // 申请单状态
	private String intentionRate;                 // 房产佣金
	
	
	public String getProdBookingId() {
		return prodBookingId;
	}
	public void setProdBookingId(String prodBookingId) {
		this.prodBookingId = prodBookingId;
	}
	public String getIdProdBookAcc() {
		return idProdBookAcc;
	}
	public void setIdProdBookAcc(String idProdBookAcc) {
		this.idProdBookAcc = idProdBookAcc;
	}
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
	public String getIntentionRate() {
		return intentionRate;
	}
	public void setIntentionRate(String intentionRate) {
		this.intentionRate = intentionRate;
	}
	
	/**
	 * This is the only declared constructor, so there is no implicit no-argument one and a caller
	 * or subclass must supply all eight values. The parameters match OrderAffirm's constructor, so
	 * both types can be filled from the same values in the same order.
	 */
	public OrderSales(String prodBookingId, String idProdBookAcc,
			String accountName, String reservationAmount,
			String salesManagerName, String dateAppointment,
			String orderStatus, String intentionRate) {
		super();
		this.prodBookingId = prodBookingId;
		this.idProdBookAcc = idProdBookAcc;
		this.accountName = accountName;
		this.reservationAmount = reservationAmount;
		this.salesManagerName = salesManagerName;
		this.dateAppointment = dateAppointment;
		this.orderStatus = orderStatus;
		this.intentionRate = intentionRate;
	}

}
