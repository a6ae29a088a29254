package com.jalterix.share.widget.sort;

import com.jalterix.share.bean.CityBean;

import java.util.Comparator;

/**
 * Same ordering for cities: "#" goes last, and other sort letters use String.compareTo.
 */
public class PinyinComparatorCity implements Comparator<CityBean> {

	public int compare(CityBean o1, CityBean o2) {
		if (o2.getSortLetters().equals("#")) {
			// two "#" entries must compare equal to keep the ordering consistent
			return o1.getSortLetters().equals("#") ? 0 : -1;
		} else if (o1.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}
