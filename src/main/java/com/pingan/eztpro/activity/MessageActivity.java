/*
 * Shows one category of messages in a pull-to-refresh list and opens whatever a tapped message
 * points to. onCreate reads the category code and label from the Intent, builds the list and
 * fetches page 1 on a worker thread. The worker fills templist and posts a code to the main-thread
 * handler, which moves rows from templist into list six at a time and redraws the adapter.
 * Load-more drains templist further and, once it is empty, fetches the next page. A tap routes by
 * the row's action type or skip URL to an in-app page, a web view, or an update check whose result
 * also returns through the handler.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.worktime.WorkTimeActivity;
import com.pingan.eztpro.adapter.MessageAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.dto.message.MessageDto;
import com.pingan.eztpro.ui.metting.MeetingActivity;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.MessageUtil;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends FcBaseFragmentActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
	private XListView lv;
	private ImageButton title_back_btn;
	private MessageAdapter adapter;
	/**
	 * list is what the adapter shows; templist holds the rows of the last fetched page that are
	 * not yet shown.
	 */
	private List<MessageDto> list = new ArrayList<MessageDto>();
	private List<MessageDto> templist = new ArrayList<MessageDto>();
	private TextView emptv;
	private TextView search_tv;//标题
	private String messageType = "";
	private String messageTypeStr = "";
	/**
	 * Server page to fetch next; reset to 1 on refresh and raised only after templist has been
	 * drained.
	 */
	private int pageNum = 1;
	/**
	 * Set when a fetch returns no rows; once true, draining templist turns load-more off instead
	 * of fetching again.
	 */
	private boolean isNoData = false;
	private String role = "";
	/**
	 * These codes serve both as the getData type and as the handler's msg.what; DATA_NOTIFY_Y
	 * equals GET_DATA (1) and DATA_NOTIFY_N equals NO_DATA (2), so they land in the same handler
	 * cases.
	 */
	private final static int GET_DATA = 1;
	private final static int NO_DATA = 2;
	private static final int DATA_NOTIFY_Y = 1;
	private static final int DATA_NOTIFY_N = 2;
	/**
	 * Handler codes for the update check started by an action type 5 message; GET_VERSION_ERROR
	 * has no case of its own, so it only dismisses the loading dialog.
	 */
	private static final int GET_VERSION_SUCCESS = 1001;
	private static final int GET_VERSION_ERROR =1002;
	private Dialog loadingDialog;// 转圈

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics page name joins the user state with the category label, and labels other
		// than these three are not tracked. onPause uses the same names, so each start is paired
		// with an end.
		if(AppState.UserState.equals("2")){
			if("e掌通活动".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-外客-E掌通活动");
			}else if("榜单通知".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-外客-榜单通知");
			}else if("线索通知".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-外客-线索通知");
			}
		}else{
			if("e掌通活动".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-内客-E掌通活动");
			}else if("榜单通知".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-内客-榜单通知");
			}else if("线索通知".equals(messageTypeStr)){
				UmengUtil.umengPageStart(this, "消息详情-内客-线索通知");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(AppState.UserState.equals("2")){
			if("e掌通活动".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-外客-E掌通活动");
			}else if("榜单通知".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-外客-榜单通知");
			}else if("线索通知".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-外客-线索通知");
			}
		}else{
			if("e掌通活动".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-内客-E掌通活动");
			}else if("榜单通知".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-内客-榜单通知");
			}else if("线索通知".equals(messageTypeStr)){
				UmengUtil.umengPageEnd(this, "消息详情-内客-线索通知");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		// Both extras are read before initView because the title and the analytics names use
		// messageTypeStr.
		messageType = getIntent().getStringExtra("messageType");
		messageTypeStr = getIntent().getStringExtra("messageTypeStr");
		initView();
		getData(GET_DATA);
	}

	private void initView() {
		loadingDialog = Util.getLoading(this, "加载中");
		title_back_btn = (ImageButton) findViewById(R.id.title_back_btn);
		title_back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		emptv = (TextView) findViewById(R.id.news_title);
		search_tv = (TextView) findViewById(R.id.search_tv);
		search_tv.setText(messageTypeStr);
		lv = (XListView) findViewById(R.id.xlistview);
		// The adapter is built on list itself; the handler adds rows to list and then calls
		// notifyDataSetChanged.
		adapter = new MessageAdapter(this, list);
		lv.setPullLoadEnable(true);
		lv.setAdapter(adapter);
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(this);
		// emptv is shown by the list view while the adapter has no rows.
		lv.setEmptyView(emptv);
	}

	private void getData(final int type) {
		// Whatever message the worker posts, the handler dismisses this dialog.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread; only the handler touches views.
				templist = MessageUtil
				.getMessages(AppState.UserState, messageType, pageNum,
						MessageActivity.this);//UserState:1是内客，2是外客
				// A first load or refresh (type GET_DATA) posts DATA_NOTIFY_Y so rows are shown at
				// once. A prefetch from getDataByTemp posts 0, which hits the handler default and
				// only dismisses the dialog, leaving the rows in templist for the next load-more.
				if (templist.size() > 0) {
					if (GET_DATA == type) {
						handler.sendEmptyMessage(DATA_NOTIFY_Y);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					// An empty page marks the end; NO_DATA stops the spinners and turns load-more
					// off.
					isNoData = true;
					handler.sendEmptyMessage(NO_DATA);
				}
			}
		}).start();

	}

	@Override
	public void onRefresh() {
		// Resets paging and drops both buffered and shown rows before fetching page 1 again.
		pageNum = 1;
		isNoData = false;
		templist.clear();
		list.clear();
		lv.setPullLoadEnable(true);
		getData(GET_DATA);
	}

	@Override
	public void onLoadMore() {
		// Load-more does not call the server itself; it shows the next rows already held in
		// templist, and getDataByTemp fetches a new page when they run out.
		handler.sendEmptyMessage(DATA_NOTIFY_Y);
	}
//把templist追加到list中去
	private void getDataByTemp() {
		// Moves up to six rows from the head of templist into list. Example: a page of 15 rows is
		// shown as 6, then 6, then 3. After the last move templist is empty, so the next page is
		// fetched, or load-more is turned off if isNoData is set.
		int count = 0;
		if (templist.size() >= 6) {
			count = 6;
		} else {
			count = templist.size();
		}
		for (int i = 0; i < count; i++) {
			list.add(templist.get(0));
			templist.remove(0);
		}
		if (templist.size() == 0) {
			if (!isNoData) {
				pageNum++;
				getData(DATA_NOTIFY_N);
			} else {
				lv.setPullLoadEnable(false);
			}
		} else {
			// Rows are still buffered, so the footer keeps offering load-more.
			lv.setPullLoadEnable(true);
		}
	}

	/**
	 * Ends whichever of refresh or load-more is running and stamps the refresh time.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
		.format(new Date()));
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including the error and default codes, clears the loading dialog.
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case GET_DATA:
				onLoad();
				// getDataByTemp runs before notifyDataSetChanged so the moved rows are already in
				// list when the adapter redraws.
				getDataByTemp();
				adapter.notifyDataSetChanged();
				break;
			case NO_DATA:
				onLoad();
				lv.setPullLoadEnable(false);
				break;
			case GET_VERSION_SUCCESS:// 查询版本成功
				// 更新app
				JSONObject result = (JSONObject) msg.obj;
				// Any parse or number-format error, such as a non-numeric version, ends this case
				// with no message to the user.
				try {
					// 解析json数据
					Gson gson = new Gson();
					// The resultBody object of the response is parsed into UpdateResult; a null
					// result or update type "2" means the app is current.
					UpdateResult updateResult = gson.fromJson(result
							.getJSONObject("resultBody").toString(),
							UpdateResult.class);
					if (updateResult == null) {
						Toast.makeText(MessageActivity.this, "已经是最新版本",
								Toast.LENGTH_SHORT).show();
					} else {
						if ("2".equals(updateResult.getUpdateType())) {
							Toast.makeText(MessageActivity.this, "已经是最新版本",
									Toast.LENGTH_SHORT).show();
						} else if ("1".equals(updateResult.getUpdateType())) {
							// 提示用户忽略此版本升级
							// 如果是忽略版本升级点击更新按钮则直接跳到更新页面
							// 查询sp中的版本
							String noUpdateVersion = SpUtils.getValueFromSP(
									MessageActivity.this, "noUpdateVersion");
							// When no ignored version is stored, all activities are cleared and
							// FirstActivity is started.
							if (StringHelp.isEmpty(noUpdateVersion)) {
								Activitymanager.getInstance()
								.popAllActivityExceptOne(" ");
								MFragmentActivitymanager.getInstance()
								.removeAll();
								Intent firstIntent = new Intent(
										MessageActivity.this,
										FirstActivity.class);
								startActivity(firstIntent);
							} else {
								// Compares the stored ignored version with the first update
								// entry's H5 version. Example: ignored 3 and server 5 clears the
								// stack and restarts at FirstActivity; ignored 5 and server 5 only
								// shows the ignored toast.
								int version = Integer.parseInt(noUpdateVersion);
								int serviceVersion = Integer
										.parseInt(updateResult.getUpdateList()[0]
												.getH5Version());
								if (version < serviceVersion) {
									Activitymanager.getInstance()
									.popAllActivityExceptOne(" ");
									MFragmentActivitymanager.getInstance()
									.removeAll();
									Intent firstIntent = new Intent(
											MessageActivity.this,
											FirstActivity.class);
									startActivity(firstIntent);
								} else {
									Toast.makeText(MessageActivity.this,
											"已忽略此版本升级", Toast.LENGTH_SHORT).show();

								}
							}
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		};
	};

	//点击Item跳转
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The row at position p is read from list index p-1. Any exception in this method,
			// including an out-of-range index or a null skip URL, is caught and the tap is
			// ignored.
			String skipUrl = list.get(position-1).getSkipUrl();
			String isMessageInfo = list.get(position-1).getIdMessageInfo();// 消息id
			String actionType = list.get(position-1).getActionType();
			// Action type 3 opens PagerActivity with the skip URL as a page URL, type 4 opens it
			// in content mode with no URL, and type 5 runs the update check. Only other types
			// reach the skip URL tests.
			if("3".equals(actionType)){
				Intent intent = new Intent(MessageActivity.this,PagerActivity.class);
				intent.putExtra("url", skipUrl);
				// banner_list and content_list messages also pass a statistics tag and the message
				// id.
				if ("banner_list".equals(list.get(position -1).getMessageType())) {
					intent.putExtra("urlTag", "statisticsByG");
					intent.putExtra("isMessageInfo", isMessageInfo);// 消息id
				} else if ("content_list".equals(list.get(position - 1).getMessageType())) {
					intent.putExtra("urlTag", "statisticsByN");
					intent.putExtra("isMessageInfo", isMessageInfo);// 消息id
				}
				intent.putExtra("urlType", "url");
				startActivity(intent);
			}else if("4".equals(actionType)){
				Intent intent = new Intent(MessageActivity.this,PagerActivity.class);
				if ("banner_list".equals(list.get(position -1).getMessageType())) {
					intent.putExtra("urlTag", "statisticsByG");
					intent.putExtra("isMessageInfo", isMessageInfo);// 消息id
				} else if ("content_list".equals(list.get(position - 1).getMessageType())) {
					intent.putExtra("urlTag", "statisticsByN");
					intent.putExtra("isMessageInfo", isMessageInfo);// 消息id
				}
				intent.putExtra("urlType", "content");
				startActivity(intent);
			}else if("5".equals(actionType)){
				//读取app更新
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The version check runs on a worker thread, and its JSON reaches the
						// handler in msg.obj.
						UpdateUtil updateUtil = new UpdateUtil(MessageActivity.this,"0");
						JSONObject resultBody = 
								updateUtil.checkVersion();
						if (resultBody == null) {
							handler.sendEmptyMessage(GET_VERSION_ERROR);
						} else {
							Message msg = Message.obtain();
							msg.obj = resultBody;
							msg.what = GET_VERSION_SUCCESS;
							handler.sendMessage(msg);
						}
					}
				}).start();
			}
			else if(skipUrl.contains("manhourReturn")){
				// The period id is the second piece after splitting on "=". Example:
				// "...manhourReturn?periodId=42" passes "42". A URL with no "=" has no second
				// piece, so the index error is caught and nothing opens.
				String[] strArry = skipUrl.split("=");
				if(strArry!= null && strArry.length>0 ){
					if(strArry[1].length() >0){
						String periodId = strArry[1];
						Intent intent = new Intent(MessageActivity.this,WorkTimeActivity.class);
						intent.putExtra("periodId", periodId);
						startActivity(intent);
					}
				}
			}
			else if(skipUrl.contains("phoneMeeting")){
				Intent intent = new Intent(MessageActivity.this,MeetingActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			else if(!StringHelp.isEmpty(skipUrl)){
				// A skip URL containing shopManagIndex.html opens no page; it closes this screen
				// and the message center found in AppState.fragmentMap under its simple class
				// name.
				if(skipUrl.contains("shopManagIndex.html")){
					finish();
					AppState.fragmentMap.get(MessageCenterActivity.class.getSimpleName()).finish();
				}else{
					// Other non-empty skip URLs are joined to H5Url.BaseUrl and opened in
					// WebViewActivity.
					goToH5(H5Url.BaseUrl + list.get(position -1).getSkipUrl());}
			}
		} catch (Exception e) {

		}

	}

	private void goToH5(String url) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

}
