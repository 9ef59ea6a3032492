/*
 * Serializable user record, so it can be passed in an Intent or Bundle. Id and phone are
 * read-only, while the user name can be changed with its setter.
 */
package com.pingan.eztpro.dto.userdto;

import java.io.Serializable;

/**
 * 登录用户的基本信息：用户 id、手机号和用户名。
 */
public class UserInfoDto implements Serializable
{
    private String idUserInfo;

    private String telPhone;

    private String userName;

    public String getIdUserInfo()
    {
        return idUserInfo;
    }

    public String getTelPhone()
    {
        return telPhone;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }
}
