// Stand-in for Cast framework MediaInfo: the media (URL and metadata) sent to the receiver.
package com.google.android.gms.cast;

/**
 * Builder fills one MediaInfo in place, and build returns that same instance, so any later
 * setMetadata call changes it.
 */
public class MediaInfo {
    private final String contentId;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {
        private final MediaInfo info;

        public Builder(String contentId) {
            info = new MediaInfo(contentId);
        }

        public Builder setMetadata(MediaMetadata metadata) {
            info.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return info;
        }
    }
}
