/*
 * A hidden preview strip that borrows a player container from its caller: addPlayerAndShow
 * attaches it, finds its PlayerView child and shows the strip, and removePlayer detaches it and
 * hands it back. The play, pause, replay and fullscreen buttons act on the borrowed player. The
 * caller decides which of play, pause or replay is visible through showPlay, showPause and
 * showReplay, and reads that state back with isPaused and isReplayActive. Closing is reported to
 * PreviewListener when one is set; otherwise the preview removes the player itself.
 */
package tv.daldatro.mobile.b.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import tv.daldatro.mobile.b.R;

public class PlayerPreview extends LinearLayout {

    private LinearLayout view;
    private ImageButton playImageButton;
    private ImageButton pauseImageButton;
    private ImageButton closeImageButton;
    private ImageButton replayImageButton;
    private ImageButton fullscreenImageButton;

    private TextView trailerNameTextView;
    private TextView trailerDateTextView;
    private LinearLayout playerContainer;

    /**
     * Set by each removePlayer call and only handed back through isRemainActive; this class does
     * not act on it.
     */
    private boolean remainActive = false;

    private ProgressBar roundedProgressBar;

    private String trailerName;
    private String trailerDate;

    /**
     * The container given by the caller; it stays referenced after removal so removePlayer can
     * return it.
     */
    private ViewGroup playerView;

    /**
     * The PlayerView found inside playerView; isPreviewActive is true whenever it is non-null.
     */
    private PlayerView player;

    private PreviewListener previewListener;

    /**
     * Set by the close button and kept across removePlayer, so the caller can still tell
     * afterwards that the preview was dismissed.
     */
    boolean hasBeenClosed = false;

    public interface PreviewListener {
        void onClose();
        void onFullscreenRequested();
    }
    private Context context;

    public PlayerPreview(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public PlayerPreview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public PlayerPreview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    @TargetApi(21)
    public PlayerPreview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initialize();
    }

    private void initialize(){
        view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.player_preview_layout,this,true);
        // The strip stays hidden until addPlayerAndShow finds a PlayerView to show.
        view.setVisibility(GONE);
        playerContainer = (LinearLayout) findViewById(R.id.playerContainer);
        trailerNameTextView = (TextView) findViewById(R.id.trailerNameTextView);
        trailerDateTextView = (TextView) findViewById(R.id.trailerDateTextView);
        playImageButton = (ImageButton) findViewById(R.id.playImageButton);
        pauseImageButton = (ImageButton) findViewById(R.id.pauseImageButton);
        closeImageButton = (ImageButton) findViewById(R.id.closeImageButton);
        replayImageButton = (ImageButton) findViewById(R.id.replayImageButton);
        fullscreenImageButton = (ImageButton) findViewById(R.id.fullscreenImageButton);
        roundedProgressBar = (ProgressBar) findViewById(R.id.roundedProgressBar);

        roundedProgressBar.getIndeterminateDrawable().setColorFilter(0xFFEBEBEB, PorterDuff.Mode.MULTIPLY);

        // Each player button does nothing while no player is attached, which is the case before
        // addPlayerAndShow and after removePlayer.
        pauseImageButton.setOnClickListener(v -> {
            if (player != null){
                player.getPlayer().setPlayWhenReady(false);
            }
        });

        playImageButton.setOnClickListener(v -> {
            if (player != null){
                player.getPlayer().setPlayWhenReady(true);
            }
        });

        replayImageButton.setOnClickListener(v -> {
            if (player != null){
                // Seeking to 0 before setPlayWhenReady restarts playback from the beginning
                // instead of resuming at the end.
                player.getPlayer().seekTo(0);
                player.getPlayer().setPlayWhenReady(true);
            }
        });

        fullscreenImageButton.setOnClickListener(v -> {
            // Fullscreen is forwarded only when both a player and a listener exist; otherwise the
            // tap does nothing.
            if (player != null && previewListener != null){
                previewListener.onFullscreenRequested();
            }
        });

