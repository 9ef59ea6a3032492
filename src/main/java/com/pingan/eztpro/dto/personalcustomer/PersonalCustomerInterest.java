/*
 * Read-only code and value pair with getters only; no setter can change either.
 */
package com.pingan.eztpro.dto.personalcustomer;

/**
 * 个人客户的一项兴趣爱好：name 为代码，val 为取值。
 */
public class PersonalCustomerInterest {
    private String name;
    private String val;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}
