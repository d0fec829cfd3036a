/*
 * Fills the inherited parameter object with the system-notice query fields, all as strings, and
 * create() returns that same object.
 */
package com.selvenia.mobilephonemanagementcar.factory;

import com.loopj.android.http.RequestParams;

public class SystemNoticeFactory extends BaseFactory {

    //currentPage========标记当前第几页
    public void setCurrentPage(String currentPage) {
        this.mRequestParams.put("currentPage", currentPage);
    }

    //pageSize========每页数据量
    public void setPageSize(String pageSize) {
        this.mRequestParams.put("pageSize", pageSize);
    }

    //publishTarget========发布对象
    public void setPublishTarget(String publishTarget) {
        this.mRequestParams.put("publishTarget", publishTarget);
    }

    //state========发布状态
    public void setState(String state) {
        this.mRequestParams.put("state", state);
    }


    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
