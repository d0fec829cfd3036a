/*
 * Bundles the four query values state, currentPage, pageSize and publishTarget, all stored as
 * Strings.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class SystemNoticeRequestBody  {
    /**
     * publishTarget : 101
     * state : 100
     * currentPage : 1
     * pageSize : 10
     */

    public String state;
    public String currentPage;
    public String pageSize;
    public String publishTarget;

    /**
     * Parameter order is state, currentPage, pageSize, publishTarget, which differs from the order
     * in the sample above. Because all four are Strings, swapped arguments still compile. Values
     * are stored exactly as given, so "1" and "10" stay text and nothing checks that they parse as
     * numbers.
     */
    public SystemNoticeRequestBody(String state, String currentPage, String pageSize, String publishTarget) {
        this.state = state;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.publishTarget = publishTarget;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPublishTarget() {
        return publishTarget;
    }

    public void setPublishTarget(String publishTarget) {
        this.publishTarget = publishTarget;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
