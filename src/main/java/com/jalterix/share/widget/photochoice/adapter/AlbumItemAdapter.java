/*
 * List adapter for one album's images: each row shows an item's picture, loaded from its file
 * path, and a check box showing whether the item is selected.
 */
package com.jalterix.share.widget.photochoice.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.jalterix.share.R;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import java.io.File;
import java.util.List;

/**
 * 一个相册里的图片，勾选框显示是否选中
 */
public class AlbumItemAdapter extends BaseAdapter {

	private List<PhotoUpImageItem> list;
	private Context context;

	public AlbumItemAdapter(List<PhotoUpImageItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without attaching, since the parent adds the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.album_item_images_item, parent, false);
		}
		// ViewHolder caches both lookups in the row's tag across reuses.
		ImageView image = ViewHolder.get(convertView, R.id.album_item_img);
		CheckBox check = ViewHolder.get(convertView, R.id.check);
		PhotoUpImageItem item = list.get(position);
		GlideUtils.disPlayimageOther(context, Uri.fromFile(new File(item.getImagePath())), image);
		// Only shows the selected state; this adapter sets no listener on the check box.
		check.setChecked(item.isSelected());
		return convertView;
	}
}
