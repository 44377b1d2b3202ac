/*
 * Shows a user profile as one scrolling list: a header row with the account details and two
 * embedded fragments, one row per favourite cinema, and a footer row with shortcuts for adding
 * favourites or logging in. Adapter position 0 is always the header and the last position is the
 * footer, so a cinema row maps to list index position - 1, and every method that crosses between
 * adapter and list positions shifts by one. A drag helper calls onItemMove while the user drags a
 * handle and onItemDropped on release, and the drop is forwarded to DraggingEvent with list
 * indices. Removing a favourite either edits the app's locally stored favourites and rebuilds the
 * list, or calls the favourites service and reports the outcome through the supplied Handler.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.ShowtimesNearby;
import tv.daldatro.mobile.b.UserProfileFragment;
import tv.daldatro.mobile.b.components.ItemTouchHelperAdapter;
import tv.daldatro.mobile.b.components.ItemTouchHelperViewHolder;
import tv.daldatro.mobile.b.components.OnStartDragListener;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.managerservices.FavouritesCinemaManager;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;
import tv.daldatro.mobile.b.objects.widget.RoundedImageView;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;
import tv.daldatro.mobile.b.singletons.LoginSingleton;

/**
 * Relies on the Context being a FullScreenActivity: click handlers, dialogs and fragment
 * transactions all cast it to that type.
 */
