package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

/**
 * One year of a car's dispatches grouped by month. A PageCount of 1 ends paging to earlier years.
 */
public class GetDispHisJsonBean {
    private int PageCount;
    private List<HisDispByMonth> Data;

    public List<HisDispByMonth> getData() {
        return Data;
    }

    public int getPageCount() {
        return PageCount;
    }
}
