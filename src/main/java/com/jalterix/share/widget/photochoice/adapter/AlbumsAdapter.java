package com.jalterix.share.widget.photochoice.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：封面、相册名和图片数
 */
public class AlbumsAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoUpImageBucket> arrayList = new ArrayList<PhotoUpImageBucket>();

	public AlbumsAdapter(Context context) {
		this.context = context;
	}

	public void setArrayList(List<PhotoUpImageBucket> arrayList) {
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// 没有对应的布局文件，格子在代码里拼出来
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			holder = new Holder();
			holder.image = new ImageView(context);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140,
					context.getResources().getDisplayMetrics());
			layout.addView(holder.image, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			holder.name = new TextView(context);
			layout.addView(holder.name);
			layout.setTag(holder);
			convertView = layout;
		} else {
			holder = (Holder) convertView.getTag();
		}
		PhotoUpImageBucket bucket = arrayList.get(position);
		// 第一张图做封面
		String path = bucket.getImageList().get(0).getImagePath();
		GlideUtils.disPlayimageOther(context, Uri.fromFile(new File(path)), holder.image);
		holder.name.setText(bucket.getBucketName() + "(" + bucket.getCount() + ")");
		return convertView;
	}

	private static class Holder {
		ImageView image;
		TextView name;
	}
}
