/*
 * Blank view that keeps another view's place in its parent while that view is shown elsewhere, and
 * carries a default position source built on itself.
 */
package com.alviro.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class AdCreativeViewPlaceholder extends View
{

 private AdCreativeViewDefaultPositionSource defaultPositionSource;


 public AdCreativeViewDefaultPositionSource getDefaultPositionSource()
 {
  return defaultPositionSource;
 }

 public void setDefaultPositionSource(AdCreativeViewDefaultPositionSource defaultPositionSource)
 {
  this.defaultPositionSource = defaultPositionSource;
 }

 /**
  * Only this constructor creates the position source; the two attribute constructors leave it null
  * until setDefaultPositionSource is called.
  */
 public AdCreativeViewPlaceholder(Context context)
 {
  super(context);
  defaultPositionSource = new AdCreativeViewDefaultPositionSource(this);
 }

 public AdCreativeViewPlaceholder(Context context, AttributeSet attrs)
 {
  super(context, attrs);
 }

 public AdCreativeViewPlaceholder(Context context, AttributeSet attrs, int defaultStyle)
 {
  super(context, attrs, defaultStyle);
 }

}
