/*
 * Updates trailer download progress bars from broadcasts sent to the movie screen, and rebuilds
 * the trailer list once a download reports completion. Each intent carries a clip id and a
 * progress value, and the receiver searches every row of the trailers container for a progress bar
 * tagged with that clip id.
 */
package tv.daldatro.mobile.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

class Movie$1 extends BroadcastReceiver {
    final Movie this$0;

    Movie$1(Movie movie) {
        this.this$0 = movie;
    }

    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing extra reads as 0, so an intent without clip_id looks for a bar tagged 0.
        int clipId = extras.getInt("clip_id", 0);
        int progress = extras.getInt("progress", 0);
        // Values up to 100 are drawn on the bar, for example 40 gives a 40% bar; 101 or more
        // reloads the whole trailer list instead.
        if(progress < 101) {
            for(int i = 0; i < this.this$0.ll_movie_trailers_content.getChildCount(); ++i) {
                View child = this.this$0.ll_movie_trailers_content.getChildAt(i);
                // The tag is boxed with Integer.valueOf so it equals the Integer tag set on the
                // bar; rows without a matching bar return null and are skipped.
                ProgressBar bar = (ProgressBar)child.findViewWithTag(Integer.valueOf(clipId));
                if(bar != null) {
                    // The bar is switched out of indeterminate mode because an indeterminate bar
                    // ignores setProgress.
                    bar.setIndeterminate(false);
                    bar.setProgress(progress);
                }
            }
        } else {
            this.this$0.load_trailers();
        }

    }
}
