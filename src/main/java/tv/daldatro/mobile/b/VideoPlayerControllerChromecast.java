/*
 * Plays one trailer clip in a VideoView or hands it to a Cast receiver, and below the player lists
 * the movie's other trailers, or related movies when fewer than two trailers come back. onCreate
 * reads the clip from the intent extras and builds the Cast MediaInfo. It then either starts local
 * playback at once or calls togglePlayback, which starts locally or opens the Cast controller and
 * finishes. The fields mPlaybackState and mLocation are read by the player listeners,
 * updatePlayButton, both Timers and the seekbar listener, and timer tasks post back through
 * mHandler before touching views. RoboSpice listeners message handlers that rebuild the list, a
 * download broadcast rebuilds it too, and choosing another clip restarts this activity with fresh
 * extras.
 */
package tv.daldatro.mobile.b;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v7.app.MediaRouteButton;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.androidquery.AQuery;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tv.daldatro.mobile.b.managers.ClipListAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.models.resources.Share;
import tv.daldatro.mobile.b.rest.models.resources.Trailer;
import tv.daldatro.mobile.b.rest.network.MovieRelatedRequest;
import tv.daldatro.mobile.b.rest.network.MovieRequest;
import tv.daldatro.mobile.b.rest.network.MovieTrailersRequest;
import tv.daldatro.mobile.b.utils.Utils;

/**
 * This activity plays a trailer locally or hands it over to a Cast device. Below the player it
 * lists the other trailers of the movie, or related movies when there are no other trailers.
 */
public class VideoPlayerControllerChromecast extends FullScreenActivity {

    private static final String TAG = "VideoPlayerControllerChromecast";
    /**
     * Height-to-width ratio of the inline player box: a 1080 px wide display gets 1080 × 0.5625 =
     * 607.5, truncated to a 607 px tall box.
     */
    private final float mAspectRatio = 9f / 16f;

    /**
     * Set in onCreate, then changed by the player listeners, togglePlayback, onPause and the
     * seekbar task; togglePlayback switches on it and updatePlayButton draws it.
     */
    PlaybackState mPlaybackState;
    /**
     * LOCAL means the VideoView plays; REMOTE means a Cast device plays, which keeps the controls
     * on screen and makes play() and the seekbar drive mCastManager instead of the VideoView.
     */
    PlaybackLocation mLocation;
    VideoView mVideoView;
    private TextView mTitleView;
    private TextView mDescriptionView;
    TextView mStartText;
    TextView mEndText;
    private TextView separatorText;
    SeekBar mSeekbar;

    private ImageView mPlayPause;
    private ImageView DaldatroLogo;
    private ImageView mFullscreen;
    private ImageView pauseIcon;
    private ProgressBar mLoading;
    private View mControlers;
    private View containerVideo;
    private ImageView mCoverArt;

    private Timer mSeekbarTimer;
    private Timer mControlersTimer;
    /**
     * Mirrors whether the controls were last shown; the touch listener only reacts while it is
     * false, and the hide task only acts while it is true.
     */
    boolean mControlersVisible;
    /**
     * Created with the activity on the main thread, so timer tasks, which run on Timer threads,
     * post here before updating any view.
     */
    final Handler mHandler = new Handler();

    private Point mDisplaySize;
    /**
     * True only when the starting intent carried shouldStart; it picks between starting playback
     * at once and the togglePlayback call at the end of onCreate. startVideo never puts this
     * extra, so clips chosen from the list take the toggle path.
     */
    private boolean mShouldStartPlayback;
    MediaInfo mSelectedMedia;
    VideoCastManager mCastManager;
    VideoCastConsumerImpl mCastConsumer;
    MiniController mMini;
    private MediaRouteButton mMediaRouteButton;
    protected MediaInfo mRemoteMediaInformation;
    private LinearLayout header;

    ScrollView scrollContainer;

    /**
     * Length in milliseconds used as the seekbar maximum; the local prepared callback fills it
     * once while it is still 0, and the seekbar task overwrites it from the Cast manager while
     * playing remotely.
     */
    int mDuration;

    /**
     * Rebuilds the trailer list on each "UpdateDownloadProgress" broadcast; onResume registers it
     * and onPause and onDestroy unregister it.
     */
    private final BroadcastReceiver receiver;

    private ImageLoaderReloaded imageLoader;

