package com.jalterix.share.widget.photochoice.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.jalterix.share.widget.photochoice.bean.PhotoUpImageBucket;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机里的图片，按相册分组
 */
public class PhotoUpAlbumHelper {

	private static PhotoUpAlbumHelper instance;
	private ContentResolver resolver;
	private GetAlbumList getAlbumList;

	private PhotoUpAlbumHelper() {
	}

	public static PhotoUpAlbumHelper getHelper() {
		if (instance == null) {
			instance = new PhotoUpAlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	public void setGetAlbumList(GetAlbumList getAlbumList) {
		this.getAlbumList = getAlbumList;
	}

	/**
	 * 后台读取相册，结果在主线程回调
	 */
	public void execute(boolean refresh) {
		new AsyncTask<Void, Void, List<PhotoUpImageBucket>>() {

			@Override
			protected List<PhotoUpImageBucket> doInBackground(Void... params) {
				return loadBuckets();
			}

			@Override
			protected void onPostExecute(List<PhotoUpImageBucket> list) {
				getAlbumList.getAlbumList(list);
			}
		}.execute();
	}

	// 查询所有图片，新的在前，按目录分组
	private List<PhotoUpImageBucket> loadBuckets() {
		LinkedHashMap<String, PhotoUpImageBucket> map = new LinkedHashMap<String, PhotoUpImageBucket>();
		String[] columns = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// 没有图片提供者时 query 返回 null
		if (cursor != null) {
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			while (cursor.moveToNext()) {
				String name = cursor.getString(nameIndex);
				if (name == null) {
					name = "";
				}
				PhotoUpImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new PhotoUpImageBucket();
					bucket.setBucketName(name);
					map.put(name, bucket);
				}
				PhotoUpImageItem item = new PhotoUpImageItem();
				item.setImagePath(cursor.getString(dataIndex));
				bucket.getImageList().add(item);
			}
			cursor.close();
		}
		return new ArrayList<PhotoUpImageBucket>(map.values());
	}

	/**
	 * 相册列表回调
	 */
	public interface GetAlbumList {
		void getAlbumList(List<PhotoUpImageBucket> list);
	}
}
