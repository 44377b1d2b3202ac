/*
 * Holds the VideoPlayerController and reads its mediaController on every click, so it acts on
 * whatever controller the player holds at that moment.
 */
package tv.daldatro.mobile.b;

import android.view.View;

/**
 * Click handler that toggles the player's media controller: a tap hides it when it is showing and
 * shows it otherwise.
 */
class MediaControllerToggleListener
  implements View.OnClickListener
{
  final VideoPlayerController controller;

  MediaControllerToggleListener(VideoPlayerController controller)
  {
    this.controller = controller;
  }

  public void onClick(View view)
  {
    if (this.controller.mediaController.isShowing())
    {
      this.controller.mediaController.hide();
      // The early return keeps show() from running right after hide().
      return;
    }
    this.controller.mediaController.show();
  }
}
