/*
 * Shows a list of Address results, one row per address. Each row has a title and, when it adds
 * anything, a description built from the address lines. The constructor keeps its own copy of the
 * list; getCount and getView both read that copy, so later changes to the caller's list do not
 * show here.
 */
package tv.daldatro.mobile.b.adapters;

import android.content.Context;
import android.location.Address;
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

public class AddressListViewAdapter extends ArrayAdapter<Address>  {

    private Context context;
    private ArrayList<Address> itemList;

    public AddressListViewAdapter(Context context, ArrayList<Address> itemList) {

        // getView inflates its own row layout, so the resource id given to the superclass is not
        // used by it. Row count and rows come from the copy below (getCount).
        super(context, -1, itemList);

        this.context = context;

        // A null list becomes an empty copy, so getCount returns 0 instead of throwing. Copying
        // also means the caller's list can change without affecting this adapter.
        if(itemList != null){
            this.itemList = new ArrayList<>(itemList);
        }else{
            this.itemList = new ArrayList<>();
        }

    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // convertView is not reused, so each call inflates and fills a new row from scratch.
        View rowView = inflater.inflate(R.layout.address_list_row_layout, parent, false);
        TextView titleTextView = (TextView) rowView.findViewById(R.id.addressTitleTextView);
        TextView addressTextView = (TextView) rowView.findViewById(R.id.addressTextView);

        String iconcolor = Instance.getInstance().getResources().getStringArray(R.array.iconcolors)[Instance.getInstance().getThemeIndex()];

        Address address = itemList.get(position);

        // Locality wins whenever it is set, even if a feature name also exists. The feature name
        // is only the fallback.
        String title;
        if(address.getLocality()!= null){
            title = address.getLocality();
        }else{
            title = address.getFeatureName();
        }

        // If getMaxAddressLineIndex() is -1 (an address with no lines), the loop below never runs
        // and the description stays empty.
        String description="";

        double latitude = address.getLatitude();
        double longitude = address.getLongitude();

        titleTextView.setText(title);

        // getMaxAddressLineIndex() is the index of the last line, so it is included
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            // A newline goes before every line except the first, so lines "A" and "B" give "A\nB"
            // with no trailing break.
            if(i>0){
                description = description + "\n";
            }

            description = description + address.getAddressLine(i);
        }

        // The second text view is hidden when it would be blank or would only repeat the title.
        // For example, a single line "Paris" with locality "Paris" hides it.
        if(description.equals("") || description.equals(titleTextView.getText().toString())) {
            addressTextView.setVisibility(View.GONE);
        }else {
            addressTextView.setText(description);
            addressTextView.setVisibility(View.VISIBLE);
        }

        return rowView;
    }
}
