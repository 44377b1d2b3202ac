/*
 * Hooks a view holder implements to react when a drag or swipe on it starts and ends.
 */
package tv.daldatro.mobile.b.components;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
