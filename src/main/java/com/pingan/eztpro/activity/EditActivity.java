/*
 * Builds its whole layout in code: a coloured title bar holding cancel, title and done, and an
 * input field that fills the rest. position is held only so that it can be sent back, letting the
 * caller tell which row was edited. Cancel finishes without setting a result, which the caller
 * receives as RESULT_CANCELED.
 */
package com.pingan.eztpro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.base.FcBaseFragmentActivity;

/**
 * 工时填报中编辑一行工作内容的全屏输入页。
 * 传入 position（行号）和 datastr（原内容），点“完成”后带回 position 和 editData。
 */
public class EditActivity extends FcBaseFragmentActivity {

	private int position;
	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the extra is absent, the same value as a real first row.
		position = getIntent().getIntExtra("position", 0);
		String datastr = getIntent().getStringExtra("datastr");
		// 工作内容为空时调用方传来空串，"null" 也按空处理
		if (datastr == null || "null".equals(datastr)) {
			datastr = "";
		}
		// 12dp converted to pixels for this screen's density, e.g. 36 px at density 3.0; the title
		// texts and the input field all use it.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setBackgroundColor(Color.parseColor("#369BD8"));
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancelTv = createTitleText("取消", padding);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTv = createTitleText("工作内容", padding);
		titleTv.setGravity(Gravity.CENTER);
		TextView okTv = createTitleText("完成", padding);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("editData", contentEt.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		titleBar.addView(cancelTv);
		// Width 0 with weight 1 lets the title take all the space between the two buttons.
		titleBar.addView(titleTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		titleBar.addView(okTv);
		root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		contentEt = new EditText(this);
		contentEt.setGravity(Gravity.TOP | Gravity.START);
		contentEt.setPadding(padding, padding, padding, padding);
		contentEt.setBackgroundColor(Color.WHITE);
		contentEt.setHint("请输入工作内容");
		contentEt.setText(datastr);
		// Puts the cursor after the existing text.
		contentEt.setSelection(datastr.length());
		// Height 0 with weight 1 makes the field fill everything below the title bar.
		root.addView(contentEt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	/**
	 * Builds white 16sp text with the same padding on every side; the cancel button, the title and
	 * the done button all use it.
	 */
	private TextView createTitleText(String text, int padding) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}
}
