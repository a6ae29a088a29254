/*
 * Holds the row data for a ListView adapter and answers count, item and id queries from it;
 * subclasses still supply getView. The list is stored by reference, not copied, so getDatas,
 * appendList and clearList all act on the caller's own list object.
 */
package com.jalterix.share.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView适配器的基类
 * @param <T> 适配器的类型
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> mAdapterDatas;  //列表加载的数据
	protected Context mContext;      //当前上下文对象

	public BaseListAdapter(List<T> datas) {
		mAdapterDatas = datas;
	}

	public BaseListAdapter(List<T> mList, Context mContext) {
		mAdapterDatas = mList;
		this.mContext = mContext;
	}
	
	//追加list数据
		public void appendList(List<T> mList) {
			 // Unlike setList, this does not call notifyDataSetChanged, so callers must call it
			 // afterwards; clearList behaves the same. The list must already be non-null.
			 mAdapterDatas.addAll(mList);
		}
		
		//清空数据
		public void clearList(){
			mAdapterDatas.clear();
		}
		//重新设置数据源
		public void setList(List<T> mList) {
			mAdapterDatas = mList;
			notifyDataSetChanged();
		}

    @Override
    public int getCount() {
        // A null list counts as empty: null gives 0, a list of 3 gives 3.
        return mAdapterDatas == null ? 0 : mAdapterDatas.size();
    }

    /**
     * 获取Adapter中的数据list
     * @return adapter中list
     */
    public List<T> getDatas(){
        return mAdapterDatas;
    }

    @Override
    public Object getItem(int position) {
        return mAdapterDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when rows are added or removed.
        return position;
    }
}
