package com.alviro.sdk;

import android.app.Activity;

class AdCreativeViewOrienter
{
  private Activity activity;

  public AdCreativeViewOrienter(Activity activity)
  {
    this.activity = activity;
  }

  /**
   * Locks to the current portrait or landscape. Any other configuration value takes the default
   * branch.
   */
  private void lockOnCurrentOrientation()
  {
    switch (this.activity.getResources().getConfiguration().orientation)
    {
    default:
      this.activity.setRequestedOrientation(5);
      return;
    case 2:
      this.activity.setRequestedOrientation(0);
      return;
    case 1:
    }
    this.activity.setRequestedOrientation(1);
  }

  /**
   * forceOrientation must not be null. When allowOrientationChange is true, the later call
   * replaces any forced orientation.
   */
  public void setOrientation(boolean allowOrientationChange, MraidForceOrientation forceOrientation)
  {
    switch (forceOrientation)
    {
    case PORTRAIT:
      this.activity.setRequestedOrientation(1);
      break;
    case LANDSCAPE:
      this.activity.setRequestedOrientation(0);
      break;
    default:
      break;
    }
    if (allowOrientationChange)
      this.activity.setRequestedOrientation(4);
    else if (forceOrientation == MraidForceOrientation.NONE)
      lockOnCurrentOrientation();
  }
}
