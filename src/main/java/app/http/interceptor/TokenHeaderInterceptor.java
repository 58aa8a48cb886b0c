/*
 * OkHttp interceptor that rebuilds each request with a Bearer Authorization header taken from the
 * LMS token. It also adds Accept, language, type and clientType headers, then forwards the
 * request. The token and the language are read on every call, so a new login or language change
 * takes effect on the next request without rebuilding the client.
 */
package app.http.interceptor;

import android.content.Context;

import com.dorritro.btmobile.lib.app.BaseApplication;
import com.dorritro.btmobile.lib.tools.LanguageTool;
import com.dorritro.lms.sdk.LMS;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述：token请求头
 */
public final class TokenHeaderInterceptor implements Interceptor {
    public final static TokenHeaderInterceptor INSTANCE;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        Request.Builder builder = requestBuilder.addHeader("Accept", "application/json");
        StringBuilder authorizationBuilder = new StringBuilder();
        authorizationBuilder.append("Bearer ");
        // If getToken returns null, StringBuilder appends the text "null", giving "Bearer null".
        authorizationBuilder.append(LMS.getInstance().getToken());
        String authorization = authorizationBuilder.toString();
        builder = builder.addHeader("Authorization", authorization);
        Context context = BaseApplication.getInstance();
        String it = LanguageTool.INSTANCE.getLanguageTag(context);
        // These are the same fixed values that the JSON interceptor sends, and addHeader keeps any
        // existing headers with these names.
        builder = builder.addHeader("language", it).addHeader("type", "2").addHeader("clientType", "2");
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    static {
        TokenHeaderInterceptor instance = new TokenHeaderInterceptor();
        INSTANCE = instance;
    }
}
