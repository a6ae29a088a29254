/*
 * Each page is a fresh View from newView, added to the container and used as its own key, then
 * removed when the pager destroys that page.
 */
package com.jalterix.share.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 图片ViewPager的适配器，子类给出每页的View
 */
public abstract class PicviewPageAdapter<T> extends PagerAdapter {
    protected ArrayList<T> mData;

    public PicviewPageAdapter(ArrayList<T> data) {
        mData = data;
    }

    public void setList(ArrayList<T> data) {
        // Replaces the list and notifies the pager; getItemPosition below makes every page
        // rebuild.
        mData = data;
        notifyDataSetChanged();
    }

    public abstract View newView(int position);

    @Override
    public int getCount() {
        // A null list shows zero pages.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = newView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so replaced data always appears.
        return POSITION_NONE;
    }
}
