/*
 * Cinema screen. It fetches the cinema once through RoboSpice, or takes it from the instance
 * retained across a configuration change, and then fills the page from the main-thread
 * cinema_details_handler. The handler builds one button per schedule day. showDay records the
 * chosen index in pos, disables that day's button and rebuilds the show list through showShows.
 * pos and theater_result are what the retained instance carries, so a rotation restores the
 * selected day without a new request.
 */
package tv.daldatro.mobile.b;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import tv.daldatro.mobile.b.adapters.MovieShowtimesRecyclerViewAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.managers.TimesAdapter;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.rest.models.resources.Schedule;
import tv.daldatro.mobile.b.rest.network.CinemaRequest;

/**
 * A cinema's page: name, address and phone, the call button, its shows day by day (a button a
 * day) and the promo, from GET /api/v1/{region}/cinema/{id} (extras "id", and "idpn" for the
 * movie the user came from).
 */
public class Cinema extends FullScreenActivity {

	/**
	 * Filled before cinema_details_handler runs; null there means the load failed.
	 */
	public tv.daldatro.mobile.b.rest.models.resources.Cinema theater_result;
	public ImageView promo;
	/**
	 * Index of the selected schedule day; restored after rotation and checked against the schedule
	 * size before use.
	 */
	int pos = 0;

	/**
	 * Receives an empty message once the page is filled and on every showPromo().
	 */
	final Handler promo_handler = new PromoHandler(this);

	/**
	 * CinemaRequestListener sends here when the cinema came (theater_result) or did not (null).
	 */
	public final Handler cinema_details_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (theater_result == null) {
				displayAlertConnection();
				return;
			}
			setSubHeaderText(theater_result.getName());
			((TextView) findViewById(R.id.cinema_name)).setText(theater_result.getName());
			((TextView) findViewById(R.id.cinema_address)).setText(theater_result.getAddress() + "\n" + theater_result.getCity() + "\n" + theater_result.getDetails().getPhone());
			findViewById(R.id.cinema_call).setOnClickListener(new CallClickListener(Cinema.this));
			LinearLayout days = (LinearLayout) findViewById(R.id.cinema_days);
			// Cleared so that a repeated message does not add the day buttons twice.
			days.removeAllViews();
			for (int i = 0; i < theater_result.getSchedule().size(); i++) {
				Button day = new Button(Cinema.this);
				// Weekday abbreviation and day of month in the default locale.
				day.setText(new SimpleDateFormat("EEE d").format(theater_result.getSchedule().get(i).getDate()));
				// A final copy, so each button's listener selects its own day.
				final int d = i;
				day.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDay(d);
					}
				});
				days.addView(day);
			}
			// Covers a restored pos that no longer fits and an empty schedule; in both cases no
			// day is shown.
			if (pos < theater_result.getSchedule().size())
				showDay(pos);
			promo_handler.sendEmptyMessage(0);
		}
	};

	/**
	 * The day chosen (its button off) and its shows.
	 */
	void showDay(int day) {
		pos = day;
		LinearLayout days = (LinearLayout) findViewById(R.id.cinema_days);
		for (int i = 0; i < days.getChildCount(); i++)
			days.getChildAt(i).setEnabled(i != day);
		// day must be inside the schedule; callers pass either a button index or a pos already
		// checked against the size.
		showShows(theater_result.getSchedule().get(day));
	}

	/**
	 * The promo arrived (getPromo): shown in this page's own promo view.
	 */
	@Override
	void showPromo() {
		promo_handler.sendEmptyMessage(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false, true);
		setContentView(R.layout.cinema);
		setHeader();
		setSubHeaderText(getIntent().getStringExtra("name"));
		promo = (ImageView) findViewById(R.id.cinema_promo);
		findViewById(R.id.cinema_trailers_1).setOnClickListener(new Trailers1ClickListener(this));
		findViewById(R.id.cinema_trailers_2).setOnClickListener(new Trailers2ClickListener(this));
		findViewById(R.id.cinema_trailers_3).setOnClickListener(new Trailers3ClickListener(this));
		findViewById(R.id.cinema_trailers_4).setOnClickListener(new Trailers4ClickListener(this));
		findViewById(R.id.cinema_genres).setOnClickListener(new GenresClickListener(this));
		findViewById(R.id.cinema_downloads).setOnClickListener(new DownloadsClickListener(this));
		findViewById(R.id.cinema_showtimes).setOnClickListener(new ShowtimesClickListener(this));

		// A retained cinema skips the request; the handler is messaged directly with the saved
		// day.
		retain_theater retained = (retain_theater) getLastCustomNonConfigurationInstance();
		if (retained != null && retained.theater_result != null) {
			pos = retained.pos;
			theater_result = retained.theater_result;
			cinema_details_handler.sendEmptyMessage(0);
		} else {
			Map<String, String> options = new HashMap<>();
			// idpn is sent as idMovie only when positive, so a missing extra (0) adds no option.
			if (getIntent().getIntExtra("idpn", 0) > 0)
				options.put("idMovie", String.valueOf(getIntent().getIntExtra("idpn", 0)));
			showProgressDialog();
			// The request runs on the spice manager, which DaldatroActivity starts in onStart.
			getSpiceManager().execute(new CinemaRequest(getIntent().getIntExtra("id", 0), options), "cinema", -1L, new CinemaRequestListener(this));
		}
		if (!getIntent().getBooleanExtra("hidebanner", false))
			setBanner();
		getPromo();
	}

	/**
	 * The shows of the day (pos), with the booking and ticketing the cinema offers.
	 */
	void showShows(Schedule day) {
		RecyclerView shows = (RecyclerView) findViewById(R.id.cinema_shows);
		shows.setLayoutManager(new LinearLayoutManager(this));
		// A new layout manager and adapter on every day change. The partner is looked up from the
		// cinema's ticketing key, and the heading is the full weekday, day and month with its
		// first letter capitalised.
		shows.setAdapter(new MovieShowtimesRecyclerViewAdapter(this, new ImageLoaderReloaded(this, 0), new ArrayList<Object>(day.getShows()),
				theater_result, TicketingManager.Partner.getPartnerByTicketingKey(theater_result.getDetails().getTicketingPartner()), StringUtils.capitalize(new SimpleDateFormat("EEEE d MMMM").format(day.getDate())), day.getDate()));
	}

	/**
	 * Back from the login that ticketing asked for (TimesAdapter.goTicketing): ticketing goes on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Compared by reference, which holds for enum constants after deserialisation; only a
		// successful login with data leads on to ticketing.
		if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("LOGIN_TARGET_TAG") == LoginActivity.LoginTargetEnum.TICKETING_NAV) {
			// The payload map must hold the partner and the URL under these keys.
			Map<?, ?> payload = (Map<?, ?>) data.getSerializableExtra("LOGIN_TARGET_PAYLOAD_TAG");
			TimesAdapter.goTicketing(this, (TicketingManager.Partner) payload.get("TICKETING_PARTNER_PAYLOAD_TAG"), (String) payload.get("TICKETING_URL_PAYLOAD_TAG"));
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Keeps the selected day and the loaded cinema so the next instance can skip the request.
		return new retain_theater(this, pos, theater_result);
	}
}
