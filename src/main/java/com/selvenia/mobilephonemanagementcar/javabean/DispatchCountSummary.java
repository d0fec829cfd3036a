/*
 * Pairs a total count with a list of per-shipper DispatchCount entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//调度单统计
public class DispatchCountSummary {
    public int TotalCount;
    public List<DispatchCount> DispCounts;
}
