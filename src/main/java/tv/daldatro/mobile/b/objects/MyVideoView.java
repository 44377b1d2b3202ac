/*
 * VideoView that keeps the video's aspect ratio. A wrapping prepared listener records the video
 * size and requests a new layout, then onMeasure shrinks one side to match that ratio.
 */
package tv.daldatro.mobile.b.objects;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    private int mVideoWidth, mVideoHeight;

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Installs the size-recording wrapper even when no caller listener is set; a later call
        // wraps the new listener the same way.
        setOnPreparedListener(null);
    }

    /**
     * The video's size is known once it is prepared; it is kept before the given listener runs.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                // Triggers onMeasure again now that the real video size is known.
                requestLayout();
                if (listener != null)
                    listener.onPrepared(mp);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before preparation both sizes are 0, so getDefaultSize yields the measure spec size and
        // no ratio fitting happens.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Compares ratios by cross-multiplying. Example: a 1920x1080 video in 1000x1000 gives
            // 1920000 > 1080000, so the height becomes 1000*1080/1920 = 562.
            if (mVideoWidth * height > mVideoHeight * width) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < mVideoHeight * width) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

}
