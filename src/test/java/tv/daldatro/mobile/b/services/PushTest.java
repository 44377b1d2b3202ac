/*
 * Drives the app's push handling end to end under Robolectric, with the AppServer from
 * LocalServer.start serving images, config and device records. Each test hands a push to the FCM
 * service through push, or broadcasts one of the older push intents. It then waits with posted for
 * the notification whose id is the push's burst_id, fires its content intent with tap, and checks
 * the activity that starts. The server is started before and stopped after every test, and the
 * notification manager's shadow holds what each test posted. The last test carries choices made in
 * Settings through to the pushes and to the fields the device sends the server.
 */
package tv.daldatro.mobile.b.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alviro.sdk.AdServerTest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Home;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LocalServer;
import tv.daldatro.mobile.b.Movie;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.Settings;
import tv.daldatro.mobile.b.Showtimes;
import tv.daldatro.mobile.b.rest.models.resources.Config;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A new server is started for each test in setUp and stopped in tearDown. Its baseUrl prefixes
     * the image URLs a push carries, and device(token) gives what the app sent it.
     */
    AppServer server;
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The Robolectric shadow of this manager records every posted notification by id, and posted
     * and the null checks read it there.
     */
    NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() throws Exception {
        // This runs before server.stop, so whatever it awaits can still reach the server.
        AdServerTest.awaitRequests();
        server.stop();
    }

    /** A push handed to the FCM service, as the push service does (MESSAGING_EVENT). */
    void push(int burst, String title, String activity, String extra) {
        // burst_id goes in as a String here, since FCM data values are strings, while the C2DM
        // broadcasts below put it as an int. Either way it becomes the notification id.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", title).putExtra("payload", "Now in cinemas").putExtra("ticker", "The Harbour Lights")
                .putExtra("activity", activity).putExtra("extra", extra).putExtra("burst_id", String.valueOf(burst))
                .putExtra("bigimage", server.baseUrl() + "img/still/1.png").putExtra("smallimage", server.baseUrl() + "img/poster/1.png");
        // Fails early if the manifest no longer routes MESSAGING_EVENT to MyFcmMessagingService,
        // so the direct start below matches what the platform would do.
        assertEquals(MyFcmMessagingService.class.getName(), app.getPackageManager().resolveService(message, 0).serviceInfo.name);
        // startCommand hands the intent to the created service with flags 0 and with the burst as
        // the start id.
        Robolectric.buildService(MyFcmMessagingService.class, message).create().startCommand(0, burst);
    }

    Notification posted(int id) throws InterruptedException {
        // Polls through LocalServer.idleUntil until a notification with this id shows up, since
        // posting can wait on image downloads from the server.
        LocalServer.idleUntil(() -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    Intent tap(Notification notification) throws Exception {
        // Fires the PendingIntent as a tap on the notification would. The activity it starts is
        // then the next one recorded by the application's shadow, or null if nothing was started.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * A push posts its notification with its text and the server's images, and tapping it opens
     * its screen with its extras; a target that names no screen here opens the home screen.
     */
    @Test
    public void pushPostsItsNotificationAndOpensItsScreen() throws Exception {
        // The info channel is already registered before any push has arrived.
        assertNotNull(manager.getNotificationChannel("INFO_CHANNEL_ID"));
        // The extra string is read as name|value|type triples: here id=1 as an int and
        // autoplay=true as a boolean, as the asserts on the opened intent check.
        push(5, "daldatro", "tv.daldatro.mobile.b.MovieActivity", "id|1|int|autoplay|true|boolean");
        Notification notification = posted(5);
        // A daldatro push from FCM lands on this channel, while the same title sent through the
        // C2DM and Nokia broadcasts lands on INFO_CHANNEL_ID.
        assertEquals("NUOVI_TRAILER_CHANNEL_ID", notification.getChannelId());
        // Inflating the RemoteViews shows what the expanded layout holds: the ticker as the title
        // and the payload as the message.
        View big = notification.bigContentView.apply(app, null);
        assertEquals("The Harbour Lights", ((TextView) big.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Now in cinemas", ((TextView) big.findViewById(R.id.notification_message)).getText().toString());
        // A drawable is there only if the still image from the server was loaded into the view.
        assertNotNull(((ImageView) big.findViewById(R.id.notification_image)).getDrawable());
        View small = notification.contentView.apply(app, null);
        assertNotNull(((ImageView) small.findViewById(R.id.notification_medium_image)).getDrawable());

        Intent opened = tap(notification);
        // The target tv.daldatro.mobile.b.MovieActivity opens Movie, so the pushed name need not
        // match a class name.
        assertEquals(Movie.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("id", 0));
        assertEquals(true, opened.getBooleanExtra("autoplay", false));
        // The FCM path marks the launch with keyOpenFrom, whereas the broadcast path in the next
        // test sets origin instead.
        assertEquals(Tracking.OpenFrom.NOTIFICA, opened.getSerializableExtra("keyOpenFrom"));

        // An empty extra still posts and opens the screen, with no extras added.
        push(6, "daldatro", "tv.daldatro.mobile.b.HomeActivity", "");
        // HomeActivity opens Home, whereas NoSuchScreen in onlyChosenNewsWithAScreenArePosted
        // resolves to no screen and posts nothing.
        assertEquals(Home.class.getName(), tap(posted(6)).getComponent().getClassName());
    }

    /**
     * The older push broadcasts (C2DM, Nokia) post theirs, with the server's picture, on the info
     * channel and open their screen; one of type update opens the store.
     */
    @Test
    public void olderPushBroadcastsPostTheirNotification() throws Exception {
        // The first and third actions are the same C2DM broadcast and differ only in type, so
        // index 2 checks the update notice against index 0.
        String[] actions = {"com.google.android.c2dm.intent.RECEIVE", "com.nokia.pushnotifications.intent.RECEIVE", "com.google.android.c2dm.intent.RECEIVE"};
        String[] types = {"", "", "update"};
        for (int i = 0; i < actions.length; i++) {
            // burst_id is an int extra here, giving notification ids 10, 11 and 12. No smallimage
            // is sent on this path.
            app.sendBroadcast(new Intent(actions[i]).setPackage(app.getPackageName()).putExtra("title", "daldatro")
                    .putExtra("payload", "Now in cinemas").putExtra("ticker", "Paper Comets").putExtra("activity", "tv.daldatro.mobile.b.Movie")
                    .putExtra("extra", "id|2|int").putExtra("type", types[i]).putExtra("burst_id", 10 + i)
                    .putExtra("bigimage", server.baseUrl() + "img/still/2.png"));
            Notification notification = posted(10 + i);
            assertEquals("INFO_CHANNEL_ID", notification.getChannelId());
            // The picture sits in the extras, where a BigPictureStyle notification keeps it,
            // rather than in custom views as on the FCM path.
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            Intent opened = tap(notification);
            if (types[i].equals("update")) {
                // An update notice replaces the payload with the app's update_available string and
                // opens the store page of the app's package instead of its activity.
                assertEquals(app.getString(R.string.update_available), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                assertEquals("market://details?id=tv.daldatro.mobile.b", opened.getDataString());
            } else {
                assertEquals("Now in cinemas", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                assertEquals(Movie.class.getName(), opened.getComponent().getClassName());
                assertEquals(2, opened.getIntExtra("id", 0));
                assertEquals("notification", opened.getStringExtra("origin"));
            }
        }
    }

    /**
     * A push without a title posts nothing; an update notice without an extra and a push whose
     * images fail to load are posted, the latter without its image.
     */
    @Test
    public void pushesMissingTheirPartsArePostedWithoutThem() throws Exception {
        // With no title extra, this broadcast must post nothing under id 30.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("payload", "Now in cinemas").putExtra("type", "").putExtra("burst_id", 30));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "daldatro").putExtra("type", "update").putExtra("burst_id", 31));
        // An update notice needs neither an activity nor an extra, and tapping it still opens the
        // store.
        assertEquals("market://details?id=tv.daldatro.mobile.b", tap(posted(31)).getDataString());
        // This is checked only after waiting for 31, which was sent after 30.
        assertNull(shadowOf(manager).getNotification(30));

        // Both image URLs point under none/, which this test expects to fail to load. No extra is
        // given.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName())
                .putExtra("title", "daldatro").putExtra("payload", "Now in cinemas").putExtra("ticker", "The Harbour Lights")
                .putExtra("activity", "tv.daldatro.mobile.b.Showtimes").putExtra("burst_id", "32")
                .putExtra("bigimage", server.baseUrl() + "none/1.png").putExtra("smallimage", server.baseUrl() + "none/2.png");
        // The service is started directly here, without the manifest check that push makes.
        Robolectric.buildService(MyFcmMessagingService.class, message).create().startCommand(0, 32);
        Notification notification = posted(32);
        // With no image loaded, the big image view is hidden rather than left empty.
        assertEquals(View.GONE, notification.bigContentView.apply(app, null).findViewById(R.id.notification_image).getVisibility());
        assertEquals(Showtimes.class.getName(), tap(notification).getComponent().getClassName());
    }

    /**
     * Only "daldatro" and the news the user chose are shown, on their channel; a push naming no
     * class posts nothing.
     */
    @Test
    public void onlyChosenNewsWithAScreenArePosted() throws Exception {
        // The chosen news are stored as one string with each name ended by |. Here only
        // oggialcinema is chosen.
        app.getSharedPreferences("tv.daldatro.mobile.b_preferences", Context.MODE_PRIVATE).edit().putString("notification_news", "oggialcinema|").commit();
        // nuovivideo is a news that was not chosen, so id 20 must stay empty.
        push(20, "nuovivideo", "tv.daldatro.mobile.b.Movie", "id|1|int");
        // daldatro is always shown, so only the unknown screen keeps 21 from being posted.
        push(21, "daldatro", "tv.daldatro.mobile.b.NoSuchScreen", "");
        push(22, "oggialcinema", "tv.daldatro.mobile.b.Trailers", "mode|1|int");
        // Waiting on 22, the last push, before checking 20 and 21 gives the earlier pushes time to
        // have been posted.
        assertEquals("OGGI_AL_CINEMA_CHANNEL_ID", posted(22).getChannelId());
        assertNull(shadowOf(manager).getNotification(20));
        assertNull(shadowOf(manager).getNotification(21));
    }

    /** Clicks the row of a Settings screen that has this title. */
    void click(ListView list, int title) {
        // Clicks every row whose preference title equals the string, passing the position as the
        // row id. A title on no row clicks nothing.
        for (int i = 0; i < list.getCount(); i++)
            if (app.getString(title).equals(String.valueOf(((Preference) list.getItemAtPosition(i)).getTitle())))
                list.performItemClick(list.getChildAt(i), i, i);
    }

    /**
     * A news ticked in Settings, opened from Showtimes' "change location", is notified, with the
     * sound chosen there, another news is not, and the next config sends the choice.
     */
    @Test
    public void newsAndSoundChosenInSettingsReachPushesAndConfig() throws Exception {
        // Promo is static and outlives a test, so it is cleared first. The wait below then sees
        // only a value set after Showtimes starts.
        FullScreenActivity.Promo = null;
        // setup() takes Showtimes through its lifecycle up to resumed and visible.
        Showtimes showtimes = Robolectric.buildActivity(Showtimes.class, new Intent(app, Showtimes.class)).setup().get();
        LocalServer.idleUntil(() -> FullScreenActivity.Promo != null);
        showtimes.findViewById(R.id.ButtonShowtimesModifyLocation).performClick();
        // The shadow records the Settings intent instead of launching it, so Settings is built by
        // hand from that intent.
        Intent open = shadowOf(showtimes).getNextStartedActivity();
        assertEquals(Settings.class.getName(), open.getComponent().getClassName());
        Settings settings = Robolectric.buildActivity(Settings.class, open).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // the location list, left with back
        click(settings.getListView(), R.string.channelOggiAlCinema);
        click(settings.getListView(), R.string.notification_sound);
        // The sound row starts the ringtone picker for a result. receiveResult then feeds the
        // chosen URI back as the picker would.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri chime = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chime));
        // Receiving the picked sound must leave Settings open.
        assertFalse(settings.isFinishing());

        // nuovivideo was not ticked, so 30 stays empty while 31, on oggialcinema, is posted.
        push(30, "nuovivideo", "tv.daldatro.mobile.b.Movie", "id|1|int");
        push(31, "oggialcinema", "tv.daldatro.mobile.b.Movie", "id|1|int");
        assertEquals("OGGI_AL_CINEMA_CHANNEL_ID", posted(31).getChannelId());
        assertNull(shadowOf(manager).getNotification(30));
        // the channel's sound plays on the FCM push; the older broadcast plays the chosen one
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("title", "oggialcinema")
                .putExtra("payload", "Now in cinemas").putExtra("activity", "tv.daldatro.mobile.b.Movie").putExtra("extra", "id|1|int").putExtra("type", "").putExtra("burst_id", 32));
        // Only this broadcast path sets the notification's sound to the URI picked in Settings.
        assertEquals(chime, posted(32).sound);

        // The device's record on the server is looked up by this token below.
        String token = FirebaseInstanceId.getInstance().getToken();
        // This starts UpdatedAppService. The shadow only records the start, so the service is run
        // by hand on the next lines.
        Instance.getInstance().updateRegistrationId();
        // The current config is kept by reference, so the wait below ends once a new config
        // replaces it.
        Config kept = Instance.getInstance().config;
        Robolectric.buildIntentService(UpdatedAppService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        LocalServer.idleUntil(() -> Instance.getInstance().config != kept);
        // The news ticked in Settings reaches the server as the notifications field.
        assertEquals("oggialcinema|", server.device(token).get("notifications"));
    }
}
