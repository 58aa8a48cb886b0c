/*
 * Checks on an IO coroutine whether the server offers a newer app version, unless a stored
 * timestamp already falls within today, and publishes a VersionEvent when it does. checkVersion
 * compares that timestamp against today's local midnight, fetches version info from LmsRepository,
 * and extracts the forced-upgrade flag, the type-3 description, the download URL and the version
 * number. It passes these to notifyUpgrade, which logs them and posts the event on the given
 * model's versionEvent.
 */
package com.dorritro.btmobile.lib.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.elvishew.xlog.XLog
import com.dorritro.btmobile.lib.bean.event.VersionEvent
import com.dorritro.btmobile.lib.http.repository.LmsRepository
import com.dorritro.btmobile.lib.ktbase.BaseViewModel
import com.dorritro.btmobile.lib.tools.VersionTool
import com.dorritro.btmobile.lib.utils.SingleLiveEvent
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VersionViewModel : BaseViewModel() {
    private val repository = LmsRepository()

    /**
     * Each detected upgrade reaches observers here through notifyUpgrade.
     */
    val versionEvent = SingleLiveEvent<VersionEvent>()

    /**
     * 升级通知
     * @param forcedUpgradeFlag Int 是否强制升级
     * @param textDescription String 升级描述
     * @param downloadUrl String 安装包下载地址
     * @param versionNo String 版本号
     */
    companion object {
        // The target model is passed explicitly because a companion function has no instance of
        // its own.
        @JvmStatic
        fun notifyUpgrade(model:VersionViewModel,forcedUpgradeFlag:Int,textDescription:String,downloadUrl:String,versionNo: String) {
            XLog.i("有版本升级,升级信息: $textDescription, 是否强制升级: $forcedUpgradeFlag")
            model.versionEvent.postValue(
                VersionEvent(forcedUpgradeFlag, textDescription, downloadUrl, versionNo)
            )
        }
    }

    fun checkVersion() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Stored in milliseconds, with 0 when the key is absent; 0 lies before any of
                // today's midnights, so it never causes a skip.
                val lastCheckDate = SPUtils.getInstance().getLong("version_check_date", 0L)
                //今天已经提示过了，就直接不在提示
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.MILLISECOND, 0)
                val start = calendar.timeInMillis
                // Skips when the stored time lies in [midnight, midnight + 24 h). For example,
                // with midnight at 1,000,000,000 ms and a stored value of 1,030,000,000 ms, the
                // check returns before any network call.
                if (lastCheckDate >= start && lastCheckDate < start + 86400000L) {
                    Log.w("123", "今天已有版本更新提示")
                    return@launch
                }
                val checkVersionJson = repository.getVersionInfo()
                checkVersionJson?.let { bean ->
                    val forcedUpgradeFlag = bean.forcedUpgradeFlag?.toInt() ?: 0
                    val textDescription = bean.softConfigOtherTypeVOList?.firstOrNull { it.descType == 3 }?.textDescription ?: ""
                    // A missing server version becomes "1.0". The comparison itself is left to
                    // VersionTool.needUpgrade, which gets the server version first and the
                    // installed version name second.
                    if (VersionTool.needUpgrade(bean.versionNo ?: "1.0", AppUtils.getAppVersionName())) {
                        notifyUpgrade(
                            this@VersionViewModel,
                            forcedUpgradeFlag,
                            textDescription,
                            bean.downloadPackageUrl ?: "",
                            bean.versionNo ?: "1.0"
                        )
                    }
                }
            } catch (e: Exception) {
                // An exception from preferences, the network or the comparison is only logged, so
                // no event is posted for that run.
                XLog.e("检测异常: $e")
            }
        }
    }
}
