/*
 * Holds a car's id and car_num plus a sortLetters String.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

public class v_car_list {
    /**
     * id : 11
     */

    public int id;
    public String car_num;
    public String sortLetters;

    public v_car_list() {

    }

}
