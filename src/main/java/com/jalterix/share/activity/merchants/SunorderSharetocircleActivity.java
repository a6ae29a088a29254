/*
 * Composes a post of text plus up to nine images (optionally tied to a map address) and uploads it
 * as a multipart POST. Image paths gather in listData, whose last entry is always the "addpic"
 * sentinel that the adapter draws as the add button. Paths arrive from intent extras in
 * initializeViews and onResume, or from the camera in onActivityResult, and are inserted just
 * before the sentinel. The right action button asks for confirmation, then calls putAddressshare
 * in location mode or sendShare otherwise. Both build the same request and handle the server's
 * reCode.
 */
package com.jalterix.share.activity.merchants;

import static com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme.FILE;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;
import com.jalterix.share.view.ActionSheetDialog.OnSheetItemClickListener;
import com.jalterix.share.view.ActionSheetDialog.SheetItemColor;
import com.jalterix.share.view.HorizontalListView;
import com.jalterix.share.widget.photochoice.activity.AlbumsActivity;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SunorderSharetocircleActivity extends BaseHidesoftActivity{
	private EditText sendcontent;
	private LinearLayout address;
	private TextView txtaddress;
	private TextView addressnet;
	/**
	 * Image paths in display order, with "addpic" kept as the last element; the image count is
	 * therefore size() - 1.
	 */
	private List<String> listData = new ArrayList<String>();
	private HorizontalListView horizlistview;
	private int upPicnumber = 9; //上传图片的个数
	/**
	 * Location mode is on only when this extra equals "shareaddress" and mapaddress is non-empty;
	 * the same test picks the title, the button text and which upload method runs.
	 */
	private String shareaddress;
	private View adddownlin;
	private String shopid;
	private String mapaddress;
	private String lat;
	private String lng;
	/**
	 * Replacing the stored intent lets onResume read extras such as "selectIma" or "getpicpath"
	 * from the newest intent rather than the one that first started the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sunordersharetocircle_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
	}
	@Override
	protected void initializeViews() {
		shopid = getIntent().getStringExtra("shopid");
		mapaddress = getIntent().getStringExtra("mapaddress");
		lat = getIntent().getStringExtra("lat");
		lng = getIntent().getStringExtra("lng");
		sendcontent = (EditText) findViewById(R.id.sendcontent);
		adddownlin = findViewById(R.id.adddownlin);
		address = (LinearLayout) findViewById(R.id.address);
		shareaddress = getIntent().getStringExtra("shareaddress");
		if(TextUtil.isValidate(shareaddress)&&shareaddress.equals("shareaddress")&&TextUtil.isValidate(mapaddress)){
			setActionRightbuton("发送");
			setActionTitle("定位分享到朋友圈");
			address.setVisibility(View.VISIBLE);
			adddownlin.setVisibility(View.VISIBLE);
		}else{
			adddownlin.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			setActionRightbuton("分享");
			setActionTitle("晒单分享到朋友圈");
		}
		// The sentinel must be added before any image, because every later insertion uses index
		// size() - 1 to land just ahead of it.
		listData.add("addpic");
		pzpicpath = getIntent().getStringExtra("pzpicpath");
		if(TextUtil.isValidate(pzpicpath)){
			listData.add(listData.size()-1,pzpicpath);
		}
		txtaddress = (TextView) findViewById(R.id.txtaddress);
		addressnet = (TextView) findViewById(R.id.addressnet);
		horizlistview = (HorizontalListView) findViewById(R.id.horizlistview);
		findViewById(R.id.address).setOnClickListener(this);
		txtaddress.setText(TextUtil.isValidate(mapaddress)?mapaddress:"");
	}
	private ArrayList<PhotoUpImageItem> arrayList;
	private String pzpicpath;

	@Override
	protected void onResume() {
		super.onResume();
		// A selection arrives as a serialized list; it is removed from the intent at the end of
		// this method so a later resume does not add the same images again.
		arrayList = (ArrayList<PhotoUpImageItem>) getIntent().getSerializableExtra("selectIma");
		if(TextUtil.isValidate(arrayList)){
			// Because listData includes the sentinel, exceeding nine images means arrayList.size()
			// + listData.size() > 10. In that case only part of a selection of two or three is
			// kept. Example: 7 images plus sentinel (size 8) and 3 picked gives 11 > 10; 8 + 2 <=
			// 10, so two are inserted and the total reaches 9. Over-limit selections of any other
			// size add nothing.
			if(upPicnumber+1<(arrayList.size()+listData.size())){
				if(arrayList.size() == 2){
					if(listData.size()+1 <= 10){
						listData.add(listData.size()-1, arrayList.get(0).getImagePath());
					}
				} else if(arrayList.size() == 3){
					if(listData.size()+2 <= 10){
						listData.add(listData.size()-1, arrayList.get(0).getImagePath());
						listData.add(listData.size()-1, arrayList.get(1).getImagePath());
					} else {
						if(listData.size()+1 <= 10){
							listData.add(listData.size()-1, arrayList.get(0).getImagePath());
						}
					}
				} 
			} else{
				for(int i = 0; i < arrayList.size(); i++){
					listData.add(listData.size()-1, arrayList.get(i).getImagePath());
				}
			}

		}else{
			arrayList = new ArrayList<PhotoUpImageItem>();
		}
		// A single path passed by another screen is accepted only while fewer than nine images are
		// held, i.e. listData.size() < 10.
		String getpicpath = getIntent().getStringExtra("getpicpath");
		if(TextUtil.isValidate(getpicpath)){
			if(upPicnumber+1<listData.size()+1){
				T.showShort(getApplicationContext(), "亲，最多上传9张图片！");
			}else{
				listData.add(listData.size()-1,getpicpath);
			}
		}
		getIntent().removeExtra("selectIma");
		getIntent().removeExtra("getpicpath");
		adapter.setList(listData);
	}


	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照上传图片
		if(requestCode == 110 && data != null && data.getExtras() != null){
			if(data != null){
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					DateFormat dff = new DateFormat();
					// Files are named by the time stamp with a 12-hour hour field, so two photos
					// taken in the same second, or twelve hours apart to the second, map to the
					// same name.
					String name = dff.format("yyyyMMdd_hhmmss", Calendar
							.getInstance(Locale.CHINA)) + ".jpg";
					Bitmap bitmap =  (Bitmap) data.getExtras().get("data");
					FileOutputStream b = null;
					File file = new File("/sdcard/myImage/");
					file.mkdirs();// 创建文件夹
					String fileName = "/sdcard/myImage/"+name;
					try {
						b = new FileOutputStream(fileName);
						// Quality 100 writes the JPEG at maximum quality, so the file size depends
						// only on the thumbnail's pixel size.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if(b != null){
								b.flush();
								b.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The path is inserted ahead of the sentinel and the adapter refreshed, so the
					// new photo appears immediately.
					listData.add(listData.size()-1,fileName);
					adapter.setList(listData);
				}
			}
		}

	}

	/**
	 * Draws each list entry; the last position is the add button and every other position is a
	 * removable image.
	 */
	private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null){

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.sharetocirclefriend_uppic_item, null);
			}

			ImageView edit_pic = ViewHolder.get(convertView, R.id.edit_pic);
			ImageView edit_delate = ViewHolder.get(convertView, R.id.edit_delate);

			// Only the last position shows the add icon from assets, and its delete button is
			// hidden, so the sentinel cannot be removed through the UI.
			if(mAdapterDatas.size() -1 == position){
				ImageLoader.getInstance().displayImage("assets://editshop_add.png", edit_pic);
				edit_delate.setVisibility(View.GONE);
			}else{
				if(TextUtil.isValidate(mAdapterDatas.get(position))){
					// Any path containing "http" is passed to the loader unchanged; everything
					// else is treated as a local file path and wrapped in a file URI.
					if(mAdapterDatas.get(position).indexOf("http") != -1){
						ImageLoader.getInstance().displayImage(mAdapterDatas.get(position), edit_pic);
					} else {
						ImageLoader.getInstance().displayImage(FILE.wrap(mAdapterDatas.get(position)), edit_pic);
					}
				} else {
					ImageLoader.getInstance().displayImage(FILE.wrap(mAdapterDatas.get(position)), edit_pic);
				}
				edit_delate.setVisibility(View.VISIBLE);
			}
			edit_delate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the view is bound; removing it shifts later
					// entries, and setList rebinds so the captured positions stay current.
					listData.remove(position);
					adapter.setList(listData);
				}
			});
			edit_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// listData.size() >= 10 means nine images are already held; a tap on the add
					// cell then only shows the limit toast and opens no picker.
					if(upPicnumber+1<listData.size()+1){
						if(position == listData.size()-1){
							T.showShort(getApplicationContext(), "已超过上传限制，最多分享9张图片！");
						}
					}else{
						// Only the add cell opens the action sheet; tapping an existing image does
						// nothing.
						if(position == mAdapterDatas.size() -1){
							new ActionSheetDialog(SunorderSharetocircleActivity.this).builder()
							.setCancelable(true).setCanceledOnTouchOutside(true)

							.addSheetItem("拍照", SheetItemColor.Blue,
									sheetItemListener1)
									.addSheetItem("从相册中选择",
											SheetItemColor.Blue, sheetItemListener1)
											.show();
						}
					}
				}
			});
			return convertView;
		}

	};

	@Override
	protected void initializeData() {
		// The adapter gets the same list object that the other methods mutate, so every later
		// change needs only another setList call to show.
		adapter.setList(listData);
		horizlistview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			if(TextUtil.isValidate(shareaddress)&&shareaddress.equals("shareaddress")&&TextUtil.isValidate(mapaddress)){
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("您确定给您的亲朋好友分享此内容？");
				dialog.setCancelable(true);
				// The negative button is labelled yes and sends without an anonymous field; the
				// neutral button sends the same request with anonymous set to "false".
				dialog.setNegativeButton("是", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						putAddressshare(sendcontent.getText().toString(), shopid, listData,null);
					} 
				});
				dialog.setPositiveButton("否", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 

				}); 
				dialog.setNeutralButton("匿名", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						putAddressshare(sendcontent.getText().toString(), shopid, listData,"false");
					} 
				});
				dialog.show();
			}else{
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("您确定给您的亲朋好友分享此内容？");
				dialog.setCancelable(true);
				dialog.setNegativeButton("是", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						sendShare(sendcontent.getText().toString(), listData,null);
					} 
				});
				dialog.setPositiveButton("否", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
					} 

				}); 
				dialog.setNeutralButton("匿名", new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss();
						sendShare(sendcontent.getText().toString(), listData,"false");
					} 
				});
				dialog.show();
			}

			break;
		}
	}
	private OnSheetItemClickListener sheetItemListener1 = new OnSheetItemClickListener() {

		@Override
		public void onClick(int which, String itemName) {
			// The listener is chosen by item text, so these strings must match the labels passed
			// to addSheetItem exactly.
			if (itemName.equals("从相册中选择")) {
				// The album picker is limited to three photos per pick, which is why onResume
				// trims only selections of two or three.
				startActivity(new Intent(getApplicationContext(),AlbumsActivity.class)
				.putExtra("activityType", "share_saidan_oradd")
				.putExtra("photoNumber", 3));
			} else if (itemName.equals("拍照")) {
				Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(getImageByCamera,110);
			} 
		}
	};

	/**
	 * Uploads the post using the shopid field. The loading dialog opens in onStart and closes in
	 * onFinish, so it is dismissed whether the request succeeds or fails.
	 */
	private void sendShare(String content,List<String> mlistData,String anonymous){
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("productId", shopid);
		if(TextUtil.isValidate(mlistData)){
			for(int i = 0;i < mlistData.size() ; i++){
				if(!mlistData.get(i).equals("addpic")){
					try {
						if(mlistData.get(i).indexOf("http") == -1 ){
							params.put("imgs"+i, new File(mlistData.get(i)));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// imgNum counts every entry except the sentinel, remote URLs included, not just the
			// attached files.
			params.put("imgNum", mlistData.size()-1);
		}
		// The anonymous field is sent only when a value is given, so the plain confirm leaves it
		// out entirely.
		if(TextUtil.isValidate(anonymous)){
			params.put("anonymous", anonymous);
		}
		// The login token is appended to the path, so this call needs MyApplication.getLoginUser()
		// to return a logged-in user.
		HttpManger.getIns().post("http://203.0.113.10:8080/app/friendsCircle/addByPro/"+MyApplication.getLoginUser().getToken(), 
				params,
				new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog("上传中。。。");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					// 201 means success and closes the screen; 302 means the login expired; any
					// other code shows the server's codeTxt message.
					if(reCode == 201){
						T.showShort(getApplicationContext(),"分享成功！");
						finish();
					}else if(reCode == 302){
						// On an expired login the push alias is reset to the empty string and the
						// login screen is opened, while this screen stays on the back stack.
						JPushInterface.setAlias(getApplicationContext(),
								"", new TagAliasCallback() {

									@Override
									public void gotResult(int arg0,
											String arg1, Set<String> arg2) {

									} });
						T.showShort(getApplicationContext(),"登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),LogingActivity.class)
						.putExtra("isfinish", "ok"));
					}else{
						T.showShort(getApplicationContext(),response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Builds the same request as sendShare but takes the product id as a parameter. It shows no
	 * loading dialog, and on failure it shows a network-timeout toast.
	 */
	private void putAddressshare(String content,String shopId,List<String> mlistData,String anonymous){
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("productId", shopId);
		if(TextUtil.isValidate(mlistData)){
			for(int i = 0;i < mlistData.size() ; i++){
				if(!mlistData.get(i).equals("addpic")){
					try {
						if(mlistData.get(i).indexOf("http") == -1 ){
							params.put("imgs"+i, new File(mlistData.get(i)));
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			params.put("imgNum", mlistData.size()-1);
		}
		if(TextUtil.isValidate(anonymous)){
			params.put("anonymous", anonymous);
		}
		// This goes to the same endpoint as sendShare, so location mode differs only in its
		// confirm path and response handling, not in the request sent.
		HttpManger.getIns().post("http://203.0.113.10:8080/app/friendsCircle/addByPro/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if(reCode == 201){
						T.showShort(getApplicationContext(),"分享成功！");
						finish();
					}else if(reCode == 302){
						JPushInterface.setAlias(getApplicationContext(),
								"", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0,
									String arg1, Set<String> arg2) {

							} });
						T.showShort(getApplicationContext(),"登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(),LogingActivity.class)
						.putExtra("isfinish", "ok"));
					}else{
						T.showShort(getApplicationContext(),response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs when the request fails at the HTTP level; success and the reCode checks are
			// handled only in onSuccess.
			@Override
			public void onFailure(int errCode, Header[] headers, Throwable arg2,
					JSONObject arg3) {
				super.onFailure(errCode, headers, arg2, arg3);
				T.showShort(getApplicationContext(),"网络连接超时，请稍后重试！");
			}

		});
	}
}
