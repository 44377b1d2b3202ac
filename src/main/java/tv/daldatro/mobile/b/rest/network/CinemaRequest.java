/*
 * Loads one Cinema by id for the current region, forwarding the caller's options map to the
 * service call together with the id.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;

public class CinemaRequest extends RetrofitSpiceRequest<Cinema, RetrofitInterfaces.CinemaInterface> {

    private int id;
    private Map<String, String> options;

    public CinemaRequest(int id, Map<String, String> options) {
        super(Cinema.class, RetrofitInterfaces.CinemaInterface.class);
        this.id = id;
        this.options = options;
    }

    @Override
    public Cinema loadDataFromNetwork() {
        // The region comes from the shared Instance at execution time, and the options map is
        // passed through exactly as given to the constructor.
        return getService().cinema(Instance.getInstance().settings_region, id, options);
    }

}
