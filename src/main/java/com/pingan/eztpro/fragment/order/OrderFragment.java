/*
 * Shows a product's orders of one status, with pull-to-refresh and paged loading. getData posts
 * the product id, a bond flag and a status code to the order-list endpoint on a worker thread,
 * then passes the JSON array to handler. The handler converts each entry into the OrderBase
 * subtype chosen by order_type and stores them in dataListTemp. Only eight rows at a time move
 * from that cache into dataList, which the adapter displays, and load-more takes the next eight
 * without a new request. A refresh clears both lists and fetches again.
 */
package com.pingan.eztpro.fragment.order;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.order.OrderAdapter;
import com.pingan.eztpro.dto.order.OrderAffirm;
import com.pingan.eztpro.dto.order.OrderBase;
import com.pingan.eztpro.dto.order.OrderReality;
import com.pingan.eztpro.dto.order.OrderSales;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.Util;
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
 * 
 *         订单 基础页面
 * 
 */
public class OrderFragment extends BaseFragment implements XListView.IXListViewListener {
    private static final String TAG = OrderFragment.class.getSimpleName();
    // handlerMsg
    private static final int MSG_DATA = 1111;
    /**
     * MSG_DATA2 asks for the next cached page without any network call. MSG_NODATA reports a null
     * response or a body without an order list.
     */
    private static final int MSG_DATA2 = 1112;
    private static final int MSG_NODATA = 2222;
    // findviewbyid
    private XListView xlv = null;
    private TextView empty_tv = null;
    public TextView tishi_tv = null;
    // obj
    private Gson gson;
    private OrderAdapter orderAdapter;
    private MyHttpFactory mf;
    private Dialog loadingDialog;
    // data
    private List<OrderBase> dataList = new ArrayList<>();
    /**
     * dataList holds the rows the adapter shows. dataListTemp holds parsed rows not yet shown, and
     * they are taken from its head eight at a time.
     */
    private List<OrderBase> dataListTemp = new ArrayList<>();
    /**
     * This is the confirmed-order count from the last response. It is written on the worker thread
     * and pushed to the adapter whenever a page is shown. It keeps its previous value when the
     * response lacks it or holds a non-number.
     */
    private int confirmOrderCounts = 0;
    private String product_id;
    /**
     * Picks the DTO class used for parsing (1, 2 or 3) and forms the status code sent to the
     * server.
     */
    private int order_type;
    /**
     * A value of 1 marks the request as bond underwriting.
     */
    private int product_type;

    /**
     * Stores the three values as fragment arguments, which onCreate reads back. The fragment must
     * be created here; otherwise getArguments() returns null and onCreate throws.
     */
    public static OrderFragment getInstance(int product_type, int order_type,
                                            String product_id) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("product_id", product_id);
        bundle.putInt("product_type", product_type);
        bundle.putInt("order_type", order_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTTP helper and Gson are made once per fragment and reused by every fetch.
        mf = new MyHttpFactory(getActivity());
        gson = new Gson();
        product_id = getArguments().getString("product_id");
        product_type = getArguments().getInt("product_type");
        order_type = getArguments().getInt("order_type");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // initData, onRefresh and the handler all show or dismiss this dialog, so it must exist
        // before any of them run.
        loadingDialog = Util.getLoadingDialog(getActivity(), "加载中");
        View view = inflater.inflate(R.layout.order_fragment, null);
        xlv = (XListView) view.findViewById(R.id.xlistview);
        empty_tv = (TextView) view.findViewById(R.id.empty_tv);
        tishi_tv =(TextView) view.findViewById(R.id.tishi);
        // dataList is passed here once and afterwards only changed in place, never reassigned.
        // confirmOrderCounts is still 0 at this point and reaches the adapter later through
        // setconfirmOrderCounts.
        orderAdapter = new OrderAdapter(dataList, getActivity(), product_type,
                order_type, confirmOrderCounts, tishi_tv);
        xlv.setAdapter(orderAdapter);
        xlv.setXListViewListener(this);
        // Load-more stays off until a page has been shown and the cache still holds rows.
        xlv.setPullLoadEnable(false);
        return view;
    }

    @Override
    public void initData() {
        // The check skips show on a dialog that is already visible; the handler dismisses it when
        // any result message arrives.
        if (!loadingDialog.isShowing())
        loadingDialog.show();
        getData();
    }

    /**
     * Ends both the pull-down and the load-more animation, since either gesture may be waiting on
     * the handler, and stamps the current time as the last refresh.
     */
    private void stopFresh() {
        xlv.stopRefresh();
        xlv.stopLoadMore();
        xlv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
    }

    @Override
    public void onRefresh() {
        loadingDialog.show();
        // Load-more is enabled up front, then set again by getDataByCache or turned off on an
        // empty or failed result.
        xlv.setPullLoadEnable(true);
        getData();
    }

    @Override
    public void onLoadMore() {
        // Load-more needs no request: the handler moves the next page out of dataListTemp on its
        // own thread.
        handler.sendEmptyMessage(MSG_DATA2);
    }

