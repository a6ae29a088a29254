/*
 * Shows the logged-in user's own circle posts in a pull-to-refresh list that pages results from
 * the server. Each row can be expanded or folded, deleted by its owner, and, for product shares,
 * rated in one of three grades. getCircleList is the single loader. The first load, pull-down,
 * pull-up, and a successful delete or rating all go through it. It shares pageIndex, listData and
 * the saved "otherData" preference, which it sends back as refreshTime. A refreshType of 201
 * replaces the list, and any other value appends the fetched page to it.
 */
package com.jalterix.share.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.circlefriend.CirclefriendBaseDetailActivity;
import com.jalterix.share.activity.load.CircleLoadActivity;
import com.jalterix.share.activity.loging.LogingActivity;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.activity.merchants.ShopDetailActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.CirclrfriendBean;
import com.jalterix.share.net.HttpManger;
import com.jalterix.share.net.JsonParser;
import com.jalterix.share.utils.DateUtis;
import com.jalterix.share.utils.GlideUtils;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.view.CheckOverSizeTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * Handles its own list item clicks and both pull directions. pageIndex, pagesize and the loading
 * dialog come from BaseActivity.
 */
public class MyshareActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView refreshListview;
	private PopupWindow popupWindow;
	private View popview;
	/**
	 * Holds the rows the adapter shows. A refresh with type 201 reassigns it and a load-more
	 * appends to it, so adapter.setList must follow each change to point the adapter at the
	 * current list.
	 */
	private List<CirclrfriendBean> listData = new ArrayList<CirclrfriendBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myshare_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("我的分享");

	}

	@Override
	protected void initializeViews() {
		initPop();
		refreshListview = (PullToRefreshListView) findViewById(R.id.refreshlist);
		refreshListview.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is built with a null list, so attaching listData right after is what gives
		// it rows to draw.
		refreshListview.setAdapter(adapter);
		adapter.setList(listData);
		refreshListview.setOnItemClickListener(this);
		refreshListview.setOnRefreshListener(this);
		// Show the circle guide once if it has not been seen yet
		if (!TextUtil.isValidate(SharePreHelper.getIns().getShrepreValue("circleload_layout", null))) {
			startActivity(CircleLoadActivity.class);
		}
	}

	/**
	 * Builds a full-screen popup whose three controls each only dismiss it. The BitmapDrawable
	 * background with outside touch and focus enabled lets touches outside and the back key close
	 * it as well.
	 */
	private void initPop() {
		popview = getLayoutInflater().inflate(R.layout.popwindow_myshare_layout, null);
		popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		Button qure = (Button) popview.findViewById(R.id.qure);
		TextView outside = (TextView) popview.findViewById(R.id.outside);
		ImageView delate = (ImageView) popview.findViewById(R.id.delate);
		outside.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		delate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		qure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Binds one post per row. Each click handler captures that row's bean and views, so state
	 * written to the bean (expanded flag, rating, modify count) survives row recycling and is
	 * redrawn from the bean on the next bind.
	 */
	private BaseListAdapter<CirclrfriendBean> adapter = new BaseListAdapter<CirclrfriendBean>(null) {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.myshare_item_layout, null);
			}

			final ImageView dianzanimage = ViewHolder.get(convertView, R.id.dianzanimage);
			final ImageView hornorimage = ViewHolder.get(convertView, R.id.hornorimage);
			final ImageView collectionimage = ViewHolder.get(convertView, R.id.collectionimage);

			final TextView delateshare = ViewHolder.get(convertView, R.id.delateshare);
			final TextView whoshare = ViewHolder.get(convertView, R.id.whoshare);
			final TextView time = ViewHolder.get(convertView, R.id.time);
			final TextView view = ViewHolder.get(convertView, R.id.commentitem);

			final TextView dianzantxt = ViewHolder.get(convertView, R.id.dianzantxt);
			final TextView hornortxt = ViewHolder.get(convertView, R.id.hornortxt);
			final TextView collectiontxt = ViewHolder.get(convertView, R.id.collectiontxt);

			final TextView change = ViewHolder.get(convertView, R.id.change);
			final GridView piclist = ViewHolder.get(convertView, R.id.piclist);

			final LinearLayout dianzanline = ViewHolder.get(convertView, R.id.dianzanline);
			final LinearLayout dianzan = ViewHolder.get(convertView, R.id.dianzan);
			final LinearLayout hornor = ViewHolder.get(convertView, R.id.hornor);
			final LinearLayout collection = ViewHolder.get(convertView, R.id.collection);
			LinearLayout layout = ViewHolder.get(convertView, R.id.picdetail);
			final TextView comment = ViewHolder.get(convertView, R.id.comment);
			final RelativeLayout neirong = ViewHolder.get(convertView, R.id.neirong);
			final CheckOverSizeTextView text1 = ViewHolder.get(convertView, R.id.text1);
			final TextView text2 = ViewHolder.get(convertView, R.id.text2);
			final TextView btn_showmore = ViewHolder.get(convertView, R.id.btn_showmore);
			final TextView btn_hidden = ViewHolder.get(convertView, R.id.btn_hidden);

			// The picture grid is disabled so it does not react to taps itself.
			piclist.setClickable(false);
			piclist.setPressed(false);
			piclist.setEnabled(false);
			final CirclrfriendBean bean = mAdapterDatas.get(position);

			// While a post is folded, "show more" appears only when text1 reports overflow. While
			// it is expanded, the buttons are left as the bind code below set them.
			text1.setOnOverLineChangedListener(new CheckOverSizeTextView.OnOverSizeChangedListener() {

				@Override
				public void onChanged(boolean isOverSize) {
					if (TextUtil.isValidate(bean.iszankai) && bean.iszankai.equals("true")) {

					} else {
						if (isOverSize) {
							btn_showmore.setVisibility(View.VISIBLE);
							btn_hidden.setVisibility(View.GONE);
						} else {
							btn_showmore.setVisibility(View.GONE);
							btn_hidden.setVisibility(View.GONE);
						}
					}
				}
			});

			// Expanding swaps the truncated text1 for the full text2 and records "true" in
			// bean.iszankai. A later bind of this item then restores the expanded state.
			btn_showmore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bean.iszankai = "true";
					text1.setVisibility(View.GONE);
					btn_showmore.setVisibility(View.GONE);
					text2.setVisibility(View.VISIBLE);
					btn_hidden.setVisibility(View.VISIBLE);
				}
			});

			btn_hidden.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bean.iszankai = "false";
					text1.setVisibility(View.VISIBLE);
					btn_showmore.setVisibility(View.VISIBLE);
					text2.setVisibility(View.GONE);
					btn_hidden.setVisibility(View.GONE);
				}
			});

			// Deleting is offered only when the post's userId matches the logged-in user. For
			// anyone else the tap does nothing.
			delateshare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (bean.userId.equals(MyApplication.getLoginUser().getUserId())) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(MyshareActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("是否删除该分享？");
						dialog.setCancelable(true);
						// The negative button carries the confirm text and starts the delete. The
						// positive button carries the cancel text and only closes the dialog.
						dialog.setNegativeButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delateShare(bean.id);
								dialog.dismiss();

							}
						});
						dialog.setPositiveButton("否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
						dialog.show();
					}

				}
			});

			// Only product shares show the rating bar and the two dots. modifyNum selects their
			// backgrounds: for example "1" gives change grey and comment orange, and "2" gives
			// change circle_acbg and comment orange.
			if (bean.type.key.equals("sharePro")) {
				dianzanline.setVisibility(View.VISIBLE);
				change.setVisibility(View.VISIBLE);
				comment.setVisibility(View.VISIBLE);
				if (TextUtil.isValidate(bean.modifyNum)) {
					if (bean.modifyNum.equals("0")) {

						change.setBackgroundResource(R.drawable.circle_hui);
						comment.setBackgroundResource(R.drawable.circle_hui);

					} else if (bean.modifyNum.equals("1")) {

						change.setBackgroundResource(R.drawable.circle_hui);
						comment.setBackgroundResource(R.drawable.circle_orange);

					} else if (bean.modifyNum.equals("2")) {

						change.setBackgroundResource(R.drawable.circle_acbg);
						comment.setBackgroundResource(R.drawable.circle_orange);
					}
				} else {

					change.setBackgroundResource(R.drawable.circle_hui);
					comment.setBackgroundResource(R.drawable.circle_hui);

				}
				// The current rating key picks which of the three icons and labels is drawn in the
				// highlight colour. "nice" highlights dianzan, "normal" highlights hornor and
				// "justSo" highlights collection. No rating leaves all three grey.
				if (bean.commentType != null) {
					if (bean.commentType.key.equals("nice")) {

						dianzanimage.setImageResource(R.drawable.dianzan_image_red);
						hornorimage.setImageResource(R.drawable.hornor_image_hui);
						collectionimage.setImageResource(R.drawable.collection_image_hui);

						dianzantxt.setTextColor(getResources().getColor(R.color.actionbg));
						hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
						collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));

					} else if (bean.commentType.key.equals("normal")) {

						dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
						hornorimage.setImageResource(R.drawable.hornor_image_red);
						collectionimage.setImageResource(R.drawable.collection_image_hui);

						dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
						hornortxt.setTextColor(getResources().getColor(R.color.actionbg));
						collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));

					} else if (bean.commentType.key.equals("justSo")) {

						dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
						hornorimage.setImageResource(R.drawable.hornor_image_hui);
						collectionimage.setImageResource(R.drawable.collection_image_red);

						dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
						hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
						collectiontxt.setTextColor(getResources().getColor(R.color.actionbg));
					}
				} else {
					dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
					hornorimage.setImageResource(R.drawable.hornor_image_hui);
					collectionimage.setImageResource(R.drawable.collection_image_hui);

					dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
					hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
					collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));
				}

				// Non-product rows hide the rating controls and pick their headline from the type
				// key. Any key other than shareShop or forward falls through to the generic
				// published text.
				whoshare.setText("我分享了一个商品");

			} else {
				dianzanline.setVisibility(View.GONE);
				change.setVisibility(View.GONE);
				comment.setVisibility(View.GONE);
				if (bean.type.key.equals("shareShop")) {
					whoshare.setText("我分享了一个店铺");
				} else if (bean.type.key.equals("forward")) {
					whoshare.setText("我转发了一个分享");
				} else {
					whoshare.setText("我发布了一个分享");
				}
			}
			// A fresh grid adapter is built over bean.imgs on every bind. Inside it, position and
			// mAdapterDatas refer to the image list, not the outer post list.
			piclist.setAdapter(new BaseListAdapter<String>(bean.imgs) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.circlr_scrollgridview_item, null);
					}
					ImageView circle_scgridview_img = ViewHolder.get(convertView, R.id.circle_scgridview_img);
					GlideUtils.disPlayimageOther(MyshareActivity.this, mAdapterDatas.get(position), circle_scgridview_img);
					return convertView;
				}
			});

			// Both text views get the same content. text1 is the one that can overflow and text2
			// shows it in full.
			text1.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
			text2.setText(TextUtil.isValidate(bean.content) ? bean.content : "");
			// A recycled row shows this item's own expanded or folded text
			if (TextUtil.isValidate(bean.iszankai) && bean.iszankai.equals("true")) {
				text1.setVisibility(View.GONE);
				btn_showmore.setVisibility(View.GONE);
				text2.setVisibility(View.VISIBLE);
				btn_hidden.setVisibility(View.VISIBLE);
			} else {
				text1.setVisibility(View.VISIBLE);
				text2.setVisibility(View.GONE);
				btn_hidden.setVisibility(View.GONE);
			}

			// The whole content block is hidden when the post has no valid text.
			neirong.setVisibility(TextUtil.isValidate(bean.content) ? View.VISIBLE : View.GONE);

			time.setText(TextUtil.isValidate(bean.circleDate) ? DateUtis.getDisplayXTime(bean.circleDate) : "");

			// The dianzan button applies "nice", the top grade. modifyNum is parsed as the count
			// of rating changes made so far, with 0 when it is blank; a non-numeric value makes
			// parseInt throw. At 2 or more, any change is refused. Only the owner may rate, and
			// since ratings may only go down, "nice" is accepted only when no rating exists yet.
			dianzan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int a = 0;
					if (TextUtil.isValidate(bean.modifyNum)) {
						a = Integer.parseInt(bean.modifyNum);
					}
					if (a >= 2) {
						T.showShort(getApplicationContext(), "点赞次数已超过两次！");
						return;
					} else {
						if (MyApplication.getLoginUser().getUserId().equals(bean.userId)) {
							if (bean.commentType != null) {
								T.showShort(getApplicationContext(), "亲，修改评论只能低于原等级！");
								return;
							} else {
								// The request is sent and the bean and icons are updated at once,
								// without waiting for the reply. For example, a blank modifyNum
								// becomes "1", and "1" would become "2", after which the next tap
								// is refused. On success putComment reloads page 1 and replaces
								// these local values with the server's.
								putComment(bean.id, "nice");
								CirclrfriendBean.CommentType type = new CirclrfriendBean.CommentType();
								type.key = "nice";
								bean.commentType = type;
								if (TextUtil.isValidate(bean.modifyNum)) {
									bean.modifyNum = (a + 1) + "";
								} else {
									bean.modifyNum = "1";
								}
								dianzanimage.setImageResource(R.drawable.dianzan_image_red);
								hornorimage.setImageResource(R.drawable.hornor_image_hui);
								collectionimage.setImageResource(R.drawable.collection_image_hui);

								dianzantxt.setTextColor(getResources().getColor(R.color.actionbg));
								hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
								collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));
							}

						} else {
							T.showShort(getApplicationContext(), "亲，您不能对他人分享进行点赞！");
						}
					}
				}
			});

			// The hornor button applies "normal", the middle grade. It follows the same count and
			// owner checks as dianzan and is accepted from no rating or from "nice". It is refused
			// when the current key is anything else.
			hornor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int a = 0;
					if (TextUtil.isValidate(bean.modifyNum)) {
						a = Integer.parseInt(bean.modifyNum);
					}
					if (a >= 2) {
						T.showShort(getApplicationContext(), "点赞次数已超过两次！");
						return;
					} else {
						if (MyApplication.getLoginUser().getUserId().equals(bean.userId)) {
							if (bean.commentType != null) {
								if (bean.commentType.key.equals("nice")) {
									putComment(bean.id, "normal");
									bean.commentType.key = "normal";
									if (TextUtil.isValidate(bean.modifyNum)) {
										bean.modifyNum = (a + 1) + "";
									} else {
										bean.modifyNum = "1";
									}

									dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
									hornorimage.setImageResource(R.drawable.hornor_image_red);
									collectionimage.setImageResource(R.drawable.collection_image_hui);

									dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
									hornortxt.setTextColor(getResources().getColor(R.color.actionbg));
									collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));
								} else {
									T.showShort(getApplicationContext(), "亲，修改评论只能低于原等级！");
									return;
								}
							} else {
								putComment(bean.id, "normal");
								CirclrfriendBean.CommentType type = new CirclrfriendBean.CommentType();
								type.key = "normal";
								bean.commentType = type;

								if (TextUtil.isValidate(bean.modifyNum)) {
									bean.modifyNum = (a + 1) + "";
								} else {
									bean.modifyNum = "1";
								}
								dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
								hornorimage.setImageResource(R.drawable.hornor_image_red);
								collectionimage.setImageResource(R.drawable.collection_image_hui);

								dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
								hornortxt.setTextColor(getResources().getColor(R.color.actionbg));
								collectiontxt.setTextColor(getResources().getColor(R.color.txt9b));
							}
						} else {
							T.showShort(getApplicationContext(), "亲，您不能对他人分享进行点赞！");
						}
					}
				}
			});

			// The collection button applies "justSo", the lowest grade. It is accepted from no
			// rating, "nice" or "normal", and refused when the rating is already "justSo". An
			// unrecognised key falls through all branches and sends nothing.
			collection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int a = 0;
					if (TextUtil.isValidate(bean.modifyNum)) {
						a = Integer.parseInt(bean.modifyNum);
					}
					if (a >= 2) {
						T.showShort(getApplicationContext(), "点赞次数已超过两次！");
						return;
					} else {
						if (MyApplication.getLoginUser().getUserId().equals(bean.userId)) {
							if (bean.commentType != null) {
								if (bean.commentType.key.equals("nice")) {
									putComment(bean.id, "justSo");
									bean.commentType.key = "justSo";
									if (TextUtil.isValidate(bean.modifyNum)) {
										bean.modifyNum = (a + 1) + "";
									} else {
										bean.modifyNum = "1";
									}

									dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
									hornorimage.setImageResource(R.drawable.hornor_image_hui);
									collectionimage.setImageResource(R.drawable.collection_image_red);

									dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
									hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
									collectiontxt.setTextColor(getResources().getColor(R.color.actionbg));

								} else if (bean.commentType.key.equals("normal")) {

									putComment(bean.id, "justSo");
									bean.commentType.key = "justSo";
									if (TextUtil.isValidate(bean.modifyNum)) {
										bean.modifyNum = (a + 1) + "";
									} else {
										bean.modifyNum = "1";
									}
									dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
									hornorimage.setImageResource(R.drawable.hornor_image_hui);
									collectionimage.setImageResource(R.drawable.collection_image_red);

									dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
									hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
									collectiontxt.setTextColor(getResources().getColor(R.color.actionbg));

								} else if (bean.commentType.key.equals("justSo")) {
									T.showShort(getApplicationContext(), "亲，修改评论只能低于原等级！");
									return;
								}

							} else {
								putComment(bean.id, "justSo");
								CirclrfriendBean.CommentType type = new CirclrfriendBean.CommentType();
								type.key = "justSo";
								bean.commentType = type;
								if (TextUtil.isValidate(bean.modifyNum)) {
									bean.modifyNum = (a + 1) + "";
								} else {
									bean.modifyNum = "1";
								}
								dianzanimage.setImageResource(R.drawable.dianzan_image_hui);
								hornorimage.setImageResource(R.drawable.hornor_image_hui);
								collectionimage.setImageResource(R.drawable.collection_image_red);

								dianzantxt.setTextColor(getResources().getColor(R.color.txt9b));
								hornortxt.setTextColor(getResources().getColor(R.color.txt9b));
								collectiontxt.setTextColor(getResources().getColor(R.color.actionbg));
							}
						} else {
							T.showShort(getApplicationContext(), "亲，您不能对他人分享进行点赞！");
						}
					}
				}
			});

			return convertView;
		}
	};

	/**
	 * Deletes the post with the given id through a GET request that carries the login token in its
	 * path. reCode 201 reloads page 1 with type 201, so the deleted row drops out. reCode 302
	 * means the login is no longer valid. Any other code shows the server's codeTxt.
	 */
	private void delateShare(String id) {
		RequestParams res = new RequestParams();
		res.put("id", id);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friendsCircle/del/" + MyApplication.getLoginUser().getToken(), res, new JsonHttpResponseHandler() {
			public void onStart() {
				super.onStart();
				showLoadingDialog();
			};

			public void onFinish() {
				super.onFinish();
				closeLoadingDialog();
			};

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					int reCode = response.getInt("reCode");
					if (reCode == 201) {
						T.showShort(getApplicationContext(), "删除成功！");
						pageIndex = 1;
						getCircleList(SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize, 201, 0);
					} else if (reCode == 302) {
						// On 302 the push alias is set to an empty string before the login screen
						// opens with the isfinish extra.
						JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {

							}
						});
						T.showShort(getApplicationContext(), "登录失效，请重新登录！");
						startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

					} else {
						T.showShort(getApplicationContext(), response.getString("codeTxt"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				T.showShort(getApplicationContext(), "网络连接失败，请稍后重试！");
			};

		});
	}

	/**
	 * Sends one rating (nice, normal or justSo) for the post id. Its reply handling matches
	 * delateShare: 201 reloads page 1 to show the server's state, 302 sends the user to login, and
	 * other codes show codeTxt.
	 */
	private void putComment(String id, String commentType) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("commentType", commentType);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friendsCircle/comment/" + MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
						showLoadingDialog("提交中。。。");
					};

					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
					};

					@Override
					public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								T.showShort(getApplicationContext(), "评论成功！");
								pageIndex = 1;
								getCircleList(SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize, 201, 0);
							} else if (reCode == 302) {
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) {

									}
								});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

							} else {
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};
				});

	}

	/**
	 * The first load passes into = 1, so an empty result shows the empty-list message rather than
	 * the top or bottom one.
	 */
	@Override
	protected void initializeData() {
		pageIndex = 1;
		showLoadingDialog();
		getCircleList(SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize, 201, 1);
	}

	/**
	 * Fetches one page of the user's posts. refreshTime is sent only when TextUtil.isValidate
	 * accepts it. refreshType 201 replaces listData and other values append to it. into = 1 marks
	 * the first load, which only changes which message an empty page shows.
	 */
	private void getCircleList(String refreshTime, int mpage, int mpagesize, final int refreshType, final int into) {
		RequestParams params = new RequestParams();
		if (TextUtil.isValidate(refreshTime)) {
			params.put("refreshTime", refreshTime);
		}
		params.put("page", mpage);
		params.put("userId", MyApplication.getLoginUser().getUserId());
		params.put("rows", mpagesize);
		HttpManger.getIns().get("http://203.0.113.10:8080/xiyoApp/friendsCircle/list/" + MyApplication.getLoginUser().getToken(), params,
				new JsonHttpResponseHandler() {
					public void onStart() {
						super.onStart();
					};

					// Runs after success or failure alike, so the loading dialog and the pull
					// indicator are always cleared.
					public void onFinish() {
						super.onFinish();
						closeLoadingDialog();
						refreshListview.onRefreshComplete();
					};

					@Override
					public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int reCode = response.getInt("reCode");
							if (reCode == 201) {
								CirclrfriendBean.CircleGroupBean mCircleGroupBean = JsonParser.deserializeByJson(response.getString("data"), CirclrfriendBean.CircleGroupBean.class);
								if (mCircleGroupBean != null) {
									// A page with no valid data still falls through to saving
									// otherData and advancing pageIndex below. The message depends
									// on the call: the empty-list message on the first load, "top"
									// after a replace, and "bottom" after an append.
									if (TextUtil.isValidate(mCircleGroupBean.data)) {
									} else {
										if (into == 1) {
											T.showShort(getApplicationContext(), "空空如也！");
										} else {
											if (refreshType == 201) {
												T.showShort(getApplicationContext(), "到顶啦！");
											} else {
												T.showShort(getApplicationContext(), "到底啦！");
											}
										}

									}
									// The server's otherData is stored and sent back as
									// refreshTime on every later request.
									SharePreHelper.getIns().saveShrepreValue("otherData", mCircleGroupBean.otherData);
									// A null data list on replace becomes an empty list, so the
									// adapter is never handed null.
									if (refreshType == 201) {
										listData = mCircleGroupBean.data != null ? mCircleGroupBean.data : new ArrayList<CirclrfriendBean>();
									} else if (mCircleGroupBean.data != null) {
										listData.addAll(mCircleGroupBean.data);
									}
									// pageIndex advances after each parsed page, even an empty
									// one. For example, the first load of page 1 leaves it at 2,
									// so the next pull-up asks for page 2 and leaves 3.
									pageIndex++;
									adapter.setList(listData);
								}
							} else if (reCode == 302) {
								JPushInterface.setAlias(getApplicationContext(), "", new TagAliasCallback() {
									@Override
									public void gotResult(int arg0, String arg1, Set<String> arg2) {

									}
								});
								T.showShort(getApplicationContext(), "登录失效，请重新登录！");
								startActivity(new Intent(getApplicationContext(), LogingActivity.class).putExtra("isfinish", "ok"));

							} else {
								T.showShort(getApplicationContext(), response.getString("codeTxt"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					};
				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Pull-down restarts at page 1 and replaces the list.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		getCircleList(SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize, 201, 0);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up requests the current pageIndex with type 200, so the page is appended.
		getCircleList(SharePreHelper.getIns().getShrepreValue("otherData", ""), pageIndex, pagesize, 200, 0);
	}

	/**
	 * Reads the row through the parent's adapter, so the clicked position maps to the right post
	 * even when the list has header rows. Product shares open the product by productId, and shop
	 * shares open the store by shopId. Forward and base posts open the post detail by id, and
	 * other types do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CirclrfriendBean bean = (CirclrfriendBean) parent.getAdapter().getItem(position);
		if (bean.type.key.equals("sharePro")) {

			startActivity(new Intent(getApplicationContext(), ShopDetailActivity.class).putExtra("shopid", bean.productId));
		} else if (bean.type.key.equals("shareShop")) {

			startActivity(new Intent(getApplicationContext(), MerchantsMoreActivity.class).putExtra("storeid", bean.shopId));

		} else if (bean.type.key.equals("forward")) {
			startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class).putExtra("friendsid", bean.id));
		} else if (bean.type.key.equals("base")) {
			startActivity(new Intent(getApplicationContext(), CirclefriendBaseDetailActivity.class).putExtra("friendsid", bean.id));
		}
	}
}
