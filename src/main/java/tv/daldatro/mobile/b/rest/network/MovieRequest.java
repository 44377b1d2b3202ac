/*
 * Loads one Movie by id for the current region, passing the caller's options map to the service
 * unchanged.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Movie;

public class MovieRequest extends RetrofitSpiceRequest<Movie, RetrofitInterfaces.MovieInterface> {

    private int id;
    private Map<String, String> options;

    public MovieRequest(int id, Map<String, String> options) {
        super(Movie.class, RetrofitInterfaces.MovieInterface.class);
        this.id = id;
        this.options = options;
    }

    @Override
    public Movie loadDataFromNetwork() {
        // Unlike MovieShopRequest, the region here is looked up when the request runs rather than
        // captured at construction.
        return getService().movie(Instance.getInstance().settings_region, id, this.options);
    }

}
