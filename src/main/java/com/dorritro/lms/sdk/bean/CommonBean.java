/*
 * Generic server answer: a numeric code, a message, and data kept as raw JSON text for callers to
 * parse further.
 */
package com.dorritro.lms.sdk.bean;

public class CommonBean {
    public int code;
    public String msg;
    public String data;
}
