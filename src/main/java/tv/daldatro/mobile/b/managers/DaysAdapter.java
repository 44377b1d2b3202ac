/*
 * Lists a movie's screening days as rows that cannot be selected. Each row shows the formatted
 * date and, from the Day's details, badges for 2D/3D, 3D, IMAX 3D and IMAX, plus the language when
 * one is set.
 */
package tv.daldatro.mobile.b.managers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;

import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Day;

public class DaysAdapter extends BaseAdapter {
    private Context context;
    private List<Day> entries;
    /**
     * Writes the full weekday name, the day number without padding and the full month name, in the
     * device's default locale. One formatter is shared by every row of this adapter.
     */
    private Format formatter = new SimpleDateFormat("EEEE, d MMMM");

    public DaysAdapter(Context context, List<Day> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Rows are inflated once and bound on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.bookshowtimes_day_schedule, parent, false);
        }
        TextView textView = (TextView)view.findViewById(R.id.bookshowtimes_showdate);
        TextView languageView = (TextView)view.findViewById(R.id.cinemadetailitemschedule_language);
        ImageView imageViewImax = (ImageView)view.findViewById(R.id.cinemadetailitemschedule_imax);
        ImageView imageView3d = (ImageView)view.findViewById(R.id.cinemadetailitemschedule_3d);
        ImageView imageView3dImax = (ImageView)view.findViewById(R.id.cinemadetailitemschedule_3dimax);
        ImageView imageView23d = (ImageView)view.findViewById(R.id.cinemadetailitemschedule_2d3d);
        ImageView imageViewLanguage = (ImageView)view.findViewById(R.id.cinemadetailitemschedule_ico_language);
        // Badges are reset to hidden and then shown as the day needs. A null detail or language
        // throws, and that row is hidden.
        view.setVisibility(View.VISIBLE);
        imageView23d.setVisibility(View.GONE);
        imageView3d.setVisibility(View.GONE);
        imageView3dImax.setVisibility(View.GONE);
        imageViewImax.setVisibility(View.GONE);
        imageViewLanguage.setVisibility(View.GONE);
        languageView.setText("");
        languageView.setVisibility(View.GONE);
        try {
            // Format.format takes only a Date or a Number. Any other date value throws
            // IllegalArgumentException, and the row is hidden.
            textView.setText(formatter.format(entries.get(position).getDate()));
            // The checks are independent of each other, so a day that is both 2D and 3D shows the
            // combined badge and also the 3D badge.
            if (entries.get(position).getDetails().getIs2d() && entries.get(position).getDetails().getIs3d())
                imageView23d.setVisibility(View.VISIBLE);
            if (entries.get(position).getDetails().getIs3d())
                imageView3d.setVisibility(View.VISIBLE);
            if (entries.get(position).getDetails().getIsImax3d())
                imageView3dImax.setVisibility(View.VISIBLE);
            if (entries.get(position).getDetails().getIsImax())
                imageViewImax.setVisibility(View.VISIBLE);
            if (!entries.get(position).getDetails().getLanguage().equals("")) {
                imageViewLanguage.setVisibility(View.VISIBLE);
                languageView.setText(entries.get(position).getDetails().getLanguage());
                languageView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // A hidden row still counts in getCount, so it keeps its slot in the list.
            view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Day.
        return position;
    }

    @Override
    public long getItemId(int i) {
        // Every row gets the id 0.
        return 0;
    }

    //so there will be no highlighting
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    //so there will be no highlighting
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
}
