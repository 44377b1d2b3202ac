/*
 * Shows a native video interstitial inside an AdActivity. initialize reads a NativeAd and a
 * VideoPlayerPlaylistItem from the launching Intent and builds a vertical layout with the video
 * player on top and the ad's image filling the rest, with a close button laid over the top right
 * corner. It starts playback at once, fetches the image in the background and reports an
 * impression. The video player, the presenter and the image tap all report events through
 * activity.notifyReceiver with the stored communication token. VideoAdViewFullscreenModeProvider
 * recomputes the video size on focus and configuration changes, and it calls back when fullscreen
 * toggles so the image can be hidden.
 */
package com.alviro.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

class AdActivityShowNativeVideoInterstitial implements AdActivity.Command, ImageDownloader.Listener, VideoAdViewFullscreenModeProvider.Listener {
  /**
   * The class's canonical name plus a dot is put in front of each extra key to keep it apart from
   * other keys in the same Intent, so the native ad key becomes
   * "com.alviro.sdk.AdActivityShowNativeVideoInterstitial.NativeAd".
   */
  private static final String PREFIX = AdActivityShowNativeVideoInterstitial.class.getCanonicalName() + '.';
  static final String INTENT_EXTRA_NATIVE_AD = AdActivityShowNativeVideoInterstitial.PREFIX + "NativeAd";
  static final String INTENT_EXTRA_VIDEO_PLAYLIST_ITEM = AdActivityShowNativeVideoInterstitial.PREFIX + "VideoPlaylistItem";

  /**
   * A 16:9 ratio is handed to the fullscreen provider when the playlist item has no positive
   * width.
   */
  private static final int ASPECT_WIDTH_DEFAULT = 16;
  private static final int ASPECT_HEIGHT_DEFAULT = 9;

  /**
   * These are set in initialize and read by every listener below, so each event sent to the
   * receiver carries the launch token; none of the callbacks can work before initialize has run.
   */
  AdActivity activity;
  int communicationToken;
  AdCreativeView.Listener.Reason reason;

  private LinearLayout adLayout;
  private VideoAdPlayerView videoAdPlayerView;
  ImageView imageView;
  private ImageDownloader imageDownloader;
  private ImageView closeButton;
  private AdActivityPresenter adActivityPresenter;

  private VideoAdViewFullscreenModeProvider videoAdViewFullscreenModeProvider;

