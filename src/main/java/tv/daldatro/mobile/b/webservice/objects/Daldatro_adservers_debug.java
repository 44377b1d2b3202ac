/*
 * Returns the ad server chosen for debugging. It reads an "adserver" value of the form "name#tag"
 * from private shared preferences and splits it. It then returns the first entry in adservers
 * whose name and tag both match, or else a minimal server built from the whole stored string.
 */
package tv.daldatro.mobile.b.webservice.objects;

import android.content.Context;
import android.content.SharedPreferences;

import tv.daldatro.mobile.b.Instance;

@SuppressWarnings("unused")
public class Daldatro_adservers_debug {
    public Daldatro_adserver[] adservers;

    // used for adserver debugging
    @SuppressWarnings("ConstantConditions")
    public Daldatro_adserver getDebugAdServer() {
        Instance instance = Instance.getInstance();

        SharedPreferences prefs = instance.getSharedPreferences("tv.daldatro.mobile.b_preferences", Context.MODE_PRIVATE);
        String adserver = prefs.getString("adserver", "");

        String adsvrType = "";
        try {
            // A missing part stays "": "x#y" gives "x" and "y", but "x" alone leaves the region ""
            // because index 1 throws and is caught.
            adsvrType = adserver.split("#")[0];
        } catch (Exception ex) {
        }

        String adsvrRegion = "";
        try {
            adsvrRegion = adserver.split("#")[1];
        } catch (Exception ex) {
        }

        Daldatro_adserver adsvrToReturn = null;
        // adservers must be set before this call; a null array is not caught here.
        for (int i = 0; i < adservers.length; i++) {
            if (adsvrType.equals(adservers[i].name) && adsvrRegion.equals(adservers[i].tag)) {
                adsvrToReturn = adservers[i];
                break;
            }
        }
        if (adsvrToReturn != null) return adsvrToReturn;

        try {
            // not in list
            adsvrToReturn = getDummyAdServer(adserver);
        } catch (Exception ex) {
        }
        return adsvrToReturn;
    }

    /**
     * Tag and region are empty and there are no back-up servers, so getNext on the result returns
     * "".
     */
    public Daldatro_adserver getDummyAdServer(String name) {
        Daldatro_adserver adsvrToReturn = new Daldatro_adserver();
        adsvrToReturn.name = name;
        adsvrToReturn.tag = "";
        adsvrToReturn.region = "";
        adsvrToReturn.interstitial_adserver = name;
        adsvrToReturn.interstitial_tag = "";
        return adsvrToReturn;
    }
}
