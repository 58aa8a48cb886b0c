/*
 * Registration outcome for IRegisterCallback: a result flag, a code, data text and a description.
 */
package com.dorritro.lms.sdk.bean;

public class RegisterBean {
    public boolean result;
    public int code;
    public String data;
    public String desc;
}
