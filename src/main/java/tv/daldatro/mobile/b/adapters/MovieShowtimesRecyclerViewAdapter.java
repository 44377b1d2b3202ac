/*
 * Feeds a RecyclerView on a cinema screen with one mixed list: an optional ticketing filter row, a
 * date row, then one row per Show with its showtimes grid or per UpcomingShow with its days grid.
 * The constructor copies the caller's list and prepends empty Show placeholders, which
 * getItemViewType recognises only by their position, their class and the cinema's ticketing
 * status. onCreateViewHolder inflates one layout per type, and onBindViewHolder casts back by that
 * type and fills the row. Holders are recycled, so many bind branches set visibility and listeners
 * on both sides of a check rather than only when something should appear. Taps open the movie
 * page, the booking screen, or a web page for the cinema's ticketing link, each started from the
 * supplied activity.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tv.daldatro.mobile.b.BookShowtimesActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.TrackManager;
import tv.daldatro.mobile.b.WebViewActivity;
import tv.daldatro.mobile.b.components.CustomGridView;
import tv.daldatro.mobile.b.managers.DaysAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.managers.TimesAdapter;
import tv.daldatro.mobile.b.managerservices.ImageDensityManager;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.promostardust.VerticalTextView;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.ExternalPromos;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Show;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.rest.models.resources.UpcomingShow;
import tv.daldatro.mobile.b.utils.Utils;

/**
 * Every holder extends TypedViewHolder, so a single adapter type parameter covers the four row
 * layouts and onBindViewHolder casts to the concrete holder by view type.
 */
public class MovieShowtimesRecyclerViewAdapter extends RecyclerView.Adapter<MovieShowtimesRecyclerViewAdapter.TypedViewHolder> {


    /**
     * Poster loader supplied by the caller; both movie row types use it to fetch posters into
     * their image views.
     */
    public ImageLoaderReloaded imageLoader;

    /**
     * Private copy of the caller's list with the leading placeholder Show objects; it mixes Show
     * and UpcomingShow items, and after construction it is never null and never empty.
     */
    private ArrayList<Object> itemList;
    private final Cinema cinema;
    /**
     * Preformatted text shown as it is in the date row; nothing here parses it.
     */
    private final String date;
    private Activity activity;
    /**
     * Ticketing status read once in the constructor: 6 becomes a flag for TimesAdapter, and 7
     * turns on the booking buttons. getItemViewType reads the status again from the cinema for its
     * check against 5.
     */
    private final int ticketingStatus;
    private final TicketingManager.Partner ticketingPartner;
    /**
     * Theme colour string chosen in the constructor and parsed with Color.parseColor on each bind
     * to tint the favourite icon; a string parseColor cannot read throws IllegalArgumentException
     * at bind time.
     */
    private final String iconcolor;
    /**
     * Raw date passed to the booking screen, and only when a show has no movie.
     */
    private java.util.Date dateSimple;


    /**
     * The activity must be the Cinema page whenever the ticketing status is 7, because the
     * booking click handlers cast it to that type. The date string is shown as the date row's
     * text. dateSimple is only passed on to the booking screen.
     */
    public MovieShowtimesRecyclerViewAdapter(Activity activity, ImageLoaderReloaded imageLoader,
                                             List<Object> itemList, Cinema cinema, TicketingManager.Partner ticketingPartner, String date, java.util.Date dateSimple) {
        this.ticketingStatus = TicketingManager.getTicketingStatus(cinema);
        this.cinema = cinema;
        this.ticketingPartner = ticketingPartner;
        this.date = date;

        this.dateSimple = dateSimple;


        // Placeholders are added only when the list is empty or starts with a Show: one for the
        // date row, plus one for the filter row when the status is 5. With status 5 and [A, B]
        // this gives [p, p, A, B], typed filter, date, show, show; with any other status it gives
        // [p, A, B], typed date, show, show. A list that starts with an UpcomingShow gets no
        // placeholder, so it has no date row.
        if (itemList != null) {
            this.itemList = new ArrayList<Object>();

            if (itemList.isEmpty() || itemList.get(0) instanceof Show) {
                this.itemList.add(new Show());

                if (TicketingManager.getTicketingStatus(cinema) == 5) {
                    this.itemList.add(new Show());
                }
            }

            // The caller's items follow the placeholders in their original order; only the new
            // list receives them, and the caller's list is left as it was.
            this.itemList.addAll(itemList);
        } else {
            // A null list still yields one placeholder, shown as the date row, or as the filter
            // row with no date row when the status is 5.
            this.itemList = new ArrayList<Object>();
            this.itemList.add(new Show());
        }

        this.activity = activity;

        this.imageLoader = imageLoader;

        // The theme index selects an entry of the colours array; an index past its end throws
        // ArrayIndexOutOfBoundsException here, during construction.
        iconcolor = activity.getResources().getStringArray(R.array.colors_themes)[Instance.getInstance().getThemeIndex()];

    }

