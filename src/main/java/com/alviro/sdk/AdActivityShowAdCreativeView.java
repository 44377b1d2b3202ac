/*
 * Shows an ad creative view inside the ad activity, either one borrowed from the SDK depot by id
 * or a new one loaded from a URL behind a progress bar. initialize reads the size, orientation and
 * close button extras and picks the mode; the view is added on the first onResume, or on load in
 * URL mode, and removed when the activity pauses while finishing, with a depot view pushed back.
 * Listener events are forwarded as notifications under the communication token, and a close
 * receiver registered on resume finishes the activity when ACTION_CLOSE arrives with that token.
 */
package com.alviro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class AdActivityShowAdCreativeView implements AdActivity.Command, AdCreativeView.Listener, AdCreativeView.LoadListener {

    /**
     * Notification name the URL-mode hider sends in place of hiding.
     */
    static final String NOTIFICATION_REQUEST_CLOSE = "RequestClose";

    private static final String PREFIX = AdActivityShowAdCreativeView.class.getCanonicalName() + ".";

    static final String INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID = PREFIX + "AdCreativeViewDepotId";
    static final String INTENT_EXTRA_AD_URL = PREFIX + "AdUrl";
    static final String INTENT_EXTRA_AD_URL_DEBUG = PREFIX + "AdUrlDebug";
    static final String INTENT_EXTRA_AD_WIDTH = PREFIX + "AdWidth";
    static final String INTENT_EXTRA_AD_HEIGHT = PREFIX + "AdHeight";
    static final String INTENT_EXTRA_AD_ORIENTATION = PREFIX + "AdOrientation";
    static final String INTENT_EXTRA_AD_USE_CUSTOM_CLOSE_BUTTON = PREFIX + "AdUseCustomCloseButton";
    
    static final String ACTION_CLOSE = PREFIX + "Close";

    AdActivity activity;
    /**
     * Defers adding the view and registering the close receiver to the first onResume; set only on
     * the paths where initialize succeeds.
     */
    private boolean initOnResume;
    private FrameLayout layout;
    private AdCreativeView adCreativeView;
    /**
     * The view created in URL mode; since the depot id is -1 in that mode, it is never pushed to
     * the depot on removal.
     */
    private AdCreativeView loadedAdCreativeView;
    /**
     * -1 means URL mode or no depot view; any other value is the id the view is popped from and
     * pushed back to.
     */
    private int adCreativeViewDepotId;
    private AdCreativeViewHider adCreativeViewHider;
    int communicationToken;
    private int adWidth;
    private int adHeight;
    private int adOrientation;
    /**
     * Screen size captured once in initialize, used as the reference when rescaling for a changed
     * orientation.
     */
    private int adMaxWidth;
    private int adMaxHeight;
    private String adUrl;
    /**
     * Close button settings the view had before this command changed them, put back in
     * removeAdCreativeView.
     */
    private int prevCloseButtonVisibility;
    private int prevCloseButtonGravity;
    private boolean prevCustomCloseButtonFlag;
    private ProgressBar progressBar;
    private BroadcastReceiver broadcastReceiver;
    private IntentFilter broadcastReceiverIntentFilter;
    private boolean adUseCustomCloseButton;
    
    public AdActivityShowAdCreativeView() {
        
    }

    private void addAdCreativeView() {
        // The null check makes this add the view once: in URL mode the first onResume or the load
        // callback, whichever comes first, adds it, and the other call does nothing.
        if (adCreativeView == null && (adCreativeViewDepotId != -1 || loadedAdCreativeView != null)) {
            if (adCreativeViewDepotId != -1) {
                adCreativeView = SDK.getInstance().popAdCreativeViewFromDepot(adCreativeViewDepotId);
            } else if (loadedAdCreativeView != null) {
                adCreativeView = loadedAdCreativeView;
            }

            adCreativeView.setAdListener(this);
            adCreativeView.setEnvironment(new AdCreativeView.Environment(new AdActivityPresenter(activity),
                                                         new AdCreativeViewExpander(activity),
                                                         new AdCreativeViewResizer(activity),
                                                         new AdCreativeViewOrienter(activity),
                                                         this.adCreativeViewHider,
                                                         new AdCreativeViewPictureSaver(activity)));

            // The view's own close button state is saved before being overridden so removal can
            // restore it.
            prevCloseButtonVisibility = adCreativeView.getCloseButtonVisibility();
            prevCustomCloseButtonFlag = adCreativeView.getCustomCloseButtonFlag();
            prevCloseButtonGravity = adCreativeView.getCloseButtonGravity();
            adCreativeView.setCustomCloseButtonFlag(adUseCustomCloseButton);
            adCreativeView.setCloseButtonVisibility(View.VISIBLE);

            // Layout params must be set before the orientation adjustment below, which edits them
            // in place.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(adWidth, adHeight);
            lp.gravity = Gravity.CENTER;
            adCreativeView.setLayoutParams(lp);
            
            // adjust to current orientation
            adjustAdCreativeViewOrientation(activity.getResources().getConfiguration().orientation);

            layout.addView(adCreativeView);
        }
    }

    private void adjustAdCreativeViewOrientation(int orientation) {
        if (Logger.isLoggable(2)) {
            Logger.v(this, "Adjusting ad view orientation. " +
                           "current: " + orientation + ", " +
                           "adOrienatation: " + adOrientation);
        }

        // A matching orientation uses the requested size; otherwise width and height swap roles
        // and are scaled to the current screen.
        if (orientation == adOrientation) {
            ViewGroup.LayoutParams lp = adCreativeView.getLayoutParams();
            lp.width = adWidth;
            lp.height = adHeight;
        } else {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            ViewGroup.LayoutParams lp = adCreativeView.getLayoutParams();
            // Example: captured at 1080x1920 with a 540x960 portrait ad, a landscape screen of
            // 1920x1080 gives width 960*1920/1920 = 960 and height 540*1080/1080 = 540.
            lp.width = adHeight * dm.widthPixels / adMaxHeight;
            lp.height = adWidth * dm.heightPixels / adMaxWidth;
        }
    }

    private BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int token = intent.getIntExtra(AdActivity.ACTION_EXTRA_COMMUNICATION_TOKEN, -1);

                // Only a close aimed at this activity's token finishes it, so closing one
                // presenter leaves other ad activities open.
                if (token != communicationToken) {
                    return;
                }

                if (intent.getAction().equals(AdActivityShowAdCreativeView.ACTION_CLOSE)) {
                    activity.finish();
                }
            }
        };
    }

    private IntentFilter createBroadcastReceiverIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE);
        return intentFilter;
    }

    private void removeAdCreativeView() {
        // Runs only while a view is attached through this command, and leaves adCreativeView null
        // so a second call does nothing.
        if (adCreativeView != null && (adCreativeViewDepotId != -1 || loadedAdCreativeView != null)) {
            if (adCreativeView.getParent() != null) {
                ((ViewGroup) adCreativeView.getParent()).removeView(adCreativeView);
            }

            adCreativeView.setCustomCloseButtonFlag(prevCustomCloseButtonFlag);
            adCreativeView.setCloseButtonVisibility(prevCloseButtonVisibility);
            adCreativeView.setCloseButtonGravity(prevCloseButtonGravity);
            // Detaches this command's environment objects and listener from the view before it
            // leaves.
            adCreativeView.setEnvironment(null);
            adCreativeView.setAdListener(null);

            if (adCreativeViewDepotId != -1) {
                SDK.getInstance().pushAdCreativeViewToDepot(adCreativeViewDepotId, adCreativeView);
            }

            adCreativeView = null;
        }
    }

    public void onBackPressed() {}

    public void onConfigurationChanged(Configuration configuration) {
        if (adCreativeView != null) {
            adjustAdCreativeViewOrientation(configuration.orientation);
        }
    }

    public boolean initialize(AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason) {
        // save arguments
        this.activity = activity;
        this.layout = layout;
        this.communicationToken = communicationToken;
        
        // create broadcast listener
        broadcastReceiver = createBroadcastReceiver();
        broadcastReceiverIntentFilter = createBroadcastReceiverIntentFilter();
        
        // extract passed in values
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Taken from the system display metrics, these also serve as the default ad width and
        // height below.
        adMaxWidth = dm.widthPixels;
        adMaxHeight = dm.heightPixels;

        adCreativeViewDepotId = intent.getIntExtra(INTENT_EXTRA_ADCREATIVEVIEW_DEPOT_ID, -1);
        adUrl = intent.getStringExtra(INTENT_EXTRA_AD_URL);
        boolean adDebug = intent.getBooleanExtra(INTENT_EXTRA_AD_URL_DEBUG, false);
        adWidth = intent.getIntExtra(INTENT_EXTRA_AD_WIDTH, adMaxWidth);
        adHeight = intent.getIntExtra(INTENT_EXTRA_AD_HEIGHT, adMaxHeight);
        // With no orientation extra the ad counts as made for the orientation the activity starts
        // in, so no rescaling happens at first.
        adOrientation = intent.getIntExtra(INTENT_EXTRA_AD_ORIENTATION, activity.getResources().getConfiguration().orientation);
        adUseCustomCloseButton = intent.getBooleanExtra(INTENT_EXTRA_AD_USE_CUSTOM_CLOSE_BUTTON, false);

        // check values passed in and prepare to display ad
        boolean successful = true;

        if (adCreativeViewDepotId != -1) {
            // In depot mode success depends on the view still being in the depot; the id alone is
            // not enough.
            successful = SDK.getInstance().adCreativeViewDepotContainsAdCreativeView(adCreativeViewDepotId); 
            
            if (successful) {
                initOnResume = true;
                adCreativeViewHider = new AdCreativeViewHider(activity);
            } else if (Logger.isLoggable(7)) {
                Logger.wtf(this, "Failed to find adCreativeView.");
            }
        } else if (adUrl != null) {
            initOnResume = true;

            // add progress bar
            progressBar = new ProgressBar(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                       Gravity.CENTER);
            // The progress bar stays until onAdCreativeViewLoad or onAdCreativeViewFailedToLoad
            // removes it.
            layout.addView(progressBar, lp);

            // create view for loading ad
            loadedAdCreativeView = new AdCreativeView(activity, AdType.INLINE);
            loadedAdCreativeView.setDebug(adDebug);
            loadedAdCreativeView.setLoadListener(this);
            loadedAdCreativeView.loadAdFromUrl(adUrl);
            
            // In URL mode hide is replaced by a RequestClose notification, which
            // AdActivityPresenter would route to onCustomNotification since it matches none of its
            // four named notifications.
            adCreativeViewHider = new AdCreativeViewHider(activity) {
                @Override
                public void hide() {
                    activity.notifyReceiver(communicationToken, AdActivityShowAdCreativeView.NOTIFICATION_REQUEST_CLOSE, null);
                }
            };
        } else {
            // Neither a depot id nor a URL leaves nothing to show, so the command reports failure.
            successful = false;

            if (Logger.isLoggable(5)) {
                Logger.w(this, "Invalid arguments to ad activity.");
            }
        }

        return successful;
    }

    /**
     * These callbacks forward each view event under the names AdActivityPresenter's receiver
     * matches, with the Reason's name as the parameter its valueOf expects.
     */
    public void onAdCreativeViewDismissScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "DismissScreen",
                                                    reason.toString());
    }

    public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView) {
        // A failed URL load leaves nothing to show, so after dropping the load listener and
        // progress bar the activity finishes.
        loadedAdCreativeView.setLoadListener(null);
        layout.removeView(progressBar);
        activity.finish();
    }

    public void onAdCreativeViewLeaveApplication(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "LeaveApplication",
                                                    reason.toString());
    }

    public void onAdCreativeViewLoad(AdCreativeView adCreativeView) {
        loadedAdCreativeView.setLoadListener(null);
        layout.removeView(progressBar);
        addAdCreativeView();
    }

    public void onAdCreativeViewPresentScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "PresentScreen",
                                                    reason.toString());
    }

    public void onAdCreativeViewRefreshScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "RefreshScreen",
                                                    reason.toString());
    }

    public void onPause() {
        // Cleanup happens only on the pause that ends the activity, so pausing for another app
        // keeps the view and receiver in place.
        if (activity.isFinishing()) {
            activity.unregisterReceiver(broadcastReceiver);
            removeAdCreativeView();
        }
    }

    public void onResume() {
        // The flag is cleared afterwards so later resumes neither add the view nor register the
        // receiver again.
        if (initOnResume) {
            addAdCreativeView();
            activity.registerReceiver(broadcastReceiver, broadcastReceiverIntentFilter);
            initOnResume = false;
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {}
}
