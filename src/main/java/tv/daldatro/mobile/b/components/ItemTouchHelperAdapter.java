/*
 * Callbacks an adapter implements so SimpleItemTouchHelperCallback can report drag steps, drops
 * and dismissals.
 */
package tv.daldatro.mobile.b.components;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDropped(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
