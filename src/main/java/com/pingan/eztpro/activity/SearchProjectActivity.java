/*
 * Runs a project search screen. The user picks a field to search (project name, customer name or
 * project member) from a dialog, types a keyword and presses Enter. onRefresh resets paging and
 * calls searchData, which fetches up to 48 rows per server page on a worker thread and hands the
 * parsed list back to the main thread. The handler's success case moves at most 12 rows at a time
 * from the clistTemp buffer into clist, which backs the adapter. getDataByCache asks for the next
 * server page once that buffer is empty. searchSeq is bumped on every refresh or clear, so replies
 * to older requests are dropped.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.SearchProjectAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.ProjectDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.auto.MyAutoCompleteText;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 我的项目搜索页面
 * 
 * */
public class SearchProjectActivity extends FcBaseFragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final int DATA_TYPE_N = 2;
	private static final int DATA_TYPE_Y = 1;
	private static final String TAG = SearchcustomerActivity.class
			.getSimpleName();

	/**
	 * Message codes handled by handler's switch; any other code, such as the 0 sent after a
	 * background page fetch, only dismisses the loading dialog.
	 */
	private final int SEARCH_CUSTOMER_SUCCESS = 101;
	private final int SEARCH_CUSTOMER_ERROR = 102;
	private final int SEARCH_CUSTOMER_NOMORE = 103;

	private ImageView imageview1, imageview2;
	private Button cancel_btn;
	private MyAutoCompleteText search_et;
	private XListView customerLv;
	private View emptv;
	private SearchProjectAdapter scadapter;
	private TextView search_tv1, search_tv2;
	private TextView search_type_tv;
	private ImageView icon_delete;
	private TextView buttom_tip_tv;
	private RelativeLayout search_layout;// 搜索列表父容器
	private Dialog selectDialog;
	private Dialog lodingDialog;
	/**
	 * Indices match lastIndex and the switch in searchData: 0 sends "opty", 1 "customer", 2
	 * "optyMember".
	 */
	private String[] searchTypes = new String[] { "项目名称", "客户名称", "项目成员" };
	private MyHttpFactory factory;
	private Gson gson;
	public Handler handler;
	private String type;// 搜索种类，是我的项目，还是下属项目
	/**
	 * Keys "projname", "customername" and "undername" keep the text typed for each search type, so
	 * switching back to a type restores its keyword.
	 */
	private Map<String, String> searchMap = new HashMap<String, String>();// 保存各搜索类型的关键字
	/**
	 * clist is the list handed to the adapter, so only rows moved into it are displayed; clistTemp
	 * buffers fetched rows not yet shown.
	 */
	public List<ProjectDto> clist = new ArrayList<ProjectDto>();
	public List<ProjectDto> clistTemp = new ArrayList<ProjectDto>();
	/**
	 * One-based page number sent as pageNum; reset to 1 by onRefresh and clearSearchData, advanced
	 * only in getDataByCache.
	 */
	private int pageIndex = 1;
	private String newKey;
	/**
	 * Sent as pageSize; a reply shorter than this marks the last server page, e.g. 30 rows < 48
	 * sets isNoData.
	 */
	private final int PAGENUM = 48;// 一次取多少条
	/**
	 * A 48-row page is therefore shown in four steps of 12.
	 */
	private final int PAGESIZE = 12;// 一样显示多少条
	private boolean isNoData = false;
	private final String SEARCH_MYPROJECT_URL = "do/app/project/searchProject.do";
	private String isLeader = "false";
	private int lastIndex = 0;//用来记录上一次选择的搜索类型
	private int totleNum = 0;// 总共的数量
	/**
	 * Captured as seq when a request starts and compared when its reply arrives on the main
	 * thread.
	 */
	private int searchSeq = 0;// 当前搜索的序号
	/**
	 * Stops getDataByCache from starting a second fetch while one is still pending.
	 */
	private volatile boolean isSearching = false;// 搜索请求进行中

	private List<String> names = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_customer_activity);
		// The "type" extra must be present, since contains is called on it.
		type = getIntent().getStringExtra("type");
		isLeader = this.getIntent().getStringExtra("isLeader");
		if (!type.contains("under") && "true".equals(isLeader)) {
		}
		factory = new MyHttpFactory(this);
		gson = new Gson();
		getNames();
		initView();
		// Bound to the main looper, so UI updates run on the UI thread even when a message is sent
		// from the worker thread's catch block.
		handler = new Handler(this.getMainLooper()) {

			public void handleMessage(android.os.Message msg) {
				Util.dismissDialog(lodingDialog);
				switch (msg.what) {
				case SEARCH_CUSTOMER_SUCCESS:// 搜索成功
					stopRefresh();
					buttom_tip_tv.setText("");
					buttom_tip_tv.append("相关项目信息共");
					// The span covers the number but not the trailing "条": totleNum 57 gives
					// "57条", and span 0..2 colours "57" red.
					SpannableString sb = new SpannableString(totleNum + "条");
					sb.setSpan(new ForegroundColorSpan(Color.RED), 0,
							sb.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					buttom_tip_tv.append(sb);
					buttom_tip_tv.setVisibility(View.VISIBLE);
					// Rows must be moved into clist before notifyDataSetChanged and
					// resetListViewHeight, which read and measure the adapter's rows.
					getDataByCache();
					scadapter.notifyDataSetChanged();
					resetListViewHeight();
					customerLv.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);// 搜索不为空，关闭提示
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					break;
				case SEARCH_CUSTOMER_ERROR:// 搜索
					stopRefresh();
					Toast.makeText(SearchProjectActivity.this, "查询失败", Toast.LENGTH_SHORT)
							.show();
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					break;
				case SEARCH_CUSTOMER_NOMORE:
					stopRefresh();
					// The empty view appears only when no row was ever moved into clist for this
					// search.
					if (clist.size() == 0)
						emptv.setVisibility(View.VISIBLE);// 没数据就空白页
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					break;
				}
			}

		};
	}

	private void initView() {
		search_type_tv = (TextView) findViewById(R.id.search_type_tv);
		buttom_tip_tv = (TextView) findViewById(R.id.buttom_tip_tv);
		View.OnClickListener onclick = new View.OnClickListener() {
			public void onClick(View v) {
				// selectDialog is assigned further down in initView, before any click can reach
				// this listener.
				selectDialog.show();
			}
		};
		search_type_tv.setOnClickListener(onclick);
		findViewById(R.id.imageView3).setOnClickListener(onclick);
		search_type_tv.setText(searchTypes[0]);
		search_type_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
		selectDialog = Util.getSelectedDialog(searchTypes,
				new Util.AlertDialogCallBack() {

					public void onselected(int type) {
						selectDialog.dismiss();
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						search_et.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) search_et
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
						buttom_tip_tv.setVisibility(View.GONE);
						search_type_tv.setText(searchTypes[type]);
						// The text is saved under the old type before lastIndex changes; the
						// restored text then fires the TextWatcher, which clears results when it
						// is empty.
						if (type != lastIndex) {
							emptv.setVisibility(View.GONE);// 没数据就空白页
							saveSearchKey(lastIndex, "" + search_et.getText());
							makeSearch_etData(type);
							if (type == 0) {
								search_et.setHint("请输入项目名称搜索");
								search_et.setText(searchMap.get("projname"));
								// lastIndex also picks the searchType sent by the next searchData
								// call.
								lastIndex = 0;
							} else if (1 == type) {
								search_et.setHint("请输入客户名称搜索");
								search_et.setText(searchMap.get("customername"));
								lastIndex = 1;
							} else {
								search_et.setHint("请输入项目成员搜索");
								search_et.setText(searchMap.get("undername"));
								lastIndex = 2;
							}
						}
					}
				}, this);
		lodingDialog = Util.getLoading(this, "加载中...");
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		imageview1.setOnClickListener(this);
		imageview2 = (ImageView) findViewById(R.id.imageView2);
		imageview2.setOnClickListener(this);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		customerLv = (XListView) findViewById(R.id.customer_lv);
		scadapter = new SearchProjectAdapter(this, clist);
		scadapter.setUnderCustomer(isLeader);
		customerLv.setAdapter(scadapter);
		customerLv.setFooterDividersEnabled(false);
		customerLv.setXListViewListener(this);
		// Load-more stays off until getDataByCache finds unshown rows left in the buffer.
		customerLv.setPullLoadEnable(false);
		emptv = findViewById(R.id.empty_tv);// 为空，提示框
		customerLv.setEmptyView(emptv);
		customerLv.setVisibility(View.GONE);
		emptv.setVisibility(View.GONE);

		search_et = (MyAutoCompleteText) findViewById(R.id.search_et);
		search_et.setCompoundDrawables(null, null, null, null);// 删除右侧图标
		search_et.setHint("请输入项目名称搜索");
		makeSearch_etData(0);
		search_et.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Erasing the field clears the results and, through searchSeq, discards any reply
				// still pending.
				if (StringHelp.isEmpty(s + "")) {// 清空搜索结果
					clearSearchData();
				}
			}
		});
		search_et.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only key-down is handled, so the matching key-up does not start a second search;
				// returning true consumes the event.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {// 回车键
					// newKey is read later by the worker thread as optyName.
					newKey = search_et.getText().toString().trim();
					if (TextUtils.isEmpty(newKey)) {
						Toast.makeText(SearchProjectActivity.this, "搜索内容不能为空！",
								Toast.LENGTH_SHORT).show();
					} else {// 隐藏软键盘，隐藏搜索预备框，发起网络请求
						Util.disableKeyBoard(search_et,
								SearchProjectActivity.this);
						search_layout.setVisibility(View.GONE);
						Map<String, String> key = new HashMap<String, String>();
						key.put("searchPage", "搜索项目");
						UmengUtil.umengEvent(SearchProjectActivity.this,
								"SearchDataEventId", key);
						onRefresh();// 刷新
						flag = true;
					}
				}
				return flag;
			}
		});
		search_et.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) search_et
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		search_tv1 = (TextView) findViewById(R.id.search_tv1);
		search_tv2 = (TextView) findViewById(R.id.search_tv2);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		icon_delete = (ImageView) findViewById(R.id.icon_delete);
		cancel_btn.setOnClickListener(this);
		icon_delete.setOnClickListener(this);

		search_tv1.setText("我的项目");
		search_tv2.setText("下属项目");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			search_et.setHint("请输入项目名称搜索");
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			// The adapter is given "Y" or "N" here, while onCreate passes the raw isLeader extra.
			scadapter.setUnderCustomer("Y");
			break;
		case R.id.imageView1:
			search_et.setHint("请输入项目名称搜索");
			imageview1.setImageResource(R.drawable.my_custom_select);
			imageview2.setImageResource(R.drawable.under_customer_uselected);
			scadapter.setUnderCustomer("N");
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.icon_delete:
			search_et.setText("");
			clearSearchData();
			break;
		}
	}

	/***
	 * 获取项目信息 searchType=1：刷新与获取第一次数据时，直接显示结果；searchType=2：获取更多的时候，只缓存网络数据
	 * 
	 * */
	private void searchData(final int searchType) {
		// The flag is set on the calling thread before the worker starts, so a getDataByCache run
		// in between sees the fetch as pending.
		isSearching = true;
		lodingDialog.show();
		// Snapshot of searchSeq taken at call time; any later refresh or clear makes it stale.
		final int seq = searchSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				// pageIndex is read when the worker runs, after getDataByCache may already have
				// advanced it.
				params.put("pageNum", pageIndex);
				params.put("pageSize", PAGENUM);
				params.put("optyName", newKey);
				switch (lastIndex) {
				case 0:
					params.put("searchType", "opty");
					break;
				case 1:
					params.put("searchType", "customer");
					break;
				case 2:
					params.put("searchType", "optyMember");
					break;
				}
				JSONObject jb = null;
				// Blocking POST on the worker thread; a missing resultBody or optyList throws and
				// lands in the catch below.
				jb = factory.getResultByPOST(AppState.Base_url
						+ SEARCH_MYPROJECT_URL, params);
				try {
					JSONObject resultBody = null;
					resultBody = jb.getJSONObject("resultBody");
					String tempListStr = resultBody.getString("optyList");
					final List<ProjectDto> fetched = gson.fromJson(tempListStr,
							new TypeToken<List<ProjectDto>>() {
							}.getType());
					// The reply is applied on the main thread, so searchSeq, clistTemp and
					// isSearching are only touched there.
					handler.post(new Runnable() {
						@Override
						public void run() {
					// Results of an outdated search are dropped.
					if (seq != searchSeq)
						return;
					isSearching = false;
					// Gson yields null when optyList is a JSON null, which is reported as a failed
					// query.
					if (fetched == null) {
						handler.sendEmptyMessage(SEARCH_CUSTOMER_ERROR);
						return;
					}
					clistTemp = fetched;
					if (clistTemp.size() > 0) {// 有数据，且大于12，就按12分页
						try {							
							// The total shown in the footer comes from the first row's
							// TOTALRECORDNUM; a non-numeric value gives 0.
							totleNum = Integer.parseInt(clistTemp.get(0)
									.getTOTALRECORDNUM());
						} catch (Exception e) {
							totleNum = 0;
						}

						// searchType 1 shows the first 12 rows at once; searchType 2 only refills
						// the buffer, and those rows appear on the next onLoadMore.
						if (1 == searchType)// 第一次获取
							handler.sendEmptyMessage(SEARCH_CUSTOMER_SUCCESS);
						else
							handler.sendEmptyMessage(0);
						// Example: page 1 returns 48 rows, so more may exist; page 2 returns 20,
						// so isNoData is set and no further page is requested.
						if (clistTemp.size() < PAGENUM) {
							isNoData = true;
						}
					} else {
						isNoData = true;
						handler.sendEmptyMessage(SEARCH_CUSTOMER_NOMORE);// 没有更多啦，下拉。已经到达网络的最后的一页
					}
						}
					});
				} catch (Exception e) {// 失败
					// Runs on the worker thread; the handler carries the error to the main thread.
					isSearching = false;
					handler.sendEmptyMessage(SEARCH_CUSTOMER_ERROR);
				}
			}
		}).start();
	}

	// 重置改写客户信息列表的高度
	private void resetListViewHeight() {
		// android的很多UI框架都支持LisView高度自适应，这里我们可以考虑用ListView。
		int mheight = (int) (ScreenUtils.getScreenHeight(this)
				- 45 * ScreenUtils.getScreenDensity(getApplicationContext())
				- 30 * ScreenUtils.getScreenDensity(getApplicationContext()) - 30 * ScreenUtils
				.getScreenDensity(getApplicationContext()));
		// The cap above is the screen height minus 105dp; at density 2 on a 1920px screen it is
		// 1710px.
		int totalHeight = 0;
		for (int i = 0; i < scadapter.getCount(); i++) {
			// A null convertView forces a fresh row view for each position, so every row can be
			// measured on its own.
			View listItem = scadapter.getView(i, null, customerLv);
			// Zero specs are UNSPECIFIED with size 0, so each row is measured at its natural
			// height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = customerLv.getLayoutParams();
		// Example: 12 rows of 100px with a 2px divider and 10dp padding at density 2 give 1200 +
		// 22 + 20 = 1242px, under the cap.
		totalHeight = totalHeight
				+ (customerLv.getDividerHeight() * (scadapter.getCount() - 1)
						+ (int) (10 * ScreenUtils
								.getScreenDensity(getApplicationContext())));
		if (totalHeight > mheight)
			totalHeight = mheight;
		params.height = totalHeight;
		customerLv.setLayoutParams(params);
	}

	// 将服务器的数据缓存至本地客户列表，前12个显示在UI
	private void getDataByCache() {
		try {
			// Takes min(12, buffer size) rows; taking from index 0 each time keeps the server
			// order.
			int pageNum = (clistTemp.size() >= PAGESIZE) ? PAGESIZE : clistTemp
					.size();
			for (int i = 0; i < pageNum; i++) {
				ProjectDto dto = clistTemp.get(0);
				clist.add(dto);
				clistTemp.remove(0);
			}
			// Trace: 48 fetched rows fill the list over four success messages; after the fourth,
			// the buffer is empty, pageIndex goes from 1 to 2 and searchData(2) runs.
			if (clistTemp.size() == 0) {
				if (!isNoData) {
					if (!isSearching) {
						// pageIndex advances only if this call moved at least one row.
						if (pageNum > 0) pageIndex++;
						searchData(2);// 缓冲数据加载完毕，再去服务器获取更多数据
					}
				} else {
					customerLv.setPullLoadEnable(false);
				}
			} else {
				// Rows remain buffered, so a load-more pull can show the next 12 through
				// onLoadMore.
				customerLv.setPullLoadEnable(true);
			}
		} catch (Exception e) {
		}
	}

	public void setHint(String hint) {
		this.search_et.setHint(hint);
	}

	public void setText(String hint) {
		this.search_et.setText(hint);
	}

	private void stopRefresh() {
		try {
			customerLv.stopRefresh();
			customerLv.stopLoadMore();
			// Sets the timestamp label on the pull-to-refresh header.
			customerLv.setRefreshTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {
		}
	}

	/**
	 * @Description:清空搜索栏
	 * 
	 * */
	private void clearSearchData() {
		// Invalidates any reply still in flight, whose run() then returns early.
		searchSeq++;
		emptv.setVisibility(View.GONE);// 没数据就空白页
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
		customerLv.setVisibility(View.GONE);
		search_layout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		// Called from the Enter key and from XListView pull-to-refresh; clears everything so page
		// 1 is fetched from scratch.
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
		searchSeq++;
		this.searchData(1);// 只为加载第一页数据
	}

	@Override
	public void onLoadMore() {
		try {
			// Reuses the success path to move the next 12 buffered rows into the list and refresh
			// the footer total.
			handler.sendEmptyMessage(SEARCH_CUSTOMER_SUCCESS);
		} catch (Exception e) {
		}
	}

	private void makeSearch_etData(int type) {
	}

	private void getNames() {
		try {
			// Reads a JSON array stored under "UNDER_CUSTOMERS_KEY" and collects each element's
			// underName; a parse failure keeps the names added before it.
			JSONArray array = new JSONArray(SpUtils.getValueFromSP(
					getApplicationContext(),
					"UNDER_CUSTOMERS_KEY"));// 从本地取出联系人
			int length = array.length();
			for (int i = 0; i < length; i++) {
				names.add(array.getJSONObject(i).getString("underName"));
			}
		} catch (Exception e) {
		}
	}

	private void saveSearchKey(int lastIndex, String key) {
		// Stores the field's current text under the key for the given type index; callers pass the
		// index before changing it.
		switch (lastIndex) {
		case 0:
			searchMap.put("projname", "" + search_et.getText());
			break;
		case 1:
			searchMap.put("customername", "" + search_et.getText());
			break;
		case 2:
			searchMap.put("undername", "" + search_et.getText());
			break;
		}
	}
}
