/*
 * Prepared callback for the video player; it changes only the controller's interface and does not
 * start playback itself.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;
import android.view.Display;
import android.view.WindowManager;

class PlayerPreparedListener
  implements MediaPlayer.OnPreparedListener
{
  final VideoPlayerController controller;

  PlayerPreparedListener(VideoPlayerController controller)
  {
    this.controller = controller;
  }

  /**
   * Runs once the video is ready. It drops the loading dialog first and then, only in portrait
   * (width less than height), offers the full screen button.
   */
  public void onPrepared(MediaPlayer player)
  {
    this.controller.hideProgressDialog();
    // The default display comes from the controller's window service; a square display fails the
    // portrait test, so no button appears.
    Display display = ((WindowManager)this.controller.getSystemService("window")).getDefaultDisplay();
    // the full screen button is only offered in portrait
    if (display.getWidth() < display.getHeight())
      this.controller.showFullScreenButton();
  }
}
