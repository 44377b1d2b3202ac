/*
 * Completion callback for the video player: when the media ends it asks the controller, as a
 * Context, for the window service and reads the default display's size to decide whether to close
 * the player.
 */
package tv.daldatro.mobile.b;

import android.media.MediaPlayer;
import android.view.Display;
import android.view.WindowManager;

class PlayerCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final VideoPlayerController controller;

  PlayerCompletionListener(VideoPlayerController controller)
  {
    this.controller = controller;
  }

  /**
   * When playback ends in landscape (width greater than height) the player is closed through the
   * back action; in portrait or on a square display it stays open.
   */
  public void onCompletion(MediaPlayer player)
  {
    WindowManager windowManager = (WindowManager)this.controller.getSystemService("window");
    Display display = windowManager.getDefaultDisplay();
    // leave the player when playback ends in landscape
    if (display.getWidth() > display.getHeight())
      this.controller.onBackClick();
  }
}
