package com.dorritro.lms.sdk.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.bean.CommonBean;

/** The LMS server's answer: code (2000 = success), msg, data, and the server time. */
public class ResponseBean<T> {
    private int code;
    private String msg;
    private T data;
    private String serverTime;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
    public String getServerTime() { return serverTime; }
    public void setServerTime(String serverTime) { this.serverTime = serverTime; }

    /** Fills bean (a new one when null) with code, msg and data (as JSON text) of json. */
    public static CommonBean convertCommonBean(String json, CommonBean bean) {
        if (bean == null) bean = new CommonBean();
        try {
            JSONObject o = JSON.parseObject(json);
            bean.code = o.getIntValue("code");
            bean.msg = o.getString("msg");
            bean.data = o.getString("data");
        } catch (Exception e) {
            bean.code = LMS.ERROR;
            bean.msg = e.getMessage();
        }
        return bean;
    }
}
