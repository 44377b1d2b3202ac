/*
 * Stand-in for MediaIntentReceiver of the Cast framework (play-services-cast-framework), which
 * Maven serves only in AndroidX versions that cannot sit beside the support library: the names of
 * the actions of the cast notification.
 */
package com.google.android.gms.cast.framework.media;

/**
 * Unlike the Cast framework's class, this is no BroadcastReceiver; it only holds the action names.
 */
public class MediaIntentReceiver {

    public static final String ACTION_SKIP_NEXT = "com.google.android.gms.cast.framework.action.SKIP_NEXT";
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING";
}
