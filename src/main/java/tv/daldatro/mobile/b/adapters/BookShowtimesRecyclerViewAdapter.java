/*
 * Shows one card per Schedule. Each card is headed by that schedule's date and contains a nested
 * vertical list of the schedule's shows, rendered by BookSingleShowtimeRecyclerViewAdapter. The
 * constructor copies the schedules and reads a ticketing status for the cinema. Each bind formats
 * the date and builds a new inner adapter and layout manager for that card, and the cinema is
 * passed through to every inner adapter.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Schedule;

public class BookShowtimesRecyclerViewAdapter extends RecyclerView.Adapter<BookShowtimesRecyclerViewAdapter.TypedViewHolder> {

	private final String iconcolor;
	private ArrayList<Schedule> itemList;
	private Activity activity;
	private BookSingleShowtimeRecyclerViewAdapter adapter;
	public ImageLoaderReloaded imageLoader;
	private LinearLayoutManager linearLayoutManager;
	private final int ticketingStatus;
	private final Cinema cinema;

	public BookShowtimesRecyclerViewAdapter(Activity activity, ImageLoaderReloaded imageLoaderReloaded, List<Schedule> scheduleList, Cinema cinema) {
		// The status comes from TicketingManager for the given cinema and is fixed for the life of
		// this adapter.
		ticketingStatus = TicketingManager.getTicketingStatus(cinema);
		this.cinema = cinema;

		// Schedules are copied into a new list, and a null list leaves it empty, so getItemCount
		// returns 0.
		this.itemList = new ArrayList<>();
		if (scheduleList != null) {
			this.itemList.addAll(scheduleList);
		}

		this.activity = activity;
		this.imageLoader = imageLoaderReloaded;
		iconcolor = activity.getResources().getStringArray(R.array.iconcolors)[Instance.getInstance().getThemeIndex()];
	}

	@Override
	public TypedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		TypedViewHolder vh;

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		v = inflater.inflate(R.layout.show_showtime_card_layout, parent, false);
		// Only ShowViewHolder instances are created here, which is why onBindViewHolder can cast
		// the holder directly.
		vh= new ShowViewHolder(v,viewType);

		return vh;
	}

	@Override
	public void onBindViewHolder(TypedViewHolder holder, int position) {
		Schedule dataObject = itemList.get(position);

		ShowViewHolder showViewHolder =  ((ShowViewHolder)holder);
		// A new formatter is created on each bind and uses the default locale. For example, a
		// schedule date formats as "Monday 3 March", and capitalize raises only its first letter.
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("EEEE d MMMM");
		showViewHolder.movieTextView.setText(StringUtils.capitalize(simpleDateFormat1.format(dataObject.getDate())));

		// getShows() must not be null, because new ArrayList(null) throws a NullPointerException.
		// The inner adapter copies the list again, and the field keeps only the adapter from the
		// latest bind.
		adapter = new BookSingleShowtimeRecyclerViewAdapter(activity, imageLoader, new ArrayList<>(dataObject.getShows()),cinema);

		// This subclass enables predictive item animations. Its onLayoutChildren override only
		// calls the superclass.
		linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false){
			@Override
			public boolean supportsPredictiveItemAnimations() {
				return true;
			}

			@Override
			public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
				super.onLayoutChildren(recycler, state);
			}
		};

		showViewHolder.singleShowtimeRecyclerView.setLayoutManager(linearLayoutManager);
		// Nested scrolling is turned off so the outer list handles scrolling. A fixed size means
		// inner adapter changes do not trigger a resize of the inner list.
		showViewHolder.singleShowtimeRecyclerView.setHasFixedSize(true);

		showViewHolder.singleShowtimeRecyclerView.setNestedScrollingEnabled(false);

		showViewHolder.singleShowtimeRecyclerView.setAdapter(adapter);
	}

	@Override
	public void onViewDetachedFromWindow(TypedViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Running animations are cleared when a card detaches, so recycled views start without
		// them.
		holder.itemView.clearAnimation();
	}

	@Override
	public void onViewAttachedToWindow(TypedViewHolder holder) {
		super.onViewAttachedToWindow(holder);
	}

	@Override
	public int getItemCount() {
		return itemList == null ? 0 : itemList.size();
	}

	public class TypedViewHolder extends RecyclerView.ViewHolder {
		private final int type;
		private View view;

		/**
		 * Records the view type and sets this holder as the item view's tag.
		 */
		TypedViewHolder(View v, int type) {
			super(v);
			this.type = type;
			view = v;
			view.setTag(this);
		}
	}

	public class ShowViewHolder extends TypedViewHolder {
		private final TextView movieTextView;
		private final RecyclerView singleShowtimeRecyclerView;

		ShowViewHolder(View itemView, int viewType) {
			super(itemView, viewType);

			itemView.setTag(this);

			// The heading text and the inner list are found once per holder and reused on every
			// bind.
			movieTextView = (TextView) itemView.findViewById(R.id.movie_text);
			singleShowtimeRecyclerView = (RecyclerView) itemView.findViewById(R.id.singleShowtimeRecyclerView);
		}
	}
}
