/*
 * Shows one row per system message category with its label, its latest message text and date, an
 * icon picked from the label text, and an unread badge. The label string is compared against a
 * fixed set of category names to pick the drawable. The unread count drives both whether the badge
 * shows and what text it shows.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.message.SystemMessageDto;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
    private Context context;
    private List<SystemMessageDto> list;

    public SystemMessageAdapter(Context context, List<SystemMessageDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means no recycled row is available, so one is inflated from
        // system_message_title and its views are cached.
        ViewHolder vh = null;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.system_message_title, null);
            vh.msg_str = (TextView) view.findViewById(R.id.msg_str);
            vh.last_text = (TextView) view.findViewById(R.id.last_text);
            vh.last_date = (TextView) view.findViewById(R.id.last_date);
            vh.round = (TextView) view.findViewById(R.id.round);
            vh.iv = (ImageView) view.findViewById(R.id.icon);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Looked up once and reused for every field below.
        SystemMessageDto msg = list.get(position);

        vh.msg_str.setText(msg.getMsgTypeStr());
        vh.last_text.setText(msg.getLastMsgText());
        vh.last_date.setText(msg.getLastMsgDate());

        // Matching is exact on the label text; a label outside these ten leaves the icon as it is.
        if ("系统提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.system_message);
        } else if ("线索通知".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.xiansuo);
        } else if ("榜单通知".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.bangdan);
        } else if ("e掌通活动".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.huodong);
        } else if ("问答提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.ask_message);
        } else if ("会议提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.metting_message);
        } else if ("活动提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.activity_message);
        } else if ("项目提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.project_message);
        } else if ("货架提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.huojia_message);
        } else if ("视频会议提醒".equals(msg.getMsgTypeStr())) {
            vh.iv.setImageResource(R.drawable.bangdan);
        }

        // The badge shows only for a positive count and caps its text: 5 unread shows "5", 150
        // shows "99+", and zero or a negative count hides it.
        if (msg.getNotReadCount() > 0) {
            vh.round.setVisibility(View.VISIBLE);
            if (msg.getNotReadCount() > 99) {
                vh.round.setText("99+");
            } else {
                vh.round.setText(msg.getNotReadCount() + "");
            }
        } else {
            vh.round.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * Caches the five child views of an inflated row in its tag, so later binds skip findViewById.
     */
    private static class ViewHolder {
        TextView msg_str;
        TextView last_text;
        TextView last_date;
        TextView round;
        ImageView iv;
    }
}
