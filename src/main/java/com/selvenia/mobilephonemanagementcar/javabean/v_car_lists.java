/*
 * Serializable car entry with only id and car_num, and no sortLetters.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.io.Serializable;

public class v_car_lists implements Serializable {
    /**
     * id : 11
     */

    public int id;
    public String car_num;


}
