package com.alviro.sdk;

import android.view.View;

/**
 * Retries the current item from the offset set by showErrorView, after hiding the error overlay.
 */
class VideoAdPlayerView$ErrorViewClickListener implements View.OnClickListener {

  final VideoAdPlayerView adPlayerView;
  private int seekToMsec;

  VideoAdPlayerView$ErrorViewClickListener(final VideoAdPlayerView adPlayer) {
    this.adPlayerView = adPlayer;
  }

  public int getSeekToMsec() {
    return seekToMsec;
  }

  @Override
  public void onClick(final View v) {
    adPlayerView.hideErrorView();
    adPlayerView.playAgain(seekToMsec);
  }

  public void setSeekToMsec(final int seekToMsec) {
    this.seekToMsec = seekToMsec;
  }
}
