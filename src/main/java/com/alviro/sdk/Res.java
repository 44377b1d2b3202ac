/*
 * Decodes the SDK's bundled images from the class path and wraps them as density-aware drawables
 * for the given context.
 */
package com.alviro.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's own images, shipped next to its classes in com/alviro/sdk/res/. They are drawn
 * for medium density and scaled to the screen's.
 */
class Res {

    /**
     * Null when there is no image of that name.
     */
    static Drawable getDrawable(Context context, String fileName) {
        // The relative name resolves against Res's package, so "close.png" is looked up as
        // com/alviro/sdk/res/close.png.
        InputStream inputStream = Res.class.getResourceAsStream("res/" + fileName);
        if (inputStream == null) {
            if (Logger.isLoggable(6)) {
                Logger.e(Res.class, "Missing image: " + fileName);
            }
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // Marking the bitmap as medium density (160 dpi) makes BitmapDrawable scale it; for
            // example, a 48 px image draws 96 px wide on a density 2 screen.
            bitmap.setDensity(DisplayMetrics.DENSITY_MEDIUM);
            return new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            // The stream is closed even when decoding throws.
            try {
                inputStream.close();
            } catch (IOException e) {
                // nothing was left to read
            }
        }
    }
}
