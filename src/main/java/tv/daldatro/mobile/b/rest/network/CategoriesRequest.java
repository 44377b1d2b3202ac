/*
 * Fetches Categories for the region stored on the shared Instance, through the CategoriesInterface
 * service that the RetrofitSpiceRequest base hands out via getService().
 */
package tv.daldatro.mobile.b.rest.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.rest.models.resources.Categories;

public class CategoriesRequest extends RetrofitSpiceRequest<Categories, RetrofitInterfaces.CategoriesInterface> {

    public CategoriesRequest() {
        super(Categories.class, RetrofitInterfaces.CategoriesInterface.class);
    }

    @Override
    public Categories loadDataFromNetwork() {
        // The region is read when the request runs, not when it is built, so a region change made
        // before execution is picked up.
        return getService().categories(Instance.getInstance().settings_region);
    }

}
