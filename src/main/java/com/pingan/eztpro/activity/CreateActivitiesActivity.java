/*
 * Runs a form for creating one activity record: name, type, status, start and end times, customer,
 * project, responsible person, and rows of contacts and accompanying persons. Pickers for
 * customer, project, contact, accompanying person and responsible person open WebViewActivity
 * pages. Their choices come back through AppState.tempMap, which updateData reads on every
 * onResume and then clears. Each contact or accompanying row is a dynamically built LinearLayout
 * whose tag holds "id,"; findTag joins those tags when submitDate validates the form. submitDate
 * posts the field map on a worker thread, and the Handler built in resultHandler handles the JSON
 * reply on the main thread.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.DateTimePickDialogUtil;
import com.pingan.eztpro.util.DateTimePickDialogUtil.ResultTimecallback;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.MyTextView;
import com.pingan.eztpro.view.PopWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建活动Activity
 */
public class CreateActivitiesActivity extends FcBaseFragmentActivity implements OnClickListener, PopWindow.Resultcallback{
	protected static final String TAG = CreateActivitiesActivity.class.getSimpleName();
	/**
	 * Set as message.what on the reply message; handleMessage does not branch on it, so every
	 * message posted to mHandler is treated as the create reply.
	 */
	protected static final int CREATE_ACTIVITYS_RESULT = 0;
	//选择项目		
	private final static int PROJECT_RESULT_CODE = 1;
	//客户使用		
	private final static int CUSTOMER_RESULT_CODE = 2;
	//负责人需要使用	
	private final static int RESPONSIBLE_PERSON_RESULT_CODE = 3;
	//陪访人需要使用			
	private final static int ACCOMPANY_PERSON_RESULT_CODE = 4;
	//提交按钮
	private Button submit;
	/**
	 * Id and name of the contact most recently returned by the contact picker, set in updateData
	 * before the id is written into a row tag.
	 */
	private String contactId;
	private String contactName;
	//项目id
	private String projectId = "";
	//责任人id
	private String responsibleId = "";
	//客户名称
	private String customerName;
	//客户id
	private String customerId;
	//陪访人名称
	private String empName;
	//陪访人id
	private String empId;
	//选择type
	private List<String> strings = new ArrayList<String>();
	//选择状态
	private List<String> stateList = new ArrayList<String>();
	//提交时的加载对话框
	private Dialog mDialog;
	//陪访人开关
	private ToggleButton accompany_Switch;
	//开始时间输入框
	private TextView activitys_Start_Time;
	//结束时间输入框
	private TextView activitys_End_Time;
	//活动名称输入框
	private EditText activitys_Name;
	//总结
	private EditText activitys_summary;
	//客户名称
	private TextView customer_Name;
	//项目名称
	private TextView project_Name;
	//负责人
	private TextView activitys_Responsible_Person;
	//陪访人
	private TextView activitys_Accompany_Person;
	//标题
	private TextView tv_Title;
	//状态
	private TextView activitys_State;
	//描述标题
	private TextView activitys_des;
	//类型
	private TextView activitys_Type;
	//返回按钮
	private ImageButton titleBack;
	//类型Layout
	private LinearLayout iv_Activitys_Type;
	//状态Layout
	private LinearLayout iv_Activitys_State;
	//网页路径
	private String url;
	//时间选择时相关变量
	private TextView timeCancel, timeConfirm,tvAccomTextView, tvContaTextView,tvc,startTimeTv,time;
	//陪访人开关
	private String accompanyFlag = "Y";
	//描述布局具有不同状态时展示出来
	private LinearLayout planLl,expectLl,nextLl,summaryLl;
	/**
	 * Holds the row most recently built by addChildView; each call replaces it, so it refers to
	 * the last row added, not to every row.
	 */
	private LinearLayout view;
	//客户添加布局
	private LinearLayout customer_Add;
	//责任添加布局
	private LinearLayout responsiblePerson_Add;
	//项目添加布局
	private LinearLayout project_Add;
	//输入框计划展示的布局
	private EditText activitys_plan,activitys_Expected_Effect,activitys_Next_plan;
	//客户必填标识
	private TextView customer_star;
	//联系人和陪访人布局
	private LinearLayout ll, ll_Accompany;
	//开始结束时间弹出框
	private LinearLayout ll_Start,ll_End;
	private Calendar endTime, cStartTime;
	/**
	 * Parses start and end text in the yyyy-MM-dd HH:mm form for ordering checks and for building
	 * the activity name; getDate produces text in this same form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	//联系人选择框
	private LinearLayout ll_Contact;
	//陪访人选择框
	private LinearLayout ll_Acc;
	//联系人添加布局
	private LinearLayout contactPerson_Add;
	//陪访人添加布局
	private LinearLayout accompanyPerson_Add;
	//scrollview
	private ScrollView scrollview;
	/**
	 * Created in resultHandler on the main thread, so messages posted from the worker thread in
	 * sendToInternet are handled on the UI thread.
	 */
	private Handler mHandler;
	/**
	 * getResultByPOST is only called from the worker thread started in sendToInternet, keeping the
	 * network call off the main thread.
	 */
	private MyHttpFactory factory;
	/**
	 * Shared by the type picker and the status picker; each callback dismisses whichever popup was
	 * created last.
	 */
	private PopWindow mPopWindow;
	private WebView webView;
	/**
	 * Customer name that comes with a project selection, as opposed to customerName, which comes
	 * from a direct customer selection or the intent.
	 */
	private String custName;
	private String projectName;
	//输入框时间
	private SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMMdd");
	//输入框的总结
	private String activitys_Desc,stringProjectName;
	//是否从引导页来
	private String isFromGuide;
	//是否从个人拜访排期或公司活动排期页面来
	private boolean isFromPerson,isFromCompany;
	//客户类型
	private String customerType;
	/**
	 * Name of the chosen responsible person; responsibleId holds the matching id that is sent as
	 * ownerPerId.
	 */
	private String responsibleName;
	private String responsiblePerson;
	int position = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before resultHandler is needed, and resultHandler must set factory and
		// mHandler before any submit click can reach sendToInternet.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_activities);
		// initView dereferences AppState.result to show the user's own name as the default
		// responsible person, so that state must already be loaded.
		initView();
		// A null or empty value means the screen was not opened from the guide; this selects the
		// result code set after a successful submit.
		isFromGuide=getIntent().getStringExtra("isFromGuide");
		resultHandler();
	}
	/**
	 * 创建活动处理请求结果
	 */
	private void resultHandler(){
		factory = new MyHttpFactory(this);
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The loading dialog is dismissed first, for every reply, including a failed one
				// and a null result.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				// A null result, when the POST returned nothing, skips both toasts; only the
				// dialog dismissal happens.
				JSONObject object = (JSONObject) msg.obj;
				if (object != null) {
					// optString gives an empty string when the key is absent, so a reply without
					// resultCode is treated as a failure.
					String resultCode = object.optString("resultCode");
					// "000" 成功
					if ("000".equals(resultCode)) {
						sToast("创建活动提交成功");
						// Result code 123 is set when the screen was not opened from the guide.
						// Otherwise 113 is set and an analytics event is logged.
						if(StringHelp.isEmpty(isFromGuide)){
							setResult(123);
						}else{
							setResult(113);
							Map<String, String> map = new HashMap<String, String>(); 
							map.put("tagName", "从操作指引创建活动完成");
							UmengUtil.umengEvent(
									CreateActivitiesActivity.this,
									"InsideGuideEventId", map);
						}
						
						//返回处理
						if (!isFromPerson && !isFromCompany) {
							finish();
						} else {
							finish();
							Intent intent = new Intent(CreateActivitiesActivity.this, CalendarActivity.class);
							// Any exception thrown while resolving the InsideIndexActivity or
							// reading its umId is swallowed, so CalendarActivity still starts,
							// just without the um extra.
							try {
								InsideIndexActivity VSManager = (InsideIndexActivity) Activitymanager
										.getInstance().getActivityByUrl(
												H5Url.ShopManagIndexUrl);
								String umId = VSManager.umId;
								Bundle bundle = new Bundle();
								bundle.putString("um", umId);
								intent.putExtras(bundle);
							} catch (Exception e) {
							}
							startActivity(intent);
						}
					} else {
						sToast("创建活动提交失败");
					}
				}
			}
		};
	}
	/**
	 * 提交活动数据
	 */
	private void submitDate(){
		//拿到数据
		String mActivitys_Name = activitys_Name.getText().toString().trim();
		String mProject_Name = project_Name.getText().toString().trim();
		String mCustomer_Name = customer_Name.getText().toString().trim();
		String mActivitys_Type = activitys_Type.getText().toString().trim();
		String mActivitys_State = activitys_State.getText().toString().trim();
		String mActivitys_Start_Time = activitys_Start_Time.getText().toString().trim();
		String mActivitys_End_Time = activitys_End_Time.getText().toString().trim();
		String mActivitys_Responsible_Person = activitys_Responsible_Person.getText().toString().trim();
		//当点击提交按钮时判断必填项是否填写
		if (TextUtils.isEmpty(mActivitys_Name)) {
			sToast("活动描述为必填项");
			return;
		} else if (TextUtils.isEmpty(mActivitys_Type)) {
			sToast("类型为必填项");
			return;
		}else if(customer_star.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(mCustomer_Name)){
			sToast("客户为必填项");
			return;
		}else if(mActivitys_State.equals("未完成")){
			if(mActivitys_Start_Time.equals("点击选择时间")||StringHelp.isEmpty(mActivitys_Start_Time)){
				sToast("计划开始时间为必填项");
				return;
			}else if(mActivitys_End_Time.equals("点击选择时间")||StringHelp.isEmpty(mActivitys_End_Time)){
				sToast("计划结束时间为必填项");
				return;
			}
		}else if(mActivitys_State.equals("已完成")){
			if(mActivitys_Start_Time.equals("点击选择时间")||StringHelp.isEmpty(mActivitys_Start_Time)){
				sToast("实际开始时间为必填项");
				return;
			}else if(mActivitys_End_Time.equals("点击选择时间")||StringHelp.isEmpty(mActivitys_End_Time)){
				sToast("实际结束时间为必填项");
				return;
			}
		}
		// This check sits outside the else-if chain, so it runs whenever the name, type, customer
		// and time checks pass.
		if(TextUtils.isEmpty(mActivitys_Responsible_Person)){
			sToast("责任人为必填项");
			return;
		}
		//将填写的数据放入Map中
		Map<String, Object> map = new HashMap<String, Object>();

		// After the switch is turned off, the accompany tags have been cleared, so this yields an
		// empty string. With two rows tagged "A1," and "B2," it yields "A1,B2,".
		String accomany = findTag(ll_Accompany);
		FcLog.d(TAG, "accompanyList" + accomany);
		String contact = findTag(ll);
		FcLog.d(TAG, "contactList" + contact);
		// A contact is required only for customer type "myCust"; updateData sets that type from a
		// customer or project selection.
		if("myCust".equals(customerType)&&StringHelp.isEmpty(contact)){
			sToast("联系人为必填项");
			return;
		}
		map.put("subject", mActivitys_Name);//活动描述
		// All four description fields are joined for the emptiness check, including the ones
		// hidden by the current status, so text left in a hidden field also satisfies it.
		String desc = activitys_plan.getText().toString().trim() + activitys_Expected_Effect.getText().toString().trim() + activitys_Next_plan.getText().toString().trim() + activitys_summary.getText().toString().trim();
		if(TextUtils.isEmpty(desc)){
			sToast("活动描述为必填项");
			return;
		}
		// "Y" or "N", kept in step with the accompany switch by its checked-change listener.
		map.put("accompanyFlag", accompanyFlag);//是否有陪访人
		map.put("accountId", customerId);//客户id
		map.put("accountName", mCustomer_Name);//客户名称
		map.put("optyId", projectId);//项目id
		map.put("optyName", mProject_Name);//项目名称
		map.put("activityStatus", mActivitys_State);//活动状态
		// Stays empty while the default responsible person (the user's own name shown in initView)
		// is kept; it is set only when a person is picked in updateData.
		map.put("ownerPerId", responsibleId);//负责人id
		map.put("contactList", contact);//联系人
		map.put("accompanyList", accomany);//陪访人
		map.put("todoCD", mActivitys_Type);//活动类型
		if (mActivitys_State.equals("未完成")) {//未完成时状态传值如下
			// The text built here goes into activityDesc or sumUpdesc, and into the description
			// entry put after this block.
			activitys_Desc="活动计划:"+activitys_plan.getText().toString().trim()+"\n\n预期效果："+activitys_Expected_Effect.getText().toString().trim()+"\n\n";
			map.put("activityDesc", activitys_Desc);//未完成描述  未完成时拼接
			map.put("sumUpdesc", "");
			// For "未完成" the chosen times go into the plan date keys and the actual date keys are
			// sent empty; the "已完成" branch below does the reverse.
			map.put("actlStartDate", "");
			map.put("actlEndDate", "");
			map.put("planStartDate",mActivitys_Start_Time);
			map.put("playEndDate",mActivitys_End_Time);
		}else if(mActivitys_State.equals("已完成")){//已完成时状态传值
			// For "已完成" only the next-plan and summary fields are joined, and the text is sent as
			// sumUpdesc while activityDesc is sent empty.
			activitys_Desc="下一步计划："+activitys_Next_plan.getText().toString().trim() + "\n\n活动总结："+activitys_summary.getText().toString().trim()+"\n\n";
			map.put("activityDesc", "");
			map.put("sumUpdesc", activitys_Desc);//已完成描述   已完成时拼接
			map.put("planStartDate", "");
			map.put("playEndDate", "");
			map.put("actlStartDate", mActivitys_Start_Time);
			map.put("actlEndDate",mActivitys_End_Time );
		}
		map.put("description", activitys_Desc);//描述
		// Session id from the logged-in state, sent with the form so the server can match the
		// request to the session.
		map.put("appSession", AppState.result.getsId());
		// Shows the loading dialog and posts the map off the main thread; the reply arrives in the
		// Handler built by resultHandler.
		sendToInternet(AppState.CREATE_ACTIVITYS, map);
	}
	/**
	 * 开发时填入的测试数据
	 * 
	 * @param map
	 */
	private void developTestData(Map<String, Object> map) {
		map.put("accountId", "1-6OY-803");//客户id
		map.put("optyId", "6-1JT62");//项目id
		map.put("optyName", "2013示例股份公司211新三板做市项目");//项目名称
		map.put("ownerPerId", "1-32E1-1163");//负责人id
	}
	/**
	 * 拼接一级布局中二级子布局的标签
	 * 
	 * @param linearLayout
	 *            一级父布局
	 */
	private String findTag(LinearLayout linearLayout) {
		//保存多次点击获取的对象标签
		String tags = "";
		// 遍历一级控件
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			// Separator lines added by addLine are not LinearLayouts and are skipped, so only
			// contact or accompany rows count.
			View v = linearLayout.getChildAt(i);
			//判断是否为二级控件的父布局
			if (v instanceof LinearLayout) {
				//将获取到的View对象转为二级控件的父布局
				LinearLayout l = (LinearLayout) v;
				// 判断做否为空
				if (l.getTag() != null) {
					// Tags are stored as "id," in updateData, so plain concatenation already
					// yields a comma-separated list with a trailing comma.
					tags += (String) l.getTag();
				}
			}
		}
		// Returns an empty string when the layout has no rows or no row has been assigned a
		// person.
		return tags;
	}
	
	/**
	 * 设置二级布局中第一个控件的文字，必填时追加红色星号
	 * 
	 * @param linearLayout
	 *            一级父布局
	 * @param isMust
	 *            是否必填
	 */
	private void setStartDis(LinearLayout linearLayout, boolean isMust) {
		//遍历一级父布局
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			//获取一级子布局的集合
			View v = linearLayout.getChildAt(i);
			//判断是否为二级布局的父布局
			if (v instanceof LinearLayout) {
				//转换类型为二级父布局
				LinearLayout l = (LinearLayout) v;
				//通过二级父布局拿到二级控件标签
				TextView tv = (TextView) l.getChildAt(0);
				// Assumes the first child of every row is the label TextView, as addChildView
				// builds it. It rewrites every row label, including hidden labels on extra rows,
				// without changing their visibility.
				tv.setText("联系人");
				if (isMust) {
					// A one-character span from 0 to 1 colours just the appended star red and
					// leaves the label text grey.
					SpannableString sp = new SpannableString("*");
					sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv.append(sp);
				}
			}
		}
	}
	/**
	 * 清空一级布局中二级子布局的标签
	 * 
	 * @param linearLayout
	 *            一级父布局
	 */
	private void setTag(LinearLayout linearLayout) {
		// 遍历一级布局
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			//拿到一级布局中的二级子控件
			View v = linearLayout.getChildAt(i);
			//判断一级布局中的二级布局是否为布局
			if (v instanceof LinearLayout) {
				//将其转换为布局
				LinearLayout l = (LinearLayout) v;
				//判断标签是否为空
				if (l.getTag() != null) {
					//如果不为空,则进行清空
					l.setTag(null);
				}
			}
		}
	}
	/**
	 * 清空陪访人行中显示的人名
	 */
	private void clearAccompanyNames(LinearLayout linearLayout) {
		// Index 2 of an accompany row is the name TextView, after the label and the red text view
		// that addChildView adds first.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View v = linearLayout.getChildAt(i);
			if (v instanceof LinearLayout) {
				// Rows whose child at index 2 is not a TextView are left unchanged.
				View name = ((LinearLayout) v).getChildAt(2);
				if (name instanceof TextView) {
					((TextView) name).setText("");
					((TextView) name).setTextColor(Color.parseColor("#cccccc"));
				}
			}
		}
	}
	/**
	 * 提交活动
	 */
	private void sendToInternet(final String URL, final Map<String, Object> map) {
		// The dialog is built once and reused on later submits, so repeated taps show the same
		// dialog instance.
		if (mDialog == null){
			mDialog = Util.getLoadingDialog(CreateActivitiesActivity.this, "正在提交,请稍后");
			mDialog.show();
		}else{
			mDialog.show();
		}
		// The POST runs on a new thread for each submit; the JSON result, possibly null, is handed
		// back through a Message to mHandler.
		new Thread(new Runnable() {
			

			@Override
			public void run() {
				Message message = Message.obtain();
				JSONObject object = factory.getResultByPOST(URL, map);
				message.obj = object;
				FcLog.d(TAG, "object"+object);
				message.what = CREATE_ACTIVITYS_RESULT;
				mHandler.sendMessage(message);
			}
		}).start();
	}
	/**
	 *  控件及数据初始化
	 */
	private void initView() {
		// The two flags decide where both a successful submit and a confirmed back press lead:
		// just closing, or also opening CalendarActivity.
		isFromPerson = getIntent().getBooleanExtra("isFromPerson", false);
		isFromCompany=getIntent().getBooleanExtra("isFromCompany", false);
		time=(TextView) findViewById(R.id.time);
		activitys_plan=(EditText) findViewById(R.id.activitys_plan);
		activitys_Expected_Effect=(EditText) findViewById(R.id.expected_effect);
		activitys_Next_plan=(EditText) findViewById(R.id.next_plan);
		activitys_summary=(EditText) findViewById(R.id.activitys_summary);
		submit=(Button) findViewById(R.id.confirm);
		ll_Start = (LinearLayout) findViewById(R.id.ll_start);
		ll_End = (LinearLayout) findViewById(R.id.ll_end);
		ll_Accompany = (LinearLayout) findViewById(R.id.ll_accompany);
		timeCancel = (TextView) findViewById(R.id.time_cancel);
		timeConfirm = (TextView) findViewById(R.id.time_confirm);
		titleBack = (ImageButton) findViewById(R.id.activitys_title_back_btn);
		tv_Title = (TextView) findViewById(R.id.tv_activitys_title);
		iv_Activitys_State = (LinearLayout) findViewById(R.id.iv_activitys_state);
		iv_Activitys_Type = (LinearLayout) findViewById(R.id.activitys_type_add);
		accompany_Switch = (ToggleButton) findViewById(R.id.accompany_switch);
		responsiblePerson_Add = (LinearLayout) findViewById(R.id.responsible_person_add);
		customer_Add = (LinearLayout) findViewById(R.id.activitys_customer_add);
		project_Add = (LinearLayout) findViewById(R.id.activitys_project_add);
		activitys_Name=(EditText) findViewById(R.id.activitys_name);
		project_Name = (TextView) findViewById(R.id.activitys_project);
		customer_Name = (TextView) findViewById(R.id.activitys_customer);
		customer_star=(TextView) findViewById(R.id.customer_star);
		activitys_Type = (TextView) findViewById(R.id.activitys_type);
		activitys_State = (TextView) findViewById(R.id.activitys_state);
		activitys_Start_Time = (TextView) findViewById(R.id.select_start_time);
		activitys_End_Time = (TextView) findViewById(R.id.select_end_time);
		activitys_Responsible_Person = (TextView) findViewById(R.id.responsible_person);
		activitys_des = (TextView) findViewById(R.id.activitys_des);
		planLl = (LinearLayout) findViewById(R.id.activitys_plan_ll);
		expectLl = (LinearLayout) findViewById(R.id.activitys_expect_ll);
		nextLl = (LinearLayout) findViewById(R.id.activitys_next_ll);
		summaryLl = (LinearLayout) findViewById(R.id.activitys_summary_ll);
		startTimeTv=(TextView) findViewById(R.id.start_time);
		// Only the name is shown here; responsibleId keeps its initial value until a person is
		// picked.
		activitys_Responsible_Person.setText(AppState.result.getUserInfoDto().getUserName());//默认负责人是自己
		ll = (LinearLayout) findViewById(R.id.activitys_ll);
		project_Add.setOnClickListener(this);
		customer_Add.setOnClickListener(this);
		responsiblePerson_Add.setOnClickListener(this);
		accompany_Switch.setOnClickListener(this);
		iv_Activitys_Type.setOnClickListener(this);
		iv_Activitys_State.setOnClickListener(this);
		ll_Start.setOnClickListener(this);
		ll_End.setOnClickListener(this);
		titleBack.setOnClickListener(this);
		submit.setOnClickListener(this);
		// One accompany row is built at start. Contact rows are built only when updateData
		// receives a "myCust" customer.
		addChildView("陪访人");
		initStatePopData();
		initTypePopData();
		// Index 1 of stateList is "未完成", so the form starts in planned mode; initStatePopData must
		// fill the list first.
		activitys_State.setText(stateList.get(1));
		activitys_des.setText("活动描述");
		nextLl.setVisibility(View.GONE);
		summaryLl.setVisibility(View.GONE);
		// setChecked runs before the listener is attached, so this initial state does not trigger
		// the hide or clear logic below.
		accompany_Switch.setChecked(true);
		accompany_Switch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the switch off hides the rows, sends "N", and clears every row
						// tag and shown name, so earlier picks are not submitted and do not
						// reappear when it is turned back on.
						if (!isChecked) {
							ll_Accompany.setVisibility(View.GONE);//将陪访人布局隐藏
							accompanyFlag = "N";
							// 将陪访人的ID清空
							setTag(ll_Accompany);
							clearAccompanyNames(ll_Accompany);
						} else {
							ll_Accompany.setVisibility(View.VISIBLE);
							accompanyFlag = "Y";
						}
					}
				});
		// A customer passed in the intent is shown and used for the name, but customerType stays
		// unset, so no contact row is added and no contact is required.
		customerId=getIntent().getStringExtra("customerId");
		customerName=getIntent().getStringExtra("customerName");
		if(!StringHelp.isEmpty(customerName)){
			customer_Name.setText(customerName);
			setActivityName(activitys_Start_Time.getText().toString().trim(), customerName,activitys_Type.getText().toString().trim());
		}
	}
	private TextView accompanyTv;
	/**
	 * 添加联系人
	 * @param type
	 * 联系人/陪访人
	 */
	private void addChildView(String type) {
		//创建新的线性布局
		view = new LinearLayout(this);
		//横向排列
		view.setOrientation(LinearLayout.HORIZONTAL);
		//设置Layout参数
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (48 * ScreenUtils
						.getScreenDensity(getApplicationContext()))));
		//设置垂直居中
		view.setGravity(Gravity.CENTER_VERTICAL);
		//设置联系人/陪访人标签
		TextView tvContact = new TextView(this);
		// Called with "联系人" or "陪访人"; any value other than "联系人" builds an accompany row.
		tvContact.setText(type);
		// The red star is added only to a contact row when the current customer type is "myCust",
		// matching the contact check in submitDate.
		if("联系人".equals(type)&&"myCust".equals(customerType)){
			SpannableString sp = new SpannableString("*");
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 1,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvContact.append(sp);
		}
		tvContact.setTextColor(Color.parseColor("#666666"));
		tvContact.setTextSize(15);
		tvContact.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		
		if (type.equals("联系人")) {
			// tvc is replaced for each new contact row; the click listener works on the clicked
			// view v, so each row still targets itself.
			tvc = new TextView(this);
			tvc.setTextSize(15);
			tvc.setHint("点击选择" + type);
			tvc.setTextColor(Color.parseColor("#cccccc"));
			// When opened from a person schedule, the contact picker is disabled both here and
			// again below.
			if(isFromPerson){
				tvc.setEnabled(false);
			}
			tvc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A contact list can only be opened after a customer id exists, because the
					// list URL is built from accountId.
					if (TextUtils.isEmpty(customerId)) {
						sToast("请先选择客户");
					} else {
						// Remembers the clicked name view and its row so updateData can write the
						// returned contact into this exact row.
						tvContaTextView = (TextView) v;
						View parent = (View) v.getParent();
						if (parent instanceof LinearLayout) {
							ll_Contact = (LinearLayout) parent;
						}
						Intent intent = new Intent(
								CreateActivitiesActivity.this,
								WebViewActivity.class);
						// create=Y is also added to the other picker URLs in this screen.
						url = H5Url.CONTACT_LIST + "?accountId=" + customerId
								+ "&create=Y";
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			});
			tvc.setLayoutParams(new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f));
			tvc.setPadding(30, 0, 0, 0);
		} else {
			
			accompanyTv = new TextView(this);
			accompanyTv.setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			accompanyTv.setTextSize(15);
			accompanyTv.setTextColor(Color.parseColor("#ff0000"));
			accompanyTv.setGravity(Gravity.LEFT);
			// Replaced for every accompany row, like tvc; the listener again uses the clicked view
			// itself.
			activitys_Accompany_Person = new TextView(this);
			activitys_Accompany_Person.setTextSize(15);
			activitys_Accompany_Person.setHint("点击选择" + type);
			activitys_Accompany_Person.setTextColor(Color.parseColor("#cccccc"));
			activitys_Accompany_Person.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the clicked name view and its row so updateData can fill them when
					// the accompany picker returns.
					tvAccomTextView = (TextView) v;
					View parent = (View) v.getParent();
					if (parent instanceof LinearLayout) {
						ll_Acc = (LinearLayout) parent;
					}

					Intent intent = new Intent(
							CreateActivitiesActivity.this, WebViewActivity.class);
					url = H5Url.ACCOMPANY_PERSION + "?create=Y";
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			activitys_Accompany_Person.setLayoutParams(new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.0f));
			activitys_Accompany_Person.setPadding(30, 0, 0, 0);
		}
		// Plus or minus control at the end of the row, drawn as a right compound drawable on an
		// empty TextView.
		TextView ivContact = new TextView(this);
		ivContact.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
		// addContact and addAccompany must run before the row is attached below, because they pick
		// plus or minus by whether the target layout already has children.
		if (type.equals("联系人")) {
			addContact(tvContact, ivContact);
		} else {
			addAccompany(tvContact, ivContact);
		}
		view.addView(tvContact);
		//判断联系人输入框选择是否可点
		if (type.equals("联系人")) {
			// Greys out the label and disables the plus or minus control, so contacts cannot be
			// added from a person schedule.
			if(isFromPerson){
				tvc.setEnabled(false);
				tvContact.setTextColor(Color.GRAY);
				ivContact.setEnabled(false);
			}
			// Each row is followed by a separator, so a layout holds row, line, row, line and so
			// on; the minus handlers rely on this order.
			view.addView(tvc);
			view.addView(ivContact);
			ll.addView(view);
			ll.addView(addLine());
		} else {
			view.addView(accompanyTv);
			view.addView(activitys_Accompany_Person);
			view.addView(ivContact);
			ll_Accompany.addView(view);
			ll_Accompany.addView(addLine());
		}
	}
	//添加分割线
	private View addLine() {
		// One pixel tall grey line placed after each row.
		MyTextView v = new MyTextView(this);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, 1);
		v.setBackgroundColor(Color.parseColor("#bfbfbf"));
		v.setLayoutParams(param);
		return v;
	}
	/**
	 * 添加陪访人
	 *
	 */
	private void addAccompany(TextView tvContact, TextView ivContact) {
		//判断陪访人是否是第一个添加的，如果不是第一个，则设置底部+-号
		if (ll_Accompany.getChildCount() > 0) {
			tvContact.setVisibility(View.INVISIBLE);
			accompanyTv.setVisibility(View.INVISIBLE);
			//设置底部为-号
			ivContact.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.activitys_reduction, 0);
			ivContact.setOnClickListener(new OnClickListener() {//设置底部减号点击事件

						@Override
						public void onClick(View v) {
							// Removes the clicked row, then whatever is now the last child, which
							// is the trailing separator; all separators look the same, so the
							// effect matches removing the row's own line. The row's tag leaves
							// with it, so findTag no longer sends that id.
							View view = (View) v.getParent();
							// 将陪访人布局移除
							ll_Accompany.removeView(view);
							// 将陪访人分割线移除
							ll_Accompany.removeView(ll_Accompany
									.getChildAt(ll_Accompany.getChildCount() - 1));
						}
					});
		} else {
			//设置陪访人的+号
			ivContact.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.activitys_add, 0);
			// The plus on the first row appends another accompany row through addChildView.
			tvContact.setVisibility(View.VISIBLE);
			ivContact.setOnClickListener(new OnClickListener() {
						//设置陪访人底部的+号

						@Override
						public void onClick(View v) {
							addChildView("陪访人");
						}
					});
		}
	}
	/**
	 * 添加联系人
	 */
	private void addContact(TextView tvContact, TextView ivContact) {
		//判断联系人是否是第一个添加的，如果不是第一个，则设置底部+-号
		if (ll.getChildCount() > 0) {
			// Same rule as for accompany rows: only the first contact row shows its label and a
			// plus; later rows get a minus.
			tvContact.setVisibility(View.INVISIBLE);
			//设置底部为-号
			ivContact.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.activitys_reduction, 0);
			//设置联系人布局底部的减号的点击事件
			ivContact.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							View view = (View) v.getParent();
							// Removes the clicked contact row and then the current last child, a
							// separator, keeping the rows and lines paired.
							ll.removeView(view);
							ll.removeView(ll.getChildAt(ll.getChildCount() - 1));
						}
					});
		} else {
			//设置联系人的+号
			ivContact.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.activitys_add, 0);
			// The plus on the first contact row appends a new contact row.
			tvContact.setVisibility(View.VISIBLE);
			//设置联系人布局底部的加号的点击事件
			ivContact.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The new row picks up the red star rule from customerType at the time
							// of the click.
							addChildView("联系人");
						}
					});
		}
	}
	@Override
	public void onClick(View v) {
		// Built for every click but only used by the branches that open WebViewActivity pickers.
		Intent intent = new Intent(this, WebViewActivity.class);
		switch (v.getId()) {
		case R.id.activitys_title_back_btn:
			back();
			break;
		case R.id.activitys_type_add:
			// The type picker reports back through this activity's own onResult.
			mPopWindow = new PopWindow(this, "", strings);
			mPopWindow.setResultcallback(this);
			//将PopWindow显示出来
			mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.activitys_project_add:
			//添加项目
			url = H5Url.EprojectList + "?isFavor=N&umId=" + AppState.result.getUserExtend().getUmId() + "&create=Y";
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.activitys_customer_add:
			//添加客户
			url = H5Url.CUSTOMER_LIST + "?umId=" + AppState.result.getUserExtend().getUmId() + "&searchFrom=2";
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		//活动状态
		case R.id.iv_activitys_state:
			// The status picker uses the separate activitysState callback, not this activity's
			// onResult.
			mPopWindow = new PopWindow(this, "", stateList);
			mPopWindow.setResultcallback(activitysState);
			mPopWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			//开始时间
		case R.id.ll_start:
				// isUpdateDate is true only for status "已完成" and is passed as the last argument of
				// the start-time picker; the end-time picker always gets false.
				String mActivitys_State = activitys_State.getText().toString().trim();
				boolean isUpdateDate = false;
				if("已完成".equals(mActivitys_State)){
					isUpdateDate = true;
				}
				final DateTimePickDialogUtil dateTimePicKerPop = new DateTimePickDialogUtil(
						this, true, new ResultTimecallback() {
					
							@Override
							public void onTimeResult(String time) {
								// A new start is checked against an existing end. With an end of
								// 09:30 and a start of 10:00 on the same day, the start is cleared
								// and a toast is shown.
								String endString = activitys_End_Time
										.getText().toString().trim();
								//判断结束时间是否为空
								if (!TextUtils.isEmpty(endString)) {
									try {
										//转换结束时间
										Date endTime = sdf.parse(endString);
										//将选择的开始时间转换成Date
										Date startTime = sdf.parse(time);
										//判断结束是否小于开始时间
										if (endTime.before(startTime)) {
											activitys_Start_Time.setText("");
											sToast("结束时间不能小于开始时间");
										} else {
											// A valid start also rebuilds the activity name, since
											// the name begins with the date.
											activitys_Start_Time.setText(time);
											setActivityName(activitys_Start_Time
													.getText().toString()
													.trim(), customer_Name
													.getText().toString()
													.trim(), activitys_Type
													.getText().toString()
													.trim());
										}
									} catch (ParseException e) {
										// If the existing end text is not in sdf form, the error
										// is only logged and the start field is left as it was.
										FcLog.e("TAG", e.toString());
									}
								} else {
									activitys_Start_Time.setText(time);
									setActivityName(activitys_Start_Time
											.getText().toString().trim(),
											customer_Name.getText().toString()
													.trim(), activitys_Type
													.getText().toString()
													.trim());
								}
							}
						},isUpdateDate);
				dateTimePicKerPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		//结束时间
		case R.id.ll_end:
			DateTimePickDialogUtil dateEndPicKerPop = new DateTimePickDialogUtil(
					this, true, new ResultTimecallback() {

						@Override
						public void onTimeResult(String time) {
							// An end before the start is cleared; for "已完成" an end later than now
							// is also cleared, since actual times cannot lie in the future.
							String mActivitys_State2 = activitys_State.getText().toString().trim();
							String statString = activitys_Start_Time.getText().toString().trim();
							if(!TextUtils.isEmpty(statString)){
								try{
									//将选择的开始时间转换成Date
									Date startTime = sdf.parse(statString);
									//转换结束时间
									Date endTime = sdf.parse(time);
									//判断结束是否小于开始时间
									if (endTime.before(startTime)) {
										activitys_End_Time.setText("");
										sToast("结束时间不能小于开始时间");
									}else if("已完成".equals(mActivitys_State2)&&endTime.after(new Date())){
										activitys_End_Time.setText("");
										sToast("实际结束时间不能大于当前时间");
									}else{
										activitys_End_Time.setText(time);
									}
								}catch(ParseException e){
										FcLog.e("TAG", e.toString());
								}
							}else{
								// With no start yet, any end is accepted; the start picker later
								// checks itself against this end.
								activitys_End_Time.setText(time);
							}
						}
					},false);
			
			dateEndPicKerPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			
			break;
		case R.id.responsible_person_add:
			//添加负责人
			url=H5Url.RESPONSIBLE_PERSION;
			intent.putExtra("url", url);
			startActivity(intent);
			break;
		case R.id.confirm:
			// All validation and submission happen in submitDate; a failed check only shows a
			// toast.
			submitDate();
			break;
		}
	}
	/**
	 * 初始化状态选择中的弹出框的数据
	 */
	private void initStatePopData() {
		// The order is relied on: initView selects index 1 as the default status.
		stateList.add("已完成");
		stateList.add("未完成");
	}
	/**
	 * 初始化类型选择中的弹出框的数据
	 */
	private void initTypePopData() {
		// Options for the type popup; "其他" also makes the customer optional in onResult.
		strings.add("拜访洽谈");
		strings.add("询价报价");
		strings.add("风险评估");
		strings.add("签订合同");
		strings.add("售后服务");
		strings.add("制作方案");
		strings.add("尽职调查");
		strings.add("其他");
	}
	// 返回本页面时从AppState.tempMap刷新选择的数据
	@Override
	protected void onResume() {
		// Each return from a WebViewActivity picker lands here, so the picked value is applied
		// before the screen is used again.
		super.onResume();
		updateData();
		UmengUtil.umengPageStart(this, "创建活动");
	}
	/**
	 * 每次startActiviity时使用，使数据在返回时刷新
	 */
	private void updateData() {
		// Only one branch is handled per resume, in the order client, project, contact,
		// accompanyPerson, ResponsiblePerson, and the map is cleared afterwards, so any other keys
		// present at the same time are dropped.
		if (AppState.tempMap != null) {
			//判断获取到的客户是否为空
			if (AppState.tempMap.get("client") != null) {
			// The marker key is removed before the fields are read; the data comes from the other
			// keys in the same map.
			AppState.tempMap.remove("client");
				customerName = AppState.tempMap.get("name").toString();
				customerId = AppState.tempMap.get("customerId").toString();
				customerType = AppState.tempMap.get("type").toString();
				customer_Name.setText(customerName);// 将客户名称设置到布局中
				// 切换客户时，需要清空联系人
				if (ll != null) {
					// Contacts belong to the previous customer, so all contact rows are removed; a
					// fresh first row is added only for "myCust".
					ll.removeAllViews();
					if("myCust".equals(customerType)){
						addChildView("联系人");
					}
				}
				setActivityName(activitys_Start_Time.getText().toString().trim(), customerName, activitys_Type.getText().toString().trim());
			} else if (AppState.tempMap.get("project") != null) {//首先判断储存项目的key是否存在

				AppState.tempMap.remove("project");
				// A project selection also sets the customer, so its account fields replace
				// customerId, customerType and the shown customer name.
				projectName = AppState.tempMap.get("optyName") + "";
				projectId =AppState.tempMap.get("optyId") + "";
				custName =AppState.tempMap.get("accountName") + "";
				customerId =AppState.tempMap.get("accountId") + "";
				customerType =AppState.tempMap.get("accountType") + "";
				// Account type "OrgCust" becomes "myCust", which makes a contact required; any
				// other value becomes "personCust".
				if("OrgCust".equals(customerType)){
					customerType="myCust";
				}else{
					customerType="personCust";
				}
				
				customer_Name.setText(custName);// 将客户名称设置到布局中
				// 切换客户时，需要清空联系人
				if (ll != null) {
					ll.removeAllViews();
					if("myCust".equals(customerType)){
						addChildView("联系人");
					}
				}
				project_Name.setText(projectName);// 将项目名称设置到布局中
				setActivityName(activitys_Start_Time.getText().toString().trim(), custName, activitys_Type.getText().toString().trim());
			} else if (AppState.tempMap.get("contact") != null) {
				AppState.tempMap.remove("contact");
				// 获取联系人的Name
				contactName = AppState.tempMap.get("name").toString();
				// 获取联系人的id
				contactId = AppState.tempMap.get("id").toString();
				FcLog.d(TAG, "name" + contactId + "id" + contactName);
				// 调用方法，判断id是否存在
				if (findString(contactId, ll) == false) {
					// ll_Contact and tvContaTextView were set by the contact row's click listener
					// before the picker was opened.
					if (ll_Contact != null) {
						// 将id放在集合里面,并用逗号分割
						ll_Contact.setTag(contactId + ",");
					}
					// Switches from the grey hint colour to the darker text colour used for a
					// picked value.
					tvContaTextView.setTextColor(Color.parseColor("#666666"));
					tvContaTextView.setText(contactName);
				}
			} else if (AppState.tempMap.get("accompanyPerson") != null) {
				AppState.tempMap.remove("accompanyPerson");
				// 获取陪访人的Name
				empName = AppState.tempMap.get("empName").toString();
				// 获取陪访人的ID
				empId = AppState.tempMap.get("empId").toString();
				// 给人名和ID判空
				if (empName != null && empId != null) {
					// 调用方法，判断id是否存在
					if (findString(empId, ll_Accompany) == false) {
						if (ll_Acc != null) {
							// 将id放在集合里面,并用逗号分割
							ll_Acc.setTag(empId + ",");
						}
						tvAccomTextView.setTextColor(Color.parseColor("#666666"));
						tvAccomTextView.setText(empName);
					}
				}
				// Runs after every accompany pick; it only warns and leaves the pick in place.
				isEquals();
			} else if(AppState.tempMap.get("ResponsiblePerson")!=null){
				AppState.tempMap.remove("ResponsiblePerson");
				// Responsible and accompanying pickers both return empName and empId, told apart
				// by their marker key.
				responsibleName = AppState.tempMap.get("empName").toString();
				responsibleId = AppState.tempMap.get("empId").toString();
				activitys_Responsible_Person.setText(responsibleName);
			}
		}
		// Cleared whether or not a branch matched, so a later resume never reapplies the same
		// selection.
		AppState.tempMap = null;
	}
	
	
	/**
	 * 判断返回责任人和陪访人是否是同一个人
	 */
	private void isEquals() {
		// Compares ids, not names, so the check applies only once a responsible person has been
		// picked through the picker.
		if (responsibleId != null && responsibleId.equals(empId)) {
			sToast("责任人和陪访人不能为同一个人");
		}
	}
	/**
	 * 判断单个子控件集合中的二级控件里是存在某个数据
	 * @param str 
	 * 		需要判断的数据
	 * @param linearLayout
	 * 		一级布局（有很多二级控件组成）
	 * @return 
	 * 		true----数据存在
	 * 		false----数据不存在
	 */
	private boolean findString(String str, LinearLayout linearLayout) {
		// Rows are matched against "str,". For str "A1" a tag "A1," matches but "A12," does not,
		// because the comparison is exact.
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View v = linearLayout.getChildAt(i);
			if (v instanceof LinearLayout) {
				LinearLayout l = (LinearLayout) v;
				if (l.getTag() != null) {
					String tag = (String) l.getTag();
					if (tag.equals(str + ",")) {
						return true;
					}
				}
			}
		}
		return false;
	}
	@Override
	public void onResult(String result) {
		// The popup is dismissed even for an empty result; an empty result then leaves type,
		// customer star and name unchanged.
		mPopWindow.dismiss();
		if (TextUtils.isEmpty(result)) {
			return;
		}
		//判断选择的类型是否为其他
		if("其他".equals(result)){
			customer_star.setVisibility(View.GONE);
			setStartDis(ll, false);
		}else{
			customer_star.setVisibility(View.VISIBLE);
			setStartDis(ll, true);
		}
		//设置到选择布局里面
		activitys_Type.setText(result);
		
		// The name is rebuilt from the current start time, customer and the new type.
		setActivityName(activitys_Start_Time.getText().toString().trim(), customer_Name.getText().toString().trim(), result);
	}
	PopWindow.Resultcallback activitysState = new PopWindow.Resultcallback() {
		
		@Override
		public void onResult(String result) {
			mPopWindow.dismiss();
			//判断选择的状态是完成还是未完成，并且设置时间及描述布局的显示与隐藏
				if ("已完成".equals(result)) {
					// Switching to "已完成" prefills the start with one hour before now and clears
					// the end, then swaps the labels and shows the next-plan and summary fields
					// instead of the plan fields.
					activitys_Start_Time.setText(getDate());//当前时间提前一小时
					activitys_End_Time.setText("");
					activitys_State.setText(result);
					startTimeTv.setText("实际开始时间");
					time.setText("实际结束时间");
					activitys_des.setText("活动总结");
					nextLl.setVisibility(View.VISIBLE);
					summaryLl.setVisibility(View.VISIBLE);
					planLl.setVisibility(View.GONE);
					expectLl.setVisibility(View.GONE);
				} else if ("未完成".equals(result)) {
					// Switching to "未完成" clears both times; text typed into the description fields
					// is kept, only their visibility changes.
					activitys_Start_Time.setText("");
					activitys_End_Time.setText("");
					activitys_State.setText(result);
					startTimeTv.setText("计划开始时间");
					time.setText("计划结束时间");
					activitys_des.setText("活动计划");
					planLl.setVisibility(View.VISIBLE);
					expectLl.setVisibility(View.VISIBLE);
					nextLl.setVisibility(View.GONE);
					summaryLl.setVisibility(View.GONE);
				}
		}
	};
	/**
	 * 封装提示的土司框
	 * @param message 需要提示的信息
	 */
	private void sToast(String message) {
		// Uses the application context, so the toast does not hold a reference to this activity.
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 隐藏键盘
	 * 
	 * @param v
	 */
	private void hide(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}
	/**
	 * 设置活动名称
	 * @param time
	 * 		输入框时间
	 * @param cust
	 * 		客户名称
	 * @param project
	 * 		项目/('其他')
	 */
	private void setActivityName(String time,String cust,String project){
		// With no time the name starts with the joiner, e.g. empty time, customer X and type Y
		// give "与X进行Y".
		if(TextUtils.isEmpty(time)){
			stringProjectName=time+"与"+cust+"进行"+project;
			activitys_Name.setText(stringProjectName);
		}else{
			try {
				// A start such as yyyy-MM-dd 10:30 is reduced to its yyyyMMdd date for the name
				// prefix. A parse failure is only logged and keeps the previous name. Either way,
				// text typed into the name field is replaced.
				Date date = sdf.parse(time);
				stringProjectName=dateFormat.format(date)+"与"+cust+"进行"+project;
				activitys_Name.setText(stringProjectName);
			} catch (ParseException e) {
				FcLog.e("TAG", e.toString());
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with umengPageStart in onResume so analytics records the time spent on this page.
		UmengUtil.umengPageEnd(this, "创建活动");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared map here keeps selections meant for this screen from reaching
		// another one after it is destroyed.
		AppState.tempMap = null;
	}
	/**
	 * 获取时间：当前时间提前一小时，修改状态为已完成时调用
	 * @return
	 */
	private String getDate(){
		Calendar calendar=Calendar.getInstance();
		// Subtracting through Calendar rolls date fields back as needed; at 00:20 the result is
		// 23:20 of the previous day.
		calendar.add(Calendar.HOUR_OF_DAY, -1);//设置当前时间提前一小时
		// Calendar months are zero-based, hence the +1. Each part is padded to two digits, so the
		// text matches the sdf pattern used to parse it again.
		return calendar.get(Calendar.YEAR)+"-"+initStr(""+(calendar.get(Calendar.MONTH)+1))+"-"+initStr(""+calendar.get(Calendar.DAY_OF_MONTH))+" "+initStr(""+calendar.get(Calendar.HOUR_OF_DAY))+":"+initStr(""+calendar.get(Calendar.MINUTE));
	}
	/**
	 * 初始化时间（月/日/时/分），长度若不足两位，则添加一个0
	 * @param value
	 * 		获取的时间（月/日/时/分）
	 * @return
	 * 		返回的时间为两位长度。
	 */
	private String initStr(String value){
		// Pads single-digit values only, e.g. "7" becomes "07"; two-digit values are returned
		// unchanged.
		if (value.length()<2) {
			value="0"+value;
		}
		return value;
	}
	/** 
	 * 返回时的判断
	 */
	private void back() {
		// editBack from the base class receives this callback; onPositive follows the same
		// navigation as a successful submit, without setting a result.
		super.editBack(new AlertDialogCallBack() {
			
			@Override
			public void onPositive() {
				if (!isFromPerson && !isFromCompany) {
					finish();
				} else {
					finish();
					Intent intent = new Intent(CreateActivitiesActivity.this, CalendarActivity.class);
					try {
						InsideIndexActivity VSManager = (InsideIndexActivity) Activitymanager
								.getInstance().getActivityByUrl(
										H5Url.ShopManagIndexUrl);
						String umId = VSManager.umId;
						Bundle bundle = new Bundle();
						bundle.putString("um", umId);
						intent.putExtras(bundle);
					} catch (Exception e) {
					}
					
					startActivity(intent);
				}
				
			}
			
			// Left empty, so declining keeps the user on the form with everything entered.
			@Override
			public void onNegative() {
				
			}
		});
	}
	/**
	 * 对返回键进行监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean super_result;
		// The back key is consumed here and routed through the same confirmation as the title back
		// button; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			super_result = true;
		}else{
			super_result = super.onKeyDown(keyCode, event);
		}
		return super_result;
	}
}
