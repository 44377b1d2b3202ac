/*
 * Drives an ad's MRAID bridge directly, as the page's script would call it, and checks what each
 * action does on the Android side: open, resize and close, viewability, a calendar event and
 * expand. One banner is loaded into the host activity. Its creative's WebView is taken from the
 * view tree, and the bridge registered on it is fetched through Robolectric's WebView shadow. All
 * steps share that one ad and creative and run in order, so each section starts from the state the
 * one before left.
 */
package com.alviro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The page's mraid.* calls reach MraidBridge as JavaScript would make them.
 */
public class MraidTest extends AdServerTest {

    @Test
    public void creativeActionsRunThroughTheBridge() throws Exception {
        AdView adView = new AdView(activity, "banner-site", AdSize.MMA);
        Events events = new Events();
        adView.setListener(events);
        activity.setContentView(adView);
        adView.loadAd();
        // The load ends after loadAd returns, so the test waits for the listener's load event
        // before it looks for the creative.
        await(() -> events.names.contains("load"));
        AdCreativeView creative = AdViewTest.creativeOf(adView);
        // The creative's first child is its WebView. The bridge is the object added to it as the
        // JavaScript interface named mraidBridge, so calling its methods here reaches the same
        // code a page call to that name would.
        MraidBridge bridge = (MraidBridge) shadowOf((WebView) creative.getChildAt(0)).getJavascriptInterface("mraidBridge");
        // Signals by hand that the page is ready. After that the bridge reports the default state
        // and an inline placement.
        bridge.onAdCreativeViewLoaded();
        assertEquals("default", bridge.getState());
        assertEquals("inline", bridge.getPlacementType());

        // open: the ad activity opens the URL outside the app
        bridge.open(server.url() + "click/banner");
        // Bridge actions post their work to the main looper, so the looper is idled before the ad
        // activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<AdActivity> adActivity = startAdActivity(1);
        Intent view = shadowOf(adActivity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "click/banner", view.getDataString());
        // Finishing and destroying the ad activity ends the click's presentation. The listener
        // then records dismiss after present, leave and click.
        adActivity.get().finish();
        adActivity.pause().stop().destroy();
        await(() -> events.names.contains("dismiss"));
        assertEquals(Arrays.asList("load", "present", "leave", "click", "dismiss"), events.names);

        // resize: width and height, then offsets from where the ad stands
        int left = creative.getLeft();
        int top = creative.getTop();
        bridge.setResizeProperties("{\"width\":100,\"height\":80,\"offsetX\":10,\"offsetY\":20,\"customClosePosition\":\"top-left\"}");
        bridge.resize();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resized", bridge.getState());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) creative.getLayoutParams();
        assertEquals(Utils.dpToPx(100), params.width);
        assertEquals(Utils.dpToPx(80), params.height);
        assertEquals(left + Utils.dpToPx(10), params.leftMargin);
        assertEquals(top + Utils.dpToPx(20), params.topMargin);
        // While resized, the creative is hosted outside the AdView. Close must return it there and
        // put the state back to default.
        assertNotSame(adView, creative.getParent());
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("default", bridge.getState());
        assertSame(adView, creative.getParent());

        // taken off the screen, the page hears that the ad is no longer viewable
        activity.setContentView(new FrameLayout(activity));
        // Detached from the window, the web view must have run the viewable-false call as its last
        // script.
        assertEquals("mraidBridge.setViewable(false);", shadowOf((WebView) creative.getChildAt(0)).getLastEvaluatedJavascript());
        activity.setContentView(adView);

        // calendar event: handed to the calendar app with its availability, weekly on its own weekday (a Thursday) until the expiry
        bridge.createCalendarEvent("{\"description\":\"Premiere\",\"start\":\"2026-12-24T12:00+0100\",\"end\":\"2026-12-24T14:00+0100\",\"transparency\":\"opaque\","
                + "\"recurrence\":{\"frequency\":\"weekly\",\"expires\":\"2027-01-28T12:00+0100\"}}");
        // The bridge posts the calendar intent, and the ad activity that then starts launches it.
        shadowOf(Looper.getMainLooper()).idle();
        adActivity = startAdActivity(2);
        Intent calendar = shadowOf(adActivity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("Premiere", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // Opaque transparency maps to busy availability.
        assertEquals(CalendarContract.Events.AVAILABILITY_BUSY, calendar.getIntExtra(CalendarContract.Events.AVAILABILITY, -1));
        // Weekly recurrence takes the start's weekday, giving BYDAY=TH. The expiry at 12:00 +0100
        // becomes UNTIL at 11:00 UTC.
        assertEquals("FREQ=WEEKLY;BYDAY=TH;UNTIL=20270128T110000Z", calendar.getStringExtra(CalendarContract.Events.RRULE));
        // The end at 14:00 +0100 is 13:00 UTC, here in epoch milliseconds.
        assertEquals(1798117200000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // expand: the ad itself moves to the ad activity, at full screen size
        bridge.expand();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("expanded", bridge.getState());
        // Expand moves the creative's parent into the ad activity's content frame as its first
        // child, so the creative no longer sits in the AdView.
        adActivity = startAdActivity(0);
        assertNotEquals(adView, creative.getParent());
        assertEquals(creative.getParent(), ((FrameLayout) adActivity.get().findViewById(android.R.id.content)).getChildAt(0));
    }
}
