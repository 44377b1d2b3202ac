/*
 * Loads the Shops list for one movie id, sending the region that was captured when the request was
 * constructed.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Shops;

public class MovieShopRequest extends RetrofitSpiceRequest<Shops.List, RetrofitInterfaces.MovieShopInterface> {

    private int id;
    /**
     * Snapshotted in the constructor, so later changes to the Instance region do not affect a
     * request already built.
     */
    private String region;

    public MovieShopRequest(int id) {
        super(Shops.List.class, RetrofitInterfaces.MovieShopInterface.class);
        this.id = id;
        this.region = Instance.getInstance().settings_region;
    }

    @Override
    public Shops.List loadDataFromNetwork() {
        return getService().shop(this.region, this.id);
    }

}
