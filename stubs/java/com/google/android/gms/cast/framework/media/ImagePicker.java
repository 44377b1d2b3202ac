/*
 * Stand-in for ImagePicker of the Cast framework (play-services-cast-framework), which Maven serves
 * only in AndroidX versions that cannot sit beside the support library: the picker of the image
 * that cast media shows. The app uses the default one.
 */
package com.google.android.gms.cast.framework.media;

public class ImagePicker {
}
