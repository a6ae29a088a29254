package com.jalterix.share.widget.wheelview;

/**
 * 滚轮拖动的监听
 */
public interface OnWheelScrollListener {
	// 开始拖动
	void onScrollingStarted(WheelView wheel);

	// 松手并停在某一项之后
	void onScrollingFinished(WheelView wheel);
}
