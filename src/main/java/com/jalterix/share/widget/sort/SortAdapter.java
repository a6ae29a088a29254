/*
 * Backs a list of SortModel contacts grouped by sortLetters. A letter header is shown above the
 * first row of each group, and a divider separates rows within the same group. Rows sharing a
 * letter must be adjacent, for example after sorting with PinyinComparator; otherwise a letter
 * gets a header each time it reappears. The SectionIndexer methods map a row to the char code of
 * its letter, and a letter back to the first matching row.
 */
package com.jalterix.share.widget.sort;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private FragmentActivity mContext;

	public SortAdapter(FragmentActivity mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Returns 0 when TextUtil.isValidate rejects the list, so a missing list shows no rows.
	 */
	public int getCount() {
		if (TextUtil.isValidate(list)) {
			return list.size();
		}
		return 0;
	}

	/**
	 * Behaves the same as updateListView.
	 */
	public void setData(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup arg2) {

		if (view == null) {
			// Recycled rows skip inflation; ViewHolder.get looks up each child by id on whichever
			// row view is passed in.
			view = LayoutInflater.from(mContext).inflate(R.layout.friendsfragment_item, null);
		}

		ImageView no_userpic = ViewHolder.get(view, R.id.no_userpic);
		TextView on_username = ViewHolder.get(view, R.id.on_username);
		TextView on_gtfriend = ViewHolder.get(view, R.id.on_gtfriend);
		TextView lineview = ViewHolder.get(view, R.id.lineview);
		LinearLayout zimulin = ViewHolder.get(view, R.id.zimulin);

		TextView zimu = ViewHolder.get(view, R.id.zimu);

		final SortModel mContent = list.get(position);
		zimu.setText(mContent.getSortLetters());
		// The last row always shows the divider. Any other row shows it only if the next row has
		// the same letter. For letters A, A, B, rows 0 and 2 show it and row 1 hides it.
		if (position == list.size() - 1) {
			lineview.setVisibility(view.VISIBLE);
		} else {
			if (list.get(position).getSortLetters().equals(list.get(position + 1).getSortLetters())) {
				lineview.setVisibility(view.VISIBLE);
			} else {
				lineview.setVisibility(view.GONE);
			}
		}

		// The first row always gets a header. Later rows get one only when their letter differs
		// from the previous row's, and none when both letters fail TextUtil.isValidate.
		if (position == 0) {
			zimulin.setVisibility(view.VISIBLE);
		} else {
			if (TextUtil.isValidate(list.get(position).getSortLetters()) || TextUtil.isValidate(list.get(position - 1).getSortLetters())) {
				if (list.get(position).getSortLetters().equals(list.get(position - 1).getSortLetters())) {
					zimulin.setVisibility(view.GONE);
				} else {
					zimulin.setVisibility(view.VISIBLE);
				}
			} else {
				zimulin.setVisibility(view.GONE);
			}
		}

		on_username.setText(TextUtil.isValidate(list.get(position).getName()) ? list.get(position).getName() : "");
		on_gtfriend.setText(TextUtil.isValidate(list.get(position).getCommFridendDesc()) ? list.get(position).getCommFridendDesc() : "");
		GlideUtils.disPlayimageAvder(mContext, list.get(position).getHeadPortrait(), no_userpic);
		return view;

	}

	public int getSectionForPosition(int position) {
		// Returns the char code of the first letter, for example "A" gives 65. No upper-casing
		// happens here, unlike in getPositionForSection.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * A linear scan that upper-cases each row's first character and compares it with section as a
	 * char code. It returns -1 when nothing matches. For section 66 ('B') over letters A, A, B,
	 * the result is 2.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public Object[] getSections() {
		return null;
	}
}
