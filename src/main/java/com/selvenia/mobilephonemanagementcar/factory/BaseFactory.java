/*
 * Collects query parameters for HTTP requests in one RequestParams object held by the instance,
 * which subclasses fill through setters and hand out from create(). Each setter writes a key into
 * that shared object, so a repeated key keeps the last value written.
 */
package com.selvenia.mobilephonemanagementcar.factory;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

public abstract class BaseFactory {
    protected RequestParams mRequestParams = new RequestParams();
    public abstract RequestParams create();
    /**
     * A non-empty mainCorp is returned unchanged and also adds a mainCorp entry. An empty or null
     * one returns null and adds nothing.
     */
    public String getUrlWithQueryMainCorpString(String mainCorp){
        if (!TextUtils.isEmpty(mainCorp)){
            mRequestParams.put("mainCorp",-1);
        }else {
            mainCorp=null;
        }
        return mainCorp;
    }
    //加载的页数
    public void setPageIndex(int pageIndex) {
        this.mRequestParams.put("pageIndex", pageIndex);
    }

    //加载几条数据
    public void setPageSize(int pageSize) {
        this.mRequestParams.put("pageSize", pageSize);
    }

    /**
     * Returns url unchanged, or null when it is empty. corpID is added only when the url is
     * non-empty and corpID is not -1.
     */
    public String getUrlWithQueryParamsString(String url,int corpID){
        String result;
        if (!TextUtils.isEmpty(url)){
            result = url;

            if (corpID!=-1 ){
                mRequestParams.put("corpID", corpID);
            }        }else {
            result=null;
        }
        return result;
    }

}
