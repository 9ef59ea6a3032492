package com.pingan.eztpro.dto.wisdomstorage;

import java.util.List;

/**
 * 最新一条信息
 *
 */

public class NewNewsDto {

    /**
     * No constructor is declared, so the implicit no-argument one leaves every field null, this
     * list included; check it before iterating. Field-name JSON mapping needs keys that match
     * exactly, such as marketreSearchArticlelist.
     */
    private List<NewNewsDetailDto> marketreSearchArticlelist;

    private String orgId;

    /**
     * respNameList is a single String, not a collection.
     */
    private String respNameList;

    private String rowId;

    private String val;

    /**
     * @return the marketreSearchArticlelist
     */
    public List<NewNewsDetailDto> getMarketreSearchArticlelist() {
        return marketreSearchArticlelist;
    }

    /**
     * @param marketreSearchArticlelist the marketreSearchArticlelist to set
     */
    public void setMarketreSearchArticlelist(List<NewNewsDetailDto> marketreSearchArticlelist) {
        this.marketreSearchArticlelist = marketreSearchArticlelist;
    }

    /**
     * @return the orgId
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * @param orgId the orgId to set
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    /**
     * @return the respNameList
     */
    public String getRespNameList() {
        return respNameList;
    }

    /**
     * @param respNameList the respNameList to set
     */
    public void setRespNameList(String respNameList) {
        this.respNameList = respNameList;
    }

    /**
     * @return the rowId
     */
    public String getRowId() {
        return rowId;
    }

    /**
     * @param rowId the rowId to set
     */
    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * @return the val
     */
    public String getVal() {
        return val;
    }

    /**
     * @param val the val to set
     */
    public void setVal(String val) {
        this.val = val;
    }


}
