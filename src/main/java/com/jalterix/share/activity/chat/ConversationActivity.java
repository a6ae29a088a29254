/*
 * Shows a private chat screen whose target id arrives as the "targetId" query parameter of the
 * launch Intent's data URI, and registers itself as RongIM's conversation behaviour listener. On
 * creation it starts two independent requests: one loads the logged-in user's settings, which
 * decide whether the top-right menu offers syncing the chat to the friend circle, and one loads
 * the partner's profile. When the profile request succeeds, the locally stored messages are pulled
 * and bound to an off-screen list that the adapter renders as left/right bubbles, then drawn into
 * a bitmap. The name and friend id from the profile feed the menu actions.
 */
package com.jalterix.share.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.activity.circlefriend.SuoFangActivity;
import com.jalterix.share.activity.friends.TaCommentActivity;
import com.jalterix.share.activity.friends.TaFriendlianActivity;
import com.jalterix.share.activity.friends.TaShareActivity;
import com.jalterix.share.activity.friends.TongbupinglvActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.FriendsinfoBean;
import com.jalterix.share.bean.MyFragmentBean;
import com.jalterix.share.net.Apiconfig;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.ActionSheetDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * - 会话页面 - Intent data 需要 - 目标Id "targetId"
 */
public class ConversationActivity extends BaseActivity implements
		RongIM.ConversationBehaviorListener {

	private ScrollView copscrollview;
	private ListView copycontent;
	private View copyView;
	private String mTargetIds;
	private MyFragmentBean myFragmentBean;

	private String hename;
	private String heId;// 聊天对象的用户id
	private List<Message> ablist = new ArrayList<Message>();

	/**
	 * 会话类型
	 */
	private Conversation.ConversationType mConversationType;

	/**
	 * 目标 Id
	 */
	private String mTargetId;
	private int anum = 0;

	/**
	 * Renders one message per row for the off-screen copy list; rows are reused, so every branch
	 * sets the visibility of all four content views on its side, or a recycled row would keep the
	 * previous message's image or voice badge.
	 */
	private BaseListAdapter<Message> adapter = new BaseListAdapter<Message>(null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.copy_item_layout, null);
			}

			LinearLayout leftlin = ViewHolder.get(convertView, R.id.leftlin);
			TextView lefttime = ViewHolder.get(convertView, R.id.lefttime);
			ImageView leftusericon = ViewHolder.get(convertView,
					R.id.leftusericon);
			TextView leftcontent = ViewHolder
					.get(convertView, R.id.leftcontent);
			TextView leftvoicevalue = ViewHolder.get(convertView,
					R.id.leftvoicevalue);
			ImageView leftimage = ViewHolder.get(convertView, R.id.leftimage);
			ImageView leftvoice = ViewHolder.get(convertView, R.id.leftvoice);
			LinearLayout rightlin = ViewHolder
					.get(convertView, R.id.rightlin);
			TextView righttime = ViewHolder.get(convertView, R.id.righttime);
			ImageView rightusericon = ViewHolder.get(convertView,
					R.id.rightusericon);
			TextView rightcontent = ViewHolder.get(convertView,
					R.id.rightcontent);
			TextView rightvoicevalue = ViewHolder.get(convertView,
					R.id.rightvoicevalue);
			ImageView rightimage = ViewHolder.get(convertView, R.id.rightimage);
			ImageView rightvoice = ViewHolder.get(convertView, R.id.rightvoice);

			// mAdapterDatas is the list given to setList in initCopyView.
			Message message = mAdapterDatas.get(position);
			final MessageContent messageContent = message.getContent();
			TextMessage textmessage;
			// A failed cast throws ClassCastException and the catch turns it into null, so at most
			// one of the three typed references below is non-null and the if/else chain picks that
			// type.
			try {
				textmessage = (TextMessage) messageContent;
			} catch (Exception e) {
				textmessage = null;
			}
			ImageMessage imagemessage;
			try {
				imagemessage = (ImageMessage) messageContent;
			} catch (Exception e) {
				imagemessage = null;
			}
			VoiceMessage voicemessage;
			try {
				voicemessage = (VoiceMessage) messageContent;
			} catch (Exception e) {
				voicemessage = null;
			}

			// Messages with no attached user info hide both sides and render as an empty row.
			if (messageContent.getUserInfo() != null) {
				// Outgoing messages go on the right: the sender id with "AppUser" removed is
				// compared with the logged-in user's id, e.g. "AppUser42" matches a login id of
				// "42".
				if (messageContent.getUserInfo().getUserId().replaceAll("AppUser", "").equals(MyApplication.getLoginUser().getUserId())) {
					leftlin.setVisibility(View.GONE);
					rightlin.setVisibility(View.VISIBLE);
					GlideUtils.disPlayimageAvder(ConversationActivity.this,
							messageContent.getUserInfo().getPortraitUri(), rightusericon);

					righttime.setText(DateUtis.getDisplayXTime(DateUtis
							.getDateTimeFormat(message.getSentTime())));
					if (textmessage != null) {
						rightcontent.setVisibility(View.VISIBLE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
						rightcontent
								.setText(TextUtil.isValidate(textmessage
										.getContent()) ? textmessage
										.getContent() : "");
					} else if (imagemessage != null) {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.VISIBLE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
						GlideUtils.disPlayimageOther(ConversationActivity.this,
								imagemessage.getRemoteUri(), rightimage);
					} else if (voicemessage != null) {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.VISIBLE);
						rightvoicevalue.setVisibility(View.VISIBLE);
						// Duration is shown as the number followed by a double-prime mark, e.g. 7
						// becomes "7″".
						rightvoicevalue.setText(voicemessage.getDuration()+ "″");
					} else {
						rightcontent.setVisibility(View.GONE);
						rightimage.setVisibility(View.GONE);
						rightvoice.setVisibility(View.GONE);
						rightvoicevalue.setVisibility(View.GONE);
					}
				} else {
					leftlin.setVisibility(View.VISIBLE);
					rightlin.setVisibility(View.GONE);
					GlideUtils.disPlayimageAvder(ConversationActivity.this,
							messageContent.getUserInfo().getPortraitUri(), leftusericon);

					lefttime.setText(DateUtis.getDisplayXTime(DateUtis
							.getDateTimeFormat(message.getSentTime())));
					if (textmessage != null) {
						leftcontent.setVisibility(View.VISIBLE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
						leftcontent
								.setText(TextUtil.isValidate(textmessage
										.getContent()) ? textmessage
										.getContent() : "");
					} else if (imagemessage != null) {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.VISIBLE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
						GlideUtils.disPlayimageOther(ConversationActivity.this,
								imagemessage.getRemoteUri(), leftimage);
					} else if (voicemessage != null) {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.VISIBLE);
						leftvoicevalue.setVisibility(View.VISIBLE);
						leftvoicevalue.setText(voicemessage.getDuration()+ "″");
					} else {
						leftcontent.setVisibility(View.GONE);
						leftimage.setVisibility(View.GONE);
						leftvoice.setVisibility(View.GONE);
						leftvoicevalue.setVisibility(View.GONE);
					}
				}
			} else {
				leftlin.setVisibility(View.GONE);
				rightlin.setVisibility(View.GONE);
			}
			return convertView;
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without a data URI there is no target id to read, so the screen closes at once.
		if (intent == null || intent.getData() == null) {
			finish();
			return;
		}
		mTargetId = intent.getData().getQueryParameter("targetId");
		// Stores the target id in shared preferences under "bitmapuser" for other screens to read.
		SharePreHelper.getIns().saveShrepreValue("bitmapuser", mTargetId);
		// The listener is set on RongIM statically, so this activity replaces any behaviour
		// listener registered earlier.
		RongIM.setConversationBehaviorListener(this);
		setContentLayout(R.layout.conversation, true);
		displayRighttxt(false);
		setActionTitle("聊天会话");
		displayRightrightpic(true);
		displayRightrightpicContent(R.drawable.merchantshome_menu);
		// anum is 0 on every fresh instance, so both requests run once per creation.
		if (anum == 0) {
			++anum;
			getInfo(mTargetId);
			getMysetting();
		}
	}

	// 我的设置：是否同步聊天记录
	private void getMysetting() {
		// The response counts as success only when reCode is 201; otherwise myFragmentBean stays
		// null and onClick leaves out the sync item.
		HttpManger.getIns().get(Apiconfig.GETUSER + MyApplication.getLoginUser().getToken(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("reCode") == 201) {
						myFragmentBean = JsonParser.deserializeByJson(response.getString("data"), MyFragmentBean.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the partner's profile; on success sets the title, hename and heId, then loads the
	 * stored messages and builds the copy view.
	 */
	private void getInfo(final String targetId) {
		String m_targetId = targetId;
		// The target id may carry a prefix that the profile endpoint does not want: "AppUser123"
		// splits into ["", "123"] and index 1 gives "123"; the "AppUser" test runs first, and an
		// id with neither prefix is sent unchanged.
		if (m_targetId.indexOf("AppUser") != -1)
			m_targetId = m_targetId.split("AppUser")[1];
		else if (m_targetId.indexOf("appUser_") != -1)
			m_targetId = m_targetId.split("appUser_")[1];
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/"
				+ "friends/getFriendsDetail/" + m_targetId,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							int reCode = response.getInt("reCode");
							// 201 is the success code; 302 means the login has expired; 310 is
							// passed over without a toast; any other code shows the server's
							// codeTxt.
							if (reCode == 201) {
								FriendsinfoBean mFriendsinfoBean = JsonParser.deserializeByJson(
												response.getString("data"), FriendsinfoBean.class);
								if (mFriendsinfoBean != null) {
									setActionTitle(TextUtil
											.isValidate(mFriendsinfoBean.nickname) ? mFriendsinfoBean.nickname : "聊天会话");
									// Falls back to the same default text as the title when the
									// nickname is empty.
									hename = TextUtil
											.isValidate(mFriendsinfoBean.nickname) ? mFriendsinfoBean.nickname : "聊天会话";
									heId = mFriendsinfoBean.friendId;
									if (TextUtil.isValidate(mTargetId)) {
										// Requests up to Integer.MAX_VALUE of the latest stored
										// private messages with the raw, still-prefixed target id,
										// which in effect takes every message kept locally for
										// this chat.
										ablist = RongIMClient
												.getInstance()
												.getLatestMessages(
														Conversation.ConversationType.PRIVATE,
														mTargetId,
														Integer.MAX_VALUE);
										initCopyView();
									}
								} else if (reCode != 310) {
									T.showShort(getApplicationContext(), "获取消息失败");
								}
							} else if (reCode == 302) {
								// On an expired login the push alias is set to an empty value
								// before the login screen is opened with "isfinish" set to "ok".
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
											public void gotResult(int code, String alias, Set<String> tags) {
											}
										});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class)
												.putExtra("isfinish", "ok"));
							} else if (reCode != 310) {
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds a layout that is never attached to the window: it holds the partner's name and a
	 * divider-free list bound to the adapter, and is only turned into a bitmap when ablist has
	 * messages.
	 */
	private void initCopyView() {
		copyView = getLayoutInflater().inflate(R.layout.copy_layout, null);
		copscrollview = (ScrollView) copyView.findViewById(R.id.copscrollview);
		copycontent = (ListView) copyView.findViewById(R.id.copycontent);
		TextView copyname = (TextView) copyView.findViewById(R.id.copyname);
		copyname.setText(TextUtil.isValidate(hename) ? hename : "聊天会话");
		copycontent.setDividerHeight(0);
		copycontent.setAdapter(adapter);
		copyname.setText(TextUtil.isValidate(hename) ? hename : "");
		if (TextUtil.isValidate(ablist)) {
			adapter.setList(ablist);
			convertViewToBitmap(copyView);
		}
	}

	/**
	 * Draws a detached view into a bitmap: measuring with UNSPECIFIED on both axes lets the view
	 * take its natural size, and layout must follow so the width and height are non-zero before
	 * the drawing cache is built.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	@Override
	protected void initializeViews() {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_menu_right:
			ActionSheetDialog sheet = new ActionSheetDialog(this)
					.builder().setCancelable(true)
					.setCanceledOnTouchOutside(true);
			// The sync item is added first and only when the loaded settings have synchro equal to
			// "true"; before that request returns, or if it fails, the menu has four items.
			if (myFragmentBean != null && myFragmentBean.synchro.equals("true")) {
				sheet.addSheetItem("同步聊天记录到朋友圈",
						ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1);
			}
			sheet.addSheetItem("清除聊天记录", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
					.addSheetItem("TA的分享", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
					.addSheetItem("TA的评论", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
					.addSheetItem("TA的朋友链", ActionSheetDialog.SheetItemColor.Blue, sheetItemListener1)
					.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches by item label, so each string here must match the label added in onClick exactly.
	 */
	private ActionSheetDialog.OnSheetItemClickListener sheetItemListener1 = new ActionSheetDialog.OnSheetItemClickListener() {
		@Override
		public void onClick(int which, String name) {
			if (name.equals("同步聊天记录到朋友圈")) {
				// The target id travels under the extra key "ablist" together with the partner's
				// display name.
				startActivity(new Intent(getApplicationContext(),
						TongbupinglvActivity.class).putExtra("hename", hename)
						.putExtra("ablist", mTargetId));
			} else if (name.equals("TA的分享")) {
				// heId is only set once the profile request succeeds; before that these three
				// screens receive a null userId.
				startActivity(new Intent(getApplicationContext(), TaShareActivity.class).putExtra("userId", heId));
			} else if (name.equals("TA的评论")) {
				startActivity(new Intent(getApplicationContext(), TaCommentActivity.class).putExtra("userId", heId));
			} else if (name.equals("TA的朋友链")) {
				startActivity(new Intent(getApplicationContext(), TaFriendlianActivity.class).putExtra("userId", heId));
			} else if (name.equals("清除聊天记录")) {
				// Returns quietly when the IM client is not available.
				if (RongIM.getInstance() == null
						|| RongIM.getInstance().getRongIMClient() == null) {
					return;
				}

				// Clearing is asynchronous and only the toast depends on its result; the draft is
				// cleared right after without waiting for this callback.
				RongIM.getInstance()
						.getRongIMClient()
						.clearMessages(Conversation.ConversationType.PRIVATE, mTargetId,
								new RongIMClient.ResultCallback<Boolean>() {
									@Override
									public void onSuccess(Boolean aBoolean) {
										Toast.makeText(
												ConversationActivity.this,
												getString(R.string.rc_setting_clear_msg_success),
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onError(RongIMClient.ErrorCode e) {
										Toast.makeText(
												ConversationActivity.this,
												getString(R.string.rc_setting_clear_msg_fail),
												Toast.LENGTH_SHORT).show();
									}
								});

				RongIM.getInstance()
						.getRongIMClient()
						.clearTextMessageDraft(Conversation.ConversationType.PRIVATE,
								mTargetId, null);
			}
		}
	};

	/**
	 * Shows a toast when the tapped portrait belongs to either of two fixed user ids; returning
	 * false leaves the tap to RongIM's own handling.
	 */
	@Override
	public boolean onUserPortraitClick(Context arg0, Conversation.ConversationType arg1,
			UserInfo arg2) {
		if (arg2.getUserId().equals("1")
				|| arg2.getUserId().equals("KEFU145381852752333")) {
			T.showShort(getApplicationContext(), "我就是机器人小智");
		}
		return false;
	}

	@Override
	public boolean onUserPortraitLongClick(Context arg0, Conversation.ConversationType arg1,
			UserInfo arg2) {
		return false;
	}

	/**
	 * An image message opens the zoom viewer with a one-item list, preferring the local copy's URI
	 * and using the remote URI when there is no local one; index 0 selects that item.
	 */
	@Override
	public boolean onMessageClick(Context arg0, View arg1, Message arg2) {
		if (arg2.getContent() instanceof ImageMessage) {
			ImageMessage imagemessage = (ImageMessage) arg2.getContent();
			ArrayList<String> bean = new ArrayList<String>();
			bean.add(imagemessage.getLocalUri() == null ? imagemessage
					.getRemoteUri().toString() : imagemessage.getLocalUri()
					.toString());
			startActivity(new Intent(arg0, SuoFangActivity.class)
					.putExtra("PicListBean", bean).putExtra("number", 0));
		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context arg0, String arg1) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context arg0, View arg1, Message arg2) {
		return false;
	}
}
