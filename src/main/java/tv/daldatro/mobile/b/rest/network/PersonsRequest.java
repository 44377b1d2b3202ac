/*
 * Searches Persons for the current region with the caller's options, returning Persons.List so the
 * base request has a concrete result class.
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.Map;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Persons;

public class PersonsRequest extends RetrofitSpiceRequest<Persons.List, RetrofitInterfaces.PersonsInterface> {

    private Map<String, String> options;

    public PersonsRequest(Map<String, String> options) {
        super(Persons.List.class, RetrofitInterfaces.PersonsInterface.class);
        this.options = options;
    }

    @Override
    public Persons.List loadDataFromNetwork() {
        // The region is read from the shared Instance when the request executes.
        return getService().search(Instance.getInstance().settings_region, this.options);
    }

}