    Share share;
    /**
     * Runs after the movie request ends in any way; sharing is enabled only if a Share was
     * obtained, and the options menu is rebuilt so it can reflect isSharable.
     */
    Handler movie_share_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (share != null) {
                isSharable = true;
                supportInvalidateOptionsMenu();
            }
        }
    };

    int id_movie;
    /**
     * Id of the clip now playing; load_trailers leaves the trailer with this id out of the list.
     */
    int _id_clip;
    String movie_title;
    String movie_original_title;
    String movie_poster;
    String movie_poster_large;
    String movie_video_still;

    String categoryids;

    Movies related;

    String videoQuality = "";

    /**
     * Guards setBanner so it runs only on the first switch to the normal layout, not again on each
     * rotation back from fullscreen.
     */
    private boolean isBannerInitialized = false;

    public VideoPlayerControllerChromecast() {
        // Built in the constructor because the field is final; the action check keeps other
        // broadcasts from rebuilding the list.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("UpdateDownloadProgress")) {
                    load_trailers();
                }
            }
        };
    }

    /**
     * Applies the fullscreen or normal layout for the current orientation, the same choice
     * onConfigurationChanged makes for a new one.
     */
    final void ForceOnConfigurationChanged() {
        final Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullscreen(true);
        } else {
            toggleFullscreen(false);
        }
    }

    /**
     * id2 is a clip id of the current movie. OK removes that clip's download record, calls
     * downloadRemoveDeleted and rebuilds the list so the row returns to its plain state; cancel
     * only closes the dialog.
     */
    final void deleteVideo(final int id2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.home_confirm_title);
        builder.setMessage(R.string.delete_confirmation);
        AlertDialog myAlertDialog = builder.create();
        final String yestext = getResources().getString(R.string.ok);
        final String notext = getResources().getString(R.string.cancel);
        myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Instance.getInstance().removeDownloadedTrailer(id_movie, id2);
                Instance.getInstance().downloadRemoveDeleted();
                load_trailers();
                dialog.dismiss();
            }
        });
        myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, notext, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        myAlertDialog.show();
    }

    /**
     * An empty url does nothing. Otherwise free space on external storage is available blocks ×
     * block size, and below 20 × 1,048,576 = 20,971,520 bytes a memory error toast appears and
     * nothing is queued. Example: 4,000 free blocks of 4,096 bytes give 16,384,000 bytes, under
     * the limit.
     */
    final void downloadVideo(String url, Trailer trailer) {
        if (url.length() > 0) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
            if (sdAvailSize < 1048576 * 20) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.download_memory_error),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_started),
                        Toast.LENGTH_SHORT).show();
                // The download record carries the movie's id, original title and poster, and one
                // trailer entry holding the chosen clip, its url and its date.
                Daldatro_download down = new Daldatro_download();
                down.id_previewnetwork = id_movie;
                down.original_title = movie_original_title;
                down.poster = movie_poster;

                Daldatro_downloaded_trailer download_trailer = new Daldatro_downloaded_trailer(
                        trailer.getId(),
                        movie_title,
                        trailer.getTitle(),
                        url,
                        trailer.getDate());
                // If adding throws, for instance because the list field is null, a new one-item
                // list replaces it so the record still holds this trailer.
                try {
                    down.trailers.add(download_trailer);
                } catch (Exception e) {
                    ArrayList<Daldatro_downloaded_trailer> t_temp = new ArrayList<Daldatro_downloaded_trailer>();
                    t_temp.add(download_trailer);
                    down.trailers = t_temp;
                    if (e != null) {
                        e.printStackTrace();
                    }

                }

                trackEvent("trailer", "download",
                        "movie/" + String.valueOf(id_movie) + "/" + movie_title + "/clip/"
                        + String.valueOf(trailer.getId()), 0L);

                // The record is stored and persisted first, then the list is rebuilt so this row
                // shows its new Status, and only then is DownloadService started.
                Instance.getInstance().addDownload(down);
                Instance.getInstance().updateDownloads();
                load_trailers();
                doStartService();
            }
        }
    }

    /**
     * Returns 0 when the display is wider than tall and 1 otherwise, so a square display counts as
     * 1; callers treat 0 as landscape.
     */
    final int getActualOrientation() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        if (width > height) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Steps a url down one suffix along the chain _8.mp4, _7.mp4, _6.mp4, _5.mp4, _4.mp4, _3.mp4,
     * _10.3gp, _9.3gp, testing in that order. Example: "clip_6.mp4" becomes "clip_5.mp4" and
     * "clip_3.mp4" becomes "clip_10.3gp". A url with "_9.3gp" or none of these suffixes yields the
     * empty string, which startVideo treats as nothing to play.
     */
    final String getLowerQualityVideoUrl(String oldUrl) {
        String returnUrl = "";

        if (oldUrl.contains("_8.mp4"))
            returnUrl = oldUrl.replace("_8.mp4", "_7.mp4");

        else if (oldUrl.contains("_7.mp4"))
            returnUrl = oldUrl.replace("_7.mp4", "_6.mp4");

        else if (oldUrl.contains("_6.mp4"))
            returnUrl = oldUrl.replace("_6.mp4", "_5.mp4");

        else if (oldUrl.contains("_5.mp4"))
            returnUrl = oldUrl.replace("_5.mp4", "_4.mp4");

        else if (oldUrl.contains("_4.mp4"))
            returnUrl = oldUrl.replace("_4.mp4", "_3.mp4");

        else if (oldUrl.contains("_3.mp4"))
            returnUrl = oldUrl.replace("_3.mp4", "_10.3gp");

        else if (oldUrl.contains("_10.3gp"))
            returnUrl = oldUrl.replace("_10.3gp", "_9.3gp");

        return returnUrl;
    }

    /**
     * Trailer list of the movie; null until the request answers, and set back to null on failure,
     * not-found or a null result.
     */
    tv.daldatro.mobile.b.rest.models.resources.Trailers clip_list_result;

    /**
     * Three cases: related movies already loaded are shown again; no trailer result yet starts the
     * trailers request; a trailer result already held with no related movies leaves the list as it
     * is.
     */
    private void get_trailers_asynch() {
        if (related != null) {
            related_handler.sendEmptyMessage(0);
        } else if (clip_list_result == null) {
            MovieTrailersRequest request = new MovieTrailersRequest(id_movie, null);
            getSpiceManager().execute(request, "trailers", -1L,
                    new TrailersRequestListener());
        }
    }

    /**
     * Messaged by every outcome of the related-movies request; load_related itself adds nothing
     * when related is null.
     */
    Handler related_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            load_related();
        }
    };

    /**
     * Messaged by every outcome of the trailers request; the null check skips the rebuild if the
     * list container was never bound.
     */
    Handler trailers_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (ll_movie_trailers_content != null) {
                load_trailers();
            }
        }
    };

    /**
     * Opens the cast controller for the selected media
     *
     * @param position The position in the stream from where the play should start
     * @param shouldStartPlayback Whether the playback should start right away
     */
    final void loadRemoteMedia(int position, boolean shouldStartPlayback) {

        // togglePlayback passes position 0 with autoplay and then finishes this activity, so the
        // Cast controller replaces this screen.
        mCastManager.startCastControllerActivity(this, mSelectedMedia, position,
                shouldStartPlayback);
    }

    /*
     * Initializes the Views
     */
    private void loadViews() {
        mVideoView = (VideoView) findViewById(R.id.player_video_view);
        mTitleView = (TextView) findViewById(R.id.player_title);
        mDescriptionView = (TextView) findViewById(R.id.player_description);
        // mStartText shows the current position and mEndText the total duration, as updateSeekbar
        // fills them.
        mStartText = (TextView) findViewById(R.id.player_end_text);
        mEndText = (TextView) findViewById(R.id.player_total_duration_text);
        separatorText = (TextView) findViewById(R.id.separator_text);
        mSeekbar = (SeekBar) findViewById(R.id.player_seek_bar);
        mPlayPause = (ImageView) findViewById(R.id.player_play_pause_button);
        mFullscreen = (ImageView) findViewById(R.id.player_fullscreen_toggle);
        DaldatroLogo = (ImageView) findViewById(R.id.player_video_daldatro_logo);
        pauseIcon = (ImageView) findViewById(R.id.pause_icon);
        mLoading = (ProgressBar) findViewById(R.id.player_loading_indicator);
        mControlers = findViewById(R.id.player_controllers);
        mCoverArt = (ImageView) findViewById(R.id.player_cover_art);
        scrollContainer = (ScrollView) findViewById(R.id.parent_scrollview);
        containerVideo = findViewById(R.id.container_video);
        header = (LinearLayout) findViewById(R.id.tv_header);
        mMediaRouteButton = (MediaRouteButton) findViewById(R.id.player_media_route_button);
        // mCastManager must already exist here, which is why onCreate fetches it before calling
        // loadViews.
        mCastManager.addMediaRouterButton(mMediaRouteButton);

        ll_movie_trailers_content = (LinearLayout) findViewById(R.id.ll_movie_trailers_content);
    }

    /*
     * Lists the other trailers of the movie, or requests the related movies when there are none.
     */
    final void load_trailers() {
        // Rows are built only when more than one trailer exists, because the playing clip is
        // skipped and a single trailer would leave the list empty. Every other case, including a
        // null result or a missing container, requests related movies instead. Example: 3 trailers
        // with one playing give 2 rows, each followed by a separator.
        if (clip_list_result != null && clip_list_result.getItems() != null && ll_movie_trailers_content != null && clip_list_result.getItems().size() > 1) {
            Instance.getInstance().downloadRemoveDeleted();
            // Clearing first makes each call, whether from a broadcast, a dialog or a new
            // download, a full rebuild rather than an append.
            ll_movie_trailers_content.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) getSystemService("layout_inflater");

            for (int i = 0; i < clip_list_result.getItems().size(); i++) {
                if (_id_clip != clip_list_result.getItems().get(i).getId()) { // Make sure this is not the current clip playing.
                    View trailerView = mInflater.inflate(R.layout.trailer_list_item_playview, null);

                    TextView tv_trailer_title = (TextView) trailerView.findViewById(R.id.tv_trailer_title);
                    TextView tv_trailer_date = (TextView) trailerView.findViewById(R.id.tv_trailer_date);
                    ProgressBar pb_progress = (ProgressBar) trailerView.findViewById(R.id.pb_progress);
                    ImageButton ib_action = (ImageButton) trailerView.findViewById(R.id.ib_action);
                    LinearLayout ll_clip_wrap = (LinearLayout) trailerView.findViewById(R.id.ll_clip_wrap);

                    final Trailer clip = clip_list_result.getItems().get(i);
                    String title = clip_list_result.getItems().get(i).getTitle();
                    final Date date = clip_list_result.getItems().get(i).getDate();

                    final int clipId = clip_list_result.getItems().get(i).getId();

                    pb_progress.setTag(clipId);

                    tv_trailer_title.setText(title);
                    tv_trailer_date.setText(DateFormat.getDateFormat(this).format(date));

                    // The stored download record for this clip, if any, decides the row's icon and
                    // tap behaviour; Status 0, 1 and 2 each get a branch, and any other value
                    // leaves only the row listeners set further down.
                    final Daldatro_downloaded_trailer t_temp = Instance.getInstance().getDownloadedTrailer(id_movie, clip_list_result.getItems().get(i).getId());
                    if (t_temp != null) {
                        // Status 0 makes sure DownloadService is running and shows an
                        // indeterminate bar; the stop icon asks first, then calls
                        // downloadRemoveWaiting, deletes this clip's record and rebuilds the list.
                        if (t_temp.Status == 0) {
                            doStartService();
                            pb_progress.setVisibility(View.VISIBLE);
                            pb_progress.setIndeterminate(true);
                            ib_action.setImageDrawable(getResources().getDrawable(R.drawable.stop_trailer_download));
                            ib_action.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    AlertDialog myAlertDialog = new AlertDialog.Builder(VideoPlayerControllerChromecast.this).create();
                                    myAlertDialog.setTitle(R.string.home_confirm_title);
                                    myAlertDialog.setMessage(getResources().getString(R.string.stop_download_confirmation));
                                    String yestext = getResources().getString(R.string.ok);
                                    String notext = getResources().getString(R.string.cancel);
                                    myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestext, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Instance.getInstance().downloadRemoveWaiting();
                                            Instance.getInstance().removeDownloadedTrailer(id_movie, clipId);
                                            load_trailers();
                                            dialog.dismiss();
                                        }
                                    });
                                    myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, notext, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    myAlertDialog.show();
                                }
                            });

                        } else if (t_temp.Status == 1) {
                            // Status 1 shows the bar with the stop icon; confirming calls
                            // downloadStopWaitingById for this clip and movie before deleting the
                            // record and rebuilding.
                            pb_progress.setVisibility(View.VISIBLE);
                            ib_action.setImageDrawable(getResources().getDrawable(R.drawable.stop_trailer_download));
                            ib_action.setOnClickListener(new View.OnClickListener() {

                                public void onClick(View v) {
                                    AlertDialog myAlertDialog = new AlertDialog.Builder(VideoPlayerControllerChromecast.this).create();
                                    myAlertDialog.setTitle(R.string.home_confirm_title);
                                    myAlertDialog.setMessage(getResources().getString(R.string.stop_download_confirmation));
                                    String yestext = getResources().getString(R.string.ok);
                                    String notext = getResources().getString(R.string.cancel);
                                    myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestext, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Instance.getInstance().downloadStopWaitingById(clipId, id_movie);
                                            Instance.getInstance().removeDownloadedTrailer(id_movie, clipId);
                                            load_trailers();
                                            dialog.dismiss();
                                        }
                                    });
                                    myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, notext, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    myAlertDialog.show();
                                }
                            });
                        } else if (t_temp.Status == 2) {
                            // Status 2 hides the bar and shows a delete icon; a tap on the icon or
                            // the row opens the quality check for the stored url, and a long press
                            // on either asks to delete the stored clip.
                            pb_progress.setVisibility(View.GONE);
                            ib_action.setImageDrawable(getResources().getDrawable(R.drawable.delete_trailer));
                            ib_action.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    showTrailerDialog(t_temp);
                                }
                            });
                            ll_clip_wrap.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    showTrailerDialog(t_temp);
                                }
                            });
                            ib_action.setOnLongClickListener(new View.OnLongClickListener() { // Delete

                                public boolean onLongClick(View v) {
                                    deleteVideo(t_temp.id_clip);
                                    return true;
                                }
                            });
                            ll_clip_wrap.setOnLongClickListener(new View.OnLongClickListener() { // Delete

                                public boolean onLongClick(View v) {
                                    deleteVideo(t_temp.id_clip);
                                    return true;
                                }
                            });

                        }
                    } else {
                        // Without a record both the tap and the long press on the icon open the
                        // quality dialog in download mode.
                        pb_progress.setVisibility(View.GONE);
                        ib_action.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                showVideoQualityDialog(clip, "", true);
                            }
                        });
                        ib_action.setOnLongClickListener(new View.OnLongClickListener() { // Download

                            public boolean onLongClick(View v) {
                                showVideoQualityDialog(clip, "", true);
                                return true;
                            }
                        });

                    }
                    // Rows other than Status 2 play the clip on tap and open the download dialog
                    // on long press; the Status 2 row keeps the listeners set above.
                    if (t_temp == null || t_temp.Status != 2) {
                        ll_clip_wrap.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Without a quality dialog the first clip is played
                                if (!showVideoQualityDialog(clip, "", false)) {
                                    startVideo(clip.getClips().get(0).getUrl(), clipId, clip.getTitle());
                                }
                            }
                        });
                        ll_clip_wrap.setOnLongClickListener(new View.OnLongClickListener() { // Download

                            public boolean onLongClick(View v) {
                                showVideoQualityDialog(clip, "", true);
                                return true;
                            }
                        });
                    }

                    ll_movie_trailers_content.addView(trailerView);
                    ImageView ImageView01 = (ImageView) mInflater.inflate(
                            R.layout.separator_items, null);

                    ll_movie_trailers_content.addView(ImageView01);
                }
            }

        } else {
            // The related-movies answer comes back through MoviesRequestListener, which stores
            // related and messages related_handler to build the movie rows.
            showHeaderProgress();

            MovieRelatedRequest request = new MovieRelatedRequest(id_movie);
            getSpiceManager().execute(request, "movies", -1L, new MoviesRequestListener());
        }

        // Both list builders scroll back to the top after changing the content.
        scrollContainer.scrollTo(0, 0);
    }

    /**
     * Starts or resumes playback from the specified position (in milliseconds)
     *
     * @param position
     */
    final void play(int position) {
        // Restarts the hide timer first and the seekbar timer last on both paths. REMOTE shows the
        // loading spinner until the seekbar task sees the Cast device playing or paused; an
        // exception from mCastManager.play goes to Utils.handleException and the seekbar timer
        // still restarts.
        startControllersTimer();
        switch (mLocation) {
            case LOCAL:
                mVideoView.seekTo(position);
                mVideoView.start();
                break;
            case REMOTE:
                mPlaybackState = PlaybackState.BUFFERING;
                updatePlayButton(mPlaybackState);
                try {
                    mCastManager.play(position);
                } catch (Exception e) {
                    Utils.handleException(this, e);
                }
                break;
        }
        restartTrickplayTimer();

    }

    /**
     * Helper method to stop and reset the seekbar timer
     */
    final void restartTrickplayTimer() {
        // Cancelling first keeps a single seekbar task running; a cancelled Timer cannot take new
        // tasks, so a fresh one is made each time. The task first runs after 100 ms, then every
        // 1000 ms.
        stopTrickplayTimer();
        mSeekbarTimer = new Timer();
        mSeekbarTimer.scheduleAtFixedRate(new UpdateSeekbarTask(this), 100, 1000);
        Log.d(TAG, "Restarted TrickPlay Timer");
    }

    /**
     * Hides the cover art and shows the video view; the url is not used.
     */
    private void setCoverArtStatus(String url) {
        mCoverArt.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the cast consumer that reacts to the cast events
     */
    private void setupCastListener() {
        mCastConsumer = new CastConsumer(this);
    }

    /**
     * Registers all callbacks for the individual controls, as well as the ones for the video player
     */
    private void setupControlsCallbacks() {
        /* listeners to the video player */
        mVideoView.setOnErrorListener(new OnErrorListener() {

            // A timeout is recognised from extra and a dead server from what; anything else gets
            // the generic message. Returning true marks the error handled, so MediaPlayer does not
            // go on to call the completion listener.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                String msg = "";
                if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    msg = getString(R.string.video_error_media_load_timeout);

                } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    msg = getString(R.string.video_error_server_unaccessible);

                } else {
                    msg = getString(R.string.video_error_unknown_error);
                }
                Utils.showErrorDialog(VideoPlayerControllerChromecast.this, msg);
                mVideoView.stopPlayback();
                mPlaybackState = PlaybackState.IDLE;
                updatePlayButton(mPlaybackState);
                return true;
            }
        });

        mVideoView.setOnPreparedListener(new OnPreparedListener() {

            // Playback starts here only when it was deferred with state BUFFERING; other states
            // just wait. The duration is captured once, while mDuration is still 0, so a value
            // read earlier is kept.
            public void onPrepared(MediaPlayer mp) {
                if (mPlaybackState == PlaybackState.BUFFERING) {
                    mVideoView.start();
                    mPlaybackState = PlaybackState.PLAYING;
                    restartTrickplayTimer();
                    updatePlaybackLocation(PlaybackLocation.LOCAL);
                    updatePlayButton(mPlaybackState);
                }
                if (mDuration == 0) {
                    mDuration = mVideoView.getDuration();
                }
            }
        });

        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mPlaybackState = PlaybackState.IDLE;
                updatePlayButton(mPlaybackState);
            }
        });

        mVideoView.setOnTouchListener(new OnTouchListener() {

            // Returning false leaves the touch to other handlers; a touch while the controls are
            // visible does not restart the hide timer.
            public boolean onTouch(View v, MotionEvent event) {
                // show it
                if (!mControlersVisible) {
                    updateControlersVisibility(true);
                    startControllersTimer();
                }
                return false;
            }
        });
        /*
         * Following are the listeners for the Video Player Controllers
         */
        mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                // No need to do anything here
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // No need to do anything here.
            }

            // Only user drags seek. Locally play() seeks and resumes even from pause; remotely the
            // spinner shows and the Cast device is told to play from the new position.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (mLocation) {
                        case LOCAL:
                            play(progress);
                            break;
                        case REMOTE:
                            mPlaybackState = PlaybackState.BUFFERING;
                            updatePlayButton(mPlaybackState);
                            startControllersTimer();
                            try {
                                mCastManager.play(progress);
                            } catch (Exception e) {
                                Utils.handleException(VideoPlayerControllerChromecast.this, e);
                            }
                            break;
                    }
                }
            }
        });

        mPlayPause.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                togglePlayback();
            }
        });

        mFullscreen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                toggleFullscreen();
            }
        });
    }

    /**
     * The mini controller registered here is removed from the Cast manager in onDestroy.
     */
    private void setupMiniController() {
        mMini = (MiniController) findViewById(R.id.miniController1);
        mCastManager.addMiniController(mMini);
    }

    /*
     * Asks whether the downloaded trailer plays well and offers to play it in a lower quality.
     */
    final void showTrailerDialog(final Daldatro_downloaded_trailer trailer) {
        // Row 0 steps the stored url down one quality and restarts the player with it; row 1 only
        // confirms with a toast. Example: a stored "clip_6.mp4" becomes "clip_5.mp4", is saved and
        // then plays.
        final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
        String titledialog = getResources().getString(R.string.trailer_dialog_title);
        String notext = getResources().getString(R.string.cancel);

        myAlertDialog.setTitle(titledialog);
        myAlertDialog.setCancelable(true);

        LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup vg = (LinearLayout) findViewById(R.id.player_video_layout);
        View convertView = li.inflate(R.layout.dialog_template, vg);

        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        checkBox.setVisibility(View.GONE);

        final ListView listview = (ListView) convertView.findViewById(R.id.dialogListView);

        // The order of these entries fixes the positions the click switch below reads: 0 for poor
        // quality, 1 for good quality.
        ArrayList<String> clipsListing = new ArrayList<String>();
        clipsListing.add(getResources().getString(R.string.bad_quality));
        clipsListing.add(getResources().getString(R.string.good_quality));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_template_item,
                clipsListing);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                switch (position) {
                    case 0: {
                        // The lowered url is written into the download record and persisted before
                        // playing, so the next choice starts from this quality. An empty result is
                        // not stored, and startVideo then does nothing.
                        String url = getLowerQualityVideoUrl(trailer.url);
                        if (url.length() > 0) {
                            trailer.url = url;

                            Instance.getInstance().updateDownloads();
                        }
                        startVideo(url, trailer.id_clip, trailer.name);

                        break;
                    }

                    case 1: {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.quality_ok),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                myAlertDialog.dismiss();
            }
        });

        myAlertDialog.setView(convertView);
        myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, notext, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        myAlertDialog.show();
    }

    /*
     * Shows a dialog with the available qualities of the video
     * @return boolean: true if dialog is showed, false if not.
     */
    final boolean showVideoQualityDialog(
            final Trailer clip,
            final String url,
            final boolean watchlater) {
        boolean x = false;
        // Small screens get no dialog and a false result; only the row tap in load_trailers uses
        // it, falling back to the first clip. The title gets " (3G)" when networkType is "mobile",
        // ignoring case, and " (WiFi)" for any other value.
        if (!Instance.isScreenSizeSmall()) {
            String key = Instance.getInstance().networkType();
            String network = "";
            if (key.equalsIgnoreCase("mobile")) {
                network += " (3G)";
            } else {
                network += " (WiFi)";
            }
            final AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
            String titledialog = getResources().getString(R.string.choice_quality);
            String notext = getResources().getString(R.string.cancel);

            myAlertDialog.setTitle(titledialog + network);
            myAlertDialog.setCancelable(true);

            LayoutInflater li = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (LinearLayout) findViewById(R.id.player_video_layout);
            View convertView = li.inflate(R.layout.dialog_template, vg);

            // The remember-quality checkbox is only offered in download mode.
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            if (!watchlater)
                checkBox.setVisibility(View.GONE);

            final ListView listview = (ListView) convertView.findViewById(R.id.dialogListView);

            // Adapter rows follow clip.getClips(), so a tapped position indexes the same clip list
            // below.
            ClipListAdapter qadapter = new ClipListAdapter(this, (ArrayList) clip.getClips());
            listview.setAdapter(qadapter);

            listview.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, final int position,
                        final long id) {

                    // Playback mode restarts the player with the chosen clip. Download mode stores
                    // the chosen quality as the default for the current network type when the box
                    // is ticked, or else records the position for this clip only, and then starts
                    // the download.
                    if (!watchlater) {
                        startVideo(clip.getClips().get(position).getUrl(), clip.getId(), clip.getTitle());
                    } else {
                        if (checkBox.isChecked()) {
                            Instance.getInstance().setVideoQuality(Instance.getInstance().networkType(),
                                    clip.getClips().get(position).getQuality());
                        } else {
                            Instance.getInstance().setTempQuality(clip.getId(), position);
                        }

                        downloadVideo(clip.getClips().get(position).getUrl(), clip);
                    }

                    myAlertDialog.dismiss();
                }
            });

            myAlertDialog.setView(convertView);
            myAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, notext, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            myAlertDialog.show();
            x = true;
        }
        return x;
    }

    /**
     * Starts or extends the controllers' timer. If a video is not being casted, the controllers
     * get hidden once the timer runs out.
     */
    final void startControllersTimer() {
        // The old timer is cancelled even for REMOTE, so moving to Cast also drops a pending hide.
        // Locally HideControllersTask runs once, 5000 ms later.
        if (mControlersTimer != null) {
            mControlersTimer.cancel();
        }
        if (mLocation == PlaybackLocation.REMOTE) {
            return;
        }
        mControlersTimer = new Timer();
        mControlersTimer.schedule(new HideControllersTask(), 5000);
    }

    /**
     * Left empty, so this activity shows no connection alert of its own.
     */
    @Override
    public void displayAlertConnection() {
    }

    /**
     * Opens the clip in the browser.
     */
    void grandeLink() {
        // The content id is the api address built from the clip id in onCreate, so the system
        // opens that address in a viewer of its choice.
        if (mSelectedMedia != null)
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mSelectedMedia.getContentId())));
    }

    /**
     * The message appears as white HTML text in a black WebView. OK closes this activity; the
     * neutral button opens the clip address through grandeLink and then closes.
     */
    public void displayAlertError() {
        AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
        String messagedialog = getResources().getString(R.string.play_load_error);
        String yestext = getResources().getString(R.string.ok);
        String notext = getResources().getString(R.string.play_weblink);

        WebView wv = new WebView(this);
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        wv.setBackgroundColor(0xFF000000);
        wv.loadDataWithBaseURL(
                null,
                "<html><body style='color: #FFFFFF'>" + messagedialog + "</body></html>",
                "text/html",
                "utf-8",
                "about:blank");


        myAlertDialog.setView(wv);
        myAlertDialog.setCancelable(true);
        myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        myAlertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, notext, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                grandeLink();
                finish();
                dialog.dismiss();
            }
        });

        myAlertDialog.show();
    }

    /**
     * Same white-on-black message view, with a single button that only closes the dialog and keeps
     * the activity open.
     */
    public void displayAlertErrorExtended() {
        AlertDialog myAlertDialog = new AlertDialog.Builder(this).create();
        String messagedialog = getResources().getString(R.string.play_load_error_extended);
        String yestext = getResources().getString(R.string.ok);

        WebView wv = new WebView(this);
        wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        wv.setBackgroundColor(0xFF000000);
        wv.loadDataWithBaseURL(
                null,
                "<html><body style='color: #FFFFFF'>" + messagedialog + "</body></html>",
                "text/html",
                "utf-8",
                "about:blank");

        myAlertDialog.setView(wv);
        myAlertDialog.setCancelable(true);
        myAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, yestext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        myAlertDialog.show();
    }

    /*
     * Handles the loading and playing the selected clip.
     */
    final void startVideo(String url, int clipId, String clipTitle) {
        // Nothing happens for an empty url, such as a failed quality step-down. The event label
        // looks like movie/42/Title/clip/7.
        if (url.length() > 0) {
            trackEvent("trailer", "play",
                    "movie/" + String.valueOf(id_movie) + "/" + movie_title + "/clip/" + String.valueOf(clipId), 0L);

            // The event above is sent for every start; this second one separates urls beginning
            // with http, sent as play, from stored file paths, sent as play_downloaded.
            if (url.substring(0, 4).equals("http")) { // start the clip from the api
                trackEvent("trailer", "play",
                        "movie/" + String.valueOf(id_movie) + "/" + movie_title + "/clip/" + String.valueOf(clipId), 0L);
            } else { // start the clip from a saved file
                trackEvent("trailer", "play_downloaded",
                        "movie/" + String.valueOf(id_movie) + "/" + movie_title + "/clip/" + String.valueOf(clipId), 0L);
            }

            // Instead of swapping the source, the activity restarts itself with the new clip and
            // the movie extras; shouldStart is not put, so the new instance takes the
            // togglePlayback path. finish comes before startActivity so this instance does not
            // stay behind it.
            Intent i = new Intent(getApplicationContext(), VideoPlayerControllerChromecast.class);
            i.putExtra("url", url);
            i.putExtra("movie_title", movie_title);
            i.putExtra("clip_title", clipTitle);
            i.putExtra("movie_original_title", movie_original_title);
            i.putExtra("movie_poster", movie_poster);
            i.putExtra("movie_poster_large", movie_poster_large);
            i.putExtra("movie_video_still", movie_video_still);
            i.putExtra("id_movie", id_movie);
            i.putExtra("id_clip", clipId);
            i.putExtra("share", share);
            i.putExtra("categoryids", categoryids);
            finish();
            startActivity(i);

        }
    }

    /**
     * Stops the timer that hides the controllers
     */
    final void stopControllersTimer() {
        if (mControlersTimer != null) {
            mControlersTimer.cancel();
        }
    }

    /**
     * Stops the timer for seekbar updates
     */
    final void stopTrickplayTimer() {
        Log.d(TAG, "Stopped TrickPlay Timer");
        if (mSeekbarTimer != null) {
            mSeekbarTimer.cancel();
        }
    }

    /*
     * Toggles the fullscreen layout
     */
    final void toggleFullscreen() {
        // With a sensor orientation the request goes opposite to the current shape read from the
        // display; a fixed portrait or landscape request flips, and any other requested value is
        // left alone. The layout itself is switched by toggleFullscreen(boolean) from
        // onConfigurationChanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            if (getActualOrientation() == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }

        // Below Gingerbread the request is forced back to portrait 2500 ms later, so those
        // versions return from landscape after a short while.
        final Handler hnd = new Handler();
        hnd.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            public void run() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {// Disable landscape mode
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }, 2500);
    }

    /*
     * Used to go fullscreen or leave fullscreen
     *
     * @param toggle boolean value if true then it goes to fullscreen, else it leaves fullscreen
     */
    private void toggleFullscreen(boolean toggle) {
        // Window flags and system UI flags change first, then updateMetadata rearranges the views:
        // false builds the fullscreen layout, true the normal one.
        if (toggle) { // go full screen
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On 4.0 to 4.3 the low profile flag is set only when the device has neither a
                // permanent menu key nor a back key.
                boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
                boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

                if (!hasMenuKey && !hasBackKey) {
                    // Do whatever you need to do, this device has a navigation bar
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }
            if (!"android".equals("lg_refrigerator")) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            updateMetadata(false);
        } else { // leave full screen
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Leaving fullscreen clears the system UI flags so the status and navigation bars
            // return.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            updateMetadata(true);

        }
    }

    /*
     * Toggles the playback (from pause to play and vice versa)
     */
    final void togglePlayback() {
        // The hide timer is stopped first and only restarted on the local resume path.
        // updatePlayButton draws the new state at the end, except when the Cast handover throws
        // and the method returns early.
        stopControllersTimer();
        switch (mPlaybackState) {
            case PAUSED:
                switch (mLocation) {
                    case LOCAL:
                        mVideoView.start();
                        mPlaybackState = PlaybackState.PLAYING;
                        startControllersTimer();
                        restartTrickplayTimer();
                        updatePlaybackLocation(PlaybackLocation.LOCAL);
                        break;
                    case REMOTE:
                        try {
                            // Handover to Cast: the connection is checked, the Cast controller
                            // opens at position 0 with autoplay, and this activity finishes;
                            // onCreate gets here for a paused start while a Cast device is
                            // connected.
                            mCastManager.checkConnectivity();
                            loadRemoteMedia(0, true);
                            finish();
                        } catch (Exception e) {
                            Utils.handleException(this, e);
                            return;
                        }
                        break;
                    default:
                        break;
                }

                break;
            // Pausing leaves the seekbar timer running, so the position display keeps refreshing.
            case PLAYING:
                mPlaybackState = PlaybackState.PAUSED;
                mVideoView.pause();
                break;
            // After completion or an error the state is IDLE, and a tap replays from the start.
            case IDLE:
                mVideoView.seekTo(0);
                mVideoView.start();
                mPlaybackState = PlaybackState.PLAYING;
                restartTrickplayTimer();
                break;
            // A tap while BUFFERING changes nothing but redraws the button.
            default:
                break;
        }
        updatePlayButton(mPlaybackState);
    }

    /*
     * update the visibility of the controllers and hides the system bars along with them
     */
    @SuppressLint("NewApi")
    final void updateControlersVisibility(boolean show) {
        // The animation is attached only when visibility actually changes, so repeated calls do
        // not replay it. Hiding in landscape on KitKat and later also asks the system bars to hide
        // again.
        if (show) {
            if (mControlers.getVisibility() != View.VISIBLE) {
                mControlers.setAnimation(AnimationUtils.loadAnimation(this, R.anim.player_appear));
            }
            mControlers.setVisibility(View.VISIBLE);
        } else {
            if (mControlers.getVisibility() != View.INVISIBLE) {
                mControlers.setAnimation(AnimationUtils.loadAnimation(this, R.anim.player_disappear));
            }
            mControlers.setVisibility(View.INVISIBLE);
            if ((getActualOrientation() == 0) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        mControlersVisible = show;
    }

    /*
     * Switches the layout between fullscreen and the normal view and shows the title and
     * subtitle of the media in the normal view.
     */
    private void updateMetadata(boolean visible) {

        // false builds the fullscreen layout: header, list and action bar hidden, seekbar, Cast
        // button and logo shown, and the video filling and centred in its container.
        if (!visible) {
            pauseIcon.setVisibility(View.INVISIBLE);
            mControlers.setBackgroundResource(R.drawable.player_bg_expanded);
            DaldatroLogo.setVisibility(View.VISIBLE);

            header.setVisibility(View.GONE);
            mMediaRouteButton.setVisibility(View.VISIBLE);
            mSeekbar.setVisibility(View.VISIBLE);
            separatorText.setVisibility(View.GONE);
            mFullscreen.setImageResource(R.drawable.ic_fullscreen_exit_holo_dark);
            // An anchor of 0 removes a RelativeLayout rule, so the end time moves from after the
            // separator to before the fullscreen toggle; the normal branch undoes this the other
            // way round.
            LayoutParams lp = (LayoutParams) mEndText.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, 0);
            lp.addRule(RelativeLayout.LEFT_OF, R.id.player_fullscreen_toggle);

            scrollContainer.setVisibility(View.GONE);
            mDisplaySize = Utils.getDisplaySize(this);

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            containerVideo.setLayoutParams(llp);
            containerVideo.invalidate();

            LayoutParams rllp = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(rllp);
            mVideoView.invalidate();

            getSupportActionBar().hide();
        } else {

            // Initialize banner.
            if (!isBannerInitialized) {
                // Targeting values go into dfp_bundle before setBanner reads them, and only on the
                // first pass.
                dfp_bundle.putString("movie_id", String.valueOf(id_movie));
                dfp_bundle.putString("genres", categoryids);

                setBanner();
                isBannerInitialized = true;
            }

            if (mPlaybackState == PlaybackState.PAUSED) {
                pauseIcon.setVisibility(View.VISIBLE);
            }
            mControlers.setBackgroundResource(R.drawable.player_bg_collapsed);
            DaldatroLogo.setVisibility(View.GONE);

            header.setVisibility(View.VISIBLE);
            mMediaRouteButton.setVisibility(View.GONE);
            mSeekbar.setVisibility(View.GONE);
            separatorText.setVisibility(View.VISIBLE);
            mFullscreen.setImageResource(R.drawable.ic_fullscreen_holo_dark);
            LayoutParams lp = (LayoutParams) mEndText.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, R.id.separator_text);
            lp.addRule(RelativeLayout.LEFT_OF, 0);

            // mSelectedMedia must be set here, which onCreate does only when the intent has
            // extras.
            MediaMetadata metadata = mSelectedMedia.getMetadata();
            mDescriptionView.setText(metadata.getString(MediaMetadata.KEY_SUBTITLE));
            mTitleView.setText(metadata.getString(MediaMetadata.KEY_TITLE));

            scrollContainer.setVisibility(View.VISIBLE);
            mDisplaySize = Utils.getDisplaySize(this);

            // The VideoView tag is the url from the extras. A 3gp source keeps its own height;
            // anything else gets a box as wide as the display and 9/16 as high, e.g. 720 px wide
            // gives 405 px.
            String tag = (String) mVideoView.getTag();
            if (tag != null && tag.contains("3gp")) {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                containerVideo.setLayoutParams(llp);
                containerVideo.invalidate();

                LayoutParams rllp = new LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                        android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
                rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mVideoView.setLayoutParams(rllp);
            } else {
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(mDisplaySize.x,
                        (int) (mDisplaySize.x * mAspectRatio));
                containerVideo.setLayoutParams(llp);
                containerVideo.invalidate();

                LayoutParams rllp = new LayoutParams(mDisplaySize.x,
                        (int) (mDisplaySize.x * mAspectRatio));
                rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mVideoView.setLayoutParams(rllp);
            }
            mVideoView.invalidate();

            getSupportActionBar().show();
        }
    }

    /*
     * Updates the bottom controllers based on the state of the playback
     */
    final void updatePlayButton(PlaybackState state) {
        // Within this method only PAUSED can bring the pause overlay back, and only while the list
        // is visible, that is outside fullscreen.
        pauseIcon.setVisibility(View.INVISIBLE);
        switch (state) {
            case PLAYING:
                mLoading.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.stop_player));

                break;
            case PAUSED:
                if (scrollContainer.getVisibility() == View.VISIBLE) {
                    pauseIcon.setVisibility(View.VISIBLE);
                }
                // falls through
            case IDLE:
                mLoading.setVisibility(View.INVISIBLE);
                mPlayPause.setVisibility(View.VISIBLE);
                mPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_player));

                break;
            // BUFFERING swaps the play button for the spinner.
            case BUFFERING:
                mPlayPause.setVisibility(View.INVISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
     * Stores the location of playback and updates the controllers and the timers for it
     */
    final void updatePlaybackLocation(PlaybackLocation location) {
        // Every branch calls setCoverArtStatus, which hides the cover and shows the video view;
        // the branches differ in the hide timer. Local playing or buffering arms it, a local idle
        // or paused state stops it, and remote stops it and keeps the controls on screen.
        mLocation = location;
        if (location == PlaybackLocation.LOCAL) {
            if ((mPlaybackState == PlaybackState.PLAYING) || (mPlaybackState == PlaybackState.BUFFERING)) {
                setCoverArtStatus(null);
                startControllersTimer();
            } else {
                stopControllersTimer();
                setCoverArtStatus(com.google.sample.castcompanionlibrary.utils.Utils
                        .getImageUrl(mSelectedMedia, 0));
            }
            getSupportActionBar().setTitle("");
        } else {

            stopControllersTimer();
            setCoverArtStatus(com.google.sample.castcompanionlibrary.utils.Utils
                    .getImageUrl(mSelectedMedia, 0));
            updateControlersVisibility(true);
        }

    }

    /*
     * Updates the progress bar for trick play
     */
    final void updateSeekbar(int position, int duration) {
        // Example: position 65,000 and duration 150,000 put the thumb at 65000 of 150000, and both
        // texts are formatted by formatMillis.
        mSeekbar.setProgress(position);
        mSeekbar.setMax(duration);
        mStartText.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(position));
        mEndText.setText(com.google.sample.castcompanionlibrary.utils.Utils.formatMillis(duration));
    }

    /**
     * Runs on the Timer thread, so it posts to mHandler; the check runs on the main thread when
     * the post executes, so the controls stay up if playback was paused, moved to Cast or already
     * hidden meanwhile.
     */
    final class HideControllersTask extends TimerTask {

        @Override
        public void run() {

            mHandler.post(new Runnable() {

                public void run() {
                    if (mLocation == PlaybackLocation.LOCAL
                            && mPlaybackState == PlaybackState.PLAYING && mControlersVisible) {
                        updateControlersVisibility(false);
                    }
                }
            });

        }
    }

    /*
     * A timer task to update the seek bar
     */
    final class UpdateSeekbarTask extends TimerTask {

        VideoPlayerControllerChromecast act;

        public UpdateSeekbarTask(VideoPlayerControllerChromecast act) {
            this.act = act;
        }

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                public void run() {
                    // currentPos starts at 0, so a Cast device that is neither playing nor paused
                    // puts the seekbar at 0 with the last known duration.
                    int currentPos = 0;
                    switch (mLocation) {
                        case LOCAL:
                            if (mVideoView != null) {
                                currentPos = mVideoView.getCurrentPosition();
                            } else {
                                // This cancel is the enclosing TimerTask's own and ends the
                                // periodic updates.
                                cancel();
                                return;
                            }
                            break;
                        case REMOTE:
                            try {
                                if (mCastManager.isRemoteMediaPlaying()) {
                                    currentPos = (int) mCastManager.getCurrentMediaPosition();
                                    mDuration = (int) mCastManager.getMediaDuration();
                                    mPlaybackState = PlaybackState.PLAYING;
                                    updatePlayButton(mPlaybackState);
                                } else if (mCastManager.isRemoteMediaPaused()) {
                                    mPlaybackState = PlaybackState.PAUSED;
                                    currentPos = (int) mCastManager.getCurrentMediaPosition();
                                    mDuration = (int) mCastManager.getMediaDuration();
                                    updatePlayButton(mPlaybackState);
                                }
                            } catch (Exception e) {
                                // Any Cast manager exception ends this task; the next
                                // restartTrickplayTimer schedules a new one.
                                cancel();
                            }
                            break;
                    }
                    updateSeekbar(currentPos, mDuration);

                }
            });

        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Landscape gets the fullscreen layout and anything else the normal one; a paused player
        // shows its controls so they are not left hidden after the switch.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toggleFullscreen(true);
        } else {
            toggleFullscreen(false);
        }
        if (mPlaybackState == PlaybackState.PAUSED) {
            updateControlersVisibility(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, false);
        // The Cast manager is fetched before loadViews, which registers the route button with it.
        mCastManager = VideoCastManager.getInstance(this);
        setContentView(R.layout.video_preview_container);

        imageLoader = new ImageLoaderReloaded(getApplicationContext(),
                R.drawable.nophoto_list_trailers);
        new AQuery(this);

        loadViews();

        setupControlsCallbacks();
        setupMiniController();
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            String url = bundle.getString("url");

            _id_clip = bundle.getInt("id_clip", 0);
            id_movie = bundle.getInt("id_movie", 0);
            categoryids = bundle.getString("categoryids");

            // The Cast content id is built from the clip id, while the VideoView plays the url
            // extra, which may be a stored file path.
            String apiUri = "http://api.moviecast.example/moviecast/videocast.ashx?c=" + String.valueOf(_id_clip);

            movie_title = bundle.getString("movie_title");
            movie_original_title = bundle.getString("movie_original_title");
            movie_poster = bundle.getString("movie_poster");
            // A missing large poster or video still falls back to movie_poster.
            movie_poster_large = bundle.getString("movie_poster_large") != null ? bundle.getString(
                    "movie_poster_large") : movie_poster;
            movie_video_still = bundle.getString("movie_video_still") != null ? bundle.getString(
                    "movie_video_still") : movie_poster;
            String clip_title = bundle.getString("clip_title");

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            movieMetadata.putString(MediaMetadata.KEY_STUDIO, "");
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, clip_title);
            movieMetadata.putString(MediaMetadata.KEY_TITLE, movie_title);
            // Images are added as still, large poster, poster, so index 0 asked for in
            // updatePlaybackLocation is the still.
            Uri imageCover = Uri.parse(movie_video_still);
            movieMetadata.addImage(new WebImage(imageCover));
            imageCover = Uri.parse(movie_poster_large);
            movieMetadata.addImage(new WebImage(imageCover));
            imageCover = Uri.parse(movie_poster);
            movieMetadata.addImage(new WebImage(imageCover));

            mSelectedMedia = new MediaInfo.Builder(apiUri)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType("video/mp4")
                    .setMetadata(movieMetadata).build();
            mShouldStartPlayback = bundle.getBoolean("shouldStart");
            int startPosition = bundle.getInt("startPosition", 0);
            mVideoView.setVideoURI(Uri.parse(url));
            // The tag keeps the url for the 3gp check in updateMetadata.
            mVideoView.setTag(url);

            Log.d(TAG, "Setting url of the VideoView to: " + mSelectedMedia.getContentId());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // When the system bars change, the current controls state is reapplied, which
                // hides the bars again in landscape while the controls are hidden.
                mVideoView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(final int visibility) {
                        updateControlersVisibility(mControlersVisible);
                    }
                });
            }

            // Immediate start: state PLAYING with the location set to LOCAL, an optional seek when
            // the start position is positive, then start and the hide timer.
            if (mShouldStartPlayback) {
                mPlaybackState = PlaybackState.PLAYING;
                updatePlaybackLocation(PlaybackLocation.LOCAL);
                updatePlayButton(mPlaybackState);
                if (startPosition > 0) {
                    mVideoView.seekTo(startPosition);
                }
                mVideoView.start();
                startControllersTimer();

            } else {
                // Otherwise the location follows the Cast connection and the state is PAUSED; the
                // togglePlayback call at the end then starts locally or hands over to Cast.
                if (mCastManager.isConnected()) {
                    updatePlaybackLocation(PlaybackLocation.REMOTE);
                } else {
                    updatePlaybackLocation(PlaybackLocation.LOCAL);
                }
                mPlaybackState = PlaybackState.PAUSED;
                updatePlayButton(mPlaybackState);

            }
        }

        if (getActualOrientation() == 0) {
            toggleFullscreen(true);
        } else {
            toggleFullscreen(false);
        }

        // A Share passed in enables sharing right away; without one the movie request fetches it
        // and movie_share_handler enables sharing later.
        share = (Share) bundle.getSerializable("share");

        if (share != null) {
            isSharable = true;
            supportInvalidateOptionsMenu();
        } else {
            MovieRequest request = new MovieRequest(id_movie, null);
            getSpiceManager().execute(request, "movie", -1L, new MovieRequestListener());
        }

        get_trailers_asynch();

        // Replaces the completion listener from setupControlsCallbacks with one that does the
        // same.
        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            public void onCompletion(MediaPlayer mp) {
                mPlaybackState = PlaybackState.IDLE;
                updatePlayButton(mPlaybackState);
            }
        });

        if (!mShouldStartPlayback) {
            togglePlayback();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy() is called");
        stopControllersTimer();
        stopTrickplayTimer();
        mCastManager.removeMiniController(mMini);

        // Unregistering throws when onPause already did it, so the exception is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Local playback is paused and both timers stopped, with the state kept PAUSED for the
        // next resume; Cast playback keeps its timers. The cast consumer is removed in both cases,
        // matching its adding in onResume.
        super.onPause();

        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        Log.d(TAG, "onPause() was called");

        if (mLocation == PlaybackLocation.LOCAL) {
            if (mSeekbarTimer != null) {
                mSeekbarTimer.cancel();
                mSeekbarTimer = null;
            }
            if (mControlersTimer != null) {
                mControlersTimer.cancel();
            }
            // since we are playing locally, we need to stop the playback of
            // video (if user is not watching, pause it!)
            mVideoView.pause();
            mPlaybackState = PlaybackState.PAUSED;
            updatePlayButton(PlaybackState.PAUSED);
        }
        mCastManager.removeVideoCastConsumer(mCastConsumer);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Unregistering first keeps the receiver registered only once; the ignored exception
        // covers the case where it was not registered.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateDownloadProgress");
        registerReceiver(receiver,
                new IntentFilter(filter));

        // A new consumer is made on each resume and removed again in onPause.
        setupCastListener();
        mCastManager.addVideoCastConsumer(mCastConsumer);
    }

    /**
     * Each of the three outcomes stores the result or null and messages trailers_handler, so the
     * list is rebuilt or the related-movies fallback starts.
     */
    private class TrailersRequestListener implements PendingRequestListener<tv.daldatro.mobile.b.rest.models.resources.Trailers> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            clip_list_result = null;
            trailers_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestSuccess(final tv.daldatro.mobile.b.rest.models.resources.Trailers result) {
            if (result == null) {
                clip_list_result = null;
            } else {
                clip_list_result = result;
            }
            trailers_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestNotFound() {
            clip_list_result = null;
            trailers_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only a successful non-null movie sets share; each outcome messages movie_share_handler,
     * which checks share before enabling sharing.
     */
    private class MovieRequestListener implements PendingRequestListener<tv.daldatro.mobile.b.rest.models.resources.Movie> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            movie_share_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestSuccess(final tv.daldatro.mobile.b.rest.models.resources.Movie movie) {
            if (movie != null) {
                share = movie.getDetails().getShare();
            }
            movie_share_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestNotFound() {
            movie_share_handler.sendEmptyMessage(0);
        }
    }

    /**
     * A success stores the movies or null; failure and not-found leave related as it was before
     * messaging related_handler.
     */
    private class MoviesRequestListener implements
            PendingRequestListener<tv.daldatro.mobile.b.rest.models.resources.Movies> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            related_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestSuccess(final Movies movies) {
            if (movies == null) {
                related = null;
            } else {
                related = movies;
            }
            related_handler.sendEmptyMessage(0);
        }

        @Override
        public void onRequestNotFound() {
            related_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Called when a download is queued and each time the list shows a Status 0 row.
     */
    void doStartService() {
        startService(new Intent(getApplicationContext(), DownloadService.class));

    }

    @Override
    public Intent getShareIntent() {
        // Example: movie 42 titled Up gives the analytics label movie/42/Up/share.
        String category_id = "movie";
        String category_name = movie_title;
        String action = "share";
        String label = category_id + "/" + String.valueOf(id_movie) + "/"
                + category_name + "/" + action;

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, share.getText());
        sharingIntent.putExtra("analyticspath", label);

        return sharingIntent;
    }

    LinearLayout ll_movie_trailers_content;

    protected void load_related() {
        // Every related movie gets a row and none is skipped; without a result or the container
        // nothing is added, but the scroll still resets.
        if (related != null && related.getItems() != null
                && ll_movie_trailers_content != null) {
            ll_movie_trailers_content.removeAllViews();

            LayoutInflater mInflater = (LayoutInflater) getSystemService("layout_inflater");

            for (int i = 0; i < related.getItems().size(); i++) {
                final int position = i;
                View v = mInflater.inflate(R.layout.movie_list_item, null);

                TextView mov_title = (TextView) v.findViewById(R.id.movies_title);
                TextView mov_date = (TextView) v.findViewById(R.id.movies_date);
                TextView mov_categories = (TextView) v.findViewById(R.id.movies_categories);
                TextView mov_description = (TextView) v.findViewById(R.id.movies_description);
                ImageView mov_image = (ImageView) v.findViewById(R.id.movies_image);

                mov_title.setText(related.getItems().get(i).getTitle());
                mov_categories.setText(related.getItems().get(i).getCategoriesString());
                mov_description.setText(related.getItems().get(i).getActorsString());

                Date compareDate = null;
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    compareDate = formatter.parse("01/01/1900");
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Premiere dates must be after 1 January 1900 to be shown; a null or earlier date
                // hides the date line, and a non-empty formatted date gets the premiere label
                // prefixed.
                if (related.getItems().get(i).getPremiereDate() != null && related.getItems().get(i).getPremiereDate().after(compareDate)) {
                    mov_date.setText(
                            DateFormat.getDateFormat(getApplicationContext()).format(related.getItems().get(i).getPremiereDate()));
                    if (!mov_date.getText().toString().equals(""))
                        mov_date.setText(getString(R.string.premiere) + ": " + mov_date.getText().toString());
                } else {
                    mov_date.setVisibility(View.GONE);
                }

                mov_image.setTag(related.getItems().get(i).getPosterLow());
                imageLoader.DisplayImage(related.getItems().get(i).getPosterLow(),
                        VideoPlayerControllerChromecast.this, mov_image, 1);


                // Opens the tapped movie's page and closes this player; position
                // is fixed per row.
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Intent to_video_preview_intent = new Intent(getApplicationContext(),
                                Movie.class);

                        to_video_preview_intent.putExtra("id", related.getItems().get(position).getId());

                        finish();
                        startActivity(to_video_preview_intent);
                    }
                });

                ll_movie_trailers_content.addView(v);

                // Separator
                ImageView ImageView01 = (ImageView) mInflater.inflate(
                        R.layout.separator_items, null);

                ll_movie_trailers_content.addView(ImageView01);
            }
        }
        scrollContainer.scrollTo(0, 0);
    }
}
