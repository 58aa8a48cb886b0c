/*
 * Lets xUtils turn a response body into a bean through fastjson. A bean opts in with
 * @HttpResponse(parser = JsonResponseParser.class), and the request hooks add nothing.
 */
package com.dorritro.lms.sdk.network;

import com.alibaba.fastjson.JSON;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/** xUtils parser for the beans read by postSync (LoginInfo, LoginDoiInfo). */
public class JsonResponseParser implements ResponseParser<String> {
    @Override
    public void beforeRequest(UriRequest request) {
    }

    @Override
    public void afterRequest(UriRequest request) {
    }

    /**
     * Binds to resultClass only. resultType, which would carry generic parameters, is ignored, so
     * the target must be a plain class.
     */
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) {
        return JSON.parseObject(result, resultClass);
    }
}
