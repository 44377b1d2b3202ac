/*
 * Shows the end of a voting flow in one of two modes, chosen by the promo extra: a list of movies
 * to vote on, or a result screen with a promo text and ad banners. In list mode, Vote shows a
 * progress dialog and sends the vote from a background thread. That thread reports back through
 * votehandler, which on the main thread either shows a connection toast or clears two cached movie
 * lists and replaces the list with the result fragment. Both fragments write their constructor
 * arguments into saved state, so the framework can rebuild them through their empty constructors.
 */
package tv.daldatro.mobile.b;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

import tv.daldatro.mobile.b.managers.FinishedMoviesAdapter;
import tv.daldatro.mobile.b.rest.DaldatroRetrofitSpiceService;
import tv.daldatro.mobile.b.rest.models.resources.Movies;
import tv.daldatro.mobile.b.rest.network.RetrofitInterfaces;
import tv.daldatro.mobile.b.utils.Utils;

public class Finished  extends LoggedUserAvtivity {
    private Movies movies;
    /**
     * Created only in list mode, in onCreate. Vote and votehandler use it, so they rely on the
     * activity not being in promo mode.
     */
    ProgressDialog pd;
    /**
     * Location sent with each vote, read from the intent in list mode; both stay 0 when no
     * location was passed.
     */
    double lat;
    double lon;

    /**
     * Swaps whatever fragment fills finished_layout for a result fragment in non-promo mode, so
     * its promo text is left as the layout has it.
     */
    public void AfterVote() {
        getSupportFragmentManager().beginTransaction()
                .setTransition(2130968582)
                .replace(R.id.finished_layout, new AfterVoteFragment(false)).commit();
    }

