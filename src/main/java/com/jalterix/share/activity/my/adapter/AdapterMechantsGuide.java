/*
 * Inflates mechants_guide_item rows and fills each row's two text views with a MerchantsTipBean's
 * title and content.
 */
package com.jalterix.share.activity.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalterix.share.R;
import com.jalterix.share.base.BaseListAdapter;
import com.jalterix.share.bean.MerchantsTipBean;
import com.jalterix.share.utils.ViewHolder;

import java.util.List;

/**
 * 商家Tips列表：标题和内容
 */
public class AdapterMechantsGuide extends BaseListAdapter<MerchantsTipBean> {

    public AdapterMechantsGuide(Context context, List<MerchantsTipBean> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against parent without attaching keeps the row's layout params and lets
            // the list add the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mechants_guide_item, parent, false);
        }
        MerchantsTipBean bean = mAdapterDatas.get(position);
        ((TextView) ViewHolder.get(convertView, R.id.huodongname)).setText(bean.title);
        ((TextView) ViewHolder.get(convertView, R.id.hudongdetail)).setText(bean.content);
        return convertView;
    }
}
