/*
 * A pass-through screen: it builds the new-business H5 URL, starts WebViewActivity with it and
 * finishes at once, so Back returns to whatever opened this screen.
 */
package com.pingan.eztpro.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.util.H5Url;

/**
 * 新建项目（商机）：打开 H5 新建商机页面。由线索确认而来时（isByClue 为 "Y"）带上线索 id，
 * 页面据此带出线索内容。
 */
public class CreateProjectActivity extends FcBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String clueId = getIntent().getStringExtra("clueId");
		String isByClue = getIntent().getStringExtra("isByClue");
		String url = H5Url.BaseUrl + "ecpub/newBusiness.html";
		// Both conditions must hold; isByClue "Y" without a clueId opens the plain page.
		if ("Y".equals(isByClue) && clueId != null) {
			url = url + "?clueId=" + clueId + "&isByClue=Y";
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
	}
}
