/*
 * Wrapper whose data field holds a LoginInfo; the annotation makes xUtils parse it through
 * JsonResponseParser.
 */
package com.dorritro.lms.sdk.bean;

import com.dorritro.lms.sdk.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginDoiInfo {
    public LoginInfo data;
}
