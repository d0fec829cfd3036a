/*
 * Holds one shipper's id and name together with a count.
 */
package com.selvenia.mobilephonemanagementcar.javabean;

//货主信息
public class DispatchCount {
    public int ShipperId;
    public String ShipperName;
    public int Count;

}
