package com.alviro.sdk;

import android.app.Activity;

/**
 * Hiding closes the expanded screen. The null activity is never used.
 */
class AdCreativeViewExpander$1 extends AdCreativeViewHider
{
  final AdCreativeViewExpander expander;

  AdCreativeViewExpander$1(AdCreativeViewExpander expander, Activity activity)
  {
    super(activity);
    this.expander = expander;
  }

  public void hide()
  {
    this.expander.adActivityPresenter.close();
  }
}
