/*
 * Holds one customer record as fourteen String fields with plain getters and setters. The flags
 * keep the text codes noted beside them rather than booleans, so callers compare strings such as
 * "1" or "Y". No constructor is declared, so Java's default one leaves every field null until it
 * is set.
 */
package com.pingan.eztpro.dto.customer;

public class Customer {
	private String LISTEDFLAG;// 股票标识 0无 1有
	private String PSFLAG;// 产品标示 0无 1有
	private String FAVORFLAG;// 资产等级 A B C
	private String ENPCONTACTFLAG;// 黄金联系人 Y N
	private String ENPCTLFLAG;// 社区管理员 0否 1是
	private String ENPSENIORMGR;// 机构高级客户经理 0否 1是
	private String POSTN;// 人岗关系id 可能为空
	private String ACCOUNTTYPE;// 集客绑定关系标识 WX微信
	private String NUM;// 流水号
	private String MOBILEPHONE;// 电话
	/**
	 * Kept as text on a single record, so reading it as a number needs parsing first.
	 */
	private String totalRecordNum;// 总数
	private String PSACCNTID;
	private String PSACCNTNAME;
	private String ABCARVENAME;
	

	public String getLISTEDFLAG() {
		return LISTEDFLAG;
	}

	/**
	 * Each uppercase setter's parameter differs from its field only in the first letter's case, so
	 * the bare name on the left refers to the field; every uppercase setter below follows the same
	 * pattern.
	 */
	public void setLISTEDFLAG(String lISTEDFLAG) {
		LISTEDFLAG = lISTEDFLAG;
	}

	public String getPSFLAG() {
		return PSFLAG;
	}

	public void setPSFLAG(String pSFLAG) {
		PSFLAG = pSFLAG;
	}

	public String getFAVORFLAG() {
		return FAVORFLAG;
	}

	public void setFAVORFLAG(String fAVORFLAG) {
		FAVORFLAG = fAVORFLAG;
	}

	public String getENPCONTACTFLAG() {
		return ENPCONTACTFLAG;
	}

	public void setENPCONTACTFLAG(String eNPCONTACTFLAG) {
		ENPCONTACTFLAG = eNPCONTACTFLAG;
	}

	public String getENPCTLFLAG() {
		return ENPCTLFLAG;
	}

	public void setENPCTLFLAG(String eNPCTLFLAG) {
		ENPCTLFLAG = eNPCTLFLAG;
	}

	public String getENPSENIORMGR() {
		return ENPSENIORMGR;
	}

	public void setENPSENIORMGR(String eNPSENIORMGR) {
		ENPSENIORMGR = eNPSENIORMGR;
	}

	public String getPOSTN() {
		return POSTN;
	}

	public void setPOSTN(String pOSTN) {
		POSTN = pOSTN;
	}

	public String getACCOUNTTYPE() {
		return ACCOUNTTYPE;
	}

	public void setACCOUNTTYPE(String aCCOUNTTYPE) {
		ACCOUNTTYPE = aCCOUNTTYPE;
	}

	public String getNUM() {
		return NUM;
	}

	public void setNUM(String nUM) {
		NUM = nUM;
	}

	public String getMOBILEPHONE() {
		return MOBILEPHONE;
	}

	public void setMOBILEPHONE(String mOBILEPHONE) {
		MOBILEPHONE = mOBILEPHONE;
	}

	public String getTotalRecordNum() {
		return totalRecordNum;
	}

	/**
	 * Here the parameter shares the field's name exactly, so this. is required, or the assignment
	 * would only reassign the parameter.
	 */
	public void setTotalRecordNum(String totalRecordNum) {
		this.totalRecordNum = totalRecordNum;
	}

	public String getPSACCNTID() {
		return PSACCNTID;
	}

	public void setPSACCNTID(String pSACCNTID) {
		PSACCNTID = pSACCNTID;
	}

	public String getPSACCNTNAME() {
		return PSACCNTNAME;
	}

	public void setPSACCNTNAME(String pSACCNTNAME) {
		PSACCNTNAME = pSACCNTNAME;
	}

	public String getABCARVENAME() {
		return ABCARVENAME;
	}

	public void setABCARVENAME(String aBCARVENAME) {
		ABCARVENAME = aBCARVENAME;
	}
	
	
}
