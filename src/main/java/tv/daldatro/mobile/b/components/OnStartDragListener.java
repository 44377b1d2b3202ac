/*
 * Callback for asking that a drag start on the given RecyclerView view holder.
 */
package tv.daldatro.mobile.b.components;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
