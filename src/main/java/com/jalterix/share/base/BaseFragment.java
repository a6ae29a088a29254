/*
 * Base for tab fragments. Subclasses build their view in creatFragmentView and load content in
 * freshData. freshData runs from onActivityCreated, when both the view and the host activity
 * exist.
 */
package com.jalterix.share.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment的基类：子类给出界面，界面建好后加载数据
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected LayoutInflater inFlater;
    protected int pageIndex = 1;  //当前页，从1开始
    protected int pageSize = 10;  //每页条数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return creatFragmentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reruns whenever the fragment's view is rebuilt, for example after HomeActivity detaches
        // and reattaches it.
        freshData();
    }

    protected abstract View creatFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void freshData();

    public void startActivity(Class<?> cls) {
        // Uses getActivity, so this works only while the fragment is attached.
        startActivity(new Intent(getActivity(), cls));
    }
}
