/*
 * Checks that the app takes its server addresses from settings. It reads the legacy web service
 * address, then starts the local server. With the server running, it checks the ad server that
 * RestClient reports and fetches movie 1 through a Retrofit adapter built by
 * DaldatroRetrofitSpiceService. Stopping the server in finally keeps a failed assertion from
 * leaving it running.
 */
package tv.daldatro.mobile.b;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.appserver.AppServer;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;
import tv.daldatro.mobile.b.rest.network.RetrofitInterfaces;
import tv.daldatro.mobile.b.webservice.RestClient;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    /**
     * Both servers come from settings: the legacy web service (ad servers) and the REST API of
     * the RoboSpice requests (its stored address ends with "/", which Retrofit 1 must not double).
     */
    @Test
    public void settingsPointBothServersAtTheStandIn() throws Exception {
        assertEquals("https://legacy.filmportal.example/app/android.asmx", LocalSharedPrefsManager.loadLegacyServerSetting());
        AppServer server = LocalServer.start();
        try {
            assertEquals("madvertise", RestClient.getAdServer().name);
            RetrofitInterfaces.MovieInterface api = new DaldatroRetrofitSpiceService().createRestAdapterBuilder().build()
                    .create(RetrofitInterfaces.MovieInterface.class);
            // Getting id 1 back shows that the built adapter reached the running server, and that
            // the path joined to its base address resolves.
            assertEquals(1, api.movie("it", 1, Collections.emptyMap()).getId());
        } finally {
            server.stop();
        }
    }
}
