/*
 * Static guide page that inflates the create-activity layout without a parent. It loads no data
 * and keeps no state.
 */
package com.pingan.eztpro.fragment.insideguide;

import android.view.LayoutInflater;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.eztpro.fragment.BaseFragment;

/**
 * 
 * 内部引导 --- 创建活动
 * 
 */
public class CreateActivityFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.create_activity_fragment, null);
	}

	/**
	 * This page has nothing to load, so the method is left empty.
	 */
	@Override
	public void initData() {

	}

}
