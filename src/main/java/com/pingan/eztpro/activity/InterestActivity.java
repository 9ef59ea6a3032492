/*
 * Lets the user tick entries from a list passed in by the caller and type a free-text "other"
 * value, then returns both as an activity result. The editType extra picks which extras are read
 * and written back. A value of 0 uses "interestList"/"orderInterest" with result code 1002;
 * anything else uses "investList"/"orderIvest" with 1006. The adapter keeps tick state in
 * isCheckMap, which is copied onto the list entries only when confirm is pressed. Cancel and the
 * back key both go through back(), which asks before leaving once isUpdate is set.
 */
package com.pingan.eztpro.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.InterestAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.personalcustomer.InterestEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterestActivity extends FcBaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = InterestActivity.class.getSimpleName();

    private InterestAdapter iadapter;
    private ImageButton cancelButton;
    private TextView submitButton;
    private TextView title;

    private EditText order_et;
    private ListView lv;
    // 其他经历输入框的类型 0兴趣爱好，其他为投资经历
    private int editType = 0;
    public  List<InterestEntity> ilist = new ArrayList<InterestEntity>();
    private String orderInterest = "";
    private String orderIvest = "";

    public boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interest);
        // Read before initTitle because the title text depends on it.
        editType = getIntent().getIntExtra("editType", 0);
        initTitle();


        order_et = (EditText)findViewById(R.id.order_tv);
        if (editType == 0) {
            // The cast assumes the caller stored a List of InterestEntity under this key; this
            // same list object is what gets returned on confirm.
            ilist = (List<InterestEntity>)getIntent().getSerializableExtra("interestList");
            orderInterest = getIntent().getStringExtra("orderInterest");
            order_et.setHint("请输入其它兴趣爱好");
            order_et.setText(orderInterest);

        } else {
            ilist = (List<InterestEntity>)getIntent().getSerializableExtra("investList");
            orderIvest = getIntent().getStringExtra("orderIvest");
            order_et.setText(orderIvest);
            order_et.setHint("请输入其它投资经历");
        }
        order_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Set the first time the text box gains focus, even if its text never changes, and
                // never reset.
                if (hasFocus) {
                    isUpdate = true;
                }
            }
        });

        iadapter = new InterestAdapter(ilist, this);
        lv = (ListView)findViewById(R.id.interest_lv);
        lv.setAdapter(iadapter);
        // Must run after setAdapter because it measures rows through lv.getAdapter() and returns
        // early without one.
        setListViewHeightBasedOnChildren();
    }

    private void initTitle() {

        findViewById(R.id.right_button1).setVisibility(View.GONE);
        findViewById(R.id.right_button2).setVisibility(View.GONE);

        cancelButton = (ImageButton)findViewById(R.id.title_back_btn);
        cancelButton.setOnClickListener(this);
        submitButton = (TextView)findViewById(R.id.rightText2);
        submitButton.setOnClickListener(this);
        title = (TextView)findViewById(R.id.biaoti_title);


        cancelButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        submitButton.setText("确定");
        cancelButton.setImageResource(R.drawable.back);
        if (editType == 0){
            title.setText("兴趣爱好维护");
        }else{
            title.setText("投资经历维护");
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;

        // Returning true consumes the back key, so the default finish does not happen and back()
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) // 监控/拦截/屏蔽返回键
        {
            back();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_back_btn:// 取消
                back();
                break;
            case R.id.rightText2:
                // Keys are row positions into ilist, so each tick state is written to the entry at
                // that index; entries without a key keep their previous selected value.
                Iterator<Integer> it = iadapter.isCheckMap.keySet().iterator();
                while (it.hasNext()) {
                    int key = it.next();
                    ilist.get(key).setSelected(iadapter.isCheckMap.get(key));

                }
                Intent intent = new Intent();
                if (editType == 0) {
                    intent.putExtra("interestList", (Serializable)ilist);
                    intent.putExtra("orderInterest", order_et.getText().toString());
                    // The caller tells the two modes apart by this code: 1002 here and 1006 below.
                    setResult(1002, intent);
                } else {
                    intent.putExtra("investList", (Serializable)ilist);
                    intent.putExtra("orderIvest", order_et.getText().toString());
                    setResult(1006, intent);
                }
                finish();
                break;
        }
    }

    private void back() {
        if (isUpdate) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Only the positive button finishes. The negative button has no listener, so it just
            // closes the dialog and leaves the screen open.
            builder.setTitle("提示").setMessage("确认放弃修改吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            finish();
        }
    }

    /**
     * 动态设定ListView的高度
     */
    public void setListViewHeightBasedOnChildren() {
        if (lv == null) {
            return;
        }
        InterestAdapter padapter = (InterestAdapter)lv.getAdapter();
        if (padapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < padapter.getCount(); i++) {
            View listItem = padapter.getView(i, null, lv);
            // A 0 spec is MeasureSpec.UNSPECIFIED, so each freshly built row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100px with a 2px divider give 300 + 2×2 =
        // 304px. With 0 rows, max keeps the divider term at 0.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, padapter.getCount() - 1));
        lv.setLayoutParams(params);
    }
}
