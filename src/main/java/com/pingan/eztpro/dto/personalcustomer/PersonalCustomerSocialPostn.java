/*
 * One part-time position of a personal customer, pairing a post name with its department;
 * PersonalClientInfo keeps a list of these.
 */
package com.pingan.eztpro.dto.personalcustomer;

public class PersonalCustomerSocialPostn {//兼职
    private String postnName;
    private String deptName;

    public String getPostnName() {
        return postnName;
    }

    public void setPostnName(String postnName) {
        this.postnName = postnName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }


}
