/*
 * Tests ShareViewModel.share on BatteryDemoActivity. The QR test sets base_host and waits for the
 * view model's bitmap. It then reads the pixels back and decodes them with ZXing to check the
 * encoded address. The other test checks that a share with a file path opens the login route.
 */
package com.dorritro.module.battery

import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.config.router.AppRouter
import com.dorritro.module.battery.viewmodel.ShareViewModel
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareQrTest {
    @Test fun qrShareEncodesTheReportAddress() {
        // The shared address is built from this base_host value.
        SPUtils.getInstance().put("base_host", "http://127.0.0.1:9/m/")
        val a = Robolectric.buildActivity(BatteryDemoActivity::class.java).setup().get()
        val vm = ShareViewModel()
        vm.share(ScreenBean().apply { reportId = "abc" }, 3, 1, a)
        waitFor { vm.qrBitmap.value != null }
        val bmp = vm.qrBitmap.value!!
        // getPixels yields packed ARGB ints row by row, the form RGBLuminanceSource takes.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        // base_host is followed directly by the query, so its trailing slash gives "/?"; the
        // language part comes from BatteryJsonType at run time.
        assertEquals("http://127.0.0.1:9/m/?testReportId=abc&language=${BatteryJsonType.getLanguageCode()}", text)
    }

    @Test fun emailShareAsksToLogInFirst() {
        val a = Robolectric.buildActivity(BatteryDemoActivity::class.java).setup().get()
        ShareViewModel().share(ScreenBean().apply { path = "report.pdf" }, 2, 1, a)
        assertEquals(AppRouter.ROUTES["/user/login"], shadowOf(a).nextStartedActivity.component!!.className)
    }
}
