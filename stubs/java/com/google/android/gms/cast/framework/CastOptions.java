/*
 * Stand-in for CastOptions of the Cast framework (play-services-cast-framework), which Maven serves
 * only in AndroidX versions that cannot sit beside the support library: the receiver application
 * and the media settings of a cast session.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    private CastMediaOptions castMediaOptions;

    public static class Builder {

        private final CastOptions options = new CastOptions();

        /** Not kept: the stand-in device runs no receiver application. */
        public Builder setReceiverApplicationId(String receiverApplicationId) {
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        /**
         * Every build() returns the builder's single instance, so a setter called after build()
         * still changes that object, unlike the Cast framework's builder, which makes a new
         * CastOptions.
         */
        public CastOptions build() {
            return options;
        }
    }

    public CastMediaOptions getCastMediaOptions() {
        return castMediaOptions;
    }
}
