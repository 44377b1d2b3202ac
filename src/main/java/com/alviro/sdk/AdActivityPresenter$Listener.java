package com.alviro.sdk;

/**
 * Receives notifications that the ad activity broadcast with this presenter's token. All calls
 * come from the presenter's broadcast receiver.
 */
public interface AdActivityPresenter$Listener {
	/**
	 * Called for every notification name other than the four standard screen events.
	 * notificationParameter may be null, as with "RequestClose".
	 */
	public void onCustomNotification(AdActivityPresenter adActivityPresenter, String notificationName, String notificationParameter);
	
	/**
	 * Callback that is called when the ad activity reports a dismissed screen.
	 * @param adActivityPresenter The adActivityPresenter calling the callback.
	 */
	public void onDismissScreen(AdActivityPresenter adActivityPresenter, AdCreativeView$Listener$Reason reason);

	
	/**
	 * Callback that is called when the ad activity reports leaving the application.
	 * @param adActivityPresenter The adActivityPresenter calling the callback.
	 */
	public void onLeaveApplication(AdActivityPresenter adActivityPresenter, AdCreativeView$Listener$Reason reason);

	
	/**
	 * Callback that is called when the ad activity reports a presented screen.
	 * @param adActivityPresenter The adActivityPresenter calling the callback.
	 */
	public void onPresentScreen(AdActivityPresenter adActivityPresenter, AdCreativeView$Listener$Reason reason);


	/**
	 * Callback that is called when the ad activity reports a refreshed screen.
	 * @param adActivityPresenter The adActivityPresenter calling the callback.
	 */
	public void onRefreshScreen(AdActivityPresenter adActivityPresenter, AdCreativeView$Listener$Reason reason);
}
