/*
 * Shows a collapsible month calendar with marked days and, below it, the list of activities and
 * meetings for the selected day. Each network call runs on a plain background thread through
 * factory and posts its JSON reply to handler, which parses it by message code and updates the
 * list, the leader button or the calendar marks. onCreate sets the current month, login id and
 * default scope, then loads the subordinate check and the month marks; onResume then loads the day
 * list for nowDate. Paging months or picking a day queries again through searchActivity and
 * search, which share one loading dialog.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.Calendar.CollapseCalendarView;
import com.pingan.eztpro.Calendar.manager.CalendarManager;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.activityMy;
import com.pingan.eztpro.dto.activityUnder;
import com.pingan.eztpro.dto.activtiyList;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.MessageUtil;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends FcBaseFragmentActivity implements View.OnClickListener {
	private final String TAG = CalendarActivity.class.getSimpleName();
	private TextView mTitleView;
	private TextView mChoose1, mChoose2;
	/**
	 * Day whose activities are listed; starts as today, changes on date selection, and is read by
	 * the adapter to decide which times a row shows.
	 */
	private LocalDate nowDate;
	/**
	 * Message codes shared by the request threads and handler to tell which reply is being
	 * delivered.
	 */
	private static final int MESSAGE_MY = 0;
	// 我的下属事件
	private static final int MESSAGE_MYUNDER = 1;
	// 多个事件的查询
	private static final int MESSAGE_ACTIVITY = 2;
	private static final int MESSAGE_ACTIVITY_DAY = 3;
	private ImageButton mPrev, mNext;
	private TextView mSearchEditText;
	private ImageView mSearchTextView;
	private ImageButton mBackimageButton;
	/**
	 * Login id from the "um" extra, which must be present since getExtras() is dereferenced in
	 * onCreate; it is passed on to the detail, search and organisation screens.
	 */
	private String umID;
	private List<activityMy> groups = new ArrayList<activityMy>();
	private List<activityUnder> group2 = new ArrayList<activityUnder>();
	/**
	 * Backing list for the day view; the adapter holds this same list object, so clearing or
	 * refilling it and calling notifyDataSetChanged updates the rows.
	 */
	private List<activtiyList> activtiyLists = new ArrayList<activtiyList>();

	private CollapseCalendarView mCalendarView;
	private ListView activityListView;
	private TextView mEmpty;
	private ListAdapter activityListadapter;
	// 管理日历的类
	private CalendarManager manager;
	/**
	 * Comma-split day lists for activities and meetings in the shown month, handed to the calendar
	 * view to mark days.
	 */
	private String[] mActivityArray, mMeetingyArray;
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Displayed month in "yyyy-MM" form; updated before each month query and compared with the
	 * month tag of each reply.
	 */
	private String formatMoth;
	private MyHttpFactory factory;

	private Button btn_create_activitys, btn_under_activitys;

	/**
	 * 创建活动请求调用码
	 */
	private final static int REQUEST_CODE_CREATEACTIVITY = 111;
	/**
	 * Current list scope; onCreate names it "my", which selects plain subject titles and is sent
	 * as activiState on activity detail links.
	 */
	private activityMy my;
	private activityUnder under;
	private ListView lv_group;
	private PopupWindow popupWindow1;
	private PopupWindow popupWindow2;
	private Dialog mDialog;
	private boolean isChange = false;
	/**
	 * Kept as a string because it is passed as a string extra to the search screen.
	 */
	private String isLeader = "false";

	/**
	 * The first reply to arrive dismisses the shared loading dialog, even while other requests are
	 * still pending.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject object = (JSONObject) msg.obj;
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// A null object means the request gave nothing back, so lastMoth stays as it was, which
			// lets the next month query be sent again; a failed list query empties the shown list.
			if (object != null) {
				try {
					// Reading resultCode only checks that it exists: a missing key throws
					// JSONException and lands in the catch, while its value is not checked.
					object.getString("resultCode");// 请求码
					Gson gson = new Gson();
					JSONObject jsonObject = object.getJSONObject("resultBody");
					JSONArray jsonArray;
					switch (msg.what) {
					case MESSAGE_MY:
						jsonArray = jsonObject.getJSONArray("ownserList");
						// Appends each owner entry to groups and shows the first one's value as
						// the current scope label.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							activityMy My = gson.fromJson(String.valueOf(json), activityMy.class);
							groups.add(My);
						}
						my = groups.get(0);
						mChoose1.setText(my.getValue());
						break;
					case MESSAGE_MYUNDER:
						JSONArray jSONArray = jsonObject.getJSONArray("underList");
						// Any subordinate entry marks the user as a leader and reveals the
						// subordinate-activities button; an empty list hides it.
						if (jSONArray.length() > 0) {
							isLeader = "true";
							btn_under_activitys.setVisibility(View.VISIBLE);
						} else {
							isLeader = "false";
							btn_under_activitys.setVisibility(View.GONE);
						}
						break;
					case MESSAGE_ACTIVITY:
						jsonArray = jsonObject.getJSONArray("activityList");
						activtiyList listDate = new activtiyList();
						// Refilling the shared list in place keeps the adapter and the item click
						// handler indexing the same data.
						activtiyLists.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = (JSONObject) jsonArray.get(i);
							activtiyList activtiy = gson.fromJson(String.valueOf(json), activtiyList.class);
							activtiyLists.add(activtiy);

						}
						activityListadapter = new ListAdapter(CalendarActivity.this, activtiyLists);
						activityListView.setAdapter(activityListadapter);
						activityListadapter.notifyDataSetChanged();
						break;
					case MESSAGE_ACTIVITY_DAY:
						JSONObject CalendarMap = jsonObject.getJSONObject("calendarMap");
						String activitySting = CalendarMap.getString("activityCalendar");
						mActivityArray = activitySting.split(",");
						String meetingyString = CalendarMap.getString("meetingCalendar");
						mMeetingyArray = meetingyString.split(",");
						// A reply can arrive after the user paged to another month; if its month
						// tag differs from formatMoth it is not drawn and lastMoth stays
						// unchanged. For example, paging from month A to month B before A's reply
						// returns draws only B's marks.
						if (!formatMoth.equals(msg.getData().getString("month"))) {
							break;
						}
						mCalendarView.setData(mActivityArray, mMeetingyArray);
						// Recording the drawn month lets searchActivity skip querying the same
						// month again.
						lastMoth = formatMoth;
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					FcLog.e(TAG, e.toString());
					// Only a failed day-list parse empties the list; failures of the other queries
					// leave their views as they were.
					clearActivityList(msg.what);
				}
			} else {
				clearActivityList(msg.what);
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Acts only for MESSAGE_ACTIVITY, so the list's empty view replaces rows left over from the
	 * previous day.
	 */
	private void clearActivityList(int what) {
		if (what == MESSAGE_ACTIVITY) {
			activtiyLists.clear();
			if (activityListadapter != null) {
				activityListadapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_activity);
		mSearchEditText = (TextView) findViewById(R.id.searchedit);
		mSearchTextView = (ImageView) findViewById(R.id.search_tv);
		mPrev = (ImageButton) findViewById(R.id.prev);
		mNext = (ImageButton) findViewById(R.id.next);
		mTitleView = (TextView) findViewById(R.id.title);
		mBackimageButton = (ImageButton) findViewById(R.id.title_back_btn);
		btn_create_activitys = (Button) findViewById(R.id.btn_create_activitys);
		btn_under_activitys = (Button) findViewById(R.id.btn_under_activitys);
		btn_create_activitys.setOnClickListener(this);
		mPrev.setOnClickListener(this);
		mNext.setOnClickListener(this);
		btn_under_activitys.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mBackimageButton.setOnClickListener(this);
		nowDate = LocalDate.now();
		simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		formatMoth = simpleDateFormat.format(nowDate.toDate());
		umID = getIntent().getExtras().getString("um");
		factory = new MyHttpFactory(this);
		my = new activityMy();
		my.setValue("我的活动");
		my.setName("my");
		// The list and calendar must be set up before getData and onResume start requests whose
		// replies write into them.
		initListView();
		initCalendar();
		getData();
	}

	/**
	 * Shows the loading dialog, asks in the background whether the user has subordinates, then
	 * requests the current month's day marks; both replies come back through handler.
	 */
	private void getData() {
		if (mDialog == null) {
			mDialog = Util.getLoadingDialog(this, "正在加载...");
			mDialog.show();
		} else {
			mDialog.show();
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("appSession", AppState.result.getsId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				{
					JSONObject object = factory.getResultByPOST(AppState.SELECTUNDERLIST, map);
					Message msg = Message.obtain();
					msg.what = MESSAGE_MYUNDER;
					msg.obj = object;
					handler.sendMessage(msg);
				}
			}
		}).start();
		// On first load this always sends, because lastMoth starts empty and so differs from
		// formatMoth.
		searchActivity(formatMoth);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String SearchText = mSearchEditText.getText().toString();
		// Reloads the selected day's list each time the screen returns to the foreground, for
		// example after creating an activity.
		search(umID, "", "", my.getName(), nowDate.toString(), nowDate.toString(), "1");
		UmengUtil.umengPageStart(this, "我的活动");
	}

	private void initCalendar() {
		// Opens on today in month view; the allowed range runs from year 100 of today's date to a
		// hundred years ahead, which bounds prev and next.
		manager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate.now().withYear(100),
				LocalDate.now().plusYears(100));
		mTitleView.setText(manager.getHeaderText());
		mCalendarView = (CollapseCalendarView) findViewById(R.id.calendar);
		mCalendarView.init(manager);
		mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {

			@Override
			public void onDateSelected(LocalDate date) {
				// Updating nowDate before searching also changes how the adapter clips row times
				// for the new day.
				nowDate = date;
				String search = mSearchEditText.getText().toString();
				isClick = true;
				search(umID, search, "", my.getName(), nowDate.toString(), nowDate.toString(), "1");

			}
		});
	}

	private void initListView() {
		activityListView = (ListView) this.findViewById(R.id.listview);
		mEmpty = (TextView) findViewById(R.id.empty);
		activityListView.setEmptyView(mEmpty);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				activtiyList activity = activtiyLists.get(arg2);
				// Meetings open the meeting detail page with only the id; other types also pass
				// the login name and the current scope name.
				if (activity.getType().equals("Meeting")) {
					Intent intent = new Intent(CalendarActivity.this, WebViewActivity.class);
					intent.putExtra("url", H5Url.MeetingDetail + "?activityId=" + activity.getActivityId());
					startActivity(intent);
				} else {
					Intent intent = new Intent(CalendarActivity.this, WebViewActivity.class);
					intent.putExtra("url", H5Url.ActivityDetail + "?activityId=" + activity.getActivityId()
							+ "&loginName=" + umID + "&activiState=" + my.getName());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.search_tv:
			intent = new Intent(this, SearchActActivity.class);
			intent.putExtra("umID", umID);
			intent.putExtra("my", my);
			intent.putExtra("isLeader", isLeader);
			startActivity(intent);
			break;
		case R.id.prev:
			// prev returns true only when the manager moved to an earlier month; the button is
			// disabled once no earlier month remains, and marks are requested for the new active
			// month.
			if (manager.prev()) {
				isClick = true;
				mPrev.setEnabled(manager.hasPrev());
				mTitleView.setText(manager.getHeaderText());
				mCalendarView.populateLayout();
				LocalDate date = manager.getActiveMonth();
				// formatMoth must be updated before searchActivity, because that method compares
				// the field, not its argument, with lastMoth.
				formatMoth = simpleDateFormat.format(date.toDate());
				searchActivity(formatMoth);
				// 请求数据
			}
			break;
		case R.id.next:
			if (manager.next()) {
				isClick = true;
				mNext.setEnabled(manager.hasNext());
				mTitleView.setText(manager.getHeaderText());
				mCalendarView.populateLayout();
				LocalDate date = manager.getActiveMonth();
				formatMoth = simpleDateFormat.format(date.toDate());
				searchActivity(formatMoth);
			}
			break;
		case R.id.btn_create_activitys:
			intent = new Intent(this, CreateActivitiesActivity.class);
			// The result is handled in onActivityResult under REQUEST_CODE_CREATEACTIVITY.
			startActivityForResult(intent, REQUEST_CODE_CREATEACTIVITY);
			break;
		case R.id.btn_under_activitys:
			Intent intent1 = new Intent(this, OrgScreenActivity.class);
			intent1.putExtra("jumpType", "activity");
			intent1.putExtra("umID", umID);
			intent1.putExtra("my", my);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_CREATEACTIVITY:
			// Only result code 123 from the create screen triggers the message check.
			if (123 == resultCode) {
				MessageUtil.checkMessageReceived(this, 0);
			}
			break;
		}
	}

	/**
	 * Requests one page of the day list; only minPlanStartDate, pageNum and the session go into
	 * the request, activityName is always sent empty, and the reply arrives as MESSAGE_ACTIVITY.
	 */
	private void search(String loginName, String activityName, String empId, String activityOwner,
			String minPlanStartDate, String maxPlanStartDate, String pageNum) {
		if (mDialog == null) {
			mDialog = Util.getLoadingDialog(this, "正在加载...");
			mDialog.show();
		} else {
			mDialog.show();
		}
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("activityName", "");
		map.put("activityDate", minPlanStartDate);
		map.put("pageNum", pageNum);
		map.put("appSession", AppState.result.getsId());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject object = factory.getResultByPOST(AppState.QUERYACTIVITYLIST, map);
				Message msg = Message.obtain();
				msg.what = MESSAGE_ACTIVITY;
				msg.obj = object;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Renders each activity as a timeline row with a time column and a title.
	 */
	class ListAdapter extends BaseAdapter {

		private List<activtiyList> list;
		private Context context;

		public ListAdapter(Context context, List<activtiyList> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows keep their holder in the tag, so findViewById runs once per inflated
			// row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar_notification, null);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.clock = (ImageView) convertView.findViewById(R.id.clock_img);
				holder.bottom = convertView.findViewById(R.id.bottom_line_view);
				holder.top = convertView.findViewById(R.id.top_line_view);
				holder.bottom_line = convertView.findViewById(R.id.bottom_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The first row hides the line above it and the last row hides the lines below it, so
			// the timeline starts and ends at the edges of the list.
			if (position == 0) {
				holder.top.setVisibility(View.INVISIBLE);
			} else {
				holder.top.setVisibility(View.VISIBLE);
			}
			if (position == list.size() - 1) {
				holder.bottom_line.setVisibility(View.INVISIBLE);
				holder.bottom.setVisibility(View.INVISIBLE);
			} else {
				holder.bottom_line.setVisibility(View.VISIBLE);
				holder.bottom.setVisibility(View.VISIBLE);
			}
			String start = list.get(position).getPlanStartDate();
			String end = list.get(position).getPlanEndDate();
			String startTime = "", endTime = "";
			LocalDate startDates = null, endDates = null;
			// Dates are expected as a date and a time separated by one space; the time is the
			// second part, and the first part must parse as an ISO date.
			if (start != null) {
				startTime = start.split(" ")[1];
				startDates = LocalDate.parse(start.split(" ")[0]);
			}
			if (end != null) {
				endTime = end.split(" ")[1];
				endDates = LocalDate.parse(end.split(" ")[0]);
			}
			try {
				// Times outside the selected day are clipped: a start on an earlier day shows as
				// "00:00" and an end on a later day as "24:00". An event running from the previous
				// day to the next day therefore shows as all day, while one from 09:00 on the
				// selected day into the next day shows "09:00" over "24:00".
				String startss = nowDate.isEqual(startDates) ? startTime : "00:00";
				String endss = nowDate.isEqual(endDates) ? endTime : "24:00";
				if ("00:00".equals(startss) && "24:00".equals(endss)) {
					holder.tvTime.setText("全天");
				} else if ("00:00".equals(endss)) {
					holder.tvTime.setText(startss);
				} else {
					holder.tvTime.setText(startss + "\n" + endss);
				}
			} catch (Exception e) {
				holder.tvTime.setText(startTime + "\n" + endTime);
			}
			String myType = null;
			if (my != null) {
				myType = my.getName();
			}
			String type = list.get(position).getType();
			// The "my" scope shows the subject only; the "under" scope with an empty under id adds
			// the attendees for meetings, or the responsible person for other types.
			if ("my".equals(myType)) {
				holder.tvTitle.setText(list.get(position).getSubject());
			} else if ("under".equals(myType) && "".equals(under.getId())) {
				if (type.equals("Meeting")) {
					holder.tvTitle.setText(
							list.get(position).getSubject() + "\n参会人:" + list.get(position).getMeetingEmpMust());
				} else {
					holder.tvTitle
							.setText(list.get(position).getSubject() + "\n责任人:" + list.get(position).getOwnerPer());
				}
			} else {
				holder.tvTitle.setText(list.get(position).getSubject());
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tvTime, tvTitle;
			private ImageView ivStatus, clock;
			private View top, bottom, bottom_line;
		}

	}

	private boolean isClick = false;
	/**
	 * Month whose marks were last drawn; it starts empty so the first month query always goes out.
	 */
	private String lastMoth = "";
	private String lastMy = "";
	private String lastUnder = "";

	// Month query is only sent when the month changed since the last response
	public void searchActivity(final String CalendarMonth) {
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("appSession", AppState.result.getsId());
		map.put("calendarMonth", CalendarMonth);
		// A set isChange also forces a query for the same month; because the check reads
		// formatMoth, callers must update it first.
		if (!lastMoth.equals(formatMoth) || isChange) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					{
						JSONObject object = factory.getResultByPOST(AppState.SEARCHACTIVITY, map);
						Message msg = Message.obtain();
						msg.what = MESSAGE_ACTIVITY_DAY;
						msg.obj = object;
						// The month tag travels with the reply so handler can drop replies for a
						// month that is no longer shown.
						msg.getData().putString("month", CalendarMonth);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Ends the page tracking started in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		UmengUtil.umengPageEnd(this, "我的活动");
	}
}
