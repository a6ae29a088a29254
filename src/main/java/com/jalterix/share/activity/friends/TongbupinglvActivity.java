/*
 * Lets the user pick a time window of a private chat, lays the matching messages out in an
 * offscreen chat layout, captures that layout as one tall bitmap, cuts it into screen-tall JPEG
 * slices on external storage and opens ShraretoCirclefriendActivity with the slice paths.
 * initializeViews reads the target id and display name from the Intent, loads the conversation
 * history into ablist and builds copyView, whose ListView is filled by the anonymous adapter. Each
 * option click filters ablist into ablistchoice by the string DateUtis.getFormatTimecopy returns
 * for each sent time, lays copyView out again and, two seconds later, captures copscrollview and
 * writes the slices. The view fields, ablist and heigh set in initializeViews are read by every
 * click, so they must exist before any option is tapped.
 */
package com.jalterix.share.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.circlefriend.ShraretoCirclefriendActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.ScreenShot;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.widget.photochoice.bean.PhotoUpImageItem;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseActivity, which supplies setContentLayout, the title and right-text helpers, the
 * loading dialog and the click routing. The activity itself is handed to setOnClickListener, so
 * every option row lands in onClick below.
 */
public class TongbupinglvActivity extends BaseActivity{
	/**
	 * Full history of the private conversation. It stays the empty list created here when no valid
	 * target id arrives, and clicks only read it.
	 */
	private List<Message> ablist=new ArrayList<Message>();
	/**
	 * Filtered subset handed to the adapter on each click. It is cleared and refilled every time,
	 * so it holds only the messages of the most recent choice.
	 */
	private List<Message> ablistchoice=new ArrayList<Message>();
	/**
	 * Inflated from copy_layout with no parent and not added to any window here, so it is drawn
	 * only through the offscreen capture path.
	 */
	private View copyView;
	private ListView copycontent;
	/**
	 * Screen size in pixels, read once in initializeViews. heigh is the height of every saved
	 * slice except the last.
	 */
	private int heigh,width;
	private String mTargetId,hename;
	private ScrollView copscrollview;
	/**
	 * Check-mark images, one per option. A click shows tongbupinlv_right on its own image and
	 * clears the others with resource id 0.
	 */
	private ImageView imageresult,on_tweetyfour_img,on_eighthour_img,on_threehour_img,on_onehour_img,on_thirtymin_img,on_tenmin_img,on_fivemin_img,on_congbu_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.tongbupinlv_layout, true);
		// Registers this screen in SysApplication's activity list.
		SysApplication.getInstance().addActivity(this);
		this.displayRighttxt(false);
		this.setActionTitle("同步频率");
	}
	@Override
	protected void initializeViews() {
		// The default display's height read here later decides how tall each saved image slice is.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	    width=  wm.getDefaultDisplay().getWidth();
	    heigh=wm.getDefaultDisplay().getHeight();
	    // The conversation target id arrives under the "ablist" extra key, not under a key named
	    // for an id.
	    mTargetId = this.getIntent().getStringExtra("ablist");
	    hename = this.getIntent().getStringExtra("hename");
	 	// Without a valid target id no history is fetched and every click ends in the "no records"
	 	// toast.
	 	if(TextUtil.isValidate(mTargetId)){
	 		// Integer.MAX_VALUE as the count asks the client for as many of the latest private
	 		// messages as it holds for this target.
	 		ablist=RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, mTargetId,
					Integer.MAX_VALUE);
	    }
		imageresult=(ImageView)findViewById(R.id.imageresult);
		on_tweetyfour_img=(ImageView)findViewById(R.id.on_tweetyfour_img);
		on_eighthour_img=(ImageView)findViewById(R.id.on_eighthour_img);
		on_threehour_img=(ImageView)findViewById(R.id.on_threehour_img);
		on_onehour_img=(ImageView)findViewById(R.id.on_onehour_img);
		on_thirtymin_img=(ImageView)findViewById(R.id.on_thirtymin_img);
		on_tenmin_img=(ImageView)findViewById(R.id.on_tenmin_img);
		on_fivemin_img=(ImageView)findViewById(R.id.on_fivemin_img);
		on_congbu_img=(ImageView)findViewById(R.id.on_congbu_img);
		
		
		// Has to come after hename and ablist are set above, because initCopyView reads both.
		initCopyView();
	}
	private void initCopyView(){
		// A null parent means no layout params from a container. The measure call in
		// convertViewToBitmap is what sizes this tree.
		copyView=this.getLayoutInflater().inflate(R.layout.copy_layout, null);
		copscrollview=(ScrollView)copyView.findViewById(R.id.copscrollview);
		copycontent=(ListView)copyView.findViewById(R.id.copycontent);
		TextView copyname=(TextView)copyView.findViewById(R.id.copyname);
		// Overwritten two lines below, so the fallback title here never shows: a missing name
		// leaves the title empty.
		copyname.setText(TextUtil.isValidate(hename)?hename:"聊天会话");
		// Zero divider height lets consecutive bubbles sit flush, like a chat screen.
		copycontent.setDividerHeight(0);
		// The adapter is attached before any list is set, so it starts from the null list it was
		// built with.
		copycontent.setAdapter(adapter);
		copyname.setText(TextUtil.isValidate(hename)?hename:"");
		// With history present, the full list is laid out once at startup. Each click later swaps
		// in a filtered list and lays out again.
		if (TextUtil.isValidate(ablist)) {
			adapter.setList(ablist);
			convertViewToBitmap(copyView);
		}
	}
	@Override
	protected void initializeData() {
		// Each of the eight option rows is routed to onClick by its view id.
		this.findViewById(R.id.on_congbu).setOnClickListener(this);
		this.findViewById(R.id.on_fivemin).setOnClickListener(this);
		this.findViewById(R.id.on_tenmin).setOnClickListener(this);
		this.findViewById(R.id.on_thirtymin).setOnClickListener(this);
		this.findViewById(R.id.on_onehour).setOnClickListener(this);
		this.findViewById(R.id.on_threehour).setOnClickListener(this);
		this.findViewById(R.id.on_eighthour).setOnClickListener(this);
		this.findViewById(R.id.on_tweetyfour).setOnClickListener(this);
	}

	/**
	 * Renders one chat row per Message into copy_item_layout. A row has a left block for received
	 * messages and a right block for sent ones, and only one of the two is shown.
	 */
	private BaseListAdapter<Message> adapter =new BaseListAdapter<Message>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when there is no row to recycle. Every branch below sets the
			// visibility of both blocks, so a reused row does not keep the previous side.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.copy_item_layout, null);
			}
			LinearLayout leftlin = ViewHolder.get(convertView, R.id.leftlin);
			TextView lefttime = ViewHolder.get(convertView, R.id.lefttime);
			ImageView leftusericon = ViewHolder.get(convertView, R.id.leftusericon);
			TextView leftcontent = ViewHolder.get(convertView, R.id.leftcontent);
			TextView leftvoicevalue = ViewHolder.get(convertView, R.id.leftvoicevalue);
			ImageView leftimage = ViewHolder.get(convertView, R.id.leftimage);
			ImageView leftvoice = ViewHolder.get(convertView, R.id.leftvoice);

			LinearLayout rightlin = ViewHolder.get(convertView, R.id.rightlin);
			TextView righttime = ViewHolder.get(convertView, R.id.righttime);
			ImageView rightusericon = ViewHolder.get(convertView, R.id.rightusericon);
			TextView rightcontent = ViewHolder.get(convertView, R.id.rightcontent);
			TextView rightvoicevalue = ViewHolder.get(convertView, R.id.rightvoicevalue);
			ImageView rightimage = ViewHolder.get(convertView, R.id.rightimage);
			ImageView rightvoice = ViewHolder.get(convertView, R.id.rightvoice);
			//设置值
			Message message=mAdapterDatas.get(position);
			// getContent may be any MessageContent subclass. The three guarded casts below sort it
			// into text, image or voice.
			MessageContent messageContent = message.getContent();
			TextMessage textMessage =null;
			// A failed cast throws ClassCastException, which is swallowed and leaves the variable
			// null. Each variable is therefore non-null only when the content is of that type.
			try {
				textMessage =(TextMessage)messageContent;
			} catch (Exception e) {}
			ImageMessage imageMessage =null;
			try {
				imageMessage =(ImageMessage)messageContent;
			} catch (Exception e) {}
			VoiceMessage voiceMessage =null;
			try {
				voiceMessage =(VoiceMessage)messageContent;
			} catch (Exception e) {}
			// A message without user info shows on neither side, so a recycled row keeps nothing of
			// the message it showed before.
			if(messageContent.getUserInfo()!=null){
				// The sender id has every "AppUser" substring removed before it is compared with
				// the logged-in user's id. A match shows the message on the right as sent by this
				// user. For example, "AppUser42" matches login id "42".
				if (messageContent.getUserInfo().getUserId().replaceAll("AppUser", "").equals(MyApplication.getLoginUser().getUserId())) {//我发出去的
					leftlin.setVisibility(View.GONE);
					rightlin.setVisibility(View.VISIBLE);
					// Sender portrait into the right avatar, through the project's Glide helper.
					GlideUtils.disPlayimageAvder(TongbupinglvActivity.this, messageContent.getUserInfo().getPortraitUri(), rightusericon);
					// Sent time in milliseconds is first formatted by getDateTimeFormat, then
					// turned into display text by getDisplayXTime.
					righttime.setText(DateUtis.getDisplayXTime(DateUtis.getDateTimeFormat(message.getSentTime())));
					// Only the three known types fill the bubble. Any other content hides its content
					// views, so a recycled row keeps nothing of the message it showed before.
					if (textMessage!=null) {
						rightcontent.setVisibility(View.VISIBLE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
						// An invalid text content shows as an empty string rather than leaving the
						// previous row's text.
						rightcontent.setText(TextUtil.isValidate(textMessage.getContent())?textMessage.getContent():"");
					}else if (imageMessage!=null) {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.VISIBLE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
						// Images load from the message's remote URI, not a local file.
						GlideUtils.disPlayimageOther(TongbupinglvActivity.this, imageMessage.getRemoteUri(), rightimage);
					}else if (voiceMessage!=null) {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.VISIBLE);
						rightvoicevalue.setVisibility(View.VISIBLE);
						// Duration with a double-prime mark appended. A duration of 7 shows as
						// "7″".
						rightvoicevalue.setText(voiceMessage.getDuration()+"″");	
					}else {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
					}
				} else {//发给我的
					// Mirror of the sent branch, filling the left block for messages from the
					// other side.
					leftlin.setVisibility(View.VISIBLE);
					rightlin.setVisibility(View.GONE);
					GlideUtils.disPlayimageAvder(TongbupinglvActivity.this, messageContent.getUserInfo().getPortraitUri(), leftusericon);
					lefttime.setText(DateUtis.getDisplayXTime(DateUtis.getDateTimeFormat(message.getSentTime())));
					if (textMessage!=null) {
						leftcontent.setVisibility(View.VISIBLE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
						leftcontent.setText(TextUtil.isValidate(textMessage.getContent())?textMessage.getContent():"");
					}else if (imageMessage!=null) {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.VISIBLE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
						GlideUtils.disPlayimageOther(TongbupinglvActivity.this, imageMessage.getRemoteUri(), leftimage);
					}else if (voiceMessage!=null) {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.VISIBLE);
						leftvoicevalue.setVisibility(View.VISIBLE);
						leftvoicevalue.setText(voiceMessage.getDuration()+"″");	
					}else {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
					}
				}
			}else {
				leftlin.setVisibility(View.GONE);
				rightlin.setVisibility(View.GONE);
			}
			// Returns the same row, filled in, whether it was inflated or recycled.
			return convertView;
		}
	};
	
	/**
	 * Returns the view's drawing cache after sizing the view. initCopyView and onClick discard the
	 * bitmap and call this only so copyView has the current rows measured and laid out before
	 * copscrollview is captured.
	 */
	public static Bitmap convertViewToBitmap(View view){  
	    // As wide as the screen and as tall as its full content, rather than clipped to the screen.
	    // copyView is inflated without a parent and is not added to any window here, so this
	    // measure and layout is what gives it a size at all.
	    view.measure(MeasureSpec.makeMeasureSpec(view.getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));  
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());  
	    // The cache is built from the size just laid out, so it matches the measured content
	    // height, not the screen.
	    view.buildDrawingCache();  
	    return view.getDrawingCache();  
	}  
	
	/**
	 * Ceiling division: how many slices of pmheigh pixels cover bitheigh pixels. For a 2500 pixel
	 * bitmap and a 1080 pixel screen, 2500/1080 is 2, and 2×1080=2160 is less than 2500, so the
	 * result is 3.
	 */
	private int judgeNum(int bitheigh,int pmheigh){
		int result=1;
		// A bitmap no taller than the screen, including an equal height, gives exactly one slice.
		// pmheigh must be positive whenever this branch divides by it.
		if (bitheigh>pmheigh) {
			result=bitheigh/pmheigh;
			// Rounds up when integer division leaves a remainder, so the last partial strip still
			// gets its own slice.
			if (result*pmheigh<bitheigh) {
				result=result+1;
			}
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		// Every capture option repeats the same steps. It sets its check mark, filters ablist into
		// ablistchoice, lays copyView out again, shows the loading dialog, and after 2000 ms
		// slices the capture and opens the share screen.
		switch (v.getId()) {
		// The no-sync option only moves the check mark and then closes the screen with finish(),
		// with no filtering or capture.
		case R.id.on_congbu:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(R.drawable.tongbupinlv_right);
			finish();
			break;
		case R.id.on_fivemin:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(R.drawable.tongbupinlv_right);
			on_congbu_img.setImageResource(0);
			// With no history at all, the "no chat records" toast is shown instead.
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				// Keeps only messages whose getFormatTimecopy string equals "5". The wider options
				// below accept that string plus their own.
				for (int i = 0; i < ablist.size(); i++) {
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				// The adapter now shows only the filtered messages, and the following layout pass
				// renders them into copyView.
				adapter.setList(ablistchoice);
				// A window that matched nothing shows the "no records for this period" toast and
				// skips the capture.
				if (TextUtil.isValidate(ablistchoice)) {
					// Lays copyView out again with the new rows, so the delayed capture sees the
					// filtered list rather than the startup one.
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					// The Handler is created on the click's thread, so the capture runs there 2000
					// ms later while the loading dialog stays up. Both branches of run close the
					// dialog.
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 // Without mounted external storage nothing is written, and a "please
							 // insert a memory card" toast is shown.
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 // Slice count from the captured height and the screen height, via
								 // judgeNum.
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 // currentTimeMillis() plus i is long addition before ".jpg"
							     	 // is appended. A clock of 1000 with i=2 gives "1002.jpg", so
							     	 // names within one loop differ by their index.
							     	 String name=System.currentTimeMillis()+i+".jpg";
							     	 // Every slice but the last is exactly heigh tall, starting at
							     	 // heigh×i.
							     	 if (i<bitnum-1) {
							     		saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
										 // The last slice takes the remainder. For a 2500 pixel
										 // capture with heigh 1080 and bitnum 3, it starts at 2160
										 // and is 340 tall. When bitnum is 1, it is the whole
										 // bitmap.
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 // Built from the same "/sdcard/" prefix that saveBitmap2file
							     	 // writes to, so the path points at the file just saved.
							     	 imageItem.setImagePath("/sdcard/"+name);
							     	 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 // The slice paths are passed to ShraretoCirclefriendActivity under
								 // the "selectIma" key, in top-to-bottom order.
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_tenmin:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(R.drawable.tongbupinlv_right);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			//对了列表进行删选，
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// Ten minutes accepts the "10" and "5" strings. Each wider option keeps every
					// string of the narrower ones and adds its own.
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
							     	 if (i<bitnum-1) {
							     		saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
									 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_thirtymin:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(R.drawable.tongbupinlv_right);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// Thirty minutes accepts "30", "10" and "5".
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("30") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
									 if (i<bitnum-1) {
							     		saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
									 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_onehour:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(R.drawable.tongbupinlv_right);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// One hour accepts "1", "30", "10" and "5".
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("1") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("30") 
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
									 if (i<bitnum-1) {
								     		saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
									 	 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
									 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_threehour:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(R.drawable.tongbupinlv_right);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// Three hours accepts "3", "1", "30", "10" and "5".
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("3") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("1") 
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("30") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10")
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
									 if (i<bitnum-1) {
			     						 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
									 	 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
							     	 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_eighthour:
			on_tweetyfour_img.setImageResource(0);
			on_eighthour_img.setImageResource(R.drawable.tongbupinlv_right);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// Eight hours accepts "8", "3", "1", "30", "10" and "5".
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("8") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("3") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("1") 
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("30") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10")
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));	
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
							     	 if (i<bitnum-1) {
							     		 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
							     	 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		case R.id.on_tweetyfour:
			on_tweetyfour_img.setImageResource(R.drawable.tongbupinlv_right);
			on_eighthour_img.setImageResource(0);
			on_threehour_img.setImageResource(0);
			on_onehour_img.setImageResource(0);
			on_thirtymin_img.setImageResource(0);
			on_tenmin_img.setImageResource(0);
			on_fivemin_img.setImageResource(0);
			on_congbu_img.setImageResource(0);
			if (TextUtil.isValidate(ablist)) {
				ablistchoice.clear();
				for (int i = 0; i < ablist.size(); i++) {
					// Twenty-four hours accepts all seven strings: "24", "8", "3", "1", "30", "10"
					// and "5".
					if (DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("24") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("8") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("3") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("1") 
							|| DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("30") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("10") || DateUtis.getFormatTimecopy(ablist.get(i).getSentTime()).equals("5")) {
						ablistchoice.add(ablist.get(i));
					} 
				} 
				adapter.setList(ablistchoice);
				if (TextUtil.isValidate(ablistchoice)) {
					convertViewToBitmap(copyView);
					showLoadingDialog();            
					new Handler().postDelayed(new Runnable(){
					     
						@Override
				        public void run() { 
							 if(avaiableMedia()){  
								 //屏幕截图
								 Bitmap bitmap =ScreenShot.getBitmapByView(copscrollview);
								 ArrayList<PhotoUpImageItem> selectImages=new ArrayList<>();
								 int bitnum=judgeNum(bitmap.getHeight(), heigh);
							     for (int i = 0; i < bitnum; i++) {
							    	 PhotoUpImageItem imageItem=new PhotoUpImageItem();
							     	 String name=System.currentTimeMillis()+i+".jpg";
									 if (i<bitnum-1) {
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), heigh), name);
									 }else {
										 saveBitmap2file(Bitmap.createBitmap(bitmap, 0, heigh*i, bitmap.getWidth(), bitmap.getHeight()-heigh*(bitnum-1)), name);
									 }
							     	 imageItem.setImagePath("/sdcard/"+name);
							     	 selectImages.add(imageItem);
								} 
							     closeLoadingDialog();
								 startActivity(new Intent(getApplicationContext(), ShraretoCirclefriendActivity.class).putExtra("selectIma", selectImages));
							}else {
								 closeLoadingDialog();
								 T.showShort(getApplicationContext(),"请插入内存卡!");
							}
				         }
				         
					    }, 2000); 
				}else {
					 T.showShort(getApplicationContext(),"暂无该时间段聊天记录！");
				}
			}else {
				 T.showShort(getApplicationContext(),"暂无聊天记录！");
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 保存Bitmap为图片
	 * 
	 * @param bmp
	 * @param filename
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String filename) {
		// Writes the bitmap as JPEG at quality 100 under the "/sdcard/" prefix, and reports
		// whether compress succeeded.
		CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		OutputStream stream = null;
		try {
			// An existing file with the same name is overwritten. A path that cannot be opened
			// only prints the stack trace.
			stream = new FileOutputStream("/sdcard/" + filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Returns false when the stream could not be opened, before any compression is tried.
		if (stream == null) {
			return false;
		}
		try {
			// The result is compress's own success flag. The finally block still closes the stream
			// on both success and exception.
			return bmp.compress(format, quality, stream);
		} finally {
			try {
				// A failure while closing is printed and not rethrown, so it does not change the
				// value already being returned.
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public boolean avaiableMedia(){
		// True only when the external storage state is exactly MEDIA_MOUNTED. Read-only or any
		// other state counts as unavailable.
		if( Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
}
