/*
 * Renders one chat message row: the time stamp, the avatars on both sides, the send or receive
 * status indicator, an optional unread divider, the group member nickname, and a content area
 * whose layout and filling come from a subclass. A caller passes each message to refreshView,
 * which stores it as the current message; every click, long-press and menu handler later acts on
 * that stored message. Touches on the bubble go through a gesture detector, so a long press opens
 * a popup menu built from createMenuList. A shared flag blocks the next bubble click until that
 * popup is dismissed.
 */
package com.pingan.imui.chat.views.itemviews;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.views.clickmenus.LongClickMenu;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.publicAccount.activity.PublicAccountInfoActivity;
import com.pingan.imui.utils.DateFormatManager;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageText;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 消息显示view容器基类
 *
 */
public abstract class ChatMessageItemView extends LinearLayout {

    private final String TAG = ChatMessageItemView.class.getSimpleName();
    /**
     * Three minutes expressed in milliseconds: 3 * 60 * 1000 = 180000.
     */
    private static final int TIME_INTERVAL = 3 * 60 * 1000;

    // 消息基本显示
    private TextView mTVShowTime, mTVGroupMemberNickName;
    private RelativeLayout mFirstUnreadMsgTips;
    private RoundAngleImageView mHeadPortraitLeft, mHeadPortraitRight;

    // 消息容器
    private LinearLayout mContentContainer;
    private ViewGroup mItemContainer;
    private ProgressBar mProgressBarMsg, mReceivingProgressBarMsg;
    protected ImageView mImageViewSendFail, mImageViewReceiveFail;
    protected ImageView mNoPlayRedPoint;

    // 其他
    protected BaseChatMessage mCurUiMessage;

    // 消息操作手势监听
    private GestureDetector mGestureDetector;

    /**
     * Set to true once a long press has opened the menu, and reset to false when the popup is
     * dismissed. While it is true, a click on the bubble does not reach onMessageClick, so
     * releasing the finger after a long press does not also count as a click.
     */
    protected boolean hasLongClickConsume = false;

    private DateFormatManager.HoursFormat hoursFormat = DateFormatManager.HoursFormat.H12;
    /**
     * Used by refreshView to format a message's creation time in 12-hour form.
     */
    private DateFormatManager dm = DateFormatManager.Factory.create(DateFormatManager.Model.ChatMessage);
    private int ContextType;

    /**
     * The listener fields are built by their initializers before this body runs, so initSelfView
     * can attach them. initSelfView calls the abstract getContentView while the subclass's fields
     * are still unset, so implementations must return a fixed layout id. The gesture detector is
     * created after the views exist; the touch listener only reads it when a touch arrives.
     */
    public ChatMessageItemView(Activity context, AbstractChatFragment frament) {
        super(context);
        mContext = context;
        mFragment = frament;
        initSelfView(context);
        PMDataManager.getInstance().init(context);
        mGestureDetector = new GestureDetector(new MySimpleGesture());
    }

    public int getContextType() {
        return ContextType;
    }

    public void setContextType(int contextType) {
        ContextType = contextType;
    }