        closeImageButton.setOnClickListener(v -> {
            // The flag is set before the listener runs, so onClose already sees hasBeenClosed() as
            // true.
            hasBeenClosed = true;

            if (previewListener != null){
                previewListener.onClose();
            } else {
                removePlayer();
            }
        });
    }

    public ViewGroup removePlayer(){
        return removePlayer(false);
    }

    /**
     * Passing true only records the flag for isRemainActive. The controller listener is cleared so
     * the hiding listener installed by addPlayerAndShow stops acting once the view is moved
     * elsewhere. The return value is the last container passed in, returned again by a second call
     * even though it is already detached.
     */
    public ViewGroup removePlayer(boolean remainActive){
        this.remainActive = remainActive;

        if (playerView != null && player != null){
            player.hideController();
            player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
            player.setControllerVisibilityListener(null);
            playerContainer.removeView(playerView);
            player = null;
        }
        // The strip is hidden even when nothing was attached.
        view.setVisibility(GONE);
        return playerView;
    }

    /**
     * A null hasBeenClosed keeps the current flag, while true or false overwrites it; the listener
     * is replaced on every call, even with null.
     */
    public void addPlayerAndShow(ViewGroup playerView, String name, String date, boolean showLoader, Boolean hasBeenClosed, PreviewListener previewListener){
        if (hasBeenClosed != null){
            this.hasBeenClosed = hasBeenClosed;
        }
        this.previewListener = previewListener;
        if (playerView != null){
            this.playerView = playerView;

            trailerName = name != null ? name : "";
            trailerDate = date != null ? date : "";

            trailerNameTextView.setText(name);
            trailerDateTextView.setText(date);

            // Every child is checked, so if several are PlayerViews the last one becomes the
            // player.
            for (int i = 0; i < playerView.getChildCount(); i++){
                if (playerView.getChildAt(i) instanceof PlayerView){
                    player = (PlayerView)playerView.getChildAt(i);
                    player.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
                    player.hideController();
                    // The controller is hidden whenever it becomes visible, so inside the preview
                    // only this strip's own buttons control playback.
                    player.setControllerVisibilityListener(visibility -> {
                        if (visibility == View.VISIBLE){
                            player.hideController();
                        }
                    });
                }
            }

            // addView throws if playerView still has another parent, so callers must detach it
            // before passing it in.
            playerContainer.addView(playerView);
        }
        // This check sits outside the null check above, so a call with a null playerView still
        // shows the strip while an earlier player is attached.
        if (player != null) {
            view.setVisibility(VISIBLE);
        }
    }

    public boolean isPreviewActive(){
        return player != null;
    }

    public boolean hasBeenClosed(){
        // A visible replay button also counts as closed, so a finished preview reads as closed
        // even when the close button was never tapped.
        return hasBeenClosed || replayImageButton.getVisibility() == VISIBLE;
    }

    public boolean isReplayActive(){
        return replayImageButton.getVisibility() == VISIBLE;
    }

    public void showLoader(){
        roundedProgressBar.setVisibility(View.VISIBLE);
        fullscreenImageButton.setVisibility(View.GONE);
    }

    public void hideLoader(){
        roundedProgressBar.setVisibility(View.GONE);
        fullscreenImageButton.setVisibility(View.VISIBLE);
    }

    public void showPause(){
        playImageButton.setVisibility(GONE);
        replayImageButton.setVisibility(GONE);
        pauseImageButton.setVisibility(VISIBLE);
    }

    public void showPlay(){
        pauseImageButton.setVisibility(GONE);
        replayImageButton.setVisibility(GONE);
        playImageButton.setVisibility(VISIBLE);
    }

    public void showReplay(){
        pauseImageButton.setVisibility(GONE);
        playImageButton.setVisibility(GONE);
        replayImageButton.setVisibility(VISIBLE);
    }

    public boolean isPaused(){
        // Paused is read from which button the caller made visible, not from the player itself.
        return playImageButton.getVisibility() == VISIBLE;
    }

    public boolean isRemainActive() {
        return remainActive;
    }

    public void resetHasBeenClosed(){
        hasBeenClosed = false;
    }
}
