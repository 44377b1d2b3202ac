/*
 * Drives RecyclerView drag and drop. Each onMove step goes to the adapter at once, while dragFrom
 * and dragTo keep the first source and the latest target so clearView can report one onItemDropped
 * for the whole gesture. Swipes fade the row and call onItemDismiss, and view holders implementing
 * ItemTouchHelperViewHolder get selected and cleared hooks.
 */
package tv.daldatro.mobile.b.components;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    /**
     * A value of -1 means no drag is in progress; clearView resets both to -1 after each gesture.
     */
    int dragFrom = -1;
    int dragTo = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping by touch is off, so onSwiped and the fading branch run only for swipes started
        // in code, such as through ItemTouchHelper.startSwipe.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grids can drag in all four directions and cannot swipe; other layouts drag vertically
        // and declare start and end swipes.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Items of different view types never swap, so a drag stops at an item of another type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();

        // Only the first move records dragFrom, so dragging row 2 to 3 and then to 4 leaves
        // dragFrom at 2 and dragTo at 4.
        if (dragFrom == -1) {
            dragFrom =  fromPosition;
        }
        dragTo = toPosition;

        mAdapter.onItemMove(fromPosition, toPosition);

        return true;
    }

    public void onDropped(int startPosition, int endPosition) {

        mAdapter.onItemDropped(startPosition, endPosition);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls with distance: on a 400 px row, a dX of -100 gives 1 - 100/400 = 0.75.
            final float alpha = 1 - (Math.abs(dX) / viewHolder.itemView.getWidth());
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // A drag that ends where it began reports no drop; 2→3→2 ends with dragFrom and dragTo
        // both at 2.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            onDropped(dragFrom, dragTo);
        }

        dragTo = -1;
        dragFrom = -1;

        // This restores the opacity left by the swipe fade, so the reused row is not drawn faded.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
