/*
 * Reports a view's on-screen frame in dp, relative to an origin the caller supplies. Width, height
 * and screen location are read in pixels, and each is converted by Utils.pxToDp.
 */
package com.alviro.sdk;

import android.view.View;

class AdCreativeViewDefaultPositionSource
{
  private View view;

  public AdCreativeViewDefaultPositionSource(View view)
  {
    this.view = view;
  }

  public MraidPosition get(int offsetX, int offsetY)
  {
    int width = Utils.pxToDp(this.view.getWidth());
    int height = Utils.pxToDp(this.view.getHeight());
    int[] location = new int[2];
    this.view.getLocationOnScreen(location);
    int x = Utils.pxToDp(location[0]);
    int y = Utils.pxToDp(location[1]);
    // Example: a location that converts to x 300 with offsetX 100 gives x 200; width and height
    // are not offset.
    return new MraidPosition(x - offsetX, y - offsetY, width, height);
  }
}
