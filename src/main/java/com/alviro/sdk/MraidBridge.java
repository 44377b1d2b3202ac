/*
 * Holds the MRAID state machine (loading, default, expanded, resized, hidden) and the expand,
 * orientation and resize properties for one creative web view. Calls arrive on the JavaBridge
 * thread, so the shared fields are volatile or replaced as a whole. Every action on AdCreativeView
 * is posted to the main looper. State and viewability changes are pushed to the page through
 * notifyPage and re-check orientation. Query methods answer synchronously from the stored position
 * JSON and properties, returning "" when a value is missing or fails to serialize.
 */
package com.alviro.sdk;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Java half of mraid.js (see Mraid.SCRIPT), added to the creative's web view as "mraidBridge".
 * The page calls its JavascriptInterface methods on the web view's JavaBridge thread; the view
 * sends it measurements, viewability, close requests, errors and state by calling the methods
 * named in MSG_METHOD_NAME the same way. Actions on the view are posted to the main thread, and
 * events go back to the page through mraid._notify* calls.
 */
class MraidBridge {

    /**
     * Optional features the device offers, by their MRAID names.
     */
    enum Feature {
        TEL("tel"), SMS("sms"), STORE_PICTURE("storePicture"), CALENDAR("calendar"), INLINE_VIDEO("inlineVideo");

        /**
         * The name the page passes to supports(); it is compared exactly, case included.
         */
        private String mraidName;

        private Feature(String mraidName) {
            this.mraidName = mraidName;
        }

        public String getMraidName() {
            return mraidName;
        }
    }

    /**
     * Equals the index of "setState" in MSG_METHOD_NAME, so the array's order must not change.
     */
    static final int MSG_SET_STATE = 4;
    /**
     * Indexed by message: 0 position data (JSON), 1 viewable, 2 close, 3 fire error, 4 set state.
     */
    static final String[] MSG_METHOD_NAME = { "setPositionData", "setViewable", "close", "fireError", "setState" };

    private AdType adType;
    private AdCreativeView adCreativeView;
    private Set<Feature> features;
    /**
     * The main looper's handler, because JavascriptInterface calls never arrive on the UI thread
     * and views must be touched there.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;

    /**
     * Written and read from the JavaBridge thread and from runnables posted to the main thread;
     * volatile makes each side see the latest value.
     */
    private volatile String state = "loading";
    private volatile boolean viewable;
    /**
     * Replaced as a whole object, never changed in place, so a reader always sees one complete set
     * of measurements.
     */
    private volatile JSONObject positionData = new JSONObject();
    /**
     * Final and updated in place through set, so the expand call and useCustomClose always work on
     * the same object.
     */
    private final MraidExpandProperties expandProperties;
    /**
     * Defaults: orientation changes allowed, nothing forced.
     */
    private final MraidOrientationProperties orientationProperties = new MraidOrientationProperties(true, MraidForceOrientation.NONE);
    /**
     * Null until the page sets it; resize reports an error while it is null.
     */
    private MraidResizeProperties resizeProperties;

    public MraidBridge(AdType adType, AdCreativeView adCreativeView, Set<Feature> features) {
        this.adType = adType;
        this.adCreativeView = adCreativeView;
        this.features = features;
        // An expanded ad fills the screen unless the page asks for another size.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Resources.getSystem gives the whole display's metrics, converted to dp so they match the
        // units the page uses for expand properties.
        expandProperties = new MraidExpandProperties(Utils.pxToDp(displayMetrics.widthPixels), Utils.pxToDp(displayMetrics.heightPixels), false, true);
    }

    /**
     * Orientation properties apply while the ad is on screen by itself: expanded, or an
     * interstitial.
     */
    private void applyOrientation() {
        // An ad that is not viewable never changes the screen orientation, even when expanded or
        // an interstitial. The check runs again on every state, viewable or orientation property
        // change.
        if (viewable && (state.equals("expanded") || adType == AdType.INTERSTITIAL)) {
            post(new Runnable() {
                @Override
                public void run() {
                    adCreativeView.setOrientation(orientationProperties.isAllowOrientationChange(), orientationProperties.getForceOrientation());
                }
            });
        }
    }

