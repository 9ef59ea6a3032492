/*
 * Adapts the shared chat screen to group conversations. When the view is created, it checks the
 * group with the group manager, reloading messages and notifying observers of the sync URI on
 * success, and loads the group setting that says whether to show member nicknames. Sent text is
 * scanned for @nicknames. When any are found, the text and type are kept in fields, and a task
 * resolves the nicknames against the group's private member list into comma-joined jids before
 * sending. Drafts are saved and loaded through the base manager, with draftChange recording
 * whether a non-empty draft is stored, and choosing a member to mention comes back through request
 * code 7.
 */
package com.pingan.imui.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.JidManipulator;
import com.pingan.imui.chat.activity.ChooseMemberActivity;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.ChatSetting;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMChatBaseManager;
import com.pingan.paimkit.module.chat.manager.PMChatManager;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;

public class GroupChatFragment extends AbstractChatFragment {

    public final static String INTENT_KEY_USERNAME = "userName";

    private static final int LOAD_GROUPMEMBER_KICK = 201;// 加载群组成员踢出
                                                         // when 获取群组信息

    public static final int KICK_ROOM_NOTIFY = 0x3f1; // 被踢出群通知

    public static final int JOIN_ROOM_NOTIFY = 0x3f2; // 邀请加入群成功通知

    public final static String URI = "content://syngroupdata";
    private LoaderGroupChatSettingTask loaderGroupChatSettingTask;
    private String toNickname = "";
    private static final int SYNGROUP_SUCCESS = 2090;// 同步群基本信息

    private ArrayList<String> nickNameList;
    /** 草稿是否改变 */
    private boolean draftChange = false;

    /**
     * Default entry point: no search index (-1) and no message to forward.
     */
    public static Fragment newInstance(String mUsername, String type) {
        return newInstance(mUsername, type, -1, null);
    }

    /**
     * Packs all four values as arguments, so they survive when the framework re-creates the
     * fragment.
     */
    public static Fragment newInstance(String mUsername, String type, int searchMsgIndex, BaseChatMessage mBaseChatMessage) {
        Fragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString("arg_user_name", mUsername);
        args.putString("arg_user_type", type);
        args.putInt("arg_searchchat_flag", searchMsgIndex);
        args.putSerializable("arg_forward_message", mBaseChatMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String groupId = getArguments().getString("arg_user_name");
        // 匹配群是否存在
        PMGroupManager.getInstance().matchGroupInfo(groupId, new GroupListener() {

            @Override
            public void onExecuteSuccess(int methodType) {
                // The reload goes through mHandler, so loadMessages runs in handleMessage rather
                // than inside this callback.
                mHandler.sendEmptyMessage(SYNGROUP_SUCCESS);
                Activity hostActivity = getActivity();
                // The fragment may have detached before the group check returns, so the notify is
                // skipped then.
                if (hostActivity != null) {
                    hostActivity.getContentResolver().notifyChange(Uri.parse(URI), null);
                }
            }

            @Override
            public void onExecuteError(int methodType, ChatProcessResult chatProcessResult) {

            }
        });
        loaderGroupChatSettingTask = new LoaderGroupChatSettingTask(mUsername);
        // Loads the nickname display setting off the main thread; its result is applied in
        // onPostExecute.
        loaderGroupChatSettingTask.execute();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // If the current user is not in the group's member list, the input area is switched to its
        // kicked state.
        boolean isExist = PMGroupManager.getInstance().isExistMember(JidManipulator.Factory.create().getUsername(mUsername), PMDataManager.getInstance().getUsername());
        PALog.i("isKick", "当前用户是否是该群成员：" + isExist);
        bottomContainer.dealGroupMemberKick(!isExist);
    }

    @Override
    protected boolean isGroupChat() {
        return true;
    }

    public void setShowGroupMemberNickname(boolean showGroupMemberNickName) {
        chatMsgAdapter.setShowGroupMemberNickName(showGroupMemberNickName);
    }

    protected void setNewMsgNotifyStatus(boolean newMsgNotify) {
        if (callback != null)
            callback.onNewMsgNotifyStatus(newMsgNotify);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case LOAD_GROUPMEMBER_KICK:
            // msg.obj must be a Boolean, with true meaning the user was removed from the group.
            boolean isKick = ((Boolean) msg.obj).booleanValue();
            bottomContainer.dealGroupMemberKick(isKick);
            break;
        case SYNGROUP_SUCCESS:
            loadMessages();
            break;
        default:
            break;
        }
    }

