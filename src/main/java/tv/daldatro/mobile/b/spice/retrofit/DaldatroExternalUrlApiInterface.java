/*
 * Declares Retrofit GET calls whose target comes whole from the @Url argument on each call, so the
 * base URL given to the shared builder is not used for absolute URLs. Responses come back as raw
 * bodies or, for getVast, as a CtVast parsed from XML by the Simple XML converter. All calls
 * return RxJava 2 types through the async call adapter.
 */
package tv.daldatro.mobile.b.spice.retrofit;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

import tv.daldatro.mobile.b.models.vast.CtVast;

public interface DaldatroExternalUrlApiInterface {

    public static Retrofit retrofit = new Retrofit.Builder().baseUrl("https://your.api.url/").
            addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).
            addConverterFactory(SimpleXmlConverterFactory.create()).build();

    @GET
    @Headers("User-Agent: http.agent")
    Observable<ResponseBody> getGenericFeedFromObservable(@Url String url);

    @GET
    @Headers("User-Agent: http.agent")
    Maybe<ResponseBody> getGenericFeedFromSingle(@Url String url);

    @GET
    @Headers("User-Agent: http.agent")
    Observable<CtVast> getVast(@Url String url);
}
