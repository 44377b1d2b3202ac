package tv.daldatro.mobile.b;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;

/**
 * Test helper: starts the server stand-in, points the app's two server settings at it, and hands
 * RoboSpice its service when an activity binds it (Robolectric binds no service by itself).
 */
public final class LocalServer {

    public static AppServer start() throws IOException {
        AppServer server = AppServer.start();
        LocalSharedPrefsManager.storeServerSetting(server.baseUrl());
        LocalSharedPrefsManager.storeLegacyServerSetting(server.baseUrl() + "app/android.asmx");
        DaldatroRetrofitSpiceService service = Robolectric.setupService(DaldatroRetrofitSpiceService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DaldatroRetrofitSpiceService.class), service.onBind(null));
        return server;
    }

    /**
     * Runs the main looper until done holds; work on other threads posts its results there.
     * Gives up after a minute, which a loaded machine may need.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean())
            throw new AssertionError("timed out");
    }
}
