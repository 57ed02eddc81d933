// Stand-in for Cast framework NotificationOptions: which activity the media notification opens.
package com.google.android.gms.cast.framework.media;

/**
 * Keeps only the target activity, with no getTargetActivityClassName as the Cast framework has.
 */
public class NotificationOptions {
    private final String targetActivityClassName;

    private NotificationOptions(String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    public static class Builder {
        private String targetActivityClassName;

        public Builder setTargetActivityClassName(String targetActivityClassName) {
            this.targetActivityClassName = targetActivityClassName;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(targetActivityClassName);
        }
    }
}
