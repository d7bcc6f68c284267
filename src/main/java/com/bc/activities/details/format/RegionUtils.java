package com.bc.activities.details.format;

import java.util.Locale;

/**
 * Whether the device runs in the home (Chinese) region; the formatters pick their units and wording
 * by it. Written from its callers; like the feed copy's LanguageUtils.isLanguageZh, it reads the
 * current locale's language on every call (guess: "domestic" means a zh language).
 */
public class RegionUtils {

    public static final String LANGUAGE_ZH = "zh";

    public static boolean isDomestic() {
        String language = Locale.getDefault().getLanguage();
        return language != null && language.contains(LANGUAGE_ZH);
    }
}
