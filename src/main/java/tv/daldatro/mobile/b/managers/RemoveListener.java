/*
 * Callback interface reporting that the item at a given position was removed.
 */
package tv.daldatro.mobile.b.managers;

public interface RemoveListener {
	public void onRemove(int position);
}
