package com.alviro.sdk;

/**
 * Implemented by the app to follow an Ad through loading, clicks and full-screen presentation.
 * Each method receives the Ad concerned.
 */
public interface AdListener {
    /**
     * Called when the {@link Ad} was clicked by the user.
     * 
     * @param ad The Ad which received the user click action.
     */
    void onAdClick(Ad ad);

    /**
     * Called when the screen presented by the {@link Ad} was dismissed.
     * 
     * @param ad The Ad which was dismissed.
     */
    void onAdDismissScreen(Ad ad);

    /**
     * Called when the {@link Ad} could not be loaded.
     * 
     * @param ad The Ad that failed to load.
     */
    void onAdFailedToLoad(Ad ad);

    /**
     * Called when the {@link Ad} causes the user to leave the application.
     * 
     * @param ad The Ad which received the user click action.
     */
    void onAdLeaveApplication(Ad ad);

    /**
     * Called when the {@link Ad} was loaded with a new ad.
     * 
     * @param ad The Ad that loaded the new ad.
     */
    void onAdLoad(Ad ad);

    /**
     * Called when the {@link Ad} is presenting something on the screen.
     * 
     * @param ad The Ad which presents the screen.
     */
    void onAdPresentScreen(Ad ad);
}
