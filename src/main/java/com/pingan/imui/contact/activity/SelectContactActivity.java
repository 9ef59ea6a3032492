/*
 * Lets the user pick contacts to add to a group, building on the shared selection screen in
 * BaseSelectContactActivity. The caller passes the usernames of current members and the group
 * info. Current members are pre-checked once the list loads, and the number of further selections
 * is limited by the group's capacity. The right title button turns each selected contact into a
 * GroupMemberContact with role "member" and returns the list with RESULT_OK.
 */
package com.pingan.imui.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pingan.eztpro.R;
import com.pingan.imui.contact.UiContact;
import com.pingan.paimkit.module.chat.bean.GroupContact;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;

import java.util.ArrayList;
import java.util.List;

public class SelectContactActivity extends BaseSelectContactActivity implements View.OnClickListener{

    public static final String INTENT_KEY_GROUPINFO = "groupinfo";
    public static final String INTENT_KEY_GROUPMEMBERLIST = "groupmemberlist";

    public static final String RESULT_KEY_SELECTCONTACTLIST = "selectcontactlist";
    /**
     * Usernames already in the group. It stays an empty list when the caller passes none.
     */
    private  List<String> groupmemberlist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取已加入的群成员
        List<String> list = getIntent().getStringArrayListExtra(INTENT_KEY_GROUPMEMBERLIST);
        if(list != null){
            groupmemberlist = list;
        }
        //获取群信息，计算还能够选择的人数 筛选的用户数不能大于可加入的群成员
        GroupContact groupInfo = (GroupContact)getIntent().getSerializableExtra(INTENT_KEY_GROUPINFO);
        if(groupInfo != null && groupInfo.getMaxNumber() > 0){
            // For example, a group with a maximum of 50 and 10 listed members gives max_count 39.
            // When the group info is absent or its maximum is not positive, the inherited
            // max_count is kept.
            max_count = groupInfo.getMaxNumber() - groupmemberlist.size() - 1;
        }
        setTitle(R.string.text_select_contact);
        setRightBtnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ArrayList<GroupMemberContact> list = new ArrayList<GroupMemberContact>();
                for(UiContact uiContact : selectedContactList){
                    GroupMemberContact gmc = new GroupMemberContact();
                    gmc.setUsername(uiContact.getFriendsContact().getUserName());
                    gmc.setImagePath(uiContact.getFriendsContact().getImagePath());
                    gmc.setMemberNick(uiContact.getFriendsContact().getNickname());
                    gmc.setMemberRole("member");
                    // The creation time is set to the current epoch milliseconds, stored as a
                    // string.
                    gmc.setCreateTime(""+System.currentTimeMillis());
                    list.add(gmc);
                }
                //返回到上级界面
                Intent data = new Intent();
                // The list is returned under RESULT_KEY_SELECTCONTACTLIST, and the activity
                // closes.
                data.putExtra(RESULT_KEY_SELECTCONTACTLIST, list);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }





    @Override
    protected void onLoadDataFinish() {
        super.onLoadDataFinish();
        //在已有成员加载完成后，需要刷新
        if(groupmemberlist != null){
            for(String username : groupmemberlist){
                for(UiContact uiContact : uiContactList){
                    if(username.equals(uiContact.getFriendsContact().getUserName())){
                        isSelected.put(username, null);
                        uiContact.setChecked(true);
                    }
                }
            }
            mListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
