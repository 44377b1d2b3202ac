/*
 * Sets the shared Instance.override_mute_volume flag from volume keys: up or mute sets it, and
 * down clears it only when the music stream is already at zero.
 */
package tv.daldatro.mobile.b;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener that tracks whether the user has overridden muting. It always returns false, so the
 * key still reaches the system and changes the volume.
 */
class VolumeKeyListener
  implements View.OnKeyListener
{
  final VideoPlayerController controller;
  private final AudioManager audioManager;

  VolumeKeyListener(VideoPlayerController controller, AudioManager audioManager)
  {
    this.controller = controller;
    this.audioManager = audioManager;
  }

  public boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Only the key code is tested, so both the press and the release of one key reach these
    // branches.
    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
      Instance.override_mute_volume = true;
    else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE)
      Instance.override_mute_volume = true;
    else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) && (this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0))
      Instance.override_mute_volume = false;
    return false;
  }
}