    /**
     * Must run on the main thread after onCreate in list mode, since it shows pd. The request
     * itself blocks, so it runs on a new thread, and the outcome comes back as message 0 (taken)
     * or 1 (network failure).
     */
    public void Vote(final int id_movie, final double vote, final String city)
    {
        pd.show();

        Thread t = new Thread() {
            @Override
            public void run() {

                // A fresh adapter and interface are built for each vote; nothing is kept between
                // calls.
                RestAdapter restAdapter = new DaldatroRetrofitSpiceService()
                        .createRestAdapterBuilder().build();
                RetrofitInterfaces.MovieVoteInterface movieVoteInterface = restAdapter
                        .create(RetrofitInterfaces.MovieVoteInterface.class);

                try {
                    Map<String, Object> opt = new HashMap<String, Object>();
                // Coordinates are sent unless both are 0, the default from onCreate when no
                // location was passed; west and south of 0 they are negative.
                if (lat != 0 || lon != 0) {
                    opt.put("Lat", lat);
                    opt.put("Lon", lon);
                }
                // The region from the app settings goes with the movie id and the vote value; opt
                // is empty when no location is known.
                movieVoteInterface.vote(
                        Instance.getInstance().settings_region, id_movie,
                        vote, opt);
                }
                catch (RetrofitError e) {
                    // the vote was not taken: the list stays, to vote again
                    votehandler.sendEmptyMessage(1);
                    return;
                }
                votehandler.sendEmptyMessage(0);
        }};
        t.start();
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * dialog and the fragments.
     */
    Handler votehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                pd.dismiss();
                Utils.displayToastConnection();
                return;
            }
            // The vote changes these two cached lists, so they are dropped here to be fetched
            // again the next time they are shown.
            getSpiceManager().removeDataFromCache(Movies.class, "voted_top");
            getSpiceManager().removeDataFromCache(Movies.class, "watchlist_top");
            pd.dismiss();
            AfterVote();
        }
    };

    private boolean bolPromo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, false, true);
        setContentView(R.layout.finished);
        Bundle extra = getIntent().getExtras();

        // A missing bundle makes getBoolean throw, which lands in the catch. A bundle without the
        // key gives false too, so both cases mean list mode.
        try {
            bolPromo = extra.getBoolean("promo");
        }
        catch (Exception e)
        {
            bolPromo = false;
        }
        // Only list mode reads movies and location. Promo mode gets the result fragment directly,
        // and only on first creation, since a restored activity already has it.
        if (!bolPromo) {

            pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.after_votes_loading));

            movies = (Movies) getIntent().getSerializableExtra("movies");
            // Without a movies extra, the layout stays empty. A restored screen has its fragment back.
            if (movies != null && savedInstanceState == null) {
                NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mNotifyMgr.cancel(122);
                getSupportFragmentManager().beginTransaction().add(R.id.finished_layout, new FinishedMoviesFragment(movies)).commit();
            }
            lat = getIntent().getDoubleExtra("lat", 0);
            lon = getIntent().getDoubleExtra("lon", 0);
        }
        else if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.finished_layout, new AfterVoteFragment(bolPromo)).commit();
    }

    /**
     * Shows the movies as an expandable list whose adapter also receives the hosting Finished, so
     * this fragment works only inside that activity.
     */
    public static class FinishedMoviesFragment extends Fragment {
        private Movies movies;

        /** The framework's, to restore the fragment; the movies come back from its saved state. */
        public FinishedMoviesFragment() {
        }

        public FinishedMoviesFragment(Movies movies) {
            this.movies = movies;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved here so onCreateView can read it back when the framework recreates the
            // fragment through the empty constructor.
            outState.putSerializable("movies", movies);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (savedInstanceState != null)
                movies = (Movies) savedInstanceState.getSerializable("movies");
            View v = inflater.inflate(R.layout.finished_movies_list, container, false);
            FinishedMoviesAdapter fma = new FinishedMoviesAdapter(movies, (Finished) getActivity());
            fma.setInflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE), (Finished) getActivity());

            final ExpandableListView listView = (ExpandableListView) v.findViewById(R.id.exp_list);
            // keep only one group expanded at a time
            listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                // Last expanded group, -1 before any. Example: expanding group 2 and then group 5
                // collapses 2; re-expanding 5 after closing it collapses nothing, since it
                // matches.
                int previousGroup = -1;

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != previousGroup) {
                        listView.collapseGroup(previousGroup);
                    }
                    previousGroup = groupPosition;
                }
            });
            listView.setAdapter(fma);
            return v;
        }
    }

    /**
     * Result screen: one large banner, falling back to four small ones if it fails to load. In
     * promo mode it also shows the promo text.
     */
    public static class AfterVoteFragment extends Fragment {

        private View rootView;
        private LinearLayout adDFP, adDFP1, adDFP2, adDFP3, adDFP4;
        private Bundle dfp_bundle;
        private TextView user_promo_text;
        private boolean bolPromo;

        private void initControls(LayoutInflater inflater, ViewGroup container) {
            rootView = inflater.inflate(R.layout.finished_movies_vote_result,
                    container, false);
            user_promo_text = (TextView)rootView.findViewById(R.id.user_promo);
            adDFP = (LinearLayout) rootView.findViewById(R.id.dfp_1);
            adDFP1 = (LinearLayout) rootView.findViewById(R.id.dfp_11);
            adDFP2 = (LinearLayout) rootView.findViewById(R.id.dfp_12);
            adDFP3 = (LinearLayout) rootView.findViewById(R.id.dfp_2);
            adDFP4 = (LinearLayout) rootView.findViewById(R.id.dfp_3);
        }

        /** The framework's, to restore the fragment; the mode comes back from its saved state. */
        public AfterVoteFragment() {
        }

        public AfterVoteFragment(boolean bolPromo)
        {
            this.bolPromo = bolPromo;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putBoolean("promo", bolPromo);
        }

        // replaces the big banner with the small promo banners
        final void setSmallBanners() {
            if (adDFP != null) {

                try {
                    adDFP.removeAllViews();
                    adDFP.setVisibility(View.GONE);

                    final LinearLayout[] layouts = {
                            adDFP1, adDFP2, adDFP3, adDFP4
                    };

                    // i runs from 1 to 4. It is sent as id_promo, and layouts[i-1] is its slot, so
                    // promo 1 goes to dfp_11 and promo 4 to dfp_3. j is a final copy of i for the
                    // listener.
                    for (int i = 1; i < layouts.length+1; i++) {
                        dfp_bundle = new Bundle();
                        dfp_bundle.putString("region",
                                Instance.getInstance().settings_region);
                        dfp_bundle.putString("id_promo", String.valueOf(i));

                        PublisherAdView adView = new PublisherAdView(getActivity());
                        adView.setAdSizes(new AdSize(320, 70));
                        adView.setAdUnitId("/DFP_NETWORK_CODE/mobile_promo_small");
                        final int j = i;
                        adView.setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdFailedToLoad(int errorCode)
                            {
                                    // A small banner that fails hides only its own slot; the
                                    // others stay.
                                    layouts[j-1].removeAllViews();
                                    layouts[j-1].setVisibility(View.GONE);
                            }
                        });
                        layouts[i-1].addView(adView);

                        // Each request carries its own bundle with the region and that banner's
                        // promo number.
                        AdMobExtras extras = new AdMobExtras(dfp_bundle);
                        adView.loadAd(new PublisherAdRequest.Builder()
                                .addNetworkExtras(extras).build());
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            DaldatroActivity.trackPageView("vote_promo");
            initControls(inflater, container);
            // A restored fragment comes back through the empty constructor, so the mode must be
            // read from saved state before the promo text is set.
            if (savedInstanceState != null)
                bolPromo = savedInstanceState.getBoolean("promo");

            if (this.bolPromo)
                user_promo_text.setText(R.string.user_promo);
            dfp_bundle = new Bundle();
            dfp_bundle.putString("region", Instance.getInstance().settings_region);
            if (adDFP != null) {


                PublisherAdView adView = new PublisherAdView(getActivity());
                        // The big banner is 300 by 250. If it fails, setSmallBanners removes it
                        // and tries the four 320 by 70 ones instead.
                        adView.setAdSizes(new AdSize(300, 250));
                adView.setAdUnitId("/DFP_NETWORK_CODE/mobile_promo_big");
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                                setSmallBanners();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }
                });
                adDFP.addView(adView);

                AdMobExtras extras = new AdMobExtras(dfp_bundle);
                adView.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtras(extras).build());
            }
            return this.rootView;
        }

    }
}
