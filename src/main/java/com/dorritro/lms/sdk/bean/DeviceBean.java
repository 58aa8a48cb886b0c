/*
 * Plain holder with two public text fields and no behavior.
 */
package com.dorritro.lms.sdk.bean;

public class DeviceBean {
    public String sn;
    public String id;
}
