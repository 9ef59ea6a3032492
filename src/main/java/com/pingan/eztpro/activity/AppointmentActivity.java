/*
 * Shows a product reservation form: it fills the header from a Product passed in as JSON, lets the
 * user pick a customer and, for some customers, a capital source, then posts the order to the
 * server. The isBondUnderwriting flag picks the form. "Y" builds a list of amount/rate rows plus
 * one editable input row; any other value shows a single amount field. checkData validates the
 * fields of the current form, and its codes feed showToast. Submission runs on a worker thread and
 * reports back through handler; capital sources load on another thread into laiyuan_listAll, which
 * the source dialog reads.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.ProductAdapter;
import com.pingan.eztpro.adapter.appointment.CapitalAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.appointment.CapitalSourceDto;
import com.pingan.eztpro.dto.product.Product;
import com.pingan.eztpro.dto.product.Product_Data;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 产品预约
 */
public class AppointmentActivity extends FcBaseFragmentActivity implements
		View.OnClickListener {
	private static final String TAG = AppointmentActivity.class.getSimpleName();
	private Intent intent;
	private RelativeLayout data_list; // 预约数据
	private TextView titleText; // 标题栏
	private ImageButton leftImageButton; // 标题栏返回
	private ImageButton rightImageButton; // 标题栏右侧按钮
	private ImageButton rightImageButton2; // 标题栏
	private FrameLayout left;
	private Gson gson;

	private Product product;

	private RelativeLayout zijinlaiyuanLayout; // 资金来源
	private TextView p_name; // 产品名称
	private TextView yiyuyue; // 累计已预约
	private ProgressBar jindu; // 进度
	private ListView product_lv;
	private Button submit_button; // 提交
	private Button cancle_button; // 取消

	private TextView laiyuanTv; // 来源
	private TextView custom_name_p; // 客户名称
	private ImageButton search_custom; // 搜索客户
	private EditText custom_xuqiu_edit; // 客户需求
	private ProductAdapter padapter;
	/**
	 * Rows already confirmed with the add button; together with the visible input row they make
	 * the order list sent for the "Y" form.
	 */
	private List<Product_Data> pro_list = new ArrayList<Product_Data>();
	private EditText inputYuyueEdit; // 预约额
	private EditText inputYuyueEditN; // 单个预约额
	private EditText inputLilvEdit; // 利率
	private LinearLayout inputLayout; // 输入预约额
	private ImageButton addBtn;
	private ImageButton inputButton;
	private TextView inputIndexTv; // 输入行序号
	private int pro_index = 0;
	private TextView guimo;

	/**
	 * Validation codes passed to showToast; checkData returns 0 when input is valid.
	 */
	private static final int CUSTOM_NULL = 1;
	private static final int YUYUEE_NULL = 2;
	private static final int LILV_NULL = 3;
	private static final int LILV_ERROR = 4;
	private static final int YUYUEE_ERROR = 5;
	private static final int CUSTOMER_NULL = 6;
	private Dialog singleItemDialog;
	/**
	 * Replaced wholesale by the background load in getCapAndCustom and then filtered by quChong;
	 * the capital-source dialog reads whatever list is current when it opens.
	 */
	private List<CapitalSourceDto> laiyuan_listAll = new ArrayList<CapitalSourceDto>(); // 所有资金来源

	// 提交数据的参数
	private String laiyuanStr; // 资金来源
	/**
	 * Stays null until onRestart reads a chosen customer, and submit is refused while it is empty.
	 */
	private String custom_idStr; // 客户id
	private String custom_nameStr; // 客户名称
	private String shuxingStr; // 客户属性

	private String dataJson = "";

	/**
	 * Shown before the submit thread starts and dismissed in handler, whatever the outcome.
	 */
	private Dialog loadDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getCapAndCustom because it creates the gson instance that the
		// background load uses to parse the source list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointment_activity);
		initView();
		getCapAndCustom(); // 获取所有资金来源和客户属性
	}

	private void initView() {
		gson = new Gson();
		intent = getIntent();
		dataJson = intent.getStringExtra("data");
		// The launching intent must carry a JSON Product under "data"; Gson returns null for a
		// missing string, and the calls on product that follow would then fail.
		product = gson.fromJson(dataJson, Product.class);
		
		DecimalFormat df = new DecimalFormat("0.00");
		if (!StringHelp.isEmpty(product.getProdAmt())) {
			Float.parseFloat(product.getProdAmt());
		}
		
		float orderAmountf = 0;
		if (!StringHelp.isEmpty(product.getOrderAmount())) {
			orderAmountf = Float.parseFloat(product.getOrderAmount());
		}
		BigDecimal yiyuyueStr = new BigDecimal("0");
		try {
			// A missing or unparsable reserved amount throws; the empty catch leaves the total at
			// 0, so the header shows "0.00万".
			double yuyuestrd = Double.parseDouble(product.getRESERVATION_AMOUNT())*10000;
			yiyuyueStr = new BigDecimal(yuyuestrd);
		} catch (Exception e) {
		}
		
		left = (FrameLayout) findViewById(R.id.leftLayout);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		leftImageButton = (ImageButton) findViewById(R.id.leftImageButton);
		leftImageButton.setBackgroundResource(R.drawable.back);

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("产品预约");

		rightImageButton = (ImageButton) findViewById(R.id.rightImageButton);
		rightImageButton.setVisibility(View.GONE);

		rightImageButton2 = (ImageButton) findViewById(R.id.rightImageButton2);
		rightImageButton2.setVisibility(View.GONE);

		// 产品名称
		p_name = (TextView) findViewById(R.id.p_name);
		p_name.setText(product.getProdName());

		// 累计已预约
		yiyuyue = (TextView) findViewById(R.id.yiyuyue);
		yiyuyue.setText("" + df.format(yiyuyueStr)+"万");

		// 客户名称
		custom_name_p = (TextView) findViewById(R.id.custom_name_p);
		custom_name_p.setOnClickListener(this);

		// 资金来源
		zijinlaiyuanLayout = (RelativeLayout) findViewById(R.id.zijinlaiyuan);
		zijinlaiyuanLayout.setVisibility(View.GONE);
		laiyuanTv = (TextView) findViewById(R.id.laiyuan_tv);
		zijinlaiyuanLayout.setOnClickListener(this);

		// 规模&进度
		guimo = (TextView) findViewById(R.id.guimo);
		jindu = (ProgressBar) findViewById(R.id.jindu);
		BigDecimal jindustr = new BigDecimal("0");
		if (!StringHelp.isEmpty(product.getProdAmt())){
			try {
				double dd = Double.parseDouble(product.getProdAmt());
				// The amount is first rounded to two decimals by df and then scaled, e.g. "1.234"
				// becomes "1.23" and then 12300.
				jindustr = new BigDecimal(Double.parseDouble(df.format(dd))*10000);
			} catch (Exception e) {
			}
			guimo.setText(df.format(jindustr)+"万"); // 规模
		}else {
			guimo.setVisibility(View.GONE);
			((TextView)findViewById(R.id.guimo_title)).setVisibility(View.GONE);
			jindu.setVisibility(View.INVISIBLE);
		}
		// An order amount up to 100 is used directly as the progress value, truncated to int (42.7
		// gives 42), with the normal drawable; larger amounts switch to the full drawable.
		if (orderAmountf <= 100) {
			jindu.setProgress((int) orderAmountf);
			jindu.setProgressDrawable(getResources().getDrawable(
					R.drawable.product_progress));
		} else {
			jindu.setProgress((int) (100 / (orderAmountf) * 100));
			jindu.setProgressDrawable(getResources().getDrawable(
					R.drawable.product_progress_full));
		}

		// 搜索客户
		search_custom = (ImageButton) findViewById(R.id.search_custom);
		// 数据列表
		data_list = (RelativeLayout) findViewById(R.id.data_list);
		// 客户需求
		custom_xuqiu_edit = (EditText) findViewById(R.id.custom_xuqiu_edit);
		// 提交
		submit_button = (Button) findViewById(R.id.submit_button);
		// 取消
		cancle_button = (Button) findViewById(R.id.cancle_button);
		
		submit_button.setOnClickListener(this);
		cancle_button.setOnClickListener(this);
		search_custom.setOnClickListener(this);

		// 提交的dialog
		loadDialog = Util.getLoadingDialog(AppointmentActivity.this, "提交中");
		// Builds the input area, which needs product to be parsed already to choose between the
		// two forms.
		loadView();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zijinlaiyuan: // 资金来源
			// Only one form's fields exist, hence the null checks; clearing focus fires their
			// focus listeners, which hide the keyboard before the dialog opens.
			if (inputYuyueEditN != null) {
				inputYuyueEditN.clearFocus();
			}
			if (inputYuyueEdit != null) {
				inputYuyueEdit.clearFocus();
			}
			if (inputLilvEdit != null) {
				inputLilvEdit.clearFocus();
			}
			// Item 0 is pre-checked; after quChong it is the placeholder row. Tapping a row shows
			// its VAL and stores its NAME as the code sent on submit.
			singleItemDialog = new AlertDialog.Builder(this)
					.setSingleChoiceItems(
							new CapitalAdapter(laiyuan_listAll, this), 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									laiyuanTv.setText(laiyuan_listAll.get(which)
											.getVAL());
									laiyuanStr = laiyuan_listAll.get(which)
											.getNAME();
									singleItemDialog.dismiss();
								}
							}).create();
			singleItemDialog.show();
			break;

		case R.id.cancle_button:
			onBack();
			break;

		case R.id.submit_button:
			// A customer is checked first, so a missing customer is reported before any amount
			// error.
			if (StringHelp.isEmpty(custom_idStr)) {
				showToast(CUSTOM_NULL);  // 没有选择客户的提示
				return;
			}
			int result = checkData();
			if (result != 0) {
				showToast(result);
				return;
			}
			loadDialog.show();
			// The POST runs off the UI thread. The outcome goes to handler as a string: "0" for
			// result code "000", "2" for "001", and "1" for any other code or any exception,
			// including a missing resultCode.
			new Thread(new Runnable() {
				@Override
				public void run() {

					JSONObject orderInfo = new JSONObject();
					Message msg = new Message();
					try {
						// With the "Y" form, each row sends an amount and a rate; otherwise one
						// object carries only the single amount.
						if ("Y".equals(product.getIsBondUnderwriting())) {
							orderInfo.put("orderInfo", getListData());
						}else{
							JSONArray array = new JSONArray();
							JSONObject object = new JSONObject();
							object.put("reserVationAmount", inputYuyueEditN.getText().toString());
							array.put(object);
							orderInfo.put("orderInfo", array);
						}
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("prodId", product.getProdId());
						map.put("accountId", custom_idStr);
						map.put("accountName", custom_nameStr);
						// The value is a JSON string with a nested key of the same name, e.g.
						// {"orderInfo":[{"reserVationAmount":"5"}]}.
						map.put("orderInfo", orderInfo.toString());
						map.put("custNeed",
								custom_xuqiu_edit.getText().toString());
						map.put("isBondUnderwriting", product.getIsBondUnderwriting());
						map.put("prodType", product.getProdCatName());
						map.put("clientProperty", shuxingStr);
						map.put("sourcesFunding", laiyuanStr);
						MyHttpFactory factory = new MyHttpFactory(
								AppointmentActivity.this);
						JSONObject obj = factory.getResultByPOST(AppState.Base_url
								+ "do/app/order/commitProductOrder.do", map);
						if ("000".equals(obj.get("resultCode").toString())) {
							msg.obj = "0";
							handler.sendMessage(msg);
						} else if ("001".equals(obj.get("resultCode")
								.toString())) {
							msg.obj = "2";
							handler.sendMessage(msg);
						} else {
							msg.obj = "1";
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						msg.obj = "1";
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;

		case R.id.search_custom: // 搜索客户
		case R.id.custom_name_p: // 选择客户
			// Both the search icon and the name label open the customer list page; onRestart then
			// reads the selection from AppState.tempMap.
			goToH5(H5Url.CUSTOMER_LIST + "?umId=" + AppState.result.getUserExtend().getUmId() + "&searchFrom=1");
			break;
		}
	}

	@Override
	protected void onResume() {
		// Page tracking starts and ends under the same page name, so each resume is paired with a
		// pause.
		UmengUtil.umengPageStart(this, "产品预约");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		UmengUtil.umengPageEnd(this, "产品预约");
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// 搜索客户返回至按钮
		if (AppState.tempMap!=null && !AppState.tempMap.isEmpty()) {
			custom_idStr = AppState.tempMap.get("customerId").toString();
			custom_nameStr = AppState.tempMap.get("name").toString();
			custom_name_p.setText(custom_nameStr);
			// "myCust" maps to the institutional label, which shows the capital-source row;
			// "personCust" hides it and clears any chosen source. Other types change neither.
			if ("myCust".equals(AppState.tempMap.get("type").toString())) {
				getLaiyuanByCustom("机构客户");
			}else if ("personCust".equals(AppState.tempMap.get("type").toString())) {
				getLaiyuanByCustom("个人客户");
			}
			AppState.tempMap = null;
		}
	}

	// 打开H5
	private void goToH5(String url) {
		Intent in = new Intent(this, WebViewActivity.class);
		in.putExtra("url", url);
		startActivity(in);
	}

	private void loadView() {
		// Clearing first means the container only ever holds the one form inflated below.
		data_list.removeAllViews();
		if ("Y".equals(product.getIsBondUnderwriting())) { // 包销  
			// 获取包销数据列表
			final View view = LayoutInflater.from(this).inflate(
					R.layout.appointment_data_list, null);
			product_lv = (ListView) view.findViewById(R.id.pro_list);
			addBtn = (ImageButton) view.findViewById(R.id.add_btn);
			inputLayout = (LinearLayout) view.findViewById(R.id.input_layout);
			inputYuyueEdit = (EditText) view.findViewById(R.id.yuyue_edit);
			inputYuyueEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						Util.disableKeyBoard(inputYuyueEdit, AppointmentActivity.this);
					}
				}
			});
			// The focus listeners hide the keyboard when an amount or rate field loses focus.
			inputYuyueEdit.clearFocus();
			inputLilvEdit = (EditText) view.findViewById(R.id.lilv_edit);
			inputLilvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						Util.disableKeyBoard(inputYuyueEdit, AppointmentActivity.this);
					}
				}
			});
			inputIndexTv = (TextView) view.findViewById(R.id.row_num_tv);
			inputButton = (ImageButton) view.findViewById(R.id.delete_btn);
			// Hiding the input row lets checkData accept an empty amount as long as at least one
			// row is saved, and keeps getListData from sending the row.
			inputButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					inputLayout.setVisibility(View.GONE);
					inputYuyueEdit.setText("");
					inputLilvEdit.setText("");
				}
			});

			inputYuyueEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					// Keeps at most two digits after the first dot by deleting the third one as it
					// is typed. For "1.234": posDot is 1, three digits follow, and delete(4,5)
					// leaves "1.23". A leading dot (posDot 0) is not trimmed.
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}
			});

			inputLilvEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}
			});

			data_list.addView(view);
			padapter = new ProductAdapter(this, pro_list);
			product_lv.setAdapter(padapter);
			// The row number shown on the input row is one past the saved rows.
			setInputIndex();

			inputLayout.setVisibility(View.VISIBLE); // 有效，可输入的一行
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first tap on a hidden input row only reveals it; a tap while it is
					// visible validates the row, saves it, clears the fields and resizes the list.
					if (inputLayout.getVisibility() == View.GONE) {
						inputLayout.setVisibility(View.VISIBLE);
					} else {
						int result = checkData();
						if (result != 0) {
							showToast(result);
							return;
						}
						pro_list.add(new Product_Data(pro_index, inputYuyueEdit
										.getText().toString(), inputLilvEdit
										.getText().toString()));
						inputYuyueEdit.setText("");
						inputLilvEdit.setText("");
						setListViewHeightBasedOnChildren();
						padapter.notifyDataSetChanged();
					}
					setInputIndex();
				}
			});

		} else {
			final View view = LayoutInflater.from(this).inflate(
					R.layout.appointment_edit_title, null);
			inputYuyueEditN = (EditText) view.findViewById(R.id.yuyuee_edit_n);
			inputYuyueEditN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						Util.disableKeyBoard(inputYuyueEditN, AppointmentActivity.this);
					}
				}
			});
			inputYuyueEditN.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable edt) {
					String temp = edt.toString();
					int posDot = temp.indexOf(".");
					if (posDot > 0) {
						if (temp.length() - posDot - 1 > 2) {
							edt.delete(posDot + 3, posDot + 4);
						}
					}
				}
			});
			data_list.addView(view);
		}

	}

	/**
	 * listview的高度自适应，不使用滑动
	 */
	public void setListViewHeightBasedOnChildren() {
		// Sizes the list to hold every row at once, so it does not scroll inside the page.
		// measure(0, 0) measures each row with an unspecified size; the total adds count minus one
		// divider, e.g. three 40px rows with 1px dividers give 122px.
		if (product_lv == null)
			return;
		ProductAdapter padapter = (ProductAdapter) product_lv.getAdapter();
		if (padapter == null) {

			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < padapter.getCount(); i++) {
			View listItem = padapter.getView(i, null, product_lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = product_lv.getLayoutParams();
		params.height = totalHeight
				+ (product_lv.getDividerHeight() * (padapter.getCount() - 1));
		product_lv.setLayoutParams(params);
	}

	/**
	 * 输入的行索引
	 */
	public void setInputIndex() {
		// Two saved rows, for example, show "3" on the input row.
		inputIndexTv.setText(""+(pro_list.size() + 1));
	}

	/*
	 * 获取组装列表数据
	 */
	public JSONArray getListData() throws JSONException {
		JSONArray array = new JSONArray();
		for (Product_Data pd : pro_list) {
			JSONObject object = new JSONObject();
			object.put("reserVationAmount", pd.getYuyuee());
			object.put("intentionRate", pd.getLilv());
			array.put(object);
		}
		// The visible input row is sent as the last entry. Submit runs checkData first, so a
		// visible row is never empty when this runs.
		if (inputLayout.getVisibility() == View.VISIBLE) {
			JSONObject object = new JSONObject();
			object.put("reserVationAmount", inputYuyueEdit.getText().toString());
			object.put("intentionRate", inputLilvEdit.getText().toString());
			array.put(object);
		}
		return array;
	}

	/*
	 * 判断输入类型等
	 */
	private int checkData() {
		int result = 0;

		if ("Y".equals(product.getIsBondUnderwriting())) { // 包销
			// An empty amount is an error unless rows are already saved and the input row is
			// hidden. Otherwise the rate must be present, the amount above 0, and the rate in (0,
			// 100].
			if (StringHelp.isEmpty(inputYuyueEdit.getText().toString())) { // 判断是否为空
				if (pro_list.size() <= 0 || inputLayout.getVisibility() != View.GONE) // 已有记录且输入行隐藏时允许为空
					result = YUYUEE_NULL;
			} else if (StringHelp.isEmpty(inputLilvEdit.getText().toString())) {
				result = LILV_NULL;
			} else if (parseInput(inputYuyueEdit.getText().toString()) <= 0) { // 判断是否为0
				result = YUYUEE_ERROR;
			} else if (parseInput(inputLilvEdit.getText().toString()) <= 0 || parseInput(inputLilvEdit.getText().toString()) > 100) {
				result = LILV_ERROR;
			}
		} else { // 非包销
			if (StringHelp.isEmpty(inputYuyueEditN.getText().toString())) {
				result = YUYUEE_NULL;
			}else if (parseInput(inputYuyueEditN.getText().toString()) <= 0) {
				result = YUYUEE_ERROR;
			}
		}
		return result;
	}

	private double parseInput(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showToast(int type) {
		switch (type) {
		case CUSTOM_NULL:
			Toast.makeText(this, "请选择客户", Toast.LENGTH_SHORT).show();
			break;
		case YUYUEE_NULL:
			Toast.makeText(this, "预约额不能为空", Toast.LENGTH_SHORT).show();
			break;
		case LILV_NULL:
			Toast.makeText(this, "利率不能为空", Toast.LENGTH_SHORT).show();
			break;
		case LILV_ERROR:
			Toast.makeText(this, "利率必须大于0并且小于等于100", Toast.LENGTH_SHORT).show();
			break;
		case YUYUEE_ERROR:
			Toast.makeText(this, "预约额必须大于0", Toast.LENGTH_SHORT).show();
			break;
		case CUSTOMER_NULL:
			Toast.makeText(this, "请选择客户属性", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	// 获取资金来源与客户属性
	private void getCapAndCustom() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyHttpFactory myHttpFactory = new MyHttpFactory(
						AppointmentActivity.this);
				Map<String, Object> map = new HashMap<String, Object>();
				// Runs on a worker thread with an empty parameter map; any parse failure is
				// swallowed, leaving the source list as it was.
				JSONObject obj = myHttpFactory.getResultByPOST(AppState.Base_url
						+ "do/app/product/queryCapitalSourceAndCustomerProp.do",
						map);
				try {
					JSONArray laiyuan_list = obj.getJSONObject("resultBody")
							.getJSONArray("capitalSourceList");

					// This assignment and quChong replace the list on the worker thread, not on
					// the UI thread.
					laiyuan_listAll = gson.fromJson(laiyuan_list.toString(),
							new TypeToken<List<CapitalSourceDto>>() {
							}.getType());

					quChong();

				} catch (Exception e) {
					
				}
			}
		}).start();
	}

	// 只保留名称包含INST_的来源，并在首位加入“请选择”
	private void quChong() {
		List<CapitalSourceDto> tempList = new ArrayList<CapitalSourceDto>();
		try {
			for (int i = 0; i < laiyuan_listAll.size(); i++) {
				// A null NAME throws here; the catch then skips the assignment, so the unfiltered
				// list stays without the placeholder.
				if (laiyuan_listAll.get(i).getNAME().contains("INST_")) {
					tempList.add(laiyuan_listAll.get(i));
				}
			}
			laiyuan_listAll = tempList;
			// The placeholder goes first so that the pre-checked item 0 in the dialog shows "请选择".
			laiyuan_listAll.add(0, new CapitalSourceDto("", "", "", "请选择"));
		} catch (Exception e) {

		}
	}

	private void getLaiyuanByCustom(String custom_name) {
		// "请选择" and the personal-customer label hide the source row and clear the chosen source;
		// any other value shows the row.
		if ("请选择".equals(custom_name) || "个人客户".equals(custom_name)) {
			zijinlaiyuanLayout.setVisibility(View.GONE);
			laiyuanStr = null;
			laiyuanTv.setText("");
		}else{
			zijinlaiyuanLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread and may
	 * touch views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if ("0".equals(msg.obj.toString())) {
				Toast.makeText(AppointmentActivity.this, "提交成功", Toast.LENGTH_LONG)
						.show();
				// Result code 1111 lets the caller tell a successful submission apart from a
				// cancel, which finishes without setting a result.
				AppointmentActivity.this.setResult(1111);
				AppointmentActivity.this.finish();
			} else if ("2".equals(msg.obj.toString())) {

			} else {
				Toast.makeText(AppointmentActivity.this, "提交失败",
						Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the cancel confirmation and consumes the key.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBack() {
		// Shared by the title back area, the cancel button and the Back key; "确定" finishes the
		// activity, and "取消" has no listener, so it only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("确定取消产品预约吗?").setTitle("提示信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppointmentActivity.this.finish();
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
