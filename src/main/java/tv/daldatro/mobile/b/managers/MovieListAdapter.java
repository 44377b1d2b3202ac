/*
 * Maps the list's rows onto the Movies items and inserts at most one banner row at bannerPosition;
 * index shifts every later row back by one. Movie rows reuse recycled views through ViewHolder,
 * while the banner row is a single LinearLayout kept in banner and returned each time. loadBanner
 * fills that layout with one network's view. When the network fails in its callback, or its setup
 * throws, giveBannerAd asks the ad server's getNext for the following name and loads that. The
 * chain goes on until a network loads or getNext gives "". A network that loads sets isBannerFixed
 * from the ad server, and this flag decides whether getView loads the banner again.
 */
package tv.daldatro.mobile.b.managers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MASTAdView.MASTAdView;
import com.alviro.sdk.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import tv.daldatro.mobile.b.DaldatroActivity;
import tv.daldatro.mobile.b.FullScreenActivity;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Movies;

/**
 * Rows of the trailer lists: poster, title, premiere date, genres, cast, the sign of a new movie
 * and the user's interest star; with dateHeaders the first movie of each premiere date carries
 * the date above it. Unless the list hides it, an ad banner row stands at the list's in-feed
 * position; a network that fails hands the row on to the next network of the ad server.
 */
