/*
 * Collects a customer id and nickname, lets the user pick a source-system code from a radio
 * dialog, signs the login fields into an HMAC-SHA1 token, and passes them to
 * PMLoginManager.loginFromThird with this activity as the listener. The chosen code is held in two
 * places: the sourcesys field and the tag of mSourcesysTextView. The dialog reads the tag to
 * preselect a button and writes both places back when the choice changes. Login callbacks are
 * posted through mHandler, which onCreate creates after initView. On success the activity opens
 * MainActivity and follows a public account chosen from the source-system code.
 */
package com.pingan.imui.login.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.commonbase.MainActivity;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.Utils;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.listener.PublicAccountListener;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.http.emcrypt.PMSHA1;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.manager.PMLoginManager;

public class LoginAcitvity extends BaseActivity implements View.OnClickListener ,ILoginManagerListener{

	private static final String SOURCESYS_0 = "30001"; // 宿主B
	private static final String SOURCESYS_1 = "7002";
	private static final String SOURCESYS_2 = "4001"; // 编号C

	private EditText mEditCustomId;
	private EditText mEditNickname;
	private RelativeLayout mSelectSysLayout;
	private TextView mSourcesysTextView;
	
	/**
	 * Current source-system code. It is replaced by the tag of the chosen radio button, and it
	 * feeds both the signed token and the public-account choice after login.
	 */
	private String sourcesys = SOURCESYS_0;
	private Dialog mDialog;
	private RadioGroup mSelectSysRadio;