    /**
     * Inflates the shared frame (getParentView) directly into this layout, looks up its child
     * views, and then inflates the subclass content layout inside the bubble container. Every
     * later refresh assumes these lookups found their views.
     */
    private final void initSelfView(Context context) {
        LayoutInflater.from(context).inflate(getParentView(), this);

        mTVShowTime = (TextView) findViewById(R.id.tv_show_time);
        mHeadPortraitLeft = (RoundAngleImageView) findViewById(R.id.userhead_left);
        mHeadPortraitRight = (RoundAngleImageView) findViewById(R.id.userhead_right);
        mTVGroupMemberNickName = (TextView) findViewById(R.id.chat_group_member_nickname);

        mContentContainer = ((LinearLayout) findViewById(R.id.content_container));
        mItemContainer = (ViewGroup) findViewById(R.id.framelayout_container);
        mProgressBarMsg = (ProgressBar) findViewById(R.id.chat_loading_progressbar);
        mImageViewSendFail = (ImageView) findViewById(R.id.chat_send_msg_fail);
        mNoPlayRedPoint = (ImageView) findViewById(R.id.message_no_play);
        mReceivingProgressBarMsg = (ProgressBar) findViewById(R.id.chat_receiving_progressbar);
        mImageViewReceiveFail = (ImageView) findViewById(R.id.chat_receive_msg_fail);
        mFirstUnreadMsgTips = (RelativeLayout) findViewById(R.id.unread_msg_tips);

        LayoutInflater.from(context).inflate(getContentView(), mItemContainer);
        mItemContainer.setOnClickListener(mFuntionClickListener);
        mItemContainer.setOnTouchListener(mOnTouchListener2);
        mHeadPortraitLeft.setOnLongClickListener(mFuntionLongClickListener);
        mHeadPortraitLeft.setOnClickListener(mFuntionClickListener);
        mHeadPortraitRight.setOnClickListener(mFuntionClickListener);
        mHeadPortraitRight.setOnLongClickListener(mFuntionLongClickListener);
        mImageViewSendFail.setOnClickListener(mFuntionClickListener);
        mImageViewReceiveFail.setOnClickListener(mFuntionClickListener);
    }

    protected abstract int getContentView();

    /**
     * Subclasses may override this to use another frame layout, but it must still contain every id
     * that initSelfView looks up.
     */
    public int getParentView() {
        return R.layout.gaizao_chat_message_view;
    }

    protected AbstractChatFragment mFragment;
    protected Activity mContext;

    // 刷新Content View, 此方法由子类进行实现
    protected abstract void refreshMessageView(BaseChatMessage newUiMessage);

    /**
     * Stores the message first, because every refresh step and every later click handler reads
     * mCurUiMessage. For messages whose text contains the fixed contact-added notice phrase,
     * orientation, avatars and time are left as they were. The unread tip, status, content and
     * nickname are refreshed for every message.
     */
    public final void refreshView(BaseChatMessage newUiMessage, String nickname, String image_path, boolean isUnreadTips) {

        this.mCurUiMessage = newUiMessage;

        if (!mCurUiMessage.toString().contains("把你添加到通讯录，现在可以开始聊天了")) {
            // 更改消息方向
            changeMessageOrientation(mCurUiMessage);
            // 更新头像
            refreshHeadView(mCurUiMessage, image_path);

            // The time stays null unless the message has its time flag set; passing null to
            // refreshMessageTime hides the time label.
            String showTime = null;
            if (mCurUiMessage.isTimeFlag()) {
                showTime = dm.format(mCurUiMessage.getMsgCreateCST(), hoursFormat);
            }
            // 更加当前消息判断是否显示时间
            refreshMessageTime(showTime);
        }

        // 更新未读提示
        refreshMessageTips(isUnreadTips);

        // 更新消息状态
        refreshMessageStatus(mCurUiMessage);

        // 更新消息View视图
        refreshMessageView(mCurUiMessage);

        // 设置所属的群组成员的名字
        refreshGroupMemberNickname(nickname);
    }

    /**
     * A null nickname hides the label, while any non-null value, even an empty one, shows it.
     */
    public void refreshGroupMemberNickname(String nickName) {

        if (nickName != null) {
            UiUtilities.setVisibilitySafe(mTVGroupMemberNickName, VISIBLE);
            mTVGroupMemberNickName.setText(nickName);
        } else {
            UiUtilities.setVisibilitySafe(mTVGroupMemberNickName, GONE);
        }
    }

