/*
 * Holds one role-specific banner entry as strings: image, display name, target URL, banner id, a
 * content-manager id, a jump type and an edit model. toString prints only the first four of these,
 * so idContentManager, bannerJumpType and editModel never appear in its output.
 */
package com.pingan.eztpro.dto;

/**
 * <p>角色对应banner.data data节点实体</p>
 */
public class RoleBannerData {
    /**
     * 公共banner显示图片
     */
    private String bannerImg;
    /**
     * banner显示名称
     */
    private String bannerName;
    /**
     * banner跳转url
     */
    private String bannerUrl;
    /**
     * banner ID
     */
    private String idBanner;

    private String idContentManager;

    /**
     * This accessor pair is named getBanner_jump_type and setBanner_jump_type, so tools that
     * derive property names from accessors see banner_jump_type rather than the field name
     * bannerJumpType.
     */
    public String getBanner_jump_type() {
        return bannerJumpType;
    }

    public void setBanner_jump_type(String banner_jump_type) {
        this.bannerJumpType = banner_jump_type;
    }

    /**
     * The field is declared after its accessors; Java field order does not affect them.
     */
    private  String bannerJumpType;



    public String getIdContentManager() {
        return idContentManager;
    }

    public void setIdContentManager(String idContentManager) {
        this.idContentManager = idContentManager;
    }

    public String getEditModel() {
        return editModel;
    }

    public void setEditModel(String editModel) {
        this.editModel = editModel;
    }

    /**
     * editModel is declared after its accessors as well; it is plain text with no fixed set of
     * values checked here.
     */
    private String editModel;

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getIdBanner() {
        return idBanner;
    }

    public void setIdBanner(String idBanner) {
        this.idBanner = idBanner;
    }

    @Override
    public String toString() {
        return "RoleBannerData{" +
                "bannerImg='" + bannerImg + '\'' +
                ", bannerName='" + bannerName + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", idBanner='" + idBanner + '\'' +
                '}';
    }
}
