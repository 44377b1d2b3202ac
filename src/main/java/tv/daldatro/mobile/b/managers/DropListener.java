/*
 * Receives a finished move; from and to are row indexes that leave out the header rows.
 */
package tv.daldatro.mobile.b.managers;

public interface DropListener {
	void onDrop(int from, int to);
}
