package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Holds the dispatch details under the inner "Data" key.
 */
public class DispDetailJsonBean {
    private DispDetail Data;

    public DispDetail getData() {
        return Data;
    }
}