    /**
     * Moves up to eight rows from the head of dataListTemp to the end of dataList, keeping their
     * order, then enables load-more only if rows remain. With 19 cached rows, successive calls
     * move 8, 8 and 3, and the third call turns load-more off. With an empty cache nothing moves
     * and load-more is disabled.
     */
    private void getDataByCache() {
        int count;
        if (dataListTemp.size() >= 8) {
            count = 8;
        } else {
            count = dataListTemp.size();
        }
        for (int i = 0; i < count; i++) {
            // The index is always 0, because each removal shifts the next row to the head.
            OrderBase orderbase = dataListTemp.get(0);
            dataList.add(orderbase);
            dataListTemp.remove(0);
        }
        if (dataListTemp.size() == 0) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }
    }

    @SuppressWarnings("unchecked")
    public void getData() {
        // Runs the blocking POST off the UI thread; every list and view change goes back through
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                String isBond = "N";
                // A product_type of 1 sends "Y"; any other value sends "N".
                if (1 == product_type) {
                    isBond = "Y";
                }
                map.put("productId", product_id);
                map.put("isBondUnderwriting", isBond);
                // The status is order_type prefixed with a zero, so order_type 2 becomes "02".
                map.put("prodOrderStatus", "0" + order_type);

                JSONObject jsono = mf.getResultByPOST(AppState.Base_url
                        + "do/app/order/queryProdOrderInfoList.do", map);
                // A null result goes straight to MSG_NODATA and leaves both lists and the count
                // untouched.
                if (jsono == null) {
                    handler.sendEmptyMessage(MSG_NODATA);
                } else {
                    // 已确认订单数
                    try {
                        String confirmOrderCountsstr = jsono
                                .getJSONObject("resultBody")
                                .getJSONObject("body")
                                .getString("confirmOrderCounts");
                        // A missing key or a non-numeric value is swallowed here. The order list
                        // below is still processed, and the count keeps its previous value.
                        OrderFragment.this.confirmOrderCounts = Integer
                                .parseInt(confirmOrderCountsstr);
				
					} catch (Exception e) {
					}
                    // Clearing is posted to the handler so the lists change only on the handler's
                    // thread. Because it is queued before the MSG_DATA or MSG_NODATA message sent
                    // below, the old rows are gone before new ones are added.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dataList.clear();
                            dataListTemp.clear();
                            orderAdapter.notifyDataSetChanged();
                        }
                    });
                    try {
                        // A body without prodOrderList throws here and is reported as MSG_NODATA.
                        // The clear has already been queued, so the screen ends up empty with the
                        // empty text shown.
                        JSONArray jsona = jsono.getJSONObject("resultBody")
                                .getJSONObject("body")
                                .getJSONArray("prodOrderList");
                        Message ms = Message.obtain();
                        ms.obj = jsona;
                        ms.what = MSG_DATA;
                        handler.sendMessage(ms);
                    } catch (Exception e) {
                        handler.sendEmptyMessage(MSG_NODATA);
                        FcLog.e(TAG, e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Every message first dismisses the loading dialog and ends any refresh or load-more
     * animation, whatever its type.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(android.os.Message msg) {
            Util.dismissDialog(loadingDialog);
            stopFresh();
            switch (msg.what) {
                case MSG_DATA:
                    try {
                        JSONArray jsona = (JSONArray) msg.obj;
                        // The empty text is hidden first and shown again below only if parsing
                        // yields no rows and nothing is displayed.
                        empty_tv.setVisibility(View.GONE);

                        // order_type picks the DTO: 1 parses OrderAffirm, 2 OrderSales and 3
                        // OrderReality. Any other value adds nothing and is handled as an empty
                        // result.
                        if (1 == order_type) {
                            for (int i = 0; i < jsona.length(); i++) {

                                dataListTemp.add(gson.fromJson(jsona
                                                .get(i).toString(),
                                        OrderAffirm.class));
                            }
                        } else if (2 == order_type) {
                            for (int i = 0; i < jsona.length(); i++) {
                                OrderSales os = gson.fromJson(jsona.get(i)
                                        .toString(), OrderSales.class);
                                dataListTemp.add(os);
                            }
                        } else if (3 == order_type) {
                            for (int i = 0; i < jsona.length(); i++) {
                                OrderReality or = gson.fromJson(jsona.get(i)
                                        .toString(), OrderReality.class);
                                dataListTemp.add(or);
                            }
                        }
                        FcLog.d(TAG, "size:" + dataListTemp.size());
                        // Only the first page of up to eight rows is shown now; the rest wait in
                        // dataListTemp for onLoadMore.
                        if (dataListTemp.size() > 0) {
                            getDataByCache();

                            orderAdapter
                                    .setconfirmOrderCounts(confirmOrderCounts);
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            if (dataList.size() == 0) {
                                empty_tv.setVisibility(View.VISIBLE);
                            }
                            xlv.setPullLoadEnable(false);
                        }
                    } catch (Exception e) {

                        // A failure on any element ends the loop and skips paging. Rows already
                        // parsed stay in dataListTemp and are not shown by this message.
                        FcLog.d(TAG, e.toString());
                    }
                    break;
                case MSG_DATA2:
                    // Shows the next page from the cache. With an empty cache nothing moves and
                    // load-more is turned off.
                    getDataByCache();
                    orderAdapter.setconfirmOrderCounts(confirmOrderCounts);
                    orderAdapter.notifyDataSetChanged();
                    break;
                case MSG_NODATA:
                    // An earlier page stays visible; the empty text appears only when nothing is
                    // displayed.
                    if (dataList.size() == 0) {
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                    xlv.setPullLoadEnable(false);
                    break;
            }
            super.handleMessage(msg);
        }
        ;
    };

}
