/*
 * Mutable address holder whose six string fields start as null. Country and address type can be
 * set but not read back through this class; province, city, area and detail have both a getter and
 * a setter. Same shape as HomeAddr.
 */
package com.pingan.eztpro.dto.personalcustomer;

/**
 * 个人客户的工作地址：国家、省、市、区、详细地址和地址类型。
 */
public class WorkAddr {
    private String country;
    private String province;
    private String city;
    private String area;
    private String addrDetail;
    private String addrType;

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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
