/*
 * Relays creative-view events to the AdView's listener and counts how many screens the creative
 * has opened, so that reloading stays suspended from the first opened screen until the last one is
 * dismissed.
 */
package com.alviro.sdk;

class AdViewCreativeViewListener implements AdCreativeView.Listener {
    final AdView adView;

    AdViewCreativeViewListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void onAdCreativeViewDismissScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        adView.screenDepth--;
        if (adView.screenDepth == 0) {
            adView.setReloadSuspended(false);

            if (adView.listener != null) {
                adView.listener.onAdDismissScreen(adView);
            }
        }
    }

    @Override
    public void onAdCreativeViewLeaveApplication(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        if (adView.listener != null) {
            adView.listener.onAdLeaveApplication(adView);
            adView.listener.onAdClick(adView);
        }
    }

    @Override
    public void onAdCreativeViewPresentScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
        // The check comes before the increment, so only the step from depth 0 to 1 suspends reload
        // and notifies; e.g. two presents then two dismisses give one present and one dismiss
        // callback.
        if (adView.screenDepth == 0) {
            adView.setReloadSuspended(true);

            if (adView.listener != null) {
                adView.listener.onAdPresentScreen(adView);
            }
        }
        adView.screenDepth++;
    }

    @Override
    public void onAdCreativeViewRefreshScreen(AdCreativeView adCreativeView, AdCreativeView.Listener.Reason reason) {
    }
}
