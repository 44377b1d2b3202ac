/*
 * Sends a numeric vote for a movie id, or deletes it, returning the service's String response; the
 * options map accompanies only the vote call.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;

public class MovieVoteRequest extends RetrofitSpiceRequest<String, RetrofitInterfaces.MovieVoteInterface> {

    private int id;
    private double vote;
    private Map<String, String> options;

    /**
     * Leaves options null, so a vote sent through this constructor passes a null map to the
     * service.
     */
    public MovieVoteRequest(int id, double vote) {
        super(String.class, RetrofitInterfaces.MovieVoteInterface.class);
        this.id = id;
        this.vote = vote;
        this.options = null;
    }

    public MovieVoteRequest(int id, double vote, Map<String, String> options) {
        super(String.class, RetrofitInterfaces.MovieVoteInterface.class);
        this.id = id;
        this.vote = vote;
        this.options = options;
    }

    @Override
    public String loadDataFromNetwork() {
        // Any negative vote, such as -1.0, deletes; 0.0 and above are sent as the vote value, and
        // NaN also compares false here and is sent as a vote.
        if (vote < 0d) {
            return getService().delete(Instance.getInstance().settings_region, id);
        } else {
            return getService().vote(Instance.getInstance().settings_region, id, vote, options);
        }
    }

}
