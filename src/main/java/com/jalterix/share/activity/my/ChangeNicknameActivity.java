/*
 * Edits the user's nickname: the field is pre-filled from the "nickname" extra, validated when the
 * right button is pressed, and posted to the server with the login token. On reCode 201 the screen
 * sets RESULT_OK, broadcasts action "upmyinfo" with data "upui", and closes. On 302 it opens the
 * login screen, and any other code shows the server's codeTxt.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNicknameActivity extends BaseHidesoftActivity{
     private EditText nckname;
     private String nickname;
     
     @Override
     protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           setContentLayout(R.layout.changenickname_layout, true);
           SysApplication.getInstance().addActivity(this); 
           displayRighttxt(true);
           setActionRightbuton("保存");
           setActionTitle("修改昵称");
     }

     @Override
     protected void initializeViews() {
           nickname=getIntent().getStringExtra("nickname");
       	   nckname=(EditText) findViewById(R.id.nckname);
       	   // A missing or empty extra leaves the field empty, and the cursor is placed after any
       	   // pre-filled text.
       	   nckname.setText(TextUtil.isValidate(nickname)?nickname:"");
       	   nckname.setSelection(nckname.getText().toString().length());
     }

     @Override
     protected void initializeData() {

     }
     @Override
     public void onClick(View view){
         switch (view.getId()){
         // Only the right button is handled; there is no case for the left button, so other ids do
         // nothing.
         case R.id.ac_menu_right_btn:
        	 if(!TextUtil.isValidate(nckname.getText().toString())){
        		 T.showShort(getApplicationContext(), "请输入昵称!");
        		 return;
        	 }
        	 // The class lists ASCII and full-width punctuation, and find() rejects the input if
        	 // any one of them appears anywhere. For example, "Tom!" and "小明，" fail, while "-",
        	 // "_", spaces and digits are not in the class and pass.
        	 String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
        	 Pattern p1 = Pattern.compile(regEx);  
        	 Matcher m1 = p1.matcher(nckname.getText().toString());  
        	 if (m1.find()) {
                 T.showShort(getApplicationContext(), "输入内容不能有特殊符号！");
                 return;
        	 }
        	 // Letters-only nicknames need at least 4 characters, others at least 2
        	 Pattern p = Pattern.compile("^[a-zA-Z]*");
          	 Matcher m = p.matcher(nckname.getText().toString());
          	 // For example, "Tom" fails the 4-character rule, while "Tom1" is not letters-only, so
          	 // it only needs 2 characters and passes, as does "小明".
          	 if(m.matches()){
          		 if(nckname.getText().toString().length()<4){
          			 T.showShort(getApplicationContext(), "亲，字符不能少于4个！");
          			 return;
          		 }
          	 }else
        	 if(nckname.getText().toString().length()<2){
        		 T.showShort(getApplicationContext(), "亲，昵称不能少于两个字！");
        		 return;
        	 }
        		changeNickename(nckname.getText().toString());
        	 
        	 break;
         }
         
     }
     private void changeNickename(String nickname){
    	 RequestParams params=new RequestParams();
    	 params.put("nickname", nickname);
    	 // The nickname is sent as a POST, with the login user's token appended to the path.
    	 HttpManger.getIns().post("http://203.0.113.1:8080/xiyoApp/user/saveUserInfo/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
    		 @Override
    		public void onStart() {
    			super.onStart();
    			showLoadingDialog("修改中。。。");
    		}
    		@Override
    		public void onFinish() {
    			super.onFinish();
    			closeLoadingDialog();
    		}
	    		 @Override
	    		public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
	    			super.onSuccess(statusCode, headers, response);
	    			try {
						int reCode = response.getInt("reCode");
						if(reCode == 201){
							T.showShort(getApplicationContext(), "修改成功！");
							setResult(RESULT_OK);
							Intent intent=new Intent();
						    // The broadcast is sent before finish so that receivers listening for
						    // "upmyinfo" can refresh the displayed user info.
						    intent.putExtra("data", "upui");     
						    intent.setAction("upmyinfo");   
						    sendBroadcast(intent);    
							finish();
						}else if (reCode == 302) {
						      // For 302, an empty alias is passed to JPush with a callback that
						      // ignores its result, then the login screen opens while this
						      // activity stays open.
						      JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

     							@Override
						    			public void gotResult(int arg0, String arg1, Set<String> arg2) {
						    				
						    			}
     						});
						      T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						      startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
						}else {
						   T.showShort(getApplicationContext(), response.getString("codeTxt"));				   
				        }
						
					} catch (JSONException e) {
						// A missing reCode or codeTxt is only logged, and onFinish still closes
						// the dialog.
						e.printStackTrace();
					}
	    		}
    	 });
    	 
     }
}
