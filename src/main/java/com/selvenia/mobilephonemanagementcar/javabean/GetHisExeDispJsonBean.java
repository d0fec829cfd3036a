package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

/**
 * One page of the fleet's cars. PageCount is the total number of cars.
 */
public class GetHisExeDispJsonBean {
    private int PageCount;
    private List<OwnCar> Data;

    public List<OwnCar> getData() {
        return Data;
    }

    public int getPageCount() {
        return PageCount;
    }
}
