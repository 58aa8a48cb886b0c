/*
 * Handles the camera permission answer: a grant opens the /user/qr route from the select activity,
 * and a denial does nothing.
 */
package app.user.callback

import com.alibaba.android.arouter.launcher.ARouter
import com.dorritro.module.user.PDFSelectActivity

import io.reactivex.functions.Consumer

class CameraPermissionConsumer(private val activity: PDFSelectActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        val granted = t as Boolean
        if (granted) {
            ARouter.getInstance().build("/user/qr").navigation(activity)
        }
    }
}
