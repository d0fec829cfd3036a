package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * A row of a pinyin-sorted pick list. position holds the row's id in the caller's full list.
 */
public class SortModel {
    private String name;
    private int position;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
