/*
 * Runs the app from the launcher intent, through Splash and Home and past Home's interstitial,
 * then prints and saves what Home shows. Each activity is built from the intent its predecessor
 * started. Lifecycle calls follow the device's order: Home stops while the ad shows, and after the
 * ad is destroyed it restarts, starts and resumes. Native graphics mode lets the final draw
 * produce real pixels for the PNG.
 */
package tv.daldatro.mobile.b;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import com.alviro.sdk.AdActivity;
import com.alviro.sdk.AdServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.appserver.AppServer;

/**
 * Not a test: starts the app (it has no main) under Robolectric against the server stand-ins,
 * from the launcher activity of the manifest to the screen it leads to and its interstitial, closes
 * that, prints what the screen shows and writes it to target/app-start.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi", shadows = AdServerTest.LoadingWebView.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Stopped in the finally block, so the server goes down even when a step throws.
        AppServer server = LocalServer.start();
        try {
            // The package manager resolves the manifest's launcher activity for this package.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
            // Peek leaves the intent queued; the next line takes it.
            LocalServer.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash).getNextStartedActivity();
            ActivityController<Home> home = Robolectric.buildActivity(Home.class, next).setup();
            View root = home.get().getWindow().getDecorView();
            // Home's interstitial, from the ad server stand-in, opens in the SDK's AdActivity; Back closes it
            LocalServer.idleUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
            // Home is paused and stopped before the ad activity covers it.
            home.pause().stop();
            ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
            // Collapses every run of whitespace in the ad page's text to one space, so it prints
            // on one line.
            System.out.println("AppStart: interstitial from " + LocalServer.adServer.url() + ": " + LocalServer.adPage(ad.get().getWindow().getDecorView()).replaceAll("\\s+", " "));
            ad.get().onBackPressed();
            ad.pause().stop().destroy();
            // Returns Home to the foreground in the order a device uses after the covering screen
            // ends.
            home.restart().start().resume();
            // Home reveals its menu up to 2 s later, once its interstitial had its chance
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            // An always-true condition lets pending work run once more before the dump.
            LocalServer.idleUntil(() -> true);
            dump(root, "");
            // The bitmap matches the decor view's size; ARGB_8888 keeps full colour and alpha.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The appstart.png system property overrides the output path.
            String out = System.getProperty("appstart.png", "target/app-start.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("AppStart: " + next.getComponent().getShortClassName() + " " + root.getWidth() + "x" + root.getHeight() + " screenshot -> " + out);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. A view that is not
     * VISIBLE is skipped together with its whole subtree. Only TextViews, subclasses included,
     * with non-empty text are printed.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
