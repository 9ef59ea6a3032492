/*
 * Holds one string with a selection flag; the one-argument constructor leaves the flag false.
 */
package com.pingan.eztpro.ui.metting.item;

public class MyItem {
    public String str;
    public boolean isSelected = false;

    public MyItem(String str) {
        this.str = str;
    }

    public MyItem(String str,boolean isSelected) {
        this.str = str;
        this.isSelected = isSelected;
    }
}
