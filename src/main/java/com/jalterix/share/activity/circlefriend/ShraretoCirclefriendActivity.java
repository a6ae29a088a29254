/*
 * Lets the user write a text post with up to nine pictures and upload it as a multipart request.
 * Pictures are held in listData, whose last entry is the "addpic" placeholder that the horizontal
 * list draws as an add tile; each insert goes at size() - 1 so the placeholder stays last.
 * Pictures arrive three ways: album picks and a "getpicpath" path carried as extras of the latest
 * intent and merged in onResume, and camera thumbnails saved to disk in onActivityResult. The
 * share button checks the text and pictures, then opens a three-button dialog to post, post with
 * the anonymous field, or cancel. sendShare uploads the post and acts on the server's reCode.
 */
package com.jalterix.share.activity.circlefriend;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.BitmapUtils;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;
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

/**
 * 分享到朋友圈
 */
public class ShraretoCirclefriendActivity extends BaseHidesoftActivity {
	private EditText sendcontent;
	private HorizontalListView horizlistview;
	/**
	 * Picture paths or URLs shown in the strip; the adapter receives this same list on every
	 * refresh.
	 */
	private List<String> listData = new ArrayList<String>();
	/**
	 * Limit checks compare against upPicnumber + 1 because listData also counts the placeholder,
	 * so ten entries means nine pictures.
	 */
	private int upPicnumber = 9; //最多上传张数
	private int anum = 0;
	/**
	 * Reassigned on every onResume, and replaced by an empty list when no picks arrived, so
	 * onActivityResult can read its size.
	 */
	private ArrayList<PhotoUpImageItem> arrayList; // 多图列表 
	/**
	 * Names of the compressed copies made in sendShare, so onFinish can delete them after the
	 * request ends.
	 */
	private ArrayList<String> pic = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sharetocirclefriend_layout, true);
		
		// Registers with SysApplication and turns the right action button into the share trigger
		// that onClick handles.
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionRightbuton("分享");
		setActionTitle("分享到朋友圈");
	}

	/**
	 * Replacing the stored intent lets onResume, which runs after this, read the extras of the
	 * newest delivery instead of the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();

		// 相册选择
		arrayList = (ArrayList<PhotoUpImageItem>) getIntent().getSerializableExtra("selectIma");
		// The album screen is asked for at most three photos. When adding all picks would exceed
		// ten entries, only two- and three-item picks are trimmed to fit. For example, 8 pictures
		// (size 9) plus 3 picks gives 10 < 12. Then 9 + 2 > 10 but 9 + 1 <= 10, so one pick is
		// added and the total becomes nine.
		if (TextUtil.isValidate(arrayList)) {
			if (upPicnumber + 1 < arrayList.size() + listData.size()) {
				if (arrayList.size() == 2) {
					if (listData.size() + 1 <= 10) {
						listData.add(listData.size() - 1,
								arrayList.get(0).getImagePath());
					}
				} else if (arrayList.size() == 3) {
					if (listData.size() + 2 <= 10) {
						listData.add(listData.size() - 1,
								arrayList.get(0).getImagePath());
						listData.add(listData.size() - 1,
								arrayList.get(1).getImagePath());
					} else if (listData.size() + 1 <= 10) {
						listData.add(listData.size() - 1,
								arrayList.get(0).getImagePath());
					}
				}
			} else {
				// Room for every pick: each goes just before the placeholder, in pick order.
				for (int i = 0; i < arrayList.size(); i++) {
					listData.add(listData.size() - 1,
							arrayList.get(i).getImagePath());
				}
			}
		}else{
			arrayList = new ArrayList<PhotoUpImageItem>();
		}
		
		// 拍照获取
		String getpicpath = getIntent().getStringExtra("getpicpath");
		if (TextUtil.isValidate(getpicpath)) {
			// 10 < size + 1 holds only when listData already has nine pictures plus the
			// placeholder.
			if (upPicnumber + 1 < listData.size() + 1) {
				T.showShort(getApplicationContext(), "亲，最多上传9张图片！");
			} else {
				listData.add(listData.size() - 1, getpicpath);
			}
		}
		// Removing the consumed extras stops the same pictures being added again on a later resume
		// with no new intent.
		getIntent().removeExtra("selectIma");
		getIntent().removeExtra("getpicpath");
		adapter.setList(listData);
	}
	@Override
	protected void initializeData() {
		
	}

	@Override
	protected void initializeViews() {
		// The placeholder is added before any picture, so at first the strip shows only the add
		// tile.
		listData.add("addpic");
		sendcontent = (EditText) findViewById(R.id.sendcontent);
		horizlistview = (HorizontalListView) findViewById(R.id.horizlistview);
		adapter.setList(listData);
		horizlistview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			if (anum == 0) {
				// The text must be non-empty and at least five characters, checked before any
				// dialog appears.
				if (!TextUtil.isValidate(sendcontent.getText().toString())) {
					T.showShort(getApplicationContext(), "分享内容不能为空！");
					return;
				}
				if (sendcontent.getText().toString().length() < 5) {
					T.showShort(getApplicationContext(), "分享内容不能少于5个字！");
					return;
				}
				// A size of one means only the placeholder is present.
				if (!TextUtil.isValidate(listData)||listData.size() == 1) {
					T.showShort(getApplicationContext(), "分享图片不能为空！");
					return;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("提示");
				dialog.setMessage("您确定给您的亲朋好友分享此内容？");
				dialog.setCancelable(true);

				// The negative button carries the yes label and posts with a null anonymous value,
				// so that field is omitted. The positive button only closes the dialog. The
				// neutral button posts with anonymous set to "false".
				dialog.setNegativeButton("是",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								sendShare(sendcontent.getText().toString(),listData, null);
							}
						});

				dialog.setPositiveButton("否",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						});

				dialog.setNeutralButton("匿名",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
								sendShare(sendcontent.getText().toString(),listData, "false");
							}
						});
				
				dialog.show();
			}
			break;
		default:
			break;
		}
	}
	
	/** 分享发送 **/
	private void sendShare(String content, List<String> mlistData,String anonymous) {
		// Builds the body from the content, one file part per local picture, the picture count and
		// the optional anonymous flag. It posts this with the login user's token appended to the
		// path.
		RequestParams params = new RequestParams();
		params.put("content", content);
		// Cleared so onFinish deletes only the files made for this upload.
		pic.clear();
		if (TextUtil.isValidate(mlistData)) {  //发送图片
			for (int i = 0; i < mlistData.size(); i++) {
				// Skips the placeholder and any entry containing "http", which is treated as
				// remote and not attached.
				if (mlistData.get(i).equals("addpic")||mlistData.get(i).indexOf("http")!=-1) {
					continue;
				}
				try {
					// The name is the current milliseconds plus the text after the first dot;
					// "/x/img.png" splits into "/x/img" and "png", so the name ends in ".png".
					String picname = System.currentTimeMillis() + "."+ mlistData.get(i).split("\\.")[1];
					// The picture is shrunk by revitionImageSize, saved under picname by savePic,
					// and attached under "imgs" plus its list index; [a.jpg, b.jpg, addpic] gives
					// imgs0 and imgs1. An IOException drops only that picture.
					params.put("imgs" + i, new File(FileUtil.savePic(BitmapUtils.revitionImageSize(mlistData.get(i)), picname)));
					pic.add(picname);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Counts every entry except the placeholder, remote ones included: [a, b, addpic]
			// gives 2.
			params.put("imgNum", mlistData.size() - 1);
		}
		
		// The anonymous field is sent only when a non-empty value was passed.
		if (TextUtil.isValidate(anonymous)) {
			params.put("anonymous", anonymous);
		}
		
		HttpManger.getIns().post(
				"http://203.0.113.10:8080/xiyoApp/friendsCircle/addByBase/" + MyApplication.getLoginUser().getToken(),params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("上传中。。。");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, deleting File objects built from
						// the bare names in pic before closing the loading dialog.
						for(int i = 0 ;i<pic.size();i++){
							File file  = new  File(pic.get(i));
							file.delete();
						}
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						super.onSuccess(statusCode, headers, response);/*成功后处理相关动作*/
						try {
							int reCode = response.getInt("reCode");
							// 201 is success: the "upcirclelist" broadcast with data "succ" asks
							// listeners to refresh, then this screen closes.
							if (reCode == 201) {
								T.showShort(getApplicationContext(), "发布成功！");
								// 刷新列表
								Intent intent = new Intent();
								intent.putExtra("data", "succ");
								intent.setAction("upcirclelist");
								sendBroadcast(intent);
								finish();

							} else if (reCode == 302) {
								// 302 means the login has expired: the push alias is replaced
								// through JPushInterface.setAlias with a callback that ignores the
								// result, then the login screen opens with isfinish "ok".
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1,Set<String> arg2) {
									}
								});
								T.showShort(getApplicationContext(),"登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish","ok"));
							} else {
								// Any other code shows the server's codeTxt; a missing key only
								// prints the JSONException.
								T.showShort(getApplicationContext(),response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * The final row is the add tile with its delete icon hidden. Other rows load strings
	 * containing "http" as URLs and wrap anything else as a file URI for ImageLoader. Both click
	 * listeners are rebound on each getView, so the captured position matches the row now shown.
	 */
	private  BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
		public View getView( final int position, View convertView,ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.sharetocirclefriend_uppic_item, null);
			}
			ImageView edit_pic = ViewHolder.get(convertView, R.id.edit_pic);
			ImageView edit_delate = ViewHolder.get(convertView, R.id.edit_delate);
			
			if (mAdapterDatas.size() - 1 == position) {
				ImageLoader.getInstance().displayImage(
						"assets://editshop_add.png", edit_pic);
				edit_delate.setVisibility(View.GONE);
			}else{
				if (TextUtil.isValidate(mAdapterDatas.get(position))) {
					if (mAdapterDatas.get(position).indexOf("http") != -1) {
						ImageLoader.getInstance().displayImage(mAdapterDatas.get(position), edit_pic);
					}else{
						ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mAdapterDatas.get(position)), edit_pic);	
					}
				}else{
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mAdapterDatas.get(position)), edit_pic);	
				}
				edit_delate.setVisibility(View.VISIBLE);
			}
			//删除
			edit_delate.setOnClickListener(new View.OnClickListener(){
			    @Override
			    public void onClick(View v) {
			    	// Removes by position and pushes the list back to the adapter; the placeholder
			    	// row cannot be removed because its delete icon is hidden.
			    	listData.remove(position);
			    	adapter.setList(listData);
			    }
			});
			//添加
			edit_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Below ten entries (eight pictures or fewer), tapping the add tile opens the
					// camera or album sheet. At ten entries, tapping it only shows the limit
					// message. Taps on picture tiles do nothing.
					if (upPicnumber + 1 > listData.size()) {
						if (position == mAdapterDatas.size() - 1) {
							new ActionSheetDialog(ShraretoCirclefriendActivity.this).builder().setCancelable(true)
									.setCanceledOnTouchOutside(true).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
									.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Blue,sheetItemListener1).show();
						}
					} else {
						if (position == listData.size() - 1) {
							T.showShort(getApplicationContext(), "已超过上传限制，最多分享9张图片！");
						}
					}
				}
			});
			return convertView;
		}
	};
	
	/**
	 * Chooses by the item's label text, so these strings must match the labels given to
	 * addSheetItem. The album opens without a result request, asking for at most 3 photos; the
	 * camera uses request code 110, matched in onActivityResult.
	 */
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which, String content) {
			if (content.equals("从相册中选择")) {
				startActivity(new Intent(getApplicationContext(),AlbumsActivity.class).putExtra("activityType", "send_share_share").putExtra("photoNumber", 3));//最多选3张
			} else if (content.equals("拍照")) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 110);
			}
		}
	};
	

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 110 with extras is handled; the camera returns its picture as a Bitmap in
		// the "data" extra.
		if (requestCode == 110) {
			if (data != null && data.getExtras() != null) {
				Bundle bundl = data.getExtras(); 
				// 获取相机返回的数据,并转换为Bitmap图片格式
				if (data != null) {
					// The thumbnail is saved only when external storage is mounted, as
					// /sdcard/myImage/ plus a "yyyyMMdd_hhmmss" name (hh is the 12-hour field) and
					// ".jpg".
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						DateFormat df = new DateFormat();
						String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+ ".jpg";
						Bitmap bitmap = (Bitmap) bundl.get("data");
						FileOutputStream fout = null;
						File file = new File("/sdcard/myImage/");
						file.mkdirs();
						String filename = "/sdcard/myImage/" + name;
						try {
							fout = new FileOutputStream(filename);
							// Written as JPEG at quality 100; the finally block flushes and closes
							// the stream, and skips it when opening the file failed.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fout != null) {
									fout.flush();
									fout.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (upPicnumber + 1 < arrayList.size() + 1) {
							T.showShort(getApplicationContext(), "亲，最多上传9张图片！");
						} else {
							// The saved path goes just before the placeholder and the strip is
							// refreshed.
							listData.add(listData.size() - 1, filename);
							adapter.setList(listData);
						}
					}
				}
			}
		}
	}

}
