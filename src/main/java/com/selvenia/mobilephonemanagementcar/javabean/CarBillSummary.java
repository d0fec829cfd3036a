/*
 * Pairs one balance figure with a list of per-vehicle CarBill entries.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

import java.util.List;

//车辆明细
public class CarBillSummary {
    public double Balance;
    public List<CarBill> CarBillList;

}