	/**
	 * Created in onCreate; both login callbacks post their dialog and toast work through it.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_content);

		initView();
		mHandler = new Handler();
	}

	private void initView() {
		goneHeadView();
		
		mEditCustomId = (EditText)findViewById(R.id.input_customid);
		mEditNickname = (EditText)findViewById(R.id.input_nickname);
		mSelectSysLayout = (RelativeLayout)findViewById(R.id.select_sourcesys);
		mSourcesysTextView = (TextView)findViewById(R.id.login_sourcesys);
		// The tag holds the raw code while the text holds a label, and showSelectDialog matches on
		// the tag.
		mSourcesysTextView.setTag(sourcesys);
		
		mSelectSysLayout.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		String sString = "";
		// Any starting code other than SOURCESYS_0 or SOURCESYS_2 shows the unknown label and
		// resets sourcesys to SOURCESYS_1.
		if (SOURCESYS_0.equals(sourcesys)) {
			sString = "宿主B" + SOURCESYS_0;
		} else if (SOURCESYS_2.equals(sourcesys)) {
			sString = "编号C" + SOURCESYS_2;
		} else {
			sString = "编号未知";
			sourcesys = SOURCESYS_1;
		}
		
		mSourcesysTextView.setText(sString);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.select_sourcesys:
				showSelectDialog();
				break;
	
			case R.id.btn_login:
				String customId = mEditCustomId.getText().toString();
				String nikeName = mEditNickname.getText().toString();
				
				// Rejecting ids under four characters also guarantees that the substring below has
				// four characters to take.
				if (customId.length() < 4 ) {
					Toast.makeText(this, "输入的customId太短，要大于4个字符", Toast.LENGTH_LONG).show();
					return;
				}
				// A blank nickname falls back to the last four characters of the id, so "12345678"
				// gives "5678".
				if (Tools.isEmpty(nikeName)) {
					nikeName = customId.substring(customId.length() -4 ,customId.length()) ;
				} 
				
				// The loading dialog is created once, reused on later attempts, and dismissed by
				// either login callback.
				if (mDialog == null) {
					mDialog = DialogFactory.getLoadingDialog(this,"正在登陆...");
				}
				
				mDialog.show();
				// The same timestamp is both signed and sent as a string, so the server-side check
				// sees identical values.
				final long timestamp = System.currentTimeMillis();
				// A key configured for this source system ("SECRET_KEY" plus the code) is
				// preferred, and the shared "SECRET_KEY" is used when that lookup is empty.
				String secretKey = PAConfig.getConfig( "SECRET_KEY"+sourcesys );
				if (TextUtils.isEmpty(secretKey)) {
					secretKey = PAConfig.getConfig( "SECRET_KEY" );
				}
				// For example, id "12345678", nickname "5678", code SOURCESYS_0 and time t sign
				// the string "1234567856783000" followed by t.
				String original = customId + nikeName + sourcesys + (timestamp);
				String token = PMSHA1.getHmacSHA1(original, secretKey);
				
				//customId + nikeName + sourcesys + 时间戳  连接上每个字符串是没有连接符
				PMLoginManager.getInstance().loginFromThird(token, customId,  sourcesys,  nikeName,  String.valueOf(timestamp), this);
				
				break;
				
			default:
				break;
			}
	}

	private void showSelectDialog() {
		// The dialog is shown first so that its window exists; the custom layout and width are
		// then applied to that window.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create(); //创建AlertDialog.Builder对象
		alertDialog.show(); //将dialog显示出来
		final Window window=alertDialog.getWindow();  // 获取AlertDialog对话框的窗口
		window.setContentView(R.layout.login_select_sys); //设置窗口的内容页面
		
		WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
		// The width is 0.8 of the screen width, truncated, so a 1080-pixel screen gives 864.
		p.width = (int) (Utils.getScreenWidth(this) * 0.8); //宽度设置为屏幕的0.8
		window.setAttributes(p);  //设置生效
		
		window.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		mSelectSysRadio = (RadioGroup)window.findViewById(R.id.radioGroup1);
		// The tag was set in initView, and any code that matches none of the three constants
		// preselects radio3.
		Object tagObject = mSourcesysTextView.getTag();
		String tg = tagObject.toString();
		RadioButton radioButton;
		if (SOURCESYS_0.equals(tg)) {
			radioButton = (RadioButton)window.findViewById(R.id.radio0);
		} else if (SOURCESYS_1.equals(tg)) {
			radioButton = (RadioButton)window.findViewById(R.id.radio1);
		} else if (SOURCESYS_2.equals(tg)) {
			radioButton = (RadioButton)window.findViewById(R.id.radio2);
		} else {
			radioButton = (RadioButton)window.findViewById(R.id.radio3);
		}
		
		Drawable drawable = getResources().getDrawable(R.drawable.select_icon);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Only the preselected button gets the check icon on its right side.
		radioButton.setCompoundDrawables( null, null, drawable , null );
		// Checking the button before the listener is attached keeps the preselection from
		// triggering the listener.
		radioButton.setChecked(true);
		
		mSelectSysRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The radio buttons' tags must hold source-system codes, because the tag becomes
				// sourcesys and is signed on the next login.
				int selectId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)window.findViewById(selectId);
				mSourcesysTextView.setText(rb.getText());
				mSourcesysTextView.setTag(rb.getTag());
				sourcesys = rb.getTag().toString() ;
				alertDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back sends the task to the background instead of finishing the login screen.
		moveTaskToBack(true);
	}

	@Override
	public void onLoginSuccess(final String userName) {
		
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mDialog.dismiss();
				Intent intent = new Intent(LoginAcitvity.this, MainActivity.class);
				startActivity(intent);
				Toast.makeText(LoginAcitvity.this, "登录成功："+userName, Toast.LENGTH_LONG).show();
				
				// The public account id follows the code; "10001" stays as the default for
				// unrecognised codes.
				String pId = "10001";
				if (sourcesys.equals(SOURCESYS_0)) {
					pId="10001";
				} else if (sourcesys.equals(SOURCESYS_1)) {
					pId="10003";
				} else if (sourcesys.equals(SOURCESYS_2)) {
					pId="10005";
				}
				
				PALog.v("login", "需要关注公众号："+pId);
				// The follow result is only logged, so a failure here does not affect the
				// completed login.
				PMPublicAccountManager.getInstance().attentionPublicAccount(  pId, new PublicAccountListener(){
					@Override
					public void onExecuteSuccess(int methodType){
						PALog.v("login", "需要关注的公众号成功："+methodType );
					}
					@Override
					public void onExecuteError(int methodType, ChatProcessResult result){
						PALog.v("login", "需要关注公众号失败：" + "methodType" + methodType + "||" + "message："+ result.getmMassage());
					}
				});
			}
		});
		
		
	}

	@Override
	public void onLoginError(final LoginErrorBean errorBean) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				mDialog.dismiss();
				// The error is shown to the user through the bean's toString.
				Toast.makeText(LoginAcitvity.this, errorBean.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}

}
