/*
 * Horizontal AdapterView that places all adapter items in one row and scrolls when dragged. Every
 * data change rebuilds all children through fillViews; measuring gives each child a width, layout
 * places them left to right, and scrolling moves this view's scroll X, clamped to the content
 * width. Taps go to the children until the finger moves past the touch slop, and then this view
 * takes over the drag.
 */
package com.jalterix.share.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表，左右拖动滚动（用于上传图片的一排缩略图，条目不多，不做复用回收）
 * 条目宽度：布局里写了固定宽度就用它，否则和列表内容高度一样宽（正方形）
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Distance in pixels a finger must move before a drag starts.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mLastX;
	private boolean mDragging;

	/**
	 * Any change or invalidation of the adapter data triggers a full rebuild.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Stops listening to the old adapter so its changes no longer rebuild this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left edge.
		scrollTo(0, 0);
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按适配器重新生成全部条目，旧的条目按顺序作为 convertView 复用 */
	private void fillViews() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		// The InLayout variants skip a layout request for each child; one request is made after
		// the loop.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Old children are offered back by index, so item i gets whatever view sat at index i.
			View convertView = i < old.size() ? old.get(i) : null;
			View child = mAdapter.getView(i, convertView, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Items without params fill the height and wrap their width; onMeasure then sets
				// the real width.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Items are as tall as the space inside the padding; e.g. 100 px with 10 px top and bottom
		// gives 80.
		int itemHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
		int totalWidth = 0;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// A fixed width in the params wins; otherwise the width equals that height, so a
			// wrap_content item is 80x80 in the example above.
			int childWidth = params.width > 0 ? params.width : itemHeight;
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// resolveSize lets the parent's limit cap the summed width.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// 条目变少后滚动位置不能超出末尾
		scrollTo(clampScroll(getScrollX()), 0);
	}

	/** 最大滚动距离：内容比控件宽出的部分 */
	private int getMaxScroll() {
		int content = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			content += getChildAt(i).getWidth();
		}
		// e.g. 500 px of content in a 300 px view allows 200 px of scroll; narrower content allows
		// 0.
		return Math.max(0, content - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, getMaxScroll()));
	}

	// 横向移动超过 touchSlop 才拦截，点按仍交给条目里的控件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				// Stops a scrolling parent from taking over the gesture once this view owns the
				// drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		// Returning true from here on sends the rest of the gesture to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// Claiming the down event is what lets this view receive the moves that follow.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left makes mLastX - x positive and scrolls right; e.g. moving from
			// 200 to 170 adds 30.
			scrollTo(clampScroll(getScrollX() + (int) (mLastX - ev.getX())), 0);
			mLastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
