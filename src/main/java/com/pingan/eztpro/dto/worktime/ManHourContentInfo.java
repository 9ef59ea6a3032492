/*
 * Groups a list of ManHourContentDto entries under one operation type, return option and return
 * subject. Each entry declares fields with the same three names, but these list-level values are
 * separate fields, and the code keeps no link between them and the per-entry ones.
 */
package com.pingan.eztpro.dto.worktime;

import java.util.List;

public class ManHourContentInfo {

    private String opeType;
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


    public String getOpeType() {
        return opeType;
    }

    public void setOpeType(String opeType) {
        this.opeType = opeType;
    }

    private List<ManHourContentDto> taskTimeList;

    public List<ManHourContentDto> getTaskTimeList() {
        return taskTimeList;
    }

    public void setTaskTimeList(List<ManHourContentDto> taskTimeList) {
        this.taskTimeList = taskTimeList;
    }

}