    @Override
    protected void saveDraft() {
        final String text = bottomContainer.getInputContentText().trim();
        // Saving also runs when a draft was loaded or saved before (draftChange). This way an
        // emptied input still overwrites the stored draft with "".
        if (!TextUtils.isEmpty(text) | draftChange) {
            // Records whether a non-empty draft is now stored. For example, saving "hi" sets it
            // true; clearing the input and saving writes "" and sets it false; a further empty
            // save is then skipped.
            draftChange = !TextUtils.isEmpty(text);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    PMChatBaseManager.getInstace().setDraft(JidManipulator.Factory.create().getUsername(mUsername), text);
                    return null;
                }
            }.execute();
        }

    }

    @Override
    protected void loadDraft() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return PMChatBaseManager.getInstace().getDraft(JidManipulator.Factory.create().getUsername(mUsername));
            }

            @Override
            protected void onPostExecute(String result) {
                setDraftText(result);
                // A loaded non-empty draft counts as stored, so clearing the input later
                // overwrites it.
                if (!TextUtils.isEmpty(result))
                    draftChange = true;
            }
        }.execute();
    }

    @Override
    public void onReminder() {

        // Request code 7 is the case handled in onActivityResult.
        Intent intent = new Intent(activity, ChooseMemberActivity.class);
        intent.putExtra(INTENT_KEY_USERNAME, mUsername);
        // 选择要@的群成员
        startActivityForResult(intent, 7);

    }

    @Override
    public void onSendMessage(CharSequence msgContext, int type) {
        nickNameList = findMemberName(msgContext.toString());
        if (nickNameList != null && nickNameList.size() != 0) {
            // Kept in fields so that LoadDataAsynTask's constructor can copy them.
            this.currentMsg = msgContext;
            this.currentType = type;
            new LoadDataAsynTask().execute();

        } else {
            // Text with no mention goes straight to the base class send.
            super.onSendMessage(msgContext, type);
        }

    }

    @Override
    public View.OnTouchListener getTalkTouchListener() {
        return null;
    }

    private String getPrivateLetterJid(ArrayList<String> nickNameList) {
        String jid = null;
        if (nickNameList != null && nickNameList.size() != 0) {
            StringBuffer privateLetterJid = new StringBuffer();
            for (String nickName : nickNameList) {
                for (GroupMemberContact contact : memberList) {
                    // Each member whose nickname matches adds its jid, so a nickname shared by two
                    // members yields both jids, and a nickname that appears twice in the list
                    // repeats its jids.
                    if (contact.getMemberNick().equals(nickName)) {
                        jid = contact.getUserName() + "@corp.example";
                        privateLetterJid = privateLetterJid.append(jid).append(",");
                    }
                }
            }
            jid = privateLetterJid.toString();// 被@的群成员的jid

            if (jid.endsWith(",")) {
                // Drops the separator left after the last jid.
                jid = jid.substring(0, jid.length() - 1);
            }
        }

        return jid;

    }

    @SuppressLint("NewApi")
    private ArrayList<String> findMemberName(String input) {
        // Example: "hi @Tom@Ann" splits into "hi" and "@Tom@Ann"; the second token yields "",
        // "Tom" and "Ann", and the empty part is skipped, giving [Tom, Ann].
        ArrayList<String> nickNameList = new ArrayList<String>();

        if (input.contains("@") || input.contains("＠")) {
            String[] outStrs = input.trim().split("\\s{1,}"); // @符号使用空格键
            for (String s : outStrs) {
                int index = s.indexOf("@");
                // Skips tokens with no '@' or with '@' as their last character, such as "abc@".
                if (!(index < 0) && !(index == s.length() - 1)) {
                    // Taking the text from the first '@' drops what comes before it, so "hi@Tom"
                    // becomes "@Tom".
                    String nickNameStr = s.substring(s.indexOf("@"), s.length());
                    String[] nickNames = nickNameStr.split("@");
                    for (String nickName : nickNames) {
                        if (!nickName.isEmpty()) {
                            nickNameList.add(nickName);
                        }
                    }
                }
            }
            // Same scan for the full-width at sign; a token that holds both forms is handled by
            // both loops.
            for (String s : outStrs) {
                int index = s.indexOf("＠");
                if (!(index < 0) && !(index == s.length() - 1)) {
                    String nickNameStr = s.substring(s.indexOf("＠"), s.length());
                    String[] nickNames = nickNameStr.split("＠");
                    for (String nickName : nickNames) {
                        if (!nickName.isEmpty()) {
                            nickNameList.add(nickName);
                        }
                    }
                }
            }
            PALog.i("tracking", "nickNameList:" + this.nickNameList);

        }
        return nickNameList;
    }

    private CharSequence currentMsg;
    private int currentType;

    private class LoadDataAsynTask extends AsyncTask<Void, Void, String> {

        /**
         * Copied when the task is built on the UI thread, so a later send that overwrites the
         * fields does not change this task's message.
         */
        private final ArrayList<String> taskNickNameList = nickNameList;
        private final CharSequence taskMsg = currentMsg;
        private final int taskType = currentType;

        @Override
        protected String doInBackground(Void... arg0) {
            // Refreshes the shared memberList off the main thread before the nicknames are matched
            // against it.
            memberList = PMGroupManager.getInstance().getPrivateMembers(JidManipulator.Factory.create().getUsername(mUsername));
            return getPrivateLetterJid(taskNickNameList);
        }

        @Override
        protected void onPostExecute(String jids) {
            // The captured nickname list is non-empty on this path, so jids is a string here and
            // not null.
            onSendMessage(taskType, String.valueOf(taskMsg), jids.trim());

        }
    }

    private class LoaderGroupChatSettingTask extends AsyncTask<Void, Void, ChatSetting> {

        private String toJid;

        public LoaderGroupChatSettingTask(String toJid) {
            this.toJid = toJid;
        }

        @Override
        protected ChatSetting doInBackground(Void... params) {
            return PMChatManager.getInstance().getChatSetting(JidManipulator.Factory.create().getUsername(toJid));
        }

        @Override
        protected void onPostExecute(ChatSetting result) {
            // When no setting is stored, member nicknames are shown by default.
            if (result != null) {
                setShowGroupMemberNickname(result.getShowNickname());
            } else {
                setShowGroupMemberNickname(true);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case 7:
                // The trailing space appended below separates the chosen name from later text,
                // because findMemberName splits tokens on whitespace.
                toNickname = data.getExtras().getString("Return_remember");
                bottomContainer.appendInputcontentText(toNickname + " ");
                // The soft keyboard is shown through mHandler after a 300 ms delay, not
                // immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.showSoftKeyBoardView();
                    }
                }, 300);
                break;

            default:
                break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The session may be null, so it is closed only when one exists.
        if (baseChatSession != null) {
            baseChatSession.colseSession();
        }
    }

}
