/*
 * Builds query parameters for signed requests. addCommonSignQueryParams appends appkey, a random
 * nonceStr and a millisecond timestamp. It then passes every query parameter present at that point
 * to getSignToken, which sorts them by key, joins them, appends the app secret and hashes the
 * result with MD5Util; the hash is appended as "sign". Request parameters must be added before
 * this call, because anything added afterward is not covered by the signature.
 */
package com.dorritro.lms.sdk.utils;

import android.text.TextUtils;

import com.dorritro.lms.sdk.Config;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ParamsUtil {

    public static String convertNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    public static String encode(String value, String charset) {
        String encodeValue = "";
        try {
            encodeValue = URLEncoder.encode(value, charset);
            // URLEncoder turns spaces into "+", so "a b" becomes "a%20b". A literal "+" in the
            // input was already encoded as "%2B" and is not affected. An unsupported charset
            // yields "".
            encodeValue = encodeValue.replaceAll("\\+","%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeValue;
    }

    public static String getSignToken(List<KeyValue> params) {
        if (params == null) {
            return "";
        }

        try {
            //首先用Map来装每一个参数
            HashMap<String, Object> map = new HashMap<>();
            for (KeyValue keyValue : params) {
                // A repeated key keeps only its last value.
                map.put(keyValue.key, keyValue.value);
            }

            ArrayList<Map.Entry<String, Object>> arrayList = new ArrayList<>(map.entrySet());
            //然后，通过比较器对参数进行排序
            Collections.sort(arrayList, (o1, o2) -> o1.getKey().compareTo(o2.getKey()));

            //按排序结果拼接参数
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String,Object> mapping : arrayList) {
                if (TextUtils.isEmpty(mapping.getKey())) {
                    continue;
                }
                String key = mapping.getKey();
                String value = mapping.getValue() == null ? null : mapping.getValue().toString();
                // Parameters with null or empty values are left out. For b=2, a=1, c="" the
                // content is "a=1&b=2&appSecret=" followed by the secret; with no non-empty values
                // it starts with "&appSecret=".
                if (!TextUtils.isEmpty(value)) {
                    if(sb.length() == 0){
                        sb.append(key + "=" + value);
                    }else{
                        sb.append("&" + key + "=" + value);
                    }
                }
            }

            String content = sb.toString() + "&appSecret=" + Config.APP_SECRET;
            return MD5Util.encryption(content);
        } catch (Exception e) {
            // 签名失败时返回null
        }
        // Any exception while building or hashing yields null, unlike the "" returned for a null
        // list.
        return null;
    }

    /**
     * 添加公共参数
     */
    public static void addCommonSignQueryParams(RequestParams params) {
        if (params == null) {
            return;
        }
        params.addQueryStringParameter("appkey", Config.APP_KEY);
        params.addQueryStringParameter("nonceStr", UUID.randomUUID().toString());
        params.addQueryStringParameter("timestamp", System.currentTimeMillis());
        //所有参数排序好之后，用参数名和参数值拼接好的字符串，再用appsecret进行MD5加密
        params.addQueryStringParameter("sign", getSignToken(params.getQueryStringParams()));
    }
}
