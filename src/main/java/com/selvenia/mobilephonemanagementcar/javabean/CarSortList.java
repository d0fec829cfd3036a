package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * A car number with its sort letter ("A" to "Z", or "#").
 */
public class CarSortList {
    private String car_num;
    private String sortLetters;

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
