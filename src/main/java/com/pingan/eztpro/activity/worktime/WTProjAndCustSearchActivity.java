/*
 * Searches projects by keyword for work-hour entry and shows the results in a pull-to-load list.
 * searchData fetches one server page of up to 40 items on a background thread into clistTemp. The
 * main-thread handler then has getDataByCache move up to 20 of them at a time into clist, which
 * the adapter displays. When the cache runs dry and more pages may exist, the next page is
 * prefetched silently, so each load-more only drains the cache. The page index, both lists and the
 * two flags are shared by the worker thread and the handler.
 */
package com.pingan.eztpro.activity.worktime;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.worktime.WTProjAndCustSearchAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.worktime.ManHourProjAndCstmDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工时填报-项目和客户 搜索页面
 */
public class WTProjAndCustSearchActivity extends FcBaseFragmentActivity implements View.OnClickListener, XListView.IXListViewListener {
	private static final String TAG = WTProjAndCustSearchActivity.class.getSimpleName();
	
	/**
	 * DATA_TYPE_Y makes a finished search display results at once; DATA_TYPE_N is the silent
	 * prefetch, whose message only dismisses the loading dialog.
	 */
	private static final int DATA_TYPE_Y = 1;
	private static final int DATA_TYPE_N = 2;

	private Button cancel_btn;                // 取消按钮
	private ImageView icon_delete;            // 删除按钮
	private XListView customerLv;             // 客户列表
	private View emptv;                       // 客户列表-空视图
	public Handler handler;                   // 主线程handler
	private EditText search_et;               // 搜索输入框EditText
	private RelativeLayout search_layout;     // 搜索页面背景控件
	private WTProjAndCustSearchAdapter scadapter; // 搜索结果Adapter
	private MyHttpFactory factory;            // 网络工厂
	private Gson gson;
	
	private ImageView imageview1;
	private ImageView imageview2;
	private TextView search_tv1,search_tv2;
	private final int SEARCH_SUCCESS = 101;   // 搜索成功编码
	private final int SEARCH_ERROR = 102;     // 搜索失败编码
	private final int SEARCH_NOMORE = 103;    // 搜索无更多数据编码
	
	public List<ManHourProjAndCstmDto> clist = new ArrayList<ManHourProjAndCstmDto>();  // 搜索客户列表
	/**
	 * Holds fetched rows not yet shown; getDataByCache removes from its head, and each search
	 * replaces it with a new list.
	 */
	public List<ManHourProjAndCstmDto> clistTemp = new ArrayList<ManHourProjAndCstmDto>();  // 搜索客户列表(避免重复刷新，用于缓存查询结果)
	private int pageIndex = 1;    // 客户分页页码
	/**
	 * One request asks for 40 rows, shown 20 at a time. For example, a 40-row page fills two
	 * screens before page 2 is requested.
	 */
	private final int PAGENUM = 40;   // 加载客户分页页码大小
	private final int PAGESIZE = 20;   // 展示客户分页页码大小
	private boolean isNoData = false;  // 客户无更多数据
	/**
	 * Volatile because the worker thread clears it while the main thread reads it in
	 * getDataByCache to avoid starting a second fetch.
	 */
	private volatile boolean isSearching = false;  // 搜索请求进行中
	
	private final String SEARCH_MYPROJECT_URL = "do/app/manHour/queryProjectOrCustomer.do"; // 外勤工时填报-项目及客户搜索
	private Dialog lodingDialog;
	
	public String seachType = "opty";
	private String newKey;

