/*
 * Lays every adapter item side by side and scrolls by shifting their left positions. A
 * GestureDetector turns drags into changes of scrollOffset and taps into item clicks. fill
 * rebuilds all children whenever the adapter changes, onMeasure sizes them, and onLayout places
 * them and records contentWidth, which bounds scrolling.
 */
package com.prilanex.meigua.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right and scrolled sideways by dragging; a tap on an item reports it to
 * the OnItemClickListener. The items are built once per data change (the lists here are short: the
 * effects of the camera flow, the frames of a video).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Pixels by which the content is shifted left, from 0 up to contentWidth minus the view width.
	 */
	private int scrollOffset;
	/**
	 * Total width of all children, set in onLayout. It is 0 before the first layout, so drags made
	 * earlier cannot scroll.
	 */
	private int contentWidth;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claims the down event so the detector receives the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which scrolls forward. Three
				// 200 px items in a 500 px view allow at most 100. When the content is narrower
				// than the view, min goes negative and max clamps the offset to 0.
				scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Child bounds already include the scroll, so view coordinates compare
					// directly. The child index equals the adapter position because fill adds the
					// items in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		// Detaches the observer from the old adapter so its changes no longer rebuild this list.
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		scrollOffset = 0;
		fill();
	}

	private void fill() {
		// There is no view recycling: every item is created anew with a null convertView.
		removeAllViewsInLayout();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Items without layout params take their own width and the full height.
			addViewInLayout(child, -1, params != null ? params
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the list's height. A positive width in its params is used
		// exactly; wrap or match lets the child pick its own width.
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getLayoutParams().width;
			child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Children start at -scrollOffset and follow one another without gaps.
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Adding scrollOffset back gives a total width that does not depend on the scroll.
		contentWidth = x + scrollOffset;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public View getSelectedView() {
		// No selection is kept, so there is no selected view.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}
}
