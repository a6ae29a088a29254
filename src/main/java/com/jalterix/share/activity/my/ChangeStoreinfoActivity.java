/*
 * A shop-profile editing screen: it fills its views from a shop record passed in the launching
 * intent, and each row opens a child screen that edits one field. The record, the coordinates and
 * the address picked on the map are kept in fields shared by the click handler, onActivityResult
 * and the network callbacks. When a text-editing, type or description child screen returns
 * (request 201), the record is fetched again from the server and the views are refilled. The
 * address is saved on the right action button after local checks, and the logo is picked from the
 * camera or gallery and uploaded at once.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.StoreAdressActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.EditStoreBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.GetMediaPath;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.view.ActionSheetDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeStoreinfoActivity extends BaseActivity {

	/**
	 * 修改店铺LOGO
	 * */
	private ImageView on_storeuserpic;
	/**
	 * 修改店铺名称
	 * */
	private TextView storename;
	/**
	 * 修改店铺类型
	 * */
	private TextView storetype;
	/**
	 * 修改店铺地址
	 * */
	private EditText storeaddress;
	/**
	 * 修改电话
	 * */
	private TextView storetelephone;
	/**
	 * 修改描述
	 * */
	private TextView storeintro;
	
	
	/**
	 * Latest shop record; it starts as the intent extra and is replaced on each successful fetch.
	 * While it is null, every child screen is opened without prefilled values.
	 */
	private EditStoreBean lEditStoreBean;
	/**
	 * Coordinates sent with the address on save; upStoreinfo seeds them from the record and a map
	 * pick overwrites them. Both must be non-blank for the save to go ahead.
	 */
	private String lat;
	private String lng;
	/**
	 * Address text last taken from the record or the map picker; a typed address must begin with
	 * it.
	 */
	private String mapaddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.changestoreinfo_layout, true);
		SysApplication.getInstance().addActivity(this);
		// The save button starts hidden and appears only after the address text is edited or a
		// location is picked.
		displayRighttxt(false);
		setActionRightbuton("保存");
		setActionTitle("编辑店铺");
	}

	@Override
	protected void initializeViews() {
		lEditStoreBean = (EditStoreBean) getIntent().getSerializableExtra("lEditStoreBean");
		on_storeuserpic=(ImageView) findViewById(R.id.on_storeuserpic);
		on_storeuserpic.setOnClickListener(this);
		storename=(TextView) findViewById(R.id.storename);
		storetype=(TextView) findViewById(R.id.storetype);
		storeaddress=(EditText) findViewById(R.id.storeaddress);
		storetelephone=(TextView) findViewById(R.id.storetelephone);
		storeintro=(TextView) findViewById(R.id.storeintro);
		findViewById(R.id.on_storename).setOnClickListener(this);
		findViewById(R.id.on_storetype).setOnClickListener(this);
		findViewById(R.id.on_storeaddress).setOnClickListener(this);
		findViewById(R.id.tomap).setOnClickListener(this);
		findViewById(R.id.on_storetele).setOnClickListener(this);
		findViewById(R.id.on_storedescript).setOnClickListener(this);
		findViewById(R.id.ac_menu_right_btn).setOnClickListener(this);
		// Only afterTextChanged acts; it shows or hides the save button on every edit of the
		// address field.
		storeaddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Compares with the stored address: with stored "A", typing "AB" shows the button
				// and deleting back to "A" hides it again. With no record, any edit shows it.
				if (lEditStoreBean!=null) {
					if (!storeaddress.getText().toString().equals(lEditStoreBean.address)) {
						displayRighttxt(true);
					}else {
						displayRighttxt(false);
					}
				} else {
					displayRighttxt(true);
				}

			}
		});
		// The views are filled after the watcher is attached, so setting the address runs the
		// watcher once; a valid stored address then matches and keeps the button hidden.
		if (lEditStoreBean!=null) {
			upStoreinfo(lEditStoreBean);
		}
	}

	@Override
	protected void initializeData() {
		
	}

	/**
	 * Blank or invalid fields are shown as empty text, and a null shopType leaves the type text
	 * unchanged. It also resets lat, lng and mapaddress to the record's values, which discards any
	 * unsaved map pick.
	 */
	private void upStoreinfo(EditStoreBean mEditStoreBean ){
		GlideUtils.disPlayimageOther(this, mEditStoreBean.logo,on_storeuserpic);
		storename.setText(TextUtil.isValidate(mEditStoreBean.name) ? mEditStoreBean.name : "");
		storetelephone.setText(TextUtil.isValidate(mEditStoreBean.phone) ? mEditStoreBean.phone : "");
		storeintro.setText(TextUtil.isValidate(mEditStoreBean.introduction) ? mEditStoreBean.introduction : "");
		if (mEditStoreBean.shopType!=null) {
			storetype.setText(TextUtil.isValidate(mEditStoreBean.shopType.name) ? mEditStoreBean.shopType.name : "");
		}
		storeaddress.setText(TextUtil.isValidate(mEditStoreBean.address) ? mEditStoreBean.address : "");
		lat=mEditStoreBean.latitude;
		lng=mEditStoreBean.longitude;
		mapaddress=mEditStoreBean.address;
	}
	/**
	 * Fetches the current shop record with the login token and refreshes the views; it is called
	 * after child screens return and after each successful save or upload.
	 */
	private void getShopinfo(){
		HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shop/getShopInfo/"+MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {			
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					// Code 201 is success: the data string is deserialized and shown only when
					// parsing gives a non-null record.
					if(reCode == 201){// 正常
					lEditStoreBean = JsonParser.deserializeByJson(response.getString("data"), EditStoreBean.class);
					if (lEditStoreBean!=null) {
						upStoreinfo(lEditStoreBean);
					}
					}else if (reCode == 302) {
						// Code 302 resets the push alias, ignores the alias callback and opens the
						// login screen with isfinish set to "ok".
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					}else{
						// Any other code shows the server's codeTxt; a missing reCode or codeTxt
						// throws JSONException, which is only printed.
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		}); 
	} 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// Checks run in order, and each failure shows a toast and breaks out, so no request is
			// sent.
			if (!TextUtil.isValidate(storeaddress.getText().toString())) {
				T.showShort(getApplicationContext(), "店铺地址不能为空！");
				break;
			}
			if (!TextUtil.isValidate(lng) || !TextUtil.isValidate(lat)) {
				T.showShort(getApplicationContext(), "请确定店铺地址！");
				break;
			}
			// One character from this class rejects the address. It holds ASCII and full-width
			// punctuation such as the period and ￥, but not the comma, hyphen or space, so "Room
			// 5-2, Bldg A" passes while "No.5" fails.
			String regEx="[`~@#$%^&*()+=|{}':;'\\[\\].<>/~！@#￥%……&*（）——+|{}!！‘’]";
		    Pattern p1 = Pattern.compile(regEx);
		    Matcher m1 = p1.matcher(storeaddress.getText().toString());
		    if (m1.find()) {
				T.showShort(getApplicationContext(), "店铺地址不能有特殊符号！");
				break;
			}
			if (TextUtil.isValidate(mapaddress)) {
				// The indexOf test first makes sure the typed text is at least as long as
				// mapaddress, so the substring below cannot throw. The two tests together require
				// a prefix: with map address "Main St 5", "Main St 5 Room 2" passes but "Room 2
				// Main St 5" fails. Both are skipped when mapaddress is blank.
				if (storeaddress.getText().toString().indexOf(mapaddress)==-1) {
					T.showShort(getApplicationContext(), "店铺地址错误，请重新选择定位！");
					break;
				}
				if (!storeaddress.getText().toString().substring(0, mapaddress.length()).equals(mapaddress)) {
					T.showShort(getApplicationContext(), "店铺地址错误，请重新选择定位！");
					break;
				}
			}
			saveLat(lng, lat, storeaddress.getText().toString());
			break;
		case R.id.on_storeuserpic:
			// Both sheet items share one listener, which chooses the action by the item label.
			new ActionSheetDialog(ChangeStoreinfoActivity.this).builder()
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("拍照",
							ActionSheetDialog.SheetItemColor.Blue,
							sheetItemListener1)
					.addSheetItem("从相册中选择",
							ActionSheetDialog.SheetItemColor.Blue,
							sheetItemListener1).show();
			break;
		case R.id.on_storename:
			if (lEditStoreBean!=null) {
				if (TextUtil.isValidate(lEditStoreBean.name)) {
					// The name can be edited only while it still equals the literal "喜哟店铺"; any
					// other non-blank name shows a toast. A blank name or no record opens the
					// editor empty.
					if (lEditStoreBean.name.equals("喜哟店铺")) {
						startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "name").putExtra("changename", lEditStoreBean.name), 201);
					} else {
						T.showShort(getApplicationContext(), "店铺名称已经修改过，无法再做修改!");
					}
				} else {
					startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "name"), 201);
				}
			} else {
				startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "name"), 201);
			}
			break;
		case R.id.on_storetype:
			if (lEditStoreBean!=null) {
				if (lEditStoreBean.shopType!=null) {
					if (TextUtil.isValidate(lEditStoreBean.shopType.id)) {
						// The type picker gets the current type id only when one is present.
						startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class).putExtra("shopTypeid", lEditStoreBean.shopType.id), 201);
					} else {
						startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class), 201);
					}
				} else {
					startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class), 201);
				}
			} else {
				startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class), 201);
			}

			break;
		case R.id.on_storeaddress:
			// The address row and the map icon below build the same intent. "ischangemap" is set
			// when the record has a name or there is no record, and lat/lng are passed only when
			// both are valid. The result comes back under 999.
			Intent intent = new Intent(getApplicationContext(), StoreAdressActivity.class);
			if (lEditStoreBean!=null) {
				if (TextUtil.isValidate(lEditStoreBean.name)) {
					intent.putExtra("ischangemap", "change");
					intent.putExtra("storename", lEditStoreBean.name);
				} 
				if (TextUtil.isValidate(lEditStoreBean.address)) {
					intent.putExtra("storeaddress", lEditStoreBean.address);
				}
				if (TextUtil.isValidate(lEditStoreBean.latitude) && TextUtil.isValidate(lEditStoreBean.longitude)) {
					intent.putExtra("lat", lEditStoreBean.latitude);
					intent.putExtra("lng", lEditStoreBean.longitude);
				}

			} else {
				intent.putExtra("ischangemap", "change");
			}
			intent.putExtra("creatstore", "creatstore");
			startActivityForResult(intent,999);
			break;
		case R.id.tomap:
			Intent intent_1 = new Intent(getApplicationContext(), StoreAdressActivity.class);
			if (lEditStoreBean!=null) {
				if (TextUtil.isValidate(lEditStoreBean.name)) {
					intent_1.putExtra("ischangemap", "change");
					intent_1.putExtra("storename", lEditStoreBean.name);
				} 
				if (TextUtil.isValidate(lEditStoreBean.address)) {
					intent_1.putExtra("storeaddress", lEditStoreBean.address);
				}
				if (TextUtil.isValidate(lEditStoreBean.latitude) && TextUtil.isValidate(lEditStoreBean.longitude)) {
					intent_1.putExtra("lat", lEditStoreBean.latitude);
					intent_1.putExtra("lng", lEditStoreBean.longitude);
				}

			} else {
				intent_1.putExtra("ischangemap", "change");
			}
			intent_1.putExtra("creatstore", "creatstore");
			startActivityForResult(intent_1,999);
			break;

		case R.id.on_storetele:
			if (lEditStoreBean!=null) {
				if (TextUtil.isValidate(lEditStoreBean.phone)) {
					// Opens the same editor as the name row, but in telephone mode, with the
					// current phone prefilled when valid.
					startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "telephone").putExtra("changename", lEditStoreBean.phone), 201);
				} else {
					startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "telephone"), 201);
				}
			} else {
				startActivityForResult(new Intent(getApplicationContext(), ChangeNameActivity.class).putExtra("acType", "telephone"), 201);
			}
			break;
		case R.id.on_storedescript:
			if (lEditStoreBean!=null) {
				if (TextUtil.isValidate(lEditStoreBean.introduction)) {
					// The description editor is prefilled only with a valid introduction; it
					// returns under 201, like the other editors.
					startActivityForResult(new Intent(getApplicationContext(), StoreDescriptActivity.class).putExtra("introduction", lEditStoreBean.introduction), 201);
				} else {
					startActivityForResult(new Intent(getApplicationContext(), StoreDescriptActivity.class), 201);
				}
			} else {
				startActivityForResult(new Intent(getApplicationContext(), StoreDescriptActivity.class), 201);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so even a cancelled editor causes a refetch.
		if (requestCode==201) {
			getShopinfo();
		}else if (requestCode==999) {
			// Reads storeadd, curlat and curlng from the picker. setText runs the watcher first,
			// which may hide the button, so displayRighttxt(true) has to come after it to keep the
			// button visible.
			if (data!=null && data.getExtras()!=null) {
				mapaddress=data.getStringExtra("storeadd");
				storeaddress.setText(data.getStringExtra("storeadd"));
				lat=data.getStringExtra("curlat");
				lng=data.getStringExtra("curlng");
				displayRighttxt(true);
			}
		}else {
			// 110: camera capture, 105: gallery pick
			if (requestCode == 110 && data!=null && data.getExtras()!=null) {
				if(data != null){  
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
						// The file name is the current time in yyyyMMdd_hhmmss form plus ".jpg".
						String name = DateFormat.format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA)) + ".jpg";
						// The capture intent sets no output URI, so the photo is read as the
						// Bitmap in the result's "data" extra.
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						FileOutputStream fos = null;  
						// The folder is created before writing; the mkdirs result is not checked.
						File file = new File("/sdcard/myImage/");  
						file.mkdirs();// 创建文件夹  
						String fileName = "/sdcard/myImage/"+name;
						try {  
							fos = new FileOutputStream(fileName);  // 给新照的照片文件命名
							// Written as JPEG at quality 100; the stream is flushed and closed in
							// finally.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  // 写入SD卡
						} catch (FileNotFoundException e1) {  
							e1.printStackTrace();  
						} finally {  
							if (fos != null) {
								try {  
									fos.flush();  
									fos.close();  
								} catch (IOException e) {  
									e.printStackTrace();  
								}  
							}
						}
						// The written file's path is uploaded as the new logo.
						changeAvder(fileName);
					}
				}
			}else if (requestCode==105 && data!=null) {
				// The picked content URI is turned into a file path by GetMediaPath before upload.
				changeAvder(GetMediaPath.getPath(getApplicationContext(), data.getData()));
			}
		}
	}
	/**
	 * Sends the address as one "value" string in the order address, longitude, latitude, e.g.
	 * "Main St 5,116.4,39.9", with type "address".
	 */
	private void saveLat(String lng,String lat,String add){
		RequestParams params = new RequestParams();
		params.put("type", "address");
		params.put("value", add+","+lng+","+lat);
		HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shop/saveShopInfo/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The loading dialog opens on start and closes in onFinish, which the handler runs
				// after success or failure.
				showLoadingDialog("保存中。。。");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {			
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if(reCode == 201){// 正常
						T.showShort(getApplicationContext(), "保存成功！");
						// Hides the save button, then refetches; the refetch also resets
						// mapaddress and the coordinates to the saved values.
						displayRighttxt(false);
						getShopinfo();
					}else if (reCode == 302) {
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					}else{
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});
	}
	/**
	 * Posts the image file as a multipart part named logoImage, using the same reCode handling as
	 * the other requests.
	 */
	private void changeAvder(String url){
		RequestParams params = new RequestParams();
		try {
			params.put("logoImage", new File(url));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManger.getIns().post("http://203.0.113.1:8080/xiyoApp/shop/saveShopLogo/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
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
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {			
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if(reCode == 201){// 正常
						T.showShort(getApplicationContext(), "保存成功！");
						// On success the record is refetched so the new logo is loaded into the
						// image view.
						getShopinfo();
					}else if (reCode == 302) {
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
								
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
					}else{
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
		});
	}
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {

		// 头像
		@Override
		public void onClick(int which, String itemName) {
			if (itemName.equals("从相册中选择")) {
					Intent innerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(innerIntent, 105);

			} else if (itemName.equals("拍照")) {
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(intent, 110);
			}
		}

	};
}
