/*
 * Completion listener for a Play task that turns the LMS app info into JSON, stores it in the
 * shared common bean and passes that bean to an optional callback. OnCompleteListener fires on
 * both success and failure, so the JSON reflects whatever app info fields, such as googleVerCode,
 * hold at that moment. The LMS object is shared state that the update listeners also write.
 */
package app.lms.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dorritro.lms.sdk.LMS;
import com.dorritro.lms.sdk.listener.ICommonCallback;
import com.dorritro.lms.sdk.utils.TLog;

import java.util.ArrayList;

/**
 * 描述：google版本查询完成，输出应用信息
 */
public final class AppInfoCompleteListener implements OnCompleteListener {
    public final LMS callbackHolder;
    public final ICommonCallback callback;

    @Override
    public final void onComplete(Task it) {
        // A null list is replaced with an empty one, so the JSON shows [] rather than null.
        if (this.callbackHolder.mAppInfoBean.softConfigOtherTypeVOList == null) {
            this.callbackHolder.mAppInfoBean.softConfigOtherTypeVOList = new ArrayList();
        }

        // WriteMapNullValue writes null fields as explicit nulls instead of omitting them.
        this.callbackHolder.mCommonBean.data = JSON.toJSONString(this.callbackHolder.mAppInfoBean, new SerializerFeature[]{SerializerFeature.WriteMapNullValue});
        TLog.i("bcf", "app升级：" + JSON.toJSONString(this.callbackHolder.mCommonBean, new SerializerFeature[]{SerializerFeature.WriteMapNullValue}));
        ICommonCallback commonCallback = this.callback;
        if (commonCallback != null) {
            commonCallback.callback(this.callbackHolder.mCommonBean);
        }

    }

    public AppInfoCompleteListener(LMS holder, ICommonCallback commonCallback) {
        this.callbackHolder = holder;
        this.callback = commonCallback;
    }
}
