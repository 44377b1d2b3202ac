/*
 * Stand-in for IMInterstitial of the InMobi SDK (4.x), which Maven does not serve (only 7.x,
 * another API). The ad service is not rebuilt: a load fills no ad and reports NO_FILL, so the ad is
 * never READY, and show() shows nothing.
 */
package com.inmobi.monetization;

import android.app.Activity;
import android.util.Log;

public class IMInterstitial {

    public enum State {
        INIT, LOADING, READY, ACTIVE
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
        Log.d("IMInterstitial", "ad request " + appId + ": no ad");
        state = State.INIT;
        // The failure is reported before loadInterstitial returns, where the SDK reports it only
        // after its network request.
        if (listener != null) {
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
