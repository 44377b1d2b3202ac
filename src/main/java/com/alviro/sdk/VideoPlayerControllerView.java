/*
 * Builds an overlay for a video player: a bottom bar with pause/resume, elapsed time, seek bar,
 * total time, mute and fullscreen buttons, plus an ad panel with a skip button and a button
 * leading to the ad's page. Playback callbacks from VideoPlayerView drive the seek bar, the time
 * labels and the skip countdown, and they show or hide the bar. Button clicks and seek gestures
 * are not applied to the player here; they are forwarded to the registered Listener objects. Bar
 * visibility always goes through setControlsVisibility, and setControlsAutohiding schedules the
 * bar to hide three seconds later while the video plays. The selected state of each toggle button
 * is set by player callbacks, and it picks both the icon shown and the value reported on the next
 * click.
 */
package com.alviro.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Built only in code, because the constructor needs a player and a layout flag, so the lint check
 * for XML-inflatable constructors is silenced.
 */
@SuppressLint("ViewConstructor")
class VideoPlayerControllerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, VideoPlayerView.Listener {

    /**
     * Read only in setControlsVisibility, where it and debug together force the bar to switch
     * without fading; being false, that branch never takes effect.
     */
    private static final boolean DEBUG_LEGACY_ANIMATIONS = false;

    /**
     * ARGB colours: a faint black tint behind the controls bar and a half-opaque black behind the
     * skip button.
     */
    private static final int BAR_BG = 0x25000000;
    private static final int SKIP_BUTTON_BG = 0x88000000;

    /**
     * Length of a normal fade; an immediate change uses a duration of 0 instead.
     */
    private static final long CONTROLS_ANIMATION_DURATION = 500; // ms
    /**
     * Delay between the last interaction during playback and the automatic hiding of the bar.
     */
    private static final long CONTROLS_AUTOHIDE_INTERVAL = 3000; // ms

    /**
     * The seek bar works in thousandths of the video, so progress 500 is the middle; buffer
     * percentages are multiplied by 10 to fit this range.
     */
    private static final int SEEK_BAR_MAX_PROGRESS = 1000;
    /**
     * Format for seconds alone, used only by the skip countdown, e.g. 9 seconds gives "09".
     */
    private static final String TIME_FORMAT_S = "%02d";
    private static final String TIME_FORMAT_MS = "%02d:%02d";
    private static final String TIME_FORMAT_HMS = "%d:%02d:%02d";

    /**
     * Converted from dp once, when the class loads.
     */
    private static final int PADDING_SMALL = Utils.dpToPx(5);
    private static final float ROUNDING_RADIUS = Utils.dpToPx(3);

    /**
     * Queried for playing state, duration, current position and buffer percentage; this view never
     * starts, pauses or seeks it.
     */
    VideoPlayerView videoPlayerView;
    private ImageButton pauseResumeButton;
    private ImageButton muteButton;
    ImageButton fullscreenButton;
    private SeekBar seekBar;
    private TextView currentTimeTextView;
    private TextView endTimeTextView;
    private FrameLayout adPanelLayout;
    LinearLayout controlsBarLayout;
    private Button skipButton;
    private Button goToAdsPageButton;
    /**
     * Skip offset in whole-second milliseconds; 0 means no skip button is shown.
     */
    private int skipOffsetMillis;
    /**
     * Becomes true once playback reaches skipOffsetMillis, and is reset only by
     * setSkipOffsetMillis.
     */
    private boolean skipPossible;
    /**
     * True between the start and end of a thumb drag, so that onProgress does not pull the thumb
     * back under the user's finger.
     */
    private boolean seeking;
    /**
     * Progress at the start of a drag, compared on release to decide whether the user actually
     * moved the thumb.
     */
    private int seekStartProgress;

    /**
     * Posts the autohide action on the looper of the thread that built this view.
     */
    private Handler controlsAutohidingHandler = new Handler();
    private Runnable controlsAutohidingAction;
    // Indexed by [normal/immediate][in/out].
    private Animation[][] controlsSlideAnimations;
    /**
     * Row and column indexes into controlsSlideAnimations.
     */
    private static int ANIMATION_NORMAL = 0, ANIMATION_IMMEDIATE = 1;
    private static int ANIMATION_IN = 0, ANIMATION_OUT = 1;

