/*
 * Builds the native-ad request for a region. It creates an AdvInterface from a new adapter, turns
 * the screen the ad is opened from into a "key" query value, adds an optional "code" and returns
 * the lazy Maybe set to subscribe on the IO scheduler.
 */
package tv.daldatro.mobile.b.rest.network;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.models.resources.adv.AdvNative;

public abstract class AdvInterfaceDefaults {

    public static Maybe<AdvNative> getAdvNative(
            String region, String code, Tracking.OpenFrom openFrom) {
        // A new Retrofit adapter, with its own OkHttp client, is built on every call, and that
        // client reads the current token for each request.
        RetrofitObservableInterfaces.AdvInterface advInterface =
                RetrofitObservableInterfacesDefaults.getRetrofitAdapter()
                        .create(RetrofitObservableInterfaces.AdvInterface.class);

        HashMap<String, String> map = new HashMap<>();

        // A null openFrom skips the switch, so the request carries no "key" parameter at all.
        if (openFrom == null) {
            openFrom = Tracking.OpenFrom.LIST;
        } else {

            // Each case sends a fixed wire value, for example NOTIFICA sends key=push and PROMO
            // sends key=skin. A value not listed here adds no key.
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

        // Retrofit rejects null values in a query map, so "code" is put only when one is given.
        if (code != null)
            map.put("code", code);

        // Nothing is sent until the Maybe is subscribed, and then the HTTP call runs on an IO
        // thread.
        return advInterface.getAdvNative(region, map)
                .subscribeOn(Schedulers.io());
    }


}
