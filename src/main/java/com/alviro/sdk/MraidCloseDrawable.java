/*
 * Draws the close button of an MRAID creative in code, scaled to the drawable's bounds. Two
 * instances with different idle flags can stand for the idle and pressed looks of one button.
 */
package com.alviro.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The close button of an MRAID creative, drawn in code: a white cross on a round badge, dark when
 * idle and light grey while pressed.
 */
class MraidCloseDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean idle;

    MraidCloseDrawable(boolean idle) {
        this.idle = idle;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        // The radius is a third of the shorter side; for example, 90×60 bounds give radius 20, arm
        // 10 and stroke 5, so the badge spans 40 px.
        float radius = Math.min(bounds.width(), bounds.height()) / 3f;
        float arm = radius / 2;

        // The idle colour is black with alpha 0xCC, about 80% opaque.
        paint.setColor(idle ? 0xCC000000 : 0xFFA0A0A0);
        canvas.drawCircle(centerX, centerY, radius, paint);
        // The same Paint is reused, so the colour is set anew for every shape on every draw.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 4);
        canvas.drawLine(centerX - arm, centerY - arm, centerX + arm, centerY + arm, paint);
        canvas.drawLine(centerX - arm, centerY + arm, centerX + arm, centerY - arm, paint);
    }

    @Override
    public int getOpacity() {
        // Translucent because the badge is partly transparent and the corners outside the circle
        // are not drawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
