/*
 * Immutable pair of a language name and its subtitle entries; the list reference is stored as
 * given, not copied.
 */
package com.app.codev.mysub.obj;

import java.util.List;

/**
 * The subtitles of one language.
 */
public class SSLang {
    private final String lang;
    private final List<SSObj> list;

    public SSLang(String lang, List<SSObj> list) {
        this.lang = lang;
        this.list = list;
    }

    public String getLang() {
        return lang;
    }

    public List<SSObj> getList() {
        return list;
    }
}
