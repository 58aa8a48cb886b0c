/*
 * Maps the "language" value in the default shared preferences to a locale tag, falling back to
 * "en-WW" for a missing or unrecognized value.
 */
package com.dorritro.btmobile.lib.tools

import android.content.Context
import android.preference.PreferenceManager

object LanguageTool {

    /**
     *  获取当前设置语言的LocaleTag
     * @return String
     */
    @JvmStatic
    fun getLanguageTag(context: Context): String{
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // An unset preference yields the "" default and lands in else; note "zh_TW" maps to
        // "zh-HK".
        val localeTag = when (sharedPref.getString("language","")!!) {
            "pl" -> "pl-PL"
            "pt" -> "pt-PT"
            "ru" -> "ru-RU"
            "it" -> "it-IT"
            "fr" -> "fr-FR"
            "es" -> "es-ES"
            "de" -> "de-DE"
            "ja" -> "ja-JP"
            "ko" -> "ko-KR"
            "zh_CN" -> "zh-CN"
            "zh_TW" -> "zh-HK"
            else -> "en-WW"
        }
        return localeTag
    }
}