    private void notifyPage(final String js) {
        if (debug) {
            Logger.d(this, "Notifying page: " + js);
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The "window.mraid &&" guard turns the call into a no-op if mraid.js is not on
                // the page yet; for example, _notifyReady() becomes "window.mraid &&
                // mraid._notifyReady();".
                adCreativeView.injectJavascript("window.mraid && mraid." + js + ";");
            }
        });
    }

    private String positionPart(String name) {
        JSONObject part = positionData.optJSONObject(name);
        // An empty string for a part the view has not reported yet.
        return part != null ? part.toString() : "";
    }

    private void post(Runnable action) {
        handler.post(action);
    }

    @JavascriptInterface
    public void close() {
        // The state is read before setState changes it, so the posted runnable acts on the old
        // state: expanded becomes default and calls finishExpand, while loading or hidden changes
        // nothing and posts a no-op.
        final String closedState = state;
        if (closedState.equals("expanded") || closedState.equals("resized")) {
            setState("default");
        } else if (closedState.equals("default")) {
            setState("hidden");
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (closedState.equals("expanded")) {
                    adCreativeView.finishExpand();
                } else if (closedState.equals("resized")) {
                    adCreativeView.finishResize();
                } else if (closedState.equals("default")) {
                    adCreativeView.hide();
                }
            }
        });
    }

    @JavascriptInterface
    public void createCalendarEvent(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.createCalendarEvent(json);
            }
        });
    }

    @JavascriptInterface
    public void expand() {
        // The form without a URL expands the current creative in place.
        expand(null);
    }

    /**
     * Only an inline ad in its default state expands: by itself without a url, or by loading the
     * url in the expanded screen.
     */
    @JavascriptInterface
    public void expand(final String url) {
        // For example, an interstitial, or an inline ad that is already expanded, gets an error
        // event and no state change.
        if (!state.equals("default") || adType != AdType.INLINE) {
            fireError("Can't expand in state " + state + ".", "expand");
            return;
        }
        // The state changes before the post, so a second expand arriving before the main thread
        // runs fails the check above.
        setState("expanded");
        // Sizes are converted to pixels and read at call time, so later property changes do not
        // affect this expand.
        final int width = Utils.dpToPx(expandProperties.getWidthDp());
        final int height = Utils.dpToPx(expandProperties.getHeightDp());
        final boolean useCustomClose = expandProperties.isUseCustomClose();
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.startExpand(url, width, height, useCustomClose);
            }
        });
    }

    @JavascriptInterface
    public void fireError(String message, String action) {
        // JSONObject.quote gives quoted, escaped strings that are valid JavaScript literals.
        notifyPage("_notifyError(" + JSONObject.quote(message) + ", " + JSONObject.quote(action) + ")");
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        return positionPart("currentPosition");
    }

    @JavascriptInterface
    public String getDefaultPosition() {
        return positionPart("defaultPosition");
    }

    @JavascriptInterface
    public String getExpandProperties() {
        try {
            // The page gets "" instead of an exception when serialization fails.
            return expandProperties.toJson();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Messages reach the bridge through JavaScript on every API level this build runs on (21 and
     * up), so there is no handler for the pre-KitKat route.
     */
    Handler getHandler() {
        return null;
    }

    @JavascriptInterface
    public String getMaxSize() {
        return positionPart("maxSize");
    }

    @JavascriptInterface
    public String getOrientationProperties() {
        try {
            return orientationProperties.toJson();
        } catch (JSONException e) {
            return "";
        }
    }

    @JavascriptInterface
    public String getPlacementType() {
        return adType.getMraidName();
    }

    @JavascriptInterface
    public String getResizeProperties() {
        try {
            return resizeProperties != null ? resizeProperties.toJson() : "";
        } catch (JSONException e) {
            return "";
        }
    }

    @JavascriptInterface
    public String getScreenSize() {
        return positionPart("screenSize");
    }

    @JavascriptInterface
    public String getState() {
        return state;
    }

    @JavascriptInterface
    public boolean isViewable() {
        return viewable;
    }

    /**
     * The page has loaded: the ad leaves the loading state and the page hears "ready".
     */
    @JavascriptInterface
    public void onAdCreativeViewLoaded() {
        if (state.equals("loading")) {
            setState("default");
            // Posted after the state change notification, and the handler runs posts in order, so
            // the page already sees "default" when ready fires.
            notifyPage("_notifyReady()");
        }
    }

    /**
     * mraid.js has just been set up: the page gets the current measurements and viewability.
     */
    @JavascriptInterface
    public void onMraidInjected() {
        // Both updates are requested from the view, which reports back through setPositionData and
        // setViewable.
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.requestMraidMeasurementsUpdate();
                adCreativeView.requestMraidViewableUpdate();
            }
        });
    }

    @JavascriptInterface
    public void open(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.openUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.playVideo(url);
            }
        });
    }

    /**
     * Resizing needs resize properties; it moves the ad by its offsets, in pixels, from where it
     * stands.
     */
    @JavascriptInterface
    public void resize() {
        // A local copy, so a setResizeProperties arriving meanwhile cannot change the properties
        // between the check and the posted runnable.
        final MraidResizeProperties properties = resizeProperties;
        // Unlike expand, a resize is allowed again while already resized.
        if (properties == null || !(state.equals("default") || state.equals("resized")) || adType != AdType.INLINE) {
            fireError("Can't resize in state " + state + (properties == null ? " without resize properties." : "."), "resize");
            return;
        }
        setState("resized");
        post(new Runnable() {
            @Override
            public void run() {
                // Dp values become pixels here; for example, a width of 320 dp at density 2
                // becomes 640 px.
                adCreativeView.startResize(Utils.dpToPx(properties.getWidthDp()), Utils.dpToPx(properties.getHeightDp()),
                        Utils.dpToPx(properties.getOffsetXDp()), Utils.dpToPx(properties.getOffsetYDp()),
                        properties.getCustomClosePosition().getGravity(), properties.isAllowOffscreen());
            }
        });
    }

    void setDebug(boolean debug) {
        this.debug = debug;
    }

    @JavascriptInterface
    public void setExpandProperties(String json) {
        try {
            // On invalid JSON the previous expand properties stay in force.
            expandProperties.set(MraidExpandProperties.createFromJson(json));
        } catch (JSONException e) {
            fireError("Invalid expand properties.", "setExpandProperties");
        }
    }

    @JavascriptInterface
    public void setOrientationProperties(String json) {
        try {
            orientationProperties.set(MraidOrientationProperties.createFromJson(json));
            // Takes effect at once if the ad is on screen by itself right now.
            applyOrientation();
        } catch (JSONException e) {
            fireError("Invalid orientation properties.", "setOrientationProperties");
        }
    }

    /**
     * The view's position data; a change of the current size is reported to the page.
     */
    @JavascriptInterface
    public void setPositionData(String json) throws JSONException {
        // Malformed JSON, or data without a currentPosition holding width and height, throws back
        // to the caller before positionData changes.
        JSONObject newPositionData = new JSONObject(json);
        JSONObject oldPosition = positionData.optJSONObject("currentPosition");
        JSONObject position = newPositionData.getJSONObject("currentPosition");
        positionData = newPositionData;
        // The first report always notifies because there is no old position. After that, 320×50
        // followed by 320×50 stays silent, while 320×50 followed by 320×480 sends
        // _notifySizeChange(320, 480).
        if (oldPosition == null || oldPosition.getInt("width") != position.getInt("width") || oldPosition.getInt("height") != position.getInt("height")) {
            notifyPage("_notifySizeChange(" + position.getInt("width") + ", " + position.getInt("height") + ")");
        }
    }

    @JavascriptInterface
    public void setResizeProperties(String json) {
        try {
            // Replaced only when parsing succeeds; otherwise the old properties stay.
            resizeProperties = MraidResizeProperties.createFromJson(json);
        } catch (JSONException e) {
            fireError("Invalid resize properties.", "setResizeProperties");
        }
    }

    @JavascriptInterface
    public void setState(String newState) {
        // Setting the same state again does nothing, so the page never gets duplicate state
        // events.
        if (!newState.equals(state)) {
            state = newState;
            notifyPage("_notifyStateChange(" + JSONObject.quote(newState) + ")");
            applyOrientation();
        }
    }

    @JavascriptInterface
    public void setViewable(boolean newViewable) {
        // As with state, only a real change is reported.
        if (newViewable != viewable) {
            viewable = newViewable;
            notifyPage("_notifyViewableChange(" + newViewable + ")");
            applyOrientation();
        }
    }

    @JavascriptInterface
    public void storePicture(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.storePicture(url);
            }
        });
    }

    @JavascriptInterface
    public boolean supports(String feature) {
        // Linear search over the set given to the constructor; a name that is not listed, or
        // differs in case, gives false.
        for (Feature supported : features) {
            if (supported.getMraidName().equals(feature)) {
                return true;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void useCustomClose(final boolean flag) {
        // Stored in the expand properties for the next expand, and passed to the view at once for
        // the close button on screen.
        expandProperties.setUseCustomClose(flag);
        post(new Runnable() {
            @Override
            public void run() {
                adCreativeView.setCustomCloseButtonFlag(flag);
            }
        });
    }
}
