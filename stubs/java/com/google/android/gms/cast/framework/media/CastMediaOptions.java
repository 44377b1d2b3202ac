/*
 * Stand-in for CastMediaOptions of the Cast framework (play-services-cast-framework), which Maven
 * serves only in AndroidX versions that cannot sit beside the support library: the image picker,
 * notification and expanded controller of cast media.
 */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private String expandedControllerActivityClassName;

    public static class Builder {

        private final CastMediaOptions options = new CastMediaOptions();

        /** Not kept: the stand-in shows no media image. */
        public Builder setImagePicker(ImagePicker imagePicker) {
            return this;
        }

        /** Not kept: the stand-in shows no cast notification. */
        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String className) {
            options.expandedControllerActivityClassName = className;
            return this;
        }

        /**
         * As in CastOptions, every build() hands out the same instance, which later setter calls
         * still change.
         */
        public CastMediaOptions build() {
            return options;
        }
    }

    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }
}
