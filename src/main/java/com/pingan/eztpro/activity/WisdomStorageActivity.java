/*
 * Runs a think-tank news screen in which a horizontal channel strip and a ViewPager of news
 * fragments stay in step, plus a popup for editing subscribed channels. onCreate calls initView to
 * build widgets and the pager adapter over flist, then initData, which POSTs to channelSet.do on a
 * background thread and hands the parsed lists to handler on the main thread. handler builds the
 * strip adapter and one fragment per strip entry. myChangeList backs the strip and is built
 * index-aligned with flist, myChangeList2 holds only the subscribed channels edited in the popup,
 * and myChangeListTemp is the snapshot last sent to the server. Dismissing the popup after an edit
 * posts the changes back.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.wisdomstorage.ChannelListAdapter;
import com.pingan.eztpro.adapter.wisdomstorage.MyChannelAdapter;
import com.pingan.eztpro.adapter.wisdomstorage.NewsFragmentPagerAdapter;
import com.pingan.eztpro.adapter.wisdomstorage.WisdomStorageAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.wisdomstorage.ChannelList;
import com.pingan.eztpro.dto.wisdomstorage.ChildrenChannel;
import com.pingan.eztpro.dto.wisdomstorage.MyChannel;
import com.pingan.eztpro.fragment.wisdomstorage.NewNewsFragment;
import com.pingan.eztpro.fragment.wisdomstorage.NewsFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StatisticsUtil;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.HorizontalListView;
import com.pingan.eztpro.view.MGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WisdomStorageActivity extends FcBaseFragmentActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = WisdomStorageActivity.class
            .getSimpleName();
    private HorizontalListView hlv;
    private ViewPager vp;
    private ImageButton leftImageButton;
    private FrameLayout leftLayout;
    private TextView titleText;
    public WisdomStorageAdapter wsadapter;
    public NewsFragmentPagerAdapter npadapter;
    private ListView channels_lv;
    public ChannelListAdapter cadapter;
    public MyChannelAdapter madapter;
    /**
     * All channel groups from the server, minus the promotion-material and operation-manual
     * groups; also shown and edited in the popup.
     */
    private List<ChannelList> channelsList = new ArrayList<ChannelList>();
    /**
     * Strip entries: index 0 is the latest-news placeholder, index 1 the investment-report channel
     * when isAddCBPW is true, then the subscribed channels.
     */
    private List<MyChannel> myChangeList = new ArrayList<MyChannel>();
    /**
     * Subscribed channels only, without the leading placeholder entries; shared with both popup
     * adapters.
     */
    private List<MyChannel> myChangeList2 = new ArrayList<MyChannel>();
    /**
     * Pager pages; entry i shows channel i of myChangeList, with newNewsFragment fixed at 0.
     */
    public List<Fragment> flist = new ArrayList<Fragment>();
    private NewNewsFragment newNewsFragment;
    /**
     * channelVal of the selected strip entry, used by getNowPosition to find the page again.
     */
    private String nowChannel = "";
    private PopupWindow channelDialog;
    private Gson gson;
    private MyHttpFactory factory;
    private RelativeLayout toplayout;
    private MGridView my_channel_gv;
    private ScrollView sv;
    private RelativeLayout close_btn;
    private RelativeLayout addButton;
    private MyChannel convestBankChannel;
    /**
     * Subscriptions as last loaded or sent, so the next save can send a delete for each before
     * re-adding the current list.
     */
    public List<MyChannel> myChangeListTemp = new ArrayList<MyChannel>();
    private Button sub_btn;
    /**
     * Only when true does dismissing the popup send the channel list to the server.
     */
    public boolean isUpdateChannel = false;

    private RelativeLayout no_net_layout;
    private Dialog loadingDialog;
    private String enterType = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wisdomstorage_activity);
        Intent intent = getIntent();
        // Appending "" turns a missing extra into the text "null", so the equals call in handler
        // never meets a null.
        enterType = intent.getStringExtra("enterType")+"";
        initView();
        initData();
    }

    private void initView() {
        // One instance reused across reloads as page 0, so reloading never recreates the
        // latest-news page.
        newNewsFragment = new NewNewsFragment();
        no_net_layout = (RelativeLayout) findViewById(R.id.no_net_layout);
        no_net_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the no-network layout retries the whole load.
                initData();
            }
        });


        loadingDialog = Util.getLoadingDialog(this, "加载中");

        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        gson = new Gson();
        factory = new MyHttpFactory(this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setOnPageChangeListener(this);

        toplayout = (RelativeLayout) findViewById(R.id.top_title);
        hlv = (HorizontalListView) findViewById(R.id.channels);
        hlv.setOnItemClickListener(this);

        addButton = (RelativeLayout) findViewById(R.id.add_btn);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The popup is built once on first use and reused afterwards, so its adapters keep
                // pointing at the same lists.
                if (channelDialog == null)
                    channelDialog = getChannelDialog();
                channelDialog.showAsDropDown(toplayout);
            }
        });

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("智库");
        leftImageButton = (ImageButton) findViewById(R.id.leftImageButton);
        leftImageButton.setBackgroundResource(R.drawable.back);
        leftLayout = (FrameLayout) findViewById(R.id.leftLayout);

        flist.add(newNewsFragment);
        npadapter = new NewsFragmentPagerAdapter(
                getSupportFragmentManager(), flist);

        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initData() {

        // Every shared list is emptied and flist reset to the single latest-news page first, so a
        // retry does not append to an earlier result.
        loadingDialog.show();
        myChangeList.clear();
        myChangeList2.clear();
        myChangeListTemp.clear();
        channelsList.clear();
        flist.clear();
        flist.add(newNewsFragment);
        npadapter.notifyDataSetChanged();
        if (wsadapter != null)
            wsadapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("123", "2344");
                JSONObject object = factory.getResultByPOST(AppState.Base_url
                        + "do/app/witstorage/channelSet.do", map);
                try {
                    // Any failure here, including a null response or missing keys, is only logged;
                    // the lists keep what was added so far and handler still runs.
                    JSONObject body = object.getJSONObject("resultBody").getJSONObject("body");
                    JSONArray myChannelArray = body.getJSONArray("myChannelList");
                    JSONArray allChannelArray = body.getJSONArray("thinkTankChannelList");
                    // The placeholder takes index 0 to match newNewsFragment, and
                    // addOrDeleteCBPWChannel may then insert the investment channel at index 1,
                    // before the subscribed channels are appended.
                    myChangeList.add(new MyChannel("", "", "", "最新资讯", ""));
                    myChangeList = addOrDeleteCBPWChannel(myChangeList);
                    for (int i = 0; i < myChannelArray.length(); i++) {
                        MyChannel cc = gson.fromJson(myChannelArray.get(i).toString(),MyChannel.class);
                        myChangeList.add(cc);
                        myChangeList2.add(cc);
                        myChangeListTemp.add(cc);
                    }
                    myChangeList = deletePromotionMaterials(myChangeList);
                    myChangeList2 = deletePromotionMaterials(myChangeList2);
                    myChangeListTemp = deletePromotionMaterials(myChangeListTemp);

                    for (int i = 0; i < allChannelArray.length(); i++) {
                        ChannelList cl = gson.fromJson(allChannelArray.get(i).toString(),ChannelList.class);
                        // Groups whose curval is promotion materials or operation manual are left
                        // out of the editable list.
                        if (!"推广材料".equals(cl.getCurval())&&!"操作手册".equals(cl.getCurval()))
                            channelsList.add(cl);
                    }
                    // Flags every child channel in the full tree whose rowId equals a subscribed
                    // channelId, so the popup can show it as already chosen.
                    for (int i = 0; i < myChangeList2.size(); i++) {
                        for(ChannelList channelList:channelsList){
                            for(ChildrenChannel children:channelList.getChildrenChannelList()){
                                if(children.getRowId().equals(myChangeList2.get(i).getChannelId())){
                                    children.setMyChannel(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                }

                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    /**
     * Created as a field of the activity, which Android constructs on the main thread, so
     * handleMessage can touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty channel list, as after a failed request, shows the no-network layout that
            // offers a retry.
            if (channelsList.size() == 0) {
                no_net_layout.setVisibility(View.VISIBLE);
            } else {
                no_net_layout.setVisibility(View.GONE);
            }

            Util.dismissDialog(loadingDialog);
            npadapter.notifyDataSetChanged();
            wsadapter = new WisdomStorageAdapter(myChangeList, WisdomStorageActivity.this);
            hlv.setAdapter(wsadapter);

            if (myChangeList.size() > 0) {
                for (int i = 0; i < myChangeList.size(); i++) {
                    // Index 0 is skipped because newNewsFragment already fills page 0; every other
                    // entry, including the investment channel, gets its own NewsFragment.
                    if (i != 0) {
                        NewsFragment nf = NewsFragment.newInstance(
                                myChangeList.get(i).getChannelId(),
                                myChangeList.get(i).getChannelVal());
                        flist.add(nf);
                    }
                }
                // Entering with enterType "investWeekly" while the investment channel is present
                // opens page 1, that channel; otherwise page 0.
                if(myChangeList!=null&&myChangeList.size()>=1&&isAddCBPW()&&enterType.equals("investWeekly")){
                    changeSelect(1);
                    // The adapter is attached only here, after flist is filled, so the pager
                    // starts with the full page set.
                    vp.setAdapter(npadapter);
                    vp.setCurrentItem(1);
                    npadapter.notifyDataSetChanged();
                }else{
                    changeSelect(0);
                    vp.setAdapter(npadapter);
                    vp.setCurrentItem(0);
                }


            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                            long arg3) {
        switch (arg0.getId()) {
            case R.id.channels:
                // Clears the now flag on every entry so exactly one strip item is marked, then
                // moves the pager to the same index.
                for (int i = 0; i < myChangeList.size(); i++) {
                    myChangeList.get(i).setNow(false);
                }
                nowChannel = myChangeList.get(position).getChannelVal();
                myChangeList.get(position).setNow(true);
                wsadapter.notifyDataSetChanged();
                hlv.setSelection(position);
                vp.setCurrentItem(position);
                statistics(myChangeList.get(position).getChannelId());
                break;
        }
    }

    private PopupWindow getChannelDialog() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.channelsetting_activity, null);
        sv = (ScrollView) view.findViewById(R.id.channel_scroll);
        close_btn = (RelativeLayout) view.findViewById(R.id.channel_back_btn);
        sub_btn = (Button) view.findViewById(R.id.sub_btn);
        sub_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCloseBtn();
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cancelCloseBtn();
                channelDialog.dismiss();
            }
        });
        my_channel_gv = (MGridView) view.findViewById(R.id.my_channel_gv);
        my_channel_gv.setClickable(false);
        // Both adapters share myChangeList2 and channelsList with the activity, so edits in the
        // popup change the lists used later by cancelCloseBtn and getMyChannelList.
        madapter = new MyChannelAdapter(myChangeList2, this, channelsList);
        cadapter = new ChannelListAdapter(this, channelsList, myChangeList2);
        my_channel_gv.setAdapter(madapter);
        channels_lv = (ListView) view.findViewById(R.id.channels_lv);
        channels_lv.setAdapter(cadapter);
        initDialogData();
        // Full screen width and screen height less 80 density units; at density 3 on a 1920 px
        // screen the height is 1920 - 240 = 1680 px.
        PopupWindow dialog = new PopupWindow(toplayout,
                ScreenUtils.getScreenWidth(getApplicationContext()),
                (int) (ScreenUtils.getScreenHeight(getApplicationContext()) - ScreenUtils.getScreenDensity(getApplicationContext()) * 80));
        // Alpha 240 of 255 leaves the popup background slightly see-through.
        view.getBackground().setAlpha(240);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (isUpdateChannel) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<String, Object>();
                            // The body sends a delete for every snapshot channel, then an add for
                            // every current subscription.
                            map.put("channelData", getMyChannelList());
                            JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/witstorage/channelSet.do", map);
                            // The snapshot becomes the list just sent, so the next save deletes
                            // exactly what this one added.
                            myChangeListTemp.clear();
                            for (int i = 0; i < myChangeList2.size(); i++) {
                                myChangeListTemp.add(myChangeList2.get(i));
                            }
                            FcLog.d(TAG, "新增频道"+object);
                        }
                    }).start();
                }

            }

        });
        return dialog;
    }

    private void initDialogData() {
        cadapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren();
    }

    @Override
    protected void onResume() {
        UmengUtil.umengPageStart(this,"智库首页");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UmengUtil.umengPageEnd(this,"智库首页");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (channelDialog != null)
            channelDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Sizes the ListView to the sum of its rows so it shows all of them inside the popup's
     * ScrollView rather than scrolling on its own.
     */
    public void setListViewHeightBasedOnChildren() {
        if (channels_lv == null)
            return;
        ChannelListAdapter padapter = (ChannelListAdapter) channels_lv
                .getAdapter();
        if (padapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < padapter.getCount(); i++) {
            View listItem = padapter.getView(i, null, channels_lv);
            // measure(0, 0) passes UNSPECIFIED for both axes, giving each row its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = channels_lv.getLayoutParams();
        // Rows, the dividers between them and 45 extra density units; three 50 px rows, a 2 px
        // divider and density 2 give 150 + 4 + 90 = 244 px.
        params.height = totalHeight
                + (channels_lv.getDividerHeight() * (padapter.getCount() - 1))
                + (int) (45 * ScreenUtils.getScreenDensity(getApplicationContext()));

        channels_lv.setLayoutParams(params);
    }

    public void showSubmitBtn() {
        sub_btn.setVisibility(View.VISIBLE);
    }


    /**
     * Rebuilds the strip and the pages from myChangeList2, keeping the same leading entries as
     * initData.
     */
    private void cancelCloseBtn() {
        sub_btn.setVisibility(View.INVISIBLE);
        flist.clear();
        myChangeList.clear();

        myChangeList.add(new MyChannel("", "", "", "最新资讯", ""));

        myChangeList = addOrDeleteCBPWChannel(myChangeList);

        flist.add(newNewsFragment);
        // When the investment channel was inserted, it gets its page right after newNewsFragment,
        // so both lists keep the same indexes.
        if (isAddCBPW()) {
            NewsFragment nf = NewsFragment.newInstance(myChangeList.get(1)
                    .getChannelId(), myChangeList.get(1).getChannelVal());
            flist.add(nf);
        }
        int myChangeList2_size = myChangeList2.size();
        for (int i = 0; i < myChangeList2_size; i++) {

            // Subscribed channels start after the leading entries: with the investment channel and
            // subscriptions A and B, myChangeList is [latest, investment, A, B] and i = 0 reads
            // index 2, which is A.
            int myChangeListOffset = 1;
            if (isAddCBPW()) {
                myChangeListOffset = 2;
            }
            MyChannel tempmc = myChangeList2.get(i);
            // Clears any selection left from editing in the popup before the entry goes back on
            // the strip.
            tempmc.setSelected(false);
            myChangeList.add(tempmc);
            NewsFragment nf = NewsFragment
                    .newInstance(myChangeList.get(i + myChangeListOffset).getChannelId(),
                            myChangeList.get(i + myChangeListOffset).getChannelVal());
            flist.add(nf);
        }
        madapter.notifyDataSetChanged();
        if (myChangeList.size() > 0) {
            // Selects entry 0 and reloads the pager; since nowChannel then holds entry 0's value,
            // getNowPosition normally returns 0.
            notifyChanged();
        }
    }

    /**
     * Old entries keep their stored order, while new ones are numbered from 1 as text in strip
     * order; an exception returns whatever was built so far.
     */
    private JSONArray getMyChannelList() {
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            for (int i = 0; i < myChangeListTemp.size(); i++) {
                object = new JSONObject();
                object.put("channelId", myChangeListTemp.get(i).getChannelId());
                object.put("channelName", myChangeListTemp.get(i).getChannelName());
                object.put("channelVal", myChangeListTemp.get(i).getChannelVal());
                object.put("operation", "del");
                object.put("order", myChangeListTemp.get(i).getOrder());
                array.put(object);
            }
            for (int i = 0; i < myChangeList2.size(); i++) {
                object = new JSONObject();
                object.put("channelId", myChangeList2.get(i).getChannelId());
                object.put("channelName", myChangeList2.get(i).getChannelName());
                object.put("channelVal", myChangeList2.get(i).getChannelVal());
                object.put("operation", "add");
                object.put("order", (i + 1) + "");
                array.put(object);
            }
        } catch (Exception e) {
        }
        return array;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the strip in step with a swipe; this relies on page i showing entry i of
        // myChangeList.
        changeSelect(arg0);
        statistics(myChangeList.get(arg0).getChannelId());


    }

    /**
     * Marks entry listV as the only current one and stores its value in nowChannel; wsadapter must
     * already exist.
     */
    public void changeSelect(int listV) {
        for (int i = 0; i < myChangeList.size(); i++) {
            myChangeList.get(i).setNow(false);
        }
        nowChannel = myChangeList.get(listV).getChannelVal();
        myChangeList.get(listV).setNow(true);
        wsadapter.notifyDataSetChanged();
        final int arg0 = listV;
        // Posting the scroll lets the strip process the adapter change before it scrolls to the
        // item.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hlv.setSelection(arg0);
            }
        });
    }

    public void notifyChanged() {
        changeSelect(0);
        npadapter.notifyDataSetChanged();
        vp.setCurrentItem(getNowPosition());
    }

    private int getNowPosition() {
        for (int i = 0; i < myChangeList.size(); i++) {
            if (nowChannel.equals(myChangeList.get(i).getChannelVal())) {
                return i;
            }
        }
        // Falls back to the first page when no entry matches nowChannel.
        return 0;
    }


    /**
     * Does not call super, so this override puts nothing into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void statistics(String curRowId) {
        StatisticsUtil.statistics("智库", "首页",curRowId,"thinkTank","all", "browse", getApplicationContext());
    }


    private Boolean isAddCBPW(){
        // The investment-report channel is shown only when the loaded result reports "Y" for
        // getIsSecurity.
        if(AppState.result.getIsSecurity().equals("Y")){
            return true;
        }else{
            return false;
        }
    }

    private List<MyChannel> addOrDeleteCBPWChannel(List<MyChannel> myChangeList){
        // A new entry is made on each call and kept in convestBankChannel.
        convestBankChannel = new MyChannel("",
                "InvestmenrReport", "", "投行项目战报",
                "S_A2-G9Y84");
        if (isAddCBPW()) {
            if(myChangeList.size() == 0){
                myChangeList.add(convestBankChannel);
            }else{
                // Index 1 places it right after the latest-news placeholder, the only case reached
                // by the callers here.
                myChangeList.add(1, convestBankChannel);
            }
        }

        return myChangeList ;
    }

    // Removes promotion-material and platform channels from the given list in place.
    private List<MyChannel> deletePromotionMaterials(List<MyChannel> myChangeList){
        int myChangeListSize = myChangeList.size();
        int deleteCount = 0;
        // Subtracting deleteCount maps the original index onto the shrinking list: for [X, 推广材料,
        // PC端, Y], i = 1 and i = 2 both read index 1 and remove it, then i = 3 reads Y at index 1.
        for(int i=0 ; i<myChangeListSize ; i++){
            MyChannel myChannelTemp=myChangeList.get(i-deleteCount);
            if("推广材料".equals(myChannelTemp.getChannelVal())||"PC端".equals(myChannelTemp.getChannelVal())||"移动端".equals(myChannelTemp.getChannelVal())){
                myChangeList.remove(myChannelTemp);
                deleteCount += 1;
            }
        }
        return myChangeList;
    }


}
