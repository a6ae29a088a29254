/*
 * GridView in which a long press lifts an item and later moves drag it under the finger. The long
 * click stores the item's position and view. onTouchEvent then moves that view by translation, and
 * on release over a different cell it reports from and to through the listener and puts the view
 * back. Reordering the data is left to the listener; the grid itself only reports.
 */
package com.jalterix.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可以拖动排序的 GridView：长按一个条目，拖到另一格上松开，通过 OnChanageListener 告诉外面调换顺序
 */
public class DragGridView extends GridView {

	private OnChanageListener onChanageListener;
	// 正在拖动的条目位置和它的 View
	private int dragPosition = INVALID_POSITION;
	private View dragView;
	private float downX;
	private float downY;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.gridViewStyle);
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 长按开始拖动
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragPosition = position;
				dragView = view;
				// Dimmed to mark the lifted item until stopDrag restores it.
				dragView.setAlpha(0.6f);
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down point is kept for every gesture, so the drag offset is measured from where the
		// press began.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		if (dragView == null) {
			// With no lifted item, the grid scrolls and handles clicks as usual.
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 拖动的条目跟着手指走
			dragView.setTranslationX(ev.getX() - downX);
			dragView.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			int from = dragPosition;
			// The cell under the finger at release; INVALID_POSITION when the finger is between or
			// outside cells.
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The view is reset before the listener runs, so any reorder the listener makes sees
			// the view back in place.
			stopDrag();
			if (to != INVALID_POSITION && to != from && onChanageListener != null) {
				onChanageListener.onChange(from, to);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// While dragging, every event is consumed and the grid does not scroll.
		return true;
	}

	/** 拖动的条目放回原处 */
	private void stopDrag() {
		dragView.setTranslationX(0);
		dragView.setTranslationY(0);
		dragView.setAlpha(1f);
		dragView = null;
		dragPosition = INVALID_POSITION;
	}

	public interface OnChanageListener {
		/**
		 * 条目从 from 拖到了 to
		 */
		void onChange(int from, int to);
	}
}
