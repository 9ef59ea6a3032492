/*
 * Searches customer records in one of two ranges, custRange "myCust" or "underCust", by either
 * customer name or subordinate name, and shows the results in an XListView. Each search from the
 * Enter key or an autocomplete pick resets paging through onRefresh. It then starts a worker
 * thread that POSTs for a 48-row page and stores the rows in clistTemp. The worker reports through
 * handler on the main looper, which moves rows 12 at a time from clistTemp into clist, the list
 * that backs the adapter. When the cache runs dry before a short page has arrived, the next page
 * is prefetched without redrawing, and each pull-up load replays the same handler path.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.SearchCustomerAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.customer.Customer;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.util.Util.AlertDialogCallBack;
import com.pingan.eztpro.view.auto.MyAutoCompleteText;
import com.pingan.eztpro.view.auto.MyAutoCompleteText.OnselectListener;
import com.pingan.eztpro.view.xlistview.XListView;
import com.pingan.eztpro.view.xlistview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能 搜索我（下）的客户
 * @实现思路 根据客户名称和下属名称进行搜索，搜索结果通过下拉加载
 *
 */
public class SearchcustomerActivity extends FcBaseFragmentActivity implements
		OnClickListener, IXListViewListener {
	private static final String TAG = SearchcustomerActivity.class
			.getSimpleName();
	/**
	 * searchData's searchType: DATA_TYPE_Y shows the fetched page through SEARCH_CUSTOMER_SUCCESS,
	 * while DATA_TYPE_N only fills the cache and posts message 0.
	 */
	private static final int DATA_TYPE_Y = 1;
	private static final int DATA_TYPE_N = 2;
	private String type;
	private TextView search_type_tv;
	private TextView buttom_tip_tv;
	private final int SEARCH_CUSTOMER_SUCCESS = 101, SEARCH_CUSTOMER_ERROR = 102, SEARCH_CUSTOMER_NOMORE = 103;
	private ImageView imageview1, imageview2;
	private RelativeLayout search_layout;
	private XListView customerLv;
	private SearchCustomerAdapter scadapter;
	private Button cancel_btn;
	private ImageView icon_delete;
	private View emptv;
	private MyHttpFactory factory;
	/**
	 * Set in onCreate; initView uses it to pick the starting range.
	 */
	private boolean isSearchUnderCustomer = false;
	private Gson gson;
	private Dialog lodingDialog;
	private MyAutoCompleteText search_et;
	private String custRange = "myCust"; // 默认搜搜自己的客户，如果他有下属信息，则默认搜索下属客户
	/**
	 * clist is the same list object handed to the adapter, so rows appear only once moved into it;
	 * clistTemp holds fetched rows not yet shown and is replaced wholesale by each response.
	 */
	public List<Customer> clist = new ArrayList<Customer>();
	public List<Customer> clistTemp = new ArrayList<Customer>();
	/**
	 * pageIndex is the 1-based server page, PAGENUM the rows requested per page, and PAGESIZE the
	 * rows revealed per display step, so one full page feeds four steps (48 / 12).
	 */
	private int pageIndex = 1, PAGENUM = 48, PAGESIZE = 12;
	/**
	 * Set once a response brings fewer than 48 rows or none; after that the cache is never
	 * refilled until a reset.
	 */
	private boolean isNoData = false;
	/**
	 * Volatile because the worker thread writes it while getDataByCache reads it on the main
	 * thread.
	 */
	private volatile boolean isSearching = false;// 搜索请求进行中
	/**
	 * Captured when a search starts, so later prefetches reuse this key even if the box has since
	 * changed.
	 */
	private String newKey;
	private final String UNDER_CUSTOMER_URL = "do/app/ipad/customer/searchCustomer.do";
	private final String SEARCH_MYCUSTOMER_URL = "do/app/customer/queryMyCustomerList.do";
	private final String SEARCH_UNDERCUSTOMER_URL = "do/app/customer/queryUnderCustomerList.do";
	private String isLeader = "false";
	private TextView search_tv1;
	private TextView search_tv2;
	private Dialog selectDialog;
	private String[] searchTypes = new String[] { "客户名称", "下属姓名" };
	/**
	 * Keeps the draft text of the inactive search type under "name" or "undername", so switching
	 * types swaps drafts; cleared on every search.
	 */
	private Map<String, String> searchMap = new HashMap<String, String>();
	/**
	 * Taken from the first record of the latest non-empty response.
	 */
	private int totleNum = 0;
	private List<String> names = new ArrayList<String>();
	private int lastIndex = 0; // 上次搜索的记录下标 0:客户名称 1:下属姓名
	public Handler handler;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_customer_activity);
		type = getIntent().getStringExtra("type");
		isLeader = getIntent().getStringExtra("isLeader");
		// Under-range mode starts if type contains "under" or isLeader is exactly "true".
		if (type.contains("under") || "true".equals(isLeader)) {
			isSearchUnderCustomer = true;
		}
		factory = new MyHttpFactory(this);
		gson = new Gson();
		// Must run before initView, which hands names to the autocomplete box.
		getNames();
		initView();
		handler = new Handler(getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, including 0 from a prefetch, which has no case and so
				// only closes the dialog.
				Util.dismissDialog(lodingDialog);
				switch (msg.what) {
				case SEARCH_CUSTOMER_SUCCESS:
					stopRefresh();
					// 修改底部提示信息
					buttom_tip_tv.setText("");
					buttom_tip_tv.append("相关客户信息共");
					// Example: totleNum 125 gives "125条"; the span covers 0 to length-1, colouring
					// "125" but not "条".
					SpannableString sb = new SpannableString(totleNum + "条");
					sb.setSpan(new ForegroundColorSpan(0xffff0000), 0,
							sb.length() - 1,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					buttom_tip_tv.append(sb);
					buttom_tip_tv.setVisibility(View.VISIBLE);
					// Moves the next batch into clist before notifyDataSetChanged, and may start a
					// prefetch when the cache empties.
					getDataByCache();
					scadapter.notifyDataSetChanged();
					// Done after the notify so the measurement sees the rows just added.
					resetListViewHeight();
					customerLv.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);
					break;
				case SEARCH_CUSTOMER_ERROR:
					stopRefresh();
					Toast.makeText(SearchcustomerActivity.this, "查询失败",
							Toast.LENGTH_SHORT).show();
					break;
				case SEARCH_CUSTOMER_NOMORE:
					stopRefresh();
					// An empty page after earlier pages keeps the list; the empty view shows only
					// when nothing has been displayed.
					if (clist.size() == 0) {
						emptv.setVisibility(View.VISIBLE);
					} else {
						emptv.setVisibility(View.GONE);
					}
				}
			}
		};
	}

	private void initView() {
		search_type_tv = (TextView) findViewById(R.id.search_type_tv);
		buttom_tip_tv = (TextView) findViewById(R.id.buttom_tip_tv);
		// Both the type label and the arrow icon open the search-type dialog.
		OnClickListener onclick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDialog.show();
			}
		};
		search_type_tv.setOnClickListener(onclick);
		findViewById(R.id.imageView3).setOnClickListener(onclick);
		search_type_tv.setVisibility(View.VISIBLE);
		findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
		selectDialog = Util.getSelectedDialog(searchTypes,
				new Util.AlertDialogCallBack() {

					@Override
					public void onselected(int index) {
						buttom_tip_tv.setVisibility(View.GONE);
						search_type_tv.setText(searchTypes[index]);
						// Reselecting the current type only closes the dialog.
						if (index == lastIndex) {
							selectDialog.dismiss();
						} else {
							search_et.dismissPopup();
							// Switching to customer name: the current text is the subordinate-name
							// draft, so it is saved as "undername" and the "name" draft is
							// restored; the else branch mirrors this.
							if (index == 0) {
								search_et.setHint("请输入客户名称");
								searchMap.put("undername", ""
										+ search_et.getText());
								search_et.setText(searchMap.get("name"));
								lastIndex = 0;
							} else {
								search_et.setHint("请输入下属姓名");
								searchMap.put("name", "" + search_et.getText());
								search_et
										.setText(searchMap.get("undername"));
								lastIndex = 1;
							}
							selectDialog.dismiss();
						}
					}
				}, SearchcustomerActivity.this);
		lodingDialog = Util.getLoading(this, "加载中...");
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		imageview1.setOnClickListener(this);
		imageview2 = (ImageView) findViewById(R.id.imageView2);
		imageview2.setOnClickListener(this);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		customerLv = (XListView) findViewById(R.id.customer_lv);
		scadapter = new SearchCustomerAdapter(this, clist);
		customerLv.setAdapter(scadapter);
		customerLv.setFooterDividersEnabled(false);
		customerLv.setXListViewListener(this);
		// Pull-up loading stays off until getDataByCache leaves rows in the cache.
		customerLv.setPullLoadEnable(false);
		emptv = findViewById(R.id.empty_tv);
		// Hidden again explicitly so the empty view does not appear before the first search.
		customerLv.setEmptyView(emptv);
		customerLv.setVisibility(View.GONE);
		emptv.setVisibility(View.GONE);
		search_et = (MyAutoCompleteText) findViewById(R.id.search_et);
		search_et.setData(names);
		search_et.setOnselectListener(new OnselectListener() {

			@Override
			public void onSelected() {
				searchData();
			}
		});
		if (isSearchUnderCustomer) {
			search_et.setHint("请输入客户名称");
			search_layout.setVisibility(View.VISIBLE);
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			custRange = "underCust";
			scadapter.setUnderCustomer("Y");
			search_type_tv.setClickable(true);
			findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
			search_et.setCompoundDrawables(null, null, null, null);
		} else {
			search_et.setHint("搜索我的客户");
			scadapter.setUnderCustomer("N");
			search_type_tv.setClickable(false);
			findViewById(R.id.imageView3).setVisibility(View.GONE);
			search_type_tv.setVisibility(View.GONE);
		}

		/*
		 * 文本内容改变的时候判断文本内容，如果为空则清空搜索数据
		 */
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Clearing the box, including when a swapped-in draft is empty, resets paging and
				// hides results.
				if (StringHelp.isEmpty("" + arg0)) {
					clearSearchData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// 设置单击回车键搜索
		search_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN triggers, so one press starts one search; returning true
				// consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					searchData();
					return true;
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
		search_tv1.setText("我的客户");
		search_tv2.setText("下属客户");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Switching range restores the label and hint from lastIndex but neither clears results
		// nor searches; the new custRange applies from the next request.
		case R.id.imageView2:
			if (lastIndex == 0) {
				search_et.setHint("请输入客户名称");
				search_type_tv.setText("客户名称");
			} else {
				search_type_tv.setText("下属姓名");
				search_et.setHint("请输入下属姓名");
			}
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			custRange = "underCust";
			scadapter.setUnderCustomer("Y");
			findViewById(R.id.imageView3).setVisibility(View.VISIBLE);
			search_type_tv.setVisibility(View.VISIBLE);
			search_type_tv.setClickable(true);
			buttom_tip_tv.setVisibility(View.GONE);
			search_et.dismissPopup();
			break;
		case R.id.imageView1:
			search_et.setHint("搜索我的客户");
			imageview1.setImageResource(R.drawable.my_custom_select);
			imageview2.setImageResource(R.drawable.under_customer_uselected);
			custRange = "myCust";
			scadapter.setUnderCustomer("N");
			findViewById(R.id.imageView3).setVisibility(View.GONE);
			search_type_tv.setClickable(false);
			// Forcing the label to "客户名称" makes searchData send customerName in the myCust range.
			search_type_tv.setText("客户名称");
			buttom_tip_tv.setVisibility(View.GONE);
			search_et.dismissPopup();
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.icon_delete:
			buttom_tip_tv.setVisibility(View.GONE);
			search_et.setText("");
			clearSearchData();
			break;
		}
	}

	private void searchData(final int searchType) {
		// Set before the thread starts so getDataByCache cannot launch a second prefetch
		// meanwhile.
		isSearching = true;
		// Also shown for silent prefetches; the handler dismisses it on any reply.
		lodingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String URL = AppState.Base_url;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pageNum", pageIndex);
				params.put("pageSize", PAGENUM);
				// The parameter name follows the visible label text, not lastIndex.
				if ("客户名称".equals("" + search_type_tv.getText())) {// underName
					params.put("customerName", newKey);
				} else {
					params.put("underName", newKey);
				}
				// Only the myCust request carries detailInfoType.
				if ("myCust".equals(custRange)) {
					params.put("detailInfoType", "editMy");
					URL += SEARCH_MYCUSTOMER_URL;
				} else {
					URL += SEARCH_UNDERCUSTOMER_URL;
				}
				JSONObject resultByPOST = factory.getResultByPOST(URL, params);
				try {
					String data = resultByPOST.getJSONObject("resultBody")
							.getString("accountList");
					// Replacing rather than appending works because a request starts only after
					// onRefresh empties the cache or when getDataByCache finds it empty.
					clistTemp = gson.fromJson(data,
							new TypeToken<List<Customer>>() {
							}.getType());
					isSearching = false;
					if (clistTemp.size() > 0) {
						try {
							// An unparseable count falls back to 0.
							totleNum = Integer.parseInt(clistTemp.get(0)
									.getTotalRecordNum());
						} catch (Exception e) {
							totleNum = 0;
						}
						// 48 mirrors PAGENUM: a short page means no further pages exist.
						if (clistTemp.size() < 48) { // 如果一页也没有拿满，则可以确定无数据了
							isNoData = true;
						}
						if (DATA_TYPE_Y == searchType) {
							handler.sendEmptyMessage(SEARCH_CUSTOMER_SUCCESS);
						} else {
							// 仅预取下一页到缓存，不刷新列表
							handler.sendEmptyMessage(0);
						}
					} else {
						isNoData = true;
						handler.sendEmptyMessage(SEARCH_CUSTOMER_NOMORE);
					}

				} catch (Exception e) {
					// Keeps clistTemp non-null for later size() calls after a failed parse, e.g.
					// when Gson returns null for a null accountList.
					if (clistTemp == null) clistTemp = new ArrayList<Customer>();
					isSearching = false;
					handler.sendEmptyMessage(SEARCH_CUSTOMER_ERROR);
				}
			}
		}).start();
	}

	/**
	 * Example: a 48-row first page moves 12 rows and leaves 36, with pull loading enabled; three
	 * loads bring the cache to 0, which prefetches page 2. A 20-row page then yields 12 and 8, and
	 * pull loading is switched off.
	 */
	private void getDataByCache() {
		try {
			int count;
			if (clistTemp.size() >= PAGESIZE) {// 缓存的数据不少于12条，每次获取12条，否则取完
				count = PAGESIZE;
			} else {
				count = clistTemp.size();
			}
			for (int i = 0; i < count; i++) {
				// Always takes index 0 so rows keep server order.
				Customer customer = clistTemp.get(0);
				clist.add(customer);
				clistTemp.remove(0);
			}
			if (clistTemp.size() == 0) { // 缓存取完了
				if (!isNoData) {// 如果不是数据末尾则请求数据
					if (!isSearching) {
						// pageIndex advances only when this call consumed rows, so a call that
						// found the cache already empty re-requests the same page.
						if (count > 0) pageIndex++;
						searchData(DATA_TYPE_N);
					}
				} else {// 是则不能下拉加载
					// At the end of the data with nothing cached, pull loading is switched off.
					customerLv.setPullLoadEnable(false);
				}

			} else {
				customerLv.setPullLoadEnable(true);// 缓存还有则可以下拉加载
			}

		} catch (Exception e) {

		}

	}

	public void setHint(String hint) {
		search_et.setHint(hint);
	}

	public void setText(String text) {
		search_et.setText(text);
	}

	private void stopRefresh() {
		try {
			customerLv.stopRefresh();
			customerLv.stopLoadMore();
			// Stamps the XListView header with the current local time.
			customerLv.setRefreshTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {

		}

	}

	/**
	 * @function 清空搜索数据和页面
	 */
	private void clearSearchData() {
		// Resets paging and both lists, but keeps newKey and totleNum until the next search
		// overwrites them.
		emptv.setVisibility(View.GONE);
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
		customerLv.setVisibility(View.GONE);
		buttom_tip_tv.setVisibility(View.GONE);
		// Restores the layout and the adapter flag for the current range, since a search hides
		// search_layout.
		if ("underCust".equals(custRange)) {
			search_layout.setVisibility(View.VISIBLE);
			scadapter.setUnderCustomer("Y");
		} else {
			search_layout.setVisibility(View.GONE);
			scadapter.setUnderCustomer("N");
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and searchData both land here: paging restarts at page 1, and the reply
		// is displayed through DATA_TYPE_Y.
		search_et.dismissPopup();
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		clistTemp.clear();
		customerLv.setPullLoadEnable(false);
		searchData(1);

	}

	@Override
	public void onLoadMore() {
		try {
			// No request is made: replaying the success path reveals the next 12 cached rows and
			// redraws the total.
			handler.sendEmptyMessage(SEARCH_CUSTOMER_SUCCESS);

		} catch (Exception e) {

		}
	}

	/**
	 * @function 重新测量ListView的高度
	 */
	private void resetListViewHeight() {
		// Cap equals the screen height minus 105 density units; e.g. 1920 px at density 3 gives
		// 1920 - 315 = 1605 px.
		int maxHeight = (int) (ScreenUtils.getScreenHeight(this)
				- ScreenUtils.getScreenDensity(getApplicationContext()) * 45
				- ScreenUtils.getScreenDensity(getApplicationContext()) * 30 - ScreenUtils
				.getScreenDensity(getApplicationContext()) * 30);
		int totalHeight = 0;
		for (int i = 0; i < scadapter.getCount(); i++) {
			View listItem = scadapter.getView(i, null, customerLv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = customerLv.getLayoutParams();
		// Adds dividers between rows plus 10 density units; e.g. 12 rows of 150 px with 3 px
		// dividers gives 1800 + 33 + 30 = 1863, capped to 1605.
		totalHeight += customerLv.getDividerHeight()
				* (scadapter.getCount() - 1)
				+ (int) (ScreenUtils
						.getScreenDensity(getApplicationContext()) * 10);
		if (totalHeight > maxHeight) {
			totalHeight = maxHeight;
		}
		params.height = totalHeight;
		customerLv.setLayoutParams(params);
	}

	private void getNames() {
		try {
			// Reads a JSON array string from shared preferences; on a parse error, names keeps
			// whatever entries were read before it.
			JSONArray jsonArray = new JSONArray(SpUtils.getValueFromSP(
					getApplicationContext(),
					"UNDER_CUSTOMERS_KEY"));
			int size = jsonArray.length();

			for (int i = 0; i < size; i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				names.add(json.getString("underName"));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open autocomplete popup first and leaves the activity only when none is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && search_et.getPopStatus()) {
			search_et.dismissPopup();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void searchData() {
		// Trimmed text becomes the key for this search and its prefetches.
		newKey = search_et.getText().toString().trim();
		searchMap.clear();
		Util.disableKeyBoard(search_et, this);
		search_layout.setVisibility(View.GONE);
		Map<String, String> map = new HashMap<String, String>();
		if ("underCust".equals(custRange)) {
			map.put("searchPage", "请输入下属姓名");
		} else
			map.put("searchPage", "请输入客户名称");
		UmengUtil.umengEvent(SearchcustomerActivity.this,
				"SearchDataEventId", map);
		// Resets paging and fires the first-page request.
		onRefresh();
	}
}