    // TODO Use HashSet<I> instead?
    List<VideoPlayerControllerView.Listener> listeners;

    /**
     * Highest progress set by playback, as opposed to the user; it caps user drags when
     * lockFastForward is on and is reset to 0 for each new video path.
     */
    private int maxProgress;

    private boolean debug, lockFastForward;

    /**
     * The goToAdsPageButtonIsOnLeft flag only chooses the horizontal gravity of the go-to-page
     * button.
     */
    public VideoPlayerControllerView(Context context, VideoPlayerView videoPlayerView,
            boolean goToAdsPageButtonIsOnLeft) {
        super(context);

        this.videoPlayerView = videoPlayerView;

        pauseResumeButton = new ImageButton(context);
        // FIXME Do not use more or less hard-coded file
        // names!!!
        StateListDrawable pauseResumeStateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the selected+pressed pair must
        // come before the single states, and the empty set comes last as the fallback. Selected
        // means paused (set by onPause), which shows the play icon.
        pauseResumeStateListDrawable.addState(new int[] { android.R.attr.state_selected,
                android.R.attr.state_pressed }, Res.getDrawable(context, "play_pressed.png"));
        pauseResumeStateListDrawable.addState(new int[] { android.R.attr.state_selected },
                Res.getDrawable(context, "play.png"));
        pauseResumeStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                Res.getDrawable(context, "pause_pressed.png"));
        pauseResumeStateListDrawable.addState(new int[] {}, Res.getDrawable(context, "pause.png"));
        pauseResumeButton.setImageDrawable(pauseResumeStateListDrawable);
        pauseResumeButton.setPadding(0, 0, 0, 0);
        pauseResumeButton.setBackgroundColor(Color.TRANSPARENT);
        pauseResumeButton.setOnClickListener(this);

