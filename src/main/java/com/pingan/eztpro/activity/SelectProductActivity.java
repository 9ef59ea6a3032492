/*
 * Shows the products a user can pick to publish a lead, then opens a web page for the chosen
 * product. onCreate builds the views and loading dialog. initData then posts the session id to the
 * product inquiry endpoint on a background thread, parses the productList array into plist and
 * signals dataHandler, which dismisses the dialog and binds the list on the main thread. A tapped
 * row goes through checkRealName, which opens the first-step page directly for a verified user or
 * first asks the user to go to real-name verification; startView closes this screen before opening
 * the web view.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.SelectProductAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.ProductDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品选择页面
 */
public class SelectProductActivity extends FcBaseFragmentActivity implements AdapterView.OnItemClickListener{

    private static final String   TAG = SelectProductActivity.class.getSimpleName();
    private TextView titleTv;
    private ImageButton rightBtn;
    private ListView productLv;
    /**
     * Filled by the background thread in initData and read by dataHandler and onItemClick; a row
     * position indexes straight into this list.
     */
    private List<ProductDto> plist = new ArrayList<ProductDto>();
    private Dialog loadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_product);
        // initView must run first because initData shows loadDialog, which initView creates.
        initView();
        initData();
    }

    private void initView(){
        titleTv = (TextView)findViewById(R.id.biaoti_title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("发布线索");
        rightBtn = (ImageButton)findViewById(R.id.right_button2);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setBackgroundResource(R.drawable.close);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        productLv = (ListView)findViewById(R.id.product_list);
        productLv.setOnItemClickListener(this);
        loadDialog = Util.getLoadingDialog(this, "加载中");
    }

    private void initData(){
        loadDialog.show();
        final Map<String,Object> map = new HashMap<String, Object>();
        // The session id is read from the shared login result, so AppState.result must already
        // hold a logged-in user.
        map.put("appSession",AppState.result.getsId());
        map.put("inquiryRange","releaseClue");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                MyHttpFactory factory = new MyHttpFactory(SelectProductActivity.this);
                JSONObject jsonObject = factory.getResultByPOST(AppState.INQUIRYPRODUCT,map);
                // A null response still signals the handler so the loading dialog is dismissed;
                // plist stays empty and no adapter is bound.
                if(jsonObject == null){
                    dataHandler.sendMessage(msg);
                }
                else {
                    try {
                        Gson gson = new Gson();
                        // Expects a shape like {"resultBody":{"productList":[...]}}; each element
                        // is turned back into a string and mapped by Gson to a ProductDto.
                        JSONArray jsArray = jsonObject.getJSONObject("resultBody").getJSONArray("productList");
                        for(int i=0;i<jsArray.length();i++){
                            ProductDto pd = gson.fromJson(jsArray.get(i).toString(), ProductDto.class);
                            plist.add(pd);
                        }
                    }
                    catch (JSONException e){
                        // On a missing key or a bad element, parsing stops here; products already
                        // added stay in plist and the handler is still signalled below.
                        FcLog.e(TAG,e.toString());
                    }
                    dataHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * The Handler is created with the activity on the main thread, so the adapter is set on the UI
     * thread; the message carries no data and only marks completion.
     */
    private Handler dataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadDialog.dismiss();
            // With an empty list no adapter is set, so the ListView stays blank.
            if(plist.size()!=0){
                productLv.setAdapter(new SelectProductAdapter(plist,SelectProductActivity.this));
            }
        }
    };
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        //实名
        checkRealName(plist.get(i));
    }

    //行内实名认证
    public void checkRealName(final ProductDto pd){
        // Only the exact string "true" counts as verified; any other value goes to the
        // confirmation dialog.
        if (AppState.result.getUserExtend().getCheckRealName().equals("true")) {
            //如果真实的就直接跳入发线索
            startView(H5Url.FirstStep + "?productCode=" + pd.getProductCode());

        } else {
            //需要进行实名认证
            new AlertDialog.Builder(this).setMessage(R.string.alert_realname).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens the verification page with the same productCode
                            // query parameter. Cancel only closes the dialog, and
                            // setCancelable(false) means back or an outside touch does not dismiss
                            // it.
                            startView(H5Url.CheckIndexUrl + "?productCode=" + pd.getProductCode());
                        }
                    }).setNegativeButton("取消",null).setCancelable(false).create().show();
        }
    }

    private void startView(String url){
        // finish runs before the launch, so this screen leaves the back stack and returning from
        // the web view does not come back here.
        finish();
        Intent intent = new Intent(this,WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
