/*
 * Carries one work-time entry as plain strings: the task id, job content, input rate and the
 * task's name, type and value, plus an operation type, parent row id, ordering, and the return
 * option and subject. The constructor sets the first seven of these. parRowId, orderBy,
 * returnOption and returnSubject stay null until their setters run. No value is parsed or checked,
 * so inputRate or orderBy hold whatever text the caller supplies.
 */
package com.pingan.eztpro.dto.worktime;

public class ManHourContentDto {

    private String taskTimeId;
    private String jobContent;
    private String inputRate;
    private String taskTimeName;
    private String taskTimeType;
    private String taskTimeVal;
    private String opeType;
    private String parRowId;
    private String orderBy;
    private String returnOption;

    private String returnSubject;

    public String getReturnSubject() {
        return returnSubject;
    }

    public void setReturnSubject(String returnSubject) {
        this.returnSubject = returnSubject;
    }

    public String getReturnOption() {
        return returnOption;
    }

    public void setReturnOption(String returnOption) {
        this.returnOption = returnOption;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getParRowId() {
        return parRowId;
    }

    public void setParRowId(String parRowId) {
        this.parRowId = parRowId;
    }

    public String getTaskTimeType() {
        return taskTimeType;
    }

    public void setTaskTimeType(String taskTimeType) {
        this.taskTimeType = taskTimeType;
    }

    public String getTaskTimeVal() {
        return taskTimeVal;
    }

    public void setTaskTimeVal(String taskTimeVal) {
        this.taskTimeVal = taskTimeVal;
    }

    public String getOpeType() {
        return opeType;
    }

    public void setOpeType(String opeType) {
        this.opeType = opeType;
    }

    public String getTaskTimeId() {
        return taskTimeId;
    }

    public void setTaskTimeId(String taskTimeId) {
        this.taskTimeId = taskTimeId;
    }

    public String getJobContent() {
        return jobContent;
    }

    public void setJobContent(String jobContent) {
        this.jobContent = jobContent;
    }

    public String getInputRate() {
        return inputRate;
    }

    public void setInputRate(String inputRate) {
        this.inputRate = inputRate;
    }

    public String getTaskTimeName() {
        return taskTimeName;
    }

    public void setTaskTimeName(String taskTimeName) {
        this.taskTimeName = taskTimeName;
    }

    /**
     * Declaring this constructor removes Java's default no-argument one, so every instance is
     * built here with the seven fields in this exact order. Swapping taskTimeType and taskTimeVal,
     * both plain strings, would still compile but store each value in the other's field.
     */
    public ManHourContentDto(String taskTimeId, String jobContent, String inputRate,
            String taskTimeName, String taskTimeType, String taskTimeVal, String opeType) {
        super();
        this.taskTimeId = taskTimeId;
        this.jobContent = jobContent;
        this.inputRate = inputRate;
        this.taskTimeName = taskTimeName;
        this.taskTimeType = taskTimeType;
        this.taskTimeVal = taskTimeVal;
        this.opeType = opeType;
    }

}
