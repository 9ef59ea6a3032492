/*
 * Lets the user pick meeting attendees from three contact tabs and returns the picks to the
 * calling screen. The current picks are held in contractList, keyed by phone number. The same
 * picks are mirrored in contractArrayList, sorted by MeetingUser.index, which feeds a horizontal
 * strip of chosen attendees at the bottom. The starting picks come from the "list" intent extra,
 * and each tab fragment is handed the same map. Fragments report changes through AttendListener,
 * which rebuilds the sorted list, refreshes the strip and the confirm count, and caps picks at 25.
 * The tab radio buttons set index and run changStyle. It slides the underline and, when the slide
 * ends, hides the other fragments, shows or creates the chosen one, and restores that tab's search
 * text. Confirm returns the sorted list under "contractList" with result code 1.
 */
package com.pingan.eztpro.ui.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.ui.contacts.adapter.AddAttendeeAdapter;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.view.searchlistview.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AddAttendeeActivity extends FcBaseFragmentActivity
{
    /**
     * These view fields stay null until ButterKnife.bind runs in onCreate, so nothing before that
     * call may touch them.
     */
    @BindView(R.id.bottom_recycleview)
    RecyclerView bottomRecycleview;
    @BindView(R.id.title_back_btn)
    ImageButton titleBackBtn;
    @BindView(R.id.biaoti_title)
    TextView biaotiTitle;
    @BindView(R.id.rightText1)
    TextView rightText1;
    @BindView(R.id.rightText2)
    TextView rightText2;
    @BindView(R.id.right_button2)
    ImageButton rightImageButton2;
    @BindView(R.id.radio1)
    RadioButton local_address;
    @BindView(R.id.radio2)
    RadioButton zhengquan_address;
    @BindView(R.id.radio3)
    RadioButton jituan_address;
    @BindView(R.id.serach_param_et)
    ClearEditText serachParamEt;
    @BindView(R.id.bottom_line)
    View bottomline;
    @BindView(R.id.line1)
    View line1;

    /**
     * Selected tab: 0 local, 1 security, 2 group. It picks the search behaviour and the fragment
     * that changStyle shows.
     */
    private int index = 0;
    /**
     * Set in initView to one third of the screen width, the distance the underline moves per tab.
     */
    private int width = 0;
    /**
     * Current x offset of the underline, used as the start of the next slide.
     */
    private int nowX = 0;
    private FragmentManager fragmentManager;
    private LocalAddressFragment localAddressFragment;
    private SecurityAddressFragment securityAddressFragment;
    private GroupAddressFragment groupAddressFragment;
    private AttendListener localAttendListener;
    private AddAttendeeAdapter addAttendeeAdapter;
    /**
     * One more than the highest MeetingUser.index in the starting list; for indices 0 and 3 it
     * becomes 4.
     */
    public int addIndex = 0;
    /**
     * Keyed by telPhone, so two users with the same phone collapse into one entry. This instance
     * is passed to every fragment's getInstance, so it is only cleared and refilled, never
     * replaced.
     */
    private Map<String, MeetingUser> contractList = new HashMap<>();
    /**
     * Backing list of addAttendeeAdapter, so after initView it is cleared and refilled in place to
     * keep the adapter pointing at it.
     */
    private ArrayList<MeetingUser> contractArrayList = new ArrayList<>();
    //各通讯录页签的搜索内容
    private String[] searchStr = {"", "", ""};
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendee);
        // A missing "list" extra yields null, and the size() call below then throws.
        contractArrayList = (ArrayList<MeetingUser>) getIntent().getSerializableExtra("list");
        int s = contractArrayList.size();
        for (int i = 0; i < s; i++)
        {
            // Copies each user into a new MeetingUser. A later entry with the same phone
            // overwrites an earlier one in the map but stays in the list.
            contractList.put(contractArrayList.get(i).telPhone, new MeetingUser(contractArrayList.get(i).userName, contractArrayList.get(i).telPhone, contractArrayList.get(i).isMaster, contractArrayList.get(i).index, contractArrayList.get(i).UMID));
            if (addIndex <= contractArrayList.get(i).index)
                addIndex = contractArrayList.get(i).index + 1;
        }
        // Orders the strip by ascending MeetingUser.index; the comparator subtracts the two
        // indices.
        Collections.sort(contractArrayList, new Comparator<MeetingUser>() {
            @Override
            public int compare(MeetingUser lhs, MeetingUser rhs) {
                return (lhs.index - rhs.index);
            }
        });
        // Binding has to come before initView, which reads the bound views.
        ButterKnife.bind(this);
        initView();
        // Shared callback for all tabs: setAttend runs after the map changes, and checkAttend
        // gates adding one more user.
        localAttendListener = new AttendListener()
        {
            @Override
            public void setAttend()
            {
                // Shows the count on the confirm text, for example "确定(3)" for three picks.
                if(contractList.size() > 0)
                    rightText2.setText("确定(" + contractList.size() + ")");
                else
                    rightText2.setText("确定");
                // Rebuilds the list from the map in place, then re-sorts it by index, because map
                // iteration order is not index order.
                contractArrayList.clear();
                for(String  key: contractList.keySet()) {
                    contractArrayList.add(contractList.get(key));
                }
                Collections.sort(contractArrayList, new Comparator<MeetingUser>() {
                    @Override
                    public int compare(MeetingUser lhs, MeetingUser rhs) {
                        return (lhs.index - rhs.index);
                    }
                });
                addAttendeeAdapter.notifyDataSetChanged();
                // Only the group and security tabs are refreshed here; the local tab is not.
                if(groupAddressFragment != null)groupAddressFragment.notifityData();
                if(securityAddressFragment != null)securityAddressFragment.notifityData();
                if (contractArrayList.size() > 0)
                {
                    MoveToPosition();
                    bottomRecycleview.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                } else
                {
                    bottomRecycleview.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean checkAttend()
            {
                // Allows an add while fewer than 25 users are held. At 25 it shows a toast and
                // refuses.
                if(contractList.size() < 25)
                    return true;
                Toast.makeText(AddAttendeeActivity.this, "很抱歉,已超过参会人员上限!", Toast.LENGTH_SHORT).show();
                return false;
            }
        };
        UmengUtil.umengEvent(this, "telMeettingEventId","1-显示我的通讯录");
        // The local tab is created and added at once; the other two are created on first selection
        // in changStyle.
        localAddressFragment = localAddressFragment.getInstance(contractList);
        localAddressFragment.setLocalAttendListener(localAttendListener);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().add(R.id.content_layout, localAddressFragment).commit();
    }
    /**
     * Scrolls the bottom strip toward its last item, n = size - 1. Position n is compared with the
     * first and last visible positions. At or before the first, or beyond the last, it uses
     * scrollToPosition. If n is on screen, it scrolls by the top of the child at offset n -
     * firstItem from the first visible child.
     */
    public void MoveToPosition() {
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) bottomRecycleview.getLayoutManager();
        int n = contractArrayList.size() - 1;
        //区分情况
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            bottomRecycleview.scrollToPosition(n);
        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = bottomRecycleview.getChildAt(n - firstItem).getTop();
            bottomRecycleview.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            bottomRecycleview.scrollToPosition(n);
        }
    }

    /**
     * Works in the opposite direction from setAttend: the list is the source, and the map is
     * rebuilt from it. Each index is renumbered to its list position; removing the middle of three
     * picks leaves indices 0 and 1. Every created fragment is then told to updateData.
     */
    public void onBottomChange()
    {
        if(contractArrayList.size() > 0)
            rightText2.setText("确定(" + contractArrayList.size() + ")");
        else
            rightText2.setText("确定");
        // Clearing instead of replacing keeps the map instance the fragments hold.
        contractList.clear();
        for(int i = 0 ; i < contractArrayList.size(); i++) {
            contractList.put(contractArrayList.get(i).telPhone,new MeetingUser(contractArrayList.get(i).userName,contractArrayList.get(i).telPhone,contractArrayList.get(i).isMaster,i,contractArrayList.get(i).UMID));
        }
        if(localAddressFragment != null){
            localAddressFragment.updateData();
        }
        if(securityAddressFragment != null){
            securityAddressFragment.updateData();
        }
        if(groupAddressFragment != null){
            groupAddressFragment.updateData();
        }
        if (contractArrayList.size() > 0)
        {
            MoveToPosition();
            bottomRecycleview.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else
        {
            bottomRecycleview.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every created fragment except f, each in its own transaction. f itself is left
     * untouched, so the caller must show it.
     */
    public void hideFragment(Fragment f)
    {
        if (localAddressFragment != null && f != localAddressFragment)
            fragmentManager.beginTransaction().hide(localAddressFragment).commit();
        if (securityAddressFragment != null && f != securityAddressFragment )
            fragmentManager.beginTransaction().hide(securityAddressFragment).commit();
        if (groupAddressFragment != null && f != groupAddressFragment )
            fragmentManager.beginTransaction().hide(groupAddressFragment).commit();
    }

    private void initView()
    {
        rightImageButton2.setVisibility(View.GONE);
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setImageResource(R.drawable.back);
        biaotiTitle.setVisibility(View.VISIBLE);
        biaotiTitle.setText("添加参会人");
        rightText2.setText("确定");
        if(contractArrayList != null && contractArrayList.size() > 0)
            rightText2.setText("确定(" + contractArrayList.size() + ")");
        // Tab i's underline sits at width * i.
        width = ScreenUtils.getScreenWidth(this);
        width = width / 3;
        serachParamEt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Enter triggers a search only on tabs 1 and 2; tab 0 searches as the text
                // changes. For index 0 to 2 the key is consumed by returning true.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (index)
                    {
                        case 0:
                            //本地通讯录在输入时即搜索
                            break;
                        case 1:
                            securityAddressFragment.searchByEdit(serachParamEt.getText().toString());
                            break;
                        case 2:
                            groupAddressFragment.searchByEdit(serachParamEt.getText().toString());
                            break;
                        default:
                            return false;
                    }
                    return true;
                }
                return false;
            }
        });
        serachParamEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Saves the text for the current tab so it can be restored on return. Tab 0
                // searches live. Tab 1, when the text is emptied, shows its group list if the
                // fragment exists. Tab 2 only stores the text.
                switch (index)
                {
                    case 0:
                        localAddressFragment.searchByEdit(s + "");
                        searchStr[0] = s + "";
                        break;
                    case 1:
                        if (StringHelp.isEmpty(s + ""))
                        {
                            if (securityAddressFragment != null)
                                securityAddressFragment.showGroup(true);
                        }
                        searchStr[1] = s + "";
                        break;
                    case 2:
                        searchStr[2] = s + "";
                        break;
                }
            }
        });
        // The adapter receives this same list instance, which is why it is later refilled rather
        // than reassigned.
        addAttendeeAdapter = new AddAttendeeAdapter(this, contractArrayList);
        bottomRecycleview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomRecycleview.setAdapter(addAttendeeAdapter);
        MoveToPosition();
        // The strip and its divider are shown only when there is at least one pick.
        if (contractArrayList.size() > 0)
        {
            MoveToPosition();
            bottomRecycleview.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            rightText2.setVisibility(View.VISIBLE);
        } else
        {
            bottomRecycleview.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
    }

    private void changStyle()
    {
        // Slides the underline from nowX to width * index; with width 360, going from tab 0 to tab
        // 2 moves it from 0 to 720. setFillAfter keeps it at the end position.
        Animation bottomLineAnimation = new TranslateAnimation(nowX, width * index, 0, 0);
        bottomLineAnimation.setDuration(300);
        bottomLineAnimation.setRepeatCount(0);
        bottomLineAnimation.setFillAfter(true);
        bottomline.startAnimation(bottomLineAnimation);
        bottomLineAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation arg0)
            {
                // Records the new offset, then switches fragments; the switch waits until the
                // slide finishes.
                nowX = width * index;
                if (index == 0)
                {
                    UmengUtil.umengEvent(AddAttendeeActivity.this, "telMeettingEventId","1-显示我的通讯录");
                    hideFragment(localAddressFragment);
                    serachParamEt.setHint("请输入姓名或电话号码搜索");
                    // setText fires afterTextChanged, which for tab 0 reruns the local search with
                    // the restored text.
                    serachParamEt.setText(searchStr[0]);
                    local_address.setTextColor(Color.parseColor("#369BD8"));
                    zhengquan_address.setTextColor(Color.parseColor("#666666"));
                    jituan_address.setTextColor(Color.parseColor("#666666"));
                    if (localAddressFragment == null)
                    {
                        localAddressFragment = localAddressFragment.getInstance(contractList);
                        localAddressFragment.setLocalAttendListener(localAttendListener);
                        fragmentManager.beginTransaction().add(R.id.content_layout, localAddressFragment).commit();
                    } else
                        fragmentManager.beginTransaction().show(localAddressFragment).commit();
                } else if (1 == index)
                {
                    UmengUtil.umengEvent(AddAttendeeActivity.this, "telMeettingEventId","1-显示证券通讯录");
                    hideFragment(securityAddressFragment);
                    serachParamEt.setHint("请输入姓名、UM账号、电话号码或组织架构搜索");
                    // On the first visit this runs while securityAddressFragment is still null, so
                    // afterTextChanged relies on its null check.
                    serachParamEt.setText(searchStr[1]);
                    local_address.setTextColor(Color.parseColor("#666666"));
                    zhengquan_address.setTextColor(Color.parseColor("#369BD8"));
                    jituan_address.setTextColor(Color.parseColor("#666666"));
                    if (securityAddressFragment == null)
                    {
                        securityAddressFragment = securityAddressFragment.getInstance(contractList);
                        securityAddressFragment.setLocalAttendListener(localAttendListener);
                        fragmentManager.beginTransaction().add(R.id.content_layout, securityAddressFragment).commit();
                    } else
                        fragmentManager.beginTransaction().show(securityAddressFragment).commit();
                } else
                {
                    UmengUtil.umengEvent(AddAttendeeActivity.this, "telMeettingEventId","1-显示集团通讯录");
                    hideFragment(groupAddressFragment);
                    serachParamEt.setHint("请输入姓名、UM账号或电话号码搜索");
                    serachParamEt.setText(searchStr[2]);
                    local_address.setTextColor(Color.parseColor("#666666"));
                    zhengquan_address.setTextColor(Color.parseColor("#666666"));
                    jituan_address.setTextColor(Color.parseColor("#369BD8"));
                    if (groupAddressFragment == null)
                    {
                        groupAddressFragment = groupAddressFragment.getInstance(contractList);
                        groupAddressFragment.setLocalAttendListener(localAttendListener);
                        fragmentManager.beginTransaction().add(R.id.content_layout, groupAddressFragment).commit();
                    } else
                        fragmentManager.beginTransaction().show(groupAddressFragment).commit();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationStart(Animation animation)
            {
            }
        });
    }

    @OnClick({R.id.title_back_btn, R.id.rightText2,R.id.radio1, R.id.radio2, R.id.radio3})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.radio1:
                index = 0;
                changStyle();
                break;
            case R.id.radio2:
                index = 1;
                changStyle();
                break;
            case R.id.radio3:
                index = 2;
                changStyle();
                break;
            // Rebuilds the sorted list from the map, returns it under "contractList" with result
            // code 1, and closes.
            case R.id.rightText2:
                Intent intent=new Intent();
                contractArrayList.clear();
                for(String  key: contractList.keySet()) {
                    contractArrayList.add(contractList.get(key));
                }
                Collections.sort(contractArrayList, new Comparator<MeetingUser>() {
                    @Override
                    public int compare(MeetingUser lhs, MeetingUser rhs) {
                        return (lhs.index - rhs.index);
                    }
                });
                Bundle bundle=new Bundle();
                bundle.putSerializable("contractList", contractArrayList);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
                break;
        }

    }
    /**
     * Implemented in onCreate and handed to each tab fragment through setLocalAttendListener.
     */
    public interface AttendListener
    {
        public void setAttend();
        public boolean checkAttend();
    }


}
