/*
 * Lets the user edit their nickname. The field is prefilled from the cached user information, and
 * the confirm button validates and submits the trimmed text. Unlike the mobile-number screen, the
 * update call runs synchronously inside the click handler. The activity closes with RESULT_OK only
 * when the call returns code 200.
 */
package com.pingan.imui.setting.activity.updateuserinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.userset.bean.InfoUpdateResultBean;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

public class UpdateUserNickNameActivity extends BaseActivity implements View.OnClickListener{

	private EditText personalNameUpdate;
	private ImageView cleanName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleView();
		initView();
	}
	
	/**
	 * 初始化布局
	 */
	private void initView(){
		personalNameUpdate = (EditText)findViewById(R.id.set_nickname_update);
		personalNameUpdate.setText(PMDataManager.getInstance().getUserInformation().getNickname());
		cleanName = (ImageView) findViewById(R.id.set_clean_updatename);
		cleanName.setOnClickListener(this);
	}
	
	/**
	 * 自定义title
	 */
	private void initTitleView() {
		setContentView(R.layout.set_update_usernickname);
		setTitle("名字");
		setRightBtnText(R.string.set_sure);
		setRightBtnClickListener(this);
		setLeftBtnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left_title:
			// 点击取消
			finish();
			break;
		case R.id.btn_right_title:
			// finish runs only when updateNickName reports success, so a rejected or failed name
			// leaves the text in place to correct.
			if (updateNickName(personalNameUpdate.getText().toString().trim())) {
				finish();
			}
			break;
		case R.id.set_clean_updatename:
			personalNameUpdate.setText("");
			cleanName.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * 提交昵称
	 * @return 是否修改成功
	 */
	private boolean updateNickName(String nickname){
		boolean successflag = false;
		// Checks run in order: empty first, then any '&' or space; only text passing both is sent.
		// For example, "  Tom  " trims to "Tom" and is sent, while "Tom Lee" keeps its inner space
		// and is rejected with a toast.
		if (TextUtils.isEmpty(nickname)) {
			Toast.makeText(this,R.string.nickname_can_not_be_empty, Toast.LENGTH_SHORT).show();
		}else if ((nickname.contains("&") || nickname.contains(" "))) {
			Toast.makeText(this,R.string.register_nick_name_error, Toast.LENGTH_SHORT).show();
		} else {
			InfoUpdateResultBean resultBean = PMUserSetManager.getInstanct().updateNickName(nickname);
			// A null result or any code other than 200 counts as failure and shows a fixed toast,
			// whatever the server's reason.
			successflag = (resultBean != null &&resultBean.getmResultCode() == 200);
			if(successflag){
				setResult(RESULT_OK);
			} else {
				Toast.makeText(this, "含有非法字符", Toast.LENGTH_SHORT).show();
			}
		}
		return successflag;
	}
}
