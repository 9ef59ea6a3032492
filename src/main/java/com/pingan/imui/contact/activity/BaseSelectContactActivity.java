/*
 * Contact picker: it lists friends sorted by pinyin with letter headers, filters them by the
 * search box, jumps to a letter from the side bar, and keeps picked contacts as avatar chips in a
 * horizontal strip beside the search box, with a confirm button showing the count. onCreate must
 * run initViews, then setListener, then initData, because listeners and the loader use the views.
 * LoadContactsDataTask builds and sorts the list off the UI thread and hands the list and a
 * catalog-to-position map to onLoadDataFinish. A selection lives in four places kept in step: the
 * isSelected map, selectedContactList, the chip views tagged with user names, and selectCount.
 */
package com.pingan.imui.contact.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.MySideBar;
import com.pingan.imui.contact.UiContact;
import com.pingan.imui.contact.adapter.SelectContactAdapter;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.DensityUtil;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.ResizeLayout;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSelectContactActivity extends BaseActivity implements TextWatcher,
        MySideBar.OnTouchingLetterChangedListener,ResizeLayout.OnKybdsChangeListener {

    /**
     * Keys are the user names of picked contacts; values are put as null, so only the keys matter.
     * The map is passed to the adapter on creation and on every setData.
     */
    protected HashMap<String, String> isSelected = new HashMap<>();
    protected ListView mListViewContact;

    private EditText mSearchET;
    protected TextView searchResultView;
    private LinearLayout mTopLinearLayout;
    private HorizontalScrollView hScrollView;
    /**
     * Number of picked contacts; every add or remove path changes it together with the map, list
     * and chips, and decrements stop at zero.
     */
    protected int selectCount;
    /**
     * 9dp in pixels, used both as chip spacing and in the strip width formula.
     */
    private int margin;
    /**
     * Maps each catalog string to the list position of its first contact; it is replaced on each
     * load.
     */
    protected Map<String, Integer> indexMaps;
    private MySideBar mSideBar;
    private TextView mSideLetter;

    /**
     * Sent one second after the last side bar touch to hide the letter overlay.
     */
    protected final int MSG_HIDE_OVERLAY = 20001;
    protected List<UiContact> uiContactList;
    protected SelectContactAdapter mListViewAdapter;
    private Button sureButton;
    protected ArrayList<UiContact> selectedContactList;

    /**
     * Selection limit, 200 from the constructor; it is protected so subclasses can set another
     * limit.
     */
    protected int max_count;
    private boolean isShowKeyboard = false;
    private ResizeLayout resizeLayout;

    public BaseSelectContactActivity() {
        max_count = 200;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_content_add_groupchat);
        initViews();
        setListener();
        initData();
    }

    /**
     * The adapter is built while uiContactList is still null; real data arrives through setData in
     * onLoadDataFinish. refeashSearchView runs last so the button and widths start in their
     * nothing-picked state.
     */
    private void initViews() {
        sureButton = getBtnRight();
        sureButton.setClickable(true);
        sureButton.setBackgroundResource(0);
        resizeLayout = (ResizeLayout) findViewById(R.id.contact_main_rl);
        mListViewContact = (ListView) findViewById(R.id.listViewShow);
        mListViewAdapter = new SelectContactAdapter(this, uiContactList, isSelected);
        searchResultView = (TextView) findViewById(R.id.chat_list_search_result_tv);
        selectedContactList = new ArrayList<>();
        mTopLinearLayout = (LinearLayout) findViewById(R.id.ll_selected_contacts);
        hScrollView = (HorizontalScrollView) findViewById(R.id.hs_contact_scrollView);
        mSearchET = (EditText) findViewById(R.id.person_search_select_et);
        mSideBar = (MySideBar) findViewById(R.id.select_contact_side_bar);
        mSideLetter = (TextView) findViewById(R.id.select_contact_side_Letter);
        margin = DensityUtil.dip2px(this, 9);
        refeashSearchView();
    }

    private void setListener() {
        mSearchET.addTextChangedListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        resizeLayout.setOnkbdStateListener(this);
        // When a touch scroll or fling starts, any focused view loses focus and the keyboard is
        // hidden.
        mListViewContact.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        View v = getCurrentFocus();
                        if (v != null) {
                            v.clearFocus();
                            UiUtilities.hideInputMethod(BaseSelectContactActivity.this);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // The row position indexes uiContactList directly, and the click acts only on contacts
        // whose UiContact is not flagged checked. Adding is refused with a warning once
        // selectCount reaches max_count; a contact already in the adapter's map is removed
        // instead, so a click toggles.
        mListViewContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FriendsContact contact = uiContactList.get(position).getFriendsContact();
                UiContact uiContact = uiContactList.get(position);
                SelectContactAdapter.ContactViewHolder holder = (SelectContactAdapter.ContactViewHolder) view.getTag();
                if (!uiContact.isChecked()) {
                    if (!mListViewAdapter.isSelected.containsKey(contact.getUserName())) {
                        if (selectCount >= max_count) {
                            DialogFactory.warningDialog(BaseSelectContactActivity.this, R.string.group_outnumber);
                            return;
                        }
                        isSelected.put(contact.getUserName(), null);
                        selectedContactList.add(uiContact);
                        addToTopLinearLayout(uiContact);
                        selectCount++;
                    } else {
                        isSelected.remove(contact.getUserName());
                        selectedContactList.remove(uiContact);
                        removeTopLinearLayout(uiContact);
                        if (selectCount > 0)
                            selectCount--;
                    }
                    // Clearing the search text goes through afterTextChanged, which reloads the
                    // unfiltered list if a filter was typed; the button label and widths are then
                    // refreshed for the new count.
                    holder.chb_selected.toggle();
                    mSearchET.getText().clear();
                    refeashSearchView();
                }
            }
        });

        // Delete on an empty search box removes the most recently picked contact, which is the
        // last chip, the way backspace removes tokens. Returning false leaves the key event to the
        // EditText as well.
        mSearchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && mSearchET.getText().length() <= 0) {
                        int position = selectedContactList.size() - 1;
                        if (position < 0) {
                            return false;
                        }
                        UiContact uiContact = selectedContactList.get(position);
                        removeTopLinearLayout(uiContact);
                        isSelected.remove(uiContact.getFriendsContact().getUserName());
                        selectedContactList.remove(uiContact);
                        if (selectCount > 0)
                            selectCount--;
                        // Rebinding with the updated map lets the rows reflect the removal.
                        mListViewAdapter.setData(uiContactList, isSelected);
                        refeashSearchView();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every edit starts a new load. Non-empty text loads matches from getFriendsListByKey and
     * hides the side bar. Empty text reloads all friends and shows the side bar only while the
     * keyboard is down.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            new LoadContactsDataTask(s.toString()).execute();
            UiUtilities.setVisibilitySafe(mSideBar, View.GONE);
        } else {
            new LoadContactsDataTask("").execute();
            if(isShowKeyboard){
                UiUtilities.setVisibilitySafe(mSideBar, View.GONE);
            }else{
                UiUtilities.setVisibilitySafe(mSideBar, View.VISIBLE);
            }
        }
    }

    /**
     * Handles the delayed hide message sent by onTouchingLetterChanged.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE_OVERLAY:
                mSideLetter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * "!" is the search entry: it shows the search label, scrolls to the top and opens the
     * keyboard on the search box. Other letters are upper-cased and scroll the list to their first
     * contact if indexMaps holds that key.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        View v = getCurrentFocus();
        if (v != null) {
            v.clearFocus();
            UiUtilities.hideInputMethod(this);
        }

        String showText = s.toUpperCase();
        String key = s.toUpperCase();
        if ("!".equals(s)) {
            mSideLetter.setText(R.string.text_contact_search);
        } else {
            mSideLetter.setText(showText);
        }

        mSideLetter.setVisibility(View.VISIBLE);
        // Dropping pending hide messages before sending a new one keeps the overlay visible until
        // one second after the last letter change.
        mHandler.removeMessages(MSG_HIDE_OVERLAY);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_OVERLAY, 1000);
        int position = alphaIndex(key);

        if ("!".equals(s)) {
            mListViewContact.setSelection(0);
            CommonUtils.showSoftKeyBoardView(this, mSearchET);
        } else if (-1 != position) {
            mListViewContact.setSelection(position);
        }
    }

    /**
     * Returns -1 when data has not loaded yet, when either collection is empty, or when no contact
     * has that catalog, so the caller leaves the list where it is.
     */
    private int alphaIndex(String key) {
        int position = -1;
        if (mListViewAdapter != null && indexMaps != null && uiContactList != null
                && indexMaps.size() != 0 && uiContactList.size() != 0) {
            Integer integer = indexMaps.get(key);
            if (integer != null) {
                position = integer;
            }

        }
        return position;
    }

    private void initData() {
        new LoadContactsDataTask("").execute();
    }

    /**
     * With nothing picked the confirm button is hidden and reset to the plain label; otherwise it
     * reads like sure(3). The strip then gets its computed width and the search box gets the rest
     * of the screen width.
     */
    private void refeashSearchView() {
        if (selectCount < 1) {
            sureButton.setText(getResources().getString(R.string.sure));
            sureButton.setVisibility(View.INVISIBLE);
        } else {
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setText(getResources().getString(R.string.sure) + "(" + selectCount + ")");
            sureButton.setBackgroundResource(0);
        }
        int scrollViewWidth = getScrollViewWidth(mTopLinearLayout, margin);
        int searchWidth = Tools.getScreenWidth(this) - scrollViewWidth;
        setViewWidth(hScrollView, scrollViewWidth);
        setViewWidth(mSearchET, searchWidth);
    }

    /**
     * Treats every chip as having the last chip's width and adds margins as addToTopLinearLayout
     * places them: one leading margin plus one trailing margin per chip. The result is capped so
     * the search box keeps at least 90dp, then trimmed to whole chips. Example: screen 1080,
     * leftMax 810, margin 27 and chip 120 give itemW 147. Six chips give 909, which is over 810,
     * so the width becomes 810 − (783 % 147 = 48) = 762: five chips plus the leading margin. With
     * no chips it returns just margin.
     */
    private int getScrollViewWidth(LinearLayout lView, int margin) {
        LinearLayout tempView = new LinearLayout(this);
        int count = tempView.getChildCount();
        count = lView.getChildCount();
        int screenWidth = Tools.getScreenWidth(this);
        int viewW = 0;
        if (count > 0) {
            View child = lView.getChildAt(count - 1);
            // measure(0, 0) passes UNSPECIFIED specs, so the chip reports its natural size even
            // before layout.
            child.measure(0, 0);
            viewW = child.getMeasuredWidth(); //有时linearlayout.getMeasuredWidth()返回值可能是0
        }
        int itemW = viewW + margin;
        int totalWidth = itemW * count + margin;
        int rightMin = DensityUtil.dip2px(this, 90);//搜索框最少保留的宽度
        int leftMax = screenWidth - rightMin;
        if (totalWidth > leftMax) {
            totalWidth = leftMax - (leftMax - margin) % itemW; //只保留完整显示的item的宽度
        }
        return totalWidth;
    }

    private void setViewWidth(View v, int width) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        v.setLayoutParams(params);
    }

    /**
     * The first chip gets margins on both sides and later chips only on the right, which is the
     * margin + count × (width + margin) layout that getScrollViewWidth assumes. The scroll to the
     * far right is posted so it runs after the new chip has been laid out.
     */
    private void addToTopLinearLayout(UiContact uiContact) {
        View view = getSelectItemView(uiContact);
        int index = mTopLinearLayout.getChildCount();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (index == 0) {
            lp.leftMargin = margin;
            lp.rightMargin = margin;
        } else {
            lp.rightMargin = margin;
        }
        mTopLinearLayout.addView(view, lp);
        hScrollView.post(new Runnable() {
            public void run() {
                hScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Finds the chip by the user name stored as its tag in getSelectItemView and removes only the
     * first match; if no chip matches, nothing changes.
     */
    private void removeTopLinearLayout(UiContact uiContact) {

        int count = mTopLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mTopLinearLayout.getChildAt(i);
            String str = (String) view.getTag();
            if (uiContact.getFriendsContact().getUserName().equals(str)) {
                mTopLinearLayout.removeView(view);
                break;
            }
        }
    }

    /**
     * Each chip carries its user name as its tag, which removeTopLinearLayout and the click
     * handler rely on. The avatar is loaded through PAImageFetcher with the default avatar
     * drawable.
     */
    private View getSelectItemView(UiContact uiContact) {
        FriendsContact contact = uiContact.getFriendsContact();
        View convertView = getLayoutInflater().inflate(R.layout.contact_bottom_add_groupchat_item, null);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_contact_bottom_selected);
        convertView.setTag(contact.getUserName());
        PAImageFetcher.getInstance().loadImage(
                new LoadImageUrl(getWorkspace(), contact.getImagePath(), PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE),
                imageView, R.drawable.common_contact_avatar_bg);
        // Tapping a chip deselects that contact: it clears the map entry, the list entry and the
        // chip, lowers the count, rebinds the adapter and recomputes the widths.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelected.remove(v.getTag().toString());
                removeSelectedContact(v.getTag().toString());
                mTopLinearLayout.removeView(v);
                if (selectCount > 0) selectCount--;

                mListViewAdapter.setData(uiContactList, isSelected);
                refeashSearchView();
            }
        });
        return convertView;
    }

    /**
     * Matches by user name rather than by object. Breaking right after remove ends the for-each
     * before its iterator touches the changed list, which would otherwise throw
     * ConcurrentModificationException. Returns false for a null name or when no contact matches.
     */
    private boolean removeSelectedContact(String userName) {
        if (userName != null) {
            boolean isRemove = false;
            for (UiContact contact : selectedContactList) {
                if (contact.getFriendsContact().getUserName().equals(userName)) {
                    isRemove = selectedContactList.remove(contact);
                    break;
                }
            }
            return isRemove;
        }
        return false;

    }


    /**
     * Loads contacts on a background thread and returns the sorted UiContact list and the catalog
     * index map as a two-element array. onPostExecute installs both on the UI thread before
     * calling onLoadDataFinish.
     */
    class LoadContactsDataTask extends AsyncTask<Void, Void, Object[]> {
        private String selectKey;

        public LoadContactsDataTask(String key) {
            selectKey = key;
        }

        /**
         * An empty key loads every friend; otherwise getFriendsListByKey filters by it. Sort keys
         * and catalogs must be set before Collections.sort, whose natural order reads the stored
         * sortKey. processIndex needs the sorted order so that each catalog forms one contiguous
         * run.
         */
        @Override
        protected Object[] doInBackground(Void... params) {
            List<UiContact> uiContacts = new ArrayList<UiContact>();
            List<FriendsContact> contacts = new ArrayList();
            // 处理联系人
            if (TextUtils.isEmpty(selectKey)) {
                contacts.addAll(PMContactManager.getInstance().getFriendsContactList());
            } else {
                contacts.addAll(PMContactManager.getInstance().getFriendsListByKey(selectKey, false));
            }
            for (FriendsContact friendsContact : contacts) {
                UiContact uiContact = new UiContact(friendsContact);
                processContact(uiContact, uiContact.getPinyin());
                uiContacts.add(uiContact);
            }

            Map<String, Integer> indexMaps = new HashMap<>();
            // 对通讯录好友排序
            Collections.sort(uiContacts);
            processIndex(uiContacts, indexMaps);

            return new Object[]{uiContacts, indexMaps};
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);
            uiContactList = (List<UiContact>) result[0];
            indexMaps = (Map<String, Integer>) result[1];
            onLoadDataFinish();
        }

        /**
         * Maps each catalog to the index of its first contact and flags only that contact to show
         * the header. Example: sorted catalogs A, A, B, # give {A=0, B=2, #=3}, with headers at
         * positions 0, 2 and 3.
         */
        private void processIndex(List<UiContact> uiContacts,
                                  Map<String, Integer> indexMaps) {
            int index = 0;
            for (UiContact c : uiContacts) {
                String key = c.getCatalog();
                if (!indexMaps.containsKey(key)) {
                    indexMaps.put(key, index);
                    c.setShowCatalog(true);
                }
                index++;
            }
        }

        /**
         * Produces the same key as UiContact.getSortKey("1"). Pinyin "li" gives sort key "1li" and
         * catalog "l". Pinyin "8ball" gives "1" + (char) 0xff + "8ball" and catalog "#". Empty
         * pinyin puts the display name after the marker and also gets catalog "#". The catalog
         * keeps the first letter's case as it stands.
         */
        private void processContact(UiContact uiContact, String pinyin) {
            char firstLetter = '#';
            // 初始为1，配合sortKey = "1"+sortKey，使除了A-Za-z开头后面的排在后面
            // 1. 初始化key
            uiContact.setSortKey("1" + pinyin);
            // 2. 非字母开头时调整key
            if (pinyin == null || pinyin.trim().length() == 0) {
                uiContact.setSortKey("1" + (char) 0xff + uiContact.getNickName().toString());
            } else {
                firstLetter = pinyin.charAt(0);
                if (!isLetter(firstLetter)){
                    firstLetter = '#';
                    uiContact.setSortKey("1" + (char) 0xff + pinyin);
                }
            }
            // 3. catalog
            uiContact.setCatalog(String.valueOf(firstLetter));
        }

        private boolean isLetter(char firstLetter) {
            if ((firstLetter >= 'A' && firstLetter <= 'Z') || (firstLetter >= 'a' && firstLetter <= 'z')) {
                return true;
            }
            return false;
        }
    }

    /**
     * Hook run on the UI thread after each load: it rebinds the adapter to the new list and the
     * current selection map and reattaches it to the ListView.
     */
    protected void onLoadDataFinish() {
        mListViewAdapter.setData(uiContactList, isSelected);
        mListViewContact.setAdapter(mListViewAdapter);
    }

    /**
     * Keyboard state from ResizeLayout. On show, the side bar hides at once and isShowKeyboard is
     * set, which afterTextChanged reads. On hide, the flag clears and the side bar returns after
     * 250 ms through mHandler.
     */
    @Override
    public void onKeyBoardStateChange(int state) {
        switch (state) {
            case -3: // 键盘弹出
                UiUtilities.setVisibilitySafe(mSideBar, View.GONE);
                isShowKeyboard = true;
                break;
            case -2: // 键盘收起
                isShowKeyboard = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UiUtilities.setVisibilitySafe(mSideBar, View.VISIBLE);
                    }
                }, 250);
                break;
        }
    }
}
