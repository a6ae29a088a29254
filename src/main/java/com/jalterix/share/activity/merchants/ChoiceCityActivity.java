/*
 * Lets the user pick a city, either from a list loaded from the assets or the current located
 * city. The choice's name, latitude and longitude are stored in shared preferences under
 * choicecityname, choicelat and choicelng before the activity finishes with RESULT_OK.
 * initializeData reads city.txt as a JSON array, gives each city an uppercase pinyin initial or
 * "#", sorts by pinyin and hands the list to SortAdapter. Typing filters the full list by
 * substring into searmList, and clearing the text restores the full list. The side bar jumps the
 * list to the first row of a touched letter through the adapter's section lookup.
 */
package com.jalterix.share.activity.merchants;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.jalterix.share.MyApplication;
import com.jalterix.share.R;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.bean.CityBean;
import com.jalterix.share.utils.SharePreHelper;
import com.jalterix.share.utils.TextUtil;
import com.jalterix.share.utils.ViewHolder;
import com.jalterix.share.widget.sort.CharacterParser;
import com.jalterix.share.widget.sort.PinyinComparatorCity;
import com.jalterix.share.widget.sort.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市
 * 
 */
public class ChoiceCityActivity extends BaseActivity {

	private SortAdapter adaptersort;
	private ListView refreshlist;
	private TextView on_username;
	/**
	 * Location taken from the application when the views are set up. When it is null, no current
	 * city text is set and the current-city button does nothing.
	 */
	private BDLocation location;
	private SideBar sideBar;// 字母索引栏
	private TextView dialog;
	private PinyinComparatorCity pinyinComparator;// 排序
	/**
	 * Full sorted city list; it is replaced by initializeData and is the list the adapter falls
	 * back to when the search box is emptied.
	 */
	private List<CityBean> mList = new ArrayList<CityBean>();// 城市数据
	private EditText searchcontent;
	private CharacterParser characterParser;// 汉字转拼音类;
	/**
	 * Reused for every search, so the adapter can hold this same list while it is cleared and
	 * refilled.
	 */
	private List<CityBean> searmList = new ArrayList<CityBean>();// 搜索到的城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.choice_city_layout, false);
	}

	@Override
	protected void initializeViews() {
		on_username = (TextView) findViewById(R.id.on_username);
		location = MyApplication.getLocation();
		if (location != null) {
			on_username.setText("当前：" + location.getCity());
		}
		searchcontent = (EditText) findViewById(R.id.searchcontent);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparatorCity();
		refreshlist = (ListView) findViewById(R.id.refreshlist);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// The adapter starts on the initial empty list; initializeData later swaps in the loaded
		// one with setData.
		adaptersort = new SortAdapter(this, mList);
		refreshlist.setAdapter(adaptersort);
		refreshlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				CityBean bean = (CityBean) parent.getAdapter().getItem(position);
				if (bean != null) {
					SharePreHelper.getIns().saveShrepreValue("choicecityname",bean.getCityName());
					SharePreHelper.getIns().saveShrepreValue("choicelat",bean.getLat());
					SharePreHelper.getIns().saveShrepreValue("choicelng",bean.getLng());
					// The caller only learns that a choice was made; it must read the chosen city
					// back from shared preferences.
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		findViewById(R.id.quxiao).setOnClickListener(this);
		findViewById(R.id.dangqiancity).setOnClickListener(this);
		searchcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtil.isValidate(s.toString())) {
					searchCity(s.toString());
					// Filtered results are sorted again so that letter headers and side-bar jumps
					// still group by letter.
					Collections.sort(searmList, pinyinComparator);
					adaptersort.setData(searmList);
				} else {
					adaptersort.setData(mList);
				}
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {// 根据字母定位列表

					@Override
					public void onTouchingLetterChanged(String s) {
						// Looks up the first row whose sort letter equals the touched letter's
						// first char. -1 means no city has that letter, so the list does not move.
						int position = adaptersort.getPositionForSection(s.charAt(0));
						if (position != -1)
							refreshlist.setSelection(position);
					}
				});
	}

	// 搜索城市
	private List<CityBean> searchCity(String mstring) {
		// Matching is a plain case-sensitive substring test on the city name, and results keep
		// mList's order until the caller sorts them.
		searmList.clear();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getCityName().indexOf(mstring) != -1)
				searmList.add(mList.get(i));
		}
		return searmList;
	}

	@Override
	protected void initializeData() {
		try {
			InputStream is = getAssets().open("city.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			StringBuffer buffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			mList = JSON.parseArray(buffer.toString(), CityBean.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mList = mfilledData((ArrayList<CityBean>) mList);
		Collections.sort(mList, pinyinComparator);
		adaptersort.setData(mList);
	}

	@SuppressLint("DefaultLocale")
	private List<CityBean> mfilledData(ArrayList<CityBean> date) {
		List<CityBean> mSortList = new ArrayList<CityBean>();
		for (int i = 0; i < date.size(); i++) {
			// Builds a fresh bean that copies only name, latitude and longitude, then adds the
			// sort letter.
			CityBean sortModel = new CityBean();
			sortModel.setCityName(date.get(i).getCityName());
			sortModel.setLat(date.get(i).getLat());
			sortModel.setLng(date.get(i).getLng());
			if(TextUtil.isValidate(date.get(i).getCityName())){
				// Takes the first character of the name's pinyin and uppercases it. A name whose
				// pinyin starts with "b" gets "B", while one starting with a digit or symbol fails
				// the A-Z test and gets "#".
				String sortString = characterParser.getSelling(date.get(i).getCityName()).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			}else{
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			finish();
			break;
		case R.id.dangqiancity:
			if(location!=null){
				SharePreHelper.getIns().saveShrepreValue("choicecityname",location.getCity());
				// The located coordinates are turned into strings by concatenation to match the
				// values stored from the list.
				SharePreHelper.getIns().saveShrepreValue("choicelat","" + location.getLatitude());
				SharePreHelper.getIns().saveShrepreValue("choicelng","" + location.getLongitude());
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}
	}

	public class SortAdapter extends BaseAdapter implements SectionIndexer {
		private List<CityBean> list = null;
		private FragmentActivity mContext;

		public SortAdapter(FragmentActivity mContext, List<CityBean> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public void updateListView(List<CityBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Reports zero rows when TextUtil.isValidate rejects the list.
			return TextUtil.isValidate(list)?list.size():0;
		}

		public void setData(List<CityBean> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.choice_city_item, null);
			}
			TextView on_username = ViewHolder.get(view, R.id.on_username);
			LinearLayout zimulin = ViewHolder.get(view, R.id.zimulin);
			TextView zimu = ViewHolder.get(view, R.id.zimu);
			CityBean model = list.get(position);
			zimu.setText(model.getSortLetters());
			// The first row always shows its letter header; later rows show it only when their
			// letter differs from the row above. With "B", "B", "C", headers appear on rows 0 and
			// 2.
			if(position == 0){
				zimulin.setVisibility(View.VISIBLE);
			}else if(TextUtil.isValidate(list.get(position).getSortLetters()) 
					|| TextUtil.isValidate(list.get(position - 1).getSortLetters())){
				if(list.get(position).getSortLetters().equals(list.get(position - 1).getSortLetters())){
					zimulin.setVisibility(View.GONE);
				}else{
					zimulin.setVisibility(View.VISIBLE);
				}
			}else{
				zimulin.setVisibility(View.GONE);
			}
			on_username.setText(TextUtil.isValidate(list.get(position).getCityName())?list.get(position).getCityName():"");
			return view;
		}

		@Override
		public int getSectionForPosition(int position) {
			// The section is the char code of the row's first sort letter, for example 'B' gives
			// 66, the same kind of value getPositionForSection compares against.
			return list.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int section) {
			// Linear scan from the top, so the first matching row wins; because the list is
			// sorted, that row starts its letter group.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = list.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}

}
