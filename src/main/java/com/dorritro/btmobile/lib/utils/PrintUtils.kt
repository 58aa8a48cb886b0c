/*
 * Hands a PDF file on disk to Android's PrintManager through a print adapter that streams the file
 * unchanged. The job and the document are named after the file name. Layout reports a document
 * with no page count, and write copies every byte to the print service's descriptor and reports
 * all pages.
 */
package com.dorritro.btmobile.lib.utils

import android.content.Context
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import java.io.File
import java.io.FileOutputStream

/** Sends a saved PDF report to the system print service. */
object PrintUtils {
    @JvmStatic
    fun print(context: Context, path: String) {
        val file = File(path)
        val pm = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        pm.print(file.name, object : PrintDocumentAdapter() {
            override fun onLayout(old: PrintAttributes?, new: PrintAttributes?, cancel: CancellationSignal?, cb: LayoutResultCallback, extras: Bundle?) {
                // A cancelled layout is reported through onLayoutCancelled; otherwise layout
                // reports a finished layout with changed content.
                if (cancel?.isCanceled == true) cb.onLayoutCancelled()
                else cb.onLayoutFinished(PrintDocumentInfo.Builder(file.name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true)
            }

            override fun onWrite(pages: Array<out PageRange>?, dest: ParcelFileDescriptor, cancel: CancellationSignal?, cb: WriteResultCallback) {
                // use closes both streams even if copying throws. The whole file is sent whatever
                // page ranges were requested, which matches the ALL_PAGES result below.
                file.inputStream().use { i -> FileOutputStream(dest.fileDescriptor).use { o -> i.copyTo(o) } }
                cb.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        }, null)
    }

    @JvmStatic
    fun printPdf(context: Context, path: String) = print(context, path)
}
