/*
 * Shows Location entries in a list popup, one row each, with the locality as title and the address
 * as subtitle. getView inflates a new popup_location_item row on every call without using
 * convertView, and reads from the adapter's own copy of the items.
 */
package tv.daldatro.mobile.b.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Location;

public class LocationListViewAdapter extends ArrayAdapter<Location> {

    private Context context;
    private ArrayList<Location> itemList;

    public LocationListViewAdapter(Context context, ArrayList<Location> items) {
        // -1 is passed as the layout resource because getView inflates its own row.
        super(context, -1, items);
        this.context = context;
        // The given list is copied; null gives an empty list.
        if (items != null)
            itemList = new ArrayList<>(items);
        else
            itemList = new ArrayList<>();    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.popup_location_item, parent, false);

        TextView title_view = (TextView) rowView.findViewById(R.id.popup_location_item_title);
        TextView subtitle_view = (TextView) rowView.findViewById(R.id.popup_location_item_subtitle);

        String iconcolor = Instance.getInstance().getResources().getStringArray(R.array.theme_colors)[Instance.getInstance().getThemeIndex()];

        Location location = itemList.get(position);
        // For a location with a null locality, the row is returned with the layout's default text.
        if (location.getLocality() != null) {
            String place = location.getLocality();
            location.getLatitude();
            location.getLongitude();

            title_view.setText(place);

            String provinceString = location.getAddress();
            // An empty address hides the subtitle so the title stands alone.
            if (provinceString.length() > 0) {
                subtitle_view.setText(provinceString);
                subtitle_view.setVisibility(View.VISIBLE);
            } else {
                subtitle_view.setVisibility(View.GONE);
            }
        }

        return rowView;
    }
}
