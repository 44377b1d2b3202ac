/*
 * Loads the Movies related to one movie id in the current region, using the two-argument movies
 * call on MovieRelatedInterface.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class MovieRelatedRequest extends RetrofitSpiceRequest<Movies, RetrofitInterfaces.MovieRelatedInterface> {

    private int id;

    public MovieRelatedRequest(int id) {
        super(Movies.class, RetrofitInterfaces.MovieRelatedInterface.class);
        this.id = id;
    }

    @Override
    public Movies loadDataFromNetwork() {
        // The region is read from the shared Instance when the request runs.
        return getService().movies(Instance.getInstance().settings_region, this.id);
    }

}
