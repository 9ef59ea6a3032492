/*
 * Pairs an account (name, id) with an opportunity (name, id) and a task-time type, and keeps every
 * field non-null. Both constructors and all five setters store "" in place of null. Each getter
 * also falls back to a new empty string, so callers can use the values without null checks.
 */
package com.pingan.eztpro.dto.worktime;

public class ManHourProjAndCstmDto {

    private String accntName;

    private String accntId;

    private String optyName;

    private String optyId;

    private String taskTimeType;

    public ManHourProjAndCstmDto(){
        optyName = "";
        optyId = "";
        taskTimeType = "";
        accntName = "";
        accntId = "";
    }

    /**
     * Parameters arrive as opty name, opty id, task type, account name, account id, and each is
     * stored through its setter so that null turns into "". For example, new
     * ManHourProjAndCstmDto(null, "7", null, "A", null) leaves optyName, taskTimeType and accntId
     * as "", optyId as "7" and accntName as "A".
     */
    public ManHourProjAndCstmDto(String optyName, String optyId, String taskTimeType,
            String accntName, String accntId) {
        super();
        setOptyName(optyName);
        setOptyId(optyId);
        setAccntName(accntName);
        setAccntId(accntId);
        setTaskTimeType(taskTimeType);
    }

    /**
     * Each setter keeps the rule that fields never hold null; an empty string passed in is stored
     * as is.
     */
    public void setOptyName(String optyName) {
        if (optyName != null) {
            this.optyName = optyName;
        }
        else {
            this.optyName = "";
        }
    }

    public String getOptyName() {
        if (optyName != null) {
            return optyName;
        }
        else {
            return new String();
        }
    }

    public void setOptyId(String optyId) {
        if (optyId != null) {
            this.optyId = optyId;
        }
        else {
            this.optyId = "";
        }
    }

    public String getOptyId() {
        if (optyId != null) {
            return optyId;
        }
        else {
            return new String();
        }
    }

    public void setTaskTimeType(String taskTimeType) {
        if (taskTimeType != null) {
            this.taskTimeType = taskTimeType;
        }
        else {
            this.taskTimeType = "";
        }
    }

    public String getTaskTimeType() {
        if (taskTimeType != null) {
            return taskTimeType;
        }
        else {
            return new String();
        }
    }

    public void setAccntName(String accntName) {
        if (accntName != null) {
            this.accntName = accntName;
        }
        else {
            this.accntName = "";
        }
    }

    public String getAccntName() {
        if (accntName != null) {
            return accntName;
        }
        else {
            return new String();
        }
    }

    public void setAccntId(String accntId) {
        if (accntId != null) {
            this.accntId = accntId;
        }
        else {
            this.accntId = "";
        }
    }

    public String getAccntId() {
        if (accntId != null) {
            return accntId;
        }
        else {
            return new String();
        }
    }

}