public class UserProfileRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Controls the footer's login button; it starts false, and the footer row shows the button
     * only when this is true.
     */
    private boolean isLoginButtonVisible = false;
    /**
     * Cinemas shown between header and footer, in display order; index i is drawn at adapter
     * position i + 1. The constructor and both updateAdapter overloads replace it wholesale.
     */
    private List<Cinema> mItems;
    private final Context context;
    private final DraggingEvent draggingEvent;
    private final OnStartDragListener mDragStartListener;
    /**
     * Google avatar address, read when the header row is built; null makes the header fall back to
     * the default large image.
     */
    @Nullable
    private Uri photoUrl;
    /**
     * Accent colour string, picked by theme index and used to tint every row's star.
     */
    private String iconcolor;
    private String localizationText = "";

    /**
     * Receives message 1 when a server-side favourite removal succeeds and 0 when it fails; in
     * that path the adapter does not change its own list.
     */
    private Handler faveHandler;

    /**
     * Stores the avatar and redraws the whole list, since only the header reads it.
     */
    public void setUserAvatar(final Uri photoUrl) {
        this.photoUrl = photoUrl;
        notifyDataSetChanged();
    }

    /**
     * Chooses the initial rows: a copy of the given Cinemas when present, otherwise the app's
     * stored favourites converted to Cinema, otherwise an empty list.
     */
    public UserProfileRecyclerViewAdapter(Context context, Handler faveHandler, Cinemas cinemas, OnStartDragListener drag, DraggingEvent draggingEvent) {
        this.context = context;
        this.draggingEvent = draggingEvent;
        this.faveHandler = faveHandler;

        if (cinemas != null)
            mItems = new ArrayList<>(cinemas.getItems());
        else{
            if(Instance.getInstance().daldatro_favorite_cinemas!=null)
                mItems = convertToNewData(Instance.getInstance().daldatro_favorite_cinemas);
            else
                mItems = new ArrayList<>();
        }

        mDragStartListener = drag;

        // The theme index selects the matching entry of the colorAccents array, so index 2 takes
        // the third string; it must be a valid index into that array.
        String[] colorsArray = Instance.getInstance().getResources().getStringArray(R.array.colorAccents);
        iconcolor = colorsArray[Instance.getInstance().getThemeIndex()];
    }

    /**
     * Builds bare Cinema objects carrying only id, name and city, which is all the row binding and
     * removal code read; order is kept, and an empty input gives an empty list.
     */
    private List<Cinema> convertToNewData(ArrayList<TheaterFavouritesInterface> daldatro_favorite_cinemas) {
        List<Cinema> cinemas = new ArrayList<>();
        for (TheaterFavouritesInterface favouritesCinema:daldatro_favorite_cinemas){
            Cinema cinema = new Cinema();
            cinema.setId(favouritesCinema.getTheaterId());
            cinema.setName(favouritesCinema.getTheaterName());
            cinema.setCity(favouritesCinema.getTheaterCity());
            cinemas.add(cinema);
        }
        return cinemas;
    }

    /**
     * View types come from getItemViewType: 0 is the header, 1 a cinema row and 2 the footer; any
     * other value gets a cinema row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.useractivity_activity_header, parent, false);
                return new HeaderViewHolder(v);
            }
            case 1: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cinema_item, parent, false);

                return new ItemViewHolder(v);

            }
            case 2: {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cinema_loader_item, parent, false);
                return new FooterViewHolder(v);
            }
            default:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cinema_item, parent, false);
                return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Branches on the holder's type rather than recomputing it from position, so each cast
        // matches the layout built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 0: {
                // Header content is filled once in HeaderViewHolder's constructor, so nothing is
                // bound here.
                final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

                break;
            }
            case 1: {
                // This is the adapter position shifted past the header. The click listener
                // reads the holder's current position, so it follows rows that were moved.
                final int i = position - 1;
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                itemHolder.getItemView().setOnClickListener(v -> {
                    int pos = itemHolder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    // Subtracts one for the header; the cinema is looked up at click time, so a
                    // row that was dragged opens the cinema now shown in it.
                    Cinema cinema = mItems.get(pos - 1);

                    if (cinema != null) {
                        int id = cinema.getId();
                        String name = cinema.getName();
                        // The toast, the analytics event and the launch of the cinema screen all
                        // use the id and name of that looked-up cinema.
                        Toast.makeText(((FullScreenActivity) context), name, Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(((FullScreenActivity) context), tv.daldatro.mobile.b.Cinema.class);
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        ((FullScreenActivity) context).startActivity(intent);
                        Answers.getInstance().logCustom(new CustomEvent("User profile activity")
                                .putCustomAttribute("Event", "Cinema")
                                .putCustomAttribute("CinemaId", String.valueOf(id))
                                .putCustomAttribute("CinemaName", name)
                                .putCustomAttribute("Region", Instance.getInstance().settings_region)
                                .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode())
                        );
                    }
                });
                itemHolder.txtname.setText(mItems.get(i).getName());
                itemHolder.txtcity.setText(mItems.get(i).getCity());
                // Saved on the holder so the removal dialog, which runs later, knows which cinema
                // to delete.
                itemHolder.id = mItems.get(i).getId();
                Drawable drawable = Instance.getInstance().getResources().getDrawable(R.drawable.star_toggle_green);
                // SRC_ATOP paints the accent colour over the drawable's opaque pixels only, so the
                // star keeps its shape.
                drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
                itemHolder.cinemaItemStar.setButtonDrawable(drawable);
                // Every row is a favourite, so the star starts checked; only unchecking it leads
                // to a removal.
                itemHolder.cinemaItemStar.setChecked(true);
                itemHolder.cinemaItemStar.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // When favourites are kept on the server but the user is logged out, the tap
                    // opens login and the star is flipped back, so nothing is removed.
                    if (Instance.hasFaveCinemas() && !DaldatroOauth.getInstance().IsUserLogged()) {
                        Intent loginActivity = new Intent(Instance.getInstance().getApplicationContext(), LoginActivity.class);
                        ((FullScreenActivity) context).startActivityForResult(loginActivity, 0);
                        buttonView.setChecked(!isChecked);
                    } else {
                        if (!isChecked) {
                            // Unchecking asks for confirmation before anything is removed.
                            AlertDialog.Builder myAlert = new AlertDialog.Builder(((FullScreenActivity) context));
                            myAlert.setTitle(R.string.warning);
                            myAlert.setMessage(R.string.remove_cinema_favorite);
                            AlertDialog myDialog = myAlert.create();

                            String delete_one = Instance.getInstance().getResources().getString(R.string.reset_ok);
                            String cancel = Instance.getInstance().getResources().getString(R.string.reset_cancel);
                            myDialog.setButton(AlertDialog.BUTTON_POSITIVE, delete_one, (dialog, which) -> {
                                // Without server favourites, the cinema is dropped from the
                                // locally stored list and the adapter is rebuilt from that list,
                                // which removes the row; any failure while rebuilding is ignored.
                                if (!Instance.hasFaveCinemas()) {
                                    Instance.getInstance().removeFavoriteCinema(itemHolder.id);
                                    try {
                                        updateAdapter(Instance.getInstance().daldatro_favorite_cinemas);
                                    } catch (Exception e) {}
                                } else {
                                    // With server favourites, the delete request runs
                                    // asynchronously and its result reaches faveHandler on the
                                    // main thread. The star is set back to checked at once, so the
                                    // row stays until whoever handles the message refreshes the
                                    // list.
                                    FavouritesCinemaManager.deleteFavouritesCinemaToPosition((tv.daldatro.mobile.b.FullScreenActivity) context, itemHolder.id)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(cinemas -> {
                                                faveHandler.sendEmptyMessage(1);
                                            }, throwable -> {
                                                faveHandler.sendEmptyMessage(0);
                                            });
                                    buttonView.setChecked(true);
                                }
                            });
                            // Cancelling restores the checked star so the row still matches the
                            // stored favourites.
                            myDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancel, (dialog, which) -> {
                                buttonView.setChecked(true);
                                myDialog.dismiss();
                            });
                            myDialog.show();
                        }
                    }
                });



                // Pressing the handle starts a drag through the listener; returning false leaves
                // the touch unconsumed for the view's other handling.
                itemHolder.dragImageView.setOnTouchListener((v, event) -> {
                    if (android.support.v4.view.MotionEventCompat.getActionMasked(event) ==
                            MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(itemHolder);
                    }
                    return false;
                });

                break;
            }
            case 2: {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                View itemview = footerHolder.getItemView();
                // The footer is set on every bind, so changing isLoginButtonVisible and then
                // notifying shows or hides the button.
                footerHolder.btnShowtimesLogin.setVisibility(isLoginButtonVisible?View.VISIBLE:View.GONE);
                break;
            }
        }
    }

    /**
     * With 3 cinemas and internal showtimes enabled, positions 1 to 3 are rows and position 4
     * (size + 1) is the footer. With an empty list, or with internal showtimes disabled, every
     * position after 0 is a footer, which matches getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;

        if (position != mItems.size() + 1 && mItems.size() != 0 && Instance.hasInternalShowtimes())
            return 1;

        return 2;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Called for each step of a drag with adapter positions; moving from 2 to 3 swaps list
        // indices 1 and 2 and tells the view that the row moved.
        Collections.swap(mItems, fromPosition - 1, toPosition - 1);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Called once when the drag ends; it subtracts one from each position so the listener gets
     * list indices, and adapter 1 to 3 arrives as 0 to 2.
     */
    @Override
    public void onItemDropped(int fromPosition, int toPosition) {
        if (draggingEvent != null)
            draggingEvent.onItemMove(fromPosition - 1, toPosition - 1);
    }

    @Override
    public int getItemCount() {
        // With internal showtimes the count is the header, one row per cinema and the footer;
        // without them it is only header and footer, whatever the list holds.
        if (Instance.hasInternalShowtimes())
            return mItems.size() + 2;
        else
            return 2;
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the rows until the next
     * update.
     */
    public void updateAdapter(List<Cinema> list) {
        mItems = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Takes list indices, unlike onItemMove, and adds one for the header when notifying; swapping
     * 0 and 2 reports a move from 1 to 3.
     */
    public void updateAdapterMovedItem(int start, int end) {
        Collections.swap(mItems, start, end);
        notifyItemMoved(start + 1, end + 1);
    }

    /**
     * Converts the stored-favourite form first; the local removal path calls this with the updated
     * stored list.
     */
    public void updateAdapter(ArrayList<TheaterFavouritesInterface> list) {
        mItems = convertToNewData(new ArrayList<>(list));
        notifyDataSetChanged();
    }

    /**
     * Receives the final move of a drag as list indices, without the header offset.
     */
    public interface DraggingEvent {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Builds the header once per created holder: account email, provider icon, large avatar, GDPR
     * and logout actions, and the two embedded fragments.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        private ImageView user_login_image;
        private final ImageView user_login_image_big;
        private final RoundedImageView user_login_image_big_google;
        private final TextView user_email;
        private final TextView user_logout;
        private final TextView gdprSettings;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Each time this holder is created, the watchlist and voted containers inside the
            // header get fresh fragment instances through separate transactions, so the header
            // layout must contain both container ids.
            this.itemView = itemView;
            ((FullScreenActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_watchlist, UserProfileFragment.WatchlistFragment.newInstance())
                    .commit();
            ((FullScreenActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_voted, UserProfileFragment.VotedFragment.newInstance())
                    .commit();
            user_login_image =  itemView.findViewById(R.id.user_login_image);
            user_login_image_big = itemView.findViewById(R.id.user_login_image_big);
            user_login_image_big_google = itemView.findViewById(R.id.user_login_image_big_google);
            user_email = itemView.findViewById(R.id.user_email);
            user_logout = itemView.findViewById(R.id.user_logout);
            gdprSettings = itemView.findViewById(R.id.gdpr_question);

            // If reading the email fails, for instance because there is no user info, the field
            // keeps its layout text.
            try {
                user_email.setText(DaldatroOauth.getInstance().getUserInfo().getEmail());
            } catch (Exception e) {}

            // Only a logged-in user can open the GDPR check; the login screen gets the mode both
            // through LoginSingleton and through the "mode" extra.
            gdprSettings.setOnClickListener(v -> {
                if (DaldatroOauth.getInstance().IsUserLogged()) {
                    LoginSingleton.getInstance().setRegisterModeSelected(LoginSingleton.RegisterMode.CHECK_GDPR);
                    Intent loginActivity = new Intent(Instance.getInstance().getApplicationContext(), LoginActivity.class);
                    loginActivity.putExtra("mode", "gdpr_check");
                    ((FullScreenActivity) context).startActivity(loginActivity);
                }
            });

            // Logout is confirmed in a dialog fragment tagged "ldf" rather than done here.
            user_logout.setOnClickListener(v -> {
                FragmentManager fm = ((FullScreenActivity) context).getSupportFragmentManager();
                UserProfileFragment.LogoutDialogFragment ldf = new UserProfileFragment.LogoutDialogFragment();
                ldf.show(fm, "ldf");
            });

            // Chooses the avatar by login provider, compared case-insensitively; any exception in
            // this block is swallowed, which leaves the default images in place.
            try {
                if (DaldatroOauth.getInstance().getUserInfo() != null && DaldatroOauth.getInstance().getUserInfo().getLoginProvider() != null) {
                    if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("facebook")) {
                        // prima controllare che non sia vuoto o diversa null, e nel caso
                        GraphRequest request = new GraphRequest(
                                AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=large&redirect=false",
                                null,
                                HttpMethod.GET,
                                response -> {
                                    try {
                                        // getJSONObject and getString throw JSONException when a
                                        // key is missing, and the catch below turns that into the
                                        // default large image.
                                        if (response != null && response.getJSONObject() != null && response.getJSONObject().getJSONObject("data") != null && response.getJSONObject().getJSONObject("data").getString("url") != null) {
                                            user_login_image_big_google.setVisibility(View.VISIBLE);
                                            user_login_image_big.setVisibility(View.GONE);
                                            ImageLoaderReloaded garbage = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                                            Animation fadeIn = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.fade_in);
                                            garbage.setAnimation(fadeIn);
                                            // The URL is stored as the view's tag and passed to
                                            // the loader, which fades the image in.
                                            user_login_image_big_google.setTag(response.getJSONObject().getJSONObject("data").getString("url"));
                                            garbage.DisplayImage(response.getJSONObject().getJSONObject("data").getString("url"), ((FullScreenActivity) context), user_login_image_big_google, 1);
                                        } else {
                                            user_login_image_big_google.setVisibility(View.GONE);
                                            user_login_image_big.setVisibility(View.VISIBLE);
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                        user_login_image_big_google.setVisibility(View.GONE);
                                        user_login_image_big.setVisibility(View.VISIBLE);
                                    }
                                }
                        );
                        // The Graph request asks for the large picture with redirect=false, so the
                        // answer is JSON holding data.url rather than the image itself. The
                        // callback runs later, so the icon and visibility lines below take effect
                        // first.
                        request.executeAsync();
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.drawable.ic_action_facebook));
                        user_login_image_big.setVisibility(View.GONE);
                    } else if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("google")) {
                        // Google avatars come from photoUrl, so setUserAvatar must have run before
                        // this header is created for the picture to appear.
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.mipmap.ic_action_google_plus));
                        user_login_image_big_google.setVisibility(View.VISIBLE);
                        user_login_image_big.setVisibility(View.GONE);
                        if (photoUrl != null){
                            // Rewrites the size parameter, so "...photo.jpg?sz=50" becomes
                            // "...photo.jpg?sz=200" and a larger picture is fetched; a URL without
                            // "sz=50" is used unchanged.
                            String highphoto = photoUrl.toString().replace("sz=50", "sz=200");
                            ImageLoaderReloaded garbage = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                            Animation fadeIn = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.fade_in);
                            garbage.setAnimation(fadeIn);
                            user_login_image_big_google.setTag(highphoto);
                            garbage.DisplayImage(highphoto, ((FullScreenActivity) context), user_login_image_big_google, 1);
                        } else {
                            user_login_image_big_google.setVisibility(View.GONE);
                            user_login_image_big.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {}
        }
    }

    /**
     * Footer row: one button opens ShowtimesNearby with mode 0 to add favourites, and the other
     * opens login for a result with request code 0.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public Button btnShowtimesLogin;
        public Button addFavoritesButton;
        public LinearLayout addFavorites;

        public FooterViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            addFavorites =itemView.findViewById(R.id.add_favorites);
            addFavoritesButton =itemView.findViewById(R.id.personal_add_favorites_cinema);
            addFavoritesButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, ShowtimesNearby.class);
                intent.putExtra("mode", 0);
                context.startActivity(intent);
            });

            btnShowtimesLogin = itemView.findViewById(R.id.showtimes_login);
            btnShowtimesLogin.setOnClickListener(v -> {
                Intent loginActivity = new Intent(((FullScreenActivity) context), LoginActivity.class);
                ((FullScreenActivity) context).startActivityForResult(loginActivity, 0);
            });
        }

        public View getItemView() {
            return itemView;
        }
    }

    /**
     * Cinema row holder; it implements the drag callbacks so the row can react when it is picked
     * up and released.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView txtname;
        public TextView txtcity;
        public CheckBox cinemaItemStar;
        public ImageView dragImageView;
        /**
         * Cinema id written at bind time and read by the removal dialog.
         */
        public int id;

        public View itemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            txtname = itemView.findViewById(R.id.movietitle);
            txtcity = itemView.findViewById(R.id.cinemacity);
            cinemaItemStar = itemView.findViewById(R.id.star_toggle);
            dragImageView = itemView.findViewById(R.id.cinema_item_drag);
        }

        public View getItemView() {
            return itemView;
        }

        @Override

        public void onItemSelected() {
        }



        /**
         * Clears the row background to transparent (colour 0) when a drag ends.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }
}
