/*
 * Carries one personal customer's profile as plain fields: identity and role flags, contact
 * details, identity document, demographics, work and education, finance experience, two address
 * objects and five lists of related records. Every accessor reads or writes its field directly
 * with no checks or conversion, so nulls and empty strings pass through unchanged. Dates, income
 * and all flags are held as strings, leaving parsing and validation to the code that fills or
 * reads the object. Unlike InterestEntity, the class does not implement Serializable.
 */
package com.pingan.eztpro.dto.personalcustomer;

import java.util.List;

public class PersonalClientInfo {
	/**
	 * Account id that serves as the record key; the class itself does not enforce that it is
	 * unique or non-null.
	 */
	private String psAccntId;//     key
	private String psAccntName;//姓名
	private String enpseniorMgrFlag;//对私标识
	/**
	 * Per the field comment, value 1 marks a merchant or potential-merchant account manager; no
	 * value is interpreted by this class.
	 */
	private String enpCtlFlag;//对公标识 1 ：商户，潜在商户客户经理

	private String psFlag;//对私贵私标识
	/**
	 * Same convention as enpCtlFlag, but value 1 marks the merchant's legal representative.
	 */
	private String enpContactFlag;//对公标识    1 ：商户，潜在商户法人代表

	private String mobile;//     手机号码
	private String wechat;//     微信
	private String email;//     邮箱
	/**
	 * Because the field names start with a lowercase i, the accessors are spelled getiDCard and
	 * getiDCarType, so callers and any name-based mapping must use those exact spellings.
	 */
	private String iDCard;//     身份证号
	private String birthDay;  //    出生日期
	private String country;// 国家
	private String province;// 省份
	private String city;// 城市
	private String sexStr;// 性别
	private String iDCarType;//证件类型
	private String riskPrefer;//风险偏好
	/**
	 * marry and marryStr are independent fields; setting one does not update the other, so both
	 * must be set if both are read.
	 */
	private String marry;     //婚姻状况：已婚    
	private String marryStr;     //婚姻状况
	private String workUnitId;// 工作ID
	private String workUnit; // 工作单位
	private String department;//部门
	private String postn;	//岗位
	private String degree;                     //教育程度：本科
	private String school;                     //毕业学校：
	/**
	 * Annual income kept as text, so no numeric range or unit is enforced.
	 */
	private String incoming;                 //年收入
	private String investEvaluate;//理财经验
	private String treasureEvaluate;//保险经验

	// 家庭住址对象
	private HomeAddr homeAddr;
	// 工作地址对象
	private WorkAddr workAddr;
	/**
	 * The list setters store the caller's list reference as is, so later changes to that list are
	 * seen through this object too; each getter returns null until its setter is called.
	 */
	private List<PersonalCustomerContact> contactList; //联系人
	private List<PersonalCustomerReligion> religionList;  // 客户宗教信仰
	private List<PersonalCustomerSocialPostn> socialPostnList;//客户兼职信息
	/**
	 * Holds PersonalCustomerInterest items, a type separate from InterestEntity and its selected
	 * flag.
	 */
	private List<PersonalCustomerInterest> interestList;//兴趣爱好
	private List<InvestExperience> investExperienceList;//投资经验


	/**
	 * Accessors are not in field order, but each maps one-to-one to the field of the same name.
	 */
	public String getEnpCtlFlag() {
		return enpCtlFlag;
	}

	public void setEnpCtlFlag(String enpCtlFlag) {
		this.enpCtlFlag = enpCtlFlag;
	}

	public String getMarry() {
		return marry;
	}

	public void setMarry(String marry) {
		this.marry = marry;
	}

	public List<PersonalCustomerContact> getContactList() {
		return contactList;
	}

	public void setContactList(List<PersonalCustomerContact> contactList) {
		this.contactList = contactList;
	}

	public List<PersonalCustomerReligion> getReligionList() {
		return religionList;
	}

	public void setReligionList(List<PersonalCustomerReligion> religionList) {
		this.religionList = religionList;
	}

	public List<PersonalCustomerSocialPostn> getSocialPostnList() {
		return socialPostnList;
	}

	public void setSocialPostnList(List<PersonalCustomerSocialPostn> socialPostnList) {
		this.socialPostnList = socialPostnList;
	}

	public List<PersonalCustomerInterest> getInterestList() {
		return interestList;
	}

	public void setInterestList(List<PersonalCustomerInterest> interestList) {
		this.interestList = interestList;
	}

	public List<InvestExperience> getInvestExperienceList() {
		return investExperienceList;
	}

	public void setInvestExperienceList(List<InvestExperience> investExperienceList) {
		this.investExperienceList = investExperienceList;
	}

	public String getPsAccntId() {
		return psAccntId;
	}
	public void setPsAccntId(String psAccntId) {
		this.psAccntId = psAccntId;
	}
	public String getPsAccntName() {
		return psAccntName;
	}
	public void setPsAccntName(String psAccntName) {
		this.psAccntName = psAccntName;
	}
	public String getEnpseniorMgrFlag() {
		return enpseniorMgrFlag;
	}
	public void setEnpseniorMgrFlag(String enpseniorMgrFlag) {
		this.enpseniorMgrFlag = enpseniorMgrFlag;
	}

	public String getPsFlag() {
		return psFlag;
	}

	public void setPsFlag(String psFlag) {
		this.psFlag = psFlag;
	}

	public String getEnpContactFlag() {
		return enpContactFlag;
	}

	public void setEnpContactFlag(String enpContactFlag) {
		this.enpContactFlag = enpContactFlag;
	}

	public String getSexStr() {
		return sexStr;
	}

	public void setSexStr(String sexStr) {
		this.sexStr = sexStr;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getiDCarType() {
		return iDCarType;
	}

	public void setiDCarType(String iDCarType) {
		this.iDCarType = iDCarType;
	}

	public String getiDCard() {
		return iDCard;
	}

	public void setiDCard(String iDCard) {
		this.iDCard = iDCard;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * Returns the stored address object itself, so edits made through it change this client's
	 * address.
	 */
	public HomeAddr getHomeAddr() {
		return homeAddr;
	}
	public void setHomeAddr(HomeAddr homeAddr) {
		this.homeAddr = homeAddr;
	}

	public String getMarryStr() {
		return marryStr;
	}

	public void setMarryStr(String marryStr) {
		this.marryStr = marryStr;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPostn() {
		return postn;
	}

	public void setPostn(String postn) {
		this.postn = postn;
	}

	public String getWorkUnitId() {
		return workUnitId;
	}

	public void setWorkUnitId(String workUnitId) {
		this.workUnitId = workUnitId;
	}

	public String getWorkUnit() {
		return workUnit;
	}

	public void setWorkUnit(String workUnit) {
		this.workUnit = workUnit;
	}

	public String getIncoming() {
		return incoming;
	}

	public void setIncoming(String incoming) {
		this.incoming = incoming;
	}

	public WorkAddr getWorkAddr() {
		return workAddr;
	}

	public void setWorkAddr(WorkAddr workAddr) {
		this.workAddr = workAddr;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getRiskPrefer() {
		return riskPrefer;
	}

	public void setRiskPrefer(String riskPrefer) {
		this.riskPrefer = riskPrefer;
	}

	public String getTreasureEvaluate() {
		return treasureEvaluate;
	}

	public void setTreasureEvaluate(String treasureEvaluate) {
		this.treasureEvaluate = treasureEvaluate;
	}

	public String getInvestEvaluate() {
		return investEvaluate;
	}

	public void setInvestEvaluate(String investEvaluate) {
		this.investEvaluate = investEvaluate;
	}

}
