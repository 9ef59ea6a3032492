/*
 * Hosts a single, group or public-account conversation. The static starters pack the user name,
 * type, title and optionally a message or a message id into an Intent, and onCreate reads them
 * back into fields. The type string chooses the fragment and the title-bar right button; for
 * groups the button waits on a background membership check. The fragment reports back through the
 * Callback methods, which update the title, the title icon, the unread text on the left button and
 * the check-message flag that back handling reads. onResume and onPause pair analytics page
 * tracking with registering the open conversation in MessageNotification.
 */
package com.pingan.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.imui.chat.MessageNotification;
import com.pingan.imui.chat.fragment.AbstractChatFragment;
import com.pingan.imui.chat.fragment.ChatFragment;
import com.pingan.imui.chat.fragment.GroupChatFragment;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.publicAccount.activity.PublicAccountInfoActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

public class ChatActivity extends BaseActivity implements AbstractChatFragment.Callback {

    /**
     * Request code for the public account info screen; the group and single chat settings screens
     * use 10 and 201 instead.
     */
    public static final int PUBLICACCOUNTINFO_REQUESTCODE = 500;
    public static final String EXTRA_USERNAME = "extra_username";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_SEARCHCHAT = "extra_searchchat";
    public static final String EXTRA_JID = "extra_jid";

    private Fragment fragment;
    private BaseChatMessage mBaseChatMessage;
    /**
     * -1 means there is no message to jump to, and it is also the default read from
     * EXTRA_SEARCHCHAT.
     */
    private int mSearchMsgIndex = -1;
    private String mTitle;
    private String mType;
    private String mUserName;
    /**
     * Set by the fragment through onCheckMessageState; while true, back presses skip the
     * finish-and-refresh path in onLeftButtonClick.
     */
    private boolean isCheckMessage = false;
    private String mJid;
    int index = 0;

    /**
     * Click button to go into the chat setting activity.
     */
    public static boolean isGotoChatSetActivity = false;

    public static void actionStart(Context context, String userName, String type, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent as the three-argument actionStart without starting it, so the caller
     * decides when and how to launch it.
     */
    public static Intent getNotificationExtras(Context context, String userName, String type, String title) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    /**
     * The message must be Serializable, because onCreate reads it back with getSerializableExtra.
     */
    public static void actionStart(Context context, String userName, String type, String title, BaseChatMessage baseChatMessage) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_MESSAGE, baseChatMessage);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * The message id travels under EXTRA_SEARCHCHAT and reaches the fragment as its search index.
     */
    public static void actionStart(Context context, String userName, String type, String title, int msgId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_USERNAME, userName);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SEARCHCHAT, msgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are stored crosswise. mTitle receives the user name and is the conversation
        // id passed to fragments, the member check and the settings screens, while mUserName
        // receives the title and is the text shown in the title bar.
        mTitle = getIntent().getStringExtra(EXTRA_USERNAME);
        mType = getIntent().getStringExtra(EXTRA_TYPE);
        mUserName = getIntent().getStringExtra(EXTRA_TITLE);
        // The carried message is read only on first creation; after a restore mBaseChatMessage
        // stays null even though the Intent still holds it.
        if (savedInstanceState == null) {
            mBaseChatMessage = (BaseChatMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        }
        mSearchMsgIndex = getIntent().getIntExtra(EXTRA_SEARCHCHAT, -1);
        initFragment();
        setRightBtnBackground();
    }

    private void initFragment() {
        setTitle(mUserName);
        // Any type other than "room", null included, gets the single chat fragment.
        fragment = "room".equals(mType) ? GroupChatFragment.newInstance(mTitle, mType, mSearchMsgIndex, mBaseChatMessage)
                : ChatFragment.newInstance(mTitle, mType, mSearchMsgIndex, mBaseChatMessage);
        showFragment(fragment);
    }