    private void refreshMessageTime(String time){

        if (time != null) {
            mTVShowTime.setText(time);
            UiUtilities.setVisibilitySafe(mTVShowTime, VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(mTVShowTime, View.GONE);
        }
    }

    private void refreshMessageTips(boolean isUnreadTips) {

        if (isUnreadTips) {
            UiUtilities.setVisibilitySafe(mFirstUnreadMsgTips, VISIBLE);
        } else {
            UiUtilities.setVisibilitySafe(mFirstUnreadMsgTips, GONE);
        }
    }

    /**
     * 更新头像信息
     *
     * @param newUiMessage
     */
    private void refreshHeadView(BaseChatMessage newUiMessage, String image_path) {

        // Received messages load the avatar on the left and reset the right one to the
        // placeholder; sent messages do the reverse. Resetting the unused side means it never
        // shows an image set for an earlier message. Images are requested at 100 x 100.
        BaseChatMessage madiaMessage = newUiMessage;
        if (!madiaMessage.toString().contains("把你添加到通讯录，现在可以开始聊天了")) {
            if (newUiMessage.isReceiveMessage()) { // 群组聊天并且消息不是自己发的／单聊消息为接收消息
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mFragment.getWorkspace(), image_path, 100, 100), this.mHeadPortraitLeft, R.drawable.common_contact_avatar_bg
                );
                this.mHeadPortraitRight.setImageResource(R.drawable.common_contact_avatar_bg);
            } else { // 本人只有一方头像
                PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mFragment.getWorkspace(), image_path, 100, 100), this.mHeadPortraitRight, R.drawable.common_contact_avatar_bg
                );
                this.mHeadPortraitLeft.setImageResource(R.drawable.common_contact_avatar_bg);
            }
        }
    }

    /**
     * Chooses at most one status indicator. For sent messages, state -1 shows the resend icon,
     * state 0 shows the sending spinner, and any other state shows none. For received messages,
     * only content types 1, 2 and 3 show an indicator: upload state 2 shows the receiving spinner
     * and -1 shows the reload icon.
     */
    protected void refreshMessageStatus(BaseChatMessage newUiMessage) {
        final BaseChatMessage chatMessage = newUiMessage;
        final int state = chatMessage.getMsgState();

        if (chatMessage.isSendMessage()) { // 本人发送的消息

            if (-1 == state)
                setStateViewVisiable(mImageViewSendFail);

            else if (state == 0) // 表示消息状态正在发送
                setStateViewVisiable(mProgressBarMsg);

            else
                setStateViewVisiable();

        } else { // 接收的消息消息正在接收过程中

            if (1 == chatMessage.getMsgContentType()
                    || 3 == chatMessage.getMsgContentType()
                    || 2 == chatMessage.getMsgContentType()) {

                int loadState = chatMessage.getIsUpload();

                if (2 == loadState)
                    setStateViewVisiable(mReceivingProgressBarMsg);

                else if (-1 == loadState)
                    setStateViewVisiable(mImageViewReceiveFail);

                else
                    setStateViewVisiable();

            } else
                setStateViewVisiable();
        }
    }

    /**
     * 设置消息状态
     *
     * @param views
     */
    private void setStateViewVisiable(View... views) {

        // Hides all four indicators first so that a leftover one never stays visible; calling this
        // with no arguments simply hides them all.
        UiUtilities.setVisibilitySafe(mImageViewSendFail, GONE);
        UiUtilities.setVisibilitySafe(mImageViewReceiveFail, GONE);
        UiUtilities.setVisibilitySafe(mProgressBarMsg, GONE);
        UiUtilities.setVisibilitySafe(mReceivingProgressBarMsg, GONE);

        for (View v : views) {
            UiUtilities.setVisibilitySafe(v, VISIBLE);
        }
    }

    /**
     * 改变消息的方向
     *
     * @param messageItem
     */
    private final void changeMessageOrientation(BaseChatMessage messageItem) {

        // The defaults describe a received message: content aligned left and the right avatar made
        // invisible. INVISIBLE rather than GONE keeps the avatar's space, so bubbles on both sides
        // stay indented alike.
        BaseChatMessage madiaMessage = messageItem;
        if (!madiaMessage.toString().contains("把你添加到通讯录，现在可以开始聊天了")) {

            int ivLeftOflay = ImageView.VISIBLE;
            int ivRightOFlay = ImageView.VISIBLE;
            int gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            int backgroundResId;

            if (messageItem.isSendMessage()) { // 自己消息
                ivLeftOflay = ImageView.INVISIBLE;
                gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                backgroundResId = R.drawable.chat_content_right_content_bg;
            } else {
                ivRightOFlay = ImageView.INVISIBLE;
                backgroundResId = R.drawable.chat_content_left_content_bg;
            }

            // 设置消息背景
            mItemContainer.setBackgroundResource(isShowBackground() ? backgroundResId : 0);

            // Centered messages override the side chosen above: the content is centered and both
            // avatars are GONE, taking no space at all.
            if (isCenterMessage()) {
                gravity = Gravity.CENTER;
                ivLeftOflay = ImageView.GONE;
                ivRightOFlay = ImageView.GONE;
            }

            mContentContainer.setGravity(gravity);
            UiUtilities.setVisibilitySafe(mHeadPortraitLeft, ivLeftOflay);
            UiUtilities.setVisibilitySafe(mHeadPortraitRight, ivRightOFlay);
        }
    }

    protected boolean isShowBackground() {
        return true;
    }

    protected boolean isCenterMessage() {
        return false;
    }

    /**
     * 获取长按菜单
     *
     * @return
     */
    protected abstract List<LongClickMenu> createMenuList();

    /**
     * 消息点击事件、由子类进行实现
     */
    protected abstract void onMessageClick(BaseChatMessage newUiMessage);

    /**
     * Shared by the bubble, both avatars, both failure icons and every popup menu item, so it
     * dispatches on the view id. A menu item reaches the tv_menu case and carries its menu entry
     * and popup in its tag.
     */
    private OnClickListener mFuntionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View clickView) {
            switch (clickView.getId()) {
                case R.id.tv_menu:
                    funtionClickMenu(clickView);
                    break;
                case R.id.chat_send_msg_fail:
                    functionClickResend();
                    break;
                case R.id.framelayout_container:
                    if (!hasLongClickConsume) {
                        onMessageClick(mCurUiMessage);
                    }
                    break;
                case R.id.chat_receive_msg_fail:
                    functionClickReLoad();
                    break;
                case R.id.userhead_left:
                    funtionClickUserheadLeft();
                    break;
                case R.id.userhead_right:
                    funtionClickUserheadRight();
                    break;
            }
        }
    };

    /**
     * Returns whatever the detector returns. Because onScroll returns true, scroll movement on the
     * bubble is consumed here; taps still reach the click listener.
     */
    protected OnTouchListener mOnTouchListener2 = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event) ;
        }
    };

    /**
     * Always returns true, so a long press on either avatar never also fires a click. Only the
     * left avatar does anything.
     */
    private OnLongClickListener mFuntionLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View clickView) {
            if (clickView.getId() == R.id.userhead_left) {
                funtionLongClickUserheadLeft();
            }
            return true;
        }
    };

    /**
     * Returns without showing anything when the current message has upload state 2 or the subclass
     * gives no menu entries.
     */
    private void showLongClickMenu() {

        final BaseChatMessage msg = mCurUiMessage;

        List<LongClickMenu> menuList = createMenuList();
        if (2 == msg.getIsUpload())
            return;

        if (menuList == null || menuList.size() <= 0)
            return;
        // 父菜单
        View popView = View.inflate(mContext, R.layout.gaizao_chat_long_click_menu_container, null);
        final PopupWindow popupWindow = new PopupWindow(popView);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);

        // Dismissing the popup in any way clears the long-press flag, so bubble clicks work again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hasLongClickConsume = false;
            }
        });

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Together with the non-null background set below, this lets a touch outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);

        // 设置popupWindow颜色
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent));
        LinearLayout menuContainer = (LinearLayout) popupWindow.getContentView();

        // Each entry becomes a TextView whose tag is an Object array holding the entry and the
        // popup; funtionClickMenu reads that array back. The last entry loses its compound
        // drawable and gets padding on the right as well; the others get only a 10dp left padding.
        for (int i = 0; i < menuList.size(); i++) {
            LongClickMenu menuItem = menuList.get(i);
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.gaizao_chat_long_click_menu, null);
            tv.setText(menuItem.getMenuTitle());
            tv.setOnClickListener(mFuntionClickListener); // 设置点击监听
            tv.setTag(new Object[]{menuItem, popupWindow});

            if (i == (menuList.size() - 1)) {
                tv.setCompoundDrawables(null, null, null, null);
                tv.setPadding(Tools.dip2px(mContext, 10), 0, Tools.dip2px(mContext, 10), 0);
            } else {
                tv.setPadding(Tools.dip2px(mContext, 10), 0, 0, 0);
            }

            menuContainer.addView(tv);
        }

        int headViewHeight = getResources().getDimensionPixelSize(R.dimen.pahead_view_height);
        // 设置菜单位置
        menuContainer.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int popViewHeight = menuContainer.getMeasuredHeight();
        int popViewWidth = menuContainer.getMeasuredWidth();

        int[] location = new int[2];
        mItemContainer.getLocationOnScreen(location);
        // Centers the menu horizontally over the bubble. For example, bubble x = 50, bubble width
        // 300 and menu width 200 give x = 50 + (300 - 200) / 2 = 100.
        int x = location[0] + (mItemContainer.getWidth() - popViewWidth) / 2;
        int y = location[1] - popViewHeight;

        // If the menu would not fit between the header bar and the bubble's top, it goes below the
        // bubble with the upward background. For example, bubble top 200, header 120 and menu 100
        // give 200 - 120 - 100 = -20, so y = 200 + bubble height. With a top of 400 the result is
        // 180, so the menu sits above at y = 300.
        if ((location[1] - headViewHeight - popViewHeight) <= 0) { // 位置于屏幕上方的则显示在下方
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_up_bg));
            y = location[1] + mItemContainer.getHeight();
        } else {
            menuContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_long_press_down_bg));
        }

        // A failure to show the popup is only logged, so the row itself keeps working.
        try {
            popupWindow.showAtLocation(mItemContainer, Gravity.TOP | Gravity.START, x, y);

        } catch (Exception e) {
            PALog.e(TAG, e.getMessage());
        }
    }

    /*
     *
     * 消息重新发送
     *
     */
    private void functionClickResend() {

        // Captured in a final local, so the dialog acts on the message that was current when it
        // opened, even if the row is refreshed meanwhile. Confirming sets state 0 before
        // resending.
        final BaseChatMessage msg = mCurUiMessage;

        DialogFactory.chooseDialog(getContext(), R.string.chat_msg_isRepeat, R.string.chat_msg_repeat, new OnClickListener() {
            @Override
            public void onClick(View v) {
                msg.setMsgState(0);
                mFragment.getBaseChatSession().resendChatMessage(msg);
            }
        });
    }

    /*
     *
     * 重新下载
     *
     */
    private void functionClickReLoad() {

        if (mCurUiMessage == null)
            return;

        final BaseChatMessage msg = mCurUiMessage;

        if (msg == null)
            return;

        // Confirming asks the fragment's chat session to download this message again.
        DialogFactory.chooseDialog(getContext(), R.string.chat_msg_isdowload, R.string.chat_msg_dowload, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新下载消息
                mFragment.getBaseChatSession().reDownloadChatMessage(msg);
            }
        });
    }

    /*
     *
     * 点击他人的头像的操作
     *
     */
    private void funtionClickUserheadLeft() {

        BaseChatMessage msg = mCurUiMessage;

        if (msg == null)
            return;

        // Public-account messages open the account page for a result with request code 500, and
        // the method stops there.
        JidManipulator jm = JidManipulator.Factory.create();
        String username = msg.getSendUsername();

        if (msg.isPublicChat()) { // 点击的是公共号
            PublicAccountInfoActivity.actionStartActivityForResult(mFragment.getActivity(), username, 500);
            return;
        }

        if (msg.isGroupChat()) { // 在指定的群组里面

            // The group id is taken from the message's sender address; the member's avatar path
            // and nickname are copied only when the group manager knows that member.
            String groupid = jm.getUsername(msg.getMsgFrom());
            GroupMemberContact groupMemberContact = PMGroupManager.getInstance().getGroupMemberContact(groupid, username);
            FriendsContact contact = new FriendsContact();
            contact.setUsername(username);
            if (groupMemberContact != null) {
                contact.setImagePath(groupMemberContact.getImagePath());
                contact.setNickname(groupMemberContact.getNickname());
            }

            PersonInfoActivity.actionStart(getContext(), contact, true);

        } else { // 单聊的头像

            FriendsContact userInfo = PMContactManager.getInstance().getUserInfoFromDB(username);

            if (userInfo != null) { // 本地存在次用户的信息

                String subscription = userInfo.getSubscription();
                // A local contact whose subscription is "3" or "6", or who is the signed-in user,
                // opens with the final flag false; other local contacts open with it true. A user
                // not found locally opens as a bare contact holding only the username.
                if (String.valueOf(3).equals(subscription)
                        || String.valueOf(6).equals(subscription)
                        || PMDataManager.getInstance().getUsername().equals(userInfo.getUserName())) {
                    PersonInfoActivity.actionStart(getContext(), userInfo, false, false);
                } else
                    PersonInfoActivity.actionStart(getContext(), userInfo, false, true);

            } else { // 不是联系人
                userInfo = new FriendsContact();
                userInfo.setUsername(username);
                PersonInfoActivity.actionStart(getContext(), userInfo, true, true);
            }
        }
    }

    /*
     *
     * 点击自己头像的操作
     *
     */
    private void funtionClickUserheadRight() {

        BaseChatMessage msg = mCurUiMessage;

        if (msg == null)
            return;

        // Opens the signed-in user's cached profile; the message only acts as a guard that a row
        // has been bound.
        FriendsContact cacheMyselfContact = PMDataManager.getInstance().getUserInformation();
        PersonInfoActivity.actionStart(getContext(), cacheMyselfContact, true);
    }

    private void funtionClickMenu(View clickView) {
        // The tag was set in showLongClickMenu as an Object array of the menu entry and its popup.
        // The popup is closed before the entry's action runs on the current message.
        Object[] obArrary = (Object[]) clickView.getTag();

        LongClickMenu menu = (LongClickMenu) obArrary[0];
        PopupWindow popupWindow = (PopupWindow) obArrary[1];
        popupWindow.dismiss();
        menu.click(mCurUiMessage, mFragment);
    }

    /**
     * 群组聊天中,长按用户的头像，用户可以在消息中@该用户
     */
    private void funtionLongClickUserheadLeft() {

        BaseChatMessage msg = mCurUiMessage;

        if (msg == null)
            return;

        if (msg.isGroupChat()) {

            JidManipulator jm = JidManipulator.Factory.create();
            String groupid = jm.getUsername(msg.getMsgFrom());
            String username = msg.getSendUsername();

            // Adds "@nickname " to the input box only in group chats, and only if the box is empty
            // or does not already hold that exact mention. For example, an empty box becomes
            // "@nick ", and a second long press adds nothing.
            String content = PMGroupManager.getInstance().getGroupMemberNickanme(groupid, username);
            String before = mFragment.getChatEditText();

            String extra = "@" + content + " ";
            if (TextUtils.isEmpty(before) || !before.contains(extra)) {
                mFragment.setChatEditText(before + extra);
            }
        }
    }

    protected ViewGroup getChatContainer() {
        return mItemContainer;
    }

    /**
     * Only the click listener is swapped; the long-click listener set in initSelfView stays
     * attached either way.
     */
    public void setHeadPortraitLeftClickable(boolean enabled) {
        mHeadPortraitLeft.setClickable(enabled);
        if (enabled) {
            mHeadPortraitLeft.setOnClickListener(mFuntionClickListener);
        } else {
            mHeadPortraitLeft.setOnClickListener(null);
        }
    }

    private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * Shows the menu first and then sets the consume flag, so the click that follows the
         * release is suppressed.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            showLongClickMenu();
            hasLongClickConsume = true; // 长按是否响应
            super.onLongPress(e);
        }
    }
}
