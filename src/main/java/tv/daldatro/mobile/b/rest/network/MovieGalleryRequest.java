/*
 * Loads the Gallery for one movie id in the current region through MovieGalleryInterface.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Gallery;

public class MovieGalleryRequest extends RetrofitSpiceRequest<Gallery, RetrofitInterfaces.MovieGalleryInterface> {

    private int id;

    public MovieGalleryRequest(int id) {
        super(Gallery.class, RetrofitInterfaces.MovieGalleryInterface.class);
        this.id = id;
    }

    @Override
    public Gallery loadDataFromNetwork() {
        // The region is taken from the shared Instance when the request runs, not when it is
        // constructed.
        return getService().gallery(Instance.getInstance().settings_region, this.id);
    }

}
