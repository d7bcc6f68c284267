/*
 * Reports whether the language code of the JVM default locale contains "zh", which selects Chinese
 * count formatting.
 */
package com.zalnenor.activities.details.utils;

import java.util.Locale;

public class LanguageUtils {
    /*****************************************
     * 语言 Start
     *****************************************/
    public static final String LANGUAGE_ZH = "zh";

    /**
     * Is Language Is ZH
     */
    public static boolean isLanguageZh() {
        // The locale is read on every call, so a locale change shows up on the next call.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        /**=====================解决简体中文 語言=====================**/
        return language.contains(LANGUAGE_ZH);
    }

    /*****************************************
     * 语言 End
     *****************************************/
}
