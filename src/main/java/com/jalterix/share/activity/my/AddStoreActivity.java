/*
 * Collects the details needed to open a store and submits them with a logo image as one multipart
 * POST. Tapping a row opens a sub-screen through startActivityForResult with a fixed request code.
 * onActivityResult copies the returned extras into the labels and into the shared fields shoppic,
 * shoptypeid, lat, lng, mapaddress and the wifi values. The submit button checks those fields in a
 * fixed order before shopAdd sends them. A 201 reply opens the new store's page and closes this
 * screen; a 302 reply sends the user to login.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.jalterix.share.net.HttpManger;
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

/** 创建店铺 */

public class AddStoreActivity  extends BaseActivity{
	private ImageView on_storeuserpic;

	private TextView storename,storetype,storetelephone,storeewm,storeintro;
	private EditText storeaddress;

	
	/**
	 * Set to true just before shopAdd runs and reset in the request's onFinish, so repeated taps
	 * on submit start at most one request at a time.
	 */
	private boolean istijiao=false;
	/**
	 * shoppic is a local file path from the camera or gallery branch. mapaddress keeps the address
	 * last returned by the map picker, so submit can check that the edited address still starts
	 * with it.
	 */
	private String shoppic,shoptypeid,lng,lat,wifiname,wifipassword,wifitype,mapaddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.add_store_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("提交");
		setActionTitle("开设店铺");
	}
	@Override
	protected void initializeViews() {
		// Every row registers this activity as its listener, so all taps, including the right-hand
		// submit button, go through the view-id switch in onClick.
		on_storeuserpic=(ImageView) findViewById(R.id.on_storeuserpic);
		on_storeuserpic.setOnClickListener(this);
		storename=(TextView) findViewById(R.id.storename);
		storetype=(TextView) findViewById(R.id.storetype);
		storeaddress=(EditText) findViewById(R.id.storeaddress);
		storetelephone=(TextView) findViewById(R.id.storetelephone);
		storeewm=(TextView) findViewById(R.id.storeewm);
		storeintro=(TextView) findViewById(R.id.storeintro);
		findViewById(R.id.on_storename).setOnClickListener(this);
		findViewById(R.id.on_storetype).setOnClickListener(this);
		findViewById(R.id.on_storeaddress).setOnClickListener(this);
		findViewById(R.id.on_storetele).setOnClickListener(this);
		findViewById(R.id.on_storedescript).setOnClickListener(this);
		findViewById(R.id.ac_menu_right_btn).setOnClickListener(this);
		findViewById(R.id.on_storeewm).setOnClickListener(this);
		findViewById(R.id.tomap).setOnClickListener(this);
		
	}
	@Override
	protected void initializeData() {
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			// Checks run in order: image, name, type, location and address, punctuation, map
			// prefix, phone, wifi, intro. The first failure shows its own toast and nothing is
			// sent.
			case R.id.ac_menu_right_btn:
				if (TextUtil.isValidate(shoppic)) {
					if (TextUtil.isValidate(storename.getText().toString())) {
						if (TextUtil.isValidate(storetype.getText().toString())) {
							if (TextUtil.isValidate(lng)&&TextUtil.isValidate(lat)&&TextUtil.isValidate(storeaddress.getText().toString())) {
									// The character class mixes ASCII and full-width punctuation;
									// for example, an address containing '#' or '！' makes find()
									// succeed, so submit stops with a toast.
									String regEx = "[`~@#$%^&*+=|{}':;'\\[\\].<>/~！@#￥%……&*——+|{}!！‘’]";
									Pattern p = Pattern.compile(regEx);
									Matcher m = p.matcher(storeaddress.getText().toString());
									if (m.find()) {
										T.showShort(getApplicationContext(), "店铺地址不能有特殊符号！");
										return;
									}
									// The typed address must contain the picked one. With
									// mapaddress "Road 5", the text "Road 5 Shop 3" passes, but
									// changing any character of "Road 5" fails here.
									if (storeaddress.getText().toString().indexOf(mapaddress)==-1) {
										T.showShort(getApplicationContext(), "店铺地址错误，请重新选择定位！");
										return;
									}
									// It must also begin with the picked address: "Shop 3 Road 5"
									// contains "Road 5" but fails this prefix comparison.
									if (TextUtil.isValidate(mapaddress)) {
										if (!storeaddress.getText().toString().substring(0, mapaddress.length()).equals(mapaddress)) {
											T.showShort(getApplicationContext(), "店铺地址错误，请重新选择定位！");
											return;
										}
									}
									
									if (TextUtil.isValidate(storetelephone.getText().toString())) {
										if(TextUtil.isValidate(wifiname)){
											if(TextUtil.isValidate(storeintro.getText().toString())){
												// The flag is raised before the call and lowered in
												// onFinish, so a tap made while a request is pending
												// does nothing.
												if (!istijiao) {
													istijiao=true;
													 shopAdd(shoptypeid, storename.getText().toString(), storeaddress.getText().toString(), storetelephone.getText().toString(),
														 storeintro.getText().toString(), wifiname, wifipassword, wifitype, lng, lat, shoppic);
												}
												
											}else {
												T.showShort(getApplicationContext(), "请输入店铺简介！");
											}
											
										}else {
											T.showShort(getApplicationContext(), "请输入WIFI信息！");
										}
									}else {
										T.showShort(getApplicationContext(), "请输入联系电话！");
									}
							}else {
								T.showShort(getApplicationContext(), "请确定店铺地址！");
							}
						}else {
							T.showShort(getApplicationContext(), "请选择店铺类型！");
						}
					}else {
						T.showShort(getApplicationContext(), "请输入店铺名称！");
					}
				}else {
					T.showShort(getApplicationContext(), "请上传店铺图片！");
				}
				
				break;
			case R.id.on_storeuserpic:
				// Both sheet items share sheetItemListener1, which tells them apart by their label
				// text.
				new ActionSheetDialog(this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1).show();
				break;
			case R.id.on_storename:
				// The reply to request 511 is handled in onActivityResult, which rebuilds
				// storename from two returned parts.
				startActivityForResult(new Intent(getApplicationContext(),ChangeNameActivity.class).putExtra("creatstore", "creatstore").putExtra("acType", "name")
						.putExtra("changename", storename.getText().toString()), 511);
				break;
			case R.id.on_storetype:
				// When a type was already chosen, its id is passed along with the request;
				// otherwise the picker opens with only the creatstore marker.
				if (TextUtil.isValidate(shoptypeid)) {
					startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class).putExtra("creatstore", "creatstore").putExtra("shopTypeid", shoptypeid),512);
				}else {
					startActivityForResult(new Intent(getApplicationContext(), StoreTypeActivity.class).putExtra("creatstore", "creatstore"),512);
				}
				break;
			case R.id.on_storeaddress:
				// This row and tomap build the same intent under code 513, so both lead to the
				// same onActivityResult branch. Coordinates already chosen are passed back in.
				intent=new Intent(getApplicationContext(), StoreAdressActivity.class);
				intent.putExtra("creatstore", "creatstore");
				intent.putExtra("ischangemap", "change");
				if (TextUtil.isValidate(lat)) {
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
				}
				startActivityForResult(intent, 513);
				break;
			case R.id.tomap:
				intent=new Intent(getApplicationContext(), StoreAdressActivity.class);
				intent.putExtra("creatstore", "creatstore");
				intent.putExtra("ischangemap", "change");
				if (TextUtil.isValidate(lat)) {
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
				}
				startActivityForResult(intent, 513);
				break;
			case R.id.on_storetele:
				startActivityForResult(new Intent(getApplicationContext(),ChangeNameActivity.class).putExtra("creatstore", "creatstore").putExtra("changename", storetelephone.getText().toString())
						.putExtra("acType", "telephone"), 514);
				break;
			case R.id.on_storeewm:
				// storeewm's text is set from the same extra as wifiname, so a non-empty label
				// means the current wifi name, password and type are sent back for editing.
				if (TextUtil.isValidate(storeewm.getText().toString())) {
					startActivityForResult(new Intent(getApplicationContext(),GetewmActivity.class).putExtra("creatstore", "creatstore").putExtra("wifiname",storeewm.getText().toString() ).putExtra("wifipassword", wifipassword).putExtra("wifitype", wifitype),516);
				}else {
					startActivityForResult(new Intent(getApplicationContext(),GetewmActivity.class).putExtra("creatstore", "creatstore"),516);
				}
				
				break;
			case R.id.on_storedescript:
				startActivityForResult(new Intent(getApplicationContext(), StoreDescriptActivity.class).putExtra("creatstore", "creatstore").putExtra("introduction",storeintro.getText().toString()), 515);
				break;
	
		}
	}
	/** 提交创建店铺信息 */
	private void shopAdd(String typeid,String name, String address, String phone,String introduction, String wifiName,
			String wifiPassword, String encryption,String longitude,String latitude, String logoImage) {
		// Each value becomes a form field and the logo path becomes a file part. The caller passes
		// wifitype as the encryption argument.
		RequestParams params = new RequestParams();
		params.put("shopType.id", typeid);
		params.put("name", name);
		params.put("address", address);
		params.put("phone", phone);
		params.put("introduction", introduction);
		params.put("wifiName", wifiName);
		params.put("wifiPassword", wifiPassword);
		params.put("encryption", encryption);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		try {
			// If the path cannot be opened, the exception is printed and the request goes out
			// without a logoImage part.
			params.put("logoImage", new File(logoImage));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		// The login token is appended to the path, so a logged-in user must exist when submit is
		// pressed.
		HttpManger.getIns().post("http://203.0.113.10:8080/xiyoApp/shop/add/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
				// onFinish runs after both success and failure, so the guard is always released
				// and submit works again.
				istijiao=false;
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// The toast appears only when the server sent a JSON error body; other failures
				// show nothing beyond closing the dialog.
				if (errorResponse != null){
					T.showShort(AddStoreActivity.this,"网络连接超时，请稍后重试！");
				}
				
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// reCode is compared as a string for 201 but read with getInt for 302.
					// org.json converts between the two, so either a numeric or a quoted code
					// matches.
					if ("201".equals(response.getString("reCode"))) {
						String data = response.getString("data");
						// data holds the new shop as a JSON string; its id is parsed to an int and
						// passed as shopId to MystoreActivity.
						JSONObject jo = new JSONObject(data);
						String shopid = jo.getString("id");
						T.showShort(AddStoreActivity.this, "添加成功!");
						Intent intent = new Intent();
						intent.putExtra("data", "upui");
						intent.setAction("upmyinfo");
						// The "upmyinfo" broadcast with data "upui" lets other screens listening
						// for that action refresh after a store is created.
						sendBroadcast(intent);
						startActivity(new Intent(getApplicationContext(),MystoreActivity.class).putExtra("shopId", Integer.parseInt(shopid)));
						finish();
					}else if(response.getInt("reCode")==302){
						// An expired session clears the push alias to an empty string and opens
						// the login screen with isfinish set; this activity is not finished.
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok")); 
					}else {
						T.showShort(AddStoreActivity.this, response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
		});
	}
	/** 处理各选择页面的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch requires a non-null intent and extras, so a picker that was backed out of
		// leaves the fields unchanged.
		if (requestCode == 511&&data!=null&&data.getExtras()!=null) {//修改店铺名称
			// The name comes back in two parts joined by a middle dot; for example, "A" and "B"
			// become "A·B".
			storename.setText(data.getStringExtra("storename1")+"·"+data.getStringExtra("storename2"));	
		}else if(requestCode == 512&&data!=null&&data.getExtras()!=null){
			shoptypeid=data.getStringExtra("storeid");
			storetype.setText(data.getStringExtra("storename"));
		}else if(requestCode == 513&&data!=null&&data.getExtras()!=null){
			// The address text and mapaddress get the same value, so the prefix checks in submit
			// pass until the user edits the start of the text.
			storeaddress.setText(data.getStringExtra("storeadd"));
			lat=data.getStringExtra("curlat");
			lng=data.getStringExtra("curlng");
			mapaddress=data.getStringExtra("storeadd");
		}else if(requestCode == 514&&data!=null&&data.getExtras()!=null){
			// The area code is optional: "010" and "1234567" give "010-1234567", while an empty
			// phone1 leaves only phone2.
			if (TextUtil.isValidate(data.getStringExtra("phone1"))) {
				storetelephone.setText(data.getStringExtra("phone1")+"-"+data.getStringExtra("phone2"));
			}else {
				storetelephone.setText(data.getStringExtra("phone2"));
			}
			
		}else if(requestCode == 515&&data!=null&&data.getExtras()!=null){
			storeintro.setText(data.getStringExtra("storedescript"));
		}
		else if(requestCode == 516&&data!=null&&data.getExtras()!=null){
			wifiname=data.getStringExtra("wifiname");
			storeewm.setText(data.getStringExtra("wifiname"));
			wifipassword=data.getStringExtra("wifipassword");
			wifitype=data.getStringExtra("wifitype");
		}
		/**拍照上传头像*/
		else if (requestCode == 110 && data != null &&data.getExtras()!=null) {
				if (data == null) {
					return;
				}
				// Nothing is saved unless external storage is mounted; in that case shoppic keeps
				// its earlier value.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					DateFormat df = new DateFormat();
					// The file name is the current time in the pattern yyyyMMdd_hhmmss plus
					// ".jpg", and the file is written as JPEG at quality 100 under
					// /sdcard/myImage.
					String name = df.format("yyyyMMdd_hhmmss",
							Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					Bitmap bmp = (Bitmap) data.getExtras().get("data");
					FileOutputStream fos = null;
					File mkDir = new File("/sdcard/myImage/");
					mkDir.mkdirs();
					String fileName = "/sdcard/myImage/" + name;
					try {
						fos = new FileOutputStream(fileName);
						bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						try {
							if (fos != null) {
								fos.flush();
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					shoppic=fileName;
					GlideUtils.disPlayimageAvder(this, Uri.parse("file://"+shoppic), on_storeuserpic);
				}
		/**从相册上传头像*/
		}else if (requestCode == 105 && data != null) {
			Uri selectedImage = data.getData();
			shoppic = GetMediaPath.getPath(getApplicationContext(), selectedImage);
			GlideUtils.disPlayimageAvder(this, Uri.parse("file://"+shoppic), on_storeuserpic);
		}
	}
	/**
	 * Posts only a logo file to a separate save endpoint, with the same 201 and 302 handling as
	 * shopAdd but without the resubmit flag.
	 */
	private void changeAvder(String pathfName) {
		RequestParams params = new RequestParams();
		try {
			params.put("logoImage", new File(pathfName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManger.getIns().post("http://203.0.113.10:8080/xiyoApp/shop/saveShopLogo/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler()
		{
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
					// Here reCode is read only as an int, so a non-numeric value throws
					// JSONException and is just printed.
					int reCode=response.getInt("reCode");
					if (reCode==201) {
						T.showShort(getApplicationContext(), "保存成功！");
					}else if(reCode==302){
						JPushInterface.setAlias(getApplicationContext(), "",	new TagAliasCallback() {
							public void gotResult(int arg0, String arg1, Set<String> arg2) {}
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
	 * Dispatches on the item's label rather than its position, so these strings must match the
	 * labels added when the sheet is built.
	 */
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int pos, String str) {
			Intent intent;
			if (str.equals("从相册中选择")) {
				// Picks from external image content and returns under code 105, which
				// onActivityResult resolves to a file path.
				Intent innerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(innerIntent, 105);
			}else if (str.equals("拍照")) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 110);
				
			}
		}
	};
	
}
