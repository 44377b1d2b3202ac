/*
 * Shows one given show as a single card headed by a formatted date. A nested vertical list inside
 * the card displays that show through BookSingleShowtimeRecyclerViewAdapter. The constructor
 * formats the date once and stores the show as a one-element list. Each bind then wraps the show
 * in a fresh list and gives the inner list its own new adapter and layout manager.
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
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Show;

public class BookDisassociatedShowtimesRecyclerViewAdapter extends RecyclerView.Adapter<BookDisassociatedShowtimesRecyclerViewAdapter.TypedViewHolder> {

	private final String iconcolor;
	private ArrayList<Show> itemList;
	private Activity activity;
	private BookSingleShowtimeRecyclerViewAdapter adapter;
	public ImageLoaderReloaded imageLoader;
	private LinearLayoutManager linearLayoutManager;
	private final int ticketingStatus =7;
	private String dateName;
	private final Cinema cinema;

	public BookDisassociatedShowtimesRecyclerViewAdapter(Activity activity, ImageLoaderReloaded imageLoaderReloaded,Show item, Cinema cinema, Date date) {
		// SimpleDateFormat uses the device's default locale. The pattern gives the full weekday,
		// the day number and the full month name, for example "Monday 3 March".
		// StringUtils.capitalize upper-cases only the first character, which matters in locales
		// whose day names are written in lower case.
		dateName = new SimpleDateFormat("EEEE d MMMM").format(date);
		dateName = StringUtils.capitalize(dateName);
		this.cinema = cinema;

		// The list always holds exactly the single show passed in, so getItemCount returns 1 and
		// only one card is drawn.
		this.itemList = new ArrayList<>();
		if (this.itemList != null) {
			this.itemList.add(item);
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
		// Every holder created here is a ShowViewHolder, which is what lets onBindViewHolder cast
		// without checking. getItemViewType is not overridden, so viewType is the RecyclerView
		// default of 0.
		vh= new ShowViewHolder(v,viewType);

		return vh;
	}

	@Override
	public void onBindViewHolder(TypedViewHolder holder, int position) {
		Show dataObject = itemList.get(position);

		ShowViewHolder showViewHolder =  ((ShowViewHolder)holder);
		showViewHolder.movieTextView.setText(dateName);

		// The inner adapter takes a list, so the single show is wrapped in a one-element list for
		// it.
		ArrayList<Show> showList = new ArrayList<>();
		showList.add(dataObject);
		// A new inner adapter is built on every bind. The field therefore refers only to the
		// adapter of the most recent bind.
		adapter = new BookSingleShowtimeRecyclerViewAdapter(activity, imageLoader, showList, cinema);

		// This layout manager subclass turns on predictive item animations. Its onLayoutChildren
		// override only delegates to the superclass.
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
		// setHasFixedSize tells the inner RecyclerView that adapter changes do not change its own
		// size. Turning off nested scrolling leaves scroll gestures to the enclosing scrolling
		// view.
		showViewHolder.singleShowtimeRecyclerView.setHasFixedSize(true);

		showViewHolder.singleShowtimeRecyclerView.setNestedScrollingEnabled(false);

		showViewHolder.singleShowtimeRecyclerView.setAdapter(adapter);
	}

	@Override
	public void onViewDetachedFromWindow(TypedViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Any running animation on the card is stopped when it leaves the window, so a recycled
		// view does not bring it into its next position.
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
		 * Stores the view type and tags the item view with this holder, so the holder can be
		 * retrieved from the view.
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

			// Child views are looked up once per holder, so later binds reuse these references
			// instead of searching the view tree again.
			movieTextView = (TextView) itemView.findViewById(R.id.movie_text);
			singleShowtimeRecyclerView = (RecyclerView) itemView.findViewById(R.id.singleShowtimeRecyclerView);
		}
	}
}
