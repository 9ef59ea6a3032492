/*
 * Lets the user pick one or more contacts as the target of a message being forwarded. The message
 * arrives as a Serializable intent extra, and moveToChat later readdresses it and hands it to
 * ChatActivity. With one contact the message goes to a direct "friends" chat. With several, a
 * group is created first and its chat becomes the target. With none, a toast is shown. Once the
 * message is handed off, the selector finishes. The loading dialog and the message are fields
 * shared by the click handler, the group callbacks and moveToChat.
 */
package com.pingan.imui.contact.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.contact.UiContact;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.List;

public class ForwardSelectContactAvtivity extends BaseSelectContactActivity {
    /**
     * Holds the intent extra key, so the sender and onCreate agree on it.
     */
    public static class Params {
        public static final String INTENT_UIMESSAGE = "intent_uimessage";
    }

    /**
     * Set only in onCreate from the extra; stays null when the screen was opened without it.
     */
    private BaseChatMessage msgs;

    /**
     * Puts the message into the intent under Params.INTENT_UIMESSAGE, so onCreate can read it back
     * with getSerializableExtra.
     */
    public static void actionStart(Activity ctx, BaseChatMessage uiMessage) {
        Intent intent = new Intent(ctx, ForwardSelectContactAvtivity.class);
        intent.putExtra(Params.INTENT_UIMESSAGE, uiMessage);
        ctx.startActivity(intent);
    }

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max_count = 49;
        // Opened through the one-argument actionStart, this yields null, and moveToChat then
        // returns without opening anything.
        msgs = (BaseChatMessage) getIntent().getSerializableExtra(Params.INTENT_UIMESSAGE);
        setHeadStyle();
    }

    private void setHeadStyle() {
        setTitle(R.string.text_select_contact);
        setRightBtnVisibility(View.GONE);
        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = DialogFactory.getLoadingDialog(ForwardSelectContactAvtivity.this, "正在创建");
                dialog.show();
                List<GroupMemberContact> lists = new ArrayList<GroupMemberContact>();
                // The member list is built before the size checks, so lists.size() below equals
                // the selection count.
                for (UiContact uiContact : selectedContactList) {
                    GroupMemberContact groupMemberContact = new GroupMemberContact();
                    groupMemberContact.setUsername(uiContact.getFriendsContact().getUserName());
                    groupMemberContact.setImagePath(uiContact.getFriendsContact().getImagePath());
                    groupMemberContact.setMemberNick(uiContact.getFriendsContact().getNickname());
                    lists.add(groupMemberContact);
                }
                // One contact needs no group: the dialog closes at once and the message is sent to
                // that friend directly.
                if (selectedContactList.size() == 1) {
                    dialog.dismiss();
                    moveToChat(selectedContactList.get(0).getFriendsContact().getUserName(), selectedContactList.get(0).getFriendsContact()
                            .getNickname(), "friends");
                } else if (lists.size() > 1) {
                    // Reached only for two or more members.
                    PMGroupManager.getInstance().createGroup("", "room", lists, "", new GroupResponseListener() {

                        @Override
                        public void onExecuteSuccess(int method, GroupContact groupContact) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            // Called on the listener's thread, not through mHandler as the
                            // dismissal is.
                            moveToChat(groupContact.getGroupId(), groupContact.getNickname(), groupContact.getGroupType());

                        }

                        @Override
                        public void onExecuteSuccess(int method, List<GroupContact> groupContactList) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }

                        // A failed creation only closes the dialog; no message is shown and the
                        // screen stays open.
                        @Override
                        public void onExecuteError(int method, int errorCode) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    // An empty selection ends here with a prompt to choose at least one person.
                    dialog.dismiss();
                    Toast.makeText(ForwardSelectContactAvtivity.this, "至少选择一个人", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // Addresses the forwarded message to the target chat and opens it
    private void moveToChat(String id, String title, String chatType) {
        // A null id or missing message aborts silently, leaving the selector open.
        if ((id == null) || (msgs == null))
            return;
        String to = null;
        // The chat type picks the address domain. "public" uses the public space name, "friends"
        // uses the server name, and any other type, such as a created group's type, uses the
        // conference host. For example, id "alice" with type "friends" gives "alice@" followed by
        // the server name.
        if ("public".equalsIgnoreCase(chatType)) {
            to = id + '@' + PMDataManager.getInstance().getPublicSpaceName();
        } else if ("friends".equalsIgnoreCase(chatType)) {
            to = id + '@' + PMDataManager.getInstance().getServerName();
        } else {
            to = id + '@' + PMDataManager.getInstance().getConferenceHost();
        }

        // This is the same object as the field, not a copy, so the sender and recipient are
        // changed on msgs itself.
        BaseChatMessage bcm = msgs;
        bcm.setMsgFrom(PMDataManager.getInstance().getJid());
        bcm.setMsgTo(to);

        // Passes the readdressed message into the target chat, then finish() closes the selector
        // so back navigation skips it.
        ChatActivity.actionStart(this, id, chatType, title, bcm);
        finish();
    }

    /**
     * Sets no message extra, so a forward started this way reaches moveToChat with msgs null.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ForwardSelectContactAvtivity.class);
        context.startActivity(intent);
    }
}
