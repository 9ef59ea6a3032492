/*
 * Serializable bag of a user's extended profile: contact and location codes, role and authority
 * codes, bank details, cloud and other external IDs, display flags, avatar locations and audit
 * fields. Every field is a String with a plain getter and setter, so no value is parsed,
 * defaulted, trimmed or checked, and an unset field reads back as null. Result holds one of these
 * beside the user's basic info, and nothing here ties its values to that object's fields.
 */
package com.pingan.eztpro.dto.userdto;

import java.io.Serializable;

/**
 * 用户信息扩展
 */
public class UserExtend implements Serializable {

    /**
     * Age is text, not a number: "30" and "thirty" are both stored as given, and any arithmetic
     * must parse it first.
     */
    private String age;// 年龄
    private String authorityId;// 权限ID
    private String bankAccount;// 银行账号
    private String bankCode;// 开户银行
    private String businessScope;// 经营范围
    /**
     * The real-name check marker is a free string; no set of allowed values is enforced here, so
     * callers must agree on the codes.
     */
    private String checkRealName;// 实名认证标识
    private String cityCode;// 城市CODE
    private String createBy;// 创建者
    /**
     * Creation, update, work-start and registration dates are held as strings with no fixed
     * format, so comparing them as text orders them correctly only if every writer uses the same
     * zero-padded layout.
     */
    private String dateCreate;// 创建时间
    private String dateUpdate;// 更新时间
    private String dateWorkStart;// 参加工作时间
    private String email;// 邮箱
    private String gender;// 性别
    /**
     * Key of this extended record, distinct from idUserInfo; setting one leaves the other
     * untouched.
     */
    private String idUserExtendId;// 用户扩展表 ID
    /**
     * Independent of Result's idUserInfo: the two are separate fields and no code here copies one
     * into the other.
     */
    private String idUserInfo;// 用户信息ID
    private String invaliData;// 数据是否有效
    /**
     * The two display flags, like pointStatus, are strings with no default, so an unset flag reads
     * as null rather than as any "no" value.
     */
    private String isShowAgreement;// 是否显示用户协议
    private String isShowProductOrder;// 是否显示产品 Order
    private String nickname;// 昵称
    private String organize;// 机构
    private String pointStatus;// 点亮状态
    /**
     * Full-size and small avatar locations are kept apart; setting one never derives or updates
     * the other.
     */
    private String portraitUrl;// 头像地址
    private String portraitUrlSmall;//头像小图地址
    private String provinceCode;// 省份
    private String qq;// QQ号码
    private String registerDate;  //注册日期 
    /**
     * roleCode and userRoleCode are two separate fields; writing one leaves the other unchanged,
     * so readers must use the one the caller filled.
     */
    private String roleCode;  //角色编码
    private String socialCloudId;// 云Id
    private String socialCloudLogin;// 云登录ID
    private String umId;//友盟Id
    private String updateBy;// 最后修改者
    private String userHeadFileName;// 用户头像文件名
    private String userRoleCode;// 用户角色编号
    private String wanltData;
    /**
     * Work years are text too, with the same parse-before-use rule as age.
     */
    private String workYear;// 从业年限

    public String getRoleCode()
    {
        return roleCode;
    }

    public void setRoleCode(String roleCode)
    {
        this.roleCode = roleCode;
    }

    public String getIsShowProductOrder() {
        return isShowProductOrder;
    }

    public void setIsShowProductOrder(String isShowProductOrder) {
        this.isShowProductOrder = isShowProductOrder;
    }

    public String getWanltData() {
        return wanltData;
    }

    public void setWanltData(String wanltData) {
        this.wanltData = wanltData;
    }

    public String getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(String pointStatus) {
        this.pointStatus = pointStatus;
    }

    public String getUmId() {
        return umId;
    }

    public void setUmId(String umId) {
        this.umId = umId;
    }

    public String getIsShowAgreement() {
        return isShowAgreement;
    }

    public void setIsShowAgreement(String isShowAgreement) {
        this.isShowAgreement = isShowAgreement;
    }

    /**
     * The cloud ID and cloud login ID are stored separately and never checked against each other.
     */
    public String getSocialCloudId() {
        return socialCloudId;
    }

    public void setSocialCloudId(String socialCloudId) {
        this.socialCloudId = socialCloudId;
    }

    public String getSocialCloudLogin() {
        return socialCloudLogin;
    }

    public void setSocialCloudLogin(String socialCloudLogin) {
        this.socialCloudLogin = socialCloudLogin;
    }

    public String getPortraitUrlSmall() {
		return portraitUrlSmall;
	}

	public void setPortraitUrlSmall(String portraitUrlSmall) {
		this.portraitUrlSmall = portraitUrlSmall;
	}

	public String getUserHeadFileName() {
        return userHeadFileName;
    }

    public void setUserHeadFileName(String userHeadFileName) {
        this.userHeadFileName = userHeadFileName;
    }

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getDateUpdate() {
        return dateUpdate;
    }

    public void setDateUpdate(String dateUpdate) {
        this.dateUpdate = dateUpdate;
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

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getIdUserInfo() {
        return idUserInfo;
    }

    public void setIdUserInfo(String idUserInfo) {
        this.idUserInfo = idUserInfo;
    }

    public String getInvaliData() {
        return invaliData;
    }

    public void setInvaliData(String invaliData) {
        this.invaliData = invaliData;
    }

    public String getIdUserExtendId() {
        return idUserExtendId;
    }

    public void setIdUserExtendId(String idUserExtendId) {
        this.idUserExtendId = idUserExtendId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOrganize() {
        return organize;
    }

    public void setOrganize(String organize) {
        this.organize = organize;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getUserRoleCode() {
        return userRoleCode;
    }

    public void setUserRoleCode(String userRoleCode) {
        this.userRoleCode = userRoleCode;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    /**
     * Stores the account number as given, with no masking or format check; getBankAccount returns
     * it the same way.
     */
    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getCheckRealName() {
        return checkRealName;
    }

    public void setCheckRealName(String checkRealName) {
        this.checkRealName = checkRealName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getWorkYear() {
        return workYear;
    }

    public void setWorkYear(String workYear) {
        this.workYear = workYear;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDateWorkStart() {
        return dateWorkStart;
    }

    /**
     * Accepts any string, including null, which clears a start date set earlier.
     */
    public void setDateWorkStart(String dateWorkStart) {
        this.dateWorkStart = dateWorkStart;
    }
}
