/*
 * Searches activities by keyword and by date range, fetching them page by page from one of two
 * POST endpoints and showing them in a pull-to-refresh XListView. A search starts from the Enter
 * key, the date dropdown or the last/next two-month buttons; each route sets newKey, startTime and
 * endTime, then calls onRefresh, which resets paging and starts searchData on a worker thread. The
 * worker parses the reply with Gson, appends rows to clist on the main thread, and reports through
 * handler messages that update the list, footer and empty view. onLoadMore fetches the next page
 * using the same shared state; custRange picks the endpoint for the next request.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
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
import com.pingan.eztpro.adapter.SearchActAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.activityMy;
import com.pingan.eztpro.dto.activtiyList;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.util.Util.AlertDialogCallBack;
import com.pingan.eztpro.view.xlistview.XListView;
import com.pingan.eztpro.view.xlistview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActActivity extends FcBaseFragmentActivity implements
		OnClickListener, IXListViewListener {
	private static final String TAG = SearchActActivity.class.getSimpleName();
	/**
	 * Message codes the worker thread sends to handler; each one also dismisses the loading dialog
	 * and unlocks the date controls.
	 */
	private final int SEARCH_CUSTOMER_SUCCESS = 101;
	private final int SEARCH_CUSTOMER_ERROR = 102;
	private final int SEARCH_CUSTOMER_NOMORE = 103;

	private boolean isSearchUnderCustomer = false;
	/**
	 * Either "myAct" or "underAct"; searchData reads it on every page to choose the endpoint, so a
	 * tab switch takes effect on the next request.
	 */
	private String custRange = "myAct";
	/**
	 * The same list object is given to SearchActAdapter, so rows are cleared and appended in
	 * place, never replaced.
	 */
	public List<activtiyList> clist = new ArrayList<activtiyList>();

	/**
	 * One-based page number sent as pageNum; onRefresh resets it to 1 and onLoadMore increments it
	 * before fetching.
	 */
	private int pageIndex = 1;
	private final int PAGENUM = 20;
	/**
	 * Set once clist holds at least the server's total count; while true, pull-to-load-more stays
	 * off.
	 */
	private boolean isNoData = false;
	private final String SEARCH_MYCUSTOMER_URL = "do/app/activity/queryActivityList.do";	
	private final String SEARCH_UNDERCUSTOMER_URL = "do/app/activity/queryUnderActivityList.do";	

	private XListView customerLv;
	private SearchActAdapter scadapter;
	private View emptv;

	public Handler handler;
	private Dialog lodingDialog;

	private MyHttpFactory factory;
	private Gson gson;

	private EditText search_et;
	private RelativeLayout search_layout;
	private TextView search_tv1, search_tv2;
	private Button cancel_btn;
	private ImageView icon_delete;

	private ImageView imageview1, imageview2;
	private String isLeader = "false";
	private String umID;
	
	private RelativeLayout mydateRl;
	private TextView myDateTv, lastTmTv, nextTmTv;
	/**
	 * Seven labels for the date dialog: the unbounded option plus six three-month ranges from
	 * initDateList.
	 */
	private String[] dateList = new String[7];
	/**
	 * Parallel to dateList by index, so the dialog's selected index also reads the matching full
	 * "start~end" string here.
	 */
	private List<DateEntity> dateLists = new ArrayList<DateEntity>();
	/**
	 * 1 = dropdown or unbounded, 2 = the two months up to today, 3 = today through two months
	 * ahead; initDate branches on it.
	 */
	private int timeType = 1;
	private Dialog dateDialog = null;
	String newKey = "";
	private String startTime;
    private String endTime;
    /**
     * Set false just before a programmatic setText("") so the watcher does not clear the results;
     * the watcher sets it back to true on every change.
     */
    private boolean isClear = false;
    private activityMy my ;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_act_activity);

		// Runs on the main looper, so worker results reach the views only through this handler.
		handler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				Util.dismissDialog(lodingDialog);
				// Re-enables the date controls that onLoadMore disabled, so the range cannot
				// change while a page is loading.
				myDateTv.setClickable(true);
                lastTmTv.setClickable(true);
                nextTmTv.setClickable(true);
				switch (msg.what) {
				case SEARCH_CUSTOMER_SUCCESS:
					stopRefresh();
					scadapter.notifyDataSetChanged();
					customerLv.setVisibility(View.VISIBLE);
					search_layout.setVisibility(View.GONE);
					// Load-more stays available only while fewer rows than the server total have
					// arrived.
					if (isNoData) {
						customerLv.setPullLoadEnable(false);
					} else {
						customerLv.setPullLoadEnable(true);
					}
					break;
				case SEARCH_CUSTOMER_ERROR:
					stopRefresh();
					// onLoadMore already incremented the page, so stepping back makes the next
					// pull retry the page that failed; page 1 is left alone.
					if (pageIndex > 1) {
						pageIndex--;
					}
					Toast.makeText(SearchActActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
					scadapter.notifyDataSetChanged();
					break;
				case SEARCH_CUSTOMER_NOMORE:
					stopRefresh();
					customerLv.setPullLoadEnable(false);
					// An empty first page shows the empty view; an empty later page only turns off
					// load-more.
					if (clist.size() == 0) {
						emptv.setVisibility(View.VISIBLE);
					}
					scadapter.notifyDataSetChanged();
					break;
				}
			};
		};

		Intent intent = getIntent();
		isLeader = intent.getStringExtra("isLeader");
		umID = intent.getStringExtra("umID");
		my = (activityMy)intent.getSerializableExtra("my");
		
		// Only the exact string "true" turns on the subordinate view; a missing extra leaves it
		// off.
		if ("true".equals(isLeader)) {
			isSearchUnderCustomer = true;
		}
		// Must run before initView, because the date dialog is built from dateList there.
		initDateList();
		factory = new MyHttpFactory(this);
		gson = new Gson();
		initView();

		// The 500 ms delay lets the layout attach before the keyboard is toggled open.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showKeyBorad();
			}
		}, 500);

	}

	private void initView() {

		// The dialog uses dateList for its labels while the callback reads dateLists at the same
		// index.
		dateDialog = Util.getSelectedDialog(dateList,
                new Util.AlertDialogCallBack() {

                    @Override
                    public void onselected(int which) {
                        dateDialog.dismiss();
                        myDateTv.setText(dateLists.get(which).getShowTime());
                        myDateTv.setTextColor(Color.parseColor("#F85E3F"));
                        lastTmTv.setTextColor(Color.parseColor("#333333"));
                        nextTmTv.setTextColor(Color.parseColor("#333333"));
                        String reallyTme = dateLists.get(which).getReallyTime();
                        // reallyTime is a full "yyyy年M月~yyyy年M月" pair, so splitting on "~" gives
                        // the start and end months that searchData later expands to whole-month
                        // dates.
                        if(!"不限时间段".equals(reallyTme)){
                            String [] dates = reallyTme.split("~");
                            startTime = dates[0];
                            endTime = dates[1];
                            // Clears the keyword without triggering clearSearchData, so a date
                            // pick searches by date alone.
                            isClear = false;
                            search_et.setText("");
                            newKey = (search_et.getText()+"").trim();
                            onRefresh();
                        }else{
                            // The unbounded option only searches when a keyword is present;
                            // otherwise it returns focus to the text box.
                            startTime = "";
                            endTime = "";
                            if(!StringHelp.isEmpty((search_et.getText()+"").trim())){
                                newKey = (search_et.getText()+"").trim();
                                onRefresh();
                            }else{
                                search_et.requestFocus();
                    			showKeyBorad();
                            }
                        }
                    }
                }, this);
        mydateRl = (RelativeLayout) findViewById(R.id.my_date);
        myDateTv = (TextView) findViewById(R.id.my_date_tv);
        lastTmTv = (TextView) findViewById(R.id.last_tm_tv);
        nextTmTv = (TextView) findViewById(R.id.next_tm_tv);
        mydateRl.setOnClickListener(this);
        myDateTv.setOnClickListener(this);
        lastTmTv.setOnClickListener(this);
        nextTmTv.setOnClickListener(this);
		lodingDialog = Util.getLoading(this, "加载中...");
		imageview1 = (ImageView) findViewById(R.id.imageView1);
		imageview1.setOnClickListener(this);
		imageview2 = (ImageView) findViewById(R.id.imageView2);
		imageview2.setOnClickListener(this);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		customerLv = (XListView) findViewById(R.id.customer_lv);
		scadapter = new SearchActAdapter(this, clist);
		scadapter.setActAndUmId(my, umID);
		emptv = findViewById(R.id.empty_tv);
		customerLv.setAdapter(scadapter);
		customerLv.setFooterDividersEnabled(false);
		customerLv.setXListViewListener(this);
		customerLv.setPullLoadEnable(false);
		customerLv.setEmptyView(emptv);
		customerLv.setVisibility(View.GONE);
		emptv.setVisibility(View.GONE);

		search_et = (EditText) findViewById(R.id.search_et);

		// Leaders start on the subordinate tab with the scope panel visible.
		if (isSearchUnderCustomer) {// 有下属客户
			search_layout.setVisibility(View.VISIBLE);
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			custRange = "underAct";
			scadapter.setUnderCustomer("Y");
		}else{
			scadapter.setUnderCustomer("N");
		}

		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Only a blank box reached after an earlier change clears results; the guarded
				// programmatic clears skip this once.
				if(isClear && StringHelp.isEmpty(s+"")){
					clearSearchData();
                }
                isClear = true;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		search_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down so a single Enter press does not search twice.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					newKey = (search_et.getText() + "").trim();
					
					// Refuses a search only when there is no keyword and no date range shown.
					if (TextUtils.isEmpty(newKey)
							&& "不限时间段".equals(myDateTv.getText()+"")) {
						Toast.makeText(SearchActActivity.this, "请输入搜索条件", Toast.LENGTH_SHORT)
								.show();
					} else {
						Util.disableKeyBoard(search_et,
								SearchActActivity.this);
						search_layout.setVisibility(View.GONE);
						Map<String, String> map = new HashMap<String, String>();
							if ("underAct".equals(custRange)) {
								map.put("searchPage", "搜索下属客户");
							} else {
								map.put("searchPage", "搜索客户");
							}
						UmengUtil.umengEvent(SearchActActivity.this,
								"SearchDataEventId", map);
                        // A keyword search always resets the date filter to unbounded, so it
                        // matches any date.
                        myDateTv.setText("不限时间段");
                        myDateTv.setTextColor(Color.parseColor("#F85E3F"));
                        lastTmTv.setTextColor(Color.parseColor("#333333"));
                        nextTmTv.setTextColor(Color.parseColor("#333333"));
                        timeType = 1;
                        startTime = "";
                        endTime = "";
						onRefresh();
						// Returning true consumes Enter so the EditText does not handle it as
						// well.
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
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Switching scope only updates icons, custRange and the adapter flag; nothing is
		// re-queried until the next search.
		case R.id.imageView2:
			imageview1.setImageResource(R.drawable.my_custom);
			imageview2.setImageResource(R.drawable.under_customer_selected);
			custRange = "underAct";
			scadapter.setUnderCustomer("Y");
			break;
		case R.id.imageView1:
			imageview1.setImageResource(R.drawable.my_custom_select);
			imageview2.setImageResource(R.drawable.under_customer_uselected);
			custRange = "myAct";
			scadapter.setUnderCustomer("N");
			break;
		case R.id.cancel_btn:
			this.finish();
			break;
		case R.id.icon_delete:
			search_et.setText("");
			clearSearchData();
			break;
		// Times are cleared before the dialog opens, so closing it without a choice leaves the
		// search unbounded.
		case R.id.my_date:
            timeType = 1;
            startTime = "";
            endTime = "";
            dateDialog.show();
            break;
		case R.id.my_date_tv:
            timeType = 1;
            startTime = "";
            endTime = "";
            dateDialog.show();
            break;
		// Sets the range to two months before today through today, then searches with an empty
		// keyword.
		case R.id.last_tm_tv:

            myDateTv.setTextColor(Color.parseColor("#333333"));
            lastTmTv.setTextColor(Color.parseColor("#F85E3F"));
            nextTmTv.setTextColor(Color.parseColor("#333333"));
            timeType = 2;
            myDateTv.setText("不限时间段");
            initDate();
            isClear = false;
            search_et.setText("");
            newKey = (search_et.getText()+"").trim();
            onRefresh();
            break;
		// Sets the range to today through two months ahead; initDate does not read the label for
		// this type, so updating the label after it is harmless.
		case R.id.next_tm_tv:

            myDateTv.setTextColor(Color.parseColor("#333333"));
            lastTmTv.setTextColor(Color.parseColor("#333333"));
            nextTmTv.setTextColor(Color.parseColor("#F85E3F"));
            timeType = 3;
            initDate();
            myDateTv.setText("不限时间段");
            isClear = false;
            search_et.setText("");
            newKey = (search_et.getText()+"").trim();
            onRefresh();
            break;
		default:
			break;
		}
	}

	// 分页查询数据
	private void searchData() {
		// Runs the blocking POST off the main thread; results and errors come back only through
		// handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject resultByPOST;
				Map<String, Object> params = new HashMap<String, Object>();
				// 请求参数
				params.put("pageNum", pageIndex);
				params.put("pageSize", PAGENUM);
				String sTime = "";
				String eTime = "";
				  // Dropdown months such as "yyyy年2月"/"yyyy年4月" become "yyyy-2-" and "yyyy-4-";
				  // the trailing dash marks a whole month, giving "yyyy-2-01" and getLastDay's
				  // "yyyy-04-30". Day-precise values from initDate, such as "yyyy年03月5", become
				  // "yyyy-03-5" and are sent unchanged.
				  if(!StringHelp.isEmpty(startTime)){
	                    sTime = startTime.replace("年", "-").replace("月", "-");
	                    eTime = endTime.replace("年", "-").replace("月", "-");
	                    if("-".equals(sTime.substring(sTime.length()-1, sTime.length()))){
	                        sTime = sTime +"01";
	                        eTime = getLastDay(eTime);
	                    }
	                }
				params.put("itemName", newKey);
				params.put("minChooseDate", sTime);
                params.put("maxChooseDate", eTime);

					// The adapter's under-customer flag is set to match the endpoint actually
					// queried.
					String url = "";
					if("myAct".equals(custRange)){
						url = SEARCH_MYCUSTOMER_URL;
						scadapter.setUnderCustomer("N");
					}else {
						url = SEARCH_UNDERCUSTOMER_URL ;
						scadapter.setUnderCustomer("Y");
					}
				resultByPOST = factory.getResultByPOST(AppState.Base_url
						+ url, params);

				// A null reply, missing keys or a non-numeric count all throw here and become
				// SEARCH_CUSTOMER_ERROR.
				try {
					String data = resultByPOST.getJSONObject("resultBody")
							.getString("activityList");
					List<activtiyList> clistTemp = gson.fromJson(data,
							new TypeToken<List<activtiyList>>() {
							}.getType());
					if (clistTemp.size() > 0) {
						final List<activtiyList> pageList = clistTemp;
						// The server repeats the overall total on each row; the first row's value
						// is used to decide whether more pages exist.
						String totalCount = clistTemp.get(0).getTotalCount();
						final int total = Integer.parseInt(totalCount);
						// Rows are appended on the main thread, then the success message is queued
						// behind this append.
						handler.post(new Runnable() {

							@Override
							public void run() {
								for (activtiyList activtiyList : pageList) {
									clist.add(activtiyList);
								}
								int listSize = clist.size();
								if (listSize < total) {
									isNoData = false;
								} else {
									isNoData = true;
								}
								handler.sendEmptyMessage(SEARCH_CUSTOMER_SUCCESS);
							}
						});
					} else {
						// An empty page means nothing more to load, whether on page 1 or later.
						handler.sendEmptyMessage(SEARCH_CUSTOMER_NOMORE);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(SEARCH_CUSTOMER_ERROR);
				}
			}
		}).start();
	}

	public void setHint(String hint) {
		search_et.setHint(hint);
	}

	public void setText(String text) {
		search_et.setText(text);
	}

	/**
	 * Stops both the header and footer animations and stamps the refresh time; any exception from
	 * the list view is ignored.
	 */
	private void stopRefresh() {
		try {
			customerLv.stopRefresh();
			customerLv.stopLoadMore();
			customerLv.setRefreshTime(new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the screen to its pre-search state: paging reset, rows dropped and list hidden; the
	 * scope panel reappears only for leaders.
	 */
	private void clearSearchData() {
		emptv.setVisibility(View.GONE);
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		customerLv.setPullLoadEnable(false);
		customerLv.setVisibility(View.GONE);
		// Scope follows the leader flag from the Intent, not the currently selected tab icon.
		if (isSearchUnderCustomer) {
			search_layout.setVisibility(View.VISIBLE);
			scadapter.setUnderCustomer("Y");
		} else {
			search_layout.setVisibility(View.GONE);
			scadapter.setUnderCustomer("N");
		}

	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isNoData = false;
		clist.clear();
		customerLv.setAdapter(scadapter);
		customerLv.setPullLoadEnable(false);
		lodingDialog.show();
		searchData();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		searchData();
		myDateTv.setClickable(false);
        lastTmTv.setClickable(false);
        nextTmTv.setClickable(false);
	}
	/**
	 * Fills index 0 with the unbounded option and indexes 1 to 6 with consecutive three-month
	 * ranges going back in time.
	 */
	private void initDateList() {
        dateList[0]="不限时间段";
        dateLists.add(new DateEntity("不限时间段","不限时间段"));
        int count = 1;
        // i takes 0, 3, 6, 9, 12 and 15. Each range runs from 4+i months ago to 2+i months ago;
        // from June, i = 0 gives February to April and i = 3 gives November to January.
        for (int i = 0; i < 18;) {
            dateList[count] = getCalendar2(getCalendar(i), getCalendar(i - 2));
            dateLists.add(new DateEntity(getCalendar2(getCalendar(i),
                    getCalendar(i - 2)), getCalendar(i) + "~"
                    + getCalendar(i - 2)));
            i = i + 3;
            count ++;
        }
    }
	
	
    /**
     * When both ends share a year, the label drops the second year ("yyyy年2月~4月"); reallyTime
     * always keeps both full.
     */
    private String getCalendar2(String time1,String time2) {
        String[] temp1 = time1.split("年");
        String[] temp2 = time2.split("年");
        if(temp1[0].equals(temp2[0])){
            return time1 + "~" + temp2[1];
        }
        return time1 + "~" + time2;
    }

    /**
     * The month is 4+i months back; Calendar.add also rolls the year back when the month crosses
     * January.
     */
    private String getCalendar(int i) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -4);
        cal.add(Calendar.MONTH, -i);
        StringBuilder date = new StringBuilder();
        date.append(cal.get(Calendar.YEAR)).append("年");
        date.append(cal.get(Calendar.MONTH) + 1).append("月");
        return date.toString();
    }
    /**
    * 获取每个月最后一天
    */
   private static String getLastDay(String dateStr) {
       // Input is "yyyy-M-"; split drops the trailing empty piece, leaving the year and the
       // one-based month.
       int year = Integer.parseInt(dateStr.split("-")[0]);
       int month = Integer.parseInt(dateStr.split("-")[1]);
       Calendar calendar = Calendar.getInstance();
       // Calendar months are zero-based, so the one-based month m means month m+1 here; for
       // "yyyy-4-" this is May 1, and one day back is April 30. For month 12 the lenient Calendar
       // rolls to January 1 of the next year, and one day back gives December 31.
       calendar.set(year,month,1);
       calendar.add(Calendar.DATE, -1);
       String reallyDate="";
       // Only the month is zero-padded; the day is always the last day of the month, so it always
       // has two digits.
       if((calendar.get(Calendar.MONTH)+1)>=10){
           reallyDate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"+calendar.get(Calendar.DATE);
       }else{
           reallyDate =  calendar.get(Calendar.YEAR) + "-0" + (calendar.get(Calendar.MONTH) + 1) + "-"+calendar.get(Calendar.DATE);
       }
       
       return reallyDate;
   }
   /**
    * Fills startTime and endTime as "yyyy年MM月d" for the two-month buttons; type 1 reads the range
    * back from the label text instead.
    */
   private void initDate() {
       Calendar cal = Calendar.getInstance();
       if(1 == timeType){
           if(!"自定义".equals((myDateTv.getText()+""))){
               String [] dates = (myDateTv.getText()+"").split("~");
               startTime = dates[0];
               endTime = dates[1];
           }else{
               startTime = "";
               endTime = "";
           }
           return;
       }else if (2 == timeType) {
           endTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
                   + "月" + cal.get(Calendar.DATE);
           // Inserting "0" after "年" pads one-digit months, so month 3 day 5 gives "yyyy年03月5";
           // the day is not padded.
           if((cal.get(Calendar.MONTH) + 1)<10){
               endTime = endTime.replace("年","年0");
           }
           // Calendar.add keeps the day where possible and clamps it to the shorter month's last
           // day, so a 31st can become a 30th.
           cal.add(Calendar.MONTH, -2);
           startTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
                   + "月" + cal.get(Calendar.DATE);
           if((cal.get(Calendar.MONTH) + 1)<10){
               startTime = startTime.replace("年","年0");
           }
       } else if(3 == timeType){
           startTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
                   + "月" + cal.get(Calendar.DATE);
           if((cal.get(Calendar.MONTH) + 1)<10){
               startTime = startTime.replace("年","年0");
           }
           // Two months ahead of today, rolling into the next year when needed.
           cal.add(Calendar.MONTH, 2);
           endTime = cal.get(Calendar.YEAR) + "年" + (cal.get(Calendar.MONTH) + 1)
                   + "月" + cal.get(Calendar.DATE);
           if((cal.get(Calendar.MONTH) + 1)<10){
               endTime = endTime.replace("年","年0");
           }
       }
   }
    /**
     * toggleSoftInput opens the keyboard when it is hidden and closes it when it is shown.
     */
    private void showKeyBorad() {
        InputMethodManager inputService = (InputMethodManager) search_et
                .getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputService.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

    }
    /**
     * Pairs a dialog label (showTime) with the full "start~end" month string (reallyTime) that the
     * date callback splits.
     */
    class DateEntity {
        private String showTime;
        private String reallyTime;
        public String getShowTime() {
            return showTime;
        }
        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }
        public String getReallyTime() {
            return reallyTime;
        }
        public void setReallyTime(String reallyTime) {
            this.reallyTime = reallyTime;
        }
        public DateEntity(String showTime, String reallyTime) {
            super();
            this.showTime = showTime;
            this.reallyTime = reallyTime;
        }
       
    }

}