	/**
	 * Read from the "position" intent extra (default 0) and handed to the adapter.
	 */
	private int selectedPosition;// 接收之前选中的位置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_customer_activity);
		/**
		 * 接收之前选中的位置
		 */
		selectedPosition = getIntent().getIntExtra("position", 0);
		factory = new MyHttpFactory(this);
		gson = new Gson();
		initView();
		// Bound to the main looper so list and view updates made from the worker thread's messages
		// run on the UI thread.
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, including the prefetch's code 0, which has no case
				// below.
				Util.dismissDialog(lodingDialog);
				switch (msg.what) {
				case SEARCH_SUCCESS:
					stopRefresh();
					getDataByCache();
					scadapter.notifyDataSetChanged();
					break;
				case SEARCH_ERROR:
					stopRefresh();
					Toast.makeText(WTProjAndCustSearchActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					break;
				case SEARCH_NOMORE:
					stopRefresh();
					// The empty view is shown only when nothing at all has been displayed; running
					// out of further pages while rows exist leaves it hidden.
					if (clist.size() == 0) emptv.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
		// No key has been entered yet, so newKey is still null and is sent as findValue.
		searchData(DATA_TYPE_Y);
	}

	private void initView() {
		lodingDialog = Util.getLoading(this, "加载中...");
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		imageview1.setOnClickListener(this);
		imageview2 = (ImageView) findViewById(R.id.imageView2);
		imageview2.setOnClickListener(this);
		
		imageview1.setVisibility(View.GONE);
		imageview2.setVisibility(View.GONE);

		search_layout = (RelativeLayout) findViewById(R.id.search_layout);

		customerLv = (XListView) findViewById(R.id.customer_lv);
		// The adapter shares the clist instance, so the list must be mutated in place and never
		// reassigned.
		scadapter = new WTProjAndCustSearchAdapter(this, clist,selectedPosition);
		customerLv.setAdapter(scadapter);
		customerLv.setFooterDividersEnabled(false);
		customerLv.setXListViewListener(this);
		// Load-more stays off until getDataByCache finds rows still cached.
		customerLv.setPullLoadEnable(false);
		emptv = findViewById(R.id.empty_tv);
		customerLv.setEmptyView(emptv);
		customerLv.setVisibility(View.VISIBLE);

		emptv.setVisibility(View.GONE);

		search_et = (EditText) findViewById(R.id.search_et);
		search_et.setHint("项目名称");
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (StringHelp.isEmpty(arg0 + "")) {
					
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		search_et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 按下回车键时按输入的关键字搜索
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					// Empty or whitespace-only input is ignored and the key is not consumed;
					// otherwise onRefresh runs the reset again and starts page 1.
					newKey = search_et.getText().toString().trim();
					if (!TextUtils.isEmpty(newKey)) {
						clearSearchData();
						Util.disableKeyBoard(search_et, WTProjAndCustSearchActivity.this);
						Map<String, String> map = new HashMap<String, String>();
						map.put("searchPage", "搜索项目");
						UmengUtil.umengEvent(WTProjAndCustSearchActivity.this, "SearchDataEventId", map);
						onRefresh();
						return true;
					}
				}
				return false;
			}
		});

		search_tv1 = (TextView) findViewById(R.id.search_tv1);
		search_tv2 = (TextView) findViewById(R.id.search_tv2);
		
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		icon_delete = (ImageView) findViewById(R.id.icon_delete);
		
		cancel_btn.setOnClickListener(this);
		icon_delete.setOnClickListener(this);
		
		search_tv1.setText("我的项目");
		search_tv2.setText("下属项目");
		
		search_tv1.setVisibility(View.GONE);
		search_tv2.setVisibility(View.GONE);
		
		TextView search_type_tv = (TextView) findViewById(R.id.search_type_tv);
		ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
		search_type_tv.setVisibility(View.GONE);
		imageView3.setVisibility(View.GONE);
	}

	/**
	 * 点击事件集合
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These two icons are hidden in initView; their clicks only swap images and hint text and
		// do not change the search.
		case R.id.imageView2:
			//我的客户 下属客户 切换
			search_et.setHint("请输入项目名称搜索");
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			break;
		case R.id.imageView1:
			search_et.setHint("请输入项目名称搜索");
			imageview1.setImageResource(R.drawable.my_custom_select);
			imageview2.setImageResource(R.drawable.under_customer_uselected);
			break;
		case R.id.cancel_btn:
			//取消，点后返回
			Intent intent = getIntent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // Hands the launching intent back with RESULT_CANCELED so the caller sees no
            // selection.
            this.setResult(RESULT_CANCELED, intent);
            finish();
			break;
		case R.id.icon_delete:
			//删除
			search_et.setText("");
			break;
		}
	}

	/**
	 * 按关键字分页搜索项目
	 */
	private void searchData(final int searchType) {
		// Set on the calling thread before the worker starts, so getDataByCache cannot launch an
		// overlapping fetch.
		isSearching = true;
		lodingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> params2 = new HashMap<String, Object>();
				params2.put("pageNum", pageIndex);
				params2.put("pageSize", PAGENUM);
				params2.put("findValue", newKey);
				params2.put("type", "opty");
				JSONObject result2 = factory.getResultByPOST(AppState.Base_url + SEARCH_MYPROJECT_URL, params2);
				try {
					String body = result2.getJSONObject("resultBody").getString("optyAccountList");
					// Replaces the cache outright; the prefetch path relies on the cache being
					// empty at this point.
					clistTemp = gson.fromJson(body, new TypeToken<List<ManHourProjAndCstmDto>>(){}.getType());
					// A short page marks the end. For example, 25 rows (fewer than 40) sets
					// isNoData, so after 20 and then 5 are shown, load-more is disabled.
					if (clistTemp.size() < PAGENUM) isNoData = true;
					isSearching = false;
					if (clistTemp.size() > 0) {
						if (DATA_TYPE_Y == searchType) {
							handler.sendEmptyMessage(SEARCH_SUCCESS);
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						isNoData = true;
						handler.sendEmptyMessage(SEARCH_NOMORE);
					}
				} catch (Exception e) {
					// Covers a null response, a missing field, or a body parsed as null (where
					// size() throws); the cache is reset to empty so later size() calls hold.
					if (clistTemp == null) clistTemp = new ArrayList<ManHourProjAndCstmDto>();
					isSearching = false;
					handler.sendEmptyMessage(SEARCH_ERROR);
				}
			}
		}).start();
	}

	/**
	 * 根据缓存刷新列表
	 */
	private void getDataByCache() {
		try {
			int refreshSize = 0;
			// Takes min(20, cached). For example, 25 cached gives 20 now and 5 on the next
			// load-more.
			if (clistTemp.size() >= PAGESIZE) {
				refreshSize = PAGESIZE;
			} else {
				refreshSize = clistTemp.size();
			}
			ManHourProjAndCstmDto manHourProjAndCstmDto;
			for (int i = 0; i < refreshSize; i++) {
				manHourProjAndCstmDto = clistTemp.get(0);
				clist.add(manHourProjAndCstmDto);
				clistTemp.remove(0);
			}
			// Once the cache is drained, either prefetch the next page or turn load-more off if
			// the server reported no more rows.
			if (clistTemp.size() == 0) {
				if (!isNoData) {
					if (!isSearching) {
						// The page advances only if this call showed rows. The first fetch's rows
						// were taken from page 1, so the prefetch asks for page 2.
						if (refreshSize > 0) pageIndex++;
						searchData(DATA_TYPE_N);
					}
				} else {
					customerLv.setPullLoadEnable(false);
				}
			} else {
				customerLv.setPullLoadEnable(true);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 修改搜索框的提示文字
	 * 
	 * @param hint
	 */
	public void setHint(String hint) {
		this.search_et.setHint(hint);
	}

	/**
	 * 修改搜索框的文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		this.search_et.setText(text);
	}
	
	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		try {
			customerLv.stopRefresh();
			customerLv.stopLoadMore();
			// Stamps the pull header with the current time formatted as yyyy-MM-dd HH:mm:ss.
			customerLv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {

		}
	}

	/**
	 * Resets paging and both lists before a new keyword search.
	 */
	private void clearSearchData() {
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
		searchData(DATA_TYPE_Y);
	}

	@Override
	public void onLoadMore() {
		try {
			// Reuses the success path to reveal the next 20 cached rows; the fetch itself happens
			// in getDataByCache.
			handler.sendEmptyMessage(SEARCH_SUCCESS);
		} catch (Exception e) {
		}
	}
	
}
