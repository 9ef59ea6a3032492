/*
 * Shows activity and meeting search results as list rows with owner, accompanying people, subject,
 * a date range and a type icon; rows with an empty owner or accompany list hide those views.
 * Tapping a row opens WebViewActivity on a detail page URL built from H5Url and the item's
 * activity id. The isUnderCustomer flag, "Y" by default, hides the icon and chooses the
 * activiState sent for non-meeting items. setActAndUmId supplies the login name and the object
 * whose name is sent as activiState otherwise.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.dto.activityMy;
import com.pingan.eztpro.dto.activtiyList;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StringHelp;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchActAdapter extends BaseAdapter {
    private Context context;
    private List<activtiyList> scActivtiyLists;
    private activityMy my;

    /**
     * Added to activity detail URLs as loginName; stays null until setActAndUmId is called.
     */
    private String umID;

    public SearchActAdapter(Context context, List<activtiyList> scActivtiyLists) {
        this.context = context;
        this.scActivtiyLists = scActivtiyLists;
    }

    /**
     * Must be called before a non-meeting row is tapped while isUnderCustomer is not "Y", since
     * that branch reads my.getName().
     */
    public void setActAndUmId(activityMy my, String umID) {
        this.my = my;
        this.umID = umID;
    }

    /**
     * Compared only against "Y"; any other value, including null, counts as not under a customer.
     */
    private String isUnderCustomer = "Y";

    public void setUnderCustomer(String isUnderCustomer) {
        this.isUnderCustomer = isUnderCustomer;
    }

    @Override
    public int getCount() {
        return scActivtiyLists.size();
    }

    @Override
    public Object getItem(int position) {
        return scActivtiyLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_act_title, null);
            vh.customerNameTv = (TextView) convertView
                    .findViewById(R.id.create_name_tv);
            vh.optyMemberTv = (TextView) convertView
                    .findViewById(R.id.opty_member_tv);
            vh.optyMemberTitleTv = (TextView) convertView
                    .findViewById(R.id.peifang_title_tv);
            vh.accountTitleTv = (TextView) convertView
                    .findViewById(R.id.opty_name_tv);
            vh.last_date_tvTv = (TextView) convertView.findViewById(R.id.last_date_tv);
            vh.icon = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.customerNameTv.setText(scActivtiyLists.get(position).getOwnerPer());
        vh.optyMemberTv.setText(scActivtiyLists.get(position).getAccompanyList());
        vh.accountTitleTv.setText(scActivtiyLists.get(position).getSubject());

        String timeStart = "";
        String timeEnd = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Active to-dos and meetings show their planned dates; all other items show their actual
        // dates.
        if ("Active".equals(scActivtiyLists.get(position).getTodoStatus()) || "Meeting".equals(scActivtiyLists.get(position).getType())) {
            // Parsing and then formatting with yyyy-MM-dd keeps only the leading year-month-day
            // part of the stored value; a null or unparsable value throws, the exception is
            // swallowed, and that side of the range stays empty.
            try {
                timeStart = sdf.format(sdf.parse(scActivtiyLists.get(position).getPlanStartDate()));
            } catch (Exception e) {
            }
            try {
                timeEnd = sdf.format(sdf.parse(scActivtiyLists.get(position).getPlanEndDate()));
            } catch (Exception e) {
            }
        } else {
            try {
                timeStart = sdf.format(sdf.parse(scActivtiyLists.get(position).getActlStartDate()));
            } catch (Exception e) {
            }
            try {
                timeEnd = sdf.format(sdf.parse(scActivtiyLists.get(position).getActlEndDate()));
            } catch (Exception e) {
            }
        }
        // Either side may be empty, so a row with no readable dates shows just "~".
        vh.last_date_tvTv.setText(timeStart + "~" + timeEnd);

        // The title and the value for accompanying people are hidden together, so no label shows
        // without content.
        if (StringHelp.isEmpty(scActivtiyLists.get(position).getAccompanyList())) {
            vh.optyMemberTitleTv.setVisibility(View.GONE);
            vh.optyMemberTv.setVisibility(View.GONE);
        } else {
            vh.optyMemberTitleTv.setVisibility(View.VISIBLE);
            vh.optyMemberTv.setVisibility(View.VISIBLE);
        }
        if (StringHelp.isEmpty(scActivtiyLists.get(position).getOwnerPer())) {
            vh.customerNameTv.setVisibility(View.GONE);
        } else {
            vh.customerNameTv.setVisibility(View.VISIBLE);
        }

        if ("Meeting".equals(scActivtiyLists.get(position).getType())) {//会议
            vh.icon.setImageResource(R.drawable.metting_list);
        } else {
            vh.icon.setImageResource(R.drawable.activity_list);
        }
        // Under the default "Y" the icon chosen above is hidden; it shows only after
        // setUnderCustomer sets another value.
        if ("Y".equals(isUnderCustomer)) {
            vh.icon.setVisibility(View.GONE);
        } else {
            vh.icon.setVisibility(View.VISIBLE);
        }
        // Set again on every bind, so the listener reads the item at the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = scActivtiyLists.get(position).getType();
                // Meeting links carry only the activity id; activity links also carry loginName
                // and activiState.
                if ("Meeting".equals(type)) {//会议
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", H5Url.MeetingDetail + "?activityId=" + scActivtiyLists.get(position).getActivityId());
                    context.startActivity(intent);
                } else {//活动
                    // Under a customer the state is the fixed word "under"; otherwise it is
                    // my.getName().
                    if ("Y".equals(isUnderCustomer)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", H5Url.ActivityDetail + "?activityId=" + scActivtiyLists.get(position).getActivityId()
                                + "&loginName=" + umID + "&activiState=under");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", H5Url.ActivityDetail + "?activityId=" + scActivtiyLists.get(position).getActivityId()
                                + "&loginName=" + umID + "&activiState=" + my.getName());
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView customerNameTv;
        TextView optyMemberTv;
        TextView optyMemberTitleTv;
        TextView accountTitleTv;
        TextView last_date_tvTv;
        ImageView icon;
    }
}
