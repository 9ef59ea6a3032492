/*
 * Flat record for one financial product as listed for reservation: category, name, yield figures,
 * sale and issue dates, investment terms, reservation amounts and counts, and a total-records
 * count. All values, including rates, amounts and dates, are strings, so no format or range is
 * enforced and parsing falls to callers. Accessors read and write fields directly.
 */
package com.pingan.eztpro.dto.product;

public class Product {
	private String prodCatName;//产品类型
	private String prodName;//产品名称
	/**
	 * Per its comment this holds the annualized yield, not an amount, despite the Amt suffix.
	 */
	private String prodAmt;//产品年化收益率
	/**
	 * RESERVATION_AMOUNT and orderAmount are separate fields with the same description; neither
	 * setter touches the other.
	 */
	private String RESERVATION_AMOUNT;//预约金额
	private String isBondUnderwriting;//是否债券
	private String isNewProd;//是否新品
	/**
	 * Term in days, stored as text.
	 */
	private String investmentPeriod;//投资期限（单位天）
	private String dateAudi;//发行日期
	private String dateBeginSales;//销售开始日期
	private String dateEndSales;//销售结束日期
	private String orderAmount;//预约金额
	private String orderOver;//预约期限
	private String stargInvestAmount;//起投金额
	/**
	 * Max and min reference earnings form a range given as two strings; the class does not check
	 * that min stays at or below max.
	 */
	private String maxReferenceEarnings;//最大收益率
	private String minReferenceEarnings;//最小收益率
	/**
	 * Total record count carried on the product itself rather than in a separate wrapper.
	 */
	private String totalRecordNum;//总记录条数
	private String prodId;//产品id
	private String maxDateAudit;//最大期限
	private String NUM;//预约人数
	
	public String getRESERVATION_AMOUNT() {
		return RESERVATION_AMOUNT;
	}
	/**
	 * The parameter differs from the field only in letter case, so the plain assignment reaches
	 * the field without this.
	 */
	public void setRESERVATION_AMOUNT(String rESERVATION_AMOUNT) {
		RESERVATION_AMOUNT = rESERVATION_AMOUNT;
	}
	public String getMaxDateAudit() {
		return maxDateAudit;
	}
	public void setMaxDateAudit(String maxDateAudit) {
		this.maxDateAudit = maxDateAudit;
	}
	public String getProdCatName() {
		return prodCatName;
	}
	public void setProdCatName(String prodCatName) {
		this.prodCatName = prodCatName;
	}
	public String getDateBeginSales() {
		return dateBeginSales;
	}
	public void setDateBeginSales(String dateBeginSales) {
		this.dateBeginSales = dateBeginSales;
	}
	public String getProdId() {
		return prodId;
	}
	public void setProdId(String prodId) {
		this.prodId = prodId;
	}
	public String getTotalRecordNum() {
		return totalRecordNum;
	}
	public void setTotalRecordNum(String totalRecordNum) {
		this.totalRecordNum = totalRecordNum;
	}
	public String getDateAudi() {
		return dateAudi;
	}
	public void setDateAudi(String dateAudi) {
		this.dateAudi = dateAudi;
	}
	public String getProdAmt() {
		return prodAmt;
	}
	public void setProdAmt(String prodAmt) {
		this.prodAmt = prodAmt;
	}
	public String getInvestmentPeriod() {
		return investmentPeriod;
	}
	public void setInvestmentPeriod(String investmentPeriod) {
		this.investmentPeriod = investmentPeriod;
	}
	public String getIsBondUnderwriting() {
		return isBondUnderwriting;
	}
	public void setIsBondUnderwriting(String isBondUnderwriting) {
		this.isBondUnderwriting = isBondUnderwriting;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getIsNewProd() {
		return isNewProd;
	}
	public void setIsNewProd(String isNewProd) {
		this.isNewProd = isNewProd;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getOrderOver() {
		return orderOver;
	}
	public void setOrderOver(String orderOver) {
		this.orderOver = orderOver;
	}
	public String getDateEndSales() {
		return dateEndSales;
	}
	public void setDateEndSales(String dateEndSales) {
		this.dateEndSales = dateEndSales;
	}
	public String getStargInvestAmount() {
		return stargInvestAmount;
	}
	public void setStargInvestAmount(String stargInvestAmount) {
		this.stargInvestAmount = stargInvestAmount;
	}
	public String getMaxReferenceEarnings() {
		return maxReferenceEarnings;
	}
	public void setMaxReferenceEarnings(String maxReferenceEarnings) {
		this.maxReferenceEarnings = maxReferenceEarnings;
	}
	public String getNUM() {
		return NUM;
	}
	/**
	 * As with setRESERVATION_AMOUNT, the lowercase n keeps the parameter distinct from the NUM
	 * field.
	 */
	public void setNUM(String nUM) {
		NUM = nUM;
	}
	public String getMinReferenceEarnings() {
		return minReferenceEarnings;
	}
	public void setMinReferenceEarnings(String minReferenceEarnings) {
		this.minReferenceEarnings = minReferenceEarnings;
	}
	

}
