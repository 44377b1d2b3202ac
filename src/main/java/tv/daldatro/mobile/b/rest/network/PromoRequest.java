/*
 * Loads a single Promo for the current region, forwarding the caller's options map to the service
 * call.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Promo;

public class PromoRequest extends RetrofitSpiceRequest<Promo, RetrofitInterfaces.PromoInterface> {

    private Map<String, String> options;

    public PromoRequest(Map<String, String> options) {
        super(Promo.class, RetrofitInterfaces.PromoInterface.class);
        this.options = options;
    }

    @Override
    public Promo loadDataFromNetwork() {
        // The region comes from the shared Instance when the request runs, not when it is built.
        return getService().promo(Instance.getInstance().settings_region,this.options);
    }

}
