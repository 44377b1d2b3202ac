/*
 * Stand-in for NotificationOptions of the Cast framework (play-services-cast-framework), which
 * Maven serves only in AndroidX versions that cannot sit beside the support library: the actions of
 * the cast notification and the activity it opens.
 */
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {

    private List<String> actions;
    private int[] compactViewActionIndices;
    private String targetActivityClassName;

    public static class Builder {

        private final NotificationOptions options = new NotificationOptions();

        /** The compact view's indices point into actions. */
        public Builder setActions(List<String> actions, int[] compactViewActionIndices) {
            for (int index : compactViewActionIndices) {
                if (index < 0 || index >= actions.size()) {
                    throw new IllegalArgumentException("action index " + index + " out of " + actions.size());
                }
            }
            options.actions = actions;
            options.compactViewActionIndices = compactViewActionIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
