/*
 * Retrofit response converter that ignores the payload: it closes the body and yields null,
 * through one shared instance.
 */
package app.http.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 更新数据配合，响应内容不做转换
 */
public final class NullResponseConverter implements Converter<ResponseBody, Object> {
    public final static NullResponseConverter INSTANCE;

    @Override
    public final Object convert(ResponseBody value) {
        // The body is closed because it is never read, which frees its connection.
        value.close();
        return null;
    }

    static {
        NullResponseConverter instance = new NullResponseConverter();
        INSTANCE = instance;
    }
}
