/*
 * Token answer bound by JsonResponseParser: access and refresh tokens, token type, lifetime,
 * scope, license, user id and the embedded profile. The snake_case field names match the JSON keys
 * they are bound from.
 */
package com.dorritro.lms.sdk.bean;

import com.dorritro.lms.sdk.network.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class LoginInfo {
    public String access_token;
    public String token_type;
    public String refresh_token;
    public long expires_in;
    public String scope;
    public String license;
    public long user_id;
    public PersonInfoBean user_info;
}
