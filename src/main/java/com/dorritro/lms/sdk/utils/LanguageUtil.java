/*
 * Maps the device locale's country to a short uppercase code, and maps that code to the id string
 * that LMS requests expect. getLanguageId first uses a code saved under Config.KEY_LANGUAGE in
 * SPUtils. It falls back to getCurrentLanguage only when nothing non-empty is stored.
 * getSystemLocal reads the locale on its own and is not used by the other two methods.
 */
package com.dorritro.lms.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.dorritro.lms.sdk.Config;

import java.util.Locale;

public class LanguageUtil {

    /**
     * 获取当前的国家 [换算成对应的语言]
     */
    public static String getCurrentLanguage() {
        // Only the country part of the default locale is used, lowercased, and its language part
        // is ignored. A locale such as de_AT gives "at", which is not listed and ends as "EN"; an
        // empty country also ends as "EN".
        String country = Locale.getDefault().getCountry().toLowerCase();
        TLog.i("bcf", "lang1: " + country + "   country: " + Locale.getDefault().getCountry());
        if (country.equals("us")) { //美国
            country = "EN";
        } else if (country.equals("cn")) { //中国
            country = "CN";
        } else if (country.equals("cz")) {
            country = "CS";
        } else if (country.equals("dk")) { //丹麦
            country = "DA";
        } else if (country.equals("de")) { //德国
            country = "DE";
        } else if (country.equals("gr")) { //希腊
            country = "EL";
        } else if (country.equals("es")) { //西班牙
            country = "ES";
        } else if (country.equals("fi")) { //芬兰语
            country = "FI";
        } else if (country.equals("fr")) { //法国
            country = "FR";
        } else if (country.equals("il")) { //希伯来语
            country = "HE";
        } else if (country.equals("hu")) { //匈牙利
            country = "HU";
        } else if (country.equals("it")) { //意大利
            country = "IT";
        } else if (country.equals("jp")) { //日本
            country = "JP";
        } else if (country.equals("kr")) { //韩国
            country = "KR";
        } else if (country.equals("nl")) { //荷兰语
            country = "NL";
        } else if (country.equals("no")) { //挪威
            country = "NO";
        } else if (country.equals("pl")) { //波兰
            country = "PL";
        } else if (country.equals("pt")) { //葡萄牙语
            country = "PT";
        } else if (country.equals("ru")) { //俄罗斯
            country = "RU";
        } else if (country.equals("si")) { //斯洛文尼亚语
            country = "SL";
        } else if (country.equals("se")) { //瑞典语
            country = "SE";
        } else if (country.equals("tr")) { //土耳其语
            country = "TR";
        } else if (country.equals("hk") || country.equals("tw")) { //香港、台湾
            country = "HK";
        } else {
            country = "EN";
        }
        TLog.i("bcf", "lang2: " + country);
        return country;
    }

    /**
     * 获取LMS接口对应的语言id
     */
    public static String getLanguageId(Context context) {
        // The stored value may be any of the aliases checked below, not only a code made by
        // getCurrentLanguage.
        String lang = (String) SPUtils.getInstance(context).get(Config.KEY_LANGUAGE);
        if (TextUtils.isEmpty(lang)) {
            lang = getCurrentLanguage();
        }

        // Any code with no branch below stays this empty string, such as "CS", "NL" or "SE" from
        // getCurrentLanguage.
        String language = "";
        // Comparisons ignore case, so "zh_cn" and "CN" both give "1". For example, a device
        // country "jp" becomes "JP" and then "5".
        if ("CN".equalsIgnoreCase(lang) || "zh-CN".equalsIgnoreCase(lang) || "zh_CN".equalsIgnoreCase(lang)) {
            language = "1";
        } else if ("HK".equalsIgnoreCase(lang) || "zh-TW".equalsIgnoreCase(lang) || "zh_TW".equalsIgnoreCase(lang) || "TW".equalsIgnoreCase(lang)) {
            language = "2";
        } else if ("DE".equalsIgnoreCase(lang)) {
            language = "3";
        } else if ("FR".equalsIgnoreCase(lang)) {
            language = "4";
        } else if ("JP".equalsIgnoreCase(lang) || "JA".equalsIgnoreCase(lang) || "JA_JP".equalsIgnoreCase(lang)) {
            language = "5";
        } else if ("KR".equalsIgnoreCase(lang) || "ko".equalsIgnoreCase(lang)) {
            language = "15";
        } else if ("PL".equalsIgnoreCase(lang)) {
            language = "18";
        } else if ("PT".equalsIgnoreCase(lang)) {
            language = "19";
        } else if ("RU".equalsIgnoreCase(lang)) {
            language = "20";
        } else if ("IT".equalsIgnoreCase(lang)) {
            language = "14";
        } else if ("ES".equalsIgnoreCase(lang)) {
            language = "10";
        } else if ("EN".equalsIgnoreCase(lang)) {
            language = "7";
        } else if ("tr".equalsIgnoreCase(lang)) {
            language = "24";
        }
        return language;
    }

    /**
     * 获取系统语言
     */
    public static Locale getSystemLocal() {
        Locale locale;
        // From API 24 the first entry of the system resources' locale list is read. This follows
        // the device setting, not any value the app set through Locale.setDefault.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Locale.getDefault();
        }
        return locale;
    }
}
