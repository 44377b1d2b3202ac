/*
 * Binds a list of cinemas into cinemalist_nearby_item rows and keeps a view holder in each row's
 * tag. Each row shows a range header when one is set, a ticket icon, either the certified or the
 * plain name, the address, city and distance, a favourite checkbox and promo badges. Icons are
 * tinted with a colour picked from R.array.ic_colors by the current theme index. Toggling the
 * favourite either stores it on the device through Instance or, where the region keeps server
 * favourites, calls FavouritesCinemaManager and sends the result through the faveCinema handler.
 * The data list is package-visible and is replaced by EndlessCinemasNearbyAdapter as more pages
 * arrive.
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

import java.util.ArrayList;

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

public class CinemasNearbyListAdapter extends BaseAdapter {

    ArrayList<Cinema> data;
    private Activity activity;
    private String iconcolor;
    /**
     * The inflater is static, so each new adapter overwrites the one left by the previous adapter.
     */
    private static LayoutInflater inflater = null;

    public static class CinemasNearbyViewHolder {
        public TextView txtname;
        public TextView cinemacertified;
        public TextView cinemacertifiedname;
        public TextView txtaddress;
        public TextView txtcity;
        public TextView txtdistance;
        public ImageView cinemacertifiedimage;
        public TextView cinema_range_header;
        public ImageView ico_ticket;
        /**
         * Holds the id of the cinema last bound to this row. The checkbox listener reads it when
         * the box is toggled.
         */
        public int id;
        public CheckBox cinemaItemStar;
        public VerticalTextView iv_promo_activated;
        public ImageView ic_stardust_pass;
        public ImageView ic_stardust_plusone;
        public ImageView ic_special_pass;
    }

    public CinemasNearbyListAdapter(Activity a, ArrayList<Cinema> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This string goes to Color.parseColor on every bind, so it must be a colour that method
        // accepts, such as "#RRGGBB".
        iconcolor=activity.getResources().getStringArray(R.array.ic_colors)[Instance.getInstance().getThemeIndex()];
    }

    public int getCount() {
        // A null data list makes size() throw, and the catch turns that into 0 rows.
        try
        {
            return data.size();
        }catch(Exception e)
        {
            return 0;
        }
    }

    public Object getItem(int position) {
        // Returns the position, not the Cinema.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = convertView;
        CinemasNearbyViewHolder holder;
        if (convertView == null) {
            // A missing convertView means a new row: it is inflated, its views are found once and
            // cached in a holder stored as the tag. Reused rows take that holder back from the
            // tag.
            vi = inflater.inflate(R.layout.cinemalist_nearby_item, null);
            holder = new CinemasNearbyViewHolder();
            holder.txtname = vi.findViewById(R.id.cinemalistitem_name);
            holder.cinemacertified = vi.findViewById(R.id.cinemalistitem_certified);
            holder.cinemacertifiedname = vi.findViewById(R.id.cinemalistitem_certifiedname);
            holder.txtaddress = vi.findViewById(R.id.cinemalistitem_address);
            holder.txtcity = vi.findViewById(R.id.cinemalistitem_city);
            holder.txtdistance = vi.findViewById(R.id.cinemalistitem_distance);
            holder.cinema_range_header = vi.findViewById(R.id.cinema_range_header_);
            holder.cinemaItemStar = vi.findViewById(R.id.showtimesnearby_favorite);
            holder.ico_ticket = vi.findViewById(R.id.cinemalist_ico_ticket);
            holder.cinemacertifiedimage = vi.findViewById(R.id.cinemalistitem_certifiedimage);
            holder.iv_promo_activated = vi.findViewById(R.id.cinemalistitem_promo);
            holder.ic_stardust_pass = vi.findViewById(R.id.cinemalistitem_ic_stardustpass);
            holder.ic_stardust_plusone = vi.findViewById(R.id.cinemalistitem_ic_stardustplusone);
            holder.ic_special_pass = vi.findViewById(R.id.cinemalistitem_ic_specialpass);
            vi.setTag(holder);
        } else {
            holder = (CinemasNearbyViewHolder) vi.getTag();
        }

        // A recycled row must have its header hidden again when this cinema has none, or the
        // previous cinema's header would stay.
        if (data.get(position).getHeader() != null && !data.get(position).getHeader().isEmpty()) {
            holder.cinema_range_header.setText(data.get(position).getHeader());
            holder.cinema_range_header.setVisibility(View.VISIBLE);
        } else
            holder.cinema_range_header.setVisibility(View.GONE);

        if (data.get(position).hasTickets()) {
            holder.ico_ticket.setVisibility(View.VISIBLE);
        } else {
            holder.ico_ticket.setVisibility(View.GONE);
        }
        // The ticket icon is tinted on every bind, even when it is hidden.
        holder.ico_ticket.getDrawable().setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);

        holder.txtname.setText(data.get(position).getName());
        holder.cinemacertifiedname.setText(data.get(position).getName());
        // A certified cinema shows its name in the certified text view together with the certified
        // label and image. Any other cinema shows only the plain name view.
        if (data.get(position).IsCertified()) {
            holder.txtname.setVisibility(View.GONE);
            holder.cinemacertifiedname.setVisibility(View.VISIBLE);
            holder.cinemacertified.setVisibility(View.VISIBLE);
            holder.cinemacertifiedimage.setVisibility(View.VISIBLE);
        } else {

            holder.cinemacertifiedimage.setVisibility(View.GONE);
            holder.txtname.setVisibility(View.VISIBLE);
            holder.cinemacertifiedname.setVisibility(View.GONE);
            holder.cinemacertified.setVisibility(View.GONE);
        }
        holder.txtaddress.setText(data.get(position).getAddress());
        holder.txtcity.setText(data.get(position).getCity());
        // The distance is written as String.valueOf gives it, with no unit or rounding.
        String distance = String.valueOf(data.get(position).getDistance());
        holder.txtdistance.setText(distance);
        holder.id = data.get(position).getId();
        // A fresh favourite drawable is loaded and tinted on each bind.
        Drawable icstar = activity.getResources().getDrawable(R.drawable.ic_favorite_warm);
        icstar.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
        holder.cinemaItemStar.setButtonDrawable(icstar);
        holder.cinemaItemStar.setVisibility(View.VISIBLE);
        // The old listener must be removed before setChecked below. Otherwise, setting the state
        // of a recycled row would run the previous cinema's listener and add or remove a
        // favourite.
        holder.cinemaItemStar.setOnCheckedChangeListener(null);
        // FAVORITES
        if(!Instance.hasFaveCinemas())
        {
            // Without server favourites, the state comes from the device list by id. Otherwise it
            // comes from the Cinema's own flag, which the handler updates.
            holder.cinemaItemStar.setChecked(Instance.getInstance().isCinemaFavorite(holder.id));
        }else
        {
            holder.cinemaItemStar.setChecked(data.get(position).isFavorite());
        }

        // The holder travels with the recycled row, so holder1.id at toggle time is the id of the
        // cinema bound last to this row.
        final CinemasNearbyViewHolder holder1=holder;
        holder.cinemaItemStar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Server favourites need a logged-in user. The login screen is opened and the box is
            // set back to its previous state.
            if (Instance.hasFaveCinemas() && !DaldatroOauth.getInstance().IsUserLogged()) {
                //SHOW LOGIN
                Intent i = new Intent(activity.getApplicationContext(), LoginActivity.class);
                activity.startActivityForResult(i, 0);
                buttonView.setChecked(!isChecked);
            } else {
                if (isChecked) {
                    // Kept on the server where the region has server favourites, else on the device.
                    if (!Instance.hasFaveCinemas()) {
                        // Adds the Cinema object itself to the list kept on the device.
                        Instance.getInstance().addFavoriteCinema(data.get(position));
                    } else {
                        final int cinemaId = holder1.id;
                        // The cast needs the activity to be a FullScreenActivity. Results arrive
                        // on the main thread: success sends what=1 with arg1 set to the id and
                        // arg2=1 for added, and any error sends what=0.
                        FavouritesCinemaManager.addFavouritesCinemaToPosition((FullScreenActivity) activity, cinemaId, null).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(cinemas -> {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.arg1 = cinemaId;
                                    msg.arg2 = 1;
                                    faveCinema.sendMessage(msg);
                                }, post_error -> {
                                    faveCinema.sendEmptyMessage(0);
                                });
                    }
                    // The label is built from the text now shown in the row, for example
                    // "cinema/Rome/Odeon/bookmark". It is sent as soon as the box is checked,
                    // before any server reply.
                    TrackManager.trackEvent("cinema", "bookmark",
                            "cinema/" + holder1.txtcity.getText().toString() + "/" + holder1.txtname.getText().toString() + "/bookmark", 0);
                } else {
                    // Unchecking asks for confirmation while the box already shows unchecked. Yes
                    // removes the favourite, and No checks the box again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.title_confirmsimpledialog);
                    builder.setMessage(R.string.unbookmarkcinema);
                    final AlertDialog realbuilder = builder.create();
                    String ok = activity.getResources().getString(R.string.yes);
                    String cancel = activity.getResources().getString(R.string.no);
                    realbuilder.setButton(DialogInterface.BUTTON_POSITIVE, ok, (dialog, which) -> {
                        if (!Instance.hasFaveCinemas()) {
                            Instance.getInstance().removeFavoriteCinema(holder1.id);
                        } else {
                            final int cinemaId = holder1.id;
                            FavouritesCinemaManager.deleteFavouritesCinemaToPosition((FullScreenActivity) activity, cinemaId).observeOn(AndroidSchedulers.mainThread()).subscribe(cinemas -> {
                                Message msg = new Message();
                                msg.what = 1;
                                msg.arg1 = cinemaId;
                                // arg2=0 tells the handler the cinema was removed.
                                msg.arg2 = 0;
                                faveCinema.sendMessage(msg);
                            }, post_error -> {
                                faveCinema.sendEmptyMessage(0);
                            });
                        }
                    });
                    realbuilder.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, (dialog, which) -> {
                        buttonView.setChecked(true);
                        realbuilder.dismiss();
                    });
                    realbuilder.show();
                }
            }
        });

        ExternalPromos promos = data.get(position).getExternalPromos();

        // PROMOS HIDDEN
        holder.iv_promo_activated.setVisibility(View.GONE);
        // Every badge is hidden first so that a recycled row shows only this cinema's promos.
        holder.ic_stardust_pass.setVisibility(View.GONE);
        holder.ic_stardust_plusone.setVisibility(View.GONE);
        holder.ic_special_pass.setVisibility(View.GONE);

        if (promos != null) {
            // The promo marker shows when there is at least one network. Each network id then
            // shows its own icon, and ids other than these three show only the marker.
            if (promos.getPromoNetworks().size() > 0) {
                holder.iv_promo_activated.setVisibility(View.VISIBLE);

                for (ExternalPromoNetwork network : promos.getPromoNetworks()) {
                    switch (network.getPromoNetworkId()) {
                        case 1: // Stardust Pass
                            holder.ic_stardust_pass.setVisibility(View.VISIBLE);
                            break;
                        case 2: // Stardust PlusOne
                            holder.ic_stardust_plusone.setVisibility(View.VISIBLE);
                            break;
                        case 3: // Special Pass
                            holder.ic_special_pass.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }

        return vi;
    }
    /**
     * Built with no Looper argument, the handler runs on the thread that created the adapter.
     * what=0 means a server call failed: a connection toast is shown and the list is redrawn,
     * which resets each checkbox from stored state.
     */
    public Handler faveCinema = new Handler() {
        @Override
        public void handleMessage(android.os.Message message)
        {
            if(message.what==0){
                Utils.displayToastConnection();
                notifyDataSetChanged();
            }else{
                // Every cinema with the matching id is updated, not just the first. No redraw is
                // asked for here, since the checkbox already shows the new state.
                for(Cinema cinema:data){
                    if(cinema.getId()==message.arg1){
                        cinema.setIsFavorite(message.arg2 == 1);
                    }
                }
            }
        }
    };
}
