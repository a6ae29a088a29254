/*
 * TextView that reports, through a listener, whether its text needs more lines than its fold
 * limit. The check runs after each layout and when a listener is set. lastOverSize suppresses
 * repeat reports, and a text change clears it so the next layout reports again.
 */
package com.jalterix.share.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 折叠显示的文字，布局后告诉外面文字是否超出了折叠的行数（用来显示“全文”按钮）
 */
public class CheckOverSizeTextView extends TextView {

	/** 没有设置 maxLines 时折叠的行数 */
	private static final int DEFAULT_MAX_LINES = 3;

	private OnOverSizeChangedListener changedListener;
	// 上次通知出去的结果，文字或监听换了以后重新通知
	private Boolean lastOverSize;

	public CheckOverSizeTextView(Context context) {
		this(context, null);
	}

	public CheckOverSizeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public CheckOverSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// An unset maxLines reads as -1 or Integer.MAX_VALUE, so the fold falls back to 3 lines.
		if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE) {
			setMaxLines(DEFAULT_MAX_LINES);
		}
	}

	public void setOnOverLineChangedListener(OnOverSizeChangedListener changedListener) {
		this.changedListener = changedListener;
		lastOverSize = null;
		// Reports at once if the text is already laid out; otherwise the next onLayout does.
		checkOverSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		lastOverSize = null;
		// 行数相同时 TextView 不会重新布局，这里要求一次，好在布局后重新判断
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs after super so that getLayout reflects the new size.
		checkOverSize();
	}

	/** 文字需要的行数是否超过了折叠的行数 */
	private boolean isOverSize() {
		Layout layout = getLayout();
		if (layout == null) {
			return false;
		}
		int lineCount = layout.getLineCount();
		if (lineCount > getMaxLines()) {
			return true;
		}
		// 设置了 ellipsize 时布局只有 maxLines 行，被截掉的部分算在最后一行的省略里
		return lineCount > 0 && layout.getEllipsisCount(lineCount - 1) > 0;
	}

	private void checkOverSize() {
		if (changedListener == null || getLayout() == null) {
			return;
		}
		boolean overSize = isOverSize();
		// The listener hears only changes; e.g. results true, true, false give two calls: true,
		// then false.
		if (lastOverSize == null || lastOverSize != overSize) {
			lastOverSize = overSize;
			changedListener.onChanged(overSize);
		}
	}

	public interface OnOverSizeChangedListener {
		/**
		 * @param isOverSize 文字是否超出了折叠的行数
		 */
		void onChanged(boolean isOverSize);
	}
}
