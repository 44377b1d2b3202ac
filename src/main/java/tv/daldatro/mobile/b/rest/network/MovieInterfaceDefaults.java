/*
 * Fetches one movie by region and id and tags the request with a "key" query value derived from
 * where the movie was opened. Any extra query parameters from the caller are passed through, and
 * the result is a lazy Maybe that subscribes on the IO scheduler.
 */
package tv.daldatro.mobile.b.rest.network;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;

public abstract class MovieInterfaceDefaults {

    public static Maybe<Movie> getMovie(
            String region,
            int movieId,
            Map<String, String> map,
            Tracking.OpenFrom openFrom) {

        // A fresh adapter and client are built on each call.
        RetrofitObservableInterfaces.MovieInterface movieInterface =
                RetrofitObservableInterfacesDefaults.getRetrofitAdapter().create(RetrofitObservableInterfaces.MovieInterface.class);

        // A map from the caller is written into directly, so the "key" entry stays in it after the
        // call. An unmodifiable map makes put throw.
        if (map == null) {
            map = new HashMap<>();
        }

        // With a null openFrom the map is left untouched, so a "key" the caller already put is
        // sent as is. Otherwise the switch overwrites it.
        if (openFrom == null) {
            openFrom = Tracking.OpenFrom.LIST;
        } else {

            // Same mapping as the native-ad request, for example MOVIES_NEARBY sends
            // key=movies_nearby and SEARCH sends key=search.
            switch (openFrom) {

                case BANNER:
                    map.put("key", "banner");
                    break;
                case CINEMA:
                    map.put("key", "cinema");
                    break;
                case LIST:
                    map.put("key", "list");
                    break;
                case LIST_EXPANDED:
                    map.put("key", "list_expanded");
                    break;
                case MOVIES_NEARBY:
                    map.put("key", "movies_nearby");
                    break;
                case NOTIFICA:
                    map.put("key", "push");
                    break;
                case PROMO:
                    map.put("key", "skin");
                    break;
                case SEARCH:
                    map.put("key", "search");
                    break;

            }
        }

        // Uses the query-map overload, so every value in the map must be non-null.
        return movieInterface.getMovie(region, movieId, map)
                .subscribeOn(Schedulers.io());
    }
}
