/*
 * Shows the friend list with a header (search field, group chat and public account entries), a
 * footer count and a letter side bar. LoadFriendsContactTask fetches contacts off the main thread.
 * Its onPostExecute rebuilds mUiContactList through processFriendsResult, which clears it, adds
 * each friend, sorts, and rebuilds indexMaps from letter to first row. Live changes arrive in
 * onUpdate, are posted as UPDATE_CONTACT_LIST, and are applied one contact at a time on the
 * handler without clearing. mIsSelect marks search mode: while it is true, onUpdate drops changes
 * and the user's own entry is left out. The side bar jumps through indexMaps, and every list
 * position is offset by one for the header.
 */
package com.pingan.imui.contact.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.bitmapUtils.util.Utils;
import com.pingan.imui.chat.activity.GroupChatListActivity;
import com.pingan.imui.commonbase.BaseProgressFragment;
import com.pingan.imui.contact.MySideBar;
import com.pingan.imui.contact.UiContact;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.contact.adapter.ContactAdapter;
import com.pingan.imui.publicAccount.activity.PublicAccountListActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendContactListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactFragment extends BaseProgressFragment implements
        FriendContactListener, View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
        MySideBar.OnTouchingLetterChangedListener {

    private static final String TAG = ContactFragment.class.getSimpleName();
    public static final Uri CONTACT_URI = Uri.parse("contact://change");
    private ListView mListView;
    private EditText mSearchEdit;
    private ContactAdapter contactAdapter;
    private MySideBar mSideBar;
    private View mHeadView;
    private View mFooterView;
    private TextView mNumberTV;
    private ImageView icon_delete;
    private TextView mSideLetter;
    /**
     * Backing list handed to ContactAdapter, so it is changed in place and then
     * notifyDataSetChanged is called; it is never replaced.
     */
    private List<UiContact> mUiContactList = new ArrayList<UiContact>();
    private final int UPDATE_CONTACT_LIST = 200;
    private LinearLayout mHeadViewItem;
    /**
     * Maps a catalog letter to the index in mUiContactList of its first entry, rebuilt after every
     * sort.
     */
    Map<String,Integer> indexMaps = new HashMap<String, Integer>();
    private RelativeLayout groupChatView,publicChatView;
    /**
     * True while the search field holds text; set in afterTextChanged.
     */
    private boolean mIsSelect;
    private Activity mActivity;
    /**
     * Posted with a 1000 ms delay to hide the big side-bar letter overlay.
     */
    public static final int  MSG_HIDE_OVERLAY= 2001;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.contact_main, container,
                false);
        initViews(layoutView);
        initHeadView(inflater);
        setListeners();
        initData();
        //注册通讯录监听
        PMContactManager.getInstance().setFriendListener(this);
        return layoutView;
    }

    private void initViews(View layoutView) {
        mListView = (ListView) layoutView.findViewById(R.id.contact_list_view);
        mSideBar = (MySideBar) layoutView.findViewById(R.id.contact_side_bar);
        mSideLetter = (TextView) layoutView.findViewById(R.id.contact_side_Letter);
    }

    /**
     * 加载头view
     *
     * @param inflater
     */
    private void initHeadView(LayoutInflater inflater) {
        mHeadView = inflater.inflate(R.layout.contact_head, null);
        mFooterView = inflater.inflate(R.layout.contact_list_bottom, null);
        mNumberTV = ((TextView) mFooterView
                .findViewById(R.id.contact_list_number));
        mHeadViewItem = (LinearLayout) mHeadView
                .findViewById(R.id.contact_headview_item);
        mListView.addHeaderView(mHeadView);
        mListView.addFooterView(mFooterView);
        mSearchEdit = ((EditText) mHeadView
                .findViewById(R.id.person_search_et));
        groupChatView = (RelativeLayout) mHeadView.findViewById(R.id.contact_head_groupchat_father);
        publicChatView = (RelativeLayout) mHeadView.findViewById(R.id.contact_head_publicchat_father);
        icon_delete = (ImageView) mHeadView.findViewById(R.id.icon_delete);
    }

    private void setListeners() {
        icon_delete.setOnClickListener(this);
        groupChatView.setOnClickListener(this);
        publicChatView.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        setListViewListener();
    }

    private void setListViewListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // position 0 is the header view
                if(position >= 1 && mUiContactList.size() > position - 1){
                    UiContact contact = mUiContactList.get(position - 1);
                    PersonInfoActivity.actionStart(getActivity(),
                            contact.getFriendsContact(),false);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int
                    scrollState) {
                // Image loading is paused during a fling only on pre-Honeycomb devices. Any other
                // scroll state always resumes it.
                if (scrollState == SCROLL_STATE_FLING) { // 正在滚动时
                    if (!Utils.hasHoneycomb()) {
                        PAImageFetcher.getInstance().setPauseWork(true);
                    }
                } else {
                    PAImageFetcher.getInstance().setPauseWork(false);
                }

                // 手指拖动列表时收起键盘
                if(SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    View currentFocus = getActivity().getCurrentFocus();
                    if(currentFocus != null)
                    {
                        currentFocus.clearFocus();
                        UiUtilities.hideInputMethod(getActivity());
                    }
                }

            }

            @Override
            public void onScroll(AbsListView absListView,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void initData() {
        contactAdapter = new ContactAdapter(this, mUiContactList);
        mListView.setAdapter(contactAdapter);
        // An empty key makes the task load the full friend list rather than a keyword search.
        new LoadFriendsContactTask("").execute();
    }

    @Override
    public void afterTextChanged(Editable str) {
        // Every edit starts a new task, including the edit that empties the field, which restores
        // the full list. Search mode hides the side bar, header entries and footer count, because
        // the letter index and total count describe the full list.
        if (str.length() > 0) {
            mIsSelect = true;
            //如果输入框中有值
            new LoadFriendsContactTask(str.toString()).execute();
            UiUtilities.setVisibilitySafe(icon_delete, View.VISIBLE);
            UiUtilities.setVisibilitySafe(mSideBar, View.GONE);
            UiUtilities.setVisibilitySafe(mHeadViewItem, View.GONE);
            UiUtilities.setVisibilitySafe(mFooterView, View.GONE);
        } else {
            mIsSelect = false;
            //如果输入框中无值
            new LoadFriendsContactTask("").execute();
            UiUtilities.setVisibilitySafe(icon_delete, View.GONE);
            UiUtilities.setVisibilitySafe(mSideBar, View.VISIBLE);
            UiUtilities.setVisibilitySafe(mHeadViewItem, View.VISIBLE);
            UiUtilities.setVisibilitySafe(mFooterView, View.VISIBLE);
        }
    }

    /**
     * 各种状态的回调变更
     *
     * @param contact    ：变更的Friendscontact
     * @param event_type：变更类型
     */
    @Override
    public void onUpdate(FriendsContact contact, int event_type) {
        // Live updates are dropped during a search; the full list is reloaded from the manager
        // once the field is cleared.
        if (mUiContactList == null || mIsSelect) {
            return;
        }
        PALog.v(TAG, "有个信息更新咯:" + contact + " || event_type: " + event_type);
        if (null == contact) {
            return;
        }

        // Subscription is compared as a string against the values 3, 6 and -1. Event type 3 is
        // forwarded whatever the subscription.
        String conSbu = contact.getSubscription();
        String subBoth = String.valueOf(3);
        String subOnly = String.valueOf(6);
        String subMySlef = String.valueOf(-1);

        if (subMySlef.equals(conSbu)
                || subBoth.equals(conSbu)
                || subOnly.equals(conSbu)
                || 3 == event_type) {

            Message msg = new Message();
            msg.what = UPDATE_CONTACT_LIST;
            msg.arg1 = event_type;
            msg.obj = contact;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 更新好友列表
     *
     * @param friendsResult 好友数据列表
     * @param friend        单个好友
     * @param isClear       是否清楚原始列表
     * @param eventType     对好友的类型
     */
    private synchronized void processFriendsResult(List<FriendsContact> friendsResult,
                                                   FriendsContact friend, boolean isClear, int eventType) {
        // Clearing adds the user's own profile to the returned list, which is the entry
        // showContactNumber subtracts. It is skipped in search mode.
        if (isClear) {
            mUiContactList.clear();

            FriendsContact own = PMDataManager.getInstance().getUserInformation();
            if (null != own && !mIsSelect) {
                friendsResult.add(own);
            }
        }
        //更新好友列表
        if (friendsResult != null) {
            for (FriendsContact temp : friendsResult) {
                processAddContact(temp, eventType);
            }
        } else if (friend != null) {
            //更新单个好友
            processAddContact(friend, eventType);
        }
        // After sorting, the first entry of each catalog gets its header shown and its index
        // recorded. For example, sorted catalogs A, A, B give indexMaps {A:0, B:2} and headers on
        // rows 0 and 2.
        Collections.sort(mUiContactList);
        indexMaps.clear();
        int index = 0;
        for (UiContact uiContact : mUiContactList) {
            String selectAlphaBet = uiContact.getCatalog();
            uiContact.setShowCatalog(false);
            if (!indexMaps.containsKey(selectAlphaBet)) {
                indexMaps.put(selectAlphaBet, index);
                uiContact.setShowCatalog(true);
            }
            index++;
        }
    }

    /**
     * 添加单个好友
     *
     * @param currentfriend
     * @param eventType
     */
    private synchronized void processAddContact(FriendsContact currentfriend, int eventType) {

        // A fresh UiContact is built each time, so indexOf and remove below find an existing row
        // only through UiContact's equality.
        UiContact uiContact = new UiContact(currentfriend);
        // 处理好友的索引Key 以及索引ABC
        processContact(uiContact, uiContact.getPinyin());

        // Events 1, 4, 6 and 7 insert or replace a contact, unless its group is "blacklist", which
        // removes it instead. Events 2 and 3 remove it. Any other event changes nothing.
        switch (eventType) {
            case 1:
            case 4:
            case 6:
            case 7:
                String contactGroup = uiContact.getFriendsContact().getContactGroup();
                if ("blacklist".equals(contactGroup)) {
                    mUiContactList.remove(uiContact);
                } else {
                    int index = mUiContactList.indexOf(uiContact);
                    if (index == -1) {
                        mUiContactList.add(uiContact);
                    } else {
                        // The header flag is reset here and worked out again by
                        // processFriendsResult after sorting.
                        uiContact.setShowCatalog(false);
                        mUiContactList.set(index, uiContact);
                    }
                }


                break;
            case 2:
            case 3:
                PALog.v("tanzhao",uiContact.toString());
                mUiContactList.remove(uiContact);
                break;
            default:
                break;
        }


    }

    /**
     * Builds the sort key and catalog letter. Pinyin "Zhang" gives key "1Zhang" and catalog "Z".
     * Pinyin "3d" gives catalog "#" and key "1"+(char)255+"3d". (char)255 is above every ASCII
     * letter, so under a plain string comparison of sort keys the "#" entries follow the lettered
     * ones.
     */
    private void processContact(UiContact contact, String pinyin) {
        contact.setSortKey("1" + pinyin);
        char firstLetter;

        // 如果没有取到 用名字暂且按照单个字母排序
        if (pinyin == null || pinyin.trim().length() == 0) {
            firstLetter = '#';
            // With no pinyin, the nickname stands in after the marker character; a null nickname
            // would throw here.
            contact.setSortKey("1" + (char) 255 + contact.getNickName().toString());
        } else {
            firstLetter = pinyin.charAt(0);
            if (!isLetter(firstLetter))
            {
                firstLetter = '#';
                contact.setSortKey("1" + (char) 255 + pinyin);
            }
        }
        contact.setCatalog(String.valueOf(firstLetter));
    }

    /**
     * Only ASCII A–Z and a–z count, so letters with accents and other characters fall into the "#"
     * catalog.
     */
    private boolean isLetter(char c)
    {
        return (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z') ? true : false;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            case UPDATE_CONTACT_LIST:
                int event_type = msg.arg1;
                if (msg.obj instanceof FriendsContact) {
                    FriendsContact cont = (FriendsContact) msg.obj;
                    // A single-contact update goes in without clearing, so the user's own entry
                    // added at the last full load stays in place.
                    processFriendsResult(null, cont, false, event_type);
                    contactAdapter.notifyDataSetChanged();

                    showContactNumber();
                }
                break;
            case MSG_HIDE_OVERLAY:
                mSideLetter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Subtracts one for the user's own entry added on a full load; an empty list shows 0. Example:
     * 5 entries show 4 contacts. The footer is hidden during a search, when that entry is absent.
     */
    private void showContactNumber() {
        mNumberTV.setText("总共有"
                + (mUiContactList.size() == 0 ? 0 : mUiContactList.size() - 1) + "位联系人");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onDestroyView() {
        // Unregister before the view goes away, so the manager stops posting updates against views
        // that no longer exist.
        PMContactManager.getInstance().setFriendListener(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_delete:
                UiUtilities.hideInputMethod(getActivity());
                // Clearing the text triggers afterTextChanged with empty input, which leaves
                // search mode and reloads the full list.
                mSearchEdit.getText().clear();
                break;

            case R.id.contact_head_groupchat_father:
                GroupChatListActivity.actionStart(getActivity());
                break;

            case R.id.contact_head_publicchat_father:
                PublicAccountListActivity.actionStart(getActivity());
                break;

            default:
                break;
        }
    }

    /**
     * 为ListView填充数据
     */
    class LoadFriendsContactTask extends
            AsyncTask<Void, Void, List<FriendsContact>> {

        private String selectKey;

        /**
         * An empty selectKey means a full load and any other value a keyword search.
         */
        public LoadFriendsContactTask(String selectKey) {
            this.selectKey = selectKey;
        }

        /**
         * Runs on a worker thread; the lists it fetches are handed to onPostExecute on the main
         * thread.
         */
        @Override
        protected List<FriendsContact> doInBackground(Void... params) {

            List<FriendsContact> list = new ArrayList<FriendsContact>();

            if (TextUtils.isEmpty(selectKey)) {
                list = PMContactManager.getInstance().getFriendsContactList();
            } else {
                list = PMContactManager.getInstance().getFriendsListByKey(
                        selectKey, true);
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<FriendsContact> result) {
            super.onPostExecute(result);
            // A null result leaves the list, the progress state and the count untouched. Event
            // type 7 takes the insert-or-replace path for every contact.
            if (result != null) {
                processFriendsResult(result, null, true,
                        7);
                contactAdapter.notifyDataSetChanged();
                setContentShown(true);
                showContactNumber();
            }
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        View currentFocus = getActivity().getCurrentFocus();
        if(currentFocus != null)
        {
            currentFocus.clearFocus();
            UiUtilities.hideInputMethod(getActivity());
        }
        // "!" is the side bar's search entry: it shows the search label, scrolls to the top and
        // opens the keyboard. Any other letter is upper-cased and looked up in indexMaps.
        String showText = s.toUpperCase();
        String dataText = s.toUpperCase();
        if ("!".equals(s)) {
            mSideLetter.setText(R.string.text_contact_search);
        } else {
            mSideLetter.setText(showText);
        }

        mSideLetter.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the one-second timer, so during quick touches
        // the overlay stays until one second after the last one.
        mHandler.removeMessages(MSG_HIDE_OVERLAY);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 1000);
        int position = alphaIndex(dataText);
        if ("!".equals(s))
        {
            mListView.setSelection(0);
            CommonUtils.showSoftKeyBoardView(getActivity(), mSearchEdit);
        }
        else if (-1 != position)
        {
            // Adds one to skip the header row. For example, indexMaps B=2 selects list row 3.
            mListView.setSelection(position + 1);
        }
    }

    /**
     * Returns -1 when the adapter is not yet built, the list or map is empty, or no entry has that
     * letter; the caller then leaves the scroll position unchanged.
     */
    private int alphaIndex(String str) {
        int index = -1;
        if (contactAdapter != null) {
            if (indexMaps.size() != 0 && mUiContactList.size() != 0) {
                Integer obj = indexMaps.get(str);
                if (obj != null) {
                    index = obj;
                }
            }
        }

        return index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 当返回搜索联系人时，隐藏输入法键盘，且EditText内容清空，
     * 不销毁Activity
     * @return
     */
    @Override
    public boolean onBackPressed() {
        // In search mode Back only clears the search and returns true to consume the press.
        // Otherwise the base class decides.
        if (mIsSelect) {
            UiUtilities.hideInputMethod(getActivity());
            mSearchEdit.getText().clear();
        } else {
            return super.onBackPressed();
        }
        return true;
    }
}