public class MovieListAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * This is set only by the load callbacks; while it is true and the banner exists, getView
     * returns the banner without a new request.
     */
    public boolean isBannerFixed;

    Movies data;
    boolean dateHeaders;
    LinearLayout banner;
    /**
     * The theme's action bar colour string, read once at construction and used to tint every star.
     */
    private String iconcolor;
    private LayoutInflater inflater;
    private ImageLoaderReloaded imageLoader;

    public MovieListAdapter(Activity activity, Movies movies, boolean dateHeaders) {
        this.activity = activity;
        data = movies;
        this.dateHeaders = dateHeaders;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderReloaded(activity.getApplicationContext(), R.drawable.mgmt_placeholder_trsp);
        // The theme array is indexed with the theme index current at construction; a theme chosen
        // later doesn't reach this adapter.
        iconcolor = activity.getResources().getStringArray(R.array.themeactionbar)[Instance.getInstance().getThemeIndex()];
    }

    /**
     * Position of the banner row, or -1 when the list has none.
     */
    int bannerPosition() {
        // The banner sits at the in-feed position unless that position is past the end. With 10
        // movies, 3 puts it at row 3, 10 makes it the last row, and 11 leaves it out. A negative
        // in-feed position is returned as it is, and getCount then counts no banner row.
        if (data.getHideInfeed() || Instance.getAdserver() == null || data.getInfeedPosition() > data.getItems().size())
            return -1;
        return data.getInfeedPosition();
    }

    public int getCount() {
        return data.getItems().size() + (bannerPosition() < 0 ? 0 : 1);
    }

    /**
     * The movie of the row, null for the banner row.
     */
    public Object getItem(int position) {
        // Movie rows go through index, so with the banner at row 3, getItem(4) returns the movie
        // at index 3.
        return position == bannerPosition() ? null : data.getItems().get(index(position));
    }

    /**
     * Index in the list's movies of a movie row.
     */
    int index(int position) {
        // Only rows after the banner shift back by one; rows before it, and every row when there
        // is no banner, keep their position. The banner row itself must not be passed in, because
        // it maps onto the movie shown in the row after it.
        return bannerPosition() >= 0 && position > bannerPosition() ? position - 1 : position;
    }

    public long getItemId(int position) {
        // Returns the row position with the banner counted, not the movie's id, so a row's id
        // changes when the banner appears or moves.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types the ListView recycles banner and movie rows apart, so a movie row is
        // never handed the banner, whose tag isn't a ViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == bannerPosition() ? 1 : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == bannerPosition()) {
            // The banner row keeps a fixed banner; another is asked for again from the ad server's
            // own network.
            if (banner == null || !isBannerFixed) {
                if (banner == null)
                    banner = new LinearLayout(activity);
                // This runs before every reload in this branch, with the ad server's current name
                // and tag.
                Instance.initSingleAdServer(Instance.getAdServerName(), Instance.getAdserver().tag, activity);
                loadBanner(Instance.getAdServerName(), banner);
            }
            return banner;
        }
        ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated without a parent, so the layout params of its XML root are
            // not applied.
            convertView = inflater.inflate(R.layout.trailers_list_item, null);
            holder = new ViewHolder();
            holder.movie_date_header = (TextView) convertView.findViewById(R.id.movie_date_header);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.premiere_date = (TextView) convertView.findViewById(R.id.premiere_date);
            holder.genres = (TextView) convertView.findViewById(R.id.genres);
            holder.cast = (TextView) convertView.findViewById(R.id.cast);
            holder.image = (ImageView) convertView.findViewById(R.id.list_image);
            holder.new_movie_sign = (ImageView) convertView.findViewById(R.id.new_movie_sign);
            holder.fav = (CheckBox) convertView.findViewById(R.id.cinemaItemStar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Movie movie = data.getItems().get(index(position));
        // Overwritten on every bind, because a recycled row still carries the previous movie's id.
        holder.id_movie = movie.getId();
        holder.text.setText(movie.getTitle());
        holder.genres.setText(movie.getCategoriesString());
        holder.cast.setText(movie.getActorsString());
        // From here on an empty string means no premiere date: no "premiered" line, and below, no
        // header.
        String date = movie.getPremiereDate() == null ? "" : DateFormat.getDateFormat(activity).format(movie.getPremiereDate());
        holder.premiere_date.setText(date.length() > 0 ? activity.getString(R.string.premiered) + ": " + date : "");
        // The comparison is with the previous movie in the data, not the previous row, so a banner
        // between the two doesn't affect the header. The first movie has no previous movie and
        // always gets a header when it has a date.
        Movie previous = index(position) == 0 ? null : data.getItems().get(index(position) - 1);
        // Dates are compared as formatted day strings, so premieres on the same day at different
        // hours share a header. Movies dated one day, the same day and then the next day show
        // headers on the first and third. A previous movie without a date also gives a header.
        boolean header = dateHeaders && date.length() > 0 && (previous == null || previous.getPremiereDate() == null
                || !date.equals(DateFormat.getDateFormat(activity).format(previous.getPremiereDate())));
        holder.movie_date_header.setText(date);
        holder.movie_date_header.setVisibility(header ? View.VISIBLE : View.GONE);
        holder.new_movie_sign.setVisibility(movie.isNew() ? View.VISIBLE : View.GONE);

        // The star only shows the user's interest (checked) or vote (empty).
        Drawable star = activity.getResources().getDrawable(R.drawable.star_selector);
        star.setColorFilter(Color.parseColor(iconcolor), PorterDuff.Mode.SRC_ATOP);
        holder.fav.setButtonDrawable(star);
        holder.fav.setEnabled(false);
        // A null user or a null interest counts as no interest, so a null Boolean is never
        // unboxed.
        boolean interest = movie.getUser() != null && movie.getUser().isInterest() != null && movie.getUser().isInterest();
        holder.fav.setChecked(interest);
        // The star is hidden when there is neither an interest nor a rating, so rows without user
        // data show no empty star.
        holder.fav.setVisibility(interest || (movie.getUser() != null && movie.getUser().getRating() != null) ? View.VISIBLE : View.GONE);

        holder.image.setTag(movie.getPosterLow());
        imageLoader.DisplayImage(movie.getPosterLow(), activity, holder.image, 1);
        return convertView;
    }

    /**
     * The row holding an ad view.
     */
    LinearLayout getAdsContainer(View adView) {
        // The parent is null when the ad view is no longer in a row. loadBanner's removeAllViews
        // detaches earlier views, so a late callback from a replaced ad finds no row.
        return (LinearLayout) adView.getParent();
    }

    /**
     * The ids of the network as its ad server's tag begins, for getNext.
     */
    static String ids(String adserver) {
        // hi-media and dfp join several ids with '|'. webads and any other name give null, and
        // giveBannerAd then calls getNext without ids.
        switch (adserver) {
            case "hi-media":
                return FullScreenActivity.SMART_ADS_SITE_ID + "|" + FullScreenActivity.SMART_ADS_PAGE_ID + "|" + FullScreenActivity.SMART_ADS_FORMAT_ID;
            case "admob":
                return FullScreenActivity.MY_AD_UNIT_ID;
            case "dfp":
                return FullScreenActivity.DFP_AD_ZONE + "|" + FullScreenActivity.DFP_INTERSTITIAL_ZONE;
            case "inmobi":
                return FullScreenActivity.INMOBI_SITE_ID;
            case "madvertise":
                return FullScreenActivity.MADVERTISE_SITE_TOKEN;
            default:
                return null;
        }
    }

    /**
     * Loads, on the UI thread, the banner of the network that follows the given one into the row.
     */
    void giveBannerAd(final String adserver, final View view) {
        // Activity.runOnUiThread runs the action at once when it is called on the UI thread and
        // posts it otherwise. A network that fails during setup therefore goes straight into the
        // next loadBanner.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                String ids = ids(adserver);
                // The name getNext returns goes straight into loadBanner, where "" ends the chain
                // by hiding the row.
                loadBanner(ids == null ? Instance.getAdserver().getNext(adserver, activity)
                        : Instance.getAdserver().getNext(adserver, ids, activity), view);
            }
        });
    }

    /**
     * Puts a banner of the named network into the row; "" (the end of the ad server's chain)
     * hides it. The build has no InMobi banner, so that network hands on at once, as any network
     * whose view cannot be set up.
     */
    public void loadBanner(final String adserver, final View view) {
        LinearLayout container = (LinearLayout) view;
        // Clearing first keeps at most one ad view in the row at a time.
        container.removeAllViews();
        // Visibility is set before any load starts, so the row stays visible while a network is
        // still loading, even if it then fails.
        container.setVisibility(adserver.equals("") ? View.GONE : View.VISIBLE);
        try {
            if (adserver.equals("hi-media")) {
                final SASBannerView sas = new SASBannerView(activity);
                sas.setTag("smartADS");
                container.addView(sas);
                // The site and format ids are parsed as integers; a non-numeric one throws
                // NumberFormatException, and the outer catch turns that into a hand-on.
                sas.loadAd(Integer.parseInt(FullScreenActivity.SMART_ADS_SITE_ID), FullScreenActivity.SMART_ADS_PAGE_ID,
                        Integer.parseInt(FullScreenActivity.SMART_ADS_FORMAT_ID), true, "", new SASAdView.AdResponseHandler() {
                            public void adLoadingCompleted(SASAdElement sasAdElement) {
                                // Only a completed load can fix the banner; isFixed for this
                                // network then decides whether getView reloads the banner later.
                                // The other networks follow the same rule.
                                isBannerFixed = Instance.getAdserver().isFixed("hi-media");
                            }

                            public void adLoadingFailed(Exception ex) {
                                Log.i("Sample", "Banner loading failed: " + ex.getMessage());
                                LinearLayout adsContainer = getAdsContainer(sas);
                                sas.reset();
                                if (adsContainer != null)
                                    giveBannerAd("hi-media", adsContainer);
                            }
                        });
            } else if (adserver.equals("admob")) {
                final AdView adView = new AdView(activity);
                // Size and ad unit id are set before loadAd, because the Mobile Ads SDK refuses to
                // load an AdView without them.
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(FullScreenActivity.MY_AD_UNIT_ID);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int n) {
                        // The row is looked up before destroy so the replacement keeps a target; a
                        // banner the row no longer holds hands nothing on.
                        LinearLayout adsContainer = getAdsContainer(adView);
                        adView.destroy();
                        if (adsContainer != null)
                            giveBannerAd("admob", adsContainer);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Clicks that leave the app are tracked with the network and its unit id
                        // as the label.
                        DaldatroActivity.trackEvent("banner", "click", "admob/" + FullScreenActivity.MY_AD_UNIT_ID, 0L);
                    }

                    @Override
                    public void onAdLoaded() {
                        isBannerFixed = Instance.getAdserver().isFixed("admob");
                    }
                });
                container.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            } else if (adserver.equals("dfp")) {
                final PublisherAdView adViewDFP = new PublisherAdView(activity);
                adViewDFP.setAdSizes(AdSize.BANNER);
                adViewDFP.setAdUnitId("/YOUR_DFP_NETWORK_CODE/YOUR_AD_CLIENT_ID/" + FullScreenActivity.DFP_AD_ZONE);
                adViewDFP.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int n) {
                        LinearLayout adsContainer = getAdsContainer(adViewDFP);
                        adViewDFP.destroy();
                        if (adsContainer != null)
                            giveBannerAd("dfp", adsContainer);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        DaldatroActivity.trackEvent("banner", "click", "dfp/" + FullScreenActivity.DFP_AD_ZONE, 0L);
                    }

                    @Override
                    public void onAdLoaded() {
                        isBannerFixed = Instance.getAdserver().isFixed("dfp");
                    }
                });
                container.addView(adViewDFP);
                adViewDFP.loadAd(new PublisherAdRequest.Builder().build());
            } else if (adserver.equals("madvertise")) {
                final com.alviro.sdk.AdView adView = new com.alviro.sdk.AdView(activity, FullScreenActivity.MADVERTISE_SITE_TOKEN, com.alviro.sdk.AdSize.XX_LARGE);
                adView.setListener(new com.alviro.sdk.AdListener() {
                    public void onAdClick(Ad ad) {
                        DaldatroActivity.trackEvent("banner", "click", "madvertise", 0L);
                    }

                    public void onAdDismissScreen(Ad ad) {
                    }

                    public void onAdFailedToLoad(Ad ad) {
                        // The failed ad stops before the replacement is queued.
                        ad.stopLoading();
                        LinearLayout adsContainer = getAdsContainer(adView);
                        if (adsContainer != null)
                            giveBannerAd("madvertise", adsContainer);
                    }

                    public void onAdLeaveApplication(Ad ad) {
                    }

                    public void onAdLoad(Ad ad) {
                        isBannerFixed = Instance.getAdserver().isFixed("madvertise");
                    }

                    public void onAdPresentScreen(Ad ad) {
                    }
                });
                container.addView(adView);
                adView.loadAd();
            } else if (adserver.equals("webads")) {
                MASTAdView mast = new MASTAdView(activity);
                mast.setSite(FullScreenActivity.WEBADS_SITEID);
                mast.setOnAdDownload(new MASTAdView.MASTOnAdDownload() {
                    public void begin(MASTAdView adView) {
                    }

                    public void end(MASTAdView adView) {
                        isBannerFixed = Instance.getAdserver().isFixed("webads");
                    }

                    public void error(MASTAdView adView, String error) {
                        LinearLayout adsContainer = getAdsContainer(adView);
                        if (adsContainer != null)
                            giveBannerAd("webads", adsContainer);
                    }
                });
                container.addView(mast);
                // update starts the download; end or error reports its outcome through the
                // listener set above.
                mast.update();
            } else if (!adserver.equals("")) {
                // Names without a branch here, such as "inmobi", hand on at once without adding a
                // view.
                giveBannerAd(adserver, view);
            }
        } catch (Exception e) {
            // Any exception while building or starting a view hands on to the next network. The
            // row may still hold the view that failed; the next loadBanner clears it.
            giveBannerAd(adserver, view);
        }
    }

    /**
     * Plain holder for list row views. id_movie keeps the bound movie's id next to them.
     */
    public static class ViewHolder {
        public TextView cast;
        public CheckBox fav;
        public TextView genres;
        public int id_movie;
        public ImageView image;
        public TextView movie_date_header;
        public ImageView new_movie_sign;
        public TextView premiere_date;
        public TextView text;
    }
}
