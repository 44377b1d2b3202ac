/*
 * Stand-in for IMInterstitialListener of the InMobi SDK (4.x), which Maven does not serve (only
 * 7.x, another API): the callbacks of an IMInterstitial.
 */
package com.inmobi.monetization;

import java.util.Map;

public interface IMInterstitialListener {

    void onInterstitialLoaded(IMInterstitial ad);

    void onInterstitialFailed(IMInterstitial ad, IMErrorCode error);

    void onShowInterstitialScreen(IMInterstitial ad);

    void onInterstitialInteraction(IMInterstitial ad, Map<String, String> params);

    void onDismissInterstitialScreen(IMInterstitial ad);

    void onLeaveApplication(IMInterstitial ad);
}
