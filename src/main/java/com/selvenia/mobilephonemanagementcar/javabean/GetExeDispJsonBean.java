package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

/**
 * One page of running dispatches. PageCount is the total number of rows, compared with the rows
 * already loaded.
 */
public class GetExeDispJsonBean {
    private int PageCount;
    private List<RunningDisp> Data;

    public List<RunningDisp> getData() {
        return Data;
    }

    public int getPageCount() {
        return PageCount;
    }
}
