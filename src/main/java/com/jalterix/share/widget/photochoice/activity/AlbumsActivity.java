/*
 * Shows the albums loaded by PhotoUpAlbumHelper in a grid and opens AlbumItemActivity for the
 * tapped album. It relays the activityType, photoNumber and shopid extras it was launched with.
 * initializeData registers a callback on the shared helper and calls execute. The callback hands
 * the list to the adapter and stores it in the list field that the click listener reads.
 */
package com.jalterix.share.widget.photochoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.widget.photochoice.adapter.AlbumsAdapter;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageBucket;
import com.jalterix.share.widget.photochoice.utils.PhotoUpAlbumHelper;

import java.util.List;

public class AlbumsActivity extends BaseActivity {
	private GridView gridView;
	private ImageView im_back;
	private AlbumsAdapter adapter;
	private PhotoUpAlbumHelper photoUpAlbumHelper;
	/**
	 * Stays null until the helper's callback runs. Because the adapter gets the same list, a grid
	 * position indexes the matching album here.
	 */
	private List<PhotoUpImageBucket> list;

	private String activityType;
	private int photoNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.albums_gridview, true);
		SysApplication.getInstance().addActivity(this, null);
		displayRighttxt(false);
		setActionTitle("喜哟");
		setActionRightbuton("确定");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void initializeViews() {

		activityType = getIntent().getStringExtra("activityType");

		photoNumber = getIntent().getIntExtra("photoNumber", 0);

		im_back = (ImageView) findViewById(R.id.ac_menu_left);

		im_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 finish();
					}
				});

		gridView = (GridView) findViewById(R.id.album_gridv);
		adapter = new AlbumsAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(AlbumsActivity.this,AlbumItemActivity.class);
				// The whole bucket travels as a serializable extra, and AlbumItemActivity reads it
				// back under "imagelist".
				intent.putExtra("imagelist",list.get(position));
				intent.putExtra("photoNumber", photoNumber);
				intent.putExtra("activityType", activityType);
				intent.putExtra("shopid",getIntent().getStringExtra("shopid"));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initializeData() {

		photoUpAlbumHelper = PhotoUpAlbumHelper.getHelper();

		photoUpAlbumHelper.init(this);

		// The callback is registered before execute is called, so the loaded list has a receiver
		// when it is delivered.
		photoUpAlbumHelper
				.setGetAlbumList(new PhotoUpAlbumHelper.GetAlbumList() {

					@Override
					public void getAlbumList(List<PhotoUpImageBucket> list) {
						adapter.setArrayList(list);
						adapter.notifyDataSetChanged();
						AlbumsActivity.this.list = list;
					}
				});

		photoUpAlbumHelper.execute(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

}
