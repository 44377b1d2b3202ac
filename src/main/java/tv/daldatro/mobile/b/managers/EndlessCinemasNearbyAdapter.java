package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.endless.EndlessAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.ShowtimesNearby;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

/**
 * Adds a pending loader row under CinemasNearbyListAdapter. New pages are taken from the public
 * data field.
 */
public class EndlessCinemasNearbyAdapter extends EndlessAdapter {

    private Activity activity;
    public Cinemas data;
    /**
     * Static, so it is shared by all instances. Each constructor resets it to the current range.
     */
    private static int min_radius = 0;

    public EndlessCinemasNearbyAdapter(Activity a, Cinemas d) {
        // The raw cast requires getItems() to return an ArrayList.
        super(new CinemasNearbyListAdapter(a, (java.util.ArrayList) d.getItems()));
        activity = a;
        data = d;
        min_radius = d.getRange();
    }

    public CinemasNearbyListAdapter getCinemasNearbyListAdapter() {
        return ((CinemasNearbyListAdapter) getWrappedAdapter());
    }

    /**
     * Fetches the next 5 km around the location kept, on the endless adapter's worker thread.
     * Answers whether cinemas lie farther still.
     */
    @Override
    protected boolean cacheInBackground() {
        Location loc = Instance.getInstance().getLocation();
        Map<String, String> params = new HashMap<>();
        params.put("lat", String.valueOf(loc.getLatitude()));
        params.put("lon", String.valueOf(loc.getLongitude()));
        params.put("minRange", String.valueOf(min_radius));
        params.put("maxRange", String.valueOf(min_radius + 5));
        data = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.CinemasInterface.class)
                .getCinemas(Instance.getInstance().settings_region, params).blockingGet();
        // An empty range comes back widened to the next cinema: the next page starts where this
        // one ended (appendCachedData adds the 5).
        min_radius = data.getRange() - 5;
        return !data.isMaxRangeReached();
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        ((FullScreenActivity) activity).setBanner();

        View row = activity.getLayoutInflater().inflate(R.layout.cinemalist_nearby_item,
                null);
        row.findViewById(R.id.cinemalistitem_container).setVisibility(View.GONE);
        row.findViewById(R.id.cinemalistitem_endlessloader).setVisibility(View.VISIBLE);
        return row;
    }

    @Override
    protected void appendCachedData() {
        // Builds a new list of the old rows plus data's items instead of changing the wrapped list
        // in place. The result is mirrored into ShowtimesNearby's static result, and any
        // failure there is ignored.
        if (data.getItems() != null) {
            CinemasNearbyListAdapter a = (CinemasNearbyListAdapter) getWrappedAdapter();
            if (a.data != null) {
                ArrayList<Cinema> new_list = new ArrayList<>();
                new_list.addAll(a.data);
                new_list.addAll(data.getItems());
                a.data = new_list;
                try {
                    ShowtimesNearby.theaters_by_coords_result.setItems(new_list);
                } catch (Exception E) {
                }
            } else {
                a.data = (ArrayList<Cinema>) data.getItems();
                try {
                    ShowtimesNearby.theaters_by_coords_result.setItems(data.getItems());
                } catch (Exception E) {
                }
            }
        }
        try {
            ShowtimesNearby.theaters_by_coords_result.setRange(data.getRange());
        } catch (Exception E) {
        }
        // Each append widens the radius by 5, e.g. 10 becomes 15.
        min_radius = min_radius + 5;
    }
}
