/*
 * Robolectric tests of the trailer player, following the path a user takes from the newest list to
 * a movie's page to the player and on to other clips, related movies, quality choice, full screen
 * and casting. Each screen is built from the intent the previous one recorded with nextStarted, so
 * the activities are chained by hand rather than launched by Android. Loads that run in the
 * background are awaited with LocalServer.idleUntil before anything is asserted. Every player is
 * taken down with pause, stop and destroy, and end first waits for its clip request.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.sdk.AdServerTest;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.cast.ExpandedControlsActivity;

@RunWith(RobolectricTestRunner.class)
public class TrailerPlayerTest {

    /**
     * Started before and stopped after every test; its baseUrl builds every expected video and
     * image URL, so the assertions hold whatever port it gets.
     */
    AppServer server;

    @Before
    public void setUp() throws Exception {
        // Starting the server before any activity is built means every load the screens make goes
        // to it.
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // Outstanding ad requests are awaited before the server stops.
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** The movie page of movie id, opened from the newest trailers, once its trailer rows are there. */
    static Movie openMovie(int id) throws Exception {
        // The static list for mode 3 is set to null, so the screen loads it from this test's
        // server instead of keeping what an earlier test left.
        Trailers.movie_list_3 = null;
        // Mode 3 is the "Newest" list; setup runs create, start and resume, which starts the
        // list's load.
        Robolectric.buildActivity(Trailers.class, new Intent().putExtra("mode", 3)).setup();
        // list1 is static, and its adapter is only set once the loaded list has arrived, so this
        // is the signal that the rows exist.
        LocalServer.idleUntil(() -> Trailers.list1.getAdapter() != null);
        int row = 0;
        // the list's rows: its movies and an ad banner row (no movie)
        Object item;
        // Rows are scanned from 0: a null item is the in-feed banner row and is skipped, and a
        // movie row is cast and compared by id until the wanted movie's position is found.
        while ((item = Trailers.list1.getAdapter().getItem(row)) == null || ((tv.daldatro.mobile.b.rest.models.resources.Movie) item).getId() != id)
            row++;
        // The click makes the list start the Movie activity, which Robolectric records rather than
        // opening, so the next line builds it from that recorded intent.
        Trailers.list1.performItemClick(null, row, 0);
        Movie movie = Robolectric.buildActivity(Movie.class, nextStarted()).setup().get();
        MovieTest.loaded(movie);
        return movie;
    }

    /** Ends a player once its other clips came (it asks for them as it opens). */
    static void end(ActivityController<VideoPlayerControllerChromecast> player) throws InterruptedException {
        // clip_list_result is set once the other clips have arrived, so the request made on open
        // has completed before the activity is destroyed.
        LocalServer.idleUntil(() -> player.get().clip_list_result != null);
        player.pause().stop().destroy();
    }

    /**
     * Pops the oldest activity start recorded by the application's shadow, so each call consumes
     * one start; it returns null when nothing was started.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The view with the given id must be a TextView, or the cast throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The movie page's play button opens the player on the default trailer's clip; the player plays
     * it, pauses on its button, lists the movie's other clip and plays that in the chosen quality.
     */
    @Test
    public void playButtonOpensThePlayerWhichPlaysTheClipAndListsTheOtherClips() throws Exception {
        Movie movie = openMovie(1);
        movie.findViewById(R.id.PlayImage).performClick();
        Intent toPlayer = nextStarted();
        // Movie 1's default trailer is clip 101, and the play button asks for its SD file.
        assertEquals(server.baseUrl() + "video/101-sd.mp4", toPlayer.getStringExtra("url"));

        ActivityController<VideoPlayerControllerChromecast> controller = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, toPlayer).setup();
        VideoPlayerControllerChromecast player = controller.get();
        // The shadow VideoView records the URI it was given, which shows what the player actually
        // loaded.
        assertEquals(server.baseUrl() + "video/101-sd.mp4", shadowOf(player.mVideoView).getVideoURIString());
        assertTrue(player.mVideoView.isPlaying());
        assertEquals("The Harbour Lights", text(player.getWindow().getDecorView(), R.id.player_title));
        // The same button toggles playback, so one click after the player starts pauses it.
        player.findViewById(R.id.player_play_pause_button).performClick();
        assertFalse(player.mVideoView.isPlaying());

        LinearLayout list = player.findViewById(R.id.ll_movie_trailers_content);
        // The other clips arrive after the player opens, so the list is empty until the request
        // completes.
        LocalServer.idleUntil(() -> list.getChildCount() > 0);
        assertEquals(2, list.getChildCount()); // the other clip and its separator
        assertEquals("Clip: the log book", text(list.getChildAt(0), R.id.tv_trailer_title));
        // Tapping the clip's wrapper opens a quality dialog instead of playing straight away.
        list.getChildAt(0).findViewById(R.id.ll_clip_wrap).performClick();
        ListView qualities = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogListView);
        // Row 0 is SD here, so the next player gets clip 102's SD file.
        qualities.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        assertEquals(VideoPlayerControllerChromecast.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "video/102-sd.mp4", next.getStringExtra("url"));
        assertEquals(102, next.getIntExtra("id_clip", 0));
        // The player finishes itself when it starts the next clip, so only one player is left
        // running.
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * A movie with no other clip gets its related movies listed; a tap opens the movie's page. (The
     * extras are those the Downloads screen sends.)
     */
    @Test
    public void playerListsRelatedMoviesWhenNoOtherClipAndOpensThem() throws Exception {
        // Clip 103 is movie 2's only clip, which sends the player down the related-movies branch;
        // the HD URL is only passed on to be played.
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "video/103-hd.mp4").putExtra("movie_title", "Paper Comets")
                .putExtra("clip_title", "Official trailer").putExtra("movie_poster", server.baseUrl() + "img/poster/2.png")
                .putExtra("id_movie", 2).putExtra("id_clip", 103);
        ActivityController<VideoPlayerControllerChromecast> controller = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, intent).setup();
        LinearLayout list = controller.get().findViewById(R.id.ll_movie_trailers_content);
        LocalServer.idleUntil(() -> list.getChildCount() > 0);
        // The first row is a related movie rather than a clip, so it uses the movie row layout
        // with movies_title.
        assertEquals("Lanterns of Vey", text(list.getChildAt(0), R.id.movies_title));
        list.getChildAt(0).performClick();
        Intent toMovie = nextStarted();
        assertEquals(Movie.class.getName(), toMovie.getComponent().getClassName());
        // The tap passes the related movie's id, 7, under the "id" extra that the Movie page
        // reads.
        assertEquals(7, toMovie.getIntExtra("id", 0));
        controller.pause().stop().destroy();
    }

    /**
     * While the trailer of a movie with no other clip downloads, each progress broadcast reloads
     * the player's related movies, still those of its own movie.
     */
    @Test
    public void downloadProgressReloadsTheRelatedMoviesOfThePlayersMovie() throws Exception {
        // Mounted external storage with registered block counts gives the download storage to
        // write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Movie movie = openMovie(2);
        ((LinearLayout) movie.findViewById(R.id.ll_movie_trailers_content)).getChildAt(0).findViewById(R.id.trailer_action).performClick();
        movie.findViewById(R.id.PlayImage).performClick();
        ActivityController<VideoPlayerControllerChromecast> player = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, nextStarted()).setup();
        LinearLayout list = player.get().findViewById(R.id.ll_movie_trailers_content);
        LocalServer.idleUntil(() -> list.getChildCount() > 0);
        // The current Movies object is kept so that a reload can be detected by reference,
        // whatever its contents.
        Movies shown = player.get().related;
        // Running the download service sends the progress broadcasts that the player listens for.
        DownloadsTest.runDownloadService();
        // A new Movies object proves at least one reload happened; the next assertions check it
        // still belongs to movie 2.
        LocalServer.idleUntil(() -> player.get().related != shown);
        assertEquals(4, list.getChildCount()); // movies 7 and 8, each with its separator
        assertEquals("Lanterns of Vey", text(list.getChildAt(0), R.id.movies_title));
        player.pause().stop().destroy();
    }

    /**
     * A long press on a trailer offers its qualities; the one chosen with "don't ask" plays now and
     * is kept for this network (mobile here), so the next tap plays it too.
     */
    @Test
    public void longPressChoosesTheQualityKeptForTheNetwork() throws Exception {
        Movie movie = openMovie(1);
        View trailer = ((LinearLayout) movie.findViewById(R.id.ll_movie_trailers_content)).getChildAt(0);
        // A long press always offers the qualities, even when a quality has already been kept.
        trailer.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView qualities = dialog.findViewById(R.id.investigate_list);
        // The dialog lists HD first and SD second, so position 0 below is HD.
        assertEquals("HD", text(qualities.getAdapter().getView(0, null, qualities), R.id.video_quality_name));
        assertEquals("SD", text(qualities.getAdapter().getView(1, null, qualities), R.id.video_quality_name));
        ((CheckBox) dialog.findViewById(R.id.dont_ask)).setChecked(true);
        qualities.performItemClick(null, 0, 0);
        assertEquals(server.baseUrl() + "video/101-hd.mp4", nextStarted().getStringExtra("url"));
        // The stored quality is the lower-case key "hd", read back from the Instance singleton.
        assertEquals("hd", Instance.getInstance().getVideoQuality());

        // The same row's short tap now starts clip 101 in HD without a dialog.
        trailer.performClick();
        assertEquals(server.baseUrl() + "video/101-hd.mp4", nextStarted().getStringExtra("url"));
    }

    /** The player's full-screen button turns it to landscape, and back. */
    @Test
    public void fullScreenButtonTurnsThePlayer() throws Exception {
        Movie movie = openMovie(1);
        movie.findViewById(R.id.PlayImage).performClick();
        Intent toPlayer = nextStarted();
        // Built without setup, so the orientation can be set before the activity is created.
        ActivityController<VideoPlayerControllerChromecast> controller = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, toPlayer);
        // Android starts an activity in its manifest's orientation; Robolectric leaves that to the test
        controller.get().setRequestedOrientation(controller.get().getPackageManager().getActivityInfo(toPlayer.getComponent(), 0).screenOrientation);
        // Only now do create, start and resume run, with the manifest's orientation already
        // requested.
        controller.setup();
        View toggle = controller.get().findViewById(R.id.player_fullscreen_toggle);
        toggle.performClick();
        // The first click asks for landscape and the second for portrait; these are the requested
        // values, not a real rotation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        toggle.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
        end(controller);
    }

    /** In full screen the player's seek bar is laid out between the position and the duration. */
    @Test
    public void fullScreenSeekBarLiesBetweenTheTwoTimes() throws Exception {
        Movie movie = openMovie(1);
        // Landscape qualifiers apply to activities built afterwards, so the player gets its
        // full-screen layout while the movie page stays as it was.
        RuntimeEnvironment.setQualifiers("+land");
        movie.findViewById(R.id.PlayImage).performClick();
        ActivityController<VideoPlayerControllerChromecast> controller = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, nextStarted()).setup();
        VideoPlayerControllerChromecast player = controller.get();
        // Idling the main looper lets the layout pass run, so the views have positions and widths
        // to compare.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, player.mSeekbar.getVisibility());
        assertTrue(player.mSeekbar.getWidth() > 0);
        // Left and right edges are compared, so the bar may touch either time label but must not
        // overlap them.
        assertTrue(player.findViewById(R.id.player_end_text).getRight() <= player.mSeekbar.getLeft());
        assertTrue(player.mSeekbar.getRight() <= player.findViewById(R.id.player_total_duration_text).getLeft());
        end(controller);
    }

    /**
     * In full screen the player's cast button shows its icon, clear of the duration, and connects
     * the cast device: the clip goes to the TV at the player's position, the expanded controls
     * open and the player closes; opened again while connected, the player shows the clip in its
     * mini controller and sends it to the TV. The expanded controls' cast button disconnects, and
     * the player then plays the clip here.
     */
    @Test
    public void castButtonSendsTheClipToTheTvAndTheExpandedControlsBringItBack() throws Exception {
        Movie movie = openMovie(1);
        RuntimeEnvironment.setQualifiers("+land");
        movie.findViewById(R.id.PlayImage).performClick();
        Intent toPlayer = nextStarted();
        ActivityController<VideoPlayerControllerChromecast> first = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, toPlayer).setup();
        VideoPlayerControllerChromecast player = first.get();
        shadowOf(Looper.getMainLooper()).idle();
        // In full screen the cast button is the media route button inside the player's own
        // controls.
        ImageView castButton = player.findViewById(R.id.player_media_route_button);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        assertNotNull(castButton.getDrawable());
        // The button must start at or after the duration text's right edge, so the two do not
        // overlap.
        assertTrue(player.findViewById(R.id.player_total_duration_text).getRight() <= castButton.getLeft());
        castButton.performClick();

        // The cast manager is a shared instance, so the connection made here is still seen by the
        // activities built later in this test.
        VideoCastManager device = VideoCastManager.getInstance(player);
        // The remote media's content id carries clip 101 in its c parameter, not the local file
        // URL.
        assertEquals("http://api.moviecast.example/moviecast/videocast.ashx?c=101", device.getRemoteMediaInformation().getContentId());
        assertTrue(device.isRemoteMediaPlaying());
        // Playback moves to the device, so the local video view stops and the player finishes.
        assertFalse(player.mVideoView.isPlaying());
        assertTrue(player.isFinishing());
        // The first player is destroyed before the next recorded start is taken.
        end(first);
        Intent toControls = nextStarted();
        assertEquals(ExpandedControlsActivity.class.getName(), toControls.getComponent().getClassName());
        ExpandedControlsActivity controls = Robolectric.buildActivity(ExpandedControlsActivity.class, toControls).setup().get();
        // The media route item comes from the controls' options menu; its action view is used
        // later to disconnect.
        MenuItem castItem = shadowOf(controls).getOptionsMenu().findItem(R.id.media_route_menu_item);

        // The same intent is reused: while connected, the player shows the title in its mini
        // controller, finishes, and starts the expanded controls again.
        ActivityController<VideoPlayerControllerChromecast> again = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, toPlayer).setup();
        TextView mini = again.get().findViewById(R.id.miniController1);
        assertEquals(View.VISIBLE, mini.getVisibility());
        assertEquals("The Harbour Lights", mini.getText().toString());
        assertTrue(again.get().isFinishing());
        assertEquals(ExpandedControlsActivity.class.getName(), nextStarted().getComponent().getClassName());
        end(again);

        // Clicking the menu item's action view disconnects the cast device.
        castItem.getActionView().performClick();
        assertFalse(device.isConnected());
        // With no connection, a player built from the same intent plays locally and stays open.
        ActivityController<VideoPlayerControllerChromecast> local = Robolectric.buildActivity(VideoPlayerControllerChromecast.class, toPlayer).setup();
        assertTrue(local.get().mVideoView.isPlaying());
        assertFalse(local.get().isFinishing());
        end(local);
    }

    /**
     * The legacy player (it starts only itself) gets the movie's clips from the legacy web service
     * (webservice.PlayerWebService), lists the other one and plays it in the quality chosen; a
     * movie with no other clip lists its related movies, which open their page.
     */
    @Test
    public void legacyPlayerListsClipsAndRelatedMoviesOfTheLegacyWebService() throws Exception {
        // No poster extra is given; the legacy player reads clip and movie ids from the same keys
        // as the new one.
        Intent intent = new Intent().putExtra("url", server.baseUrl() + "video/101-sd.mp4").putExtra("movie_title", "The Harbour Lights")
                .putExtra("clip_title", "Official trailer").putExtra("id_movie", 1).putExtra("id_clip", 101);
        VideoPlayerController player = Robolectric.buildActivity(VideoPlayerController.class, intent).setup().get();
        // The legacy player exposes its video view as videoView rather than mVideoView.
        assertEquals(server.baseUrl() + "video/101-sd.mp4", shadowOf(player.videoView).getVideoURIString());
        LocalServer.idleUntil(() -> player.ll_movie_trailers_content.getChildCount() > 0);
        View other = player.ll_movie_trailers_content.getChildAt(0);
        // Legacy clip rows use trailer_name for the title, and the whole row takes the tap.
        assertEquals("Clip: the log book", text(other, R.id.trailer_name));
        other.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The legacy dialog's list is listVideoQuality, and clip 102 offers only SD at row 0.
        ListView qualities = dialog.findViewById(R.id.listVideoQuality);
        assertEquals("SD", text(qualities.getAdapter().getView(0, null, qualities), R.id.video_quality_name));
        qualities.performItemClick(null, 0, 0);
        Intent next = nextStarted();
        // The legacy player starts itself, never the Chromecast player.
        assertEquals(VideoPlayerController.class.getName(), next.getComponent().getClassName());
        assertEquals(server.baseUrl() + "video/102-sd.mp4", next.getStringExtra("url"));

        // The same intent object is changed in place to movie 2's only clip; the URL stays clip
        // 101's, which does not affect the related list.
        intent.putExtra("id_movie", 2).putExtra("id_clip", 103);
        VideoPlayerController single = Robolectric.buildActivity(VideoPlayerController.class, intent).setup().get();
        LocalServer.idleUntil(() -> single.ll_movie_trailers_content.getChildCount() > 0);
        // Legacy related-movie rows show their title in region_title.
        assertEquals("Lanterns of Vey", text(single.ll_movie_trailers_content.getChildAt(0), R.id.region_title));
        single.ll_movie_trailers_content.getChildAt(0).performClick();
        // The tap sends related movie 7's id under "id".
        assertEquals(7, nextStarted().getIntExtra("id", 0));
    }
}
