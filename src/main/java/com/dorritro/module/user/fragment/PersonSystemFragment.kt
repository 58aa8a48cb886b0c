/*
 * Shows and edits the system settings for language, date format and time zone display, and applies
 * them when a PersonSendEvent with action 2 arrives over EventBus. initViews loads the stored
 * values from SPUtils and the default shared preferences into fields and views, registers for
 * events and attaches the click listeners from user.listener. Selection callbacks such as
 * onLanguageSelected and onDateFormatSelected only change the pending fields and labels.
 * getClickEvent compares those pending fields with the stored values and writes only what changed.
 * It then either routes to the main screen with the new language or shows a success message. The
 * EventBus registration in initViews is paired with the unregistration in onDestroyView.
 */
package com.dorritro.module.user.fragment

import android.content.Context
import android.content.res.Resources
import android.preference.PreferenceManager
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.ScreenUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.dorritro.btmobile.lib.bean.battery.SearchTypeBean
import com.dorritro.btmobile.lib.bean.event.PersonSendEvent
import com.dorritro.btmobile.lib.ktbase.BaseFragment
import com.dorritro.module.user.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import user.listener.DateFormatClickListener
import user.listener.LanguageSelectClickListener
import user.listener.SwitchCheckedListener
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.pow

class PersonSystemFragment : BaseFragment() {
    /**
     * Position of the saved language code in the list scanned at the end of initViews.
     * getClickEvent compares it with selectedLanguageIndex to choose between navigating and
     * showing a success message.
     */
    var currentLanguageIndex = DEFAULT_INDEX
    /**
     * Pending language choice. It stays -1 until initViews copies currentLanguageIndex into it;
     * after that, only the dialog callbacks change it.
     */
    var selectedLanguageIndex = -1

    /**
     * Pending date pattern. It is loaded in initViews, replaced by DateFormatSelectFunction, and
     * persisted only when the action 2 event arrives.
     */
    var dateFormat = ""
    /**
     * Pending state of the time zone switch, compared with the stored "zone" flag on save.
     */
    var zoneSwitchOn = false

    override fun getLayoutId(): Int = R.layout.fragment_person_system

