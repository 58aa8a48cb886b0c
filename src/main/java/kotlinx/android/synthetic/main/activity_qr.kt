// Stands in for the kotlin-android-extensions synthetic views of layout activity_qr (plugin gone since Kotlin 1.8).
package kotlinx.android.synthetic.main.activity_qr

import android.app.Activity
import com.dorritro.module.user.R

val Activity.qr_view: cn.bingoogolapple.qrcode.zxing.ZXingView get() = findViewById(R.id.qr_view)
