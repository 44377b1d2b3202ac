/*
 * Applies an MRAID orientation request to an activity through setRequestedOrientation. A forced
 * portrait or landscape is set first. Allowing change then overrides it with sensor rotation,
 * while with no force and no change allowed the current orientation is locked.
 */
package com.alviro.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

class AdCreativeViewOrienter
{
  private Activity activity;

  public AdCreativeViewOrienter(Activity activity)
  {
    this.activity = activity;
  }

  private void lockOnCurrentOrientation()
  {
    // Portrait falls through to the line after the switch; any value that is neither landscape nor
    // portrait gets NOSENSOR.
    switch (this.activity.getResources().getConfiguration().orientation)
    {
    default:
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
      return;
    case Configuration.ORIENTATION_LANDSCAPE:
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      return;
    case Configuration.ORIENTATION_PORTRAIT:
    }
    this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  public void setOrientation(boolean allowOrientationChange, MraidForceOrientation forceOrientation)
  {
    switch (forceOrientation)
    {
    case PORTRAIT:
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      break;
    case LANDSCAPE:
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      break;
    default:
      break;
    }
    // Example: LANDSCAPE with allowOrientationChange true requests landscape and then SENSOR, and
    // the later request replaces the earlier one.
    if (allowOrientationChange)
      this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    else if (forceOrientation == MraidForceOrientation.NONE)
      lockOnCurrentOrientation();
  }
}
