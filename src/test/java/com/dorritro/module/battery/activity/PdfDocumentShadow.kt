/*
 * Replaces android.graphics.pdf.PdfDocument for tests that list it in @Config. startPage records
 * each PageInfo and returns a real Page, built by reflection, around a canvas on a bitmap of the
 * page's size, so drawing code runs. writeTo emits a minimal PDF: a catalog, a page tree, one
 * empty page per recorded page, and an offset table.
 */
package com.dorritro.module.battery.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import java.io.OutputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Robolectric has no native PDF writer: pages draw on plain bitmaps, and writeTo writes one blank page per page drawn, at its size. */
@Implements(PdfDocument::class)
class PdfDocumentShadow {
    /**
     * Never cleared, so a second writeTo repeats every page recorded so far.
     */
    private val pages = mutableListOf<PdfDocument.PageInfo>()

    @Implementation
    fun startPage(info: PdfDocument.PageInfo): PdfDocument.Page {
        pages += info
        val canvas = Canvas(Bitmap.createBitmap(info.pageWidth, info.pageHeight, Bitmap.Config.ARGB_8888))
        return PdfDocument.Page::class.java.getDeclaredConstructor(Canvas::class.java, PdfDocument.PageInfo::class.java)
            .apply { isAccessible = true }.newInstance(canvas, info)
    }

    @Implementation fun finishPage(page: PdfDocument.Page?) {}

    @Implementation
    fun writeTo(out: OutputStream) {
        // Object 1 is the catalog and object 2 the page tree, so pages start at 3. Two pages give
        // "3 0 R 4 0 R".
        val kids = pages.indices.joinToString(" ") { "${it + 3} 0 R" }
        val objs = listOf("<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>") +
            pages.map { "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${it.pageWidth} ${it.pageHeight}] >>" }
        val sb = StringBuilder("%PDF-1.4\n"); val offsets = mutableListOf<Int>()
        // Each offset is taken before its object is appended. The output is ASCII, so character
        // counts equal byte offsets.
        objs.forEachIndexed { i, o -> offsets += sb.length; sb.append("${i + 1} 0 obj $o endobj\n") }
        val xref = sb.length
        sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
        offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
        sb.append("trailer << /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        out.write(sb.toString().toByteArray(Charsets.US_ASCII))
    }

    @Implementation fun close() {}
}
