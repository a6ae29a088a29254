/*
 * Lets the user tick photos from one album, received as a serialized PhotoUpImageBucket, up to a
 * limit given in the launching intent, then forwards the chosen items to a screen picked by the
 * "activityType" extra. The grid click listener flips each item's selected flag in the bucket's
 * image list and mirrors that flag in selectImages, with picNum counting the entries. The confirm
 * branch of onClick sends selectImages as the "selectIma" extra and then calls exitPic on the
 * shared SysApplication. onClick reads activityType and selectImages, and both are set in
 * initializeViews.
 */
package com.jalterix.share.widget.photochoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.circlefriend.ShraretoCirclefriendActivity;
import com.jalterix.share.activity.merchants.SunorderSharetocircleActivity;
import com.jalterix.share.activity.my.CreatHuodongActivity;
import com.jalterix.share.activity.my.CreatShopActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.T;
import com.jalterix.share.widget.photochoice.adapter.AlbumItemAdapter;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageBucket;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import java.util.ArrayList;

/**
 * 相册ITem
 */
public class AlbumItemActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView gridView;
	private PhotoUpImageBucket photoUpImageBucket;
	private AlbumItemAdapter adapter;
	private ArrayList<PhotoUpImageItem> selectImages;
	private String activityType;
	private int photoNumber;
	/**
	 * Kept equal to the size of selectImages by the click listener, so the limit check against
	 * photoNumber counts only what has actually been added or removed.
	 */
	private int picNum=0;//记录选择的图片数量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.album_item_images, true);
		displayRighttxt(true);
		setActionTitle("喜哟");
		setActionRightbuton("确定");
		SysApplication.getInstance().addActivity(this, null);
	}

	@Override
	protected void initializeViews() {
		activityType = getIntent().getStringExtra("activityType");

		// With the default of 0, picNum already equals the limit, so a tap on an unchecked cell
		// only shows the limit toast.
		photoNumber = getIntent().getIntExtra("photoNumber", 0);

		gridView = (GridView) findViewById(R.id.album_item_gridv);
		selectImages = new ArrayList<PhotoUpImageItem>();
		photoUpImageBucket = (PhotoUpImageBucket) getIntent()
				.getSerializableExtra("imagelist");
		adapter = new AlbumItemAdapter(photoUpImageBucket.getImageList(), this);

		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Below the limit a tap toggles freely. The new selected state is the inverse of
				// the tapped row's checkbox as currently drawn, not of the model flag.
				if (picNum < photoNumber) {
					CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.check);
					photoUpImageBucket.getImageList().get(position)
							.setSelected(mCheckBox.isChecked()?false:true);
					adapter.notifyDataSetChanged();
					// The contains checks stop picNum drifting when the model and the list already
					// agree. For example, with photoNumber 3, three selections bring picNum to 3
					// and later taps go to the branch below.
					if (photoUpImageBucket.getImageList().get(position).isSelected()) {
						if (!selectImages.contains(photoUpImageBucket
								.getImageList().get(position))) {
							selectImages.add(photoUpImageBucket.getImageList()
									.get(position));
							picNum++;
						}
					} else {
						if (selectImages.contains(photoUpImageBucket
								.getImageList().get(position))) {
							selectImages.remove(photoUpImageBucket
									.getImageList().get(position));
							picNum--;
						}
					}
				} else if (picNum==photoNumber) {
					CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.check);
					if(mCheckBox.isChecked()){
						photoUpImageBucket.getImageList().get(position)
								.setSelected(mCheckBox.isChecked()?false:true);
						adapter.notifyDataSetChanged();
						if (selectImages.contains(photoUpImageBucket
								.getImageList().get(position))) {
							selectImages.remove(photoUpImageBucket
									.getImageList().get(position));
							picNum--;
						}
					
					}else{
						
						T.showShort(getApplicationContext(),"亲，一次最多选择"+photoNumber+"张图片！");
					}
					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// ac_menu_left closes this screen. ac_menu_right_btn confirms the selection.
		switch (v.getId()) {
		case R.id.ac_menu_left:
			 finish();
			break;
		case R.id.ac_menu_right_btn:
			// Every branch sends the same selectImages list under "selectIma", starts the target
			// and then calls exitPic; only the target activity differs. A type that matches no
			// branch goes to the same target as "send_share".
			if(activityType.equals("creat_shop")){
					Intent intent=new Intent(getApplicationContext(),CreatShopActivity.class);
					intent.putExtra("selectIma", selectImages);
					startActivity(intent);
					SysApplication.getInstance().exitPic();
					
			}else if(activityType.equals("creat_huodong")){
				Intent intent=new Intent(getApplicationContext(),CreatHuodongActivity.class);
				intent.putExtra("selectIma", selectImages);
				startActivity(intent);
				SysApplication.getInstance().exitPic();
				
			}else if(activityType.equals("send_share_share")){
				Intent intent=new Intent(getApplicationContext(),ShraretoCirclefriendActivity.class);
				intent.putExtra("selectIma", selectImages);
				startActivity(intent);	
				SysApplication.getInstance().exitPic();
			}else if(activityType.equals("send_share")){
				startActivity(new Intent(getApplicationContext(),ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
				SysApplication.getInstance().exitPic();
			}else if(activityType.equals("paizhao_shaidan")){
				// The shopid is relayed from this activity's own intent, which AlbumsActivity
				// fills from the intent it was launched with.
				startActivity(new Intent(getApplicationContext(),SunorderSharetocircleActivity.class).putExtra("shopid",getIntent().getStringExtra("shopid")).putExtra("selectIma", selectImages));
				SysApplication.getInstance().exitPic();
			}else if(activityType.equals("share_saidan_oradd")){
				startActivity(new Intent(getApplicationContext(),SunorderSharetocircleActivity.class).putExtra("selectIma", selectImages));
				SysApplication.getInstance().exitPic();
			}else{
				startActivity(new Intent(getApplicationContext(),ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
				SysApplication.getInstance().exitPic();
				
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void initializeData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
