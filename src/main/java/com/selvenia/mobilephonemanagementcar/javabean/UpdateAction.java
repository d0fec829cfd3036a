/*
 * Holds an update link, two int flags and a feature description.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class UpdateAction {
    public String appLink;
    public int UpdateFlag;
    public int ForceFlag;
    public String newFeature;
}
