/*
 * Callbacks that DragNDropListView makes as a row drag starts, moves with the touch and ends.
 */
package tv.daldatro.mobile.b.managers;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onStartDrag(View itemView);

	void onDrag(int x, int y, ListView listView);

	void onStopDrag(View itemView);
}