    /**
     * ViewHolder for Show object
     */
    public class ShowViewHolder extends TypedViewHolder {

        /**
         * Views are looked up once for each inflated show row, so binding does not repeat
         * findViewById for every item.
         */
        private final TextView movieTextView;
        private final TextView movieInfoTextView;
        private final TextView movieNotesTextView;
        private final Button actionPrenota;
        private final GridView gridCinemaTimes;
        private final ImageView movieImageView;
        private final ImageView newMovieSignImageView;
        private final CheckBox favCheckBox;

        /**
         * Format badges: when both the IMAX and 3D flags hold, the combined IMAX 3D badge is shown
         * instead of the two separate ones.
         */
        private final ImageView imaxImageView;
        private final ImageView _3DImageView;
        private final ImageView imax3DImageView;
        private final ImageView languageImageView;
        /**
         * Shown when the movie has at least one external promo network.
         */
        private final VerticalTextView promoActiveVerticalText;

        /**
         * Needs the show layout to contain every id looked up here; findViewById returns null for
         * a missing id, and the first call on that field during binding would then throw
         * NullPointerException.
         */
        ShowViewHolder(View view, int type) {
            super(view, type);
            view.setTag(this);

            movieTextView = view.findViewById(R.id.movie_info_title);

            movieInfoTextView = view.findViewById(R.id.movie_info2);
            movieNotesTextView = view.findViewById(R.id.movie_info3);
            gridCinemaTimes = view.findViewById(R.id.grid_cinema_times);


            movieImageView = view.findViewById(R.id.movie_image);

            newMovieSignImageView = view.findViewById(R.id.movie_upper_sign_image);
            favCheckBox = view.findViewById(R.id.movie_upper_fav);


            imaxImageView = view.findViewById(R.id.movie_imax);
            _3DImageView = view.findViewById(R.id.movie_3d);
            imax3DImageView = view.findViewById(R.id.movie_imax_3d);
            languageImageView = view.findViewById(R.id.movie_language);
            promoActiveVerticalText = view.findViewById(R.id.movie_promo_active);
            actionPrenota = view.findViewById(R.id.action_prenota);


        }
    }


    /**
     * ViewHolder for Date
     */
    public class DateViewHolder extends TypedViewHolder {

        private final TextView dateLabel;

        DateViewHolder(View view, int type) {
            super(view, type);

            dateLabel = view.findViewById(R.id.txt_date);


        }
    }


    /**
     * Holds the label and the tappable option of the ticketing filter row, which appears only when
     * the cinema's status is 5 and the list has its leading placeholders.
     */
    public class FilterViewHolder extends TypedViewHolder {

        private final TextView filterLabel;
        private TextView filterOption;

        FilterViewHolder(View view, int type) {
            super(view, type);

            filterOption = view.findViewById(R.id.filter_option);
            filterLabel = view.findViewById(R.id.filter_label);


        }
    }

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; they only need to differ from one another.
     */
    private final static int TYPE_SHOW = 0;
    private final static int TYPE_DATE = 1;
    private final static int TYPE_SHOW_UPCOMING = 2;

    private final static int TYPE_FILTER = 4;



    /**
     * ViewHolder for UpcomingShow object
     */
    public class ShowUpcomingViewHolder extends TypedViewHolder {

        private final TextView movieTextView;
        /**
         * Grid of days for an upcoming show, filled by a new DaysAdapter on each bind.
         */
        private final CustomGridView gridUpcomingDays;

        private final Button actionPrenota;

        private final ImageView movieImageView;
        private final ImageView newMovieSignImageView;
        private final CheckBox favCheckBox;

        /**
         * Same lookup pattern as the show row, but for the upcoming layout, which has no format
         * badges, notes or promo text.
         */
        ShowUpcomingViewHolder(View view, int type) {
            super(view, type);
            view.setTag(this);
            movieTextView = view.findViewById(R.id.movie_info_title);
            gridUpcomingDays = view.findViewById(R.id.grid_upcoming_days);

            movieImageView = view.findViewById(R.id.movie_image);
            newMovieSignImageView = view.findViewById(R.id.movie_upper_sign_image);
            favCheckBox = view.findViewById(R.id.movie_upper_fav);


            actionPrenota = view.findViewById(R.id.action_prenota);


        }
    }

