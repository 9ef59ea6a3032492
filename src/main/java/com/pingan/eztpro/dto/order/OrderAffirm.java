/*
 * Describes one booking awaiting confirmation as a flat set of strings, on top of the field-less
 * OrderBase. The constructor takes eight booking fields in declaration order, but isAgentSourceStr
 * is not one of them and stays null until setIsAgentSourceStr is called. Amounts, the rate and the
 * appointment date are kept as text, so nothing is parsed or calculated here and callers get back
 * exactly what was stored.
 */
package com.pingan.eztpro.dto.order;

/**
 * 预约确认单
 */
public class OrderAffirm extends OrderBase{
	
	/**
	 * This field is not a constructor parameter, so a newly built object holds null here.
	 */
	private String isAgentSourceStr;
	private String prodBookingId;
	private String idProdBookAcc;  // 楼盘账号AGENT_SOURCE
	private String accountName;    // 楼盘名称  (ACCOUNT_NAME)
	/**
	 * Because this is a String, no number format is checked; any text is accepted, including null
	 * or an empty string.
	 */
	private String reservationAmount;    // 定金金额
	private String salesManagerName;          // 客户经理
	private String dateAppointment;     // 预约时间
	private String orderStatus;              // 申请单状态
	private String intentionRate;                 // 房产佣金
	
	public String getIsAgentSourceStr() {
		return isAgentSourceStr;
	}
	public void setIsAgentSourceStr(String isAgentSourceStr) {
		this.isAgentSourceStr = isAgentSourceStr;
	}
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
	 * Argument order matters because all eight parameters are Strings. Swapping, say, accountName
	 * and reservationAmount still compiles but stores each value in the other's field.
	 */
	public OrderAffirm(String prodBookingId, String idProdBookAcc,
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
