package com.dorritro.module.battery.activity.battery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import java.io.File

/** Draws a result layout into a JPEG (fileType 1 battery, 2 cranking, 3 charging, 4 system) and puts it in the bean. */
fun saveResultImage(context: Context, view: View, fileType: Int, bean: ScreenBean) {
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    canvas.drawColor(Color.WHITE)
    view.draw(canvas)
    val file = File(context.getExternalFilesDir(""), "result_$fileType.jpg")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    bean.path = file.absolutePath
    bean.fileUri = Uri.fromFile(file)
}
