/*
 * Holds paging state for loading chat messages: a page size that starts at 15 and grows in steps
 * of 15, a current index, and a sort-order flag.
 */
package com.pingan.imui.chat;

public class PageLoader {
    /**
     * 每页数据大小
     */
    public final static int MSG_PAGE_SIEZ = 15;
    private int pageSize = MSG_PAGE_SIEZ;
    private int currentIndex;

    private boolean sortingOrder;

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void addPage(int number) {
        // Calling addPage(2) on a size of 15 gives 45.
        this.setPageSize(this.getPageSize() + (number * MSG_PAGE_SIEZ));
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        // Zero or negative sizes mean no limit and are stored as Integer.MAX_VALUE.
        this.pageSize = pageSize <= 0 ? Integer.MAX_VALUE : pageSize;
    }

    public boolean isSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(boolean invertedList) {
        this.sortingOrder = invertedList;
    }

}
