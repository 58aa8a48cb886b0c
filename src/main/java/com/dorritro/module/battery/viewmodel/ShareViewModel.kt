/*
 * Drives report sharing for battery test screens. queryReport works out whether a ScreenBean's
 * report has an http address, taking it from the bean itself, the local report table or a server
 * lookup by report id. It then sets the QR flag and posts the bean to screenResult. share picks a
 * channel by type: a send intent, the email route (or login first), or a QR code. createQr renders
 * the QR code on the IO dispatcher and posts it to qrBitmap, so observers get their results
 * asynchronously.
 */
package com.dorritro.module.battery.viewmodel

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.Utils
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.dorritro.btmobile.lib.bean.battery.BatteryJsonType
import com.dorritro.btmobile.lib.bean.tools.ScreenBean
import com.dorritro.btmobile.lib.bean.tools.ShareResultBean
import com.dorritro.btmobile.lib.common.UserInfoManager
import com.dorritro.btmobile.lib.db.AppDatabase
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.repository.BatteryRepository
import com.dorritro.lms.sdk.LMS
import com.dorritro.module.battery.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ShareViewModel : BaseViewModel() {
  private val batteryRepository by lazy { BatteryRepository() }
  val shareResult = MutableLiveData<ShareResultBean>()
  /**
   * qrBitmap can receive null when encoding fails. screenResult receives the same bean object that
   * was passed to queryReport, after it has been changed.
   */
  val qrBitmap = MutableLiveData<Bitmap>()
  val screenResult = MutableLiveData<ScreenBean>()

  /**
   * 获取报告二维码
   */
  fun createQr(url: String) {
    Log.w("123", "url: $url")
    viewModelScope.launch(Dispatchers.IO) {
      val bitmap: Bitmap? = try {
        val encode =
          MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 480, 480, QRCodeEncoder.HINTS)
        // Holds one ARGB int per module in row-major order at index y * 480 + x, so module (3, 2)
        // lands at 963.
        val pixels = IntArray(480 * 480)
        for (y in 0..479) {
          for (x in 0..479) {
            if (encode.get(x, y)) {
              // Set modules become opaque black and all others opaque white.
              pixels[y * 480 + x] = 0xff000000.toInt()
            } else {
              pixels[y * 480 + x] = 0xffffffff.toInt()
            }
          }
        }
        val bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(
          pixels,
          0,
          480,
          0,
          0,
          480,
          480
        )
       // The try expression yields this call's return value rather than the plain bitmap. Any
       // exception yields null instead.
       QRCodeEncoder.addLogoToQRCode(bitmap,null)
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
      // Posting waits 300 ms after encoding, on success and failure alike.
      delay(300)
      qrBitmap.postValue(bitmap)
    }
  }


  /**
   * 查询报告的二维码地址
   */
  fun queryReport(bean: ScreenBean, time: Long) {
    viewModelScope.launch(Dispatchers.IO) {
      // An http address already on the bean is used as it is, with no database or network lookup.
      if (bean.reportUrl.startsWith("http")) {
        bean.setQrShow(true)
      } else {
        val reportDao = AppDatabase.getInstance(Utils.getApp()).reportData()
        // The report is looked up by the saved user id (or "0" when none is saved) together with
        // the test time.
        val user_id = SPUtils.getInstance().getString("user_id", "0")
        val testReportData =
          reportDao.getByUserTimeShow(user_id, time)
        Log.w("123", "query report: $testReportData")
        val testReportEntity =
          if (testReportData != null && testReportData.isNotEmpty()) testReportData[0] else null
        // A local row only counts if it is marked uploaded (has_upload == 1) and its URL already
        // starts with http.
        if (testReportEntity != null && testReportEntity.has_upload == 1 && testReportEntity.report_url.startsWith("http")) {
          bean.reportUrl = testReportEntity.report_url
          bean.setQrShow(true)
        } else {
          // queried stays false when there is no report id or the user is logged out, so those
          // cases fall through to hiding the QR below.
          var queried = false
          if (testReportEntity != null && testReportEntity.test_report_id.isNotBlank()) {
            val userInfoManager = UserInfoManager.getInstance()
            if (userInfoManager.isLoggedIn()) {
              queried = true
              try {
                val response = batteryRepository.reportQueryById(
                  1,
                  1,
                  "",
                  testReportEntity.test_report_id
                )
                // A null data field or an empty records list throws here and lands in the catch,
                // which hides the QR.
                val reportData = response.data!!.records[0]
                val resultUrl = reportData.url
                if (resultUrl.startsWith("http")) {
                  bean.reportUrl = resultUrl
                  bean.setQrShow(true)
                } else {
                  bean.setQrShow(false)
                }
              } catch (e: Exception) {
                bean.setQrShow(false)
              }
            }
          }
          if (!queried) {
            XLog.d("报告还没上传")
            bean.setQrShow(false)
          }
        }
      }
      // This line is reached on every path, so the bean is posted whether or not a QR address was
      // found.
      screenResult.postValue(bean)
    }
  }

  /**
   *分享
   * @param type 1蓝牙分享 2邮件分享 3二维码分享 其他为系统分享
   */
  fun share(bean: ScreenBean, type: Int,fileType:Int, activity: Activity) {
    when (type) {
      1 -> {
        val uri = bean.fileUri
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, uri)
        // The grant flags let the receiver open fileUri, and setPackage limits the chooser to the
        // system Bluetooth app.
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        share.setPackage("com.android.bluetooth")
        share.type = "image/jpeg"
        activity.startActivity(
          Intent.createChooser(
            share,
            Utils.getApp().getString(R.string.battery_share)
          )
        )
      }
      2 -> {
        // Email sharing needs an LMS login. Otherwise the user is sent to the login route and
        // nothing is shared.
        if ((LMS.getInstance()).isLogin()) {
          ARouter.getInstance().build("/share/email")
            .withString("file_path", bean.path)
            .withInt("type", fileType)
            .navigation(activity)
        } else {
          ARouter.getInstance().build("/user/login")
            .navigation(activity)
        }
      }
      3 -> {
        var languageCode = BatteryJsonType.getLanguageCode()
        if (bean.reportUrl.startsWith("http")) {
          Log.w("123", "bean.reportUrl: ${bean.reportUrl}")
          createQr(bean.reportUrl)
        } else {
          Log.w("123", "bean.reportUrl: 本地参数url")
          // When no base_host is saved, the link falls back to a built-in host.
          var dynamicUrl = SPUtils.getInstance().getString("base_host", "")
          if (dynamicUrl == "") {
            dynamicUrl = "https://api.vendor.example/"
          } else {
            dynamicUrl = SPUtils.getInstance().getString("base_host", "")
          }
          // Trailing slashes are trimmed from the host. For example, host h/ and reportId 7 give
          // h/?testReportId=7&language= followed by the language code.
          createQr(dynamicUrl.trimEnd('/') + "/?testReportId=" + bean.reportId + "&language=" + languageCode)
        }

      }
      else -> {
        // This is the same send intent as the Bluetooth case but without a package or grant flags,
        // so any app that accepts image/jpeg can appear in the chooser.
        val uri = bean.fileUri
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "image/jpeg"
        activity.startActivity(
          Intent.createChooser(
            share,
            Utils.getApp().getString(R.string.battery_share)
          )
        )
      }
    }
  }


}
