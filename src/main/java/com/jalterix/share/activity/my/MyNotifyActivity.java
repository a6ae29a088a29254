/*
 * Lists message categories in a swipeable list. Tapping the first row opens untreated
 * notifications with type "1", tapping the second opens the notification screen, and other rows do
 * nothing when tapped. The adapter draws each row's icon and red dot by position alone and never
 * reads the list's strings. Every row can swipe to reveal one delete button, and the header's
 * right button opens the contacts screen.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.friends.TongXunluActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.utils.Util;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.widget.swipe.SwipeMenu;
import com.jalterix.share.widget.swipe.SwipeMenuCreator;
import com.jalterix.share.widget.swipe.SwipeMenuItem;
import com.jalterix.share.widget.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/** 我的通知 **/
public class MyNotifyActivity extends BaseActivity {
	private SwipeMenuListView swipeMenuListView;
	private List<String> listData = new ArrayList<String>();
	/**
	 * The adapter is built with a null list. initializeViews supplies the real list after
	 * attaching the adapter.
	 */
	private BaseListAdapter<String> adapter = new BaseListAdapter<String>(null) {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated only when no recycled view is handed in.
			if (convertView == null) {
				convertView = MyNotifyActivity.this.getLayoutInflater().inflate(
						R.layout.my_notify_item, null);
			}
			ImageView no_userpic = ViewHolder.get(convertView,
					R.id.no_userpic);
			TextView on_username = ViewHolder.get(convertView,
					R.id.on_username);
			TextView on_gtfriend = ViewHolder.get(convertView,
					R.id.on_gtfriend);
			TextView myinfonumber = ViewHolder.get(convertView,
					R.id.myinfonumber);//红点
			
			// Position 0 gets the nohandle icon and a visible red dot, and position 1 gets the
			// tongzhi icon. No other position sets anything here.
			if (position == 0) {
				no_userpic.setImageResource(R.drawable.nohandle);
				myinfonumber.setVisibility(View.VISIBLE);
			}else if(1==position){
				no_userpic.setImageResource(R.drawable.tongzhi);
				
			}
			return convertView;
		}
	};

	@Override
	protected void initializeViews() {
		
		swipeMenuListView = (SwipeMenuListView) findViewById(R.id.swipeMenuListView);
		// These five fixed strings only set the row count, since getView never draws their text.
		listData.add("张三");
		listData.add("李四");
		listData.add("王五");
		listData.add("麻二");
		listData.add("赵李");
		swipeMenuListView.setAdapter(adapter);
		adapter.setList(listData);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Every row gets the same single swipe item: a colored button 90dp wide, converted
				// to pixels, showing the delete icon.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFB, 0x77, 0x92)));
				deleteItem.setWidth(Util.dp2px(90, MyNotifyActivity.this));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		swipeMenuListView.setMenuCreator(creator);
		swipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,int index) {
					}
				});
		swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Taps are routed by position: 0 opens the untreated screen with notify_type "1",
				// and 1 opens the notification screen.
				if (position == 0) {
					Intent untrintent= new Intent(MyNotifyActivity.this, UntreatedActivity.class);
					untrintent.putExtra("notify_type", "1");
				    startActivity(untrintent);
				}else if(1==position){
					startActivity(NotificationActivity.class);
				}
			}
		});

	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		// Only the header's right button is handled here, and it opens the contacts screen.
		if (v.getId() == R.id.ac_menu_right_btn) {
			startActivity(TongXunluActivity.class);
		}
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.my_notify, true);
		SysApplication.getInstance().addActivity(this);
		// Shows the header's right text button and labels it with the contacts title.
		displayRighttxt(true);
		setActionRightbuton("通讯录");
        setActionTitle("我的消息");
	}
}
