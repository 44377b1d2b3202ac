/*
 * Binds the items of a Movies result to rows of movie_list_item, showing the title, the production
 * year, a low-resolution poster loaded through ImageLoaderReloaded, a read-only interest star and
 * promo badges. getView reuses a SearchMovieViewHolder kept as the row tag and resets each
 * optional view before deciding what to show, because recycled rows keep the last movie's state.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.promostardust.VerticalTextView;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromoNetwork;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromos;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

public class SearchMovieListAdapter extends BaseAdapter {

    /**
     * Created once per adapter with the application context and a transparent placeholder
     * drawable.
     */
    public ImageLoaderReloaded imageLoader;

    Movies data;
    private String iconcolor;
    private Activity activity;

    /**
     * Static and reassigned by every constructor, so all instances share the most recently created
     * inflater.
     */
    private static LayoutInflater inflater = null;

    public SearchMovieListAdapter(Activity activity, Movies movies) {
        this.activity = activity;
        data = movies;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.mgmt_placeholder_trsp);

        // Theme colour chosen by the current theme index; the star drawable is tinted with it on
        // each bind.
        iconcolor = activity.getResources().getStringArray(R.array.themeactionbar)[Instance.getInstance().getThemeIndex()];
    }

    /**
     * The row count is the size of the item list inside the Movies result.
     */
    public int getCount() {
        return data.getItems().size();
    }

    /**
     * Returns the index, not the movie.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchMovieViewHolder search_movie_view_holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.movie_list_item, null);
            search_movie_view_holder = new SearchMovieViewHolder();
            search_movie_view_holder.text = (TextView) convertView.findViewById(R.id.text);
            search_movie_view_holder.year = (TextView) convertView.findViewById(R.id.year);
            search_movie_view_holder.image = (ImageView) convertView.findViewById(R.id.list_image);
            search_movie_view_holder.fav = (CheckBox) convertView.findViewById(R.id.cinemaItemStar);
            search_movie_view_holder.iv_promo_activated = (VerticalTextView) convertView.findViewById(R.id.iv_promo_activated);
            search_movie_view_holder.ic_stardust_pass = (ImageView) convertView.findViewById(R.id.ic_stardust_pass);
            search_movie_view_holder.ic_stardust_plusone = (ImageView) convertView.findViewById(R.id.ic_stardust_plusone);
            search_movie_view_holder.ic_special_pass = (ImageView) convertView.findViewById(R.id.ic_special_pass);
            convertView.setTag(search_movie_view_holder);
        } else {
            search_movie_view_holder = (SearchMovieViewHolder) convertView.getTag();
        }
        search_movie_view_holder.text.setText(data.getItems().get(position).getTitle());
        search_movie_view_holder.year.setText(data.getItems().get(position).getProductionYear());

        // The poster address is stored as the image view's tag before DisplayImage is asked to
        // load that same address.
        search_movie_view_holder.image.setTag(data.getItems().get(position).getPosterLow());

        search_movie_view_holder.id_movie = data.getItems().get(position).getId();
        Drawable buttonDrawable = activity.getResources().getDrawable(R.drawable.star_selector);
        buttonDrawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
        search_movie_view_holder.fav.setButtonDrawable(buttonDrawable);
        // Hidden and disabled on every bind, so the user cannot toggle the star; it only reflects
        // the state set below.
        search_movie_view_holder.fav.setVisibility(View.GONE);

        search_movie_view_holder.fav.setEnabled(false);

        // The star shows checked when the user marked interest, and unchecked when there is no
        // interest but there is a rating. It stays hidden when neither holds or when there is no
        // user data. isInterest returns a Boolean, so null is tested before unboxing.
        if (data.getItems().get(position).getUser() != null) {
            if (data.getItems().get(position).getUser().isInterest() != null && data.getItems().get(position).getUser().isInterest()) {
                search_movie_view_holder.fav.setChecked(true);
                search_movie_view_holder.fav.setVisibility(View.VISIBLE);

            } else if (data.getItems().get(position).getUser().getRating() != null) {
                search_movie_view_holder.fav.setChecked(false);
                search_movie_view_holder.fav.setVisibility(View.VISIBLE);

            }

        }

        imageLoader.DisplayImage(data.getItems().get(position).getPosterLow(), activity, search_movie_view_holder.image, 1);
        // The promo views are all hidden first. The marker shows for a non-empty network list, and
        // ids 1, 2 and 3 each reveal one badge.
        ExternalPromos externalPromos = data.getItems().get(position).getExternalPromos();
        search_movie_view_holder.iv_promo_activated.setVisibility(View.GONE);
        search_movie_view_holder.ic_stardust_pass.setVisibility(View.GONE);
        search_movie_view_holder.ic_stardust_plusone.setVisibility(View.GONE);
        search_movie_view_holder.ic_special_pass.setVisibility(View.GONE);
        if (externalPromos != null && externalPromos.getPromoNetworks().size() > 0) {
            search_movie_view_holder.iv_promo_activated.setVisibility(View.VISIBLE);
            for (ExternalPromoNetwork network : externalPromos.getPromoNetworks()) {
                switch (network.getPromoNetworkId()) {
                    case 1:
                        search_movie_view_holder.ic_stardust_pass.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        search_movie_view_holder.ic_stardust_plusone.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        search_movie_view_holder.ic_special_pass.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        return convertView;
    }


    /**
     * Holds the row views found once per inflated row, plus the id of the movie bound last, which
     * is set again on each bind.
     */
    public static class SearchMovieViewHolder {

        public TextView text;
        public TextView year;
        public ImageView image;
        public CheckBox fav;
        public int id_movie;
        public VerticalTextView iv_promo_activated;
        public ImageView ic_stardust_pass;
        public ImageView ic_stardust_plusone;
        public ImageView ic_special_pass;
    }

}
