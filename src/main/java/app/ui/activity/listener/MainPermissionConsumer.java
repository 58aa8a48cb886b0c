/*
 * RxJava consumer for a storage permission result that logs through XLog when access is refused
 * and otherwise does nothing.
 */
package app.ui.activity.listener;

import com.elvishew.xlog.XLog;

import io.reactivex.functions.Consumer;

/**
 * 存储权限请求结果，未授权时输出日志
 */
public final class MainPermissionConsumer implements Consumer<Boolean> {
    public final static MainPermissionConsumer INSTANCE;

    @Override
    public final void accept(Boolean granted) {
        // A null Boolean fails on unboxing with NullPointerException.
        if (!granted) {
            XLog.d("no permissions: WRITE_EXTERNAL_STORAGE");
        }
    }

    static {
        MainPermissionConsumer instance = new MainPermissionConsumer();
        INSTANCE = instance;
    }
}
