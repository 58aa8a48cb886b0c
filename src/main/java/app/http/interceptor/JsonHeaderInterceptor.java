/*
 * OkHttp interceptor that copies each outgoing request and adds JSON Content-Type and Accept
 * headers plus language, type and clientType headers before forwarding it down the chain. The
 * language tag is read from the application context on every call, so a language change applies to
 * the next request.
 */
package app.http.interceptor;

import android.content.Context;

import com.dorritro.btmobile.lib.app.BaseApplication;
import com.dorritro.btmobile.lib.tools.LanguageTool;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：添加JSON请求头
 */
public final class JsonHeaderInterceptor implements Interceptor {
    public final static JsonHeaderInterceptor INSTANCE;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already has these headers will
        // carry duplicates.
        builder = builder.addHeader("Content-Type", "application/json").addHeader("Accept", "application/json");
        Context context = BaseApplication.getInstance();
        String it = LanguageTool.INSTANCE.getLanguageTag(context);
        Request.Builder headerBuilder = builder.addHeader("language", it).addHeader("type", "2").addHeader("clientType", "2");
        Request newRequest = headerBuilder.build();
        return chain.proceed(newRequest);
    }

    static {
        JsonHeaderInterceptor instance = new JsonHeaderInterceptor();
        INSTANCE = instance;
    }
}
