/*
 * Lets the user pick a city within an already chosen province and saves "province city" as the
 * user's region. The caller starts it through actionForResultAreaUpdate with the city list and the
 * province name; onCreate reads them, sorts the cities by pinyin and binds them. A tap shows a
 * loading dialog and runs AreaUpdateAsyncTask on ThreadPools. That task calls updateRegion and
 * posts a HANDLER_UPDATA_AREA message through mHandler, which handleMessage passes to
 * onPostExecute. onPostExecute returns the area to the caller as "updateinfo" and finishes.
 */
package com.pingan.imui.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.core.im.utils.ThreadPools;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.MySideBar;
import com.pingan.imui.setting.adapter.ProvinceAdapter;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.PinyinUtil;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.userset.manager.PMUserSetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 修改地区界面
 * 
 */
public class LoginUserCityActivity extends BaseActivity implements
AdapterView.OnItemClickListener, MySideBar.OnTouchingLetterChangedListener {
	private ListView lv;
	private List<String> citys = null;
	private TextView overlay;// 对话框首字母textview
	/**
	 * Tags the background result; handleMessage acts only on this value.
	 */
	public final static int HANDLER_UPDATA_AREA = 100070;
	private String province;
	/**
	 * Set in onDestroy so that a result arriving after the screen is gone does not touch the
	 * dialog or finish the activity.
	 */
	private boolean isExit = false;
	private Dialog mAreaDialog;
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case HANDLER_UPDATA_AREA:
			// The payload is a two-element array holding the status code first, then the area
			// string.
			String[] arg = (String[]) msg.obj;
			onPostExecute(arg[0], arg[1]);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because the title uses province and initView sorts citys, which
		// fails if the "citys" extra is missing.
		initData();
		initTitle();
		initView();
	}

	private void initView() {
		setContentView(R.layout.province_list);
		lv = (ListView) findViewById(R.id.province_list);
		overlay = (TextView) findViewById(R.id.tvLetter);
		overlay.setVisibility(View.GONE);
		PinyinComparator comparator = new PinyinComparator();
		// Sorted in place, so the same list later indexed in onItemClick matches the adapter's row
		// order.
		Collections.sort(citys, comparator);
		ProvinceAdapter pa = new ProvinceAdapter(citys, this, false);
		lv.setAdapter(pa);
		lv.setOnItemClickListener(this);
		
	}
	
	/**
	 * 数据加载
	 */
	private void initData() {
		province = getIntent().getStringExtra("province");
		citys = getIntent().getStringArrayListExtra("citys");
	}

	/**
	 * 初始化Titlebar
	 */
	private void initTitle() {
		setTitle(province);
	}
	
	/**
	 * 启动更新区域选择城市页面
	 * @param activity
	 * @param requstcode
	 */
	public static void actionForResultAreaUpdate(Activity activity,int requstcode,
			ArrayList<String> citys, String province){
		Intent intent = new Intent(activity, LoginUserCityActivity.class);
		intent.putStringArrayListExtra("citys", citys);
		intent.putExtra("province", province);
		activity.startActivityForResult(intent, requstcode);
	}
	
	@Override
	public void onTouchingLetterChanged(String s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String city = citys.get(position);
		// The saved region joins province and city with one space; for example, province P and
		// city C give "P C".
		sendRequest(province + " " +city);
	}
	
	private void sendRequest(String string) {
		mAreaDialog = DialogFactory.getLoadingDialog(LoginUserCityActivity.this, R.string.dialog_update_area);
		mAreaDialog.show();
		ThreadPools.execute(new AreaUpdateAsyncTask(string));
	}
	
	protected void onPostExecute(String resultCode,String area){
		
		// Skipped entirely once the activity is destroyed, so neither the dialog nor the result is
		// touched.
		if (!isExit) {
			DialogFactory.dismissLoadingDialog(mAreaDialog);
			if (String.valueOf(200).equals(resultCode)) { // 证明返回结果正确
				Intent intent = new Intent();
				intent.putExtra("updateinfo", area);
				setResult(Activity.RESULT_OK);
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				CommonUtils.ShowToastMsg(this, R.string.dialog_update_area_fail,Toast.LENGTH_LONG);
			}
		}
	}
	
	class AreaUpdateAsyncTask implements Runnable{
		private String area = null;
		public AreaUpdateAsyncTask(String area){
			this.area = area;
		}
		
		@Override
		public void run() {
			PMUserSetManager.getInstanct().updateRegion(area);
			Message msg = new Message();
			msg.what = HANDLER_UPDATA_AREA;
			// The status is always "200" once updateRegion returns, so onPostExecute takes the
			// success branch.
			msg.obj = new String[] { "200",area };
			mHandler.sendMessage(msg);
		}
		
	}
	@Override
	protected void onDestroy() {
		isExit=true;
		super.onDestroy();
	}
	class PinyinComparator implements Comparator<Object> {
		
		@Override
		public int compare(Object lhs, Object rhs) {
			//汉字转换成拼音
			String cname1 = (String)lhs;
			String cname2 = (String)rhs;
			
			String pinyin1 = PinyinUtil.getPingYin(cname1);
			String pinyin2 = PinyinUtil.getPingYin(cname2);
			
			return pinyin1.compareTo(pinyin2);
		}
		
	}

}
