package com.selvenia.mobilephonemanagementcar.javabean;

/**
 * A car of the fleet: {"id":6192,"car_num":"..."}.
 */
public class OwnCar {
    private int id;
    private String car_num;

    public int getId() {
        return id;
    }

    public String getCar_num() {
        return car_num;
    }
}
