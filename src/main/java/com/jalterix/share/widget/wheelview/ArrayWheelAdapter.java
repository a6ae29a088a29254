package com.jalterix.share.widget.wheelview;

/**
 * 滚轮的数组适配器
 */
public class ArrayWheelAdapter<T> {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	// 条目数
	public int getItemsCount() {
		return items.length;
	}

	// 条目显示的文字
	public String getItem(int index) {
		return String.valueOf(items[index]);
	}
}
