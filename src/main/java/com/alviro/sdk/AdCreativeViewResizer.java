/*
 * Lets an AdCreativeView grow beyond its slot. On the first resize the view is swapped out of its
 * parent for a placeholder at the same index with the same layout params, then added to a
 * transparent full-size FrameLayout laid over the activity's content view and placed by margins.
 * Later resizes only change size and margins. shrink undoes both steps and restores the
 * close-button settings saved when the view was attached. resizedAdCreativeView is the shared
 * state: non-null means resized.
 */
package com.alviro.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

/* Обрабатывает изменение размера AdCreativeView:
   переносит его в overlay поверх всего содержимого, оставляя на его месте placeholder
 */
class AdCreativeViewResizer
{
    /**
     * onResize fires on the first resize and onReResize on later ones, both before the layout
     * changes; onShrink fires once the view is back in its slot.
     */
    public interface Listener
    {
        public void onReResize(AdCreativeViewResizer resizer);
        public void onResize(AdCreativeViewResizer resizer);
        public void onShrink(AdCreativeViewResizer resizer);
    }

 private Listener listener;

        private AdCreativeViewPlaceholder    placeholder;

        private boolean                      prevCustomCloseButtonFlag;

// ACV, размер которого меняется
// временный placeholder, используемый внутри
// overlay - используется для placing изменяемого размера ACV - и покрывающий весь экран


        private AdCreativeView               resizedAdCreativeView;

 /**
  * Fills the root content view, so left and top margins inside it are positions relative to that
  * root.
  */
 private FrameLayout                  overlayView;

        /**
         * Together with prevCustomCloseButtonFlag, these hold the close-button state the view had
         * before the overlay; detachAdCreativeView puts all three back.
         */
        private int                          prevCloseButtonGravity;
        private int                          prevCloseButtonVisibility;


 public AdCreativeViewResizer(Context context)
 {

  placeholder = new AdCreativeViewPlaceholder(context);

  overlayView = new FrameLayout(context);
  overlayView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  overlayView.setBackgroundColor(Color.TRANSPARENT);

 }

 public Listener getListener()
 {
  return listener;
 }

 public boolean isResized()
 {
  return resizedAdCreativeView != null;
 }

 public void setListener(Listener listener)
 {
  this.listener = listener;
 }

 /**
  * Must run after swapAdCreativeViewWithPlaceholder: a view can have only one parent, so it has to
  * leave its old parent before addView here.
  */
 private void attachAdCreativeView(ViewGroup parent, int left, int top, int width, int height, int closeButtonGravity)
 {
  FrameLayout.LayoutParams layoutParams;
  layoutParams = new FrameLayout.LayoutParams(width, height);
  layoutParams.gravity = Gravity.TOP;
  resizedAdCreativeView.setLayoutParams(layoutParams);
  overlayView.addView(resizedAdCreativeView);

  parent.addView(overlayView);

  // Saved before being overwritten. Gravity is saved here because resizeAdCreativeView replaces it
  // on every call.
  prevCloseButtonVisibility = resizedAdCreativeView.getCloseButtonVisibility();
  prevCustomCloseButtonFlag = resizedAdCreativeView.getCustomCloseButtonFlag();
  prevCloseButtonGravity    = resizedAdCreativeView.getCloseButtonGravity();
  resizedAdCreativeView.setCloseButtonVisibility(View.VISIBLE);
  resizedAdCreativeView.setCustomCloseButtonFlag(true);

  resizeAdCreativeView(left, top, width, height, closeButtonGravity);
 }

 /**
  * Restores the close button first, then removes the view from the overlay and the overlay from
  * the root it was added to.
  */
 private void detachAdCreativeView()
 {
  resizedAdCreativeView.setCloseButtonVisibility(prevCloseButtonVisibility);
  resizedAdCreativeView.setCustomCloseButtonFlag(prevCustomCloseButtonFlag);
  resizedAdCreativeView.setCloseButtonGravity(prevCloseButtonGravity);
  overlayView.removeView(resizedAdCreativeView);

  ViewGroup parent = (ViewGroup) overlayView.getParent();
  parent.removeView(overlayView);
 }

