package com.pingan.imui.setting.activity.updateuserinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;
import com.pingan.paimkit.module.userset.processing.UserSetProcessing;

/**
 * Screen for editing the user's signature. It is prefilled from the stored user information; on
 * submit the new value is stored at once and sent to the server, and RESULT_OK tells the caller to
 * read it back from PMDataManager.
 */
public class UpdateSignatureActivity extends BaseActivity implements View.OnClickListener {

	/** 与布局里输入框的maxLength一致 */
	private static final int MAX_LENGTH = 30;

	private EditText signatureUpdate;
	private TextView signatureCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitleView calls setContentView, so it must run before initView looks up views.
		initTitleView();
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		signatureUpdate = (EditText) findViewById(R.id.imui_set_signature_update);
		signatureCount = (TextView) findViewById(R.id.imui_set_signature_count);
		signatureUpdate.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				signatureCount.setText(getString(R.string.imui_signature_count, s.length(), MAX_LENGTH));
			}
		});
		String sign = PMDataManager.getInstance().getUserInformation().getSignContent();
		signatureUpdate.setText(sign == null ? "" : sign);
		signatureUpdate.setSelection(signatureUpdate.getText().length());
	}

	/**
	 * 自定义title
	 */
	private void initTitleView() {
		setContentView(R.layout.imui_set_update_signature);
		setTitle(R.string.imui_signature_title);
		setRightBtnVisibility(View.VISIBLE);
		setRightBtnText(R.string.set_sure);
		setRightBtnClickListener(this);
		setLeftBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
			finish();
			break;
		case R.id.btn_right_title:
			updateSignature(signatureUpdate.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	/**
	 * 提交签名：本地立即保存（设置页随即刷新），再异步提交服务器。内容未变时直接关闭
	 */
	private void updateSignature(String signature) {
		String old = PMDataManager.getInstance().getUserInformation().getSignContent();
		if (!signature.equals(old == null ? "" : old)) {
			new UserSetProcessing(PMUserSetManager.getInstanct()).updateSignature(signature);
			setResult(RESULT_OK);
		}
		finish();
	}
}
