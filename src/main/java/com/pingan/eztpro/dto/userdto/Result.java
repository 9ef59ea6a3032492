/*
 * Carries the outcome of a login back to the caller: a message, the environment-security flag,
 * phone and identity-check codes, third-party login details and token, menu names, unread-push
 * counts with the PushMarkList entries that have unread pushes, and the user's ID, basic info and
 * UserExtend profile. All state is plain fields filled through setters, and only getIsSecurity
 * changes a value on the way out. Lists, arrays and nested objects are stored and returned by
 * reference, so the caller and this result share them.
 */
package com.pingan.eztpro.dto.userdto;

import java.io.Serializable;
import java.util.List;

/**
 * 登录结果DTO
 */

public class Result implements Serializable
{
    /**是否环境异常，为空时返回"N"*/
    private String isSecurity;

    public String getIsSecurity()
    {
        // Null and empty both read as "N": an unset field, or one set to "", yields "N", while "Y"
        // or even a single space " " comes back unchanged because only length zero is tested. The
        // field keeps the raw value, so Java serialization, which writes fields, still records
        // null or "" where this getter reports "N".
        return null == isSecurity || isSecurity.length() == 0 ? "N" : isSecurity;
    }

    public void setIsSecurity(String isSecurity)
    {
        this.isSecurity = isSecurity;
    }

    /**
     * 登录消息
     */
    private String msg;
    
    public String getMsg()
    {
        return msg;
    }
    
    public void setMsg(String msg)
    {
        this.msg = msg;
    }
    
    /**
     * 电话验证码
     */
    private String callVerificationCode;
    
    public String getCallVerificationCode()
    {
        return callVerificationCode;
    }
    
    public void setCallVerificationCode(String callVerificationCode)
    {
        this.callVerificationCode = callVerificationCode;
    }
    
    /**
     * 菜单列表
     */
    private List<String> menuList;
    
    public List<String> getMenuList()
    {
        // Returns the stored list itself, so edits made through the returned reference show up in
        // this result; null until a list is set.
        return menuList;
    }
    
    public void setMenuList(List<String> menuList)
    {
        this.menuList = menuList;
    }

    private int outCount;

    public int getOutCount() {
        return outCount;
    }

    public void setOutCount(int outCount) {
        this.outCount = outCount;
    }

    /**
     * 第三方登录用户名
     */
    private String socailName;

    public String getSocailName() {
        return socailName;
    }

    public void setSocailName(String socailName) {
        this.socailName = socailName;
    }

    /**
     * 第三方来源系统
     */
    private String socailSourcesys;

    public String getSocailSourcesys() {
        return socailSourcesys;
    }

    public void setSocailSourcesys(String socailSourcesys) {
        this.socailSourcesys = socailSourcesys;
    }

    /**
     * 第三方登录时间戳
     */
    private String socailTimeStamp;

    public String getSocailTimeStamp() {
        return socailTimeStamp;
    }

    public void setSocailTimeStamp(String socailTimeStamp) {
        this.socailTimeStamp = socailTimeStamp;
    }

    /**
     * 第三方登录令牌
     */
    private String socailToken;

    public String getSocailToken() {
        return socailToken;
    }

    public void setSocailToken(String socailToken) {
        this.socailToken = socailToken;
    }

    /**
     * 第三方登录类型
     */
    private String socailType;

    public String getSocailType() {
        return socailType;
    }

    public void setSocailType(String socailType) {
        this.socailType = socailType;
    }

    /** 未读消息总数
     * */
    private int inCount;

    public int getInCount() {
        return inCount;
    }

    public void setInCount(int inCount) {
        this.inCount = inCount;
    }

    /** 有未读消息的列表
     * */
    private PushMarkList[] pushMarkList;

    /**
     * The array goes in and out by reference, so an element replaced by a caller is replaced here
     * too; null when never set.
     */
    public PushMarkList[] getPushMarkList() {
        return pushMarkList;
    }

    public void setPushMarkList(PushMarkList[] pushMarkList) {
        this.pushMarkList = pushMarkList;
    }

    /**
     * 用户标识
     */
	private String idUserInfo;

	public String getIdUserInfo() {
		return idUserInfo;
	}

	public void setIdUserInfo(String idUserInfo) {
		this.idUserInfo = idUserInfo;
	}

    /**
     * 用户基本信息
     */
	private UserInfoDto userInfoDto;

	public UserInfoDto getUserInfoDto() {
		return userInfoDto;
	}

	public void setUserInfoDto(UserInfoDto userInfoDto) {
		this.userInfoDto = userInfoDto;
	}
	
	/*第三方接口 token返回*/
	private String tokenData;

	public String getTokenData() {
		return tokenData;
	} 

	public void setTokenData(String tokenData) {
		this.tokenData = tokenData;
	}
	public UserExtend getUserExtend() {
		return userExtend;
	}

	public void setUserExtend(UserExtend userExtend) {
		this.userExtend = userExtend;
	}

	/*扩展信息*/
	private UserExtend userExtend;
	
	/*身份认证登录验证码*/
	private String identifyingCond;
	private String sId;
	
	public String getIdentifyingCond() {
		return identifyingCond;
	}

	public void setIdentifyingCond(String identifyingCond) {
		this.identifyingCond = identifyingCond;
	}

	/**
	 * With the accessors named getsId and setsId, JavaBeans introspection derives the property
	 * name sId.
	 */
	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}
	
}
