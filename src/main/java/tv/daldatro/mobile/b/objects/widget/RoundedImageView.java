/*
 * Clips every draw to the largest circle centred in the view, rebuilt from the current size. A 100
 * by 60 view gets a circle of radius 30 at (50, 30), and the parts of the image outside it are not
 * drawn.
 */
package tv.daldatro.mobile.b.objects.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image cut to a circle (the user's avatar).
 */
public class RoundedImageView extends ImageView {

    final Path circle = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reset first; otherwise each draw would add another circle to the same path.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(circle);
        super.onDraw(canvas);
    }
}
