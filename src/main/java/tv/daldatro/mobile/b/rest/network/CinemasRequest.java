/*
 * Fetches Cinemas for the current region through one of three service calls, chosen by the
 * RequestMode given at construction. The options map is forwarded unchanged to whichever call
 * runs, and the region is read from the shared Instance only when the request executes.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;

public class CinemasRequest extends RetrofitSpiceRequest<Cinemas, RetrofitInterfaces.CinemasInterface> {

    private CinemasRequest.RequestMode requestmode;
    private Map<String, String> options;

    public CinemasRequest(RequestMode requestmode, Map<String, String> options) {
        super(Cinemas.class, RetrofitInterfaces.CinemasInterface.class);
        this.requestmode = requestmode;
        this.options = options;
    }

    /**
     * Selects which service call loadDataFromNetwork makes: explore, search or favorites.
     */
    public static enum RequestMode {
        MODE_NORMAL,
        MODE_SEARCH,
        MODE_FAVORITES
    }

    @Override
    public Cinemas loadDataFromNetwork() {
        // MODE_NORMAL and any mode not listed fall to explore through the default label; a null
        // requestmode throws NullPointerException at this switch.
        switch (requestmode) {
            case MODE_NORMAL:
            default:
                return getService().explore(Instance.getInstance().settings_region, options);
            case MODE_SEARCH:
                return getService().search(Instance.getInstance().settings_region, options);
            case MODE_FAVORITES:
                return getService().favorites(Instance.getInstance().settings_region, options);
        }
    }

}
