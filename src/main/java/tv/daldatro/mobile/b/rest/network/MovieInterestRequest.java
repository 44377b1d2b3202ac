/*
 * Sends a movie interest signal for a movie id and returns the service's String response; the
 * interest value picks between removing the signal and setting it.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;

public class MovieInterestRequest extends RetrofitSpiceRequest<String, RetrofitInterfaces.MovieInterestInterface> {

    private int id;
    private int interest;

    public MovieInterestRequest(int id, int interest) {
        super(String.class, RetrofitInterfaces.MovieInterestInterface.class);
        this.id = id;
        this.interest = interest;
    }

    @Override
    public String loadDataFromNetwork() {
        // Any negative interest deletes; otherwise only 1 sends true, and every other value, such
        // as 0 or 2, sends false.
        if (interest < 0) {
            return getService().delete(Instance.getInstance().settings_region, id);
        } else {
            return getService().vote(Instance.getInstance().settings_region, id, (interest == 1));
        }
    }

}
