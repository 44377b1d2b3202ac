/*
 * Stand-in for VideoCastConsumerImpl of the Cast Companion Library (v1), which was never published
 * to a Maven repository: the callbacks of VideoCastManager, each doing nothing until overridden.
 */
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Only four callbacks exist here; the library's consumer has many more, such as status and volume
 * updates.
 */
public class VideoCastConsumerImpl {

    /** The device has connected and runs the receiver application. */
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
    }

    /** The receiver application has stopped, with the given error code. */
    public void onApplicationDisconnected(int errorCode) {
    }

    /** The device has disconnected. */
    public void onDisconnected() {
    }

    /** The media on the device has changed. */
    public void onRemoteMediaPlayerMetadataUpdated() {
    }
}
