package com.jalterix.share.widget.sort;

import java.util.Comparator;

/**
 * "#" sorts after every other key. All other keys are ordered by String.compareTo.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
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
