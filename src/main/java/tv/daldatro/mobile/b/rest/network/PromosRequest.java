/*
 * Loads the Promos list for the current region; the request takes no parameters, so the region
 * read at execution time is its only input.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Promos;

public class PromosRequest extends RetrofitSpiceRequest<Promos.List, RetrofitInterfaces.PromosInterface> {

    public PromosRequest() {
        super(Promos.List.class, RetrofitInterfaces.PromosInterface.class);
    }

    @Override
    public Promos.List loadDataFromNetwork() {
        return getService().promos(Instance.getInstance().settings_region);
    }

}
