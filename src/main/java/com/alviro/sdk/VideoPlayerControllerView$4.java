/*
 * Animator listener that applies the final visibility of the controller's controls bar and tells
 * the controller's listeners about the change. The visible flag chooses whether this run shows or
 * hides the bar.
 */
package com.alviro.sdk;

import android.animation.Animator;
import android.view.View;

class VideoPlayerControllerView$4 implements Animator.AnimatorListener {
  
  final VideoPlayerControllerView controllerView;
  final boolean visible;

  VideoPlayerControllerView$4(final VideoPlayerControllerView controllerView, final boolean visible) {
    this.controllerView = controllerView;
    this.visible = visible;
  }

  @Override
  public void onAnimationCancel(final Animator animator) {
    // Do nothing
  }

  @Override
  public void onAnimationEnd(final Animator animator) {
    // When hiding, the bar is set GONE only after the animation ends, so the hide animation stays
    // on screen until then; listeners hear false at that moment.
    if (! this.visible) {
      controllerView.controlsBarLayout.setVisibility(View.GONE);
      for (final VideoPlayerControllerView$Listener listener : this.controllerView.listeners) {
        listener.onControlsVisibilityChanged(false);
      }
    }
  }

  @Override
  public void onAnimationRepeat(final Animator animator) {
    // Do nothing
  }

  @Override
  public void onAnimationStart(final Animator animator) {
    // When showing, the bar is made VISIBLE before the animation runs so the show animation can be
    // drawn, and listeners hear true right away.
    if (visible) {
      controllerView.controlsBarLayout.setVisibility(View.VISIBLE);
      for (final VideoPlayerControllerView$Listener listener : this.controllerView.listeners) {
        listener.onControlsVisibilityChanged(true);
      }
    }
  }
}
