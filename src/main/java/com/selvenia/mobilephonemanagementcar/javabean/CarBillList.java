/*
 * Bundles a named list of v_driver_app_bill rows with its description and its total, input and
 * output amounts.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

public class CarBillList {
    public double Total;
    public double Input;
    public double Output;
    public String Desp;
    public String ListName;
    public List<v_driver_app_bill> Bills;



}
