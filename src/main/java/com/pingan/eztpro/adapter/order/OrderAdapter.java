/*
 * Shows a list of orders as rows in one of two layouts, one with a rate column and one with a
 * broker column, and lets the user confirm a reservation or an actual sale from a row. getView
 * picks the layout from productType and the text and button state from orderType, casting each
 * item to the matching order type. A confirm button opens a form dialog; its submit handler checks
 * the input, shows the shared loading dialog, and posts the values on a background thread. The
 * worker updates the row's item in the list on success, then sends a code to handler, which hides
 * the loading dialog, shows a toast and refreshes the list.
 */
package com.pingan.eztpro.adapter.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.OrderManagerActivity;
import com.pingan.eztpro.dto.order.OrderAffirm;
import com.pingan.eztpro.dto.order.OrderBase;
import com.pingan.eztpro.dto.order.OrderReality;
import com.pingan.eztpro.dto.order.OrderSales;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Submit results (0 to 3) reach only handler, and check codes (2 to 5) from checkData reach only
 * showToast, so the overlapping values never meet in one switch; keep the two sets apart when
 * adding codes.
 */
public class OrderAdapter extends BaseAdapter {
	
	// 提交成功
	private static final int SUBMIT_OK = 0;
	// 提交异常
	private static final int SUBMIT_ERROR = 1;
	// 销售提交异常
	private static final int SALES_SUBMIT_ERROR = 3;
	// 销售提交成功
	private static final int SALES_SUBMIT_OK = 2;

	// 利率为空
	private static final int LILV_NULL = 3;
	// 预约额为空
	private static final int YUYUEE_NULL = 2;

	// 利率错误
	private static final int LILV_ERROR = 4;
	// 预约额错误
	private static final int YUYUEE_ERROR = 5;
	// 列表数据
	private List<OrderBase> dataList;
	// 上下文
	private Context context;
	// 表单Dialog
	private Dialog dialog;
	// 表单类型
	private int productType;
	// 订单类型
	private int orderType;
	// 提交请求对话框
	private Dialog loadingdialog;
	// 请求实现者
	private MyHttpFactory factory;
	// 需要确认预约单数目
	private int confirmOrderCounts;
	
