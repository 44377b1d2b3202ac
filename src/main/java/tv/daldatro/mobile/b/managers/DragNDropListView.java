/*
 * Tracks one drag at a time, with the touched position in from (INVALID_POSITION when idle) and
 * the row's view in dragged. A touch down on a movable row starts the drag. Moves are passed to
 * the DragListener, and an up or cancel ends the drag and calls the remove or drop listener. While
 * a drag runs, its move, up and cancel events are consumed, so the ListView's own scrolling and
 * clicks never see them.
 */
package tv.daldatro.mobile.b.managers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list whose rows are dragged by their right end (the drag handle): released over another row
 * the row moves there, released over the left quarter it is removed. Positions given to the
 * listeners count the adapter's rows, without the header rows.
 */
public class DragNDropListView extends ListView {

	DropListener dropListener;
	RemoveListener removeListener;
	DragListener dragListener;
	int from = INVALID_POSITION;
	View dragged;

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int position = pointToPosition(x, y);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only a row between the headers and the footers, touched in its right quarter,
				// starts a drag; on a 400 px wide list, x must exceed 300. A miss leaves from
				// unchanged and hands the touch to the ListView.
				if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount() && x > getWidth() * 3 / 4) {
					from = position;
					// getChildAt counts only the visible children, so the adapter position is
					// shifted back by the first visible position.
					dragged = getChildAt(position - getFirstVisiblePosition());
					if (dragListener != null)
						dragListener.onStartDrag(dragged);
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (from != INVALID_POSITION) {
					if (dragListener != null)
						dragListener.onDrag(x, y, this);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (from != INVALID_POSITION) {
					if (dragListener != null)
						dragListener.onStopDrag(dragged);
					int rows = getCount() - getHeaderViewsCount() - getFooterViewsCount();
					// A cancel only ends the drag. An up left of the first quarter removes the
					// row; any other up over a row, header or footer drops it. An up outside every
					// row (INVALID_POSITION) moves nothing.
					if (ev.getAction() == MotionEvent.ACTION_UP && x < getWidth() / 4 && removeListener != null)
						removeListener.onRemove(from - getHeaderViewsCount());
					else if (ev.getAction() == MotionEvent.ACTION_UP && position != INVALID_POSITION && dropListener != null)
						dropListener.onDrop(from - getHeaderViewsCount(), Math.max(0, Math.min(rows - 1, position - getHeaderViewsCount())));
					// This is reset after the listeners run, so later moves without a new down are
					// ignored.
					from = INVALID_POSITION;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
