/*
 * Holds only the controller, so one instance can serve the button for the whole player lifetime. A
 * click writes manualLandscape and then calls switchOrientation, and that order matters.
 */
package tv.daldatro.mobile.b;

import android.view.View;

/**
 * Click handler for the full screen button; it marks the switch as user-requested before changing
 * orientation.
 */
class FullScreenClickListener
  implements View.OnClickListener
{
  final VideoPlayerController controller;

  FullScreenClickListener(VideoPlayerController controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    // Set before switchOrientation runs so the controller can tell this switch apart from one
    // caused by rotating the device.
    this.controller.manualLandscape = true;
    this.controller.switchOrientation();
  }
}
