/*
 * Builds one centred TextView per entry, reusing recycled cells, and colours each by whether its
 * AllSortTypeBean counts as chosen.
 */
package com.jalterix.share.activity.my.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.AllSortTypeBean;
import com.jalterix.share.utils.DensityUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏分类的排序格子：选中的分类（configId为1）显示为红底
 */
public class AdapterChangeorder extends BaseListAdapter<HashMap<String, AllSortTypeBean>> {

    public AdapterChangeorder(List<HashMap<String, AllSortTypeBean>> list, Context context) {
        super(list, context);
    }

    //换数据后刷新
    public void setDataSourceList(List<HashMap<String, AllSortTypeBean>> list) {
        setList(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only because every cell this adapter makes is a TextView.
        TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, DensityUtil.dip2px(12), 0, DensityUtil.dip2px(12));
        // Each map entry holds its bean under the key item_text.
        AllSortTypeBean bean = mAdapterDatas.get(position).get("item_text");
        // Any configId other than null or "0" counts as chosen, so "1" and "2" both turn the cell
        // to actionbg with white text.
        boolean chosen = bean.configId != null && !bean.configId.equals("0");
        cell.setText(bean.name);
        cell.setBackgroundResource(chosen ? R.color.actionbg : R.color.pagebg);
        cell.setTextColor(mContext.getResources().getColor(chosen ? R.color.white : R.color.txt33));
        return cell;
    }
}