    /**
     * Rows are typed by position plus being a Show, so any Show at position 0 or 1 gets the filter
     * or date type. When the list starts with a Show, the prepended placeholders keep real items
     * out of those slots.
     */
    @Override
    public int getItemViewType(int position) {


        // With status 5, position 0 is the filter row and position 1 the date row; with any other
        // status, position 0 is the date row. For example, status 3 with [p, A] types p as date
        // and A as show.
        if (position == 0 && itemList.get(position) instanceof Show && TicketingManager.getTicketingStatus(cinema) == 5) {

            return TYPE_FILTER;

        } else if (position == 1 && itemList.get(position) instanceof Show && TicketingManager.getTicketingStatus(cinema) == 5
                || position == 0 && TicketingManager.getTicketingStatus(cinema) != 5 && itemList.get(position) instanceof Show) {
            return TYPE_DATE;
        } else if (itemList.get(position) instanceof Show) {
            return TYPE_SHOW;
        } else if (itemList.get(position) instanceof UpcomingShow) {

            return TYPE_SHOW_UPCOMING;

        }

        // Any other item class falls back to the show type.
        return TYPE_SHOW;
    }


    /**
     * Inflating with attachToRoot set to false lets the parent supply layout params while
     * RecyclerView attaches the view itself.
     */
    @Override
    public TypedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        TypedViewHolder viewHolder;
        switch (viewType) {

            case TYPE_DATE:

                final View viewCinemaDate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cinema_date, parent, false);


                viewHolder = new DateViewHolder(viewCinemaDate, viewType);
                break;
            case TYPE_SHOW:
            // The default label shares the show layout, so a type that no case matches still gets
            // a ShowViewHolder.
            default:

