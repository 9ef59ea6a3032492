/*
 * Searches for a user through one of two fields and opens that user's profile page. The first
 * field is searched by the host activity's header right button through queryUserByMix, and the
 * second is searched by searchBtn through queryUserByCustomID. Each search shows a loading dialog,
 * and the manager callbacks send one of the three codes below to mHandler. handleMessage switches
 * on those codes: it dismisses the shared dialog, then opens PersonInfoActivity for a found
 * contact or shows a toast. Each field also has a delete icon that is shown only while the field
 * holds text.
 */
package com.pingan.imui.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.core.im.log.PALog;
import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.module.contact.bean.ContactProcessResult;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.listener.FriendProcessListener;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * <p>
 * 好友搜索(根据id或者手机号，name等信息搜索好友)
 * </p>
 */

public class AddFriendFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    /**
     * Message codes shared by both searches: a found contact, no result, and an error whose obj is
     * the message text.
     */
    private final static int HANDLER_QUERYBYMIXFINISH = 1;
    private final static int HANDLER_QUERYBYMIXFINISH_NULL = 2;
    private final static int HANDLER_QUERYBYMIXFINISH_ERROR = 3;
    private ImageButton searchBtn;
    private EditText searchEditText;
    private ImageView deleteView;
    private EditText searchEditText2;
    private ImageView deleteView2;
    /**
     * Loading dialog of the latest search, replaced on every search and dismissed by whichever
     * handler case runs first.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.contact_content_add_friend,
                container, false);
        initView(fragmentView);
        initHeadStyle();
        return fragmentView;
    }

    /**
     * Both clear icons route to onClick, so that one switch on view id handles the search button
     * and the two clear actions.
     */
    private void initView(View fragmentView) {
        searchEditText = (EditText) fragmentView.findViewById(R.id.add_friend_search_et);
        deleteView = (ImageView) fragmentView.findViewById(R.id.icon_delete);
        searchEditText2 = (EditText) fragmentView.findViewById(R.id.add_friend_search_et_customid);
        deleteView2 = (ImageView) fragmentView.findViewById(R.id.icon_delete_customid);
        searchBtn = (ImageButton) fragmentView.findViewById(R.id.searchBtn);

		/*
         * 默认监听searchEditText的输入框，当有输入时，在EditText 的右侧显示删除按钮
		 */
        searchEditText.addTextChangedListener(this);
        deleteView.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // Same show/hide rule as onTextChanged below, but for the custom-ID field and its own
        // delete icon.
        searchEditText2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    deleteView2.setVisibility(View.VISIBLE);
                } else {
                    deleteView2.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deleteView2.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Header setup only happens when hosted by a BaseActivity; under any other host the mixed
     * search has no trigger.
     */
    private void initHeadStyle() {
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setTitle(R.string.add_friend);
            activity.setRightBtnVisibility(View.VISIBLE);
            activity.setRightBtnBackground(R.drawable.transparent,
                    R.string.add_search);
            activity.setRightBtnClickListener(headRightBtnClickListener);
        }
    }

    /**
     * Runs the mixed search on the first field's text; the custom-ID field is only searched by
     * searchBtn.
     */
    private View.OnClickListener headRightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String searchContent = searchEditText.getText().toString();
            // Empty input shows a toast and starts no query, so no dialog is left open.
            if (TextUtils.isEmpty(searchContent)) {
                Toast.makeText(getActivity(), R.string.search_content_isempty,
                        Toast.LENGTH_SHORT).show();
            } else {
                dialog = DialogFactory.getLoadingDialog(getActivity(), "正在查询");
                dialog.show();
                PMContactManager.getInstance().queryUserByMix(searchContent, new
                        FriendProcessListener() {
                            @Override
                            public void onQueryFinish(FriendsContact contact) {

                            }

                            @Override
                            public void onQueryByMixFinish(List<FriendsContact>
                                                                   contactList) {
                                // Each contact in the list becomes its own message, so three
                                // matches mean three PersonInfoActivity launches. Only the first
                                // launch finds a dialog still showing.
                                if (null != contactList && contactList.size() !=
                                        0) {
                                    for (int i = 0; i < contactList.size();
                                         i++) {
                                        FriendsContact contact = contactList
                                                .get(i);
                                        mHandler.sendMessage(mHandler
                                                .obtainMessage(HANDLER_QUERYBYMIXFINISH,
                                                        contact));
                                    }
                                } else {
                                    mHandler.sendEmptyMessage
                                            (HANDLER_QUERYBYMIXFINISH_NULL);
                                }
                            }

                            /**
                             * 好友处理回调
                             *
                             * @param type
                             * @param result 处理结果
                             */
                            @Override
                            public void onFinishFriend(int type,
                                                       ContactProcessResult
                                                               result) {
                                // Only callback type 8 with result code 500 is turned into an
                                // error message. Any other type or code posts nothing here.
                                if (type == 8) {
                                    int retCode = result.getmResultCode();
                                    if (retCode == 500) {
                                        Message msg = new Message();
                                        msg.what =
                                                HANDLER_QUERYBYMIXFINISH_ERROR;
                                        // The manager's message text becomes msg.obj, which the
                                        // error case of handleMessage shows as the toast text.
                                        String errormsg = result
                                                .getmMassage();
                                        msg.obj = errormsg;
                                        mHandler.sendMessage(msg);
                                    }
                                }

                            }
                        });
            }
        }
    };


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shows the first field's delete icon while it has at least one character and hides it (GONE)
     * when it is empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                searchByCustomID();
                break;
            case R.id.icon_delete:
                // Clearing the text fires onTextChanged with length 0, which hides this delete
                // icon again.
                searchEditText.getText().clear();
                break;
            case R.id.icon_delete_customid:
                searchEditText2.getText().clear();
                break;
            default:
                break;
        }

    }


    /**
     * Same flow as the mixed search, but it looks up a single user by the second field's text and
     * the fixed argument "30001".
     */
    private void searchByCustomID() {
        String searchContent = searchEditText2.getText().toString();
        if (TextUtils.isEmpty(searchContent)) {
            Toast.makeText(getActivity(), R.string.search_content_isempty,
                    Toast.LENGTH_SHORT).show();
        } else {
            dialog = DialogFactory.getLoadingDialog(getActivity(), "正在查询");
            dialog.show();
            PMContactManager.getInstance().queryUserByCustomID(searchContent,
                    "30001", new FriendProcessListener() {
                        @Override
                        public void onQueryFinish(FriendsContact contact) {
                            // A null contact is reported as "no result", so the dialog is closed
                            // and the not-found toast appears.
                            if (contact == null) {
                                mHandler.sendEmptyMessage(HANDLER_QUERYBYMIXFINISH_NULL);
                            } else {
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(HANDLER_QUERYBYMIXFINISH, contact));
                            }
                        }

                        @Override
                        public void onQueryByMixFinish(List<FriendsContact> contactList) {

                        }

                        @Override
                        public void onFinishFriend(int type, ContactProcessResult result) {
                            if (type == 8) {
                                int retCode = result.getmResultCode();
                                if (retCode == 500) {
                                    Message msg = new Message();
                                    msg.what =
                                            HANDLER_QUERYBYMIXFINISH_ERROR;
                                    String errormsg = result
                                            .getmMassage();
                                    msg.obj = errormsg;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Every case dismisses the dialog first, so the loading indicator closes on success, on no
     * result, and on error.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_QUERYBYMIXFINISH:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only a non-null obj is cast and opened. The final true argument to actionStart
                // is what the contact list passes as false.
                if (null != msg.obj) {
                    FriendsContact contact = (FriendsContact) msg.obj;
                    if (null != contact) {
                        PALog.i("contact", contact.toString());
                        PersonInfoActivity.actionStart(getActivity(), contact, true);
                    }
                }
                break;

            case HANDLER_QUERYBYMIXFINISH_NULL:
                if (dialog != null) {
                    dialog.dismiss();
                }
                Toast.makeText(getActivity(), "查无该用户信息", Toast.LENGTH_LONG).show();
                break;

            case HANDLER_QUERYBYMIXFINISH_ERROR:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // obj is the manager's message string set in onFinishFriend; the toast shows it as
                // given.
                String text = (String) msg.obj;
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }
}
