/*
 * Keeps the user's favourite cinemas in step with the server through RxJava chains built on
 * Retrofit interfaces. Adding or deleting a favourite first sends the change request, then fetches
 * the whole favourites list for the current region again and hands that list to the subscriber.
 * Once the list arrives, the fetch can announce the change through DaldatroBroadcastManager so
 * other screens can refresh. Nothing runs until the returned Observable is subscribed, but the
 * region is read when each chain is built.
 */
package tv.daldatro.mobile.b.managerservices;

import android.support.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

public class FavouritesCinemaManager {

    /* -- RETRIEVE UPDATED FAVOURITES CINEMA FROM SERVER -- */
    public static Observable<Cinemas> getFavouritesCinemaUpdated( boolean sendMessage) {
        /* Setup */
        RetrofitObservableInterfaces.CinemasInterface cinemasInterface = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.CinemasInterface.class);

        // Wrapping the flag and the app instance as single-item Observables lets zip combine them
        // with the one response, so the combiner runs once per successful fetch.
        Observable<Boolean> sendBroadcastObservable = Observable.just(sendMessage);
        Observable<Instance> instanceObservable = Observable.just(Instance.getInstance());

        return Observable.zip(  cinemasInterface.getCinemasFavorites(Instance.getInstance().settings_region).subscribeOn(Schedulers.io()),
                                sendBroadcastObservable,
                                instanceObservable,
                                ( updateCinemaFavourites, isInstanceAlive, instance ) -> {
                                    /* Send Broadcast Message if requested */
                                    if( instance != null) {
                                        // The second zipped value is the sendMessage argument,
                                        // whatever its parameter name says. The broadcast goes out
                                        // before the list is emitted and carries no payload.
                                        if( isInstanceAlive) {
                                            DaldatroBroadcastManager.sendFavouritesUpdateMessage(instance, null);
                                        }
                                    }

                                    return updateCinemaFavourites;
                                }
        );
    }

    /* -- ADD OR DEL A CINEMA TO USER FAVOURITES -- */
    public static Observable<Cinemas> addFavouritesCinemaToPosition(FullScreenActivity fullScreenActivity, int id, @Nullable Integer factor) {
        /* Setup */
        Map<String, Object> params = new HashMap<>();
        boolean sendBroadcast = false;

        // A null factor or -1 adds the cinema without a position and skips the broadcast; with
        // factor 2, for example, the request sends {position=2} and the refreshed list is
        // broadcast.
        if ((factor != null) && (factor != -1)) {
            sendBroadcast = true;
            params.put("position", factor);
        }

        /* Observables */
        final boolean finalSendBroadcast = sendBroadcast;
        // The add call runs on io and is bound to the activity lifecycle. Its answer has no body
        // (Maybe<Void> completes empty), so once it completes the favourites list is fetched again.
        // Only that fetch is retried, up to 3 more times after an error (4 attempts in all), and
        // its result arrives on the main thread.
        return RetrofitObservableInterfaces.getRetrofitAdapter()
                                           .create(RetrofitObservableInterfaces.CinemaInterface.class)
                                           .addFavoriteCinema( Instance.getInstance().settings_region,
                                                               id, params).subscribeOn(Schedulers.io())
                                           .compose(fullScreenActivity.provider.bindToLifecycle())
                                           .ignoreElement()
                                           .andThen(getFavouritesCinemaUpdated( finalSendBroadcast)
                                                   .subscribeOn(Schedulers.io())
                                                   .retry(3)
                                                   .observeOn(AndroidSchedulers.mainThread()));
    }

    /**
     * Deletes by id with no extra parameters and always asks for the broadcast, then returns the
     * refreshed list. If the delete request itself fails, the error reaches the subscriber with no
     * retry and no refresh.
     */
    public static Observable<Cinemas> deleteFavouritesCinemaToPosition(FullScreenActivity fullScreenActivity, int id) {
        return RetrofitObservableInterfaces.getRetrofitAdapter()
                                           .create(RetrofitObservableInterfaces.CinemaInterface.class)
                                           .deleteFavoriteCinema(Instance.getInstance().settings_region,
                                                                 id).subscribeOn(Schedulers.io())
                                           .compose(fullScreenActivity.provider.bindToLifecycle())
                                           .ignoreElement()
                                           .andThen(getFavouritesCinemaUpdated(true)
                                                   .subscribeOn(Schedulers.io())
                                                   .retry(3)
                                                   .observeOn(AndroidSchedulers.mainThread()));
    }
}
