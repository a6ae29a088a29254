/*
 * Shows the about screen, where each row click opens another screen, checks for an update or logs
 * the user out. The update path runs Checkversion, which fetches the server's version info, turns
 * it and the installed version name into numbers with getVers, and offers a dialog when the
 * server's is larger. Confirming calls downloadApk, which saves the file to the download folder
 * and tracks it in a progress dialog. installApk then hands the file to the system installer, but
 * only when hasSameSignature finds the archive's package name and signatures equal to the running
 * app's. mCheckversionBean, set by the check, is what downloadApk later reads, so a download only
 * follows a successful check.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.CheckversionBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.AppUtils;
import com.jalterix.share.utils.FileUtil;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//关于喜哟页面
public class AboutHeiyoActivity extends BaseActivity {
	/**
	 * Progress dialog of the current download; replaced on each downloadApk call and dismissed by
	 * the cancel button, success or failure.
	 */
	private Dialog dowDialog;
	/**
	 * Handle of the running download, kept so the cancel button can stop it; null until the first
	 * download starts.
	 */
	private RequestHandle downloadHandler;
	/**
	 * Version info from the last successful check; downloadApk reads its downurl.
	 */
	private CheckversionBean mCheckversionBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置界面内容
		setContentLayout(R.layout.aboutheiyo_layout, true);
		SysApplication.getInstance().addActivity(this);// 关闭界面的集合
		displayRighttxt(false);// 是否显示Actionbar右边操作Button
		setActionTitle(getResources().getString(R.string.txtmyaboutheiyo));// 标题
	}

	@Override
	protected void initializeViews() {
		// All six rows go to onClick below, which switches on the view id.
		findViewById(R.id.about_us).setOnClickListener(this);
		findViewById(R.id.fuwutiaokuan).setOnClickListener(this);
		findViewById(R.id.functiondetail).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.versioncheck).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}
	

	/**
	 * Requests the update info; the loading dialog spans onStart to onFinish, so it closes on
	 * success and failure alike.
	 */
	private void Checkversion() {
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/baseConfigure/update",
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showLoadingDialog("检测中...");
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
							// reCode 201 carries a data payload, 302 means the login has expired,
							// and any other code shows the server's codeTxt text.
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								mCheckversionBean=JsonParser.deserializeByJson(response.getString("data"), CheckversionBean.class);
								String vercode=AppUtils.getVersionName(AboutHeiyoActivity.this);
								// Both versions are turned into numbers the same way, part by part,
								// e.g. "1.9.10" becomes 1000900100000 and "1.10.0" becomes
								// 1001000000000, so the smaller one is the older version.
								long now=getVers(vercode);
								// If the bean, its version value or its download URL is blank,
								// nothing is shown, not even the up-to-date toast.
								if(mCheckversionBean!=null&&TextUtil.isValidate(mCheckversionBean.value)&&TextUtil.isValidate(mCheckversionBean.downurl)){
									long newVers=getVers(mCheckversionBean.value);
									// Only a strictly larger server number prompts; equal numbers
									// fall to the up-to-date toast.
									if(now<newVers){
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												AboutHeiyoActivity.this);
										dialog.setTitle("提示");
										dialog.setMessage("发现新版本，是否升级？");
										dialog.setCancelable(true);
										// The negative button carries the 是 label, so it is the
										// one that starts the download.
										dialog.setNegativeButton("是",
												new DialogInterface.OnClickListener() {
											@Override 
											public void onClick(DialogInterface dialog, int which) {
												downloadApk();
												dialog.dismiss();
											}
										});
										dialog.setPositiveButton("否",
												new DialogInterface.OnClickListener() {
											@Override 
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}});
										dialog.show();
									}else{
										T.showShort(getApplicationContext(), "当前已是最新版本！");
									}
								}
							} else if(reCode == 302){
								// Clears the push alias with an empty string before the login
								// screen opens; the callback result is ignored.
								JPushInterface.setAlias(getApplicationContext(),"" ,new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) { 
										
									}
								});
								
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(),
										LogingActivity.class).putExtra("isfinish", "ok"));
							}else {
								T.showShort(getApplicationContext(),
										response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							// A missing reCode, data or codeTxt key ends here with only a printed
							// stack trace, so the user sees no message.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable, errorResponse);
						// Any failed request shows one generic network message; onFinish still
						// closes the loading dialog.
						T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// One intent per click; the three text pages share AboutUsActivity and differ only in the
		// aboutType extra, which that screen uses to pick its title and content.
		Intent mIntent=new Intent();
		switch (v.getId()) {
		case R.id.about_us:
			mIntent.setClass(getApplicationContext(), AboutUsActivity.class);
			mIntent.putExtra("aboutType","about_us");
			startActivity(mIntent);
			break;
		case R.id.fuwutiaokuan:
			mIntent.setClass(getApplicationContext(), AboutUsActivity.class);
			mIntent.putExtra("aboutType","service_http");
			startActivity(mIntent);
			break;
		case R.id.functiondetail:
			mIntent.setClass(getApplicationContext(), AboutUsActivity.class);
			mIntent.putExtra("aboutType","function_detail");
			startActivity(mIntent);
			break;
		case R.id.feedback:
			mIntent.setClass(getApplicationContext(), FeedBackActivity.class);
			startActivity(mIntent);
			break;
		case R.id.versioncheck:
			Checkversion();
			break;
		case R.id.exit:
			AlertDialog.Builder dialog = new AlertDialog.Builder(AboutHeiyoActivity.this);  
			dialog.setTitle("提示");  
			dialog.setMessage("是否退出喜哟分享？");  
			dialog.setCancelable(true);  
			dialog.setNegativeButton("是",new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int which)  {  
				// Logout overwrites each stored login value with an empty string instead of
				// removing the key.
				SharePreHelper.getIns().saveShrepreValue("phone","");
				SharePreHelper.getIns().saveShrepreValue("", "");
				SharePreHelper.getIns().saveShrepreValue("userid", "");
				SharePreHelper.getIns().saveShrepreValue("uname", "");
				SharePreHelper.getIns().saveShrepreValue("email", "");
				SharePreHelper.getIns().saveShrepreValue("token", "");
				SharePreHelper.getIns().saveShrepreValue("rong_token", "");
				SharePreHelper.getIns().saveShrepreValue("headimage", "");
				JPushInterface.setAlias(getApplicationContext(),"" ,new TagAliasCallback() {
					@Override
					public void gotResult(int arg0, String arg1, Set<String> arg2) {  
					}
				});
				// Order: open the login screen, log out of RongIM, then call exit on the same
				// SysApplication instance this screen registered with in onCreate.
				startActivity(LogingActivity.class);
				RongIM.getInstance().logout(); 
				SysApplication.getInstance().exit();
				dialog.dismiss();  
			}});  
			dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {  
				@Override  
				public void onClick(DialogInterface dialog, int which) {  
					dialog.dismiss();  
				}});  
			dialog.show();  
			break;
		}
	}
	
	/**
	 * Does nothing when the saved download URL is blank; Checkversion only offers the download
	 * after checking downurl.
	 */
	private void downloadApk(){
		if (TextUtil.isValidate(mCheckversionBean.downurl)) {
			 View view= getLayoutInflater().inflate(R.layout.downapk_layout, null);
			final ProgressBar bar=(ProgressBar) view.findViewById(R.id.download_progressbar);
			final TextView textView=(TextView) view.findViewById(R.id.download_progress);
			 // Not cancelable by back or an outside touch, so only the cancel button or the end of
			 // the download closes it.
			 dowDialog= new AlertDialog.Builder(AboutHeiyoActivity.this)
			.setCancelable(false)
			.setView(view)
			.show();
			 view.findViewById(R.id.download_cancel_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel is sent only to a request that is still running; the dialog is
						// dismissed either way.
						if (downloadHandler != null && !downloadHandler.isCancelled() && !downloadHandler.isFinished()) {
							downloadHandler.cancel(true);
						}
						dowDialog.dismiss();
					}});
			// The local name comes from downurl through FileUtil.getFileName and is placed in the
			// download folder.
			final String path=FileUtil.getDownloadFolder()+File.separator+FileUtil.getFileName(mCheckversionBean.downurl);
			downloadHandler = HttpManger.getIns().get(
					mCheckversionBean.downurl,														
					new FileAsyncHttpResponseHandler(new File(path)) {// FileAsyncHttpResponseHandler创建对象时，传入了本地文件
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					T.showShort(AboutHeiyoActivity.this, "下载成功");
					// A null file skips the install but the dialog still closes.
					if(file!=null)
						installApk(file);
					dowDialog.dismiss(); 
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						File file) {
					throwable.printStackTrace();
					T.showShort(AboutHeiyoActivity.this, "下载失败");
					dowDialog.dismiss();
				}
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// Integer percentage, e.g. 3,000,000 of 12,000,000 bytes gives 300,000,000 /
					// 12,000,000 = 25.
					bar.setProgress(bytesWritten*100/totalSize);
					textView.setText(bytesWritten*100/totalSize+"%");
				}});
		}
	}
	
	/**
	 * Deletes any archive that fails the signature check and reports failure; otherwise opens it
	 * with the package installer in a new task.
	 */
	private void installApk(File file) {
		try {
			if (!hasSameSignature(file)) {
				file.delete();
				T.showShort(this, "安装失败！");
				return;
			}
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(this, "安装失败！");
		}
	}
	
	// 校验下载的安装包与当前应用为同一包名且签名一致
	private boolean hasSameSignature(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// An archive that cannot be parsed or has no signatures counts as a mismatch, as does
			// any exception below.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element, so both the
			// count and the order of signatures must match.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	// 版本号按点分段，前四段各取开头的数字、各占四位，拼成整数，用于逐段比较版本
	private long getVers(String vercode){
		long mvercode=0;
		// Null or empty input gives 0; a missing part counts as 0, and a part is read up to its
		// first non-digit, e.g. "2-beta" counts as 2 and "beta" as 0.
		if(TextUtil.isValidate(vercode)){
			// Appending .0.0.0 ensures at least four parts, e.g. "1.2" splits into 1, 2, 0, 0, 0
			// and "3" into 3, 0, 0, 0; parts past the fourth are ignored.
			String[] vis=(vercode+".0.0.0").split("\\.");
			for(int i=0;i<4;i++){
				// The leading "0" keeps an empty or digit-free part parseable as 0; each step
				// multiplies by 10000, so a part of 10000 or more spills into the part before it.
				mvercode=mvercode*10000+Long.parseLong("0"+vis[i].replaceAll("\\D.*", ""));
			}
		}
		return mvercode;
	}
}
