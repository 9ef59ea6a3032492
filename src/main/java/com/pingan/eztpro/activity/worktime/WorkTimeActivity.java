/*
 * Drives a screen for filling in and submitting work-hour rows for one reporting period. On
 * creation it fetches the list of periods on a worker thread, picks a period, then fetches that
 * period's rows; every result reaches the UI as a message to the main-thread handler, which
 * rebuilds the list adapter and sets the state of the title button, floating button and tip area.
 * The fields mci, periodId and hourList are shared by the worker threads, the handler and the
 * click listeners. Submission validates the rows, asks for confirmation, then posts them and marks
 * the sheet as submitted.
 */
package com.pingan.eztpro.activity.worktime;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.worktime.WorkTimeAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.GuideDto;
import com.pingan.eztpro.dto.worktime.ManHourContentDto;
import com.pingan.eztpro.dto.worktime.ManHourContentInfo;
import com.pingan.eztpro.dto.worktime.ManHourCycleDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.net.StringHelper;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.GuideUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.GuideDialog;
import com.pingan.eztpro.view.floatingbutton.FloatingButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every change to the rows replaces the whole WorkTimeAdapter over mci's task list rather than
 * notifying the old one, so the list always reflects mci as it now stands.
 */
public class WorkTimeActivity extends FcBaseFragmentActivity {
	private final String TAG = WorkTimeActivity.class.getSimpleName();
	private TextView timeCycleTv, tip_tv,last_percent_tv,return_tip_tv;
	private View tip_layout;
	private ListView lv;
	private FloatingButton ib;
	private WorkTimeAdapter wadapter;
	private MyHttpFactory factory;
	private Dialog selectedDialog, loadingDialog,returnDialog;
	/**
	 * Row data for the selected period; it stays null until the first content request succeeds,
	 * which is why the floating-button and submit listeners test it first.
	 */
	private ManHourContentInfo mci;
	private WheelView wv;
	/**
	 * Period titles in the same order as hourList, so a wheel index picks both the title and the
	 * matching period.
	 */
	private String[] hours;
	private Gson gson;
	private static final int MESSAGE_GETCONTENT_SUCCESS = 0;
	private static final int MESSAGE_SUBMIT_SUCCESS = 1;
	private static final int MESSAGE_SUBMIT_ERROR = 2;
	private static final int MESSAGE_TASKTIMENAME_CHANGED = 3;
	private static final String MANHOUR_CYCLE_URL = "do/app/manHour/queryManHourCycle.do";//查询工时周期和默认工时周期
	private static final String MANHOUR_CONTENT_URL = "do/app/manHour/queryManHourContent.do";//查询工时填写内容
	private static final String SAVE_HOUR_URL = "do/app/manHour/saveOrCommitManHour.do";//工时提交
	private static final String QUERY_PORC_URL = "do/app/manHour/queryProjectOrCustomer.do";//查询项目概况或客户概况
	ManHourCycleDto cyrcleDefault = new ManHourCycleDto();
	private List<ManHourCycleDto> hourList = new ArrayList<ManHourCycleDto>();
	private String periodId, periodIdDefault;
	private TextView rightBtn;
	private ImageView submit_tip_iv;
	/**
	 * Wheel position of the last confirmed period, restored each time the period picker opens.
	 */
	private int periodIndex = 0;
	private static final String WORKTIME_ID_KEY = "WORKTIME_ID_KEY";
	/**
	 * Persisted map from period id to "n", which records that the return notice for that period
	 * has already been shown.
	 */
	private HashMap<String, String> showlist = new HashMap<String, String>();

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_worktime);
		factory = new MyHttpFactory(this);
		gson = new Gson();
		// The handler runs on the main looper, so worker threads hand results over as messages,
		// and every message first dismisses the loading dialog, including MESSAGE_SUBMIT_ERROR,
		// which then reaches the empty default case.
		handler = new Handler(getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Util.dismissDialog(loadingDialog);
				switch (msg.what) {
				case MESSAGE_GETCONTENT_SUCCESS:
					// A submitted sheet is read-only: the submit and add buttons are hidden and
					// only the submitted marker stays visible.
					if ("submit".equals(mci.getOpeType())) {// 提交
						rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
						rightBtn.setVisibility(View.GONE);
						return_tip_tv.setVisibility(View.GONE);
						ib.setVisibility(View.GONE);
						tip_layout.setVisibility(View.VISIBLE);
						submit_tip_iv.setVisibility(View.VISIBLE);
						
					} else {// 未提交
						ib.setVisibility(View.VISIBLE);
						rightBtn.setTextColor(Color.WHITE);
						rightBtn.setVisibility(View.VISIBLE);
						return_tip_tv.setVisibility(View.GONE);
						// Only when the sheet was returned is the first row's return reason shown,
						// appended in red after the label.
						if ("return".equals(mci.getOpeType())) {// 退回
							last_percent_tv.setVisibility(View.GONE);
							tip_tv.setVisibility(View.GONE);
							return_tip_tv.setVisibility(View.VISIBLE);
							tip_layout.setVisibility(View.VISIBLE);
							return_tip_tv.setText("退回原因:");
							
							if (!StringHelp.isEmpty(mci.getTaskTimeList().get(0).getReturnOption())){
								SpannableString sp = new SpannableString(mci.getTaskTimeList().get(0).getReturnOption()+" ");
								sp.setSpan(new ForegroundColorSpan(Color.RED), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								return_tip_tv.append(sp);
							}
							
							// The notice is shown at most once per period: after it is shown the
							// id is stored as "n" and the map is saved, so later loads skip the
							// dialog.
							showReturnDialog(periodId, mci.getTaskTimeList().get(0).getReturnOption()); // 退回提示
							showlist.put(periodId, "n");
							
							SpUtils.setObject(getApplicationContext(), WORKTIME_ID_KEY, showlist);
						}
					}
					wadapter = new WorkTimeAdapter(WorkTimeActivity.this, mci.getTaskTimeList(), mci.getOpeType());
					lv.setAdapter(wadapter);
					
					// An empty sheet hides the tip area and may show the first-use guide.
					if (mci.getTaskTimeList().size() <= 0) {
						tip_layout.setVisibility(View.GONE);
						rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
						   //显示引导
							showGuideDialog();
					}
					break;

				// Applies the name and id picked in another screen to the row at the given
				// position, then rebuilds the list.
				case MESSAGE_TASKTIMENAME_CHANGED:
					Bundle data = msg.getData();
					int selectedPositon=data.getInt("position");
					String optyName=data.getString("optyName");
					String optyId=data.getString("optyId");
					ManHourContentDto dto=mci.getTaskTimeList().get(selectedPositon);
					dto.setTaskTimeName(optyName);
					dto.setTaskTimeVal(optyId);
					wadapter = new WorkTimeAdapter(WorkTimeActivity.this, mci.getTaskTimeList(), mci.getOpeType());
					lv.setAdapter(wadapter);
					break;
					
				// After a successful post the sheet's type becomes "submit", so the adapter and
				// the submit button both treat it as read-only from then on.
				case MESSAGE_SUBMIT_SUCCESS:
					mci.setOpeType("submit");
					wadapter = new WorkTimeAdapter(WorkTimeActivity.this, mci.getTaskTimeList(), mci.getOpeType());
					lv.setAdapter(wadapter);
					ib.setVisibility(View.GONE);
					rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
					rightBtn.setVisibility(View.GONE);
					submit_tip_iv.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			};
		};
		// Restores the per-period "notice shown" flags saved by earlier runs, and falls back to an
		// empty map when nothing is stored.
		showlist = (HashMap<String, String>) SpUtils.getObject(getApplicationContext(), WORKTIME_ID_KEY);
		if(showlist == null)
			showlist = new HashMap<String, String>();
		// initView must run first, because getManhourCycle shows loadingDialog, which initView
		// creates.
		initView();
		getManhourCycle();
		if (getIntent().getStringExtra("periodId") != null && getIntent().getStringExtra("periodId").length() > 0) {
			periodIdDefault = getIntent().getStringExtra("periodId");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 0 carries a row's new name and id. Its result code of 0 equals
		// Activity.RESULT_CANCELED. The change is routed through the handler so that it is applied
		// the same way as the other list updates.
		if(requestCode==0&&resultCode==0){
			if (data != null) {
				int selectedPositon=data.getIntExtra("position",0);
				String optyName=data.getStringExtra("optyName");
				String optyId=data.getStringExtra("optyId");
				Message msg=new Message();
				Bundle bundle=new Bundle();
				bundle.putInt("position", selectedPositon);
				bundle.putString("optyName", optyName);
				bundle.putString("optyId", optyId);
				msg.setData(bundle);
				msg.what=MESSAGE_TASKTIMENAME_CHANGED;
				handler.sendMessage(msg);
			}
		}else{
			// Request code 111 returns edited job content for a row, which is written straight
			// into mci and the list is rebuilt.
			if(requestCode==111&&data != null){
				int selectedPositon=data.getIntExtra("position",0);
				String editData=data.getStringExtra("editData");
				ManHourContentDto dto=mci.getTaskTimeList().get(selectedPositon);
				dto.setJobContent(editData);
				wadapter = new WorkTimeAdapter(WorkTimeActivity.this, mci.getTaskTimeList(), mci.getOpeType());
				lv.setAdapter(wadapter);
			}
		}
	}

	/**
	 * 显示退回提示 适用判断
	 */
	private void showReturnDialog(String timeId ,String returnOption) {
		// The dialog is skipped only when the stored flag for this period is exactly "n", so an
		// unknown period or a null id still shows it.
		if(!"n".equals(showlist.get(timeId))){
			SpannableString sp = new SpannableString("您提交的工时被管理员退回了，退回原因:\n"+returnOption+" 请重新修改");
			sp.setSpan(new ForegroundColorSpan(Color.RED), 19, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			returnDialog = getReturnDialog("退回提示", "您提交的工时被管理员退回了，退回原因:", returnOption+"请重新修改");
			returnDialog.show();
		}
	}

	/**
	 * 获取工时周期
	 */
	private void getManhourCycle() {
		// The period list is fetched once; a non-empty hourList makes later calls return at once.
		if (hourList.size() > 0) {
			return;
		}
		loadingDialog.show();
		// The network call, the JSON parsing and the follow-up content request all run on this
		// worker thread; only the label update is posted back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject jsb = factory.getResultByPOST(AppState.Base_url + MANHOUR_CYCLE_URL, map);
				try {

					hourList = gson.fromJson(jsb.getJSONObject("resultBody").getString("taskTimeCycleList"),
							new TypeToken<List<ManHourCycleDto>>() {
							}.getType());
					hours = new String[hourList.size()];
					int length = hourList.size();
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							hours[i] = hourList.get(i).getPeriodTitle();
						}
						// A period id passed in the intent takes priority; otherwise the first
						// period in the server's list is used.
						if (periodIdDefault != null && periodIdDefault.length() > 0) {
							periodId = periodIdDefault;
						} else {
							periodId = hourList.get(0).getPeriodId();
						}
						// The loop has no break, so if several entries share the id the last one
						// becomes cyrcleDefault.
						for (int i = 0; i < hourList.size(); i++) {
							ManHourCycleDto dto = hourList.get(i);
							if (dto.getPeriodId().equals(periodId)) {
								cyrcleDefault = dto;
							}
						}
						// Called from this same worker thread, so the content request runs after
						// periodId has been set above.
						getManContent();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								timeCycleTv.setVisibility(View.VISIBLE);
								timeCycleTv.setText("上报周期:" + cyrcleDefault.getPeriodTitle());
							}
						});
					}
				} catch (Exception e) {
					FcLog.e(TAG, e.toString());
				}
			}
		}).start();
	}

	/**
	 * 获取工时概况
	 */
	private void getManContent() {
		// Runs on whichever worker thread calls it and blocks on the POST; the UI update happens
		// in the handler on MESSAGE_GETCONTENT_SUCCESS.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("periodId", periodId);
		JSONObject jsb = factory.getResultByPOST(AppState.Base_url + MANHOUR_CONTENT_URL, map);
		try {
			mci = gson.fromJson(jsb.getString("resultBody"), ManHourContentInfo.class);

			handler.sendEmptyMessage(MESSAGE_GETCONTENT_SUCCESS);
		} catch (Exception e) {
			FcLog.e(TAG, "getManContent" + e.toString());
		}
	}

	/**
	 * The picker dialog and its wheel are built once and reused, so the wheel keeps the titles
	 * that were in hours when it was first built.
	 */
	private void showHourCycleDialog() {
		if (selectedDialog == null) {
			selectedDialog = getListDialog();
		}
		wv.setCurrentItem(periodIndex);
		selectedDialog.show();
	}

	private void initView() {
		loadingDialog = Util.getLoading(this, "加载中");
		loadingDialog.setCancelable(true);
		submit_tip_iv = (ImageView) findViewById(R.id.submit_tip_iv);
		ib = (FloatingButton) findViewById(R.id.add_btn);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ib.onStatusChange();
			}
		});
		 // Each menu choice appends an empty row whose type code matches the label; an unmatched
		 // label appends a row with an empty type.
		 ib.setFloatingButtonListener(new FloatingButton.FloatingButtonListener() {
				
				@Override
				public void onItemSelected(String itemName) {
					// No row can be added until the sheet has loaded.
					if (mci == null)
						return;
					String taskTimeType="";
					if ("项目执行".equals(itemName)) {
						taskTimeType="OPTY_EXECUTE";
					}else if ("项目拓展".equals(itemName)) {
						taskTimeType="OPTY_EXPAND";
					}else if ("持续督导".equals(itemName)) {
						taskTimeType="OPTY_COMPLETE";
					}else if ("其它类".equals(itemName)) {
						taskTimeType="OTHER";
					}
					mci.getTaskTimeList().add(new ManHourContentDto(periodId, "", "", "", taskTimeType, "", "submit"));
					wadapter = new WorkTimeAdapter(WorkTimeActivity.this, mci.getTaskTimeList(),mci.getOpeType());
					lv.setAdapter(wadapter);
					tip_layout.setVisibility(View.VISIBLE);
				}
			});
		ImageView backIv = (ImageView) findViewById(R.id.title_back_btn);
		backIv.setImageResource(R.drawable.back);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTv = (TextView) findViewById(R.id.biaoti_title);
		titleTv.setText("添加工时");
		titleTv.setVisibility(View.VISIBLE);

		rightBtn = (TextView) findViewById(R.id.rightText1);
		rightBtn.setText("提交");
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until the sheet has loaded, and once it has been submitted.
				if(mci != null && !"submit".equals(mci.getOpeType())){
					submitManHour(true);
				}
			}
		});
		findViewById(R.id.right_button1).setVisibility(View.GONE);
		findViewById(R.id.right_button2).setVisibility(View.GONE);
		timeCycleTv = (TextView) findViewById(R.id.select_time);
		timeCycleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHourCycleDialog();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		lv.setEmptyView(findViewById(R.id.emp_tv));
		findViewById(R.id.emp_tv).setVisibility(View.GONE);
		last_percent_tv = (TextView) findViewById(R.id.last_percent);
		tip_tv = (TextView) findViewById(R.id.tip_tv);
		return_tip_tv = (TextView) findViewById(R.id.return_tip_tv);
		tip_layout = findViewById(R.id.tip_layout);
	}

	/**
	 * Recomputes the submit button's color from the rows. For example, rates "30" and "50" give
	 * 80, so "20%" remains and the button keeps the #C8E6F7 color; "60" and "60" give 120, which
	 * is clamped to show 0%. Only a total of exactly 100 turns it white, though this later white
	 * can override the earlier #C8E6F7 set for a row with an empty name.
	 */
	public void checkManHour() {
		if ("submit".equals(mci.getOpeType())) {
			rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
			tip_layout.setVisibility(View.VISIBLE);
			tip_tv.setVisibility(View.VISIBLE);
			return_tip_tv.setVisibility(View.GONE);
			last_percent_tv.setVisibility(View.GONE);
			submit_tip_iv.setVisibility(View.VISIBLE);
			
		} else {
			submit_tip_iv.setVisibility(View.GONE);
			// 右上角蓝色颜色判断
			int length = mci.getTaskTimeList().size();
			if (length <= 0) {
				tip_layout.setVisibility(View.GONE);
				rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
			} else {
				tip_layout.setVisibility(View.VISIBLE);
				int rate = 0;
				for (int i = 0; i < length; i++) {

					// A rate that is not an integer throws before setOrderBy, so that row adds
					// nothing to the total and keeps its old order value.
					try {
						rate += Integer.parseInt(mci.getTaskTimeList().get(i).getInputRate());
						mci.getTaskTimeList().get(i).setOrderBy(i+"");
					} catch (Exception e) {
					}
					if (StringHelp.isEmpty(mci.getTaskTimeList().get(i).getTaskTimeName())) {
						rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
					}
				}
				int lastInt = 100 - rate;
				lastInt = lastInt < 0 ? 0 : lastInt;
				last_percent_tv.setVisibility(View.VISIBLE);
				last_percent_tv.setText("剩余占比:" + lastInt + "%");
				boolean canSubmit = false;
				if (100 == rate) {
					canSubmit = true;
				}
				if (canSubmit) {
					rightBtn.setTextColor(Color.WHITE);
				} else {
					rightBtn.setTextColor(Color.parseColor("#C8E6F7"));
				}
			}
		}
	}

	/**
	 * 提交
	 */
	private void submitManHour(boolean ischeckReturn) {

		// Validation and submission go in two steps: the first call with true checks the rows and
		// opens a confirm dialog, and the dialog calls this method again with false to do the same
		// checks and then post.
		int length = mci.getTaskTimeList().size();
		if (length==0) {
			Toast.makeText(this, "请选择工作项", Toast.LENGTH_SHORT).show();
		}else {
			int rate=0;
			
			for (int i=0;i<length;i++) {
				try {
					// An empty name stops the whole submission at that row, after earlier rows
					// have already had their quotes replaced.
					if (StringHelper.isEmpty(mci.getTaskTimeList().get(i).getTaskTimeName())) {
						Toast.makeText(WorkTimeActivity.this, "项目名称不能为空",
								Toast.LENGTH_SHORT).show();
						return;
					}
					//替换项目名称中的特殊字符
					String taskTimeNameTemp=mci.getTaskTimeList().get(i).getTaskTimeName();
					mci.getTaskTimeList().get(i).setTaskTimeName(replaceQuotation(taskTimeNameTemp));
					
					// If the rate does not parse, the exception skips this row's rate and its
					// content quote replacement, and that row's missing rate then makes the total
					// fall short of 100.
					rate+=Integer.parseInt(mci.getTaskTimeList().get(i).getInputRate());
					//替换项目描述中的特殊字符
					String taskTimeJobContentTemp=mci.getTaskTimeList().get(i).getJobContent();
					mci.getTaskTimeList().get(i).setJobContent(replaceQuotation(taskTimeJobContentTemp));
				} catch (Exception e) {
				}
			}

			// The total must be exactly 100, so 40 + 50 = 90 is rejected here without any request
			// being sent.
			if (100!=rate) {
				Toast.makeText(this, "工时占比必须等于100%", Toast.LENGTH_SHORT).show();
			}else {
				if(ischeckReturn){
					new AlertDialog.Builder(this).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitManHour(false);
					}
					}).setNegativeButton("取消", null).setTitle("提示").setMessage("是否提交?").create().show();

				}else {
					loadingDialog.show();
					new Thread(new Runnable() {

						@Override
						public void run() {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("parRowId", periodId);
							
							// Before sending, every row is stamped with the period id and type
							// "submit", and its return fields and row id are cleared.
							int length=mci.getTaskTimeList().size();
							for(int i=0;i<length;i++){
								mci.getTaskTimeList().get(i).setParRowId(periodId);
								mci.getTaskTimeList().get(i).setOpeType("submit");
								mci.getTaskTimeList().get(i).setReturnOption(null);
								mci.getTaskTimeList().get(i).setReturnSubject(null);
								mci.getTaskTimeList().get(i).setTaskTimeId(null);
							}
							String taskTimeListStr=gson.toJson(mci.getTaskTimeList());
							map.put("taskTimeListStr", taskTimeListStr);
							// This tests the sheet-level type, not the row types that were just
							// overwritten, to mark a resubmission of a returned sheet.
							if("return".equals(mci.getOpeType())){
								map.put("returnSubject", "TASKTIME_RETURN");
							}
							JSONObject jsb = factory.getResultByPOST(AppState.Base_url + SAVE_HOUR_URL, map);
							try {
								// Only a resultCode of "000" counts as success; a null response,
								// another code or a parse error posts MESSAGE_SUBMIT_ERROR.
								if (jsb != null&&"000".equals(jsb.getString("resultCode"))) {
									handler.sendEmptyMessage(MESSAGE_SUBMIT_SUCCESS);
								} else {
									handler.sendEmptyMessage(MESSAGE_SUBMIT_ERROR);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(MESSAGE_SUBMIT_ERROR);
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 添加引导
	 */
	private void showGuideDialog() {
		// The guide is suppressed once the stored flag is "false", which its callback writes when
		// the guide finishes.
		String isShowYindao = SpUtils.getValueFromSP(this, "WORK_TIME_GUIDE");
		if ("false".equals(isShowYindao))
			return;

		// Anchor x is half the screen width minus 160 px, and y is 20 dp in pixels; with width
		// 1080 and density 3 that gives (380, 60).
		int[] location = { ScreenUtils.getScreenWidth(getApplicationContext()) / 2 - 160, (int) (20 * ScreenUtils.getScreenDensity(getApplicationContext())) };
		GuideDto[] gds = new GuideDto[1];
		gds[0] = new GuideDto();
		// The cast binds to the density before the multiply, so density 2.75 shifts left by 2*8 =
		// 16 px, not 22; with density 3 the guide sits at (356, 56).
		gds[0].setLocationX(location[0] - (int) ScreenUtils.getScreenDensity(getApplicationContext()) * 8);
		gds[0].setLocationY(location[1] - 4);
		gds[0].setGravity(Gravity.LEFT | Gravity.BOTTOM);
		gds[0].setDrawable(R.drawable.work_time_dialog);
		gds[0].setGcb(new GuideDialog.GuideCallBack() {
			@Override
			public void OnGuideCallBack() {
				SpUtils.setValueToSP(WorkTimeActivity.this, "WORK_TIME_GUIDE", "false");
			}
		});
		GuideUtil.showGuideDialod(gds, this);
		return;
	}

	/**
	 * 滚动删除
	 */
	public void showDeleteDialog() {

		// Shows the swipe-to-delete hint only while the stored key is empty, then stores "ok" so
		// it is shown once.
		if(StringHelper.isEmpty(SpUtils.getValueFromSP(getApplicationContext(), "WORK_TIME_DELETE"))){
			getDeleteDialog().show();
			SpUtils.setValueToSP(getApplicationContext(), "WORK_TIME_DELETE", "ok");
		}
	}

	public Dialog getDeleteDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.worktime_delete_dialog, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
		// The bitmap is decoded only to read its width, which sets how far the image slides, and
		// it is recycled right after.
		Bitmap drawable = BitmapFactory.decodeResource(getResources(),R.drawable.work_time_scrolldelete);
		final int deleteWidth = drawable.getWidth();
		drawable.recycle();

		Dialog md = new Dialog(this, R.style.dialog);
		md.setContentView(view);
		Window dialogWindow = md.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = ScreenUtils.getScreenWidth(getApplicationContext());
		md.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// After a 100 ms delay, 100 steps of 10 ms each move the image left, which takes
				// about one second; each step is posted to the UI thread because views may only
				// change there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						for (int i = 1; i <= 100; i++) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
							}
							final int xx = i;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									resetWidth(iv,deleteWidth,xx);
								}
							});
						}
					}
				}).start();
			}
		});
		return md;
	}
	
	/**
	 * 重设宽度
	 */
	private void resetWidth(View view,int width,int time){
		// Moves the view left by time percent of width while keeping it screen-wide; for example,
		// width 300 at step 50 gives a leftMargin of -150.
		int maxWidth = ScreenUtils.getScreenWidth(getApplicationContext());
		float deleteWidth =width;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		layoutParams.leftMargin = (int) (-deleteWidth / 100 * time);
		layoutParams.width = maxWidth;
		view.setLayoutParams(layoutParams);
	}

	private Dialog getListDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.list_dialog, null);
		view.findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDialog.dismiss();
			}
		});
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming switches to the chosen period, updates the label and remembers the
				// index, then reloads that period's rows on a worker thread.
				int itemIndex = wv.getCurrentItem();
				periodId = hourList.get(itemIndex).getPeriodId();
				timeCycleTv.setText("上报周期:" + hourList.get(itemIndex).getPeriodTitle());
				periodIndex = itemIndex;
				selectedDialog.dismiss();
				loadingDialog.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						getManContent();
					}
				}).start();
			}
		});
		wv = (WheelView) view.findViewById(R.id.id_province);
		wv.setViewAdapter(new ArrayWheelAdapter<String>(this, hours));
		// Only the titles in hours are shown; with an empty array the wheel has no items.
		wv.setVisibleItems(7);
		Dialog md = new Dialog(this, R.style.dialog);
		md.setContentView(view);
		Window dialogWindow = md.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置显示位置
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.width = ScreenUtils.getScreenWidth(getApplicationContext());
		return md;

	}
	
	/**
	 * Builds a fixed-size notice, 80% of the screen width and 30% of its height, that only its
	 * button can close, since both back-press and outside taps are disabled.
	 */
	private Dialog getReturnDialog(String title,String info,String content) {
		View view = LayoutInflater.from(this).inflate( R.layout.dialog_common_tip, null);
		TextView titleTv = (TextView) view.findViewById( R.id.tip_title);
		TextView submit_btn = (TextView) view.findViewById( R.id.submit_btn);
		
		TextView infoTv = (TextView) view.findViewById( R.id.tip_info);
		TextView contentTv = (TextView) view.findViewById( R.id.tip_content);
		
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				returnDialog.dismiss();
			}
		});
		titleTv.setText(title);
		infoTv.setText(info);
		contentTv.setText(content);
		Dialog dialog = new Dialog( this, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		//设置对话框大小
		lp.width = (int) (0.8*ScreenUtils.getScreenWidth(getApplicationContext()));
		lp.height = (int) (0.3*ScreenUtils.getScreenHeight(getApplicationContext()));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * 替换特殊字符
	 */
	private String replaceQuotation(String originStr ){
		// Swaps every ASCII double quote for the curly opening quote “, so a"b becomes a“b; null
		// and quote-free text are returned as they came.
		String replacedStr=originStr;
		if(originStr!=null&&originStr.contains("\"")){
			replacedStr=originStr.replace("\"", "“");
		}
		return replacedStr;
	}
}