 private void resizeAdCreativeView(int left, int top, int width, int height, int closeButtonGravity)
 {
  // Works on the FrameLayout params set in attachAdCreativeView, so it is only called once the
  // view sits in the overlay.
  FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) resizedAdCreativeView.getLayoutParams();
  layoutParams.width = width;
  layoutParams.height = height;
  layoutParams.leftMargin = left;
  layoutParams.topMargin = top;

  resizedAdCreativeView.setCloseButtonGravity(closeButtonGravity);
  resizedAdCreativeView.requestLayout();

 }

 public void resize(AdCreativeView sender, int offsetX, int offsetY, int width, int height, int closeButtonGravity, boolean allowOffscreen) {

  if(listener != null) {
   if(!isResized()) {
    listener.onResize(this);
   } else {

    listener.onReResize(this);
   }
  }

  // Example: view at screen (40, 300), content root at (0, 75), offset (10, -20) gives left 40 - 0
  // + 10 = 50 and top 300 - 75 - 20 = 205.
  ViewGroup root = (ViewGroup) sender.getRootView().findViewById(android.R.id.content);

  int[] absRootLocation = new int[2];
  root.getLocationOnScreen(absRootLocation);

  int[] absLocation = new int[2];

  // position relative to the view itself, or to its placeholder once it has been moved into the overlay
  if (resizedAdCreativeView == null)
  {
   sender.getLocationOnScreen(absLocation);
  }
  else
  {
   // After the move the view's own location is its overlay position, so the placeholder is the
   // anchor; offsets stay relative to the original slot.
   placeholder.getLocationOnScreen(absLocation);
  }

  int left = absLocation[0] - absRootLocation[0] + offsetX;
  int top = absLocation[1] - absRootLocation[1] + offsetY;

  if(!allowOffscreen) {   // не разрешать рисоваться за пределами экрана
   left = Utils.fitInContainer(left, width, 0, root.getWidth());
   top = Utils.fitInContainer(top, height, 0, root.getHeight());
  }

  if (resizedAdCreativeView == null)
  {
   resizedAdCreativeView = sender;  // впервые
   swapAdCreativeViewWithPlaceholder();
   attachAdCreativeView(root, left, top, width, height, closeButtonGravity);
  }
  else
  {
   resizeAdCreativeView(left, top, width, height, closeButtonGravity);
  }

 }

 /**
  * Does nothing unless resized. The view leaves the overlay before it returns to its slot, and the
  * field is cleared last because both steps use it.
  */
 public void shrink()
 {
  if(resizedAdCreativeView != null)
  {
   detachAdCreativeView();
   swapPlaceholderWithAdCreativeView();
   resizedAdCreativeView = null;
   if (listener != null)
    listener.onShrink(this);
  }
 }

 private void swapAdCreativeViewWithPlaceholder()
 {
  // The placeholder takes the view's layout params and child index, so the layout around the slot
  // doesn't shift. The view then takes a position source built on the placeholder.
  placeholder.setLayoutParams(resizedAdCreativeView.getLayoutParams());
  ViewGroup parent = (ViewGroup) resizedAdCreativeView.getParent();
  int index = parent.indexOfChild(resizedAdCreativeView);
  parent.removeView(resizedAdCreativeView);
  parent.addView(placeholder, index);
  resizedAdCreativeView.setDefaultPositionSource(placeholder.getDefaultPositionSource());
 }

 /**
  * The index is read before the placeholder is removed. The view gets back the params the
  * placeholder took from it, replacing the overlay params.
  */
 private void swapPlaceholderWithAdCreativeView()
 {
  resizedAdCreativeView.setDefaultPositionSource(null);
  ViewGroup parent = (ViewGroup) placeholder.getParent();
  int index = parent.indexOfChild(placeholder);
  resizedAdCreativeView.setLayoutParams(placeholder.getLayoutParams());
  parent.removeView(placeholder);
  parent.addView(resizedAdCreativeView, index);
 }
}
