/*
 * Drives the trailer download flow end to end under Robolectric against a local server that is
 * started fresh for each test. A movie page or the Instance singleton queues a Daldatro_download.
 * runDownloadService then builds the DownloadService from the intent the app started and idles
 * until no trailer is still waiting. The tests check the stored file, the broadcasts, the
 * notification and the Downloads screen. All downloads live in the shared Instance lists, so the
 * tests read and change the same state the app code uses. The download and downloaded helpers
 * build those records directly for tests that need no network.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alviro.sdk.AdServerTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.objects.Daldatro_download;
import tv.daldatro.mobile.b.objects.Daldatro_downloaded_trailer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Local app server for the test, started in setUp and stopped in tearDown, so every test gets
     * a new one.
     */
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Promo is static. Clearing it lets the later waits on Promo != null mark the point where
        // a screen has asked for its promo; a value left over from an earlier test would end those
        // waits at once.
        FullScreenActivity.Promo = null;
        // a mounted card with 400 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registering block counts for the external storage directory makes a StatFs on that
        // directory return these numbers. The all-100000 counts stay in place even when a test
        // unmounts the card.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        // Outstanding ad requests are awaited before the server stops, so none of them runs
        // against a stopped server or spills into the next test.
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** Runs the download service the way startService asked for it, until no download waits. */
    static DownloadService runDownloadService() throws Exception {
        // Takes the first start intent aimed at DownloadService among every service the
        // application started. get() throws if the app never asked for the service, which fails
        // the test.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(DownloadService.class.getName())).findFirst().get();
        // create() and then startCommand(0, 1) run onCreate and onStartCommand with flags 0 and
        // start id 1, the same calls a first system start makes.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // Status below 2 counts as still pending. 0 is the value just after queueing, and 2 the
        // value once the file is stored. A trailer that was dropped no longer counts. An empty
        // list satisfies noneMatch at once.
        LocalServer.idleUntil(() -> Instance.getInstance().daldatro_downloads.stream()
                .flatMap(d -> d.trailers.stream()).noneMatch(t -> t.Status < 2));
        return service;
    }

    static List<String> broadcasts() {
        // distinct keeps the first occurrence of each action in the order they were sent. Many
        // progress broadcasts therefore collapse into one entry, and the list can be compared as
        // an ordered sequence.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .map(Intent::getAction).distinct().collect(Collectors.toList());
    }

    /**
     * The movie page's download button queues the trailer in the kept quality and starts the
     * service; the file lands in the trailers folder, progress and end are broadcast, a
     * notification tells, and the row then plays the file.
     */
    @Test
    public void downloadButtonStoresTheTrailerAndNotifies() throws Exception {
        Movie movie = TrailerPlayerTest.openMovie(1);
        LinearLayout rows = movie.findViewById(R.id.ll_movie_trailers_content);
        rows.getChildAt(0).findViewById(R.id.trailer_action).performClick();
        // Status 0 means queued but not yet fetched, because the service has not run yet.
        assertEquals(0, Instance.getInstance().getDownloadedTrailer(1, 101).Status);

        runDownloadService();
        Daldatro_downloaded_trailer trailer = Instance.getInstance().getDownloadedTrailer(1, 101);
        assertEquals(2, trailer.Status);
        // The sd suffix is the quality the button kept. 1823 below is the byte length of that clip
        // as the local server sends it.
        assertEquals(server.baseUrl() + "video/101-sd.mp4", trailer.url);
        assertTrue(trailer.filename.startsWith(Instance.getTrailersFolder()));
        assertEquals(1823, new File(trailer.filename).length());
        assertEquals(List.of("UpdateDownloadProgress", "DownloadFinished"), broadcasts());

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is fetched before the Downloads screen opens, because that screen
        // clears it.
        Notification notification = shadowOf(notifications).getNotification(DownloadService.NOTIFICATION_ID);
        // Once the file is stored, a click on the row itself (not the action button) hands the
        // player the local path instead of the server URL.
        rows.getChildAt(0).performClick();
        assertEquals(trailer.filename, TrailerPlayerTest.nextStarted().getStringExtra("url"));

        // the notification opens the Downloads screen, which clears it
        Downloads screen = Robolectric.buildActivity(Downloads.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        // Waiting for the promo lets the screen finish its start-up work before its rows are
        // counted.
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_downloads_content)).getChildCount());
        assertNull(shadowOf(notifications).getNotification(DownloadService.NOTIFICATION_ID));
        assertEquals(0, Instance.getInstance().download_notification_number);
    }

    /**
     * A clip the server does not have is dropped from the downloads, with no notification, and the
     * service stops; so is one whose card was taken out before it ran.
     */
    @Test
    public void failedDownloadIsDropped() throws Exception {
        // The local server has no clip 199, so fetching this URL fails.
        Daldatro_download download = download(1, new Daldatro_downloaded_trailer(199, "The Harbour Lights", "Gone",
                server.baseUrl() + "video/199-sd.mp4", new Date()));
        Instance.getInstance().addDownload(download);
        // downloadStartService is what produces the DownloadService start intent that
        // runDownloadService looks for.
        Instance.getInstance().downloadStartService();
        DownloadService service = runDownloadService();
        // A failed download must end with the service stopping itself; the wait polls for that.
        LocalServer.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        assertNull(Instance.getInstance().getDownloadedTrailer(1, 199));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        Movie movie = TrailerPlayerTest.openMovie(1);
        ((LinearLayout) movie.findViewById(R.id.ll_movie_trailers_content)).getChildAt(0).findViewById(R.id.trailer_action).performClick();
        // Unmounting after the click but before the service runs means the card is missing when
        // the download would start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        runDownloadService();
        assertNull(Instance.getInstance().getDownloadedTrailer(1, 101));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Builds one movie's download record. The title comes from the first trailer's region_title,
     * so at least one trailer is required or trailers[0] throws.
     */
    static Daldatro_download download(int movie, Daldatro_downloaded_trailer... trailers) {
        Daldatro_download download = new Daldatro_download();
        download.id_previewnetwork = movie;
        download.original_title = trailers[0].region_title;
        for (Daldatro_downloaded_trailer trailer : trailers)
            download.trailers.add(trailer);
        return download;
    }

    /**
     * Builds a finished trailer (Status 2) without any network. Three bytes are written to the
     * filename the constructor derived, so the file exists for play and delete.
     */
    static Daldatro_downloaded_trailer downloaded(String url, int clip, String name) throws Exception {
        Daldatro_downloaded_trailer trailer = new Daldatro_downloaded_trailer(clip, "The Harbour Lights", name, url, new Date());
        trailer.Status = 2;
        try (FileOutputStream out = new FileOutputStream(trailer.filename)) {
            out.write(new byte[] {1, 2, 3});
        }
        return trailer;
    }

    /**
     * The Downloads screen groups the downloaded trailers by movie, plays one offline in the player
     * and deletes one with its file.
     */
    @Test
    public void downloadsScreenPlaysOfflineAndDeletes() throws Exception {
        Daldatro_downloaded_trailer first = downloaded(server.baseUrl() + "video/101-sd.mp4", 101, "Official trailer");
        Daldatro_downloaded_trailer second = downloaded(server.baseUrl() + "video/102-sd.mp4", 102, "Clip: the log book");
        // These are two separate records with the same movie id; the screen is expected to show
        // them as a single movie group.
        Instance.getInstance().addDownload(download(1, first));
        Instance.getInstance().addDownload(download(1, second));

        Downloads screen = Robolectric.buildActivity(Downloads.class, new Intent()).setup().get();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        LinearLayout movies = screen.findViewById(R.id.ll_downloads_content);
        assertEquals(1, movies.getChildCount());
        assertEquals("The Harbour Lights", TrailerPlayerTest.text(movies.getChildAt(0), R.id.movie_top10_trailers_movie_title));
        ViewGroup trailers = movies.getChildAt(0).findViewById(R.id.ll_movie_trailers_content);
        assertEquals(5, trailers.getChildCount()); // a separator, then each trailer and a separator
        assertEquals("Official trailer", TrailerPlayerTest.text(trailers.getChildAt(1), R.id.listview_downloads_clip_title));

        trailers.getChildAt(1).findViewById(R.id.listview_downloads_play_handler).performClick();
        Intent toPlayer = TrailerPlayerTest.nextStarted();
        assertEquals(VideoPlayerControllerChromecast.class.getName(), toPlayer.getComponent().getClassName());
        assertEquals(first.filename, toPlayer.getStringExtra("url"));

        // Delete asks for confirmation. The positive button confirms it, and idling the main
        // looper lets the removal and the redraw run.
        trailers.getChildAt(1).findViewById(R.id.listview_downloads_close_file).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(first.filename).exists());
        assertNull(Instance.getInstance().getDownloadedTrailer(1, 101));
        // The list is looked up again because the screen rebuilds its rows after a delete. Index 1
        // is again the first trailer row after the leading separator.
        trailers = ((ViewGroup) screen.findViewById(R.id.ll_downloads_content)).getChildAt(0).findViewById(R.id.ll_movie_trailers_content);
        assertEquals("Clip: the log book", TrailerPlayerTest.text(trailers.getChildAt(1), R.id.listview_downloads_clip_title));
    }
}
