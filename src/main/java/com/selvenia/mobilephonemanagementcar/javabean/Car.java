package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * Sort model read by PinyinComparatorCar.
 */
public class Car {
    private String sortLetters;

    public String getSortLetters() {
        return sortLetters;
    }
}