                final View viewShow = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show, parent, false);


                viewHolder = new ShowViewHolder(viewShow, viewType);

                break;

            case TYPE_SHOW_UPCOMING:

                final View viewShowUpcoming = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show_upcoming, parent, false);


                viewHolder = new ShowUpcomingViewHolder(viewShowUpcoming, viewType);

                break;

            case TYPE_FILTER:


                final View viewShowFilter = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cinema_filter, parent, false);


                viewHolder = new FilterViewHolder(viewShowFilter, viewType);


                break;
        }
        // Every path assigns viewHolder, because the default label covers any unmatched type.
        return viewHolder;

    }


    /**
     * Switches on the type recorded when the holder was created, which is the type getItemViewType
     * gave this position, so the casts of holder and item below match.
     */
    @Override
    public void onBindViewHolder(TypedViewHolder viewHolder, int position) {

        TypedViewHolder holder = viewHolder;

        switch (holder.getItemViewType()) {

            case TYPE_SHOW: {


                final Show show = (Show) itemList.get(position);


                final ShowViewHolder showViewHolder = (ShowViewHolder) holder;


                // The show's own title is the fallback text; when the show has a movie, the movie
                // title replaces it further down.
                showViewHolder.movieTextView.setText(show.getTitle());


                // getNotes must not return null; empty notes hide the notes line, so a recycled
                // row drops notes from an earlier item.
                if (show.getNotes().length() > 0) {

                    showViewHolder.movieNotesTextView.setText(show.getNotes());
                    showViewHolder.movieNotesTextView.setVisibility(View.VISIBLE);
                } else {
                    showViewHolder.movieNotesTextView.setVisibility(View.GONE);
                }


                // When both flags hold, only the combined badge is set visible; otherwise the
                // combined badge is hidden and each separate badge follows its own flag.
                if (show.Is3d() && show.IsImax()) {

                    showViewHolder.imax3DImageView.setVisibility(View.VISIBLE);

                } else {
                    showViewHolder.imax3DImageView.setVisibility(View.GONE);

                    if (show.IsImax()) {

                        showViewHolder.imaxImageView.setVisibility(View.VISIBLE);

                    } else {
                        showViewHolder.imaxImageView.setVisibility(View.GONE);

                    }

                    if (show.Is3d()) {

                        showViewHolder._3DImageView.setVisibility(View.VISIBLE);

                    } else {
                        showViewHolder._3DImageView.setVisibility(View.GONE);

                    }
                }


                // An empty language hides both the language icon and the info line, because that
                // line shows the language text; getLanguage must not return null.
                if (!show.getLanguage().equals("")) {

                    showViewHolder.languageImageView.setVisibility(View.VISIBLE);

                    showViewHolder.movieInfoTextView.setText(show.getLanguage());
                    showViewHolder.movieInfoTextView.setVisibility(View.VISIBLE);

                } else {

                    showViewHolder.languageImageView.setVisibility(View.GONE);

                    showViewHolder.movieInfoTextView.setVisibility(View.GONE);

                }


                // Without showtimes, the grid adapter, the booking button and its listener are all
                // cleared, so a recycled row keeps no times from another show.
                if (show.getShowtimes() != null) {

                    // The TimesAdapter flag is true only for status 6; the partner is passed
                    // through unchanged.
                    showViewHolder.gridCinemaTimes.setAdapter(new TimesAdapter(activity, show.getShowtimes(), ticketingStatus == 6, ticketingPartner));

                    showViewHolder.actionPrenota.setVisibility(ticketingStatus == 7 ? View.VISIBLE : View.GONE);

                    // For any status other than 7 the listener is set to null, so a recycled row
                    // cannot start a booking.
                    showViewHolder.actionPrenota.setOnClickListener(ticketingStatus == 7 ? new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, BookShowtimesActivity.class);
                            // With a movie, the booking screen gets only the cinema id and the
                            // movie id; without one, it gets the whole Show, the raw date and the
                            // Cinema object instead.
                            if (show.getMovie() != null) {
                                intent.putExtra("ID_CINEMA_EXTRA_INTENT_TAG", cinema.getId());
                                intent.putExtra("ID_MOVIE_EXTRA_INTENT_TAG", show.getMovie().getId());
                            } else {

                                intent.putExtra("SHOW_EXTRA_INTENT_TAG", show);
                                intent.putExtra("DATE_EXTRA_INTENT_TAG", dateSimple);
                                intent.putExtra("CINEMA_NAME_EXTRA_INTENT_TAG", cinema);

                            }
                            ((tv.daldatro.mobile.b.Cinema) (activity)).startActivity(intent);

                        }
                    } : null);


                } else {
                    showViewHolder.actionPrenota.setVisibility(View.GONE);
                    showViewHolder.actionPrenota.setOnClickListener(null);
                    showViewHolder.gridCinemaTimes.setAdapter(null);
                }


                // Movie decorations are set in this branch, and the else branch hides or clears
                // the same ones.
                if (show.getMovie() != null) {


                    final Movie movie = show.getMovie();

                    // The grey favourite icon is loaded and tinted with the theme colour on each
                    // bind before it becomes the checkbox's button drawable.
                    int checkCheckedResource = R.drawable.ic_fave_grey;


                    Drawable drawable = Instance.getInstance().getResources().getDrawable(checkCheckedResource);

                    drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
                    showViewHolder.favCheckBox.setButtonDrawable(drawable);


                    // The checkbox starts hidden and stays disabled, so it only displays state:
                    // visible and checked when the user marked interest, visible and unchecked
                    // when interest is not true but a rating exists, hidden otherwise.
                    showViewHolder.favCheckBox.setVisibility(View.GONE);
                    showViewHolder.favCheckBox.setEnabled(false);

                    if (movie.getUser() != null) {


                        // isInterest returns a boxed value, and the null check keeps it from being
                        // unboxed while null.
                        if (movie.getUser().isInterest() != null && movie.getUser().isInterest()) {

                            showViewHolder.favCheckBox.setChecked(true);
                            showViewHolder.favCheckBox.setVisibility(View.VISIBLE);

                        } else {

                            if (movie.getUser().getRating() != null) {

                                showViewHolder.favCheckBox.setChecked(false);
                                showViewHolder.favCheckBox.setVisibility(View.VISIBLE);
                            }

                        }


                    }


                    // The tag holds the same sized poster URL that the loader gets below: the
                    // high-resolution poster requested at 101dp converted to pixels for this
                    // activity's density.
                    showViewHolder.movieImageView.setTag(Utils.applyDimensionToImageUrl(show.getMovie().getPosterHigh(), Utils.convertDpToPixel(101, activity), null));


                    if (show.getMovie().isNew()) {

                        showViewHolder.newMovieSignImageView.setVisibility(View.VISIBLE);

                    } else {
                        showViewHolder.newMovieSignImageView.setVisibility(View.GONE);
                    }


                    final ExternalPromos externalPromos = show.getMovie().getExternalPromos();


                    // The promo badge needs a non-null ExternalPromos whose network list is not
                    // empty; getPromoNetworks must not return null.
                    if (externalPromos != null && externalPromos.getPromoNetworks().size() > 0) {
                        showViewHolder.promoActiveVerticalText.setVisibility(View.VISIBLE);
                    } else {
                        showViewHolder.promoActiveVerticalText.setVisibility(View.GONE);
                    }


                    imageLoader.DisplayImage(Utils.applyDimensionToImageUrl(show.getMovie().getPosterHigh(), Utils.convertDpToPixel(101, activity), null), activity, showViewHolder.movieImageView, 1, ImageDensityManager.ImagesSizeProfile.POSTER_LOW_SHOWTIMES);


                    String title = show.getMovie().getTitle();

                    showViewHolder.movieTextView.setText(title);


                    // Id and title are captured when the row is bound, and the next bind of this
                    // holder replaces the listener.
                    final int id = show.getMovie().getId();
                    showViewHolder.movieImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(Instance.getInstance()
                                    .getApplicationContext(), tv.daldatro.mobile.b.Movie.class);

                            intent.putExtra("id", id);
                            intent.putExtra("title", title);
                            intent.putExtra("keyOpenFrom", Tracking.OpenFrom.CINEMA);

                            activity.startActivity(intent);

                        }
                    });

                    // The row view is enabled just before it is checked, so the showtimes grid
                    // listener below is installed for every row that has a movie.
                    holder.getView().setEnabled(true);

                    if (holder.getView().isEnabled()) {
                        // Tapping any showtime cell opens the movie page rather than booking; the
                        // clicked position is not used.
                        showViewHolder.gridCinemaTimes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                final Intent intent = new Intent(Instance.getInstance(), tv.daldatro.mobile.b.Movie.class);
                                intent.putExtra("id", show.getMovie().getId());
                                intent.putExtra("title", show.getMovie().getTitle());
                                intent.putExtra("keyOpenFrom", Tracking.OpenFrom.CINEMA);

                                activity.startActivity(intent);

                            }
                        });
                    }


                } else {

                    // No movie: clear the poster and grid handlers and hide the movie-only
                    // decorations left from an earlier binding; the title stays the show's own.
                    showViewHolder.movieImageView.setOnClickListener(null);
                    showViewHolder.gridCinemaTimes.setOnItemClickListener(null);
                    showViewHolder.newMovieSignImageView.setVisibility(View.GONE);
                    showViewHolder.favCheckBox.setVisibility(View.GONE);
                    showViewHolder.promoActiveVerticalText.setVisibility(View.GONE);
                    imageLoader.DisplayImage("", activity, showViewHolder.movieImageView, 1);
                }


                break;
            }


            case TYPE_DATE:


                // Every date row shows the same text supplied to the constructor.
                DateViewHolder dateViewHolder = (DateViewHolder) holder;
                dateViewHolder.dateLabel.setText(date);


                break;

            case TYPE_SHOW_UPCOMING: {


                final UpcomingShow upcomingShow = (UpcomingShow) itemList.get(position);


                final ShowUpcomingViewHolder showUpcomingViewHolder = (ShowUpcomingViewHolder) holder;

                showUpcomingViewHolder.movieTextView.setText(upcomingShow.getTitle());

                // The days grid is rebuilt on each bind from this upcoming show's days, whether or
                // not it has a movie.
                showUpcomingViewHolder.gridUpcomingDays.setAdapter(new DaysAdapter(activity, upcomingShow.getDays()));


                if (upcomingShow.getMovie() != null) {


                    final Movie movie = upcomingShow.getMovie();


                    int checkCheckedResource = R.drawable.ic_fave_grey;


                    Drawable drawable = Instance.getInstance().getResources().getDrawable(checkCheckedResource);

                    drawable.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
                    showUpcomingViewHolder.favCheckBox.setButtonDrawable(drawable);


                    // Same favourite rule as the show rows: hidden and disabled by default,
                    // visible when interest is true or a rating exists.
                    showUpcomingViewHolder.favCheckBox.setVisibility(View.GONE);
                    showUpcomingViewHolder.favCheckBox.setEnabled(false);

                    if (movie.getUser() != null) {


                        if (movie.getUser().isInterest() != null && movie.getUser().isInterest()) {

                            showUpcomingViewHolder.favCheckBox.setChecked(true);
                            showUpcomingViewHolder.favCheckBox.setVisibility(View.VISIBLE);

                        } else {

                            if (movie.getUser().getRating() != null) {

                                showUpcomingViewHolder.favCheckBox.setChecked(false);
                                showUpcomingViewHolder.favCheckBox.setVisibility(View.VISIBLE);
                            }

                        }


                    }

                    // Unlike the show row, the tag holds the low poster URL, while the loader
                    // below gets the sized high poster URL.
                    showUpcomingViewHolder.movieImageView.setTag(upcomingShow.getMovie().getPosterLow());


                    if (upcomingShow.getMovie().isNew()) {

                        showUpcomingViewHolder.newMovieSignImageView.setVisibility(View.VISIBLE);

                    } else {
                        showUpcomingViewHolder.newMovieSignImageView.setVisibility(View.GONE);
                    }


                    imageLoader.DisplayImage(Utils.applyDimensionToImageUrl(upcomingShow.getMovie().getPosterHigh(), Utils.convertDpToPixel(101, activity), null), activity, showUpcomingViewHolder.movieImageView, 1, ImageDensityManager.ImagesSizeProfile.POSTER_LOW_SHOWTIMES);


                    final String title = upcomingShow.getMovie().getTitle();

                    showUpcomingViewHolder.movieTextView.setText(title);


                    final int id = upcomingShow.getMovie().getId();
                    showUpcomingViewHolder.movieImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(activity.getApplicationContext(), tv.daldatro.mobile.b.Movie.class);

                            intent.putExtra("id", id);
                            intent.putExtra("title", title);
                            intent.putExtra("keyOpenFrom", Tracking.OpenFrom.CINEMA);
                            activity.startActivity(intent);

                        }
                    });

                    holder.getView().setEnabled(true);


                } else {

                    imageLoader.DisplayImage("", activity, showUpcomingViewHolder.movieImageView, 1);
                }


                // Booking needs status 7 and a movie; otherwise the button is hidden and its
                // listener cleared, so recycled rows cannot book.
                showUpcomingViewHolder.actionPrenota.setVisibility(ticketingStatus == 7 && upcomingShow.getMovie() != null ? View.VISIBLE : View.GONE);

                showUpcomingViewHolder.actionPrenota.setOnClickListener(ticketingStatus == 7 && upcomingShow.getMovie() != null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The movie is checked again at click time; the booking screen gets the
                        // cinema and movie ids but no date.
                        if (upcomingShow.getMovie() != null) {
                            Intent intent = new Intent(activity, BookShowtimesActivity.class);
                            final tv.daldatro.mobile.b.Cinema c = (tv.daldatro.mobile.b.Cinema) (activity);
                            intent.putExtra("ID_CINEMA_EXTRA_INTENT_TAG", cinema.getId());
                            intent.putExtra("ID_MOVIE_EXTRA_INTENT_TAG", upcomingShow.getMovie().getId());
                            (c).startActivity(intent);
                        }
                    }

                } : null);


                break;
            }


            case TYPE_FILTER:


                final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;

                // Both texts are read from resources on each bind.
                filterViewHolder.filterLabel.setText(Instance.getInstance().getResources().getString(R.string.cinema_ticketing_label));
                filterViewHolder.filterOption.setText(Instance.getInstance().getResources().getString(R.string.cinema_filter_label));

                filterViewHolder.filterOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The tracked path joins city and name: city Torino and name Centrale give
                        // cinema/Torino/Centrale/ticketing. The web page then loads the ticketing
                        // link from the cinema details, which must not be null.
                        TrackManager.trackEvent("cinema", "ticketing", "cinema/" + cinema.getCity() + "/" + cinema.getName() + "/ticketing", 0);
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("urlToLoad", cinema.getDetails().getTicketing());
                        activity.startActivity(intent);


                    }
                });


                break;

        }


    }


    /**
     * Stops any animation still running on a row that leaves the screen, so the view is not reused
     * mid-animation.
     */
    @Override
    public void onViewDetachedFromWindow(TypedViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();

    }


    @Override
    public void onViewAttachedToWindow(TypedViewHolder holder) {

        super.onViewAttachedToWindow(holder);


    }


    /**
     * The constructor always stores a list with at least one element, so the null branch is only a
     * guard.
     */
    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }


    /**
     * Base holder for all four row types; tagging the view with its holder lets getTag on the view
     * return the holder.
     */
    public class TypedViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private final int type;


        TypedViewHolder(View itemView, int type) {
            super(itemView);
            this.type = type;
            this.view = itemView;
            itemView.setTag(this);

        }


        public View getView() {
            return view;
        }

    }


}
