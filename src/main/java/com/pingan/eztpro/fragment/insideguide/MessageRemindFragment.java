/*
 * Static guide page that inflates the message-reminder layout without a parent. It loads no data
 * and keeps no state.
 */
package com.pingan.eztpro.fragment.insideguide;

import android.view.LayoutInflater;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.eztpro.fragment.BaseFragment;

/**
 * 
 * 内部引导 --- 信息提醒
 * 
 */
public class MessageRemindFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.message_remind_fragment, null);
	}

	/**
	 * This page has nothing to load, so the method is left empty.
	 */
	@Override
	public void initData() {

	}

}
