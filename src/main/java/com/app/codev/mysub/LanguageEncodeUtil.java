/*
 * Maps language names to legacy charsets and recognises subtitle files by their extension.
 * FileUtil uses both lookups.
 */
package com.app.codev.mysub;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class LanguageEncodeUtil {

    /**
     * langs and encodingTypes are parallel lists, 36 entries each, matched by index, e.g. "Greek"
     * at index 15 maps to "ISO-8859-7". Keep both lists in the same order and length.
     */
    private static final List<String> langs = Arrays.asList("Arabic|Vietnamese|Dutch|Italian|German|Esperanto|Danish|Finnish|Norwegian|Estonian|Greenlandic|Latvian|Lithuanian|Russian|Bulgarian|Greek|French|Spanish|Swedish|Portuguese|Icelandic|Brazillian Portuguese|Romanian|Albanian|Czech|Hungarian|Polish|Serbian|Slovak|Slovenian|Macedonian|Turkish|Hebrew|Japanese|Korean|Thai".split("\\|"));
    private static final List<String> encodingTypes = Arrays.asList("Windows-1256|Windows-1258|ISO-8859-3|ISO-8859-3|ISO-8859-3|ISO-8859-3|ISO-8859-4|ISO-8859-4|ISO-8859-4|ISO-8859-4|ISO-8859-4|ISO-8859-4|ISO-8859-4|ISO-8859-5|ISO-8859-5|ISO-8859-7|ISO-8859-9|ISO-8859-9|ISO-8859-9|ISO-8859-9|ISO-8859-15|ISO-8859-15|Windows-1250|Windows-1250|Windows-1250|Windows-1250|Windows-1250|Windows-1250|Windows-1250|Windows-1250|Windows-1251|Windows-1254|Windows-1255|Windows-932|Windows-949|ISO-8859-11".split("\\|"));
    /**
     * Extensions accepted by isSupportTypeSubtitle.
     */
    private static final List<String> listTypeSubtitle = Arrays.asList(".srt|.ass".split("\\|"));

    /**
     * The match is exact and case-sensitive, so "greek" gives "". Null, empty or unknown input
     * also gives "".
     */
    public static String getEncodingType(String lang) {
        if (!TextUtils.isEmpty(lang)) {
            int index = langs.indexOf(lang);
            if (index > -1) return encodingTypes.get(index);
        }
        return "";
    }

    /**
     * Substring match in list order, where the first hit wins. "Brazillian Portuguese.srt"
     * contains "Portuguese" (index 19) before index 21, so it returns "Portuguese".
     */
    public static String getLangFromNameFile(String nameFile) {
        for (String language : langs) {
            if (nameFile.contains(language)) return language;
        }

        // The default "english" is not in langs, so getEncodingType("english") returns "".
        return "english";
    }

    /**
     * Case-insensitive suffix test: "Movie.SRT" passes, while "movie.srt.txt" fails.
     */
    public static boolean isSupportTypeSubtitle(String nameFile) {
        if (!TextUtils.isEmpty(nameFile)) {
            for (String typeSubtitle : listTypeSubtitle) {
                if (nameFile.toLowerCase().endsWith(typeSubtitle.toLowerCase())) return true;
            }
        }
        return false;
    }
}
