/*
 * Lists one cinema's showtimes as rows that cannot be selected, each a LinearLayout wrapping a
 * single ScheduleView that shows the time. A row is marked active and clickable only when its
 * showtime has a non-empty ticketing URL. Tapping an active row goes to showDialog, which either
 * asks first through a dialog or, when the shared-preferences flag says the intro popup was
 * hidden, records tracking and opens the URL with ACTION_VIEW at once. The movie comes either as a
 * Movie or as a bare title, and the tracking strings use the Movie's id and title when there is
 * one.
 */
package tv.daldatro.mobile.b.managers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

import tv.daldatro.mobile.b.BookShowtimesActivity;
import tv.daldatro.mobile.b.TrackManager;
import tv.daldatro.mobile.b.components.CustomShowtimesTicketingDF;
import tv.daldatro.mobile.b.components.ScheduleView;
import tv.daldatro.mobile.b.managerservices.LocalSharedPrefsManager;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Showtime;

public class BookTimesAdapter extends BaseAdapter {

    private Context context;
    private List<Showtime> entries;
    private Cinema cinema;
    private Movie movie;
    private String movieTitle;
    private String cinemaName;

    /**
     * Use this when a Movie is known: movieTitle stays "" because tracking reads the title from
     * movie. The cinema must not be null, since its name is read here.
     */
    public BookTimesAdapter(Context context, List<Showtime> entries, Cinema cinema, Movie movie) {
        this.context = context;
        this.entries = entries;
        this.cinema = cinema;
        cinemaName = cinema.getName();
        this.movie = movie;
        movieTitle = "";
    }

    /**
     * Use this when only a title is known: with movie null, tracking writes "n.a." for the id and
     * uses this title.
     */
    public BookTimesAdapter(Context context, List<Showtime> entries, Cinema cinema, String movieTitle) {
        this.context = context;
        this.entries = entries;
        this.cinema = cinema;
        cinemaName = cinema.getName();
        this.movieTitle = movieTitle;
        this.movie = null;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // A new row gets its ScheduleView only if binding succeeds. Any exception, such as a null
        // showtime, leaves the wrapper hidden and with no child.
        if (view == null) {
            view = new LinearLayout(context);
            final ScheduleView schedule = new ScheduleView(context);

            try {
                schedule.setText(entries.get(position).getTime());
                schedule.setActiveStatus(entries.get(position).getTicketing() == null || entries.get(position).getTicketing().isEmpty() ? false : true);
                // Inactive rows get a null listener. The lambda reads the list again on click, so
                // it uses the ticketing value the showtime holds at that moment.
                schedule.setOnClickListener(entries.get(position).getTicketing() == null || entries.get(position).getTicketing().isEmpty() ? null : v -> {
                    if (entries.get(position).getTicketing() != null && !entries.get(position).getTicketing().isEmpty()) {
                        showDialog(context, entries.get(position).getTicketing());
                    }
                });
                ((ViewGroup) view).addView(schedule);

            } catch (Exception e) {
                view.setVisibility(View.GONE);
            }
        } else {
            // A recycled row keeps its ScheduleView as child 0. A row hidden by the catch above
            // has no child, so getChildAt returns null and the row is left as it was, still
            // hidden.
            final ScheduleView scheduleLayout = (ScheduleView) ((LinearLayout) view).getChildAt(0);
            if (scheduleLayout != null) {
                scheduleLayout.setText(entries.get(position).getTime());
                scheduleLayout.setActiveStatus(entries.get(position).getTicketing() == null || entries.get(position).getTicketing().isEmpty() ? false : true);
                scheduleLayout.setOnClickListener(entries.get(position).getTicketing() == null || entries.get(position).getTicketing().isEmpty() ? null : v -> {
                    if (entries.get(position).getTicketing() != null && !entries.get(position).getTicketing().isEmpty()) {
                        showDialog(context, entries.get(position).getTicketing());
                    }
                });
            }
        }
        return view;
    }

    private void showDialog(Context context, final String ticketingUrl) {
        // If the intro flag is not set, a dialog titled with the cinema name comes first, and it
        // cannot be cancelled. Only its positive button tracks and opens the URL, and the negative
        // button does nothing.
        if (!LocalSharedPrefsManager.loadIfShowtimesPopupIntroHided()) {
            DialogFragment newFragment = CustomShowtimesTicketingDF.newInstance(
                    new CustomShowtimesTicketingDF.OnButtonClickedCallback() {
                        @Override
                        public void onPositiveButtonClicked() {
                            // For example, city "Rome", name "Odeon", no movie and title "Dune"
                            // give "cinema/Rome/Odeon/ticketing/n.a./Dune".
                            TrackManager.trackEvent("cinema", "ticketing",
                                    "cinema/" + cinema.getCity() + "/" + cinema.getName() + "/ticketing/" +
                                            (movie != null ? movie.getId() : "n.a.") + "/" + (movie != null ? movie.getTitle() : movieTitle), 0);
                            TrackManager.trackPageView("movie/" + (movie != null ? movie.getId() : "n.a.") + "/" + (movie != null ? movie.getTitle() : movieTitle) + "/trovacinema/ticketing");
                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketingUrl));
                            context.startActivity(myIntent);
                        }

                        @Override
                        public void onNegativeButtonClicked() {
                        }
                    }, cinemaName);
            newFragment.setCancelable(false);
            // The cast needs the adapter's context to be a BookShowtimesActivity, or a
            // ClassCastException is thrown.
            newFragment.show(((BookShowtimesActivity) context).getSupportFragmentManager(), "dialog");
        } else {
            // This is the same tracking and launch as the dialog's positive button, with no
            // prompt.
            TrackManager.trackEvent("cinema", "ticketing",
                    "cinema/" + cinema.getCity() + "/" + cinema.getName() + "/ticketing/" +
                            (movie != null ? movie.getId() : "n.a.") + "/" + (movie != null ? movie.getTitle() : movieTitle), 0);
            TrackManager.trackPageView("movie/" + (movie != null ? movie.getId() : "n.a.") + "/" + (movie != null ? movie.getTitle() : movieTitle) + "/trovacinema/ticketing");
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ticketingUrl)));
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the Showtime.
        return position;
    }

    @Override
    public long getItemId(int i) {
        return i;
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
