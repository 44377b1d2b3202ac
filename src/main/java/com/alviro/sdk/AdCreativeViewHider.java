/*
 * Hides a creative by finishing the activity that holds it.
 */
package com.alviro.sdk;

import android.app.Activity;

class AdCreativeViewHider
{
  private Activity activity;

  public AdCreativeViewHider(Activity activity)
  {
    this.activity = activity;
  }

  public void hide()
  {
    this.activity.finish();
  }
}
