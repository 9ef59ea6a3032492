/*
 * Holds a day's two date strings together with a selection flag, which starts unselected.
 */
package com.pingan.eztpro.ui.metting.item;

public class MeetingDayItem {
    public String yearDateStr;
    public String monthDateStr;
    public boolean isSelected = false;

    public MeetingDayItem(String yearDateStr,String monthDateStr){
        this.yearDateStr = yearDateStr;
        this.monthDateStr = monthDateStr;
    }

}
