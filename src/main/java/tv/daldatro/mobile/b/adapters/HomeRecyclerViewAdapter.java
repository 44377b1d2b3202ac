/*
 * Shows movie posters in a RecyclerView, sizing each poster from the screen width so that four fit
 * across, plus a progress row for items flagged as loading footers. When a poster finishes loading
 * and its movie has extras or an expanded section, an Impression is added to visibleImpressors,
 * kept on the row view's tag and posted to the supplied Handler with what=2. Detaching the row
 * removes that impression again, and sendImpressors posts the whole remaining list with what=3.
 * Clicking a poster opens MovieActivity. updateItems swaps the data and announces insertions in
 * groups of four.
 */
package tv.daldatro.mobile.b.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

import java.util.ArrayList;

import tv.daldatro.mobile.b.GenericTrailersInFragment;
import tv.daldatro.mobile.b.Instance;
import tv.daldatro.mobile.b.MovieActivity;
import tv.daldatro.mobile.b.R;
import tv.daldatro.mobile.b.adapters.interfaces.GenericLocatedItem;
import tv.daldatro.mobile.b.managers.ImageLoaderReloaded;
import tv.daldatro.mobile.b.rest.models.resources.Movie;
import tv.daldatro.mobile.b.rest.models.resources.Tracking;
import tv.daldatro.mobile.b.utils.Utils;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<HomeRecyclerViewAdapter.ViewHolder> {

    /**
     * Impressions for rows whose poster has loaded and that are still attached; created on the
     * first one and pruned in onViewDetachedFromWindow.
     */
    public ArrayList<GenericTrailersInFragment.Impression> visibleImpressors;
    /**
     * May be null, in which case neither impression message is sent.
     */
    private final Handler homeMovieHandler;
    Activity context;
    ArrayList<GenericLocatedItem> items;

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading footer and 0 is any other item.
        return items.get(position).isLoadingFooter() ? 1 : 0;
    }

    public HomeRecyclerViewAdapter(Activity context, Handler messageHandler, ArrayList<GenericLocatedItem> items) {
        this.homeMovieHandler = messageHandler;
        GradientDrawable gd = new GradientDrawable();
        gd.setShape (GradientDrawable.RECTANGLE);
        gd.setColor(Color.argb(255, 55, 55, 55));

        // One image loader shared by every poster row of this adapter.
        imageLoader = new ImageLoaderReloaded(Instance.getInstance().getApplicationContext(), 0);
        this.context = context;
        // The given list is copied; null gives an empty list.
        if (items != null)
            this.items = new ArrayList<>(items);
        else
            this.items = new ArrayList<>();
    }

    private final ImageLoaderReloaded imageLoader;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        View v;
        switch (viewType) {
            // Type 1 gets the progress footer layout; type 0 and any unknown type get a poster
            // row.
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.incremental_list_footer, parent, false);
                holder = new LoadingViewHolder(v);
                break;
            case 0:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_item, parent, false);
                holder = new ViewHolder(v);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Tints the footer spinner white using MULTIPLY.
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            // The item is kept on the image view's tag and later cast to Movie, so every
            // non-footer item must be a Movie.
            holder.imageView.setTag(items.get(position));

            Point displaySize = Utils.getDisplaySize(context);
            int horizontalPadding = 12;
            float density = Instance.getInstance().getResources().getDisplayMetrics().density;
            float spacing = horizontalPadding * density;

            // Four posters with five 12dp gaps: on a 1080-pixel-wide screen at density 3, spacing
            // is 36, width is (1080 - 180) / 4 = 225, and height is 225 * 800 / 560 = 321, because
            // integer division drops the fraction before Math.round sees it.
            int width = Math.round((displaySize.x - spacing * 5f) / 4f);
            int height = Math.round(width * 800 / 560);

            holder.imageView.getLayoutParams().width = width;
            holder.imageView.getLayoutParams().height = height;
            holder.view.getLayoutParams().width = width;
            holder.view.getLayoutParams().height = height;

            Movie movie = (Movie) holder.imageView.getTag();
            // The poster URL is requested at the width just computed.
            String url = Utils.applyDimensionToImageUrl(movie.getPosterHigh(), holder.imageView.getLayoutParams().width, null);

            imageLoader.DisplayImageCropped(url, context, holder.imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Runs once the poster has loaded: the placeholder is hidden so the image
                    // shows.
                    holder.placeholderContainer.setVisibility(View.GONE);

                    // The tag holds whichever movie was most recently bound to this holder when
                    // the callback runs.
                    Movie m = (Movie) holder.imageView.getTag();

                    if(homeMovieHandler != null && (m.hasExtras() || (m.getExpanded() != null && !m.getExpanded().isEmpty()))) {
                        Message msg = new Message();
                        msg.what = 2;
                        // Impression type 2 marks a movie with a non-empty expanded section;
                        // otherwise type 0.
                        GenericTrailersInFragment.Impression impression =
                                new GenericTrailersInFragment.Impression((m.getExpanded() == null || m.getExpanded().isEmpty()) ? 0 : 2, m);
                        if(visibleImpressors == null)
                            visibleImpressors = new ArrayList<>();
                        visibleImpressors.add(impression);

                        // The row view's tag is how onViewDetachedFromWindow finds this impression
                        // to remove it.
                        holder.view.setTag(impression);

                        msg.obj = impression;

                        homeMovieHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onError() {

                }
            });

            holder.imageView.setOnClickListener(v -> {
                Movie m = (Movie) v.getTag();
                if(m != null) {
                    Intent intent = new Intent(Instance.getInstance().getApplicationContext(), MovieActivity.class);
                    intent.putExtra("id", m.getId());
                    intent.putExtra("title", m.getTitle());
                    if (m.getExpanded() != null && !m.getExpanded().isEmpty())
                        intent.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST_EXPANDED);
                    else
                        intent.putExtra("keyOpenFrom", Tracking.OpenFrom.LIST);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Posts the list itself, not a copy, as msg.obj with what=3; nothing is sent if the list is
     * null or empty, or if there is no handler.
     */
    public void sendImpressors() {
        if(visibleImpressors != null && !visibleImpressors.isEmpty()) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = visibleImpressors;
            if(homeMovieHandler != null)
                homeMovieHandler.sendMessage(msg);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Object imp = holder.view.getTag();
        // Only rows whose poster loaded and produced an impression carry one; clearing the tag
        // means a later detach will not try to remove it again.
        if(imp != null && imp instanceof GenericTrailersInFragment.Impression && visibleImpressors != null) {
            visibleImpressors.remove(imp);
            holder.view.setTag(null);
        }
    }

    /**
     * Also runs the poster-row lookups through the parent constructor; onBindViewHolder checks for
     * this type first, so those fields are not used here.
     */
    public static class LoadingViewHolder extends HomeRecyclerViewAdapter.ViewHolder {
        private final ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) itemView.findViewById(R.id.incremental_list_footer_progress);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final CardView cardView;
        private final ImageView imageView;
        private final LinearLayout placeholderContainer;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            imageView = (ImageView) itemView.findViewById(R.id.extra_item_image);
            cardView = (CardView) itemView.findViewById(R.id.extra_item_cardview);
            placeholderContainer = (LinearLayout) itemView.findViewById(R.id.extra_placeholder_container);
        }
    }

    /**
     * Null input leaves the current list alone. Otherwise it announces removal of all old rows and
     * re-adds items in groups: 10 items give inserts (0,4) and (4,4), then a remainder of 2 gives
     * (8,2).
     */
    public void updateItems(ArrayList<GenericLocatedItem> someItems) {
        if(someItems != null) {
            int oldSize = items.size();
            items.clear();
            notifyItemRangeRemoved(0, oldSize);

            for (int i = 0; i < someItems.size(); i++) {
                GenericLocatedItem imp = someItems.get(i);
                items.add(imp);
                // notify insertions in blocks of four items
                if ((i + 1) % 4 == 0) {
                    int position;
                    // Both branches yield i - 3, the first index of the group of four just
                    // completed.
                    if(i == 3)
                        position = 0;
                    else
                        position = i - 3;
                    notifyItemRangeInserted(position, 4);
                }
            }
            int rest = someItems.size() % 4;
            if (rest != 0)
                notifyItemRangeInserted(someItems.size() - rest, rest);
        }
    }
}
