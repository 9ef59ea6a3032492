/*
 * Lets the user pick contacts and then opens a chat with them: one picked contact opens a direct
 * "friends" chat, and any other count is sent to PMGroupManager.createGroup. When the group is
 * created, the new group's chat opens. All of this happens in the right-button click handler set
 * up in onCreate. A loading dialog, held in a field shared with the group callbacks, is shown
 * first. Each path dismisses it, and the callbacks post that dismissal through mHandler.
 */
package com.pingan.imui.contact.activity;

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
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupResponseListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection state (selectedContactList, max_count, mHandler) comes from BaseSelectContactActivity;
 * this class only adds the confirm action.
 */
public class CreateGroupActivity extends BaseSelectContactActivity {

    /**
     * Replaced on every click, so the callbacks always dismiss the dialog from the most recent
     * click.
     */
    private Dialog         dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value replaces whatever the base class assigned during
        // its own setup.
        max_count = 49;
        setHeadStyle();
    }

    private void setHeadStyle() {
        setTitle(R.string.text_head_title);
        setRightBtnVisibility(View.GONE);
        setRightBtnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shown before branching, so every branch below must dismiss it.
                dialog = DialogFactory.getLoadingDialog(CreateGroupActivity.this, "正在创建");
                dialog.show();
                List<GroupMemberContact> lists = new ArrayList<GroupMemberContact>();
                // With exactly one selection no group request is made; the dialog is dismissed
                // right after the chat is launched.
                if (selectedContactList.size() == 1) {
                    // A single contact opens a direct chat instead of creating a group
                    FriendsContact friendsContact = selectedContactList.get(0).getFriendsContact();
                    ChatActivity.actionStart(CreateGroupActivity.this, friendsContact.getUserName(), "friends", friendsContact.getNickname());
                    dialog.dismiss();
                } else {
                    // Copies username, avatar path and nickname from each selected friend into a
                    // member entry, keeping the selection order.
                    for (UiContact uiContact : selectedContactList) {
                        GroupMemberContact groupMemberContact = new GroupMemberContact();
                        groupMemberContact.setUsername(uiContact.getFriendsContact().getUserName());
                        groupMemberContact.setImagePath(uiContact.getFriendsContact().getImagePath());
                        groupMemberContact.setMemberNick(uiContact.getFriendsContact().getNickname());
                        lists.add(groupMemberContact);
                    }
                    // The result arrives asynchronously on the listener below, not on this click.
                    PMGroupManager.getInstance().createGroup("", "room", lists, "",
                            new GroupResponseListener() {

                                @Override
                                public void onExecuteSuccess(int method, GroupContact groupContact) {
                                    // Only the dismissal is posted to mHandler; the chat launch
                                    // after it runs directly in the callback.
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                        }
                                    });

                                    // Opens the group chat using the id, type and nickname
                                    // returned for the new group.
                                    ChatActivity.actionStart(CreateGroupActivity.this, groupContact.getGroupId(), groupContact.getGroupType(),
                                            groupContact.getNickname());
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

                                @Override
                                public void onExecuteError(int method, int errorCode) {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // On failure the dialog closes and a short toast is
                                            // shown; the selection stays so the user can retry.
                                            dialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "创建失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                }
            }
        });
    }

    /**
     * Starts the screen with no extras; nothing here reads from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        context.startActivity(intent);
    }
}
