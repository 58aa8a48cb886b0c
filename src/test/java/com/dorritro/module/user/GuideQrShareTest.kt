/*
 * Covers the guide screen, QR scanning, the QR result screen and the result of an e-mail share,
 * each against a fresh MakerServer. Scans skip the camera: scan renders a real QR code and hands
 * it to the activity's decoder. Each test then checks the next started route or intent, a dialog,
 * or a toast.
 */
package com.dorritro.module.user

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.widget.TextView
import app.share.email.EmailUploadCallback
import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.dorritro.btmobile.pros.app
import com.dorritro.btmobile.pros.login
import com.dorritro.btmobile.pros.route
import com.dorritro.btmobile.pros.started
import com.dorritro.btmobile.pros.waitUntil
import com.dorritro.lms.sdk.bean.CommonBean
import com.dorritro.module.battery.activity.share.ShareEmailActivity
import kotlinx.android.synthetic.main.activity_qr.qr_view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.dorritro.module.battery.R as BR

/** Jobs 10-13 of the accounts issue: guide, QR scan, QR result, e-mail share result. */
@RunWith(RobolectricTestRunner::class)
class GuideQrShareTest {
    private val server = freshServer()

    @After fun stop() = server.stop()

    /**
     * The camera permission is granted on the application shadow before the tap that is expected
     * to open /user/qr.
     */
    @Test fun guide_previewManual_scanAfterCameraPermission() {
        val a = Robolectric.buildActivity(PDFSelectActivity::class.java).setup().get()
        a.tap(R.id.pdf_select_preview_btn); assertEquals("/app/pdf", started()!!.route)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        a.tap(R.id.pdf_select_qr_btn); assertEquals("/user/qr", started()!!.route)
    }

    private fun scan(text: String): QRActivity {
        val a = Robolectric.buildActivity(QRActivity::class.java).setup().get()
        // Encodes the text as a 240 × 240 module matrix with ZXing.
        val m = MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // The pixels are row-major, so index i is x = i % 240 and y = i / 240 (241 is 1,1).
        // -0x1000000 is opaque black and -1 is opaque white.
        val px = IntArray(240 * 240) { if (m.get(it % 240, it / 240)) -0x1000000 else -1 }
        a.qr_view.decodeQRCode(Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888))
        return a
    }

    @Test fun qrScan_pdfOpensViewer_textOpensResult_noNetworkTells() {
        // A link ending in .pdf opens the viewer with file_url and finishes the scan screen; other
        // text opens the result screen with key_content.
        var a = scan("https://files.example/manual.pdf")
        started()!!.let { assertEquals("/app/pdf", it.route); assertEquals("https://files.example/manual.pdf", it.getStringExtra("file_url")) }
        assertTrue(a.isFinishing)
        a = scan("SN 0042")
        started()!!.let { assertEquals("/user/qr/result", it.route); assertEquals("SN 0042", it.getStringExtra("key_content")) }
        // With no active network, the next scan shows scan_noNetwork, and closing that dialog
        // finishes the screen; the setting stays in force for the rest of the test.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        a = scan("SN 0043")
        assertEquals(a.getString(R.string.scan_noNetwork), msgText())
        closeMsg(); assertTrue(a.isFinishing)
    }

    @Test fun qrResult_showsText_andSharesIt() {
        val a = Robolectric.buildActivity(QRResultActivity::class.java, Intent().putExtra("key_content", "SN 0042")).setup().get()
        assertEquals("SN 0042", a.findViewById<TextView>(R.id.qr_result_text).text.toString())
        // The share icon starts ACTION_SEND with the scanned text as EXTRA_TEXT.
        a.userImg!!.performClick()
        started()!!.let { assertEquals(Intent.ACTION_SEND, it.action); assertEquals("SN 0042", it.getStringExtra(Intent.EXTRA_TEXT)) }
    }

    /** Text of utilcode's last toast (ToastUtils puts it in the toast view's message field). */
    private fun utilToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /**
     * Calls EmailUploadCallback directly with the activity's view-model. Code 500 gives the
     * http_code_z60208 toast and the screen stays open; code 2000 with a file URL on the server
     * leads to one mail to the given address, a toast, and a finished activity.
     */
    @Test fun emailShareResult_successToastsAndCloses_failureTells() {
        login(server)
        val a = Robolectric.buildActivity(ShareEmailActivity::class.java).setup().get()
        EmailUploadCallback(a.viewModel, "boss@example.com", "Battery report").callback(CommonBean().apply { code = 500 })
        waitUntil(what = "failure toast") { utilToast() == a.getString(BR.string.http_code_z60208) }
        assertFalse(a.isFinishing)
        EmailUploadCallback(a.viewModel, "boss@example.com", "Battery report")
            .callback(CommonBean().apply { code = 2000; data = "{\"url\":\"${server.baseUrl}files/upload/1\"}" })
        waitUntil(what = "mail sent") { a.isFinishing }
        assertEquals(a.getString(BR.string.lms_send_email_tip), utilToast())
        assertEquals("boss@example.com", server.mails.single().getString("toEmail"))
    }
}