    /**
     * Delivered on the main thread because it reads fields and starts navigation. Only action 2 is
     * handled; other actions fall through untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getClickEvent(event: PersonSendEvent) {
        if (event.action == 2) {
            //日期格式
            if (!TextUtils.equals(
                    dateFormat,
                    SPUtils.getInstance().getString("date_format", "yyyy/MM/dd")
                )
            ) {
                // Runs only when the pending format differs from the stored one, with yyyy/MM/dd
                // counting as the stored value when nothing is saved. The false argument asks
                // SPUtils to apply the write instead of committing it.
                SPUtils.getInstance().put("date_format", dateFormat, false)
            }
            //时区
            if (zoneSwitchOn != SPUtils.getInstance().getBoolean("zone", true)) {
                // Reached only when the switch differs from the stored flag, which defaults to
                // true. When on, show_one gets the default zone's short name without daylight
                // time; when off, it gets a fixed GMT+00:00.
                val defaultTimeZone: TimeZone = TimeZone.getDefault()
                val displayName: String =
                    defaultTimeZone.getDisplayName(false, TimeZone.SHORT)
                if (zoneSwitchOn) {
                    SPUtils.getInstance().put("show_one", displayName, false)
                    SPUtils.getInstance().put("zone", true)
                } else {
                    SPUtils.getInstance().put("show_one", "GMT+00:00", false)
                    SPUtils.getInstance().put("zone", false)
                }
            }

            //重启activity
            if (selectedLanguageIndex != currentLanguageIndex) {
                // Set only when the language index actually changed, before navigation starts.
                SPUtils.getInstance().put("is_language_success", true)

                val screenWidth: Int = ScreenUtils.getScreenWidth()
                val screenHeight: Int = ScreenUtils.getScreenHeight()
                val densityDpi = Resources.getSystem().displayMetrics.densityDpi
                // The diagonal in pixels divided by densityDpi gives inches. For example,
                // 1920x1200 at 240 dpi gives about 2264 px, or 9.4 inches, which selects
                // /app/main. 1080x2340 at 440 dpi gives about 2577 px, or 5.9 inches, which
                // selects /app/main/port.
                val diagonalPixels = Math.sqrt(
                    (screenWidth.toDouble().pow(2.0)
                            + screenHeight.toDouble().pow(2.0))
                )
                val screenSize = diagonalPixels / densityDpi
                // The cutoff is 7 inches. initViews uses the same cutoff to choose the zone label
                // format.
                val is10Inch = screenSize >= 7

                val route = if (is10Inch) "/app/main" else "/app/main/port"
                // Sends action "recreate" and the selected index as select_lan extras. This branch
                // shows no success message.
                ARouter.getInstance().build(route)
                    .withString("action", "recreate")
                    .withInt("select_lan", selectedLanguageIndex)
                    .navigation()
            } else {
                // Shown whenever the language is unchanged, including right after date or zone
                // settings were written above.
                showSuccessMsg(getString(R.string.person_update_success))
            }
        }
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroyView, so events arrive only while this view
        // exists.
        EventBus.getDefault().register(this)

        // These defaults match the ones used in getClickEvent, so an unset preference compares
        // equal there and is not rewritten.
        dateFormat = SPUtils.getInstance().getString("date_format", "yyyy/MM/dd")
        zoneSwitchOn = SPUtils.getInstance().getBoolean("zone", true)
        val context: Context = requireContext()
        // Maps the language code stored in the default shared preferences to its display string.
        // An empty or unknown code shows English.
        val languageStr = when (PreferenceManager.getDefaultSharedPreferences(context).getString("language", "")!!) {
            "de" -> context.getString(com.dorritro.btmobile.lib.R.string.deutsch)
            "en" -> context.getString(com.dorritro.btmobile.lib.R.string.english)
            "es" -> context.getString(com.dorritro.btmobile.lib.R.string.espanol)
            "fr" -> context.getString(com.dorritro.btmobile.lib.R.string.french)
            "it" -> context.getString(com.dorritro.btmobile.lib.R.string.italian)
            "ja" -> context.getString(com.dorritro.btmobile.lib.R.string.japanese)
            "ko" -> context.getString(com.dorritro.btmobile.lib.R.string.korean)
            "pl" -> context.getString(com.dorritro.btmobile.lib.R.string.polish)
            "pt" -> context.getString(com.dorritro.btmobile.lib.R.string.portugues)
            "ru" -> context.getString(com.dorritro.btmobile.lib.R.string.russian)
            "zh_CN" -> context.getString(com.dorritro.btmobile.lib.R.string.china)
            "zh_TW" -> context.getString(com.dorritro.btmobile.lib.R.string.china_tw)
            else -> context.getString(com.dorritro.btmobile.lib.R.string.english)
        }
        requireView().findViewById<TextView>(R.id.person_language_edit)
            .setText(languageStr)
        requireView().findViewById<TextView>(R.id.person_date_format_edit).text =
           dateFormat
        // Set before the change listener is attached below, so loading the stored state does not
        // trigger SwitchCheckedListener.
        requireView().findViewById<SwitchCompat>(R.id.person_zone_switch).isChecked =
            zoneSwitchOn

        //语言切换
        requireView().findViewById<ImageView>(R.id.person_language_update_text)
            .setOnClickListener(LanguageSelectClickListener(this))
        //日期格式切换
        requireView().findViewById<ImageView>(R.id.person_date_format_update_text)
            .setOnClickListener(DateFormatClickListener(this))
        //时区切换
        requireView().findViewById<SwitchCompat>(R.id.person_zone_switch)
            .setOnCheckedChangeListener(SwitchCheckedListener(this))

        // Read back from the switch just set, so it equals zoneSwitchOn at this point.
        val checked: Boolean =
            requireView().findViewById<SwitchCompat>(R.id.person_zone_switch).isChecked
        val defaultTimeZone: TimeZone = TimeZone.getDefault()
        // Short display name of the default zone without daylight time. timeZoneName below is the
        // zone ID, such as Asia/Tokyo, taken from a Calendar that uses the default zone.
        val utcPattern: String = defaultTimeZone.getDisplayName(false, TimeZone.SHORT)
        val calendar = Calendar.getInstance()
        val timeZone = calendar.timeZone
        val timeZoneName = timeZone.id // 获取城市名称

        val showStr = if (checked) "ON" else "OFF"
        val screenWidth: Int = ScreenUtils.getScreenWidth()
        val screenHeight: Int = ScreenUtils.getScreenHeight()
        val densityDpi = Resources.getSystem().displayMetrics.densityDpi
        val screenSize = Math.sqrt(
            (screenWidth.toDouble().pow(2.0)
                    + screenHeight.toDouble().pow(2.0))
        ) / densityDpi
        // Screens of 7 inches or more show the short name, the zone ID and ON or OFF, separated by
        // spaces. Smaller screens show only the short name.
        if (screenSize >= 7.0) {
            requireView().findViewById<TextView>(R.id.person_zone_edit)
                .text = "$utcPattern $timeZoneName $showStr"
        } else {
            requireView().findViewById<TextView>(R.id.person_zone_edit)
                .text = utcPattern.toString()
        }

         //初始化 selectedLanguageIndex
         currentLanguageIndex = DEFAULT_INDEX
         // Counts positions until the saved code matches, so "de" stops at 3 and "zh_CN" at 9. An
         // empty or unknown code matches nothing, and the index ends at 12, the size of the list.
         for (language in listOf("en", "ru", "ja", "de", "fr", "pt", "es", "it", "pl", "zh_CN", "zh_TW", "ko")) {
             val savedLanguage = PreferenceManager.getDefaultSharedPreferences(requireContext())
                 .getString("language", "")!!
             if (TextUtils.equals(language, savedLanguage)) {
                 break
             }
             currentLanguageIndex++
         }
        // Making the pending choice equal to the saved one means a save without a new language
        // takes the success-message branch.
        selectedLanguageIndex = currentLanguageIndex
    }

    /**
     * Nothing is refreshed here; all state is loaded once in initViews.
     */
    override fun onShow() {
    }

    /** 语言弹窗选中：position 为 setting_language_list 的下标 */
    fun onLanguageSelected(position: Int) {
        // position indexes setting_language_list and is compared directly with
        // currentLanguageIndex. That array's order must therefore match the list scanned in
        // initViews.
        selectedLanguageIndex = position
        requireView().findViewById<TextView>(R.id.person_language_edit).text =
            resources.getTextArray(R.array.setting_language_list)[position]
    }

    /** 日期格式弹窗选中 */
    fun onDateFormatSelected(position: Int) {
        // Wraps DATE_FORMATS[position] in a SearchTypeBean.Data so that dateFormat and the label
        // are updated through the same path as a list selection. position must be 0 or 1.
        DateFormatSelectFunction(this).invoke(position, SearchTypeBean.Data(position, DATE_FORMATS[position]))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * Choices offered by onDateFormatSelected. Index 0 is also the default pattern used when
         * nothing is stored.
         */
        val DATE_FORMATS = listOf("yyyy/MM/dd", "MM/dd/yyyy")
    }

}
