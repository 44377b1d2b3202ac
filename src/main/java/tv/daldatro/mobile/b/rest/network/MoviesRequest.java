/*
 * Loads Movies of a given type string for the current region, forwarding an options map whose
 * value type is left open.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class MoviesRequest extends RetrofitSpiceRequest<Movies, RetrofitInterfaces.MoviesInterface> {

    private String type;
    /**
     * Declared Map<String, ?> so callers can pass maps with any value type, unlike the
     * String-valued maps the other requests take.
     */
    private Map<String, ?> options;

    public MoviesRequest(String type, Map<String, ?> options) {
        super(Movies.class, RetrofitInterfaces.MoviesInterface.class);
        this.type = type;
        this.options = options;
    }

    @Override
    public Movies loadDataFromNetwork() {
        return getService().movies(Instance.getInstance().settings_region, this.type, this.options);
    }

}
