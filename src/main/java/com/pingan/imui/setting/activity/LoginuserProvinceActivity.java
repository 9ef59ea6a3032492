/*
 * Handles the first step of region editing: it lists the provinces read from the bundled
 * CitiesList.plist asset and, on tap, opens LoginUserCityActivity for that province's cities.
 * loadData parses the plist once into an ordered province list and a province-to-cities map, which
 * onItemClick joins by name. A side-bar letter touch shows the letter in an overlay for one second
 * and jumps the list to the first province whose pinyin starts with it. When the city screen
 * returns RESULT_OK, its "updateinfo" is passed up to this activity's own caller and the screen
 * closes.
 */
package com.pingan.imui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.core.im.http.datahandle.PADataHandler;
import com.pingan.core.im.http.util.PAHashMap;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.MySideBar;
import com.pingan.imui.setting.adapter.ProvinceAdapter;
import com.pingan.imui.utils.PinyinUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改地区首先选择省份界面
 * 
 */
public class LoginuserProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener, MySideBar.OnTouchingLetterChangedListener {
	private ListView lv;
	/**
	 * Maps each province name to its cities. It is filled alongside provinces, so a list position
	 * yields the key.
	 */
	private Map<String, ArrayList<String>> provincesAndCitys = null;
	private List<String> provinces = null;
	private MySideBar myViewBar;
	private TextView overlay;// 对话框首字母textview
	private Handler handler = new Handler();
	private Runnable myRunnable;
	public class Param {
		/**
		 * 选择城市
		 */
		public static final int REQUSTCODE_CITY = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		// loadData must run before initView, which hands provinces to the adapter.
		loadData();
		initView();
	}

	private void initView() {
		setContentView(R.layout.province_list);
		lv = (ListView) findViewById(R.id.province_list);
		myViewBar = (MySideBar)findViewById(R.id.mySideBar1);
		overlay = (TextView) findViewById(R.id.tvLetter);
		overlay.setVisibility(View.GONE);
		ProvinceAdapter pa = new ProvinceAdapter(provinces, this);
		lv.setAdapter(pa);
		lv.setOnItemClickListener(this);
	}
	
	/**
	 * 初始化Titlebar
	 */
	private void initTitle() {
		setRightBtnVisibility(View.GONE);
		setLeftBtnVisibility(View.VISIBLE);
		setTitle(R.string.china);
	}
	
	private void loadData() {
		// Parsing runs only while either collection is unset. If parsing fails part way, entries
		// added before the exception remain, and a missing asset leaves both collections empty.
		if(provincesAndCitys==null||provinces==null){
			provincesAndCitys = new HashMap<String, ArrayList<String>>();
			provinces = new ArrayList<String>();
			try {
				InputStream inputStream = getAssets().open("CitiesList.plist");
				String s;
				try {
					s = InputStreamTOString(inputStream, "UTF-8");
				} finally {
					inputStream.close();
				}
				// 创建数据解析器的实例
				PADataHandler parse = new PADataHandler();
				// 解析xml数据
				parse.parseData(s.getBytes());
				List<PAHashMap<String, Object>> PAHashMaps = parse.getObjectMap().getListByKey("plist/array", "dict");
				for(int i=0;i<PAHashMaps.size();i++){
					PAHashMap<String, Object> PAHashMap = PAHashMaps.get(i);
					// Each dict holds the province name under its string key and its cities in a
					// nested array of string entries.
					String province = PAHashMap.getStringBykey("string");
					provinces.add(province);
					List<PAHashMap<String, Object>> citys = PAHashMap.getListByKey("array", "string");
					ArrayList<String> areas = new ArrayList<String>();
					for(int j=0;j<citys.size();j++){
						areas.add(citys.get(j).getStringBykey("textPA"));
					}
					provincesAndCitys.put(province, areas);
				}
				
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String InputStreamTOString(InputStream in, String encoding)
			throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count = -1;
		// Reads 1024-byte chunks until read returns -1, so the whole stream is buffered before it
		// is decoded with the given charset.
		while ((count = in.read(data, 0, 1024)) != -1)
			outStream.write(data, 0, count);

		return new String(outStream.toByteArray(), encoding);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String province = provinces.get(position);
		ArrayList<String> citys = provincesAndCitys.get(province);
		LoginUserCityActivity.actionForResultAreaUpdate(this, Param.REQUSTCODE_CITY, citys,province);
	}

	@Override
	public void handleMessage(Message msg) {
		
	}
	@Override
	public void onTouchingLetterChanged(final String s) {
		String s1 = s.toUpperCase();   
		overlay.setText(s1);   
		overlay.setVisibility(View.VISIBLE);   
		// Cancelling the pending hide first keeps the overlay visible until one second after the
		// latest letter, not the first.
		handler.removeCallbacks(myRunnable);   
		handler.postDelayed(myRunnable = new Runnable() {   
		@Override
		public void run()   
		 {   
		   overlay.setVisibility(View.GONE);   
		  }   
		}, 1000);   
		// 该字母首次出现的位置   
		int position = alphaIndex(s1);   
		// A result of -1 means no province matches, so the list stays where it is.
		if (position != -1) {   
			lv.setSelection(position);   
		}   
	}
	
	public int alphaIndex(String s){
		String kk;
		int index = -1;
		for (int i = 0; i < provinces.size(); i++) {

			// 取得汉字拼音，并通过toUpperCase()转成大写
			kk = PinyinUtil.getPingYin(provinces.get(i)).toUpperCase();
			// 特殊对待"重庆"：拼音被转成"zhongqing"时按"chongqing"处理
			if (kk.equalsIgnoreCase("zhongqing"))
				kk = "chongqing".toUpperCase();
			// s arrives already upper-cased, matching kk, and the first match in list order wins;
			// for example, "C" stops at the first province whose pinyin begins with C.
			if (kk.startsWith(s)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public static void actionForResultAreaUpdate(
			Activity activity,int requstcode) {
		Intent intent = new Intent(activity,
				LoginuserProvinceActivity.class);
		activity.startActivityForResult(intent, requstcode);
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Only a successful city pick is forwarded; any other result leaves this screen open for
		// another choice.
		if(arg1 == Activity.RESULT_OK){
			String areaString = arg2.getStringExtra("updateinfo");
			Intent intent = new Intent();
			intent.putExtra("updateinfo", areaString);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
}
