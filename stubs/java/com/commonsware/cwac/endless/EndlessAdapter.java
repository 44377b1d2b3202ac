/*
 * Stand-in for EndlessAdapter of CommonsWare's cwac-endless, which Maven does not serve: it wraps a
 * ListAdapter and adds one pending row below it. When that row shows, cacheInBackground runs on a
 * worker thread, then appendCachedData on the main thread; the pending row stays while
 * cacheInBackground answers true.
 */
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

public abstract class EndlessAdapter extends BaseAdapter {

    private final ListAdapter wrapped;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean keepOnAppending = true;
    private boolean loading;
    private View pendingView;

    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** Fetches the next page off the main thread; answers whether more pages remain. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Adds the fetched page to the wrapped adapter, on the main thread. */
    protected abstract void appendCachedData();

    /** The row shown while the next page loads. */
    protected View getPendingView(ViewGroup parent) {
        // A bare ProgressBar is the default here. cwac-endless instead inflates the pending layout
        // given to its constructor, and throws when none was given.
        return new ProgressBar(parent.getContext());
    }

    protected ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepOnAppending ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The pending row is never recycled into a row of the wrapped adapter.
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < wrapped.getCount()) {
            return wrapped.getView(position, convertView, parent);
        }
        if (pendingView == null) {
            pendingView = getPendingView(parent);
        }
        if (!loading) {
            loading = true;
            // A plain thread runs the load here, where cwac-endless runs it with an AsyncTask.
            new Thread(this::loadNextPage, "EndlessAdapter").start();
        }
        return pendingView;
    }

    private void loadNextPage() {
        boolean more;
        boolean fetched;
        try {
            more = cacheInBackground();
            fetched = true;
        } catch (Exception e) {
            // A failed page ends the list.
            Log.e("EndlessAdapter", "cacheInBackground failed", e);
            more = false;
            fetched = false;
        }
        final boolean keep = more;
        final boolean append = fetched;
        mainHandler.post(() -> {
            if (append) {
                appendCachedData();
            }
            keepOnAppending = keep;
            loading = false;
            pendingView = null;
            notifyDataSetChanged();
        });
    }
}
