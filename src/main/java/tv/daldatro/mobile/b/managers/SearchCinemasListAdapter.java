/*
 * Binds a list of cinemas to rows of cinema_list_item and lets the user star or unstar each one as
 * a favourite. getView fills a recycled SearchCinemasViewHolder from the Cinema at that position
 * and attaches a checkbox listener. Starring either stores the cinema on the device through
 * Instance or, when Instance.hasFaveCinemas() is true, calls FavouritesCinemaManager. Server
 * results come back to the faveCinema Handler as a Message, which updates the shared data list and
 * then requests a fresh favourites list. The constructor must run on a thread with a Looper,
 * because the Handler field is built during construction.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.TrackManager;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.promostardust.VerticalTextView;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromoNetwork;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromos;
import tv.daldatro.mobile.b.utils.Utils;

public class SearchCinemasListAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the inflater used by every instance; the constructor
     * sets it before any getView call can use it.
     */
    private static LayoutInflater inflater = null;
    /**
     * Held by reference, not copied: the Handler changes the favourite flags on these same Cinema
     * objects.
     */
    List<Cinema> data;
    /**
     * Theme colour string passed to Color.parseColor to tint the ticket icon and the star; a
     * string it cannot parse makes getView throw.
     */
    private String iconcolor;
    private Activity activity;

    public SearchCinemasListAdapter(Activity activity, List<Cinema> data) {
        this.activity = activity;
        this.data = data;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Indexes the themeactionbar array with the current theme index, so index 2 picks the
        // third colour; an index past the end of the array throws here.
        iconcolor = activity.getResources().getStringArray(R.array.themeactionbar)[Instance.getInstance().getThemeIndex()];


    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the index itself, not the Cinema, so callers that need the item must read data
     * directly.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the no-argument Handler constructor, so messages run on the Looper of the thread that
     * built the adapter. what 0 means a server request failed; what 1 carries the cinema id in
     * arg1 and the new state in arg2, 1 for added and 0 for removed.
     */
    public Handler faveCinema = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Utils.displayToastConnection();

                // Rebinding every row resets each star from the unchanged data, so a star tapped
                // for a failed request goes back to its previous state.
                notifyDataSetChanged();
            } else {
                // Every cinema with a matching id is updated, so duplicate entries stay in step;
                // no rebind follows here, and the star already shows the state from the tap.
                for (Cinema searchCinemaModel : data) {
                    if (searchCinemaModel.getId() == msg.arg1) {
                        searchCinemaModel.setIsFavorite(msg.arg2 == 1);
                    }
                }
            }
            // Runs after both outcomes, on the io scheduler with up to three retries; the
            // refreshed list and any error are ignored here.
            FavouritesCinemaManager.getFavouritesCinemaUpdated(true)
                    .subscribeOn(Schedulers.io())
                    .retry(3)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(favouritesCinemaModelList -> {
            }, error -> {
            });
        }
    };

    /**
     * Takes the holder from the row tag or builds it on first inflation, then resets every view it
     * may show, because a recycled row still holds the state of the cinema it showed last.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCinemasViewHolder search_cinemas_view_holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cinema_list_item, null);
            search_cinemas_view_holder = new SearchCinemasViewHolder();
            search_cinemas_view_holder.txtname = (TextView) convertView.findViewById(R.id.cinemaItemName);
            search_cinemas_view_holder.cinemacertified = (TextView) convertView.findViewById(R.id.cinemacertified);
            search_cinemas_view_holder.cinemacertifiedname = (TextView) convertView.findViewById(R.id.cinemacertifiedname);
            search_cinemas_view_holder.txtaddress = (TextView) convertView.findViewById(R.id.cinemaItemAddress);
            search_cinemas_view_holder.txtcity = (TextView) convertView.findViewById(R.id.cinemaItemCity);
            search_cinemas_view_holder.txtdistance = (TextView) convertView.findViewById(R.id.cinemaItemDistance);
            search_cinemas_view_holder.cinema_range_header = (TextView) convertView.findViewById(R.id.cinema_range_header);
            search_cinemas_view_holder.cinemaItemStar = (CheckBox) convertView.findViewById(R.id.cinemaItemStar);
            search_cinemas_view_holder.ico_ticket = (ImageView) convertView.findViewById(R.id.ico_ticket);
            search_cinemas_view_holder.cinemacertifiedimage = (ImageView) convertView.findViewById(R.id.cinemacertifiedimg);
            search_cinemas_view_holder.iv_promo_activated = (VerticalTextView) convertView.findViewById(R.id.iv_promo_activated);
            search_cinemas_view_holder.ic_stardust_pass = (ImageView) convertView.findViewById(R.id.ic_stardust_pass);
            search_cinemas_view_holder.ic_stardust_plusone = (ImageView) convertView.findViewById(R.id.ic_stardust_plusone);
            search_cinemas_view_holder.ic_special_pass = (ImageView) convertView.findViewById(R.id.ic_special_pass);
            convertView.setTag(search_cinemas_view_holder);
        } else {
            search_cinemas_view_holder = (SearchCinemasViewHolder) convertView.getTag();
        }
        search_cinemas_view_holder.cinema_range_header.setVisibility(View.GONE);
        if (data.get(position).hasTickets()) {
            search_cinemas_view_holder.ico_ticket.setVisibility(View.VISIBLE);
        } else search_cinemas_view_holder.ico_ticket.setVisibility(View.GONE);
        search_cinemas_view_holder.ico_ticket.getDrawable().setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
        search_cinemas_view_holder.txtname.setText(data.get(position).getName());
        search_cinemas_view_holder.cinemacertifiedname.setText(data.get(position).getName());
        // Certified cinemas show their name in the certified label together with the certified
        // badge and image; other cinemas show the plain name and hide all three.
        if (data.get(position).IsCertified()) {
            search_cinemas_view_holder.txtname.setVisibility(View.GONE);
            search_cinemas_view_holder.cinemacertifiedname.setVisibility(View.VISIBLE);
            search_cinemas_view_holder.cinemacertified.setVisibility(View.VISIBLE);
            search_cinemas_view_holder.cinemacertifiedimage.setVisibility(View.VISIBLE);


        } else {
            search_cinemas_view_holder.cinemacertifiedimage.setVisibility(View.GONE);
            search_cinemas_view_holder.txtname.setVisibility(View.VISIBLE);
            search_cinemas_view_holder.cinemacertifiedname.setVisibility(View.GONE);
            search_cinemas_view_holder.cinemacertified.setVisibility(View.GONE);
        }
        search_cinemas_view_holder.txtaddress.setText(data.get(position).getAddress());
        search_cinemas_view_holder.txtcity.setText(data.get(position).getCity());
        // The raw distance value converted with String.valueOf, with no unit or rounding added.
        String distance = String.valueOf(data.get(position).getDistance());
        search_cinemas_view_holder.txtdistance.setText(distance);
        // Stored on the holder so the listeners below read the id of the cinema this row currently
        // shows.
        search_cinemas_view_holder.id = data.get(position).getId();
        Drawable buttonDrawable = activity.getResources().getDrawable(R.drawable.star_selector);
        buttonDrawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
        search_cinemas_view_holder.cinemaItemStar.setButtonDrawable(buttonDrawable);
        search_cinemas_view_holder.cinemaItemStar.setVisibility(View.VISIBLE);
        // Removed before setChecked so that restoring a recycled row's state does not fire the
        // listener bound for its previous cinema.
        search_cinemas_view_holder.cinemaItemStar.setOnCheckedChangeListener(null);
        // Device favourites are looked up by id in Instance; server favourites come from the
        // cinema's own flag, which the Handler keeps current.
        if (!Instance.hasFaveCinemas()) {


            search_cinemas_view_holder.cinemaItemStar.setChecked(Instance.getInstance().isCinemaFavorite(search_cinemas_view_holder.id));

        } else {


            search_cinemas_view_holder.cinemaItemStar.setChecked(data.get(position).isFavorite());

        }

        search_cinemas_view_holder.cinemaItemStar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Server favourites need a signed-in user, so the login screen opens and the star goes
            // back to the state it had before the tap.
            if (Instance.hasFaveCinemas() && !DaldatroOauth.getInstance().IsUserLogged()) {
                Intent i = new Intent(activity.getApplicationContext(), LoginActivity.class);
                activity.startActivityForResult(i, 0);
                search_cinemas_view_holder.cinemaItemStar.setChecked(!isChecked);
                return;
            }

            if (isChecked) {

                // Without server favourites, the cinema is kept on the device.
                if (!Instance.hasFaveCinemas()) {
                    Instance.getInstance().addFavoriteCinema(data.get(position));
                } else {
                    // Copied before the asynchronous call because the holder's id changes when the
                    // row is recycled for another cinema.
                    final int cinemaId = search_cinemas_view_holder.id;
                    FavouritesCinemaManager.addFavouritesCinemaToPosition((FullScreenActivity) activity, cinemaId, null)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(favouritesCinemaModelList -> {

                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = cinemaId;
                        msg.arg2 = 1;
                        faveCinema.sendMessage(msg);
                    }, error -> faveCinema.sendEmptyMessage(0));
                }

                // Builds the event path from the row's texts; for example, city Rome and name
                // Odeon give cinema/Rome/Odeon/bookmark.
                TrackManager.trackEvent("cinema", "bookmark", "cinema/" + search_cinemas_view_holder.txtcity.getText().toString() + "/" + search_cinemas_view_holder.txtname.getText().toString() + "/bookmark", 0);

            } else {
                // Unstarring asks for confirmation first, and the star stays unchecked while the
                // dialog is open.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.remove_cinema_title);
                builder.setMessage(R.string.remove_cinema_content);
                AlertDialog dialog = builder.create();

                String cinemaActivation = activity.getResources().getString(R.string.remove_cinema_btnyes);
                String cinemaCancel = activity.getResources().getString(R.string.button_title_cancel);

                dialog.setButton(DialogInterface.BUTTON_POSITIVE, cinemaActivation, (dialogInterface, which) -> {

                    // Removed from the server, or without server favourites from the device.
                    if (!Instance.hasFaveCinemas()) {
                        Instance.getInstance().removeFavoriteCinema(search_cinemas_view_holder.id);
                    } else {
                        final int cinemaId = search_cinemas_view_holder.id;
                        FavouritesCinemaManager.deleteFavouritesCinemaToPosition((FullScreenActivity) activity, cinemaId)
                                .observeOn(AndroidSchedulers.mainThread()).subscribe(favouritesCinemaModelList -> {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.arg1 = cinemaId;
                            msg.arg2 = 0;
                            faveCinema.sendMessage(msg);
                        }, error -> faveCinema.sendEmptyMessage(0));
                    }

                });

                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cinemaCancel, (dialogInterface, which) -> {
                    // Cancelling sets the star back to checked.
                    search_cinemas_view_holder.cinemaItemStar.setChecked(true);
                    dialog.dismiss();
                });
                dialog.show();

            }

        });
        // All four promo views are hidden first so that a recycled row shows none of its previous
        // cinema's badges.
        ExternalPromos externalPromos = data.get(position).getExternalPromos();
        search_cinemas_view_holder.iv_promo_activated.setVisibility(View.GONE);
        search_cinemas_view_holder.ic_stardust_pass.setVisibility(View.GONE);
        search_cinemas_view_holder.ic_stardust_plusone.setVisibility(View.GONE);
        search_cinemas_view_holder.ic_special_pass.setVisibility(View.GONE);
        // The activated marker shows for any non-empty network list. Ids 1, 2 and 3 each reveal
        // one badge, and other ids add none; for example, networks 1 and 3 show the pass badge and
        // the special badge.
        if (externalPromos != null && externalPromos.getPromoNetworks().size() > 0) {
            search_cinemas_view_holder.iv_promo_activated.setVisibility(View.VISIBLE);
            for (ExternalPromoNetwork network : externalPromos.getPromoNetworks()) {
                switch (network.getPromoNetworkId()) {
                    case 1:
                        search_cinemas_view_holder.ic_stardust_pass.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        search_cinemas_view_holder.ic_stardust_plusone.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        search_cinemas_view_holder.ic_special_pass.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the row views found once at inflation and stored as the row's tag, plus the id of the
     * cinema the row currently shows.
     */
    public static class SearchCinemasViewHolder {
        public ImageView cinemacertifiedimage;
        public TextView txtname;
        public TextView cinemacertified;
        public TextView cinemacertifiedname;
        public TextView txtaddress;
        public TextView txtcity;
        public TextView txtdistance;
        public ImageView ico_ticket;
        public TextView cinema_range_header;
        public CheckBox cinemaItemStar;
        public int id;
        public VerticalTextView iv_promo_activated;
        public ImageView ic_stardust_pass;
        public ImageView ic_stardust_plusone;
        public ImageView ic_special_pass;
    }


}