	/**
	 * 
	 * @param dataList
	 *            数据源
	 * @param context
	 *            上下文
	 * @param productType
	 *            表单类型
	 * @param orderType
	 *            订单类型，预约单 还是 销售单
	 * @param tishi_tv
	 *            提示TextView
	 */
	public OrderAdapter(List<OrderBase> dataList, Context context,
			int productType, int orderType,
			int confirmOrderCounts, TextView tishi_tv) {
		this.dataList = dataList;
		this.context = context;
		this.productType = productType;
		this.orderType = orderType;
		// The hint view is shown only for orderType 2, the read-only submitted list, where rows
		// have no active button.
		if (2 == orderType) {
			tishi_tv.setVisibility(View.VISIBLE);
		} else {
			tishi_tv.setVisibility(View.GONE);
		}
		// 初始化提交提示Dialog
		loadingdialog = Util.getLoadingDialog(context, "提交中");
		// 初始化 连接、请求 服务器工厂类
		factory = new MyHttpFactory(context);
		// getView reads this on every bind of reservation rows in the rate layout: a positive
		// count greys out the confirm button, and setconfirmOrderCounts changes it, taking effect
		// on the next bind.
		this.confirmOrderCounts = confirmOrderCounts;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the position, so it changes whenever items are inserted or removed above
		// a row.
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		// 根据表单类型选择不同布局
		switch (productType) {
		// productType 1 is the layout with a rate column; productType 2 is handled below without
		// it.
		case 1:
			// 含利率的表单
			ViewHolderY viewHoldery;
			// A fresh row is inflated and its views cached in the tag. A recycled row reuses the
			// holder, so every text, background and listener below must be set again or the row
			// shows an earlier item's values.
			if (view == null) {
				viewHoldery = new ViewHolderY();
				view = LayoutInflater.from(context).inflate(
						R.layout.order_y_title, null);
				// 预约金额
				viewHoldery.jine_title = (TextView) view
						.findViewById(R.id.jine_title);
				// 意向利率
				viewHoldery.lilv_title = (TextView) view
						.findViewById(R.id.lilv_title);
				// 订单名称
				viewHoldery.order_title = (TextView) view
						.findViewById(R.id.order_title);
				// 预约日期
				viewHoldery.yuyue_date_title = (TextView) view
						.findViewById(R.id.yuyue_date_title);
				// 客户经理
				viewHoldery.custom_title = (TextView) view
						.findViewById(R.id.custom_title);
				// 意向利率
				viewHoldery.lilv_tv = (TextView) view
						.findViewById(R.id.lilv_tv);
				// 客户经理
				viewHoldery.custom_tv = (TextView) view
						.findViewById(R.id.custom_tv);
				// 日期
				viewHoldery.yuyue_date_tv = (TextView) view
						.findViewById(R.id.yuyue_date_tv);
				// 金额
				viewHoldery.jine_tv = (TextView) view
						.findViewById(R.id.jine_tv);
				// 确认预约
				viewHoldery.sub_btn_order = (Button) view
						.findViewById(R.id.order_yuyue_tv);
				// 订单名称
				viewHoldery.order_title = (TextView) view
						.findViewById(R.id.order_title);
				view.setTag(viewHoldery);
			} else {
				viewHoldery = (ViewHolderY) view.getTag();
			}
			// 判断订单类型，分别设置布局内容
			if (1 == orderType) {
				// orderType 1 expects every item to be an OrderAffirm; any other type in the list
				// fails at this cast.
				viewHoldery.jine_title.setText("预约金额(万元)");
				viewHoldery.lilv_title.setText("意向利率(%)");
				viewHoldery.yuyue_date_title.setText("预约时间");
				viewHoldery.custom_title.setText("客户经理");
				OrderAffirm oa = (OrderAffirm) dataList.get(position);
				viewHoldery.custom_tv.setText(oa.getSalesManagerName());
				viewHoldery.jine_tv.setText(oa.getReservationAmount());
				viewHoldery.lilv_tv.setText(oa.getIntentionRate());
				viewHoldery.yuyue_date_tv.setText(oa.getDateAppointment());
				viewHoldery.order_title.setText(oa.getAccountName());
				// Reservation rows compare the shown status text, while sales rows below compare
				// the code "03". A successful submit writes "已确认" here, so the row shows as
				// confirmed on the next bind.
				if ("已确认".equals(oa.getOrderStatus())) {
					viewHoldery.sub_btn_order.setText("" + oa.getOrderStatus());
					viewHoldery.sub_btn_order.setBackgroundResource(R.drawable.order_bg_n);
					// An empty listener replaces whatever click handler a recycled row carried, so
					// a confirmed row does nothing on tap.
					viewHoldery.sub_btn_order.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
				} else {
					viewHoldery.sub_btn_order.setText("确认预约");
					// While confirmOrderCounts is positive the button keeps the confirm text but
					// gets the grey background and an empty listener.
					if (confirmOrderCounts > 0) {
						viewHoldery.sub_btn_order.setBackgroundResource(R.drawable.order_bg_n);
						viewHoldery.sub_btn_order.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {

							}
						});
					} else {
						viewHoldery.sub_btn_order.setBackgroundResource(R.drawable.order_bg);
						viewHoldery.sub_btn_order.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// The dialog field is set before show because the submit and
								// cancel handlers inside the dialog dismiss it through this field.
								// Only one form dialog is tracked, the one opened last.
								dialog = getYuyueDialog(position);
								dialog.show();
							}
						});
					}
				}
			} else if (2 == orderType) {
				// 已提交
				viewHoldery.jine_title.setText("获配量(万元)");
				viewHoldery.lilv_title.setText("投标利率(%)");
				viewHoldery.yuyue_date_title.setText("预约时间");
				viewHoldery.custom_title.setText("客户经理");
				// orderType 2 rows are display-only, cast to OrderSales, with the button fixed to
				// the confirmed look.
				OrderSales os = (OrderSales) dataList.get(position);
				viewHoldery.order_title.setText(os.getAccountName());
				viewHoldery.custom_tv.setText(os.getSalesManagerName());
				viewHoldery.jine_tv.setText(os.getReservationAmount());
				viewHoldery.lilv_tv.setText(os.getIntentionRate());
				viewHoldery.yuyue_date_tv.setText(os.getDateAppointment());
				viewHoldery.sub_btn_order.setText("已确认");
				viewHoldery.sub_btn_order
						.setBackgroundResource(R.drawable.order_bg_n);
			} else if (3 == orderType) {
				// orderType 3 rows are sales rows, cast to OrderReality. The date column is reused
				// to show the actual sales amount.
				OrderReality or = (OrderReality) dataList.get(position);
				viewHoldery.jine_title.setText("获配量(万元)");
				viewHoldery.lilv_title.setText("投标利率(%)");
				viewHoldery.yuyue_date_title.setText("实际销售");
				viewHoldery.custom_title.setText("客户经理");
				// 客户经理
				viewHoldery.custom_tv.setText(or.getSalesManagerName());
				// 获配量
				viewHoldery.jine_tv.setText(or.getReservationAmount());
				// 投标利率
				viewHoldery.lilv_tv.setText(or.getINTENTION_RATE());
				// 实际销售
				viewHoldery.yuyue_date_tv.setText(or.getPurchaseAmount());
				viewHoldery.order_title.setText(or.getAccountName());
				/** 账单・确认按钮校验账单状态 **/
				if ("03".equals(or.getOrderStatus())) {
					// Status "03" is the confirmed sale. getXiaoshouDialog writes the same code on
					// success, so the row turns grey after refresh.
					viewHoldery.sub_btn_order.setText("已确认");
					viewHoldery.sub_btn_order.setBackgroundResource(R.drawable.order_bg_n);
					viewHoldery.sub_btn_order.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						}
					});
				} else {
					viewHoldery.sub_btn_order.setText("确认销售");
					viewHoldery.sub_btn_order.setBackgroundResource(R.drawable.order_bg);
					// Unconfirmed sales rows open the sales form for this position.
					viewHoldery.sub_btn_order.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog = getXiaoshouDialog(position);
							dialog.show();
						}
					});
				}
			}
			break;
		// productType 2 is the layout without a rate column but with a broker text, and it handles
		// orderType 1 and 3 only.
		case 2:
			// 不含利率、含经纪信息的表单
			ViewHolderY viewHolderN;
			if (view == null) {
				// This layout has no rate views, so lilv_title and lilv_tv stay null in the
				// holder, and the code in this case must not touch them.
				viewHolderN = new ViewHolderY();
				view = LayoutInflater.from(context).inflate(
						R.layout.order_n_title, null);
				viewHolderN.jine_title = (TextView) view
						.findViewById(R.id.jine_title);
				viewHolderN.order_title = (TextView) view
						.findViewById(R.id.order_title);
				viewHolderN.yuyue_date_title = (TextView) view
						.findViewById(R.id.yuyue_date_title);
				viewHolderN.custom_title = (TextView) view
						.findViewById(R.id.custom_title);
				viewHolderN.custom_tv = (TextView) view
						.findViewById(R.id.custom_tv);
				viewHolderN.yuyue_date_tv = (TextView) view
						.findViewById(R.id.yuyue_date_tv);
				viewHolderN.jine_tv = (TextView) view.findViewById(R.id.jine_tv);
				viewHolderN.sub_btn_order = (Button) view
						.findViewById(R.id.order_yuyue_tv);
				viewHolderN.jingji_tv = (TextView) view
						.findViewById(R.id.jingji_tv);
				view.setTag(viewHolderN);
			} else {
				viewHolderN = (ViewHolderY) view.getTag();
			}
			// Reservation rows here open getNYuyueDialog, which sends no rate. confirmOrderCounts
			// is not checked in this layout.
			if (1 == orderType) {
				viewHolderN.jine_title.setText("预约金额(万元)");
				viewHolderN.yuyue_date_title.setText("预约时间(%)");
				viewHolderN.custom_title.setText("客户经理");
				final OrderAffirm oa = (OrderAffirm) dataList.get(position);
				viewHolderN.custom_tv.setText(oa.getSalesManagerName());

				viewHolderN.jine_tv.setText(oa.getReservationAmount());
				viewHolderN.yuyue_date_tv.setText(oa.getDateAppointment());
				viewHolderN.order_title.setText(oa.getAccountName());
				// A null broker text clears the field, so a recycled row keeps no old text.
				if (oa.getIsAgentSourceStr() != null) {
					viewHolderN.jingji_tv.setText(oa.getIsAgentSourceStr());
				} else {
					viewHolderN.jingji_tv.setText("");
				}
				if ("已确认".equals(oa.getOrderStatus())) {
					viewHolderN.sub_btn_order.setText("" + oa.getOrderStatus());
					viewHolderN.sub_btn_order
							.setBackgroundResource(R.drawable.order_bg_n);
					viewHolderN.sub_btn_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

								}
							});
				} else {
					viewHolderN.sub_btn_order.setText("确认预约");
					viewHolderN.sub_btn_order
							.setBackgroundResource(R.drawable.order_bg);
					viewHolderN.sub_btn_order.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog = getNYuyueDialog(position);
							dialog.show();
						}
					});
				}
			} else if (3 == orderType) {
				// The broker text is cleared when null, for the same recycling reason as in the
				// reservation branch.
				final OrderReality or = (OrderReality) dataList.get(position);
				viewHolderN.jine_title.setText("获配量(万元)");
				viewHolderN.yuyue_date_title.setText("实际销售(万元)");
				viewHolderN.custom_title.setText("客户经理");
				viewHolderN.custom_tv.setText(or.getSalesManagerName());
				viewHolderN.jine_tv.setText(or.getReservationAmount());
				viewHolderN.yuyue_date_tv.setText(or.getPurchaseAmount());
				viewHolderN.order_title.setText(or.getAccountName());
				if (or.getIsAgentSourceStr() != null) {
					viewHolderN.jingji_tv.setText(or.getIsAgentSourceStr());
				} else {
					viewHolderN.jingji_tv.setText("");
				}
				/** 账单・确认按钮校验账单状态 **/
				if ("03".equals(or.getOrderStatus())) {
					viewHolderN.sub_btn_order.setText("已确认");
					viewHolderN.sub_btn_order
							.setBackgroundResource(R.drawable.order_bg_n);
					viewHolderN.sub_btn_order
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {

								}
							});
				} else {
					viewHolderN.sub_btn_order.setText("确认销售");
					viewHolderN.sub_btn_order
							.setBackgroundResource(R.drawable.order_bg);
					viewHolderN.sub_btn_order
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									dialog = getXiaoshouDialog(position);
									dialog.show();
								}
							});
				}
			}
			break;
		// For any other productType the passed view is returned as is, which is null for a row
		// that is not recycled.
		default:
			break;
		}
		return view;
	}
	/**
	 * 含利率表单 预约提交dialog
	 */
	private Dialog getYuyueDialog(final int position) {
		// Builds the reservation form with amount and rate fields, prefilled from the item at this
		// position, and returns it unshown; getView stores it in the dialog field and shows it.
		final OrderAffirm oa = (OrderAffirm) dataList.get(position);
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_submit_dialog, null);
		// 标题
		TextView title_tv = (TextView) view.findViewById(R.id.order_dialog_title);
		// 预约额
		final EditText yuyue_edit = (EditText) view
				.findViewById(R.id.order_dialog_yuyue_edit);
		yuyue_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// Keeps at most two digits after the first dot: "12.345" has the dot at 2 and 3
				// digits after it (6-2-1), so index 5 is deleted and the text becomes "12.34". A
				// dot at index 0 is not limited.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						// Editing the Editable in afterTextChanged fires the watcher again, so a
						// longer pasted tail is cut one character per call until two digits
						// remain.
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		// 意向利率
		final EditText lilv_edit = (EditText) view
				.findViewById(R.id.order_dialog_lilv_edit);
		lilv_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				// The rate field gets the same two-decimal limit as the amount field.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
		// 提交
		TextView submit_btn = (TextView) view.findViewById(R.id.order_dialog_subbtn);
		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The amount is checked before the rate, so only the first failing field's toast
				// shows; the dialog stays open on failure.
				int checkResult = checkData(yuyue_edit.getText() + "", 1);
				if (checkResult != 0) {
					showToast(checkResult);
					return;
				}
				checkResult = checkData(lilv_edit.getText() + "", 2);
				if (checkResult != 0) {
					showToast(checkResult);
					return;
				}
				// This refers to the dialog field, not the local declared further down, which is
				// not yet in scope here; it is the dialog getView just showed.
				Util.dismissDialog(dialog);
				loadingdialog.show();
				// The POST runs off the main thread. The EditText contents are read inside the
				// worker, after the dialog has been dismissed.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bookId", oa.getIdProdBookAcc());
						map.put("revationMoney", "" + yuyue_edit.getText());
						map.put("intentionRate", "" + lilv_edit.getText());
						JSONObject resultByPOST = factory
								.getResultByPOST(AppState.Base_url
										+ "do/app/order/orderConfirmReservation.do",
										map);
						try {
							// Success is an orderStatus of "02" under resultBody.body. A null or
							// differently shaped response throws inside the try and is reported as
							// a failure.
							String resultCode = resultByPOST.getJSONObject(
									"resultBody").getJSONObject("body")
									.getString("orderStatus");
							// The list item is updated before the message is sent, so
							// notifyDataSetChanged in handler binds the new amount, rate and
							// status.
							if ("02".equals(resultCode)) {
								((OrderAffirm) dataList.get(position))
										.setReservationAmount("" + yuyue_edit.getText());
								((OrderAffirm) dataList.get(position))
										.setIntentionRate("" + lilv_edit.getText());
								((OrderAffirm) dataList.get(position))
										.setOrderStatus("已确认");
								handler.sendEmptyMessage(SUBMIT_OK);
							} else {
								handler.sendEmptyMessage(SUBMIT_ERROR);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(SUBMIT_ERROR);
						}
					}
				}).start();
			}
		});
		// 取消
		TextView cancel_btn = (TextView) view.findViewById(R.id.order_dialog_cancelbtn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.dismissDialog(dialog);
			}
		});
		// setText runs the watchers too, so prefilled values with more than two decimals are also
		// trimmed.
		title_tv.setText(oa.getAccountName());
		yuyue_edit.setText(oa.getReservationAmount());
		lilv_edit.setText(oa.getIntentionRate());
		Dialog dialog = new Dialog(context, R.style.order_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.product_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ScreenUtils.getScreenWidth(context);
		// The width is 85% of the screen width, truncated: 1080 px gives 918.
		lp.width = (int)(width * 0.85);
		// Tapping outside does not close the form, but back still does, because the dialog stays
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 不含利率表单预约提交dialog
	 */
	private Dialog getNYuyueDialog(final int position) {
		// Same flow as getYuyueDialog, but with the layout that has only an amount field; the
		// request sends no intentionRate and only the amount and status are updated.
		final OrderAffirm oa = (OrderAffirm) dataList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.order_submit_dialog_n,null);
		// 标题
		TextView title_tv = (TextView) view.findViewById(R.id.order_dialog_title);

		// 预约额
		final EditText yuyue_edit = (EditText) view.findViewById(R.id.order_dialog_yuyue_edit);
		yuyue_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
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
		
		// 提交
		TextView submit_btn = (TextView) view.findViewById(R.id.order_dialog_subbtn);
		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the amount is checked, with the same rules as the rate form (type 1:
				// non-empty, numeric, above 0).
				int checkResult = checkData(yuyue_edit.getText()+"", 1);
				if(checkResult != 0){
					showToast(checkResult);
					return;
				} 
				Util.dismissDialog(dialog);
				loadingdialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("bookId", oa.getIdProdBookAcc());
						map.put("revationMoney", "" + yuyue_edit.getText());
						JSONObject resultByPOST = factory
								.getResultByPOST(
										AppState.Base_url+ "do/app/order/orderConfirmReservation.do",
										map);
						try {
							String resultCode = resultByPOST.getJSONObject("resultBody").
													getJSONObject("body").getString("orderStatus");
							if ("02".equals(resultCode)) {
								((OrderAffirm) dataList.get(position))
										.setReservationAmount(""
												+ yuyue_edit.getText());
								((OrderAffirm) dataList.get(position))
										.setOrderStatus("已确认");
								handler.sendEmptyMessage(SUBMIT_OK);
							} else {
								handler.sendEmptyMessage(SUBMIT_ERROR);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(SUBMIT_ERROR);
						}
					}
				}).start();
			}
		});
		
		// 取消
		TextView cancel_btn = (TextView) view.findViewById(R.id.order_dialog_cancelbtn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.dismissDialog(dialog);
			}
		});
		
		title_tv.setText(oa.getAccountName());
		yuyue_edit.setText(oa.getReservationAmount());
		Dialog dialog = new Dialog(context, R.style.order_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.product_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ScreenUtils.getScreenWidth(context);
		lp.width = (int)(width * 0.85);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 *  确认销售提交dialog
	 */
	private Dialog getXiaoshouDialog(int position) {
		// Builds the sales confirmation form. It reuses the no-rate dialog layout, retitling its
		// amount field as the actual sales amount.
		final OrderReality oa = (OrderReality) dataList.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.order_submit_dialog_n,null);
		TextView title_tv = (TextView) view.findViewById(R.id.order_dialog_title);
		TextView yuyue_title = (TextView) view.findViewById(R.id.order_dialog_yuyue_title);
		yuyue_title.setText("实际销售(万元)");
		final EditText yuyue_edit = (EditText) view.findViewById(R.id.order_dialog_yuyue_edit);
		yuyue_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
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
		TextView submit_btn = (TextView) view.findViewById(R.id.order_dialog_subbtn);
		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The sales amount is checked inline rather than through checkData: empty text
				// gets its own toast, while text that is not a number and values of 0 or below
				// share the "must be greater than 0" toast.
				if(StringHelp.isEmpty(yuyue_edit.getText()+"")){
					Toast.makeText(context, "实际销售额不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					if(Double.parseDouble((yuyue_edit.getText()+""))<=0){
						Toast.makeText(context, "实际销售额必须大于0", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (NumberFormatException e) {
					Toast.makeText(context, "实际销售额必须大于0", Toast.LENGTH_SHORT).show();
					return;
				}
				Util.dismissDialog(dialog);
				loadingdialog.show();
				new Thread(new Runnable() {

					@Override
					public void run() {
						Map<String, Object> map = new HashMap<String, Object>();
						// The text is read once, so the posted amount and the value written into
						// the list item are the same string.
						String yuyuestr = "" + yuyue_edit.getText();
						map.put("idProdBookAcc", oa.getIdProdBookAcc());
						map.put("purchaseAmount", yuyuestr);
						JSONObject resultByPOST = factory
								.getResultByPOST(
										AppState.Base_url
												+ "do/app/order/orderSalesConfirm.do",
										map);
						try {
							// Success here is confirmSaleStatus "success" directly under
							// resultBody, a different response shape from the reservation call.
							String resultCode = resultByPOST.getJSONObject(
									"resultBody").getString("confirmSaleStatus");
							// Writes status "03" and the new purchase amount into the item, which
							// getView shows as a confirmed sale after the refresh.
							if ("success".equals(resultCode)) {
								((OrderReality) dataList.get(position))
										.setOrderStatus("03");
								((OrderReality) dataList.get(position))
										.setPurchaseAmount(yuyuestr);
								handler.sendEmptyMessage(SALES_SUBMIT_OK);
							} else {
								handler.sendEmptyMessage(SALES_SUBMIT_ERROR);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(SALES_SUBMIT_ERROR);
						}
					}
				}).start();
			}
		});
		TextView cancel_btn = (TextView) view.findViewById(R.id.order_dialog_cancelbtn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.dismissDialog(dialog);
			}
		});
		title_tv.setText(oa.getAccountName());
		// The sales field starts with the item's reservation amount, not its current purchase
		// amount.
		yuyue_edit.setText(oa.getReservationAmount());
		Dialog dialog = new Dialog(context, R.style.order_dialog);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.product_style);
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = ScreenUtils.getScreenWidth(context.getApplicationContext());
		lp.width = (int)(width * 0.85);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	/**
	 * 
	 * 校验数据
	 * @param data String
	 * @param type int，1 预约额，2 利率
	 * @return int
	 */
	private int checkData(String data, int type) {
		// 预约额为空
		if(StringHelp.isEmpty(data) && 1 == type){
			// Checks run in order empty, numeric, then range, so "" gives YUYUEE_NULL for type 1
			// and LILV_NULL for type 2, and "abc" gives YUYUEE_ERROR or LILV_ERROR.
			return YUYUEE_NULL;
		}
		// 利率为空
		if(StringHelp.isEmpty(data) && 2 == type){
			return LILV_NULL;
		}
		try {
			// A parse failure returns right away, so the repeated parses below only run on text
			// already known to be numeric.
			Double.parseDouble(data);
		} catch (NumberFormatException e) {
			return 1 == type ? YUYUEE_ERROR : LILV_ERROR;
		}
		// 预约额小于等于0
		if(Double.parseDouble(data) <= 0 && 1 == type){
			// The amount only has to be above 0: "0" and "-5" fail, while "250" returns 0.
			return YUYUEE_ERROR;
		}
		// 利率大于100或者小于等于0
		if((Double.parseDouble(data) <= 0 || Double.parseDouble(data) > 100)
				&& 2 == type){
			// The rate must be in (0, 100]: "100" passes, while "100.01" and "0" return
			// LILV_ERROR. A type other than 1 or 2 with numeric text returns 0.
			return LILV_ERROR;
		}
		return 0;
	}

	/**
	 * ToastMassage
	 * @param type
	 */
	private void showToast(int type) {
		// Maps checkData codes to messages; 0 and the submit result codes fall to default and show
		// nothing.
		switch (type) {
		case YUYUEE_NULL:
			Toast.makeText(context, "预约额不能为空", Toast.LENGTH_SHORT).show();
			break;
		case YUYUEE_ERROR:
			Toast.makeText(context, "预约额必须大于0并且小于等于100", Toast.LENGTH_SHORT).show();
			break;
		case LILV_NULL:
			Toast.makeText(context, "利率不能为空", Toast.LENGTH_SHORT).show();
			break;
		case LILV_ERROR:
			Toast.makeText(context, "利率必须大于0并且小于等于100", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新预约 提交数据 handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is hidden first for every message, so each worker result, success
			// or failure, clears it.
			Util.dismissDialog(loadingdialog);
			switch (msg.what) {
			case SUBMIT_OK:
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				// Reservation success also calls updateSales on the host, so for this code the
				// context passed to the constructor must be an OrderManagerActivity.
				notifyDataSetChanged();
				((OrderManagerActivity)context).updateSales();
				break;
			case SUBMIT_ERROR:
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case SALES_SUBMIT_OK:
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				// Sales success only refreshes this list; the host is not called.
				notifyDataSetChanged();
				break;
			case SALES_SUBMIT_ERROR:
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	static class ViewHolderN {
		// 预约金额/获配量 标题
		TextView jine_title;
		// 预约时间/实际销售 标题
		TextView yuyue_date_title;
		// 订单名称
		TextView order_title;
		// 客户经理标题
		TextView custom_title;

		// 预约金额 内容
		TextView jine_tv;
		// 客户经理内容
		TextView custom_tv;
		// 时间内容
		TextView yuyue_date_tv;
	}

	/**
	 * Holder used by both row layouts: lilv fields are filled only in the rate layout and
	 * jingji_tv only in the broker layout, and the rest may be null in the other.
	 */
	static class ViewHolderY {
		// 预约金额/获配量 标题
		TextView jine_title;
		// 意向利率/投标利率 标题
		TextView lilv_title;
		// 预约时间/实际销售 标题
		TextView yuyue_date_title;
		// 客户经理 标题
		TextView custom_title;
		// 提交按扭
		Button sub_btn_order;
		// 预约单名称
		TextView order_title;
		// 意向利率/投标利率 内容
		TextView lilv_tv;
		// 预约金额/获配量 内容
		TextView jine_tv;
		// 客户经理 内容
		TextView custom_tv;
		// 日期/实际销售 内容
		TextView yuyue_date_tv;
		/** 经纪 **/
		TextView jingji_tv;
	}

	/**
	 * Only takes effect on rows bound after this call; the caller must call notifyDataSetChanged
	 * to redraw rows already shown.
	 */
	public void setconfirmOrderCounts(int confirmOrderCounts) {
		this.confirmOrderCounts = confirmOrderCounts;
	}

}
