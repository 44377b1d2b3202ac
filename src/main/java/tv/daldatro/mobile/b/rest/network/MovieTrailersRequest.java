/*
 * Loads Trailers for a movie id, using either an explicitly given region or the Instance region
 * captured at construction, with the options map forwarded unchanged.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Trailers;

public class MovieTrailersRequest extends RetrofitSpiceRequest<Trailers, RetrofitInterfaces.MovieTrailersInterface> {

    private int id;
    private Map<String, String> options;
    /**
     * Fixed at construction by either constructor; loadDataFromNetwork never reads the Instance
     * region itself.
     */
    private String region;

    public MovieTrailersRequest(int id, String region, Map<String, String> options) {
        super(Trailers.class, RetrofitInterfaces.MovieTrailersInterface.class);
        this.id = id;
        this.options = options;
        this.region = region;
    }

    /**
     * Copies the current Instance region now, so it stays frozen for this request even if the
     * setting changes before execution.
     */
    public MovieTrailersRequest(int id, Map<String, String> options) {
        super(Trailers.class, RetrofitInterfaces.MovieTrailersInterface.class);
        this.id = id;
        this.options = options;
        this.region = Instance.getInstance().settings_region;
    }

    @Override
    public Trailers loadDataFromNetwork() {
        return getService().trailers(region, id, this.options);
    }

}