  @Override
  public boolean initialize(final AdActivity activity, FrameLayout layout, Intent intent, int communicationToken, AdCreativeView.Listener.Reason reason) {
    this.activity = activity;
    this.communicationToken = communicationToken;
    this.reason = reason;

    // Both extras must be present: videoPlaylistItem is dereferenced straight away, and nativeAd
    // is used by the image tap handler and the image download.
    final NativeAd nativeAd = (NativeAd) intent.getParcelableExtra(AdActivityShowNativeVideoInterstitial.INTENT_EXTRA_NATIVE_AD);
    VideoPlayerPlaylistItem videoPlaylistItem = intent.getParcelableExtra(AdActivityShowNativeVideoInterstitial.INTENT_EXTRA_VIDEO_PLAYLIST_ITEM);

    adLayout = new LinearLayout(activity);
    adLayout.setOrientation(LinearLayout.VERTICAL);
    FrameLayout.LayoutParams adLayoutLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    adLayout.setLayoutParams(adLayoutLP);
    layout.addView(adLayout);

    // A positive width makes the item's own width and height the aspect ratio; a width of 0 gives
    // 16 by 9.
    int aspectWidth = videoPlaylistItem.getWidth() > 0 ? videoPlaylistItem.getWidth() : AdActivityShowNativeVideoInterstitial.ASPECT_WIDTH_DEFAULT;
    int aspectHeight = videoPlaylistItem.getWidth() > 0 ? videoPlaylistItem.getHeight() : AdActivityShowNativeVideoInterstitial.ASPECT_HEIGHT_DEFAULT;

    videoAdPlayerView = new VideoAdPlayerView(activity, true);
    videoAdPlayerView.setFullscreenButtonVisible(true);
    videoAdPlayerView.setListener(createVideoAdPlayerViewListener());

    // The provider is created before the player joins the layout, and the two ignore flags are set
    // here so they already hold at the first update at the end of initialize.
    videoAdViewFullscreenModeProvider = new VideoAdViewFullscreenModeProvider(activity, videoAdPlayerView, aspectWidth, aspectHeight);
    videoAdViewFullscreenModeProvider.setListener(this);
    videoAdViewFullscreenModeProvider.setIgnoreActionBar(true);
    videoAdViewFullscreenModeProvider.setIgnoreStatusBar(true);

    LinearLayout.LayoutParams videoAdPlayerViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    videoAdPlayerView.setLayoutParams(videoAdPlayerViewLP);
    adLayout.addView(videoAdPlayerView);

    imageView = new ImageView(activity);
    imageView.setBackgroundColor(Color.BLACK);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only onImageDownload sets a drawable, so a tap before the image arrives, or after a
        // failed download, opens nothing and sends no LeaveApplication.
        if (imageView.getDrawable() != null) {
          nativeAd.openClickThroughUrl(activity);
          activity.notifyReceiver(communicationToken, "LeaveApplication", reason.toString());
        }
      }
    });
    // A height of 0 with a weight of 1 makes the image take whatever vertical space the
    // wrap-content video leaves.
    LinearLayout.LayoutParams imageViewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
    imageViewLP.gravity = Gravity.CENTER;
    imageView.setLayoutParams(imageViewLP);
    adLayout.addView(imageView);

    closeButton = new ImageView(activity);
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{android.R.attr.state_pressed}, Res.getDrawable(activity, "close_pressed.png"));
    // StateListDrawable uses the first state set that matches, and the empty set matches every
    // state, so the pressed image must be added before it.
    drawable.addState(new int[]{}, Res.getDrawable(activity, "close.png"));
    closeButton.setImageDrawable(drawable);
    closeButton.setPadding(0,0,0,0);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    FrameLayout.LayoutParams closeBackgroundLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    closeBackgroundLP.gravity = Gravity.RIGHT | Gravity.TOP;
    closeButton.setLayoutParams(closeBackgroundLP);
    closeButton.setBackgroundColor(Color.TRANSPARENT);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.finish();
      }
    });
    // The button is added to the outer FrameLayout after adLayout, so it draws on top of the video
    // and image rather than taking a row in the vertical layout.
    layout.addView(closeButton);

    adActivityPresenter = new AdActivityPresenter(activity);
    adActivityPresenter.setListener(createAdActivityPresenter());

    // Playback begins here, before the image download starts and before the provider's first
    // update sizes the view.
    videoAdPlayerView.addPlaylistItem(videoPlaylistItem);
    videoAdPlayerView.playNext();

    imageDownloader = new ImageDownloader();
    imageDownloader.setListener(this);
    // The download reports back to this object through onImageDownload or onImageFailedToDownload.
    imageDownloader.downloadImage(nativeAd.getString("image"));

    videoAdViewFullscreenModeProvider.update();
    nativeAd.reportImpression();

    return true;
  }

  public VideoAdPlayerView.Listener createVideoAdPlayerViewListener() {
    return new VideoAdPlayerView.Listener() {
      @Override
      public void onAdDismissScreen(VideoAdPlayerView videoAdPlayerView) {
        activity.notifyReceiver(communicationToken, "DismissScreen", reason.toString());
      }

      @Override
      public void onAdLeaveApplication(VideoAdPlayerView videoAdPlayerView) {
        activity.notifyReceiver(communicationToken, "LeaveApplication", reason.toString());
      }

      @Override
      public void onAdPresentScreen(VideoAdPlayerView videoAdPlayerView) {
        activity.notifyReceiver(communicationToken, "PresentScreen", reason.toString());
      }
    };
  }

  /**
   * These forward presenter events, and custom notifications pass their name and param through
   * unchanged. In the other four methods the reason parameter shadows the field, so those
   * notifications carry the presenter's reason rather than the one given to initialize.
   */
  public AdActivityPresenter.Listener createAdActivityPresenter() {
    return new AdActivityPresenter.Listener() {
      @Override
      public void onCustomNotification(AdActivityPresenter adActivityPresenter, String name, String param) {
        activity.notifyReceiver(communicationToken, name, param);
      }

      @Override
      public void onDismissScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "DismissScreen", reason.toString());
      }

      @Override
      public void onLeaveApplication(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "LeaveApplication", reason.toString());
      }

      @Override
      public void onPresentScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "PresentScreen", reason.toString());
      }

      @Override
      public void onRefreshScreen(AdActivityPresenter adActivityPresenter, AdCreativeView.Listener.Reason reason) {
        activity.notifyReceiver(communicationToken, "RefreshScreen", reason.toString());
      }
    };
  }

  /**
   * A change in window focus or configuration can change the space available, so the provider
   * recomputes the video layout each time.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    videoAdViewFullscreenModeProvider.update();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    videoAdViewFullscreenModeProvider.update();
  }

  /**
   * This command takes no action on back, pause or resume.
   */
  @Override
  public void onBackPressed() {
  }

  @Override
  public void onPause() {
  }

  @Override
  public void onResume() {
  }

  /**
   * A failed download leaves the image view black with no drawable, which also keeps its tap
   * handler inactive.
   */
  @Override
  public void onImageFailedToDownload(ImageDownloader imageDownloader) {
  }

  @Override
  public void onImageDownload(ImageDownloader imageDownloader, Bitmap bitmap) {
    imageView.setImageBitmap(bitmap);
  }

  /**
   * GONE is used rather than INVISIBLE so the image gives up its layout space to the video while
   * in fullscreen.
   */
  @Override
  public void onFullscreenChanged(boolean isFullscreen) {
    imageView.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
  }

}
