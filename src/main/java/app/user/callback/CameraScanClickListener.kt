/*
 * On a tap, skips double clicks, asks for the camera permission through the activity's permission
 * helper and hands the grant result to CameraPermissionConsumer.
 */
package app.user.callback

import android.Manifest
import android.view.View

import com.dorritro.btmobile.lib.tools.CheckDoubleClick
import com.dorritro.module.user.PDFSelectActivity

class CameraScanClickListener(private val activity: PDFSelectActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (CheckDoubleClick.isDoubleClick()) return
        activity.rxPermissions!!
            .request(Manifest.permission.CAMERA)
            .subscribe(CameraPermissionConsumer(activity))
    }
}
