/*
 * Both calls build a path from the movie id and the region in Instance's settings, fetch the
 * answer text through RestClient, turn it into JSON there and let Gson map it onto a result class.
 * Any exception, whether from the network, RestClient or Gson, is swallowed.
 */
package tv.daldatro.mobile.b.webservice;

import com.google.gson.GsonBuilder;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_clip_list_result;
import tv.daldatro.mobile.b.webservice.objects.Daldatro_movie_list_result;

/**
 * Legacy web-service calls of the old player: a movie's clips and its related movies. Each
 * returns null when the request or the parse fails, like the WS_ calls of RestClient.
 */
public class PlayerWebService {

    public static Daldatro_clip_list_result WS_get_movie_clips(int idMovie) {
        try {
            String _jsonString = RestClient.getStringResult("/get_movie_clips?id=" + idMovie + "&region=" + Instance.getInstance().settings_region);
            // A new Gson is built on every call, and the JSON is turned back into a string before
            // it is mapped.
            return new GsonBuilder().create().fromJson(RestClient.getJsonResult(_jsonString).toString(), Daldatro_clip_list_result.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static Daldatro_movie_list_result WS_get_related_movies(int idMovie) {
        try {
            String _jsonString = RestClient.getStringResult("/get_related_movies?id=" + idMovie + "&region=" + Instance.getInstance().settings_region);
            return new GsonBuilder().create().fromJson(RestClient.getJsonResult(_jsonString).toString(), Daldatro_movie_list_result.class);
        } catch (Exception e) {
            return null;
        }
    }
}
