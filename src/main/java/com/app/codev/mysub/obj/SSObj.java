package com.app.codev.mysub.obj;

/**
 * One subtitle offered on the subtitle site: its page link, language and title.
 */
public class SSObj {
    private final String link;
    private final String lang;
    private final String title;

    public SSObj(String link, String lang, String title) {
        this.link = link;
        this.lang = lang;
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getLang() {
        return lang;
    }

    public String getTitle() {
        return title;
    }
}
