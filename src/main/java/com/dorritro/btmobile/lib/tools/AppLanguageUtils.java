/*
 * Maps the app's short language codes to Locale objects and applies a chosen one to a Context. A
 * code passed to wrapContext is resolved through getLocale, and wrapContext builds a Context whose
 * configuration carries only that locale. getCurrentLanguageCode works the other way, turning the
 * system's first locale into one of the same codes. localeMap is public, static and mutable, so
 * entries added at run time change which codes getLocale accepts.
 */
package com.dorritro.btmobile.lib.tools;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用内语言切换工具类.
 */
public class AppLanguageUtils {

    /**
     * The keys are exactly the codes getCurrentLanguageCode can return. Ten are bare language
     * codes, and only Chinese is split into zh_CN and zh_TW. Several values also carry a country
     * (de maps to Germany, ja to Japan), so the resulting Locale is region-specific.
     */
    public static HashMap<String, Locale> localeMap = new HashMap<String, Locale>(12) {
        {
            put("zh_CN", Locale.SIMPLIFIED_CHINESE);
            put("zh_TW", Locale.TRADITIONAL_CHINESE);
            put("en", Locale.ENGLISH);
            put("de", Locale.GERMANY);
            put("ja", Locale.JAPAN);
            put("fr", Locale.FRANCE);
            put("it", Locale.ITALY);
            put("ru", new Locale("ru", "RU"));
            put("pt", new Locale("pt", "PT"));
            put("es", new Locale("es", "ES"));
            put("pl", new Locale("pl", "PL"));
            put("ko", Locale.KOREA);
        }
    };

    /**
     * 包装新的 Context.
     */
    public static Context wrapContext(Context context, String languageCode) {
        // Below API 24 the context is returned unchanged, because LocaleList and setLocales do not
        // exist there, so this method gives no in-app language change on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources resources = context.getResources();
            Locale locale = getLocale(languageCode);

            // Copying the current configuration keeps every other setting and replaces only the
            // locale. Both setLocale and setLocales are called so the primary locale and the
            // locale list agree.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            configuration.setLocales(new LocaleList(locale));

            // createConfigurationContext returns a new Context and leaves the original untouched,
            // so callers must use the returned value.
            context = context.createConfigurationContext(configuration);
        }
        return context;
    }

    /**
     * Resolves a code in three steps: an exact key wins; otherwise the device default locale is
     * returned as is if its language matches any mapped locale's language; otherwise English.
     * Example: "fr_CA" is not a key, so with a default of es_MX the result is es_MX, because es is
     * mapped, while with nl_NL it is Locale.ENGLISH. A null code also takes the fallback path.
     */
    public static Locale getLocale(String languageCode) {
        if (localeMap.containsKey(languageCode)) {
            return localeMap.get(languageCode);
        } else {
            Locale systemLocale = Locale.getDefault();
            for (String key : localeMap.keySet()) {
                if (TextUtils.equals(localeMap.get(key).getLanguage(), systemLocale.getLanguage())) {
                    return systemLocale;
                }
            }
            return Locale.ENGLISH;
        }
    }

    /**
     * Only the language part is compared, except that Chinese in the Traditional script (or of
     * Taiwan, Hong Kong or Macau) yields "zh_TW". Any unlisted language yields "en".
     */
    public static String getCurrentLanguageCode() {
        // Reads the system-wide configuration, not the app's, so a locale applied through
        // wrapContext does not change the result. get(0) is the first locale in the system list.
        Locale current = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String currentLanguage = current.getLanguage();
        boolean traditional = "Hant".equals(current.getScript()) || Arrays.asList("TW", "HK", "MO").contains(current.getCountry());
        // This test must stay ahead of the next branch. Both Chinese constants share the language
        // "zh", so any zh locale that fails the Simplified test falls through to zh_TW.
        if (TextUtils.equals(Locale.SIMPLIFIED_CHINESE.getLanguage(), currentLanguage) && !traditional) {
            return "zh_CN";
        } else if (TextUtils.equals(Locale.TRADITIONAL_CHINESE.getLanguage(), currentLanguage)) {
            return "zh_TW";
        } else if (TextUtils.equals(Locale.GERMAN.getLanguage(), currentLanguage)) {
            return "de";
        } else if (TextUtils.equals(Locale.JAPAN.getLanguage(), currentLanguage)) {
            return "ja";
        } else if (TextUtils.equals(Locale.FRANCE.getLanguage(), currentLanguage)) {
            return "fr";
        } else if (TextUtils.equals(Locale.ITALY.getLanguage(), currentLanguage)) {
            return "it";
        } else if (TextUtils.equals(new Locale("ru", "RU").getLanguage(), currentLanguage)) {
            return "ru";
        } else if (TextUtils.equals(new Locale("pt", "PT").getLanguage(), currentLanguage)) {
            return "pt";
        } else if (TextUtils.equals(new Locale("es", "ES").getLanguage(), currentLanguage)) {
            return "es";
        } else if (TextUtils.equals(new Locale("pl", "PL").getLanguage(), currentLanguage)) {
            return "pl";
        } else if (TextUtils.equals(Locale.KOREA.getLanguage(), currentLanguage)) {
            return "ko";
        } else {
            return "en";
        }
    }
}
