/*
 * Lists a movie's showtimes at one cinema in a RecyclerView and takes its data source from the
 * intent. With a Show extra, the cinema and date also come from the intent and no request is made.
 * Otherwise Retrofit fetches the cinema with its schedule on the io scheduler and delivers it on
 * the main thread. The subscription is kept so that onDestroy can dispose of it.
 */
package tv.daldatro.mobile.b;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.Date;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tv.daldatro.mobile.b.adapters.BookDisassociatedShowtimesRecyclerViewAdapter;
import tv.daldatro.mobile.b.adapters.BookShowtimesRecyclerViewAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.rest.models.resources.Show;
import tv.daldatro.mobile.b.rest.network.RetrofitObservableInterfaces;

/**
 * Booking: the times of one movie at one cinema, by day, each time opening the cinema's ticketing
 * page. Either the cinema and movie ids (the days from GET /api/v1/{region}/cinema/{id}/movie/{idMovie}),
 * or one show with its date and cinema.
 */
public class BookShowtimesActivity extends FullScreenActivity {

	private Disposable disposable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.book_showtimes);
		setHeader();
		final RecyclerView list = (RecyclerView) findViewById(R.id.book_showtimes_list);
		list.setLayoutManager(new LinearLayoutManager(this));
		final ImageLoaderReloaded imageLoader = new ImageLoaderReloaded(this, 0);

		Show show = (Show) getIntent().getSerializableExtra("SHOW_EXTRA_INTENT_TAG");
		// A Show extra takes precedence over the id extras; this branch needs the Cinema extra,
		// since its name is read at once.
		if (show != null) {
			tv.daldatro.mobile.b.rest.models.resources.Cinema cinema = (tv.daldatro.mobile.b.rest.models.resources.Cinema) getIntent().getSerializableExtra("CINEMA_NAME_EXTRA_INTENT_TAG");
			setSubHeaderText(cinema.getName());
			list.setAdapter(new BookDisassociatedShowtimesRecyclerViewAdapter(this, imageLoader, show, cinema, (Date) getIntent().getSerializableExtra("DATE_EXTRA_INTENT_TAG")));
			// Returns before any request is made, so disposable stays null; onDestroy checks for
			// that.
			return;
		}
		showProgressDialog();
		// Missing id extras default to 0 and are sent as 0.
		disposable = RetrofitObservableInterfaces.getRetrofitAdapter().create(RetrofitObservableInterfaces.CinemaInterface.class)
				.getCinemaByMovie(Instance.getInstance().settings_region, getIntent().getIntExtra("ID_CINEMA_EXTRA_INTENT_TAG", 0), getIntent().getIntExtra("ID_MOVIE_EXTRA_INTENT_TAG", 0))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(cinema -> {
					hideProgressDialog();
					setSubHeaderText(cinema.getName());
					list.setAdapter(new BookShowtimesRecyclerViewAdapter(this, imageLoader, cinema.getSchedule(), cinema));
				}, error -> {
					hideProgressDialog();
					displayAlertConnection();
				});
	}

	@Override
	protected void onDestroy() {
		if (disposable != null) {
			// Disposing stops a late response from reaching a destroyed activity.
			disposable.dispose();
		}
		super.onDestroy();
	}
}
