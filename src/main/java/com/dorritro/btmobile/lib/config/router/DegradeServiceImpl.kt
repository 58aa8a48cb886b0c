/*
 * Fallback ARouter degrade service, registered at /app/degrade, that logs the path of a route that
 * could not be found; init does nothing.
 */
package com.dorritro.btmobile.lib.config.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.service.DegradeService
import com.elvishew.xlog.XLog

@Route(path = "/app/degrade")
class DegradeServiceImpl : DegradeService {
    override fun init(context: Context?) {

    }

    override fun onLost(context: Context?, postcard: Postcard?) {
        XLog.d(postcard!!.path)
    }
}
