/*
 * Wraps a video player in a FrameLayout that plays one content video together with VAST ads
 * fetched before and after it. Either constructor validates the site token and video path, then
 * builds a pre-roll and a post-roll AdRequest that share one callback. It then posts a task that
 * queues the content item and starts the requests. Each response becomes a playlist item: a
 * pre-roll goes in front of the content and a post-roll goes after it. Playback starts once
 * neither request is still running. On replay, ads already shown are removed; if none were shown,
 * new requests are issued instead. The Listener receives the player's fullscreen and
 * controls-visibility changes.
 */
package com.alviro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoAdView extends FrameLayout {
    /**
     * Used when the XML omits the debug attribute, and always by the code constructor.
     */
    private static final boolean DEFAULT_DEBUG = false;

    /**
     * Chooses which requests requestAds starts; initialize sets it to AUTO, and a null value is
     * handled like AUTO.
     */
    private RollSetting rollSetting;
    VideoAdPlayerView videoAdPlayerView;
    String siteToken;
    Listener listener;
    Handler handler;
    /**
     * Set to true once any response yields a playlist item, and nothing here sets it back to
     * false; it decides the replay behaviour.
     */
    boolean didShowAds;
    /**
     * Both requests exist after initialize; the callback compares the finished request with this
     * field to choose where to insert the ad.
     */
    AdRequest preRollAdRequest;
    AdRequest postRollAdRequest;
    private AdRequest.Callback requestCallback;
    boolean debug;

    public VideoAdView(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public VideoAdView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);

        // In the layout editor only placeholder text is shown, so no SDK setup, player or ad
        // requests are created.
        if (isInEditMode()) {
            TextView view = new TextView(c);
            view.setText("Video ads from Adsample");
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 10, 0, 10);
            addView(view);
        } else {
            // Runs before initialize, which relies on SDK.getInstance().
            SDK.warmUp(c);

            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.d(this, "Constructing from xml.");
            }

            // Both attributes are required, and a missing one throws before initialize runs.
            String siteTokenStr = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "siteToken");
            String videoPathStr = attrs.getAttributeValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "videoPath");
            assertRequiredXMLAttributeIsSupplied("siteToken", siteTokenStr);
            assertRequiredXMLAttributeIsSupplied("videoPath", videoPathStr);
            // A missing debug attribute falls back to DEFAULT_DEBUG (false).
            boolean debug = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.alviro.sdk", "debug", DEFAULT_DEBUG);
            initialize(c, siteTokenStr, videoPathStr, debug);
        }
    }

    /**
     * Has no edit-mode branch; debug starts false, but setDebug can change it later.
     */
    public VideoAdView(Context c, String siteToken, String videoPath) {
        super(c);

        SDK.warmUp(c);

        if (Logger.isLoggable(Log.DEBUG)) {
            Logger.d(this, "Constructing from code.");
        }

        initialize(c, siteToken, videoPath, DEFAULT_DEBUG);
    }

    /**
     * Checks only for null; an empty string passes here and is rejected by the assertions in
     * initialize.
     */
    private void assertRequiredXMLAttributeIsSupplied(final String name, final String value) {
        final boolean present = value != null;
        if (!present) {
            throw new RuntimeException(String.format(Locale.US, "Required XML attribute %s is missing.", name));
        }
    }

    /**
     * The parameters are rebuilt on every call, so debug, orientation and location reflect the
     * moment the request runs rather than construction time.
     */
    private AdRequest.DataSource createDataSource(final String bannerType) {
        return new AdRequest.DataSource() {
            @Override
            public AdRequestParameters getAdRequestParameters(AdRequest req) {
                AppInfo appInfo = SDK.getInstance().getAppInfo();
                DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

                AdRequestParameters requestParams = new AdRequestParameters();
                requestParams.userAgent = appInfo.getUserAgent();

                requestParams.debug = debug;
                requestParams.trace = debug;

                requestParams.app = true;
                requestParams.version = "5.3.1";
                requestParams.requester = "android_sdk";
                requestParams.format = "xml";
                requestParams.bannerType = bannerType;
                // For example, 1920x1080 gives landscape; a square screen counts as portrait.
                requestParams.deviceOrientation = displayMetrics.widthPixels > displayMetrics.heightPixels ? "landscape" : "portrait";
                requestParams.deviceWidth = displayMetrics.widthPixels;
                requestParams.deviceHeight = displayMetrics.heightPixels;
                requestParams.deviceLanguage = Locale.getDefault().getLanguage();

                // Location is optional; without a fix, the coordinates stay unset.
                Location currentLocation = SDK.getInstance().getCurrentLocation();
                if (currentLocation != null) {
                    requestParams.lattitude = Double.toString(currentLocation.getLatitude());
                    requestParams.longtitude = Double.toString(currentLocation.getLongitude());
                }

                requestParams.appName = appInfo.getAppName();
                requestParams.appVersion = appInfo.getAppVersion();
                requestParams.ip = Utils.getLocalIpAddress();

                requestParams.udidMd5 = appInfo.getUdidMd5();
                requestParams.udidSha1 = appInfo.getUdidSha1();

                requestParams.androidApi = Build.VERSION.SDK_INT;

                return requestParams;
            }

            @Override
            public String getSiteToken(AdRequest req) {
                return siteToken;
            }
        };
    }

    /**
     * One instance serves both requests, so the methods tell them apart with request.equals.
     */
    private AdRequest.Callback createRequestCallback() {
        return new AdRequest.Callback() {

            @Override
            public void onAdRequestCompleted(AdRequest request, Object response) {
                // The requests are built with VASTDecoder, and this cast relies on it producing a
                // VAST object.
                VAST vast = (VAST) response;
                VASTPlaylistCreator.Result result = VASTPlaylistCreator.createPlaylistItem(vast);
                // There are three outcomes: a playable item is queued, a failure that carries an
                // error URL is reported, and anything else is ignored.
                if (result.playlistItem != null) {
                    didShowAds = true;
                    // Index 0 places the pre-roll ahead of the content item queued in initialize;
                    // a post-roll is appended after it.
                    if (request.equals(preRollAdRequest)) {
                        videoAdPlayerView.addPlaylistItem(0, result.playlistItem);
                    } else {
                        videoAdPlayerView.addPlaylistItem(result.playlistItem);
                    }
                } else if (result.errorUrl != null) {
                    VASTUtils.sendVastError(result.errorUrl, result.errorCode);
                }

                // Start playback once no ad request is pending any more.
                if (!(preRollAdRequest.isRunning() || postRollAdRequest.isRunning())) {
                    videoAdPlayerView.playNext();
                }
            }

            @Override
            public void onAdRequestFailed(AdRequest request) {
                // A failure counts as finished too, so if both requests fail the content still
                // plays on its own.
                if (!(preRollAdRequest.isRunning() || postRollAdRequest.isRunning())) {
                    videoAdPlayerView.playNext();
                }
            }

        };
    }

    private VideoAdPlayerView.ReplayStrategy createVideoAdPlayerViewReplayStrategy() {
        return new VideoAdPlayerView.ReplayStrategy() {

            @Override
            public void onVideoReplay(VideoAdPlayerView retplayedVideoAdPlayerView) {
                // After ads have played, a replay drops them and shows only the content; otherwise
                // ads are requested again through the handler rather than inside the player's
                // callback.
                if (didShowAds) {
                    retplayedVideoAdPlayerView.removeAdsFromPlaylist();
                    retplayedVideoAdPlayerView.playNext();
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            requestAds();
                        }

                    });
                }
            }

        };
    }

    /**
     * Forwards player events with this view as the source; events are dropped while no listener is
     * set.
     */
    private VideoAdPlayerView.UIChangeListener createVideoAdPlayerViewUIChangeListener() {
        return new VideoAdPlayerView.UIChangeListener() {

            @Override
            public void onVideoAdFullscreenModeChanged(VideoAdPlayerView videoAdPlayerView, boolean fullscreenMode, boolean fullscreenButtonVisible) {
                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onVideoAdFullscreenModeChanged(VideoAdView.this, fullscreenMode, fullscreenButtonVisible);
                }
            }

            @Override
            public void onVideoAdControlsVisibilityChanged(VideoAdPlayerView videoAdPlayerView, boolean visible) {
                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onVideoAdControlsVisibilityChanged(VideoAdView.this, visible);
                }
            }

        };
    }

    /**
     * Order matters here: app info is gathered before any request reads it, and the player exists
     * before setDebug forwards to it.
     */
    private void initialize(final Context c, String siteToken, final String videoPath, boolean debug) {
        Utils.assertTrue(siteToken != null, "siteToken cannot be null");
        Utils.assertTrue(!siteToken.equals(""), "siteToken cannot be empty");
        Utils.assertTrue(videoPath != null, "videoUri cannot be null");
        Utils.assertTrue(!videoPath.equals(""), "videoUri cannot be empty");

        SDK.getInstance().gatherAppInfo(getContext());

        this.siteToken = siteToken;
        this.rollSetting = RollSetting.AUTO;
        this.requestCallback = createRequestCallback();

        preRollAdRequest = new AdRequest(SDK.AD_SERVER_URL, 5000, createDataSource("video_pre_roll"), new VASTDecoder());
        preRollAdRequest.setCallback(requestCallback);

        postRollAdRequest = new AdRequest(SDK.AD_SERVER_URL, 5000, createDataSource("video_post_roll"), new VASTDecoder());
        postRollAdRequest.setCallback(requestCallback);

        // A Handler created without arguments binds to the looper of the constructing thread, so
        // the posted tasks run there.
        handler = new Handler();

        videoAdPlayerView = new VideoAdPlayerView(getContext());
        videoAdPlayerView.setReplayStrategy(createVideoAdPlayerViewReplayStrategy());
        videoAdPlayerView.setUIChangeListener(createVideoAdPlayerViewUIChangeListener());

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;

        addView(videoAdPlayerView, params);

        setDebug(debug);

        // Posting defers the work until after construction; the content item is queued before
        // requestAds so a pre-roll can be inserted in front of it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                VideoPlayerPlaylistItem item = new VideoPlayerPlaylistItem(videoPath, 0, 0, false, 0, false, null, null, null, new HashMap<VAST.Ad.InLine.Creative.Tracking.Event, List<String>>(), null, false);
                videoAdPlayerView.addPlaylistItem(item);
                requestAds();
            }
        });
    }

    /**
     * PRE_ROLL starts only the pre-roll request, POST_ROLL starts only the post-roll request, and
     * AUTO or null starts both.
     */
    final void requestAds() {
        if (rollSetting != null && rollSetting.equals(RollSetting.PRE_ROLL)) {
            preRollAdRequest.start();
        } else if (rollSetting != null && rollSetting.equals(RollSetting.POST_ROLL)) {
            postRollAdRequest.start();
        } else {
            preRollAdRequest.start();
            postRollAdRequest.start();
        }
    }

    public Listener getListener() {
        return listener;
    }

    RollSetting getRollSetting() {
        return rollSetting;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * This and the other player delegates need the player that initialize creates, so they are
     * unusable in edit mode.
     */
    public boolean isFullscreenButtonVisible() {
        return videoAdPlayerView.isFullscreenButtonVisible();
    }

    public boolean isFullscreenMode() {
        return videoAdPlayerView.isFullscreenMode();
    }

    /**
     * The flag is read by the data sources at the next request and is also passed on to the
     * player.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        videoAdPlayerView.setDebug(debug);
    }

    public void setFullscreenButtonVisible(boolean fullscreenButtonVisible) {
        videoAdPlayerView.setFullscreenButtonVisible(fullscreenButtonVisible);
    }

    public void setFullscreenMode(boolean fullscreenMode) {
        videoAdPlayerView.setFullscreenMode(fullscreenMode);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect at the next requestAds call, including the call a replay makes.
     */
    void setRollSetting(RollSetting rollSetting) {
        this.rollSetting = rollSetting;
    }

    /**
     * Receives player UI events, reported with the VideoAdView as the source.
     */
    public static interface Listener {

        public void onVideoAdControlsVisibilityChanged(VideoAdView videoAdView, boolean visible);

        public void onVideoAdFullscreenModeChanged(VideoAdView videoAdView, boolean fullscreenMode, boolean fullscreenButtonVisible);

    }

    /**
     * Selects which ad positions requestAds asks for; AUTO requests both.
     */
    enum RollSetting {
        AUTO, PRE_ROLL, POST_ROLL
    }

}
