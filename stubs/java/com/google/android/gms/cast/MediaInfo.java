/*
 * Stand-in for MediaInfo of the Cast SDK (play-services-cast), which Maven serves only in AndroidX
 * versions that cannot sit beside the support library: a media item a cast device can load.
 */
package com.google.android.gms.cast;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;

    private final String contentId;
    private MediaMetadata metadata;

    MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    /** The media's URL. */
    public String getContentId() {
        return contentId;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public static class Builder {

        private final MediaInfo info;

        public Builder(String contentId) {
            // The stub accepts an empty or null content ID, which the Cast SDK's builder rejects
            // with IllegalArgumentException.
            info = new MediaInfo(contentId);
        }

        /** Not kept: the stand-in device plays any stream alike. */
        public Builder setStreamType(int streamType) {
            return this;
        }

        /** Not kept: the stand-in device plays any content type alike. */
        public Builder setContentType(String contentType) {
            return this;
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
