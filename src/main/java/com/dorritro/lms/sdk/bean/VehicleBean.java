/*
 * One vehicle record: id, brand, model, year and vin, all as text.
 */
package com.dorritro.lms.sdk.bean;

public class VehicleBean {
    public String id;
    public String brand;
    public String model;
    public String year;
    public String vin;
}
