/*
 * Feeds a RecyclerView of favourite cinemas shown without star or drag controls, plus a footer row
 * that invites the user to add favourites or log in, and a header holder that fills a profile
 * area. Items come either from a Cinemas resource or, when that is null, from the legacy
 * favourites held by Instance, converted by convertToNewData; the updateAdapter overloads later
 * replace the list wholesale. getItemCount and getItemViewType both depend on
 * Instance.hasInternalShowtimes: with it, the cinemas fill positions 0 to size-1 and the footer
 * sits at the end; without it, the footer is the only row. Clicking a cinema opens CinemaActivity
 * and logs an analytics event.
 */
package tv.daldatro.mobile.b.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import tv.daldatro.mobile.b.CinemaActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.LoginActivity;
import tv.daldatro.mobile.b.MainActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.UserProfileFragment;
import tv.daldatro.mobile.b.components.ItemTouchHelperViewHolder;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.objects.TheaterFavouritesInterface;
import tv.daldatro.mobile.b.objects.widget.RoundedImageView;
import tv.daldatro.mobile.b.rest.DaldatroOauth;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Cinemas;

public class CinemaPreferitiWithoutEditRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read each time the footer is bound, to show or hide the showtimes login button.
     */
    private boolean isLoginButtonVisible = false;
    /**
     * Supplied by the caller and subscribed each time a logged-out user taps the add-favourites
     * button, so its side effects run just before LoginActivity is started.
     */
    private Observable<Boolean> loginObservable;

    /**
     * Must be called before a header holder is created, because the HeaderViewHolder constructor
     * reads photoUrl once for the "google" provider and never looks at it again.
     */
    public void setProfileUri(@Nullable Uri profileUri) {
        photoUrl = profileUri;
    }

    /**
     * Profile picture address for the "google" login provider; null makes the header show the
     * default big image instead.
     */
    @Nullable
    private Uri photoUrl;

    /**
     * Header row that fills itself entirely at construction time. It installs the profile
     * fragments, shows the email, wires logout and picks the avatar by login provider, so binding
     * never refreshes it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        private final TextView user_logout;
        private final TextView user_email;
        private final RoundedImageView user_login_image_big_google;
        private final ImageView user_login_image_big;
        private ImageView user_login_image;

        public HeaderViewHolder(View v) {
            super(v);
            itemView = v;

            // User Profile fragment
            MainActivity.getInstance().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_profile_preferiti_holder, UserProfileFragment.WatchlistFragment.newInstance())
                    .commit();

            // Both transactions go through the main activity's fragment manager and replace
            // whatever sits in each holder container. commit only schedules them, so the fragments
            // attach after this constructor returns.
            MainActivity.getInstance().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_profile_votati_holder, UserProfileFragment.VotedFragment.newInstance())
                    .commit();

            user_login_image = (ImageView) v.findViewById(R.id.user_login_image);
            user_login_image_big = (ImageView) v.findViewById(R.id.user_login_image_big);
            user_login_image_big_google = (RoundedImageView) v.findViewById(R.id.user_login_image_big_google);
            user_email = (TextView) v.findViewById(R.id.user_email);
            user_logout = (TextView) v.findViewById(R.id.user_logout);

            // Any failure here, such as user info being null, is swallowed and the email view
            // keeps its layout text.
            try {
                user_email.setText(DaldatroOauth.getInstance().getUserInfo().getEmail());
            } catch (Exception ex) {/*do nothing*/}

            // Logout shows a confirmation dialog under the tag "ldf" rather than logging out
            // directly.
            user_logout.setOnClickListener(view -> {
                FragmentManager fm = MainActivity.getInstance().getSupportFragmentManager();
                UserProfileFragment.LogoutDialogFragment ldf = new UserProfileFragment.LogoutDialogFragment();
                ldf.show(fm, "ldf");

            });

            // The provider name is lower-cased before comparing, so "Facebook" and "FACEBOOK" both
            // take the first branch. Providers other than facebook and google change nothing, and
            // any exception in this block leaves the header in its inflated state.
            try {
                if (DaldatroOauth.getInstance().getUserInfo() != null && DaldatroOauth.getInstance().getUserInfo().getLoginProvider() != null) {
                    if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("facebook")) {
                        // Asks the Graph API for the current user's large picture with
                        // redirect=false, so the response is JSON whose data.url holds the image
                        // address rather than the image bytes.
                        GraphRequest request = new GraphRequest(
                                AccessToken.getCurrentAccessToken(),
                                "/" + AccessToken.getCurrentAccessToken().getUserId() + "/picture?type=large&redirect=false",
                                null,
                                HttpMethod.GET,
                                response -> {
                                    // Runs when the asynchronous request completes: the rounded
                                    // view replaces the plain big image before the download
                                    // starts.
                                    user_login_image_big_google.setVisibility(View.VISIBLE);
                                    user_login_image_big.setVisibility(View.GONE);

                                    try {
                                        ImageLoaderReloaded gridAdapterImageLoader = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                                        Animation animation = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.spinner);
                                        gridAdapterImageLoader.setAnimation(animation);
                                        // The view's tag is set to the same URL string that is
                                        // passed to DisplayImage on the next line.
                                        user_login_image_big_google.setTag(response.getJSONObject().getJSONObject("data").getString("url"));
                                        gridAdapterImageLoader.DisplayImage(response.getJSONObject().getJSONObject("data").getString("url"), MainActivity.getInstance(), user_login_image_big_google, 1);

                                    } catch (JSONException e) {
                                        // A response without data.url lands here and leaves the
                                        // rounded view visible but empty.
                                        e.printStackTrace();
                                    }
                                }
                        );
                        request.executeAsync();

                        // Set straight away, without waiting for the picture request, so the
                        // provider icon shows even if that request fails.
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.drawable.ic_facebook));
                        user_login_image_big.setVisibility(View.GONE);
                    } else if (DaldatroOauth.getInstance().getUserInfo().getLoginProvider().toLowerCase().equals("google")) {
                        user_login_image.setImageDrawable(Instance.getInstance().getResources().getDrawable(R.drawable.ic_google));
                        user_login_image_big_google.setVisibility(View.VISIBLE);
                        user_login_image_big.setVisibility(View.GONE);

                        // The size change is a plain text replacement: a URL ending in "?sz=50"
                        // becomes "?sz=200", and a URL without "sz=50" is used unchanged.
                        if (photoUrl != null) {
                            String imgURL = photoUrl.toString();
                            imgURL = imgURL.replace("sz=50", "sz=200");
                            ImageLoaderReloaded gridAdapterImageLoader = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
                            Animation animation = AnimationUtils.loadAnimation(Instance.getInstance().getApplicationContext(), R.anim.spinner);
                            gridAdapterImageLoader.setAnimation(animation);
                            user_login_image_big_google.setTag(imgURL);
                            gridAdapterImageLoader.DisplayImage(imgURL, MainActivity.getInstance(), user_login_image_big_google, 1);
                        } else {
                            // With no photo URL, the default big image is shown in place of the
                            // rounded one.
                            user_login_image_big_google.setVisibility(View.GONE);
                            user_login_image_big.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception ex) {/*do nothing*/}
        }
    }

    /**
     * List row for one cinema; id is set during binding to the bound cinema's id.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public View itemView;
        public TextView txtname;
        public TextView txtcity;
        public CheckBox cinemaItemStar;
        public ImageView dragImageView;
        public int id;

        public ItemViewHolder(View v) {
            super(v);
            itemView = v;
            txtname = (TextView) v.findViewById(R.id.favoriteCinemasFragmentCinemaItemName);
            txtcity = (TextView) v.findViewById(R.id.favoriteCinemasFragmentCinemaItemCity);
            cinemaItemStar = (CheckBox) v.findViewById(R.id.favoriteCinemasFragmentCinemaItemStar);
            dragImageView = (ImageView) v.findViewById(R.id.favoriteCinemasFragmentCinemaItemDrag);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
            // Resets the row background to colour 0, which is fully transparent, once a
            // touch-helper interaction ends.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Footer row, present whatever the list holds, carrying the add-favourites action and the
     * showtimes login button.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public LinearLayout addFavorites;
        public Button addFavoritesButton;
        public Button btnShowtimesLogin;

        public FooterViewHolder(View v) {
            super(v);
            itemView = v;
            addFavorites = (LinearLayout) v.findViewById(R.id.favoriteEmptyLayout);
            addFavoritesButton = (Button) v.findViewById(R.id.addFavoritesButton);
            addFavoritesButton.setOnClickListener(v1 -> {
                // Logged-out users are sent to LoginActivity with TAB_CINEMA_FAVES as the login
                // target and request code 0. Logged-in users go straight to the main activity's
                // CINEMA_IN_ZONA mode.
                if (!DaldatroOauth.getInstance().IsUserLogged()) {
                    loginObservable.subscribe();
                    Intent intent = new Intent(MainActivity.getInstance(), LoginActivity.class);
                    intent.putExtra("LOGIN_TARGET_TAG", LoginActivity.LoginTargetEnum.TAB_CINEMA_FAVES);
                    MainActivity.getInstance().startActivityForResult(intent, 0);
                } else
                    MainActivity.getInstance().onNavigatingCinema(MainActivity.CinemaFragmentMode.CINEMA_IN_ZONA);
            });

            btnShowtimesLogin = (Button) v.findViewById(R.id.btnShowtimesLogin);
            btnShowtimesLogin.setOnClickListener(v12 -> {
                // Starts LoginActivity with request code 0 but no LOGIN_TARGET_TAG extra, unlike
                // the add-favourites path.
                Intent intent = new Intent(MainActivity.getInstance(), LoginActivity.class);
                MainActivity.getInstance().startActivityForResult(intent, 0);
            });
        }

        public View getItemView() {
            return itemView;
        }
    }

    private final Context context;
    /**
     * Cinemas shown as rows; list index i is adapter position i, and the footer follows the last
     * one.
     */
    private List<Cinema> mItems;
    /**
     * Theme colour string, picked from the theme_colors array by the current theme index and
     * parsed with Color.parseColor when rows are bound.
     */
    private String iconcolor;

    /**
     * A non-null cinemas has its items copied, so later changes to that object do not reach the
     * adapter. Otherwise the legacy favourites in Instance are converted, if present.
     */
    public CinemaPreferitiWithoutEditRecyclerViewAdapter(Context c, Cinemas cinemas, Observable<Boolean> loginConsumer) {
        context = c;
        loginObservable = loginConsumer;
        if (cinemas != null)
            mItems = new ArrayList<>(cinemas.getItems());
        else if (Instance.getInstance().daldatro_favorite_cinemas != null)
            mItems = convertToNewData(Instance.getInstance().daldatro_favorite_cinemas);

        iconcolor = Instance.getInstance().getResources().getStringArray(R.array.theme_colors)[Instance.getInstance().getThemeIndex()];
    }

    /**
     * Builds a new Cinema carrying only id, name and city from each legacy favourite, keeping
     * their order; an empty input gives an empty list.
     */
    private List<Cinema> convertToNewData(ArrayList<TheaterFavouritesInterface> daldatro_favorite_cinemas) {
        ArrayList<Cinema> newCinemas = new ArrayList<>();
        for (TheaterFavouritesInterface cinema : daldatro_favorite_cinemas) {
            Cinema c = new Cinema();
            c.setId(cinema.getTheaterId());
            c.setName(cinema.getTheaterName());
            c.setCity(cinema.getTheaterCity());
            newCinemas.add(c);
        }
        return newCinemas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // View type 0 builds a header, 1 a cinema row and 2 the footer; any other value falls back
        // to a row using the fragment_favorite_item_tab_cinema layout.
        switch (viewType) {
            case 0:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorite_header_tab_cinema, parent, false));
                break;
            case 1:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cinema_item_minus, parent, false)); // Senza handle per drag and drop
                break;
            case 2:
                holder = new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorite_footer_tab_cinema, parent, false));
                break;
            default:
                holder = new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorite_item_tab_cinema, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the type from getItemViewType. Type 0 needs no binding because the header
        // fills itself in its constructor.
        switch (holder.getItemViewType()) {
            case 1:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // The listener captures the position passed to this bind call and looks the cinema
                // up in mItems only when clicked.
                itemViewHolder.getItemView().setOnClickListener(view -> {
                    final int position1 = position;
                    Cinema cinema = mItems.get(position1);
                    if (cinema != null) {
                        int id = cinema.getId();
                        String name = cinema.getName();
                        // Shows the cinema name as a toast, then opens CinemaActivity with "id"
                        // and "name" extras.
                        Toast.makeText(MainActivity.getInstance(), name, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.getInstance(), CinemaActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("name", name);
                        MainActivity.getInstance().startActivity(intent);

                        // Analytics event; Version joins versionName and versionCode with a dot,
                        // so "2.1" and 45 give "2.1.45".
                        Answers.getInstance().logCustom(new CustomEvent("User profile activity")
                                .putCustomAttribute("Event", "Cinema")
                                .putCustomAttribute("CinemaId", String.valueOf(id))
                                .putCustomAttribute("CinemaName", name)
                                .putCustomAttribute("Region", Instance.getInstance().settings_region)
                                .putCustomAttribute("Version", Instance.getInstance().getVersionName() + "." + Instance.getInstance().getVersionCode()));
                    }
                });

                itemViewHolder.txtname.setText(mItems.get(position).getName());
                itemViewHolder.txtcity.setText(mItems.get(position).getCity());
                itemViewHolder.id = mItems.get(position).getId();

                Drawable drawable = Instance.getInstance().getResources().getDrawable(R.drawable.ic_star_basic);
                // SRC_ATOP tints the star's opaque pixels with the theme colour while keeping its
                // shape.
                drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
                // Both the star checkbox and the drag handle are hidden, which gives these rows
                // their read-only look.
                itemViewHolder.cinemaItemStar.setVisibility(View.GONE);
                itemViewHolder.dragImageView.setVisibility(View.GONE);
                break;
            case 0:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                break;
            case 2:
                final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.getItemView();
                footerViewHolder.btnShowtimesLogin.setVisibility(isLoginButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 (cinema row) for each position before the end of a non-empty list when
        // internal showtimes exist, and 2 (footer) otherwise. With 3 cinemas, positions 0 to 2
        // give 1 and position 3 gives 2; with no cinemas, the single position 0 gives 2.
        if (position != mItems.size() && mItems.size() != 0 && Instance.hasInternalShowtimes())
            return 1;
        return 2;
    }

    @Override
    public int getItemCount() {
        // With internal showtimes there is one row per cinema plus the footer. Without them only
        // the footer is counted, so no cinema row is ever requested.
        if (Instance.hasInternalShowtimes())
            return mItems.size() + 1;
        return 1;
    }

    /**
     * Empties the current list in place and redraws everything; with internal showtimes only the
     * footer remains.
     */
    public void clearItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces mItems with a fresh copy and redraws everything, so the caller may keep changing
     * its own list without affecting the adapter.
     */
    public void updateAdapter(List<Cinema> cinemas) {
        mItems = new ArrayList<>(cinemas);
        notifyDataSetChanged();
    }

    public void updateAdapter(ArrayList<TheaterFavouritesInterface> cinema_favorites) {
        // Copies the legacy favourites, converts them into Cinema objects and redraws the whole
        // list.
        mItems = convertToNewData(new ArrayList<>(cinema_favorites));
        notifyDataSetChanged();
    }
}
