/*
 * Draws one card per show. Each card has a format badge (IMAX 3D, IMAX, 3D, or the 2D default),
 * language and subtitle lists, a grid of showtimes filled by BookTimesAdapter, and a separator
 * under every card except the last. The constructor copies the shows and records the cinema, which
 * is handed to every grid adapter. Holders are recycled, so each bind first resets or explicitly
 * sets every view it touches, so no state from a previous show survives.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.managers.BookTimesAdapter;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.managerservices.TicketingManager;
import tv.daldatro.mobile.b.rest.models.resources.Cinema;
import tv.daldatro.mobile.b.rest.models.resources.Show;

public class BookSingleShowtimeRecyclerViewAdapter extends RecyclerView.Adapter<BookSingleShowtimeRecyclerViewAdapter.TypedViewHolder> {

	private final String iconcolor;
	private ArrayList<Show> itemList;
	private Activity activity;
	public ImageLoaderReloaded imageLoader;
	private final int ticketingStatus;
	private final Cinema cinema;

	public BookSingleShowtimeRecyclerViewAdapter(Activity activity, ImageLoaderReloaded imageLoaderReloaded, List<Show> showList, Cinema cinema) {
		// The ticketing status is looked up once per adapter from the given cinema.
		ticketingStatus = TicketingManager.getTicketingStatus(cinema);

		this.cinema = cinema;
		// A null show list gives an empty copy, so getItemCount returns 0.
		this.itemList = new ArrayList<>();
		if (showList != null) {
			this.itemList.addAll(showList);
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
		// Cards here use a different layout from the outer schedule cards that contain this list.
		v = inflater.inflate(R.layout.second_show_showtime_card_layout, parent, false);
		vh= new ShowViewHolder(v,viewType);

		return vh;
	}

	@Override
	public void onBindViewHolder(TypedViewHolder holder, int position) {
		Show dataObject = itemList.get(position);

		ShowViewHolder showViewHolder =  ((ShowViewHolder)holder);

		// All format badges are reset first, because a recycled holder may still show the previous
		// show's badge. The 2D badge starts visible and is hidden only when a special format
		// applies.
		showViewHolder.imax3DImageView.setVisibility(View.GONE);
		showViewHolder.imaxImageView.setVisibility(View.GONE);
		showViewHolder._3DImageView.setVisibility(View.GONE);
		showViewHolder.language2DImageView.setVisibility(View.VISIBLE);
		// Traced cases: IMAX and 3D together show only the combined badge; IMAX alone shows the
		// IMAX badge; 3D alone shows the 3D badge; neither leaves the 2D badge. In the else branch
		// at most one of the two flags is true, so only one badge is ever shown.
		if(dataObject.Is3d() && dataObject.IsImax()){
			showViewHolder.imax3DImageView.setVisibility(View.VISIBLE);
			showViewHolder.language2DImageView.setVisibility(View.GONE);
		}else{
			if(dataObject.IsImax()){
				showViewHolder.imaxImageView.setVisibility(View.VISIBLE);
				showViewHolder.language2DImageView.setVisibility(View.GONE);
			}

			if(dataObject.Is3d()){
				showViewHolder._3DImageView.setVisibility(View.VISIBLE);
				showViewHolder.language2DImageView.setVisibility(View.GONE);
			}
		}

		// getLanguage() and getSubtitles() must not return null, because equals is called on them
		// directly. An empty string hides the container.
		if(!dataObject.getLanguage().equals("")){
			showViewHolder.languageContainer.setVisibility(View.VISIBLE);
			StringBuilder languageString = new StringBuilder();
			// The language string is split on runs of whitespace and each piece goes on its own
			// line, each followed by a newline. For example, "EN FR" becomes "EN\nFR\n". Leading
			// whitespace produces an empty first piece, which gives a blank first line.
			String[] languageList = dataObject.getLanguage().split("\\s+");
			for(String l : languageList) {
				languageString.append(l).append("\n");
			}
			showViewHolder.languageTextView.setText(languageString.toString());
		}else{
			showViewHolder.languageContainer.setVisibility(View.GONE);
		}

		if(!dataObject.getSubtitles().equals("")){
			showViewHolder.subtitledContainer.setVisibility(View.VISIBLE);
			StringBuilder subtitledString = new StringBuilder();
			// Subtitles are split the same way, so "DE IT" is shown as "DE\nIT\n".
			String[] subtitledList = dataObject.getSubtitles().split("\\s+");
			for(String l : subtitledList) {
				subtitledString.append(l).append("\n");
			}
			showViewHolder.subtitledTextView.setText(subtitledString.toString());
		}else{
			showViewHolder.subtitledContainer.setVisibility(View.GONE);
		}

		// With no showtimes, the grid adapter is cleared. The movie object is passed when present;
		// otherwise only the show title is passed.
		if(dataObject.getShowtimes() != null){
			if(dataObject.getMovie() != null){
				BookTimesAdapter bookTimesAdapter = new BookTimesAdapter(activity, dataObject.getShowtimes(), cinema, dataObject.getMovie());
				showViewHolder.gridCinemaTimes.setAdapter(bookTimesAdapter);
			}else {
				BookTimesAdapter bookTimesAdapter = new BookTimesAdapter(activity, dataObject.getShowtimes(), cinema, dataObject.getTitle());
				showViewHolder.gridCinemaTimes.setAdapter(bookTimesAdapter);
			}
		}else{
			// Clearing the adapter stops a recycled holder from still showing the times of the
			// show it displayed before.
			showViewHolder.gridCinemaTimes.setAdapter(null);
		}

		// The separator appears under every card but the last. With three shows, positions 0 and 1
		// show it and position 2 hides it; a single show never shows one.
		if(position != itemList.size()-1){
			showViewHolder.horizontalSeparator.setVisibility(View.VISIBLE);
		}else {
			showViewHolder.horizontalSeparator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewDetachedFromWindow(TypedViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
		// Running animations are cleared on detach so a recycled card does not carry them into its
		// next position.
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
		 * Keeps the view type and tags the item view with this holder.
		 */
		TypedViewHolder(View v, int type) {
			super(v);
			this.type = type;
			view = v;
			view.setTag(this);
		}
	}

	public class ShowViewHolder extends TypedViewHolder {
		private final GridView gridCinemaTimes;
		private final LinearLayout horizontalSeparator;

		private final ImageView imaxImageView;
		private final ImageView _3DImageView;
		private final ImageView imax3DImageView;
		private final ImageView language2DImageView;
		private final ImageView languageImageView;
		private final TextView languageTextView;
		private final LinearLayout languageContainer;

		private final LinearLayout subtitledContainer;
		private final ImageView subtitledImageView;
		private final TextView subtitledTextView;


		ShowViewHolder(View itemView, int viewType) {
			super(itemView, viewType);

			itemView.setTag(this);

			// Every child view is looked up once when the holder is created, so each bind only
			// changes visibility, text and adapters on these stored references.
			gridCinemaTimes = (GridView) itemView.findViewById(R.id.cinemaTimesGridView);
			horizontalSeparator = (LinearLayout) itemView.findViewById(R.id.horizontalSeparator);

			imaxImageView = (ImageView) itemView.findViewById(R.id.imaxImageView);
			_3DImageView= (ImageView) itemView.findViewById(R.id._3DImageView);
			imax3DImageView = (ImageView) itemView.findViewById(R.id.imax3DImageView);
			language2DImageView = (ImageView) itemView.findViewById(R.id.language2DImageView);

			languageImageView = (ImageView) itemView.findViewById(R.id.languageImageView);
			languageTextView = (TextView) itemView.findViewById(R.id.languageTextView);
			languageContainer = (LinearLayout) itemView.findViewById(R.id.languageContainer);

			subtitledContainer = (LinearLayout) itemView.findViewById(R.id.subtitledContainer);
			subtitledImageView = (ImageView) itemView.findViewById(R.id.subtitledImageView);
			subtitledTextView = (TextView) itemView.findViewById(R.id.subtitledTextView);
		}
	}
}
