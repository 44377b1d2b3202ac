/*
 * Configures the RoboSpice service that runs the Retrofit 1 request interfaces. On creation it
 * registers every interface nested in RetrofitInterfaces. Each call then goes through the
 * RestAdapter built in createRestAdapterBuilder, which takes its endpoint from getServerUrl and
 * its parser from createConverter, so those two overrides must stay consistent with it. The
 * adapter's log is switched at run time, and an interceptor adds the auth and device headers to
 * every request.
 */
package tv.daldatro.mobile.b.rest;

import android.os.Build;

import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.converter.Converter;
import retrofit.converter.GsonConverter;

import tv.daldatro.mobile.b.FlavourManager;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.account.UserToken;
import tv.daldatro.mobile.b.rest.network.RetrofitInterfaces;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfacesDefaults;

/**
 * RoboSpice service of the Retrofit 1 requests: same server, headers and date format as the
 * Retrofit 2 client of RetrofitObservableInterfacesDefaults.
 */
public class DaldatroRetrofitSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers each nested interface of RetrofitInterfaces by reflection, so an interface
        // declared there is served with no change here.
        for (Class<?> c : RetrofitInterfaces.class.getDeclaredClasses())
            addRetrofitInterface(c);
    }

    /**
     * Retrofit 1 appends each path, which starts with "/", so the trailing "/" goes.
     */
    @Override
    protected String getServerUrl() {
        String url = RetrofitObservableInterfacesDefaults.getServerBaseUrl();
        // Only one trailing slash is cut: a 20-character base ending in "/" becomes its first 19
        // characters, and a base without it is returned unchanged.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    protected Converter createConverter() {
        // Parsing rules come from that single shared Gson instance, so a change to it affects the
        // Retrofit 1 and Retrofit 2 clients alike.
        return new GsonConverter(RetrofitObservableInterfaces.gson);
    }

    @Override
    public RestAdapter.Builder createRestAdapterBuilder() {
        return new RestAdapter.Builder()
                .setEndpoint(getServerUrl())
                .setConverter(createConverter())
                // logged in full while the search box's #logging is on, as the Retrofit 2 calls
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setLog(new AndroidLog("Retrofit") {
                    @Override
                    public void logChunk(String chunk) {
                        // The level stays FULL and each chunk is filtered here instead, so turning
                        // logging on or off takes effect at once without rebuilding the adapter.
                        if (Instance.getInstance().isLogging())
                            super.logChunk(chunk);
                    }
                })
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for every request; blockingGet waits on the request's own thread,
                        // so each call carries the current token, and a null token still sends the
                        // header, with nothing after "Bearer ".
                        UserToken token = DaldatroOauth.getInstance().getToken().blockingGet();
                        request.addHeader("Authorization", "Bearer " + (token != null ? token.getAccessToken() : ""));
                        request.addHeader("Model", DaldatroOauth.getInstance().getDevice());
                        request.addHeader("AppVersion", DaldatroOauth.getInstance().getAppVersion());
                        // SDK_INT is the numeric API level, sent as text.
                        request.addHeader("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
                        request.addHeader("OsName", "android");
                        request.addHeader("Market", FlavourManager.getMarket());
                        request.addHeader("TimeStamp", DaldatroOauth.getInstance().getTimestamp());
                    }
                });
    }
}
