/*
 * Searches Locations for the current region with the caller's options, returning them as
 * Locations.List so the base request has a concrete class for its result.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Locations;

public class LocationsRequest extends RetrofitSpiceRequest<Locations.List, RetrofitInterfaces.LocationsInterface> {

    private Map<String, String> options;

    public LocationsRequest(Map<String, String> options) {
        super(Locations.List.class, RetrofitInterfaces.LocationsInterface.class);
        this.options = options;
    }

    @Override
    public Locations.List loadDataFromNetwork() {
        // The region is read from the shared Instance when the request executes.
        return getService().search(Instance.getInstance().settings_region, options);
    }

}
