/*
 * Holds the fixed English strings used for the ad label, the video player controls and the
 * picture-save dialog, as plain constants rather than Android resources.
 */
package com.alviro.sdk;

class Texts {

	public static final String TEXT_AD_SIGNATURE = "Ad by ExampleAds";

	// Video player
	public static final String VIDEO_ERROR = "An error occured during play.\nTap to retry.";
	public static final String VIDEO_PLAYER_SKIP = "Skip ad";
	/**
	 * Ends with a space so a countdown value can be appended directly after it.
	 */
	public static final String VIDEO_PLAYER_SKIP_IN = "Skip ad in ";
	public static final String VIDEO_GO_TO_ADS_PAGE = "Go to Ad's Page";

	// Save image dialog
	public static final String PICTURE_SAVER_DIALOG_TITLE_STRING = "Save picture ?";
	public static final String PICTURE_SAVER_DIALOG_CANCEL_STRING = "Cancel";
	public static final String PICTURE_SAVER_DIALOG_SAVE_STRING = "Save";

}
