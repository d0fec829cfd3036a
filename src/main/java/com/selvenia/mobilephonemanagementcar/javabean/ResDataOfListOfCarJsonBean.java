/*
 * Holds one page of message records as CarEvent rows, along with the total record count across all
 * pages.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

/**
 * 消息列表的分页数据：Data 为本页消息，PageCount 为消息总数
 */
public class ResDataOfListOfCarJsonBean {

    private List<CarEvent> Data;
    private int PageCount;

    public List<CarEvent> getData() {
        return Data;
    }

    public int getPageCount() {
        return PageCount;
    }
}
