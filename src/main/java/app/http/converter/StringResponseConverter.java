/*
 * Retrofit response converter that reads the whole response body into a String, through one shared
 * instance.
 */
package app.http.converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 响应内容转为字符串
 */
public final class StringResponseConverter implements Converter<ResponseBody, String> {
    public final static StringResponseConverter INSTANCE;

    @Override
    public final String convert(ResponseBody value) throws IOException {
        // string() buffers the entire body in memory and closes it, and I/O errors propagate to
        // Retrofit.
        return value.string();
    }

    static {
        StringResponseConverter instance = new StringResponseConverter();
        INSTANCE = instance;
    }
}
