/*
 * Stand-in for NotificationOptions of the Cast framework (play-services-cast-framework), which
 * Maven serves only in AndroidX versions that cannot sit beside the support library: the actions of
 * the cast notification and the activity it opens.
 */
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {

    public static class Builder {

        private final NotificationOptions options = new NotificationOptions();

        /** The compact view's indices point into actions. Not kept: the stand-in shows no notification. */
        public Builder setActions(List<String> actions, int[] compactViewActionIndices) {
            // Only the range of each index is checked here; the Cast framework also allows at most
            // five actions and at most three compact indices.
            for (int index : compactViewActionIndices) {
                if (index < 0 || index >= actions.size()) {
                    throw new IllegalArgumentException("action index " + index + " out of " + actions.size());
                }
            }
            return this;
        }

        /** Not kept: the stand-in shows no notification. */
        public Builder setTargetActivityClassName(String className) {
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
