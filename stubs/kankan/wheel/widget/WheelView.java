/*
 * Stand-in for the kankan wheel widget, which no registry serves. It shows the adapter's items
 * around the current one, holds the current item within the items' range, moves it by a
 * vertical drag or by scroll(), and tells each changing listener the old and the new item.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private AbstractWheelTextAdapter adapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	/**
	 * Moves the current item by itemsToScroll, kept within the items' range. The move is made at
	 * once; time is not animated.
	 */
	public void scroll(int itemsToScroll, int time) {
		setCurrentItem(currentItem + itemsToScroll);
	}

	private void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		showItems();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	/** Shows the visible items with the current one in the middle. */
	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View item = adapter.getItem(i, null, this);
			if (item != null) {
				item.setSelected(i == currentItem);
				addView(item);
			}
		}
	}

	private int getItemHeight() {
		int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		return height > 0 ? height : Math.max(1, getHeight() / Math.max(1, visibleItems));
	}

	/** A drag upwards moves to the next items, one item per item height dragged. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int itemHeight = getItemHeight();
			int items = (int) ((lastY - event.getY()) / itemHeight);
			if (items != 0) {
				lastY -= items * itemHeight;
				setCurrentItem(currentItem + items);
			}
		}
		return true;
	}
}
