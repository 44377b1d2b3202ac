/*
 * Builds the Retrofit adapters and OkHttp clients the network layer uses, in three variants: one
 * sends a token fixed by the caller, one looks up the current token on each request, and one sends
 * no Authorization header. Every client adds the same device headers through one interceptor and
 * then a logging interceptor. Every adapter uses the shared Gson converter and the RxJava 2 call
 * adapter. The base URL comes from local preferences, with a default stored on first use, and no
 * client or adapter is cached, so each call builds new ones.
 */
package tv.daldatro.mobile.b.rest.network;

import android.os.Build;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.daldatro.mobile.b.FlavourManager;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.account.UserToken;

public abstract class RetrofitObservableInterfacesDefaults {

    /**
     * The token is captured when the adapter is built, so a later refresh is not seen by it. A
     * null token sends "Bearer " followed by nothing.
     */
    public static Retrofit getRetrofitAdapter(UserToken serviceUserToken) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and bodies of every request and response, and NONE turns logging off.
        logging.setLevel(Instance.getInstance().isLogging() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder().
                addInterceptor(chain -> {
                    Request request = chain.request();
                    // Device, version, market and timestamp values are read again for each
                    // request, not when the client is built.
                    request = request.newBuilder()
                            .addHeader("Authorization", "Bearer " + (serviceUserToken != null ?
                                    serviceUserToken.getAccessToken() : ""))
                            .addHeader("Model", DaldatroOauth.getInstance().getDevice())
                            .addHeader("AppVersion",
                                    DaldatroOauth.getInstance().getAppVersion())
                            .addHeader("OsVersion", String.valueOf(Build.VERSION.SDK_INT))
                            .addHeader("OsName", "android")
                            .addHeader("Market", FlavourManager.getMarket())
                            .addHeader("TimeStamp",
                                    DaldatroOauth.getInstance().getTimestamp())
                            .build();
                    return chain.proceed(request);
                }).addInterceptor(logging).build();

        return new Retrofit
                .Builder()
                .baseUrl(getServerBaseUrl())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RetrofitObservableInterfaces.gson))
                .build();
    }

    /**
     * Unlike the token overload, this adapter's client fetches the token anew for every request.
     */
    public static Retrofit getRetrofitAdapter() {

        return new Retrofit
                .Builder()
                .baseUrl(getServerBaseUrl())
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RetrofitObservableInterfaces
                        .gson))
                .build();
    }


    /**
     * Builds a client whose Authorization value is resolved at request time.
     */
    public static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Instance.getInstance().isLogging() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        return new OkHttpClient.Builder().
                addInterceptor(chain -> {
                    Request request = chain.request();
                    // blockingGet holds the thread running the request until the token Maybe
                    // finishes. A Maybe that completes empty yields null, and the header then
                    // becomes "Bearer " with no token.
                    request = request.newBuilder()
                            .addHeader("Authorization", "Bearer " +
                                    (DaldatroOauth.getInstance().getToken().blockingGet() != null ?
                                            DaldatroOauth.getInstance().getToken().blockingGet()
                                                    .getAccessToken() : ""))
                            .addHeader("Model", DaldatroOauth.getInstance().getDevice())
                            .addHeader("AppVersion",
                                    DaldatroOauth.getInstance().getAppVersion())
                            .addHeader("OsVersion", String.valueOf(Build.VERSION.SDK_INT))
                            .addHeader("OsName", "android")
                            .addHeader("Market", FlavourManager.getMarket())
                            .addHeader("TimeStamp",
                                    DaldatroOauth.getInstance().getTimestamp())
                            .build();
                    return chain.proceed(request);
                }).addInterceptor(logging).build();
    }


    /**
     * Adds the same headers as the other clients, except that no Authorization header is sent.
     */
    public static OkHttpClient getTokenOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Instance.getInstance().isLogging() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        return new OkHttpClient.Builder().
                addInterceptor(chain -> {
                    Request request = chain.request();
                    request = request.newBuilder()

                            .addHeader("Model", DaldatroOauth.getInstance().getDevice())
                            .addHeader("AppVersion",
                                    DaldatroOauth.getInstance().getAppVersion())
                            .addHeader("OsVersion", String.valueOf(Build.VERSION.SDK_INT))
                            .addHeader("OsName", "android")
                            .addHeader("Market", FlavourManager.getMarket())
                            .addHeader("TimeStamp",
                                    DaldatroOauth.getInstance().getTimestamp())
                            .build();
                    return chain.proceed(request);
                }).addInterceptor(logging).build();
    }


    /**
     * Adapter for calls that must go out without a bearer token, backed by getTokenOkHttpClient.
     */
    public static Retrofit getRetrofitNoTokenAdapter() {

        return new Retrofit
                .Builder()
                .baseUrl(getServerBaseUrl())
                .client(getTokenOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(RetrofitObservableInterfaces
                        .gson))
                .build();
    }

    public static String getServerBaseUrl() {

        // Whatever is stored is used as is. Retrofit accepts a base URL only if its path ends with
        // "/".
        String baseServerUrl = LocalSharedPrefsManager.loadServerSetting();

        // Only a missing setting is replaced. The default is written back so later calls read the
        // same value from preferences.
        if (baseServerUrl == null) {
            baseServerUrl = "https://media-api.example/";
            LocalSharedPrefsManager.storeServerSetting(baseServerUrl);
        }

        return baseServerUrl;
    }


}
