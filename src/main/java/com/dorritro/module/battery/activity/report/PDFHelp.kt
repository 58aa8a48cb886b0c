/*
 * Draws the children of a view's first child, a LinearLayout, onto PdfDocument pages and saves
 * them as a file in the app's external files directory. A base page size chosen from the screen
 * diagonal sets a scale against the view's width. The children are then stacked top to bottom,
 * each drawn whole, and a new page is opened when the next child would pass the height limit. The
 * file's absolute path is returned.
 */
package com.dorritro.module.battery.activity.report

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

import kotlin.math.pow

object PDFHelp {

    /**
     * 合成pdf
     * @param view 要合成的View
     * @param name pdf文件的名称
     * @return 生成的pdf文件路径
     */
    fun saveAsPdf(view: ViewGroup, name: String): String {
        val density = Resources.getSystem().displayMetrics.density     //密度
        // 创建一个 PDF 文档
        val document = PdfDocument()

        // 根据屏幕尺寸指定 PDF 页面大小
        var pageWidth:Float
        var pageHeight:Float

        val info = Resources.getSystem().displayMetrics //手机分辨率信息
        val screenWidth = ScreenUtils.getScreenWidth()    //屏幕宽度
        val screenHeight = ScreenUtils.getScreenHeight()  //屏幕高度
        var mScreenDpi = info.densityDpi    //屏幕DPI

        // Screen diagonal in inches: 1080x2340 px at 440 dpi gives sqrt(1080² + 2340²) ≈ 2577 /
        // 440 ≈ 5.9, so the 595x842 page is used. A diagonal of 7 inches or more selects the
        // larger page.
        var phoneInch:Double = Math.sqrt(screenHeight.toDouble().pow(2) + screenWidth.toDouble().pow(2)) / mScreenDpi

        if (phoneInch >= 7) {
            if (TextUtils.equals("PHONENIX_MAX",Build.MODEL)){
                pageWidth = 1785F
                pageHeight = 2526F
            }else{
                pageWidth = 595F * 2.2F
                pageHeight = 842F * 2.2F
            }
        }else{
            pageWidth = 595F
            pageHeight = 842F
        }


        // Scale from page units to view pixels: a 1080 px wide view on a 595 wide page gives zoom
        // ≈ 1.815, so the page height limit becomes 842 × 1.815 ≈ 1528 px.
        val zoom = view.width * 1.0f / pageWidth

        //限制一页内容的高度
        val limitHeight = (pageHeight * zoom).toInt()

        //根据ViewGroup内部子View的高度，计算总共合适需要多少页
        val needPage = view.getChildAt(0).measuredHeight * 1.0f / limitHeight
        Math.ceil(needPage.toDouble()).toInt()
        //每张PDF的宽
        val pdfWidth = pageWidth
        //页面左右两侧的空白宽度
        val space = ((view.width - pdfWidth) / 2)

        //当前页PDF已绘制内容的高度总和
        var pdfAllHeight = 0f
        var pdfPage: PdfDocument.Page? = null
        var pdfCanvas: Canvas? = null
        // The first child must be a LinearLayout whose children are already measured, since every
        // height comes from measuredHeight; any other type throws ClassCastException here.
        val viewChild = view.getChildAt(0) as LinearLayout
        val viewList: MutableList<View> = ArrayList()

        for (i in 0 until viewChild.childCount) {
            val child = viewChild.getChildAt(i)
            val ch = child.measuredHeight

            //如果当前页已有高度加上该子View的高度超过了限制高度，则新创建一页
            if (pdfPage != null && pdfAllHeight + ch > ((limitHeight - 10 * 8 * density) * zoom)) {
                //NEWPAGE
                document.finishPage(pdfPage)
                // Clearing the page lets the block below open a fresh one for this same child.
                pdfPage = null
                pdfAllHeight = 0f
            }

            //新建一页，并把页上的Canvas平移和缩放到与View一致后，才能在Canvas内draw出View
            //PdfPage Canvas和View Canvas的缩放比例应一致
            if (pdfPage == null) {
                val pageInfo = PdfDocument.PageInfo.Builder(view.width, limitHeight, 1).setContentRect(Rect(0, 0, view.width, limitHeight)).create()
                pdfPage = document.startPage(pageInfo)

                pdfCanvas = pdfPage.canvas
                // Each new page's canvas is shifted right by the side margin and down by 80 dp,
                // then scaled by 1/zoom before anything is drawn.
                pdfCanvas.translate(space.toFloat(), (10 * 8 * density))
                val iszoom = 1/zoom
                pdfCanvas.scale(iszoom,iszoom)
            }

            viewChild.getChildAt(i).draw(pdfCanvas)

            // Children are drawn at the canvas origin, so the canvas moves down by each child's
            // height to stack the next one beneath it.
            pdfCanvas?.translate(0f, ch.toFloat())



            pdfAllHeight += ch.toFloat()

            //最后一个子View绘制后结束当前页
            if (i == viewChild.childCount - 1) {
                // Only the last child closes the final page; with no children, no page is ever
                // started.
                document.finishPage(pdfPage)
            }
        }

        // 保存 PDF 文件
        val path =
                Utils.getApp().getExternalFilesDir("")!!.absolutePath + "/$name.pdf"
        val pdfPath = File(path)
        try {
            pdfPath.apply {
                if (exists()) delete()
            }
            val fos = FileOutputStream(pdfPath)
            fos.use { document.writeTo(it) }
        } catch (e: IOException) {
            // A write failure is only printed; the document is still closed and the path is still
            // returned.
            e.printStackTrace()
        } finally {
            // 关闭文档
            document.close()
        }


        return pdfPath.absolutePath

    }


}
