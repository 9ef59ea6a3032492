/*
 * Mutable single-string holder for one agreement line's text, null until it is set.
 */
package com.pingan.eztpro.dto.view;

/**
 * 用户协议中的一条内容
 */
public class AgreementContent
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
