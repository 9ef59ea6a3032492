/*
 * Holds what the user agreement view shows: an introduction text and a list of AgreementContent
 * entries, given through the two-argument constructor or the setters; the no-argument constructor
 * leaves both null.
 */
package com.pingan.eztpro.dto.view;

import java.util.List;

/**
 * 用户协议展示信息
 */
public class Agreement
{
    /**
     * 协议介绍
     */
    private String introduce;

    public String getIntroduce()
    {
        return introduce;
    }

    public void setIntroduce(String introduce)
    {
        this.introduce = introduce;
    }

    /**
     * 协议列表
     */
    private List<AgreementContent> alist;

    public List<AgreementContent> getAlist()
    {
        // The list is returned by reference, not copied.
        return alist;
    }

    public void setAlist(List<AgreementContent> alist)
    {
        this.alist = alist;
    }

    public Agreement(String introduce, List<AgreementContent> alist)
    {
        this.introduce = introduce;
        this.alist = alist;
    }

    public Agreement()
    {

    }
}
