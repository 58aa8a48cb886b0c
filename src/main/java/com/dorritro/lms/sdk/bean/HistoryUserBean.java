/*
 * One remembered login, which AccountManagerHelper.getLoggedUsers builds from an account's name
 * and stored password.
 */
package com.dorritro.lms.sdk.bean;

public class HistoryUserBean {
    public String email;
    public String pass;

    public HistoryUserBean() {
    }

    public HistoryUserBean(String email, String pass) {
        this.email = email;
        this.pass = pass;
    }
}
