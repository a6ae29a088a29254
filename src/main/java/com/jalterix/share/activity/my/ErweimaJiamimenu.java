/*
 * Offers a fixed list of three QR-code encryption types and returns the tapped one to the calling
 * activity. addData fills listData with NOPASS, WEP and WPA, each with a description, and
 * initializeViews hands that list to an adapter that renders the name and description. onItemClick
 * puts the chosen name in the jiamimenu extra, sets RESULT_OK and finishes.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.JiamilxBean;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;

import java.util.ArrayList;

public class ErweimaJiamimenu extends BaseActivity implements OnItemClickListener {

	private ListView erweimalist;
	private ArrayList<JiamilxBean> listData = new ArrayList<JiamilxBean>();
	/**
	 * Built with no data; initializeViews supplies listData through setList after attaching the
	 * adapter to the ListView.
	 */
	private BaseListAdapter<JiamilxBean> adapter = new BaseListAdapter<JiamilxBean>(null) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.erweima_jiami_item, null);
			}
			TextView wifiname =ViewHolder.get(convertView, R.id.wifiname);
			TextView descript =ViewHolder.get(convertView, R.id.descript);
			LinearLayout itemlin = ViewHolder.get(convertView, R.id.itemlin);
			// The row container is made non-clickable and disabled so it does not consume taps,
			// which leaves them to the ListView's item click listener.
			itemlin.setClickable(false);
			itemlin.setPressed(false);
			itemlin.setEnabled(false);
			JiamilxBean bean = mAdapterDatas.get(position);
			wifiname.setText(TextUtil.isValidate(bean.name)?bean.name:"");
			descript.setText(TextUtil.isValidate(bean.descript) ? bean.descript : "");
			// Rows without a valid description hide the TextView entirely instead of leaving an
			// empty gap.
			descript.setVisibility(TextUtil.isValidate(bean.descript) ? View.VISIBLE : View.GONE);
			return convertView;
		}

	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.erweimajiami_menu_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("二维码加密方式");
	}
	
	@Override
	protected void initializeViews() {
		erweimalist =(ListView)findViewById(R.id.erweimalist);
		// addData appends to listData, so calling it a second time would list each type twice.
		addData();
		erweimalist.setAdapter(adapter);
		erweimalist.setOnItemClickListener(this);
		adapter.setList(listData);
	}

	private void addData(){
		// Indexes 0, 1 and 2 map to NOPASS, WEP and WPA in that order, which is also the order
		// shown in the list.
		for (int i = 0; i < 3; i++) {
			JiamilxBean bean = new JiamilxBean();
			if (i==0) {
				bean.name = "NOPASS";
				bean.descript ="不加密";
			}else if (i==1) {
				bean.name = "WEP";
				bean.descript ="一种数据加密算法，用于提供等同于有线局域网的保护能力。它的安全技术源自于名为RC4的RSA数据加密技术，是无线局域网WLAN的必要的安全防护层。目前常见的是64位WEP加密和128位WEP加密。";
			}else if (i == 2) {
				bean.name = "WPA";
				bean.descript ="WPA协议是一种保护无线网络(WiFi)安全的系统，它是在前一代有线等效加密(WEP)的基础上产生的，解决了前任WEP的缺陷问题，它使用TKIP(临时密钥完整性)协议，是IEEE 802。11i标准中的过渡方案。其中WPA-PSK主要面向个人用户。";
			}
			listData.add(bean);
		}
		
	}
	
	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping the second row returns "WEP" under jiamimenu; only the name goes back, not the
		// description.
		JiamilxBean bean = (JiamilxBean) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("jiamimenu", bean.name);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	

}
