/*
 * Edits a customer's list of social posts in a ListView, each row holding an organisation field
 * and a post field backed by one PersonalCustomerSocialPostn in the shared list clist. Row 0 shows
 * an add icon that appends an empty entry, and every other row shows a delete icon that removes
 * its own entry. After either change the adapter refreshes and calls setZhiwuListViewChange on the
 * owning PersonalCustomActivity. Two text watchers copy each field's edits back into the list, so
 * clist, not the views, holds the data.
 */
package com.pingan.eztpro.adapter.personcustomer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.PersonalCustomActivity;
import com.pingan.eztpro.dto.personalcustomer.PersonalCustomerSocialPostn;
import com.pingan.eztpro.util.StringHelp;

import java.util.List;

/**
 * 个人客户社会职务的adpater
 *
 */
public class OrtherAdapter extends BaseAdapter {
    private Context context;
    private PersonalCustomActivity pc;
    private List<PersonalCustomerSocialPostn> clist;

    public OrtherAdapter(Context context, List<PersonalCustomerSocialPostn> clist) {
        super();
        this.context = context;
        // The context must be a PersonalCustomActivity; the cast fails at construction otherwise.
        this.pc = (PersonalCustomActivity) context;
        this.clist = clist;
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
        // A fresh row is inflated on every call and convertView is ignored, so no old watcher is
        // left on a recycled view.
        View view = LayoutInflater.from(context).inflate(R.layout.person_orther_job, null);
        ImageView iv = (ImageView) view.findViewById(R.id.add_btn);
        EditText zuzhiEt = (EditText) view.findViewById(R.id.zuzhi_et);
        EditText zhiwuEt = (EditText) view.findViewById(R.id.zhiwu_et);
        if (position == 0) {
            iv.setImageResource(R.drawable.personal_add);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the last entry is checked: both its organisation and its post must be
                    // non-empty before another blank entry may be added.
                    PersonalCustomerSocialPostn pcTemp = clist.get(clist.size() - 1);
                    if (StringHelp.isEmpty(pcTemp.getDeptName())) {
                        Toast.makeText(context, "请先输入社会职务信息再添加更多", Toast.LENGTH_SHORT).show();
                    } else if (StringHelp.isEmpty(pcTemp.getPostnName())) {
                        Toast.makeText(context, "请先输入社会职务信息再添加更多", Toast.LENGTH_SHORT).show();
                    } else {
                        // The appended entry has no field values set here, so the next add is
                        // refused until both fields are filled.
                        clist.add(new PersonalCustomerSocialPostn());
                        OrtherAdapter.this.notifyDataSetChanged();
                        pc.setZhiwuListViewChange();
                    }
                }
            });
        } else {
            iv.setImageResource(R.drawable.personal_del);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured when this row was built, then
                    // rebuilds the rows from the changed list.
                    clist.remove(position);
                    OrtherAdapter.this.notifyDataSetChanged();
                    pc.setZhiwuListViewChange();
                }
            });
        }
        zuzhiEt.setText(clist.get(position).getDeptName());
        zhiwuEt.setText(clist.get(position).getPostnName());

        // Watchers are attached after the stored values are filled in, so that first setText does
        // not write back into the list.
        zuzhiEt.addTextChangedListener(new OnTextWatch(position));
        zhiwuEt.addTextChangedListener(new OnZhiwuTextWatch(position));

        return view;
    }

    /**
     * Copies each edit of the organisation field into the entry's dept name.
     */
    class OnTextWatch implements TextWatcher {

        private int position;

        public OnTextWatch(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clist.get(position).setDeptName(s + "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Copies each edit of the post field into the entry's post name.
     */
    class OnZhiwuTextWatch implements TextWatcher {

        private int position;

        public OnZhiwuTextWatch(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clist.get(position).setPostnName(s + "");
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
