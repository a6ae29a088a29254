/*
 * Screen where a shop creates an activity: the user enters a name and content, picks up to nine
 * photos, a category and begin and end dates, then posts everything as one multipart request.
 * Picked photo paths live in listData, whose last entry is the "addpic" placeholder that the grid
 * draws as the add button, so new paths are inserted at size minus one. Photos come back either
 * from the camera through onActivityResult or from the album picker as intent extras read in
 * onResume, which onNewIntent makes current. Dates come from a bottom popup of three wheels; mFlag
 * records whether the begin or end row opened it, and addDataToTextView writes the confirmed date
 * into that row.
 */
package com.jalterix.share.activity.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.HuodongTypeBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.BitmapUtils;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;
import com.jalterix.share.view.ActionSheetDialog.OnSheetItemClickListener;
import com.jalterix.share.view.ActionSheetDialog.SheetItemColor;
import com.jalterix.share.widget.photochoice.activity.AlbumsActivity;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;
import com.jalterix.share.widget.wheelview.ArrayWheelAdapter;
import com.jalterix.share.widget.wheelview.OnWheelScrollListener;
import com.jalterix.share.widget.wheelview.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建商户活动
 * 
 */
public class CreatHuodongActivity extends BaseHidesoftActivity {
	/**
	 * Set only from the category screen's result (request 201); submission is refused while it is
	 * null.
	 */
	private HuodongTypeBean mHuodongTypeBean;// 选中的活动类别
	private EditText shopdescript, shopname;
	private GridView gridView;
	private int shopId;
	/**
	 * Paths of picked photos followed by the "addpic" placeholder, so a size of 1 means no photos
	 * and a size of 10 means the nine-photo limit is reached.
	 */
	private List<String> listData = new ArrayList<String>();
	/**
	 * Paths of the resized camera copies saved by FileUtil; the upload's onFinish deletes each of
	 * these files and clears the list.
	 */
	private ArrayList<String> delatlist = new ArrayList<String>();
	/**
	 * Maximum photo count; checks compare against upPicnumber + 1 because listData also holds the
	 * placeholder.
	 */
	private int upPicnumber = 9;
	private ArrayList<PhotoUpImageItem> arrayList;
	/**
	 * Grid adapter over listData: the last cell shows the bundled add icon with no delete badge,
	 * and every other cell loads its local file path.
	 */
	private BaseListAdapter<String> adapterGridview = new BaseListAdapter<String>(
			null) {
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.creatshop_item_layout, null);
			}
			final ImageView edit_pic = ViewHolder.get(convertView,
					R.id.edit_pic);
			ImageView edit_delate = ViewHolder.get(convertView,
					R.id.edit_delate);
			// The last position is the placeholder; hiding its delete badge keeps the placeholder
			// from being removed.
			if (mAdapterDatas.size() - 1 == position) {
				ImageLoader.getInstance().displayImage("assets://editshop_add.png",
						edit_pic);
				edit_delate.setVisibility(View.GONE);
			} else {
				ImageLoader.getInstance().displayImage(
						Scheme.FILE.wrap(mAdapterDatas.get(position)), edit_pic);
				edit_delate.setVisibility(View.VISIBLE);
			}
			// Removes the photo at this cell's position and rebinds the adapter so the remaining
			// cells are renumbered.
			edit_delate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listData.remove(position);
					adapterGridview.setList(listData);
				}
			});
			edit_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Below 10 entries only the add cell opens the camera/album sheet; at 10
					// entries tapping the last cell shows the limit message, and tapping a photo
					// does nothing.
					if (upPicnumber + 1 > listData.size()) {
						if (position == mAdapterDatas.size() - 1) {
							new ActionSheetDialog(CreatHuodongActivity.this)
									.builder().setCancelable(true)
									.setCanceledOnTouchOutside(true).addSheetItem("拍照",
											SheetItemColor.Blue,
											sheetItemListener1).addSheetItem(
											"从相册中选择", SheetItemColor.Blue,
											sheetItemListener1).show();
						}
					} else {
						if (position == listData.size() - 1) {
							T.showShort(getApplicationContext(),
									"最多上传" + upPicnumber + "张图片!");
						}
					}
				}
			});
			return convertView;
		}
	};
	/**
	 * Both sheet items share this listener and are told apart by their label text. The album
	 * picker is asked for at most 3 photos with request 105, whose result onResume reads from the
	 * "selectIma" extra; the camera uses request 110, which onActivityResult handles.
	 */
	private OnSheetItemClickListener sheetItemListener1 = new OnSheetItemClickListener() {
		@Override
		public void onClick(int which, String itemName) {
			if (itemName.equals("从相册中选择")) {
				startActivityForResult(
						new Intent(getApplicationContext(),
								AlbumsActivity.class).putExtra("activityType",
								"creat_huodong").putExtra("photoNumber", 3),
						105);
			} else if (itemName.equals("拍照")) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 110);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.creathuodong_layout, true);
		// 将这个activity添加到集合里面便于退出
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(true);
		setActionTitle("创建活动");
		setActionRightbuton("发布");
	}

	/**
	 * Replaces the stored intent so that onResume, which runs after this, reads the "selectIma"
	 * and "getpicpath" extras of the newest intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void initializeViews() {
		// Defaults to 0 when the extra is absent; the extra is removed at the end of this method.
		shopId = getIntent().getIntExtra("shopId", 0);
		shopdescript = (EditText) findViewById(R.id.shopdescript);
		shopname = (EditText) findViewById(R.id.huodongname);
		gridView = (GridView) findViewById(R.id.shoppicgridview);
		begin_time = (TextView) findViewById(R.id.begin_time);
		end_time = (TextView) findViewById(R.id.end_time);
		hdtype = (TextView) findViewById(R.id.hdtype);
		// Seeds the placeholder before the adapter is bound, so the grid starts with just the add
		// cell.
		listData.add("addpic");
		adapterGridview.setList(listData);
		initTime();
		gridView.setAdapter(adapterGridview);
		findViewById(R.id.huodongtype).setOnClickListener(this);
		findViewById(R.id.huodongtime).setOnClickListener(this);
		findViewById(R.id.endtime).setOnClickListener(this);
		getIntent().removeExtra("shopId");
	}
	
	/**
	 * The year, month and day label arrays are filled before the popup is built because
	 * initPopWidge hands them to the wheel adapters. mTvViews is ordered to match mFlag: index 0
	 * is the begin row, index 1 the end row.
	 */
	private void initTime() {
		this.genateYearMouthDay();
		this.initPopWindow();
		mTvViews = new TextView[] { begin_time,end_time };
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the extra is absent or not valid, arrayList becomes an empty list, which the camera
		// branch of onActivityResult later reads.
		arrayList = (ArrayList<PhotoUpImageItem>) getIntent()
				.getSerializableExtra("selectIma");
		if (TextUtil.isValidate(arrayList)) {
			// True when adding every picked photo would pass 10 entries. Example: listData holds 7
			// photos plus the placeholder (8) and 3 are picked: 3 + 8 = 11 > 10, so the
			// three-photo branch checks 8 + 2 <= 10 and adds the first two, giving 10 entries.
			// This branch handles picks of two or three photos.
			if (upPicnumber + 1 < arrayList.size() + listData.size()) {

				if (arrayList.size() == 2) {
					if (listData.size() + 1 <= 10) {
						listData
								.add(listData.size() - 1, arrayList.get(0)
										.getImagePath());
					}

				} else if (arrayList.size() == 3) {

					if (listData.size() + 2 <= 10) {
						listData
								.add(listData.size() - 1, arrayList.get(0)
										.getImagePath());
						listData
								.add(listData.size() - 1, arrayList.get(1)
										.getImagePath());
					} else if (listData.size() + 1 <= 10) {
						listData
								.add(listData.size() - 1, arrayList.get(0)
										.getImagePath());
					}

				}

			} else {
				// Within the limit every picked path is inserted just before the placeholder,
				// keeping it last.
				for (int i = 0; i < arrayList.size(); i++) {
					listData.add(listData.size() - 1, arrayList.get(i)
							.getImagePath());
				}
			}

		} else {
			arrayList = new ArrayList<PhotoUpImageItem>();
		}
		String getpicpath = getIntent().getStringExtra("getpicpath");
		if (TextUtil.isValidate(getpicpath)) {
			// Rejects the camera path when listData already has 10 or more entries; otherwise it
			// goes before the placeholder.
			if (upPicnumber + 1 < listData.size() + 1) {
				T.showShort(getApplicationContext(), "亲，最多上传9张图片！");
			} else {
				listData.add(listData.size() - 1, getpicpath);
			}
		}
		// Removing both extras keeps a later onResume on the same intent from adding the same
		// photos again.
		getIntent().removeExtra("selectIma");
		getIntent().removeExtra("getpicpath");
		adapterGridview.setList(listData);
	}

	@Override
	protected void initializeData() {
	}

	/**
	 * 判断时间
	 * 
	 */
	private boolean judgeTime(String startTime, String endTime) {
		// Expects both strings in the "Y年M月D日" form written by addDataToTextView and returns true
		// only when the end date is strictly after the start; the same day, an earlier month in
		// the same year, or an earlier year all give false.
		boolean isOk = true;
		// 开始时间的年，月，日
		int startyear = Integer.parseInt(startTime.split("年")[0]);
		int startmon = Integer.parseInt((startTime.split("月")[0].split("年"))[1]);
		int startday = Integer.parseInt(startTime.split("月")[1].split("日")[0]);

		// 结束时间的年，月，日
		int endyear = Integer.parseInt(endTime.split("年")[0]);
		int endmon = Integer.parseInt((endTime.split("月")[0].split("年"))[1]);
		int endday = Integer.parseInt(endTime.split("月")[1].split("日")[0]);

		if (startyear == endyear) {
			if (startmon == endmon) {
				if (startday >= endday) {
					isOk = false;
				}
				
			} else if (startmon >= endmon) {
				isOk = false;
			}
		} else if (startyear >= endyear) {
			isOk = false;
		}
		return isOk;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right_btn:
			// Checks run in a fixed order and only the first failure is shown: name, name
			// characters, content, content characters, content length, photos, category, begin,
			// end, date order.
			if (!TextUtil.isValidate(shopname.getText().toString())) {
				T.showShort(getApplicationContext(), "请输入活动名称！");
			} else {
				// Any single character from this class of ASCII and full-width punctuation rejects
				// the name; the content check below uses a narrower class that still allows ASCII
				// parentheses, colons, commas and question marks.
				String regEx = "[`~@#$%^&*()+=|{}':;',\\[\\].<>/?~@#%……&*（）——+|{}【】‘；：”“’、？]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(shopname.getText().toString());
				if (m.find()) {
					T.showShort(getApplicationContext(), "活动名称不能有特殊符号！");
				} else {
					if (!TextUtil.isValidate(shopdescript.getText().toString())) {
						T.showShort(getApplicationContext(), "请输入活动内容！");
					} else {
						String regEx1 = "[`~@#$%^&*+=|{}''\\[\\]<>/~@#%……&*（）——+|{}‘’]";
						Pattern p1 = Pattern.compile(regEx1);
						Matcher m1 = p1.matcher(shopdescript.getText().toString());
						if (m1.find()) {
							T.showShort(getApplicationContext(), "输入内容不能有特殊符号！");
						} else {
							// length counts UTF-16 chars, so ten Chinese characters pass.
							if(shopdescript.getText().toString().length()<10){
								 T.showShort(getApplicationContext(), "活动内容不能少于10个字！");
							}else{
								// A size of 1 means only the placeholder remains; more than 10
								// entries means more than nine photos.
								if (!TextUtil.isValidate(listData)
										|| listData.size() == 1) {
									T.showShort(getApplicationContext(), "请上传活动图片！");
								} else {
									if (listData.size() > 10) {
										T.showShort(getApplicationContext(),
												"活动图片最多上传9张！");
									} else {
										if (mHuodongTypeBean == null) {
											T.showShort(getApplicationContext(),
													"请选择活动类别！");
										} else {
											if(!TextUtil.isValidate(begin_time.getText().toString())){
												T.showShort(getApplicationContext(),"请选择开始时间！");
											}else if(!TextUtil.isValidate(end_time.getText().toString())){
												T.showShort(getApplicationContext(),"请选择结束时间！");
											}else{
												if(!judgeTime(begin_time.getText().toString(), end_time.getText().toString())){
													T.showShort(getApplicationContext(),"结束时间不能早于开始时间！");
												}else{
													// Dates are sent as Y/M/D by turning 年 and 月 into
													// slashes and dropping 日; the whole listData,
													// placeholder included, is passed on.
													sendHuodong(shopId, shopname.getText()
															.toString(), shopdescript
															.getText().toString(), begin_time.getText().toString().replaceAll("年", "/")
															.replaceAll("月", "/").replaceAll("日", ""), end_time.getText().toString().replaceAll("年", "/")
															.replaceAll("月", "/").replaceAll("日", ""), mHuodongTypeBean.id, listData);
												}
											}
											
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.huodongtype:
			startActivityForResult(new Intent(getApplicationContext(),
					HuodongTypeActivity.class), 201);
			break;
		// Both date rows open the same popup; mFlag tells addDataToTextView which row the
		// confirmed date belongs to.
		case R.id.huodongtime:
			showPop(shopdescript, 0, 0);
			mFlag[0] = true;
			mFlag[1] = false;
			break;
		case R.id.endtime:
			showPop(shopdescript, 0, 0);
			mFlag[0] = false;
			mFlag[1] = true;
			break;
		default:
			break;
		}
	}

	@SuppressLint("SdCardPath") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A return with no intent keeps the previous category; a returned intent without
		// "huodType" sets mHuodongTypeBean to null.
		if (requestCode == 201) {
			if (data != null) {
				mHuodongTypeBean = (HuodongTypeBean) data.getSerializableExtra("huodType");
				if (mHuodongTypeBean != null) {
					hdtype.setText(TextUtil.isValidate(mHuodongTypeBean.name)?mHuodongTypeBean.name:"");
				}
			}
		} else if (requestCode == 110) {
			if (data != null) {
				if (data.getExtras() != null) {
					if (data != null) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							// The camera's "data" extra is a bitmap, written as JPEG at quality
							// 100 to a timestamp-named file under /sdcard/myImage/.
							String name = new DateFormat().format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA)) + ".jpg";
							Bitmap bitmap = (Bitmap) data.getExtras().get("data");
							FileOutputStream b = null;
							File file = new File("/sdcard/myImage/");
							file.mkdirs();// 创建文件夹
							String fileName = "/sdcard/myImage/" + name;
							try {
								b = new FileOutputStream(fileName);
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 格式为JPEG的图片，品质为100%
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								if (b != null) {
									try {
										b.flush();
										b.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// This check compares against the size of arrayList, the album
							// selection read in onResume; when it passes, the saved file path is
							// inserted before the placeholder.
							if (upPicnumber + 1 < arrayList.size() + 1) {
								T.showShort(getApplicationContext(), "亲，最多上传9张图片！");
							} else {
								listData.add(listData.size() - 1, fileName);
							}
							// A resized copy is saved under a millisecond timestamp name with the
							// extension taken after the first dot of fileName, and the returned
							// string is recorded in delatlist so the upload's onFinish deletes it.
							try {
								String ms = FileUtil.savePic(
										BitmapUtils.revitionImageSize(fileName),
										System.currentTimeMillis() + "."
												+ fileName.split("\\.")[1]);
								// With a non-empty list the new entry goes before the last one;
								// with an empty list it is appended.
								if (TextUtil.isValidate(delatlist)) {
									delatlist.add(delatlist.size() - 1, ms);
								} else {
									delatlist.add(delatlist.size(), ms);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							adapterGridview.setList(listData);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds a multipart request from the form values and the photo files, then posts it; loading
	 * feedback, cleanup and the result code are handled in the response handler.
	 */
	private void sendHuodong(int appShopId, String name, String content,
			String startTime, String endTime, String shopActivityType,
			List<String> mlistData) {
		RequestParams params = new RequestParams();
		params.put("appShopId", appShopId);
		params.put("name", name);
		params.put("content", content);
		params.put("startTime", startTime);
		params.put("endTime", endTime);
		params.put("shopActivityType.id", shopActivityType);
		if (TextUtil.isValidate(mlistData)) {
			for (int i = 0; i < mlistData.size(); i++) {
				// The placeholder is skipped; since it is last, photo keys run from imgs0 upward
				// without gaps. A path whose file cannot be opened is logged and left out.
				if (!mlistData.get(i).equals("addpic")) {
					try {
						params.put("imgs" + i, new File(mlistData.get(i)));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			// Entry count minus the placeholder, e.g. 4 entries give imgNum 3.
			params.put("imgNum", mlistData.size() - 1);
		}
		HttpManger.getIns().post(
				"http://203.0.113.10:8080/xiyoApp/shopActivity/saveShopActivity",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
						// Runs after success or failure, so the resized camera copies are deleted
						// either way.
						for (int i = 0; i < delatlist.size(); i++) {
							File file = new File(delatlist.get(i));
							file.delete();
						}
						delatlist.clear();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");

							// 201 means saved: the result is set to OK and the screen closes. 302
							// means the login expired: JPushInterface.setAlias is called with a
							// no-op callback and the login screen is opened with "isfinish" =
							// "ok". Any other code shows the server's codeTxt.
							if (reCode == 201) {
								T.showShort(getApplicationContext(), "上传成功！");
								setResult(RESULT_OK);
								finish();
							} else if(reCode==302){
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2) { }
                                });
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
		           			    startActivity(new Intent(getApplicationContext(),LogingActivity.class).putExtra("isfinish", "ok"));
							}  else{
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	private TextView begin_time,end_time,hdtype;
	/**
	 * 200 year labels from the current year onward, padded with spaces that cacluteDate trims.
	 */
	public String[] mYear = new String[200];
	public String[] mMonth = new String[12];
	/**
	 * mDay keeps all 31 labels even when the day wheel shows fewer; both use the same "N日" form,
	 * so a wheel index still maps to the same day.
	 */
	public String[] mDay = new String[31];

	private String  mCurrentYear,
			mCurrentMonth, mCurrentDay;

	private PopupWindow mPopupWindow;
	private TextView[]  mTvViews;
	/**
	 * Index 0 set means the begin row opened the popup, index 1 the end row; addDataToTextView
	 * clears the flag it uses.
	 */
	private boolean[]   mFlag = new boolean[2];
	
	@SuppressLint("InflateParams")
	private void initPopWindow() {

		// Built only once; later calls reuse the same popup and wheels.
		if (mPopupWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.date_picker_item, null);
			mPopupWindow = new PopupWindow(popView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 如果不设置PopupWindow的背景，则达不到想要的效果
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			// showPop dims the window to 0.7, and this restores full opacity however the popup is
			// closed.
			mPopupWindow.setOnDismissListener(new OnDismissListener() {
				// 在dismiss中恢复透明度
				public void onDismiss() {
					setWindowAlpha(1.0f);
				}
			});
			initPopWidge(popView);
			setPopListener();
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	private void setWindowAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	private void setPopListener() {

		OnClickListener listener = new PopWindowItemListener();

		tv_date_cancle.setOnClickListener(listener);

		tv_date_sure.setOnClickListener(listener);

		wv_date_year.setOnClickListener(listener);

		wv_date_month.setOnClickListener(listener);

		wv_date_day.setOnClickListener(listener);

		// After the year or month wheel stops, the day wheel is rebuilt with that month's day
		// count and reset to day 1, so February shows 28 or 29 entries.
		wv_date_year.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				cacluteDate();

				wv_date_day.setVisibleItems(5); // Number of items
				wv_date_day.setCyclic(false); // Not cyclic
				// getDays takes month then year, parsed from the current labels with their 月/年
				// suffix removed.
				String[] mDayTemp = new String[getDays(
						Integer.parseInt(mCurrentMonth.replaceAll("月", "")),
						Integer.parseInt(mCurrentYear.replaceAll("年", "")))];

				for (int i = 0; i < mDayTemp.length; i++) {
					mDayTemp[i] = "  " + (i + 1) + "日  ";
				}
				wv_date_day.setAdapter(new ArrayWheelAdapter<String>(mDayTemp));
				wv_date_day.setCurrentItem(0);

			}
		});
		// Same rebuild as the year wheel, so changing the month also resets the day to 1.
		wv_date_month.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				cacluteDate();

				wv_date_day.setVisibleItems(5); // Number of items
				wv_date_day.setCyclic(false); // Not cyclic
				String[] mDayTemp = new String[getDays(
						Integer.parseInt(mCurrentMonth.replaceAll("月", "")),
						Integer.parseInt(mCurrentYear.replaceAll("年", "")))];

				for (int i = 0; i < mDayTemp.length; i++) {
					mDayTemp[i] = "  " + (i + 1) + "日  ";
				}
				wv_date_day.setAdapter(new ArrayWheelAdapter<String>(mDayTemp));
				wv_date_day.setCurrentItem(0);

			}
		});
	}

	/**
	 * 获取某月的天数
	 */
	private int getDays(int iMonth, int iYear) {
		// Returns 0 for a month outside 1..12; the month wheel only offers 1..12.
		int iDays = 0;
		switch (iMonth) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			iDays = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			iDays = 30;
			break;
		case 2:
			// Gregorian leap rule: 2000 is leap (divisible by 400), 1900 is not (divisible by 100
			// only), 2024 is (divisible by 4).
			if (((iYear % 4) == 0 && (iYear % 100 != 0)) || (iYear % 400 == 0))
				iDays = 29;
			else
				iDays = 28;
			break;
		}
		return iDays;

	}

	/**
	 * 计算选中的日期
	 */
	private String cacluteDate() {

		// Maps each wheel's current index into its label array and trims the padding, so the
		// result reads "Y年M月D日" with no spaces; it also updates the mCurrent fields the scroll
		// listeners parse.
		mCurrentYear = mYear[wv_date_year.getCurrentItem()];
		mCurrentYear = mCurrentYear.trim();

		mCurrentMonth = mMonth[wv_date_month.getCurrentItem()];
		mCurrentMonth = mCurrentMonth.trim();

		mCurrentDay = mDay[wv_date_day.getCurrentItem()];
		mCurrentDay = mCurrentDay.trim();

		return mCurrentYear + mCurrentMonth + mCurrentDay;
	}

	/**
	 * 生成年月日
	 * 
	 */
	private void genateYearMouthDay() {
		// The year is taken in GMT+8, so the year wheel starts at the current year in that zone.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		for (int i = 0; i < mYear.length; i++) {
			mYear[i] = "  " + (year + i) + "年" + "  ";
		}
		for (int i = 0; i < mMonth.length; i++) {
			mMonth[i] = "  " + (i + 1) + "月  ";
		}
		for (int i = 0; i < mDay.length; i++) {
			mDay[i] = "  " + (i + 1) + "日  ";
		}
	}

	/**
	 * 将选中的日期填入对应的时间框
	 * 
	 */
	private void addDataToTextView() {

		String date = cacluteDate();
		date = date.trim();

		// Only the flagged row is updated, and its flag is cleared afterwards.
		for (int i = 0; i < mFlag.length; i++) {
			if (mFlag[i]) {
				if (i == 0) {
					// Today's date is the first space-separated part of DateUtis's formatted
					// current time; judgeDate parses it with the same 年/月/日 markers.
					long cutime = System.currentTimeMillis();
					String[] sutime = DateUtis.getAllDateTimeFormat(cutime).split(" ");
					String ms = sutime[0];
					// A begin date on or after today is accepted, and the end row is cleared so it
					// has to be picked again against the new begin.
					if (judgeDate(ms, date)) {
						mTvViews[i].setText(new StringBuilder()
								.append(date).toString());
						mTvViews[1].setText("");
					}else{
						T.showShort(getApplicationContext(), "亲，活动开始时间不能晚于当前时间！");
					}
					
				} else {
					// The end must be on or after the begin text; with no begin chosen yet
					// judgeDate returns true and any end is accepted. Submission still requires
					// the end to be strictly later.
					if (judgeDate(
							begin_time.getText()
									.toString(), date)) {
						mTvViews[i].setText(new StringBuilder()
								.append(date).toString());
					}else{
						T.showShort(getApplicationContext(), "亲，活动结束时间不能晚于开始时间！");
					}

				}
				mFlag[i] = false;
			}
		}
	}

	/**
	 * Returns false only when the end comes before the start, so the same day returns true. A
	 * start that is empty or not valid skips parsing and returns true.
	 */
	private boolean judgeDate(String starttime, String endtime) {
		boolean isOk = true;
		if(TextUtil.isValidate(starttime)){
			int stayear = Integer.parseInt(starttime.split("年")[0]);
			int stamon = Integer.parseInt(starttime.split("年")[1].split("月")[0]);
			int staday = Integer.parseInt(starttime.split("月")[1].split("日")[0]);

			int endyear = Integer.parseInt(endtime.split("年")[0]);
			int endmon = Integer.parseInt(endtime.split("年")[1].split("月")[0]);
			int endday = Integer.parseInt(endtime.split("月")[1].split("日")[0]);

			if (endyear > stayear) {
			} else {
				if (endyear == stayear) {
					if (endmon > stamon) {
					} else {
						if (endmon == stamon) {
							if (endday < staday) {
								isOk = false;
							}
						} else {
							isOk = false;
						}
					}
				} else {
					isOk = false;
				}
			}
		}

		return isOk;
	}

	 private TextView tv_date_cancle;

	 private TextView tv_date_sure;

		private WheelView wv_date_year;
		private WheelView wv_date_month;
		private WheelView wv_date_day;

	private void initPopWidge(View popView) {

		tv_date_cancle = (TextView) popView.findViewById(R.id.tv_date_cancle);

		tv_date_sure = (TextView) popView.findViewById(R.id.tv_date_sure);

		wv_date_year = (WheelView) popView.findViewById(R.id.wv_date_year);

		wv_date_month = (WheelView) popView.findViewById(R.id.wv_date_month);

		wv_date_day = (WheelView) popView.findViewById(R.id.wv_date_day);


		// Each wheel shows five rows and stops at its ends; the day wheel starts with all 31
		// labels until a year or month scroll rebuilds it.
		wv_date_year.setVisibleItems(5);
		wv_date_year.setCyclic(false);
		wv_date_year.setAdapter(new ArrayWheelAdapter<String>(mYear));

		wv_date_month.setVisibleItems(5);
		wv_date_month.setCyclic(false);
		wv_date_month.setAdapter(new ArrayWheelAdapter<String>(mMonth));

		wv_date_day.setVisibleItems(5);
		wv_date_day.setCyclic(false);
		wv_date_day.setAdapter(new ArrayWheelAdapter<String>(mDay));
	}

	@SuppressLint("NewApi") public void showPop(View parent, int x, int y) {
		// Anchors the popup at the bottom of the window holding parent; the focusable and
		// outside-touchable flags, applied by update, let a tap outside dismiss it, which runs the
		// opacity reset.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, x, y);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		setWindowAlpha(0.7f);
	}

	/**
	 * Also attached to the three wheels, whose ids fall to the default branch and do nothing.
	 */
	private class PopWindowItemListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_date_cancle:
				mPopupWindow.dismiss();
				break;
			case R.id.tv_date_sure:
				// The date is written before dismiss, and dismiss then restores window opacity
				// through the listener set in initPopWindow.
				addDataToTextView();
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	}
}
