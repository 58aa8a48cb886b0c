/*
 * Retrofit request converter that wraps a String as a request body. The body's media type is the
 * plain-text constant that StringConverterFactory defines, and one shared instance is exposed.
 */
package app.http.converter;

import com.dorritro.btmobile.lib.http.converter.StringConverterFactory;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * 字符串转为请求体
 */
public final class StringRequestConverter implements Converter<String, RequestBody> {
    public final static StringRequestConverter INSTANCE;

    @Override
    public final RequestBody convert(String value) {
        // The Content-Type of every body built here comes from this shared constant.
        MediaType mediaType = StringConverterFactory.PLAIN_TEXT_TYPE;
        RequestBody body = RequestBody.create(mediaType, value);
        return body;
    }

    static {
        StringRequestConverter instance = new StringRequestConverter();
        INSTANCE = instance;
    }
}
