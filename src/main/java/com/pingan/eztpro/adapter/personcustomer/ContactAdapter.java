/*
 * Edits a customer's list of phone contacts in a ListView, one row per PersonalCustomerContact
 * held in the shared list clist. Row 0 carries an add icon and later rows a delete icon; both
 * change clist in place, refresh the adapter and notify the owning PersonalCustomActivity. Text
 * edits and type picks are written straight back into clist, so the list, not the views, holds the
 * data. contactMap records which contact type keys appear in clist and steers which type a new row
 * gets.
 */
package com.pingan.eztpro.adapter.personcustomer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.PersonalCustomActivity;
import com.pingan.eztpro.dto.personalcustomer.PersonalCustomerContact;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人客户联系方式的adpater
 *
 */
public class ContactAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same context cast to PersonalCustomActivity; construction fails if the context is
     * another class.
     */
    private PersonalCustomActivity pc;
    private List<PersonalCustomerContact> clist;
    private Dialog selectedDialog;

    /**
     * Display names offered in the type picker, in the same order as the keys mobilePhone,
     * workPhone, homePhone used by getPhoneType and getPhoneName.
     */
    private String[] strs = null;

    /**
     * Maps a contact type key to true while at least one row uses it; a missing key means the type
     * is free.
     */
    private Map<String, Boolean> contactMap = new HashMap<String, Boolean>();

    public ContactAdapter(Context context, List<PersonalCustomerContact> clist) {
        super();
        this.context = context;
        this.pc = (PersonalCustomActivity) context;
        this.clist = clist;
        strs = new String[]{"备用手机", "办公电话", "家用电话"};

        // Seeds the map from the initial rows, so duplicate types collapse to one key.
        contactMap.clear();
        for (int i = 0; i < clist.size(); i++) {
            contactMap.put(clist.get(i).getContactType(), true);
        }
    }

    @Override
    public int getCount() {
        return clist.size();
    }

    @Override
    public Object getItem(final int position) {
        return clist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call and convertView is ignored, so listeners never
        // pile up on a reused view.
        View view = LayoutInflater.from(context).inflate(R.layout.personal_phone_title, null);
        ImageView iv = (ImageView) view.findViewById(R.id.add_iv);
        final TextView phoneType = (TextView) view.findViewById(R.id.phone_type_tv);
        EditText phoneNumber = (EditText) view.findViewById(R.id.phone_number_et);
        if (position == 0) {
            iv.setImageResource(R.drawable.personal_add);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Adding is refused while the last row has no number, so only one blank row
                    // can be pending.
                    PersonalCustomerContact pcTemp = clist.get(clist.size() - 1);
                    if (StringHelp.isEmpty(pcTemp.getPhoneNum())) {
                        Toast.makeText(context, "请先输入" + getPhoneName(pcTemp.getContactType()) + "信息再添加更多", Toast.LENGTH_SHORT).show();
                    } else {
                        // Picks the first free type in the order mobile, work, home; for example,
                        // rows typed mobilePhone and workPhone give a new homePhone row.
                        String newCustomerType = "";
                        if (contactMap.get("mobilePhone") == null) {
                            newCustomerType = "mobilePhone";
                        } else if (contactMap.get("workPhone") == null) {
                            newCustomerType = "workPhone";
                        } else if (contactMap.get("homePhone") == null) {
                            newCustomerType = "homePhone";
                        } else {
                            // When all three types are present, the new type follows the last
                            // row's type in a cycle: mobilePhone to workPhone, workPhone to
                            // homePhone, homePhone back to mobilePhone.
                            String lastType = clist.get(clist.size() - 1).getContactType();
                            if ("mobilePhone".equals(lastType)) {
                                newCustomerType = "workPhone";
                            } else if ("workPhone".equals(lastType)) {
                                newCustomerType = "homePhone";
                            }
                            if ("homePhone".equals(lastType)) {
                                newCustomerType = "mobilePhone";
                            }
                        }
                        contactMap.put(newCustomerType, true);
                        // The new row starts with an empty number, so a second add is refused
                        // until it is filled in.
                        clist.add(new PersonalCustomerContact("", "", newCustomerType, ""));
                        ContactAdapter.this.notifyDataSetChanged();
                        pc.setContactListViewChange();
                    }
                }
            });
        } else {
            iv.setImageResource(R.drawable.personal_del);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was built; the row is removed
                    // first and the survivors are then scanned for the same type.
                    String contentType = clist.get(position).getContactType();
                    int typeSize = 0;
                    clist.remove(position);
                    for (int i = 0; i < clist.size(); i++) {
                        if (contentType.equals(clist.get(i).getContactType()))
                            typeSize++;
                    }
                    // The type key is freed only when no other row still uses it, so deleting one
                    // of two homePhone rows keeps homePhone marked as taken.
                    if (typeSize == 0)
                        contactMap.remove(contentType);
                    ContactAdapter.this.notifyDataSetChanged();
                    pc.setContactListViewChange();
                }
            });
        }
        phoneType.setText(getPhoneName(clist.get(position).getContactType()));
        phoneNumber.setText(clist.get(position).getPhoneNum());
        // The watcher is attached after setText, so filling in the stored number does not write
        // back into clist.
        phoneNumber.addTextChangedListener(new OnTextWatch(position));
        phoneType.setOnClickListener(new MyOnClickListener(phoneType, position));
        // Lets a row flagged in its data take input focus when the list is rebuilt.
        if (clist.get(position).isFocus()) {
            phoneNumber.requestFocus();
        }

        return view;
    }

    /**
     * Turns a picker display name into its type key; any other text gives an empty string.
     */
    private String getPhoneType(String str) {
        String typeId = "";
        if ("备用手机".equals(str)) {
            typeId = "mobilePhone";
        } else if ("办公电话".equals(str)) {
            typeId = "workPhone";
        } else if ("家用电话".equals(str)) {
            typeId = "homePhone";
        }

        return typeId;
    }

    /**
     * Turns a type key into its display name; null or unknown keys fall back to the first name,
     * the same one mobilePhone uses.
     */
    private String getPhoneName(String str) {
        String getPhoneName = "备用手机";
        if ("mobilePhone".equals(str)) {
            getPhoneName = "备用手机";
        } else if ("workPhone".equals(str)) {
            getPhoneName = "办公电话";
        } else if ("homePhone".equals(str)) {
            getPhoneName = "家用电话";
        }

        return getPhoneName;
    }

    /**
     * Opens the type picker for one row; the row index is kept in the field because the dialog
     * callback's own parameter is the picked index.
     */
    class MyOnClickListener implements View.OnClickListener {
        private TextView tv;
        private int position;

        public MyOnClickListener(TextView tv, int position) {
            this.tv = tv;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // 显示电话类型选择的对话框
            selectedDialog = Util.getSelectedDialog(strs, new Util.AlertDialogCallBack() {

                @Override
                public void onselected(int position) {
                    tv.setText(strs[position]);
                    // The picked index selects from strs; MyOnClickListener.this.position selects
                    // the row to update.
                    clist.get(MyOnClickListener.this.position).setName(strs[position]);
                    clist.get(MyOnClickListener.this.position).setContactType(getPhoneType(strs[position]));

                    // The map is rebuilt from every row, not patched, because the row's old type
                    // may still be used by another row.
                    contactMap.clear();
                    for (int i = 0; i < clist.size(); i++) {
                        contactMap.put(clist.get(i).getContactType(), true);
                    }
                    selectedDialog.dismiss();
                }
            }, context);

            selectedDialog.show();
        }
    }

    /**
     * On losing focus, a number field whose label shows the first type name gets a non-blocking
     * warning if its text is not empty and not 11 characters long.
     */
    class OnclearFacuse implements View.OnFocusChangeListener {
        private TextView phoneType;
        private EditText phoneNumber;

        public OnclearFacuse(TextView phoneType, EditText phoneNumber) {
            this.phoneType = phoneType;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && v == phoneNumber && "备用手机".equals("" + phoneType.getText())) { // 失去焦点时
                if (!StringHelp.isEmpty("" + phoneNumber.getText()) && phoneNumber.getText().length() != 11) {
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("您输入的号码:" + phoneNumber.getText() + "不是11位,请确认是否正确")
                            .setNegativeButton("确定", null)
                            .setPositiveButton("更正", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing to correct moves focus back to the same field; the
                                    // other button just closes the dialog.
                                    phoneNumber.requestFocus();
                                }
                            })
                            .create().show();
                }
            }
        }
    }

    /**
     * Copies each edit of a row's number field into that row's contact, so clist always holds the
     * latest text.
     */
    class OnTextWatch implements TextWatcher {

        private int position;

        public OnTextWatch(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clist.get(position).setPhoneNum(s + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