        muteButton = new ImageButton(context);
        // FIXME Do not use more or less hard-coded file
        // names!!!
        StateListDrawable muteStateListDrawable = new StateListDrawable();
        // Selected means muted, as set by onVolumeChanged, which shows the mute icons.
        muteStateListDrawable.addState(new int[] { android.R.attr.state_selected,
                android.R.attr.state_pressed }, Res.getDrawable(context, "mute_pressed.png"));
        muteStateListDrawable.addState(new int[] { android.R.attr.state_selected },
                Res.getDrawable(context, "mute.png"));
        muteStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                Res.getDrawable(context, "unmute_pressed.png"));
        muteStateListDrawable.addState(new int[] {}, Res.getDrawable(context, "unmute.png"));
        muteButton.setImageDrawable(muteStateListDrawable);
        muteButton.setPadding(0, 0, 0, 0);
        muteButton.setBackgroundColor(Color.TRANSPARENT);
        muteButton.setOnClickListener(this);

        // TODO Is the entire button better hidden initially or with a
        // transparent image from start?
        fullscreenButton = new ImageButton(context);
        StateListDrawable fullscreenStateListDrawable = new StateListDrawable();
        // Selected means fullscreen, as set by onVideoAdFullscreenModeChanged, which shows the
        // exit-fullscreen icons.
        fullscreenStateListDrawable.addState(new int[] { android.R.attr.state_selected,
                android.R.attr.state_pressed }, Res.getDrawable(context,
                "exit_fullscreen_pressed.png"));
        fullscreenStateListDrawable.addState(new int[] { android.R.attr.state_selected },
                Res.getDrawable(context, "exit_fullscreen.png"));
        fullscreenStateListDrawable.addState(new int[] { android.R.attr.state_pressed },
                Res.getDrawable(context, "fullscreen_pressed.png"));
        fullscreenStateListDrawable.addState(new int[] {}, Res.getDrawable(context,
                "fullscreen.png"));
        fullscreenButton.setImageDrawable(fullscreenStateListDrawable);
        fullscreenButton.setPadding(0, 0, 0, 0);
        fullscreenButton.setBackgroundColor(Color.TRANSPARENT);
        fullscreenButton.setOnClickListener(this);
        // TODO Remove feature flag.
        fullscreenButton.setVisibility(View.GONE);

        seekBar = new SeekBar(context);
        // Eight values give an x and a y radius for each of the four corners.
        float[] rounding = { ROUNDING_RADIUS, ROUNDING_RADIUS, ROUNDING_RADIUS, ROUNDING_RADIUS,
                ROUNDING_RADIUS, ROUNDING_RADIUS, ROUNDING_RADIUS, ROUNDING_RADIUS };

        ShapeDrawable progressShape = new ShapeDrawable();
        RoundRectShape progressRountedRect = new RoundRectShape(rounding, null, null);
        // Grey track behind the whole bar; the buffered layer below reuses this colour.
        progressShape.getPaint().setColor(0x66888888);
        progressShape.setShape(progressRountedRect);

        ShapeDrawable progressDrawingShape = new ShapeDrawable();
        RoundRectShape progressDrawingRountedRect = new RoundRectShape(rounding, new RectF(),
                rounding);
        progressDrawingShape.getPaint().setColor(0xff3d75ca);
        progressDrawingShape.setShape(progressDrawingRountedRect);

        ShapeDrawable secondaryProgressShape = new ShapeDrawable();
        RoundRectShape secondaryProgressRountedRect = new RoundRectShape(rounding, new RectF(),
                rounding);
        secondaryProgressShape.getPaint().setColor(progressShape.getPaint().getColor());
        secondaryProgressShape.setShape(secondaryProgressRountedRect);

        // Layers, bottom to top: track, buffered part, played part; both upper layers are clipped
        // horizontally from the left, so their drawn width follows the level the progress bar
        // gives them.
        Drawable[] progressLayers = { progressShape,
                new ClipDrawable(secondaryProgressShape, Gravity.LEFT, ClipDrawable.HORIZONTAL),
                new ClipDrawable(progressDrawingShape, Gravity.LEFT, ClipDrawable.HORIZONTAL), };
        LayerDrawable progressLayerDrawable;
        progressLayerDrawable = new LayerDrawable(progressLayers);
        // ProgressBar finds its layers by these ids to set their levels, so each id must match the
        // index of the layer it names.
        progressLayerDrawable.setId(0, android.R.id.background);
        progressLayerDrawable.setId(1, android.R.id.secondaryProgress);
        progressLayerDrawable.setId(2, android.R.id.progress);
        seekBar.setProgressDrawable(progressLayerDrawable);
        StateListDrawable thumbDrawable = new StateListDrawable();
        thumbDrawable.addState(new int[] { android.R.attr.state_pressed }, Res.getDrawable(context,
                "thumb_pressed.png"));
        thumbDrawable.addState(new int[] {}, Res.getDrawable(context, "thumb.png"));
        seekBar.setThumb(thumbDrawable);
        seekBar.setOnSeekBarChangeListener(this);
        // Vertical padding is dropped to keep the bar thin; horizontal padding stays so the thumb
        // is not cut off at the ends.
        seekBar.setPadding(seekBar.getPaddingLeft(), 0, seekBar.getPaddingRight(), 0);
        seekBar.setMax(SEEK_BAR_MAX_PROGRESS);

        currentTimeTextView = new TextView(context);
        currentTimeTextView.setTextAppearance(context, android.R.attr.textAppearanceSmall);
        currentTimeTextView.setTextColor(Color.WHITE);
        currentTimeTextView.setText("00:00");
        currentTimeTextView.setPadding(0, 0, 0, 0);

        endTimeTextView = new TextView(context);
        endTimeTextView.setTextAppearance(context, android.R.attr.textAppearanceSmall);
        endTimeTextView.setTextColor(Color.WHITE);
        endTimeTextView.setText("00:00");
        endTimeTextView.setPadding(0, 0, 0, 0);

        adPanelLayout = new FrameLayout(context);

        controlsBarLayout = new LinearLayout(context);
        controlsBarLayout.setBackgroundColor(BAR_BG);
        controlsBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlsBarLayout.setGravity(Gravity.CENTER);
        // The bar starts hidden and first appears through onStart.
        controlsBarLayout.setVisibility(View.GONE);

        skipButton = new Button(context);
        skipButton.setBackgroundColor(SKIP_BUTTON_BG);
        skipButton.setTextAppearance(context, android.R.attr.textAppearanceMedium);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setMinHeight(0);
        skipButton.setMinimumHeight(0);
        skipButton.setPadding(PADDING_SMALL, PADDING_SMALL, PADDING_SMALL, PADDING_SMALL);
        // Radii in the order top-left, top-right, bottom-right, bottom-left: only the left corners
        // are rounded, matching the button's place against the right edge.
        float[] skipRounding = { ROUNDING_RADIUS, ROUNDING_RADIUS, 0, 0, 0, 0, ROUNDING_RADIUS,
                ROUNDING_RADIUS, };
        ShapeDrawable skipShape = new ShapeDrawable();
        RoundRectShape skipRountedRect = new RoundRectShape(skipRounding, null, null);
        skipShape.getPaint().setColor(SKIP_BUTTON_BG);
        skipShape.setShape(skipRountedRect);
        Utils.setBackground(skipButton, skipShape);
        // Shown by updateSkipButton only when a non-zero skip offset is set.
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(this);

        goToAdsPageButton = new Button(context);
        goToAdsPageButton.setText("Go to Ad's Page");
        goToAdsPageButton.setTextAppearance(context, android.R.attr.textAppearanceSmall);
        goToAdsPageButton.setTextColor(Color.WHITE);
        goToAdsPageButton.setMinHeight(0);
        goToAdsPageButton.setMinimumHeight(0);
        goToAdsPageButton.setPadding(PADDING_SMALL, PADDING_SMALL, PADDING_SMALL, PADDING_SMALL);
        goToAdsPageButton.setBackgroundColor(Color.TRANSPARENT);
        goToAdsPageButton.setVisibility(View.GONE);
        goToAdsPageButton.setOnClickListener(this);

        LinearLayout.LayoutParams pauseResumeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsBarLayout.addView(pauseResumeButton, pauseResumeParams);
        LinearLayout.LayoutParams currentTimeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsBarLayout.addView(currentTimeTextView, currentTimeParams);
        // Zero width with weight 1 lets the seek bar take all the space the other bar items leave.
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT, 1);
        controlsBarLayout.addView(seekBar, seekBarParams);
        LinearLayout.LayoutParams endTimeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsBarLayout.addView(endTimeTextView, endTimeParams);
        LinearLayout.LayoutParams muteParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsBarLayout.addView(muteButton, muteParams);
        LinearLayout.LayoutParams fullscreenParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        controlsBarLayout.addView(fullscreenButton, fullscreenParams);

        // The bar spans the full width at the bottom of this view.
        LayoutParams controlsBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
        addView(controlsBarLayout, controlsBarParams);
        // The skip button sits at the right edge, centred vertically in the ad panel.
        LayoutParams skipParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        adPanelLayout.addView(skipButton, skipParams);
        LayoutParams goToAdsPageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL
                        | (goToAdsPageButtonIsOnLeft ? Gravity.LEFT : Gravity.RIGHT));
        adPanelLayout.addView(goToAdsPageButton, goToAdsPageParams);
        // The ad panel is added after the bar and fills this view, so it is drawn above the bar.
        LayoutParams adPanelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.RIGHT);
        addView(adPanelLayout, adPanelParams);

        // Fades the bar out with the normal duration once the autohide delay passes.
        controlsAutohidingAction = new Runnable() {
            @Override
            public void run() {
                setControlsVisibility(false, true);
            }
        };

        // Must run after controlsBarLayout exists, because each animation captures it as its
        // target.
        controlsSlideAnimations = createControlsSlideAnimations();

        // Plain list: a listener added twice receives each event twice.
        listeners = new ArrayList<VideoPlayerControllerView.Listener>();

        setFullscreenButtonVisible(false);

        attachUIVisibilityChangeListener();
    }

    /**
     * The system UI visibility listener exists only from API 11, hence the version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void attachUIVisibilityChangeListener() {
        if (Build.VERSION.SDK_INT >= 11) {
            // When the system bars come back while the fullscreen button is selected and the video
            // plays, the bar is faded in and the hide countdown restarts.
            setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Show the controls again when the system bars reappear in fullscreen.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE && fullscreenButton.isSelected()
                            && videoPlayerView.isPlaying()) {
                        setControlsVisibility(true, true);
                        setControlsAutohiding(true);
                    }
                }
            });
        }
    }

    /**
     * Fades the target between alpha 0 and 1. A fade-in makes the target VISIBLE and notifies
     * listeners when it starts, so the fade is seen; a fade-out sets GONE and notifies listeners
     * only when it ends. With immediate set, the duration is 0.
     */
    private Animation createAnimation(final View target, final boolean fadeIn, boolean immediate) {
        final float fromAlphaValue = fadeIn ? 0 : 1;
        final float toAlphaValue = fadeIn ? 1 : 0;
        final long duration = immediate ? 0 : CONTROLS_ANIMATION_DURATION;
        Animation controlsAnimation = new AlphaAnimation(fromAlphaValue, toAlphaValue);
        controlsAnimation.setDuration(duration);
        controlsAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (fadeIn) {
                    target.setVisibility(View.VISIBLE);
                    for (VideoPlayerControllerView.Listener listener : listeners) {
                        listener.onControlsVisibilityChanged(true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!fadeIn) {
                    target.setVisibility(View.GONE);
                    for (VideoPlayerControllerView.Listener listener : listeners) {
                        listener.onControlsVisibilityChanged(false);
                    }
                }
            }
        });
        return controlsAnimation;
    }

    /**
     * Four reusable animations for the bar: row 0 fades over 500 ms, row 1 switches at once;
     * column 0 shows, column 1 hides.
     */
    private Animation[][] createControlsSlideAnimations() {
        return new Animation[][] {
            { createAnimation(controlsBarLayout, true, false), createAnimation(controlsBarLayout, false, false) },
            { createAnimation(controlsBarLayout, true, true), createAnimation(controlsBarLayout, false, true) }
        };
    }

    /**
     * Trims leading zero units: 9 gives "09", 75 gives "01:15" and 3725 gives "1:02:05".
     */
    private String remainingSkipOffsetToString(int seconds) {
        int mSeconds = seconds % 60;
        int mMinutes = seconds / 60 % 60;
        int mHours = seconds / 3600;
        return mHours > 0 ? String.format(Locale.US, TIME_FORMAT_HMS, mHours, mMinutes, mSeconds)
                : mMinutes > 0 ? String.format(Locale.US, TIME_FORMAT_MS, mMinutes, mSeconds)
                        : String.format(Locale.US, TIME_FORMAT_S, mSeconds);
    }

    /**
     * Always cancels any pending hide first, so repeated calls never stack; it re-posts only when
     * the flag is true and the player is playing, so passing false only cancels.
     */
    final void setControlsAutohiding(boolean debug) {
        controlsAutohidingHandler.removeCallbacks(controlsAutohidingAction);
        if (debug && videoPlayerView.isPlaying()) {
            controlsAutohidingHandler.postDelayed(controlsAutohidingAction, CONTROLS_AUTOHIDE_INTERVAL);
        }
    }

    /**
     * ready true shows the bar and false hides it; error true fades over 500 ms and false changes
     * at once. Below API 12 it runs one of the prebuilt view animations, otherwise a
     * ViewPropertyAnimator on alpha.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    final void setControlsVisibility(final boolean ready, boolean error) {
        if (debug && DEBUG_LEGACY_ANIMATIONS) {
            error = false;
        }
        if (Build.VERSION.SDK_INT < 12) {
            boolean visible = controlsBarLayout.getVisibility() == View.VISIBLE;
            Animation currentControlsAnimation = controlsBarLayout.getAnimation();
            // For example, ready true and error false select row ANIMATION_IMMEDIATE, column
            // ANIMATION_IN: an instant show.
            Animation pendingControlsAnimation = controlsSlideAnimations[error ? ANIMATION_NORMAL : ANIMATION_IMMEDIATE][ready ? ANIMATION_IN : ANIMATION_OUT];
            // The chosen animation starts only if one is already attached or the visibility
            // differs from the target, and the attached one is not the chosen one. A bar that is
            // GONE with nothing attached and ready true starts the fade-in; a bar that is VISIBLE
            // with nothing attached and ready true is left alone.
            boolean animationIsCurrentOrNotNeeded = !((currentControlsAnimation != null || visible != ready)
                    && currentControlsAnimation != pendingControlsAnimation);
            if (!animationIsCurrentOrNotNeeded) {
                controlsBarLayout.startAnimation(pendingControlsAnimation);
            }
        } else {
            // Each call replaces the animator listener, so only the latest request's callbacks
            // make visibility changes and notify listeners.
            controlsBarLayout.animate().alpha(ready ? 1 : 0).setDuration(error ? CONTROLS_ANIMATION_DURATION : 0).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animator) {
                    if (ready) {
                        controlsBarLayout.setVisibility(View.VISIBLE);
                        for (VideoPlayerControllerView.Listener l : listeners) {
                            l.onControlsVisibilityChanged(true);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // A show that is cut short still reports the controls as visible, since the
                    // bar was already made VISIBLE at its start.
                    if (ready) {
                        for (VideoPlayerControllerView.Listener l : listeners) {
                            l.onControlsVisibilityChanged(true);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!ready) {
                        controlsBarLayout.setVisibility(View.GONE);
                        for (VideoPlayerControllerView.Listener l : listeners) {
                            l.onControlsVisibilityChanged(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Always shows at least minutes and seconds: 65000 gives "01:05" and 3725000 gives "1:02:05";
     * leftover milliseconds are dropped.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, TIME_FORMAT_HMS, hours, minutes, seconds)
                : String.format(Locale.US, TIME_FORMAT_MS, minutes, seconds);
    }

    /**
     * The countdown subtracts whole seconds: an offset of 5000 at position 2300 gives 5 - 2 = 3,
     * so "Skip ad in 03". The button is clickable only once skipPossible is set.
     */
    private void updateSkipButton(int position) {
        final boolean presence = skipOffsetMillis != 0;
        skipButton.setVisibility(presence ? View.VISIBLE : View.GONE);
        if (presence) {
            // TODO All strings to be customizable through <strings.xml and/or
            // setters.
            final String text = skipPossible ? "Skip ad" : "Skip ad in " + remainingSkipOffsetToString((skipOffsetMillis / 1000) - (position / 1000));
            skipButton.setClickable(skipPossible);
            skipButton.setText(text);
        }
    }

    public void addListener(VideoPlayerControllerView.Listener listener) {
        listeners.add(listener);
    }

    public boolean containsListener(VideoPlayerControllerView.Listener listener) {
        return listeners.contains(listener);
    }

    public int getSkipOffsetMillis() {
        return skipOffsetMillis;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isFullscreenButtonVisible() {
        return fullscreenButton.getVisibility() == View.VISIBLE;
    }

    public boolean isGoToAdsPageButtonVisible() {
        return goToAdsPageButton.getVisibility() == View.VISIBLE;
    }

    public boolean isLockFastForward() {
        return lockFastForward;
    }

    /**
     * The toggles do not change their own selected state here; each reports the inverse of its
     * current selection, and the player callbacks later update it. Skip and go-to-page clicks
     * leave the bar's visibility and timer as they are.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(pauseResumeButton)) {
            // Unselected means playing (per onStart), so this is true while the video plays.
            final boolean playing = !pauseResumeButton.isSelected();
            for (VideoPlayerControllerView.Listener listener : listeners) {
                listener.onPauseResumeSelected(playing);
            }
            setControlsVisibility(true, true);
            setControlsAutohiding(true);
        } else if (view.equals(muteButton)) {
            final boolean unmuted = !muteButton.isSelected();
            for (VideoPlayerControllerView.Listener listener : listeners) {
                listener.onMuteSelected(unmuted);
            }
            setControlsVisibility(true, true);
            setControlsAutohiding(true);
        } else if (view.equals(fullscreenButton)) {
            final boolean fullscreen = !fullscreenButton.isSelected();
            for (VideoPlayerControllerView.Listener listener : listeners) {
                listener.onFullscreenSelected(fullscreen);
            }
            setControlsVisibility(true, true);
            setControlsAutohiding(true);
        } else if (view.equals(skipButton)) {
            for (VideoPlayerControllerView.Listener listener : listeners) {
                listener.onSkip();
            }
        } else if (view.equals(goToAdsPageButton)) {
            for (VideoPlayerControllerView.Listener listener : listeners) {
                listener.onGoToAdsPage();
            }
        }
    }

    /**
     * At the end of playback, the bar and the ad panel are hidden at once.
     */
    @Override
    public void onCompletion(VideoPlayerView media) {
        setControlsVisibility(false, false);
        adPanelLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(VideoPlayerView media, int percent, int extra, int length) {
        setControlsVisibility(false, false);
    }

    /**
     * The bar is shown at once and the pending hide is cancelled, so a paused video keeps its
     * controls; selecting the button shows the play icon.
     */
    @Override
    public void onPause(VideoPlayerView media) {
        setControlsVisibility(true, false);
        setControlsAutohiding(false);
        pauseResumeButton.setSelected(true);
    }

    @Override
    public void onPrepared(VideoPlayerView media) {
    }

    @Override
    public void onProgress(VideoPlayerView media, int position, int duration) {
        if (!seeking) {
            // The long cast keeps 1000 × position from overflowing int: position 30000 of duration
            // 120000 gives 250; an unknown duration of 0 gives 0.
            int progress = duration > 0 ? (int) (SEEK_BAR_MAX_PROGRESS * (long) position / duration) : 0;
            seekBar.setProgress(progress);
            int percent = media.getBufferPercentage();
            // A buffer of 40% becomes secondary progress 400 on the 0–1000 scale.
            seekBar.setSecondaryProgress(percent * 10);
            endTimeTextView.setText(stringForTime(duration));
            currentTimeTextView.setText(stringForTime(position));
            // With an offset of 0, this turns true at once, yet the button stays hidden because
            // updateSkipButton checks the offset.
            if (!skipPossible && position >= skipOffsetMillis) {
                skipPossible = true;
            }
            updateSkipButton(position);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Playback updates arrive here with fromUser false, and so does the clamping setProgress
        // below, which therefore never raises the maximum.
        if (!fromUser) {
            // Programmatic changes only track the furthest progress reached.
            maxProgress = Math.max(maxProgress, progress);
            return;
        }
        // With maxProgress 400, a drag to 700 is pulled back to 400; backward drags are never
        // limited.
        if (lockFastForward && progress > maxProgress) {
            progress = maxProgress;
            seekBar.setProgress(maxProgress);
        }
        // Only previews the target time in the label; the real seek is requested in
        // onStopTrackingTouch. Duration 120000 at progress 400 gives 48000, shown as "00:48".
        long newPosition = videoPlayerView.getDuration() * progress / SEEK_BAR_MAX_PROGRESS;
        currentTimeTextView.setText(stringForTime((int) newPosition));
        seekBar.setSecondaryProgress(videoPlayerView.getBufferPercentage() * 10);
    }

    @Override
    public void onSeekTo(VideoPlayerView media, int position) {
    }

    @Override
    public void onSetVideoPath(VideoPlayerView media, String location) {
        // For a new video, the bar and the ad panel are hidden at once and the fast-forward limit
        // starts over.
        setControlsVisibility(false, false);
        adPanelLayout.setVisibility(View.GONE);
        maxProgress = 0;
    }

    @Override
    public void onStart(VideoPlayerView media) {
        // The bar fades in and the hide countdown starts; clearing the selection shows the pause
        // icon.
        setControlsVisibility(true, true);
        setControlsAutohiding(true);
        adPanelLayout.setVisibility(View.VISIBLE);
        pauseResumeButton.setSelected(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // Progress is recorded before listeners run, so the release can tell whether the thumb
        // moved. Autohide is cancelled so the bar stays up during the drag.
        seekStartProgress = seekBar.getProgress();
        for (VideoPlayerControllerView.Listener listener : listeners) {
            listener.onSeekStart();
        }
        setControlsAutohiding(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int position = videoPlayerView.getCurrentPosition();
        // If the thumb moved, the target comes from the progress, e.g. duration 120000 at progress
        // 500 gives 60000; otherwise it is the player's current position.
        int newPosition = seekBar.getProgress() != seekStartProgress ? (videoPlayerView.getDuration() * seekBar.getProgress()) / SEEK_BAR_MAX_PROGRESS : position;
        int currentPosition = videoPlayerView.getCurrentPosition();
        for (VideoPlayerControllerView.Listener listener : listeners) {
            listener.onSeekEnd(currentPosition, newPosition);
        }
        // Cleared after listeners run, so onProgress resumes only once the seek has been reported.
        seeking = false;
        setControlsAutohiding(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches this view during playback shows the bar and restarts the hide
        // countdown; while paused, touches change nothing.
        if (videoPlayerView.isPlaying()) {
            setControlsVisibility(true, true);
            setControlsAutohiding(true);
        }
        return super.onTouchEvent(event);
    }

    public void onVideoAdFullscreenModeChanged(VideoAdPlayerView videoAdPlayerView,
            boolean isFullscreen, boolean isFullWindow) {
        // The bar is refreshed only if it is already visible, which restarts the hide countdown
        // without revealing a hidden bar.
        fullscreenButton.setSelected(isFullscreen);
        boolean oldVisibility = controlsBarLayout.getVisibility() == View.VISIBLE;
        if (oldVisibility) {
            setControlsVisibility(true, true);
            setControlsAutohiding(true);
        }
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {
        // Counts as muted only when both channels are at zero.
        final boolean muted = (leftVolume == 0) && (rightVolume == 0);
        muteButton.setSelected(muted);
    }

    public void removeListener(VideoPlayerControllerView.Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Only consulted in setControlsVisibility, together with DEBUG_LEGACY_ANIMATIONS.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        // TODO Enable debug logging?
    }

    public void setFullscreenButtonVisible(boolean visible) {
        // TODO Is the entire button better hidden initially or with a
        // transparent image from start?
        fullscreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setGoToAdsPageButtonVisible(boolean visible) {
        goToAdsPageButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When true, onProgressChanged keeps user drags from going past the furthest point playback
     * has reached.
     */
    public void setLockFastForward(boolean lockFastForward) {
        this.lockFastForward = lockFastForward;
    }

    /**
     * Rounds to the nearest second: 4499 becomes 4000 and 4500 becomes 5000, while anything below
     * 500 becomes 0 and hides the button. The countdown restarts from position 0, so 5000 first
     * reads "Skip ad in 05".
     */
    public void setSkipOffsetMillis(int skipOffsetMillis) {
        // The skip offset is rounded to the nearest full second.
        this.skipOffsetMillis = (skipOffsetMillis + 500) / 1000 * 1000;
        skipPossible = false;
        updateSkipButton(0);
    }

    /**
     * Receives user actions on the controls and changes in bar visibility; it is notified in
     * registration order on the thread that handles clicks and animations.
     */
    public static interface Listener {

        /**
         * Called with true when a show starts, with false when a hide ends, and with true when a
         * show is cancelled on API 12 and up.
         */
        public void onControlsVisibilityChanged(boolean controlsVisible);

        public void onFullscreenSelected(boolean fullscreen);

        public void onMuteSelected(boolean unmuted);

        /**
         * Receives the inverse of the pause button's selection, which is true while the video is
         * playing.
         */
        public void onPauseResumeSelected(boolean paused);

        public void onSeekStart();

        /**
         * originalPosition is the player's position at release; newPosition equals it when the
         * thumb ended where the drag began.
         */
        public void onSeekEnd(int originalPosition, int newPosition);

        public void onSkip();

        public void onGoToAdsPage();

    }
}
