/*
 * Base fragment: onCreateView asks the subclass for its root view through createView, runs
 * initView, then returns that view; onClick is an empty default so subclasses can register the
 * fragment itself as a click listener.
 */
package com.calsaza.quxiao.FrameWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页各 tab 的基类：createView 创建视图后调用初始化方法
 */
public abstract class DMFragment extends Fragment implements View.OnClickListener {

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // initView runs before onCreateView returns, so subclasses should reach their views
        // through the view built in createView rather than through getView().
        initView();
        return view;
    }

    /**
     * 初始化方法，由子类重写
     */
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }
}
