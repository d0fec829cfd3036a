/*
 * Holds one vehicle's plate number, id, and the money taken in and paid out for it.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//车辆流水
public class CarBill {
    public String CarNum;
    public int CarId;
    public double InputMoney;
    public double OutputMoney;

}
