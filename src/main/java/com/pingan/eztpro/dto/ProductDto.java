/*
 * Read-only product code and name, with getters only and no validation.
 */
package com.pingan.eztpro.dto;

/**
 * 可提供商机的产品（产品代码和名称）。
 */
public class ProductDto {
    private String productCode;
    private String productName;

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }
}
