/*
 * Adapter that lists the user's favourite cinemas, one row each, built either from a given Cinemas
 * result or from the app instance's stored favourites. Each row opens the cinema on tap and can be
 * reordered by dragging its handle: onItemMove swaps rows live and onItemDropped reports the final
 * move to the DraggingEvent listener. Unchecking a row's star asks for confirmation, then deletes
 * the favourite through FavouritesCinemaManager and reports the outcome to the shared Handler as
 * message 1 on success or 0 on error. getItemViewType returns 1 for every position, so all bound
 * rows go through the cinema-row branch.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import tv.daldatro.mobile.b.CinemaActivity;
import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.MainActivity;
import tv.daldatro.mobile.b.R;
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

public class CinemaPreferitiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Rows in display order. It is replaced by updateAdapter and reordered in place by the swap
     * methods. If both constructor sources are null it stays null.
     */
    private List<Cinema> mItems;
    /**
     * Receives empty message 1 after a favourite is deleted and 0 if the delete fails.
     */
    private Handler faveHandler;
    private final OnStartDragListener mDragStartListener;
    private String localizationText = "";
    private final Context context;
    private String iconcolor;
    /**
     * Shows the footer's login button only while true.
     */
    private boolean isLoginButtonVisible = false;
    /**
     * Profile picture URL for the header. It is read only when the login provider is Google.
     */
    @Nullable
    private Uri photoUrl = null;
    /**
     * Optional listener told once a drag ends. onItemDropped checks it for null.
     */
    private final DraggingEvent draggingEvent;

    public CinemaPreferitiRecyclerViewAdapter(Context context, Handler handler, Cinemas cinemas, OnStartDragListener dragStartListener, DraggingEvent draggingEvent) {
        this.context = context;
        this.draggingEvent = draggingEvent;
        this.faveHandler = handler;
        // A supplied Cinemas result wins. Otherwise the rows come from the instance's local
        // favourites list, converted to Cinema objects.
        if (cinemas != null) {
            mItems = new ArrayList<>(cinemas.getItems());
        } else {
            if (Instance.getInstance().daldatro_favorite_cinemas != null)
                mItems = convertToNewData(Instance.getInstance().daldatro_favorite_cinemas);
        }

        this.mDragStartListener = dragStartListener;
        // Theme colour string picked by the current theme index. Color.parseColor reads it later
        // to tint each row's star.
        iconcolor = Instance.getInstance().getResources().getStringArray(R.array.TypedColorArray)[Instance.getInstance().getThemeIndex()];
    }

    /**
     * Copies only id, name and city from each local favourite into a new Cinema, keeping the input
     * order, so other Cinema fields stay at their defaults.
     */
    private List<Cinema> convertToNewData(ArrayList<TheaterFavouritesInterface> listliliLocali) {
        List<Cinema> mItemsnew = new ArrayList<>();
        for (TheaterFavouritesInterface interf : listliliLocali) {
            Cinema cinema = new Cinema();
            cinema.setId(interf.getTheaterId());
            cinema.setName(interf.getTheaterName());
            cinema.setCity(interf.getTheaterCity());
            mItemsnew.add(cinema);
        }
        return mItemsnew;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps view types to layouts: 0 is the user header, 1 a cinema row, 2 the add-favourites
        // footer. Any other value falls back to a cinema row.
        switch (viewType) {
            case 0:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theater_list_user_header_recyclerview, parent, false));
            case 1:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theater_list_recyclerview, parent, false));
            case 2:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorites_addnew, parent, false));
            default:
                return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theater_list_recyclerview, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0: {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            }

            break;
            case 1:
                // A recycled holder gets fresh click, star and drag listeners on each bind,
                // replacing the ones from its previous row.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's current adapter position is read when it is clicked.
                        int currentPosition = itemViewHolder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION)
                            return;
                        Cinema cinema = mItems.get(currentPosition);
                        if (cinema != null) {
                            int theaterid = cinema.getId();
                            String theatername = cinema.getName();
                            Toast.makeText(MainActivity.getInstance(), theatername, Toast.LENGTH_SHORT).show();
                            Intent newTheater = new Intent(MainActivity.getInstance(), CinemaActivity.class);
                            newTheater.putExtra("id", theaterid);
                            newTheater.putExtra("name", theatername);
                            MainActivity.getInstance().startActivity(newTheater);
                            Answers.getInstance().logCustom(new CustomEvent("User profile activity")
                                    .putCustomAttribute("Event", "Cinema")
                                    .putCustomAttribute("CinemaId", String.valueOf(theaterid))
                                    .putCustomAttribute("CinemaName", theatername)
                                    .putCustomAttribute("Region", Instance.getInstance().settings_region)
                                    .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));
                        }
                    }
                });

                // Text and id use the bind-time position, which is right at bind time. The id is
                // kept on the holder so the delete dialog can name this cinema later.
                itemViewHolder.txtname.setText(mItems.get(position).getName());
                itemViewHolder.txtcity.setText(mItems.get(position).getCity());
                itemViewHolder.id = mItems.get(position).getId();

                final Drawable starHollow = Instance.getInstance().getResources().getDrawable(R.drawable.ic_star_white_24px);
                starHollow.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
                itemViewHolder.cinemaItemStar.setButtonDrawable(starHollow);
                // Every row here is a favourite, so the star starts checked. It is set before this
                // bind's listener is attached, so that listener is not fired by it.
                itemViewHolder.cinemaItemStar.setChecked(true);
                itemViewHolder.cinemaItemStar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                        // While favourites exist but no user is logged in, toggling starts the
                        // login screen and flips the box back instead of changing anything.
                        if (Instance.hasFaveCinemas() && !DaldatroOauth.getInstance().IsUserLogged()) {
                            //login attempt
                            Intent intent = new Intent(Instance.getInstance().getApplicationContext(), LoginActivity.class);
                            MainActivity.getInstance().startActivityForResult(intent, 0);
                            buttonView.setChecked(!isChecked);
                        } else {
                            //delete
                            if (!isChecked) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.getInstance());
                                alertDialog.setTitle(R.string.remove_favorites_question);
                                alertDialog.setMessage(R.string.remove_favorites_message);
                                AlertDialog alert = alertDialog.create();
                                final String positive = Instance.getInstance().getResources().getString(R.string.confirm);
                                String negative = Instance.getInstance().getResources().getString(R.string.cancel);
                                alert.setButton(AlertDialog.BUTTON_POSITIVE, positive, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // With no favourites on record, the rows are simply
                                        // rebuilt from the local favourites list and any exception
                                        // is ignored. Otherwise the server-side delete runs for
                                        // this row's id.
                                        if (!Instance.hasFaveCinemas()) {
                                            try {
                                                updateAdapter(Instance.getInstance().daldatro_favorite_cinemas);
                                            } catch (Exception ex) {
                                            }
                                        } else {
                                            Context contextClosure = context;
                                            // The adapter's context is cast to FullScreenActivity
                                            // for the delete call. Results are observed on the
                                            // main thread and only signal the handler; this
                                            // adapter does not remove the row itself.
                                            FavouritesCinemaManager.deleteFavouritesCinemaToPosition((FullScreenActivity)contextClosure, itemViewHolder.id)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Consumer<Cinemas>() {
                                                                   @Override
                                                                   public void accept(Cinemas cinemas) throws Exception {
                                                                       faveHandler.sendEmptyMessage(1);
                                                                   }
                                                               },
                                                            new Consumer<Throwable>() {
                                                                @Override
                                                                public void accept(Throwable error) {
                                                                    faveHandler.sendEmptyMessage(0);
                                                                }
                                                            });
                                            // The star is re-checked right away. Any change to the
                                            // list depends on whoever handles the handler message.
                                            buttonView.setChecked(true);
                                        }
                                    }
                                });
                                alert.setButton(AlertDialog.BUTTON_NEGATIVE, negative, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling restores the checked star so the row still
                                        // shows as a favourite.
                                        buttonView.setChecked(true);
                                        dialog.dismiss();
                                    }
                                });
                                alert.show();
                            }
                        }
                    }
                });

                itemViewHolder.dragImageView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A press on the handle starts a drag through the listener. Returning
                        // false leaves the touch unconsumed, so other handling of the event still
                        // runs.
                        if (MotionEventCompat.getActionMasked(event) ==
                                MotionEvent.ACTION_DOWN) {
                            mDragStartListener.onStartDrag(itemViewHolder);
                        }
                        return false;
                    }
                });

                break;
            case 2:
                final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.getItemView();
                // The footer's login button is shown or hidden on each bind according to
                // isLoginButtonVisible.
                footerViewHolder.btnShowtimesLogin.setVisibility(isLoginButtonVisible ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries and animates the move. For example, moving 0 to 1 on [A, B, C]
        // gives [B, A, C]. The new order is not reported until onItemDropped.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDropped(int fromPosition, int toPosition) {
        // Forwards the drop positions to the DraggingEvent listener. The list was already
        // reordered during onItemMove.
        if (draggingEvent != null)
            draggingEvent.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports type 1, so every row is inflated and bound as a cinema row.
        return 1;
    }

    @Override
    public int getItemCount() {
        // Counts only cinema rows. No extra slots are added for a header or footer.
        return mItems.size();
    }

    public void setPhotoUrl(@Nullable Uri photoUrl) {
        // Rebinds all rows after the URL changes. The header reads photoUrl only when its holder
        // is constructed.
        this.photoUrl = photoUrl;
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of one cinema row plus the id of the cinema last bound into it.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public View itemView;
        public int id;

        public TextView txtname;
        public TextView txtcity;
        public ImageView dragImageView;
        public CheckBox cinemaItemStar;

        public ItemViewHolder(View view) {
            super(view);
            itemView = view;

            txtname = view.findViewById(R.id.cinemaName);
            txtcity = view.findViewById(R.id.cinemaAddress);
            cinemaItemStar = view.findViewById(R.id.cinemaItemStar);
            dragImageView = view.findViewById(R.id.dragImageView);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Clears the row background to transparent when the drag of this row ends.
            itemView.setBackgroundColor(0);
        }
    }

    public void updateAdapter(List<Cinema> newItems) {
        // Copies the given list, so later adds or removes on the caller's list do not change the
        // rows. The Cinema objects themselves are shared.
        mItems = new ArrayList<>(newItems);
        notifyDataSetChanged();
    }


    /**
     * Callback for a finished drag, carrying the start and end positions.
     */
    public interface DraggingEvent {
        void onItemMove(int fromPosition, int toPosition);
    }

    /**
     * Same swap and animation as onItemMove, but without notifying the DraggingEvent listener. It
     * is meant for moves that begin outside the drag gesture.
     */
    public void updateAdapterMovedItem(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void updateAdapter(ArrayList<TheaterFavouritesInterface> newItems) {
        // Converts a copy of the local favourites into Cinema rows and redraws everything.
        mItems = convertToNewData(new ArrayList<>(newItems));
        notifyDataSetChanged();
    }

    /**
     * Builds the user profile header: it embeds the watchlist and voted-movie fragments, shows the
     * email, wires logout and picks the avatar from the login provider.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private ImageView user_login_image;
        private final ImageView user_login_image_big;
        private final RoundedImageView user_login_image_big_google;
        private final TextView user_email;
        private final TextView user_logout;

        public HeaderViewHolder(View view) {
            super(view);
            itemView = view;

            // Each time a header holder is created, both fragment containers are replaced with new
            // fragment instances through MainActivity's fragment manager.
            MainActivity.getInstance().getSupportFragmentManager().beginTransaction().replace(R.id.favorites_movies_view, UserProfileFragment.WatchlistFragment.newInstance()).commit();
            MainActivity.getInstance().getSupportFragmentManager().beginTransaction().replace(R.id.voted_movies_view, UserProfileFragment.VotedFragment.newInstance()).commit();

            user_login_image = view.findViewById(R.id.user_login_image);
            user_login_image_big = view.findViewById(R.id.user_login_image_big);
            user_login_image_big_google = view.findViewById(R.id.user_login_image_big_google);
            user_email = view.findViewById(R.id.user_email);
            user_logout = view.findViewById(R.id.user_logout);

            // Any exception while reading user info, such as none being available, leaves the
            // email text unchanged.
            try {
                user_email.setText(DaldatroOauth.getInstance().getUserInfo().getEmail());
            } catch (Exception ex) {
            }

            user_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                    UserProfileFragment.LogoutDialogFragment alertdFragment = new UserProfileFragment.LogoutDialogFragment();
                    // The logout confirmation is shown as a dialog fragment tagged "ldf".
                    alertdFragment.show(fm, "ldf");
                }
            });

            try {
                if (DaldatroOauth.getInstance().getUserInfo() != null && DaldatroOauth.getInstance().getUserInfo().getLoginProvider() != null) {
                    // The provider name is compared in lower case, so "Facebook" and "facebook"
                    // both match. Any other provider leaves the default images as they are.
                    if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("facebook")) {
                        GraphRequest.Callback callback = new GraphRequest.Callback() {

                            @Override
                            public void onCompleted(GraphResponse response) {
                                // Runs when the Graph request returns. With redirect=false the
                                // response holds the picture URL under data.url, which is loaded
                                // into the rounded view with a fade-in.
                                user_login_image_big_google.setVisibility(View.VISIBLE);
                                user_login_image_big.setVisibility(View.GONE);
                                try {
                                    ImageLoaderReloaded imageLoaderReloaded = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                                    Animation animation = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.fadein);
                                    imageLoaderReloaded.setAnimation(animation);
                                    // The URL is stored as the view's tag before loading begins.
                                    user_login_image_big_google.setTag(response.getJSONObject().getJSONObject("data").getString("url"));
                                    imageLoaderReloaded.DisplayImage(response.getJSONObject().getJSONObject("data").getString("url"), MainActivity.getInstance(), user_login_image_big_google, 1);
                                } catch (JSONException e) {
                                    // A response without data.url is only logged, and the rounded
                                    // view stays shown.
                                    e.printStackTrace();
                                }
                            }
                        };
                        GraphRequest request = new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=large&redirect=false",
                                null,
                                HttpMethod.GET,
                                callback);
                        request.executeAsync();

                        // These lines run right after the request is sent, before its callback, so
                        // the provider badge appears at once.
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.drawable.ic_facebook_rounded));
                        user_login_image_big.setVisibility(View.GONE);
                    } else if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("google")) {
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.drawable.ic_google_rounded));
                        user_login_image_big_google.setVisibility(View.VISIBLE);
                        user_login_image_big.setVisibility(View.GONE);

                        if (photoUrl != null) {
                            // Requests a bigger image by rewriting the size parameter, so
                            // "...?sz=50" becomes "...?sz=200". A URL without "sz=50" is used as
                            // is.
                            String withLargePhotoUrl = photoUrl.toString().replace("sz=50", "sz=200");
                            ImageLoaderReloaded imageLoaderReloaded = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                            Animation animation = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.fadein);
                            imageLoaderReloaded.setAnimation(animation);
                            user_login_image_big_google.setTag(withLargePhotoUrl);
                            imageLoaderReloaded.DisplayImage(withLargePhotoUrl, MainActivity.getInstance(), user_login_image_big_google, 1);
                        } else {
                            // With no photo URL, the header falls back to the default large image
                            // instead of the rounded view.
                            user_login_image_big_google.setVisibility(View.GONE);
                            user_login_image_big.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Holds the add-favourites footer with two actions: browse cinemas to add more, or log in.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public LinearLayout addFavorites;
        public Button addFavoritesButton;
        public Button btnShowtimesLogin;

        public FooterViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            this.addFavorites = itemView.findViewById(R.id.Favorites_AddNew);
            this.addFavoritesButton = itemView.findViewById(R.id.AddFavoritesButton);
            this.addFavoritesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks MainActivity to navigate to the cinema section, where new favourites
                    // can be picked.
                    MainActivity.getInstance().onNavigatingCinema();
                }
            });
            this.btnShowtimesLogin = itemView.findViewById(R.id.btnShowtimesLogin);
            btnShowtimesLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //login attempt
                    Intent intent = new Intent(MainActivity.getInstance(), LoginActivity.class);
                    // Starts the login screen with request code 0, the same code the star toggle
                    // uses.
                    MainActivity.getInstance().startActivityForResult(intent, 0);
                }
            });
        }

        public View getItemView() {
            return itemView;
        }
    }
}
