/*
 * Stand-in for MiniController of the Cast Companion Library (v1), which was never published to a
 * Maven repository: a strip that shows the title of the media playing on the cast device, and
 * hides itself when nothing plays there. VideoCastManager keeps it up to date.
 */
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

public class MiniController extends TextView {

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** Shows the media's title, or hides the strip for null. */
    public void setMedia(MediaInfo media) {
        MediaMetadata metadata = media != null ? media.getMetadata() : null;
        setText(metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null);
        setVisibility(media != null ? VISIBLE : GONE);
    }
}
