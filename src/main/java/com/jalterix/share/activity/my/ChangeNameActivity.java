/*
 * Edits either a shop's two-part name or its contact phone, chosen by the "acType" intent extra:
 * "name" selects the name editor, and any other non-empty value selects the phone editor.
 * initializeViews splits the incoming "changename" value on "·" or "-" to pre-fill the fields. In
 * onClick, the right action button validates the input. It then either hands the values back to
 * the caller with setResult when a "creatstore" extra is present, or joins them and sends them to
 * the server through upNameAndphone. The server's reCode decides whether the screen closes, opens
 * the login screen, or shows the server's message.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import java.lang.Character.UnicodeBlock;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeNameActivity extends BaseHidesoftActivity{
      /**
       * storedescript and storedescripttwo hold the main and branch shop names, and quhao and
       * storephone hold the area code and the number.
       */
      private EditText storedescript,storephone,quhao, storedescripttwo;
      /**
       * changename is the current value passed in by the caller, and acType picks name or phone
       * mode for both initializeViews and onClick.
       */
      private String changename,acType;
      private LinearLayout  telephontlin;
      
      
      @Override
      protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentLayout(R.layout.changename_layout, true);
            SysApplication.getInstance().addActivity(this); 
            displayRighttxt(true);
            setActionRightbuton("保存");
           
      }
      /**
       * Returns true when the character falls in one of six Unicode blocks: CJK ideographs,
       * extension A, compatibility ideographs, general punctuation, CJK symbols and punctuation,
       * or halfwidth and fullwidth forms. So '，' counts, while 'a' and '1' do not.
       */
      public boolean isChinese(char c) {  
          UnicodeBlock ub = UnicodeBlock.of(c);  
          if (ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS  
                  || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
                  || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A  
                  || ub == UnicodeBlock.GENERAL_PUNCTUATION  
                  || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION  
                  || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {  
              return true;  
          }  
          return false;  
      }  
        
        /**
         * True only if every character passes isChinese; an empty string returns true because the
         * loop never runs.
         */
        public boolean checkNameChese(String name)   
        {   
                boolean res=true;   
                char [] cTemp = name.toCharArray();
                for(int i=0;i<name.length();i++)   
                {   
                        if(!isChinese(cTemp[i]))   
                        {   
                                res=false;   
                                break;   
                        }   
                }   
                return res;   
        }   

      // Accepts only Chinese characters, letters and underscores
      @Override
      public boolean isEmail(String email) {
      String str = "^[\u4e00-\u9fa5_a-zA-Z]+$";

      Pattern p = Pattern.compile(str);

      Matcher m = p.matcher(email);

      return m.matches();

      }
      @Override
      protected void initializeViews() {
            changename=getIntent().getStringExtra("changename");
            acType=getIntent().getStringExtra("acType");
            telephontlin=(LinearLayout) findViewById(R.id.telephontlin);
        	quhao=(EditText) findViewById(R.id.quhao);
            storedescripttwo=(EditText) findViewById(R.id.storedescripttwo);
            storedescript=(EditText) findViewById(R.id.storedescript);
            storephone=(EditText) findViewById(R.id.storephone);
            // With no acType, the final else shows the name title and makes the branch-name field
            // visible, leaving the other views as the layout sets them.
            if(TextUtil.isValidate(acType)){
            	if(acType.equals("name")){
            		setActionTitle("店铺名称");
            		 storedescripttwo.setVisibility(View.VISIBLE);
            		 storedescript.setVisibility(View.VISIBLE);
                     telephontlin.setVisibility(View.GONE);
            		 if(TextUtil.isValidate(changename)){
            			 // For example, "Alpha·Beta" fills "Alpha" and "Beta" into the two fields.
            			 // A value with no "·" goes entirely into the main field, and any text
            			 // after a second "·" is dropped because only elements 0 and 1 are used.
            			 if(changename.indexOf("·")!=-1){

            			 storedescript.setText(TextUtil.isValidate(changename)?changename.split("·")[0]:"");
            			 // Places the cursor after the pre-filled text.
            			 storedescript.setSelection(storedescript.getText().toString().length());
            			 storedescripttwo.setText(TextUtil.isValidate(changename)?changename.split("·")[1]:"");
            			 storedescripttwo.setSelection(storedescripttwo.getText().toString().length());
            			 }else{
            			 storedescript.setText(TextUtil.isValidate(changename)?changename:"");
            			 storedescript.setSelection(storedescript.getText().toString().length());
            		 }
            		}
            		
            	}else{
            		setActionTitle("联系电话");
            		storedescripttwo.setVisibility(View.GONE);
            		storedescript.setVisibility(View.GONE);
            		telephontlin.setVisibility(View.VISIBLE);
            		
                    if(TextUtil.isValidate(changename)){
                    	// For example, "010-12345678" puts "010" in the area-code field and
                    	// "12345678" in the number field.
                    	if(changename.indexOf("-")!=-1){
                    		quhao.setText(changename.split("-")[0]);
                    		storephone.setText(changename.split("-")[1]);
                    		storephone.setSelection(storephone.getText().toString().length());
                    	}else{
                    		storephone.setText(changename);
                    		storephone.setSelection(storephone.getText().toString().length());
                    	}
   
                }
            	}
            	
            }else{
            	setActionTitle("店铺名称");
           		 storedescripttwo.setVisibility(View.VISIBLE);
            }
            
      }

      @Override
      protected void initializeData() {

      }
      @Override
      public void onClick(View view){
          switch (view.getId()){
          // The left button closes the screen without setting a result.
          case R.id.ac_menu_left_btn:
             finish();
              break;
          case R.id.ac_menu_right_btn:
        	  // The checks run in order: main name non-empty, main name characters, branch name
        	  // non-empty, branch name characters. The first failure shows a message and returns,
        	  // so nothing is returned or sent.
        	  if(TextUtil.isValidate(acType)){
              	if(acType.equals("name")){
            	 if(!TextUtil.isValidate(storedescript.getText().toString())){
                     T.showShort(getApplicationContext(), "请输入总店铺名称！");
                     return;
            	 }
            	 if(!isEmail(storedescript.getText().toString())){
                	 T.showShort(getApplicationContext(), "店铺名只能是中文和英文");
                	 return;
                 }
            	 if(!TextUtil.isValidate(storedescripttwo.getText().toString())){
                     T.showShort(getApplicationContext(), "请输入分店铺名称！");
                     return;
            	 }
            	 if(!isEmail(storedescripttwo.getText().toString())){
                 	 T.showShort(getApplicationContext(), "店铺名只能是中文和英文");
                 	 return;
                  }
            	 
            	 
            	 // When the "creatstore" extra is present, the values go back to the caller as
            	 // storename1 and storename2 instead of being saved on the server.
            	 if(TextUtil.isValidate(getIntent().getStringExtra("creatstore"))){
  	               Intent intent=new Intent(getApplicationContext(),AddStoreActivity.class);
  	               intent.putExtra("storename1", storedescript.getText().toString());
  	               intent.putExtra("storename2", storedescripttwo.getText().toString());
  	               setResult(RESULT_OK, intent);
  	               finish();
  	               
  	              }else{
  	                  // The two parts are joined with "·", the same separator initializeViews
  	                  // splits on, so the saved value can be pre-filled again.
  	                  upNameAndphone(storedescript.getText().toString()+"·"+storedescripttwo.getText().toString());   
  	              }
            	 
              	}else{
              		if(!TextUtil.isValidate(storephone.getText().toString())){
              			    T.showShort(getApplicationContext(), "请输入联系电话！");
              			    return ;	
              		}
              		
    	            // The number is accepted if either checkphone or checkGuhuaphone matches it.
    	            // The area code is not checked on this path and is only validated further
    	            // down, before the server save.
    	            if (!checkphone(storephone.getText().toString())&&!checkGuhuaphone(storephone.getText().toString())) {
   		   		   	       T.showShort(getApplicationContext(), "请输入正确的联系方式！");
   		   		   	       return;
    	             }
  	              if(TextUtil.isValidate(getIntent().getStringExtra("creatstore"))){
  	               Intent intent=new Intent(getApplicationContext(),AddStoreActivity.class);
              		
	     	           // When checkPhoneNumber accepts the number, only phone2 is returned;
	     	           // otherwise phone1 also carries the area code.
	     	           if(checkPhoneNumber(storephone.getText().toString())){
	        	            intent.putExtra("phone2", storephone.getText().toString());
	                }else{
	        	            intent.putExtra("phone2", storephone.getText().toString());
	        	            intent.putExtra("phone1", quhao.getText().toString());
	                }

	               setResult(RESULT_OK, intent);
	               finish();
	               
	              }else{
	            	  // Area-code rules: "+" alone is rejected, a single leading "+" is allowed,
	            	  // and "+" anywhere else is rejected. So "+86" and "086" pass, while "+8+6"
	            	  // and "8+6" fail.
	            	  if(TextUtil.isValidate(quhao.getText().toString())){
	            		  if(quhao.getText().toString().equals("+")){
	            			  T.showShort(getApplicationContext(), "请输入正确的区号！");
	            			  return;
	            		  }
	            		  if(quhao.getText().toString().startsWith("+")){
	            			  if(quhao.getText().toString().substring(1, quhao.getText().toString().length()).indexOf("+")!=-1){
	            				  T.showShort(getApplicationContext(), "请输入正确的区号！");
		                 		 return;
	            			  }
	            		  }else{
	            			   if(quhao.getText().toString().indexOf("+")!=-1)
	            			   {
	            				   T.showShort(getApplicationContext(), "请输入正确的区号！");
	            				   return;
	            			   }
	            			  
	            		  }
	            		  
	            	  // Same choice as the return path: a number checkPhoneNumber accepts is sent
	            	  // alone, otherwise the area code and number are joined with "-", matching
	            	  // the split in initializeViews. An empty area code sends the number alone.
	            	  if(checkPhoneNumber(storephone.getText().toString())){
	            	      upNameAndphone(storephone.getText().toString());   
	            	   }else{
	            	      upNameAndphone(quhao.getText().toString()+"-"+storephone.getText().toString());  
	                   }
	            	  }else{
	              	      upNameAndphone(storephone.getText().toString());   
	               } 
	              }
            
              	}
              	
              }
              
               break;
          }
          
      }
      /**
       * The core group needs 7 or 8 digits starting with 2-9, so "23456789" matches and "12345678"
       * does not.
       */
      public boolean checkGuhuaphone(String phoneNumber){
        //这是电话正则表达式
   	         String str="^(0[0-9]{2,3}/-)?([2-9][0-9]{6,7})+(/-[0-9]{1,4})?$";

   	         Pattern p = Pattern.compile(str);

   	         Matcher m = p.matcher(phoneNumber);

   	         return m.matches();

      }
      /**
       * Accepts 11 digits, 7-8 digits, or a 3-4 digit code, "-" and 7-8 digits, each with an
       * optional "-" and 1-4 digit extension. For example, "12345678901" and "010-12345678-123"
       * match, while "010 12345678" does not.
       */
      public boolean checkphone(String phoneNumber){
          //这是用户输入的电话号码正则表达式,这个是支持座机和手机号的
          String str="((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";

	         Pattern p = Pattern.compile(str);

	         Matcher m = p.matcher(phoneNumber);

	         return m.matches();

    }
     
      /**
       * The value is sent with type "name" when acType is "name" and "phone" otherwise, and the
       * login user's token is appended to the request path. acType is non-null here because both
       * callers sit inside the isValidate(acType) branch.
       */
      private void upNameAndphone(String value){
       	  RequestParams params=new RequestParams();
       	  params.put("value", value);
       	  if(acType.equals("name"))
   	      params.put("type", "name");
   	      else
   	   	  params.put("type", "phone");
       	  HttpManger.getIns().get("http://203.0.113.1:8080/xiyoApp/shop/saveShopInfo/"+MyApplication.getLoginUser().getToken(), params, new JsonHttpResponseHandler(){
   	      	   @Override
   	      	public void onStart() {
   	      		super.onStart();
   	      		 showLoadingDialog();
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
   	    		     // reCode 201 means saved. RESULT_OK carries no data, so the caller must fetch
   	    		     // the new value itself.
   	    		     if (reCode == 201) {
   	    		      T.showShort(getApplicationContext(), "保存成功！");
   	    		      setResult(RESULT_OK);
   	    		      finish();
   	    		     } else if (reCode == 302) {
   	    		      JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {

   	    			   		@Override
   	    			   		public void gotResult(int arg0, String arg1, Set<String> arg2) {
   	    			   		}
   	    		   			});
   	    		      T.showShort(getApplicationContext(), "登录失效，请重新登录！");
   	    		      startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));
   	    		     } else {
   	    		      // Any other reCode shows the server's codeTxt message.
   	    		      T.showShort(getApplicationContext(), response.getString("codeTxt"));
   	    		     }
   	    		    } catch (JSONException e) {
   	    		     e.printStackTrace();
   	    		    }
   	    		   }
   	      	
   	      });
   	   }
      
      
}
