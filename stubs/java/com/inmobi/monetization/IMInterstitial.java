/*
 * Stand-in for IMInterstitial of the InMobi SDK (4.x), which Maven does not serve (only 7.x,
 * another API). The ad service is not rebuilt: a load fills no ad and reports NO_FILL, unless a
 * test has called setTestFill(true); then the ad is READY, and show() makes it ACTIVE.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;

public class IMInterstitial {

    public enum State {
        INIT, LOADING, READY, ACTIVE
    }

    private static boolean testFill;

    /** For tests only: whether the following loads get an ad. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    private final String appId;
    private IMInterstitialListener listener;
    private State state = State.INIT;

    public IMInterstitial(Activity activity, String appId) {
        this.appId = appId;
    }

    public void setIMInterstitialListener(IMInterstitialListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void loadInterstitial() {
        state = State.LOADING;
        Log.d("IMInterstitial", "ad request " + appId + (testFill ? ": filled" : ": no ad"));
        state = testFill ? State.READY : State.INIT;
        if (listener == null) {
            return;
        }
        if (testFill) {
            listener.onInterstitialLoaded(this);
        } else {
            listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
        }
    }

    public void show() {
        if (state != State.READY) {
            return;
        }
        state = State.ACTIVE;
        if (listener != null) {
            listener.onShowInterstitialScreen(this);
        }
    }
}