    /**
     * There are four cases: "public" shows the public chat icon, "room" defers to SetRightBtnTask,
     * "self" hides the button, and any other type shows the member icon.
     */
    public void setRightBtnBackground() {
        if ("public".equals(mType)) {
            setRightBtnVisibility(View.VISIBLE);
            setRightBtnBackground(R.drawable.public_chat_top_right);
        } else if ("room".equals(mType)) {
            // The task is kept in a field so that onDestroy can cancel it.
            btnTask = new SetRightBtnTask();
            btnTask.execute();
        } else {
            if ("self".equals(mType)) {
                setRightBtnVisibility(View.GONE);
            } else {
                setRightBtnVisibility(View.VISIBLE);
            }
            setRightBtnBackground(R.drawable.chat_member_selector);
        }
    }

    private SetRightBtnTask btnTask ;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AsyncTask skips onPostExecute once a task is cancelled, so a late result cannot change
        // the button of a destroyed activity.
        if (btnTask!=null && !btnTask.isCancelled()){
            btnTask.cancel(true);
        }
    }

    private class SetRightBtnTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread and asks whether the logged-in user is a member of the
            // group whose id is mTitle.
            return PMGroupManager.getInstance().isExistMember(mTitle, PMDataManager.getInstance().getUsername());
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PALog.e("tz", "图标显示:result " + result  + ",mUsername:" + mUserName );
            // Only members see the group member button; for anyone else it is hidden.
            if (result) {
                setRightBtnVisibility(View.VISIBLE);
                setRightBtnBackground(R.drawable.group_member_selector);
            } else {
                setRightBtnVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page label depends on whether AppState.UserState is "2", and onPause ends the label
        // chosen by the same test.
        if (AppState.UserState.equals("2")){
            UmengUtil.umengPageStart(this,"对话详情-外客");
        }else {
            UmengUtil.umengPageStart(this,"对话详情-内客");
        }
        // Registers this conversation with MessageNotification while the screen is visible;
        // onPause resets it to null, so the two calls stay paired.
        MessageNotification.getInstance(this).setNoShowUserName(mTitle);
    }

    @Override
    protected void onPause() {
        if (AppState.UserState.equals("2")){
            UmengUtil.umengPageEnd(this,"对话详情-外客");
        }else {
            UmengUtil.umengPageEnd(this,"对话详情-内客");
        }
        MessageNotification.getInstance(this).setNoShowUserName(null);
        super.onPause();
    }
    @Override
    protected void onLeftButtonClick() {
        finish();
        // The conversation refresh runs after finish(), which only schedules the activity to
        // close.
        PMConversationManager.getInstance().updateConversationAll();
    }

    @Override
    protected void onRightButtonClick() {
        // A static flag set before leaving for a settings screen; nothing in this class resets it.
        isGotoChatSetActivity = true;
        if ("public".equals(mType)) {
            PublicAccountInfoActivity.actionStartActivityForResult(this, mTitle, PUBLICACCOUNTINFO_REQUESTCODE);
        } else if ("room".equals(mType)) {
            GroupChatSetActivity.actionChatsetForResult(this, mType, mTitle, 10);
        } else {
            SingleChatSetActivity.actionChatsetForResult(this, mTitle, mType, 201);
        }
    }

    @Override
    public void onBackPressed() {
        // In check-message mode the finish-and-refresh path is skipped, but super.onBackPressed
        // runs in both cases.
        if (!isCheckMessage) {
            onLeftButtonClick();
        }
        super.onBackPressed();
    }

    @Override
    public void onLoadGroupStatus(boolean hasKicked) {
    }

    @Override
    public void onLoadGroupName(String groupName) {
        setTitle(groupName);
    }

    @Override
    public void onCheckMessageState(boolean checkMessage) {
        this.isCheckMessage = checkMessage;
    }

    @Override
    public void onNewMsgNotifyStatus(boolean notifyStatus) {
        // false shows the notify icon beside the title; true clears it by passing -1.
        if (!notifyStatus) {
            setTitleIcon(R.drawable.notify_icon);
        } else {
            setTitleIcon(-1);
        }
    }

    @Override
    public void onUnreadMessageCount(int count) {
        // A positive count shows the formatted unread text, and zero or a negative count resets
        // the button to the main_space string.
        if (count > 0) {
            setLeftBtnText(getString(R.string.chat_unread_message_counts, count));
        } else {
            setLeftBtnText(getString(R.string.main_space));
        }
    }


}
