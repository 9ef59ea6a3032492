/*
 * Fixes the call order for subclasses: the loading dialog is built in onCreate, initView supplies
 * the view in onCreateView, and initData runs in onActivityCreated, once both the view and the
 * activity exist.
 */
package com.pingan.eztpro.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.eztpro.util.Util;

/**
 * Fragment 基类：子类在 initView 中创建界面，在 initData 中加载数据
 * （界面建好、Activity 创建完成后调用一次）。loadingDialog 为公用的加载框。
 */
public abstract class BaseFragment extends Fragment {

	protected Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity is non-null here because a fragment is attached before onCreate.
		loadingDialog = Util.getLoading(getActivity(), "加载中");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/** 创建界面 */
	public abstract View initView(LayoutInflater inflater);

	/** 加载数据 */
	public abstract void initData();
}
