/*
 * Keeps no saved data of its own: every call reads or writes the saved places and the chosen index
 * held by Instance, reached through the one eager instance here. The only state of its own is
 * position, which saveAndSetLocation sets and the next saveLocationIndex consumes, so a "-1" place
 * has to be saved before its index is chosen for Instance to take it.
 */
package tv.daldatro.mobile.b.singletons;

import android.content.Context;
import android.location.Location;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.objects.DaldatroLocationModel;

/**
 * Location by id, over the same saved locations and chosen index that Instance keeps; the id "-1"
 * is the device position.
 */
public class LocationSingleton {

    private static final LocationSingleton instance = new LocationSingleton();

    public static LocationSingleton getInstance() {
        return instance;
    }

    public interface LocationCallbacks {
        void onLocationRetrieved(Object location);

        void onPermissionNotGranted();

        void errorRetrievingLocation(String error);
    }

    /**
     * Hands the device's last known position (or the chosen saved place) to the callbacks.
     */
    public void getLastKnownLocation(Context ctx, LocationCallbacks callbacks) {
        Location location = Instance.getInstance().getLocation();
        // A stored location wins; without one, a negative chosen index is reported as missing
        // permission and any other index as an error; ctx is not read.
        if (location != null)
            callbacks.onLocationRetrieved(location);
        else if (Instance.getInstance().getLocationIndex() < 0)
            callbacks.onPermissionNotGranted();
        else
            callbacks.errorRetrievingLocation("no location");
    }

    /**
     * A place named "-1", not saved, that the next index "-1" makes the user's position.
     */
    private DaldatroLocationModel position;

    /**
     * Saves the place and returns its id; a place named "-1" is only kept for the position.
     */
    public String saveAndSetLocation(Context ctx, DaldatroLocationModel location) {
        if ("-1".equals(location.getName())) {
            position = location;
            return null;
        }
        // addLocation gives the list index of the stored place, and the id is read back from that
        // slot.
        int index = Instance.getInstance().addLocation(location.getName(), location.getLatitude(), location.getLongitude());
        return Instance.getInstance().daldatro_locations.get(index).getId();
    }

    public void saveLocationIndex(Context ctx, String id) {
        int index = -1;
        // There is no break, so with duplicate ids the last match wins; an id found nowhere, such
        // as "-1", leaves index at -1.
        for (int i = 0; i < Instance.getInstance().daldatro_locations.size(); i++) {
            if (Instance.getInstance().daldatro_locations.get(i).getId().equals(id))
                index = i;
        }
        Instance.getInstance().setLocationIndex(index);
        if (index < 0 && position != null)
            Instance.getInstance().setPosition(position);
        // Cleared on every call, found or not, so a kept position serves one index choice only.
        position = null;
    }
}
