/*
 * Side menu fragment. initView inflates the sliding layout, binds the header image, the change
 * text and the nickname text, and sets itself as click listener on the menu entries. onClick
 * dispatches by view id, and setNickName updates the nickname label.
 */
package com.pingan.eztpro.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.util.StringHelp;

/**
 * 侧边栏
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

	private ImageView mMenuHeadImg;
	private TextView mChangeTv;
	private TextView mReleaseNewsTv;
	private TextView mMyPurseTv;
	private TextView mMyProjectTv;
	private TextView mMyAttentionTv;
	private TextView mSettingTv;
	private TextView nickNameTv;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.sliding, null);
		mMenuHeadImg = (ImageView) view.findViewById(R.id.head);
		mChangeTv = (TextView) view.findViewById(R.id.changeTv);
		nickNameTv = (TextView)view.findViewById(R.id.userNickName);
		
		mChangeTv.setOnClickListener(this);
		mMenuHeadImg.setOnClickListener(this);
		mReleaseNewsTv.setOnClickListener(this);
		mMyPurseTv.setOnClickListener(this);
		mMyProjectTv.setOnClickListener(this);
		mMyAttentionTv.setOnClickListener(this);
		mSettingTv.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {

	}

	/**
	 * Empty input, as judged by StringHelp.isEmpty, keeps the current text. initView must run
	 * first, because nickNameTv is assigned there.
	 */
	public void setNickName(String str){
		if(!StringHelp.isEmpty(str)){
			nickNameTv.setText(str);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Both cases, head and changeTv, currently do nothing after matching.
		switch (v.getId()) {
		case R.id.head:
			
			break;
		case R.id.changeTv:
			
			break;
		
		}
	}

	

	
}
