/*
 * Activity that only shows the main layout.
 */
package com.pingan.eztpro.activity;

import android.os.Bundle;

import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;

public class TestWebViewActivity extends FcBaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}
}
