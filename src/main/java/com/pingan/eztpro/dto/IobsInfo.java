/*
 * Three read-only strings with no setters and no checks, so any of them may still be null when
 * used.
 */
package com.pingan.eztpro.dto;

/**
 * 云存储（iobs）上传下载所需的信息：服务地址、存储桶和令牌。
 */
public class IobsInfo {
    private String iobsUrl;
    private String bucket;
    private String token;

    public String getIobsUrl() {
        return iobsUrl;
    }

    public String getBucket() {
        return bucket;
    }

    public String getToken() {
        return token;
    }
}
