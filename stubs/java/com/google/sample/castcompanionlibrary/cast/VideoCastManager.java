/*
 * Stand-in for VideoCastManager of the Cast Companion Library (v1), which was never published to a
 * Maven repository. It stands for one cast device: a click on a MediaRouteButton it was given
 * connects to the device or disconnects from it; media loaded on the device plays on from the
 * given position by the device's clock; consumers and mini controllers hear of each change. The
 * device does not read the stream, so it knows no duration (0). Calls that need the device throw
 * IllegalStateException while it is not connected.
 */
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.MediaRouteButton;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoCastManager {

    private static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static VideoCastManager instance;

    private final Context application;
    private final List<VideoCastConsumerImpl> consumers = new CopyOnWriteArrayList<>();
    /** Weakly held, so the controllers of finished screens go. */
    private final Set<MiniController> miniControllers = Collections.newSetFromMap(new WeakHashMap<>());
    private boolean connected;
    private MediaInfo media;
    private boolean playing;
    /** The media position at positionTime (elapsed real time), both in milliseconds. */
    private long position;
    private long positionTime;

    private VideoCastManager(Context application) {
        this.application = application;
    }

    /** The one manager of the application that context belongs to. */
    public static synchronized VideoCastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new VideoCastManager(application);
        }
        return instance;
    }

    public void addMediaRouterButton(MediaRouteButton button) {
        // This listener replaces the button's own click handling, so no route chooser opens as it
        // would with the library's manager.
        button.setOnClickListener(v -> {
            if (connected) {
                disconnect();
            } else {
                connect();
            }
        });
    }

    public void addMiniController(MiniController miniController) {
        miniControllers.add(miniController);
        miniController.setMedia(connected ? media : null);
    }

    public void removeMiniController(MiniController miniController) {
        miniControllers.remove(miniController);
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.add(consumer);
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.remove(consumer);
    }

    public boolean isConnected() {
        return connected;
    }

    public void checkConnectivity() {
        if (!connected) {
            throw new IllegalStateException("Not connected to a cast device");
        }
    }

    /**
     * Loads the media on the device at position (ms), playing it if shouldStartPlayback, and opens
     * the controller screen. The stand-in has none of its own: it opens the expanded controller
     * that the app's cast options name (the OptionsProvider of the manifest's meta-data, which the
     * Cast framework reads).
     */
    public void startCastControllerActivity(Context context, MediaInfo mediaInfo, int position, boolean shouldStartPlayback) {
        checkConnectivity();
        media = mediaInfo;
        seek(position, shouldStartPlayback);
        for (VideoCastConsumerImpl consumer : consumers) {
            consumer.onRemoteMediaPlayerMetadataUpdated();
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            OptionsProvider options = (OptionsProvider) Class.forName(meta.getString(OPTIONS_PROVIDER)).getDeclaredConstructor().newInstance();
            context.startActivity(new Intent().setClassName(context,
                    options.getCastOptions(context).getCastMediaOptions().getExpandedControllerActivityClassName()));
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("No cast options in the manifest", e);
        }
    }

    /** Plays the loaded media from position (ms). */
    public void play(int position) {
        checkConnectivity();
        if (media == null) {
            throw new IllegalStateException("No media loaded on the cast device");
        }
        seek(position, true);
    }

    public MediaInfo getRemoteMediaInformation() {
        checkConnectivity();
        return media;
    }

    public boolean isRemoteMediaPlaying() {
        checkConnectivity();
        return media != null && playing;
    }

    public boolean isRemoteMediaPaused() {
        checkConnectivity();
        return media != null && !playing;
    }

    public long getCurrentMediaPosition() {
        checkConnectivity();
        // The position is worked out from the last seek and the clock, not read from a receiver.
        // Example: seek to 5000 at elapsed time 100000, read at 102000, and it gives 5000 + 102000
        // - 100000 = 7000 while playing, or 5000 while paused.
        return playing ? position + SystemClock.elapsedRealtime() - positionTime : position;
    }

    public long getMediaDuration() {
        checkConnectivity();
        return 0;
    }

    private void seek(int newPosition, boolean play) {
        position = newPosition;
        positionTime = SystemClock.elapsedRealtime();
        playing = play;
        updateMiniControllers();
    }

    private void connect() {
        connected = true;
        String sessionId = UUID.randomUUID().toString();
        for (VideoCastConsumerImpl consumer : consumers) {
            consumer.onApplicationConnected(new ApplicationMetadata(), sessionId, true);
        }
        updateMiniControllers();
    }

    private void disconnect() {
        connected = false;
        media = null;
        playing = false;
        // Only onDisconnected is sent; nothing here ever calls onApplicationDisconnected.
        for (VideoCastConsumerImpl consumer : consumers) {
            consumer.onDisconnected();
        }
        updateMiniControllers();
    }

    private void updateMiniControllers() {
        for (MiniController miniController : miniControllers) {
            miniController.setMedia(connected ? media : null);
        }
    }
}
