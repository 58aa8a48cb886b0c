package app.http.interceptor;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 网络请求日志，不做输出
 */
public final class NoOpHttpLogger2 implements HttpLoggingInterceptor.Logger {
    public final static NoOpHttpLogger2 INSTANCE;

    /**
     * Discards every message, so HttpLoggingInterceptor output never reaches any log.
     */
    @Override
    public final void log(String message) {
    }

    static {
        NoOpHttpLogger2 instance = new NoOpHttpLogger2();
        INSTANCE = instance;
    }
}
