/*
 * Holds a response made of an integer status code, a message and an untyped data payload. Each
 * setter returns the same instance so calls can be chained, and toString prints all three fields.
 */
package com.dorritro.btmobile.lib.bean.entity;

public class BaseEntity {

    private int statuscode;
    private String message;
    private Object data;

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatuscode() {
        return statuscode;
    }

    /**
     * The object is stored as given, with no copy, and null is accepted.
     */
    public BaseEntity setData(Object data) {
        this.data = data;
        return this;
    }

    public BaseEntity setMessage(String message) {
        this.message = message;
        return this;
    }

    public BaseEntity setStatuscode(int statuscode) {
        this.statuscode = statuscode;
        return this;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "statuscode=" + statuscode +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
