/*
 * Login outcome handed to ILoginCallback: a code, data text and a result flag.
 */
package com.dorritro.lms.sdk.bean;

public class LoginBean {
    public int code;
    public String data;
    public boolean result;
}
