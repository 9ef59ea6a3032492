/*
 * Shows a list of messages with a title, body and date, plus three link indicators that appear
 * only when the message has a skip URL. Rows are recycled through a ViewHolder kept in the view's
 * tag. For messages whose type is not a meeting type, all spaces are removed from the body before
 * it is shown.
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
import com.pingan.eztpro.dto.message.MessageDto;
import com.pingan.eztpro.util.StringHelp;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageDto> list;

    public MessageAdapter(Context context, List<MessageDto> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MessageDto at the position, so callers can cast the result directly.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder either comes from a new inflation or from the tag set when the recycled view
        // was first built.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_title, null);
            viewHolder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
            viewHolder.messageBody = (TextView) convertView.findViewById(R.id.message_body);
            viewHolder.messageDate = (TextView) convertView.findViewById(R.id.message_date);
            viewHolder.roundText = (TextView) convertView.findViewById(R.id.round_text);
            viewHolder.lilv_title = (TextView) convertView.findViewById(R.id.lilv_title);
            viewHolder.row_num = (TextView) convertView.findViewById(R.id.row_num);
            viewHolder.click_iv = (ImageView) convertView.findViewById(R.id.click_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageDto md = list.get(position);
        viewHolder.messageTitle.setText(md.getMessageTitle());
        //非会议类消息去掉消息体中的空格
        if(!md.getMessageType().contains("meeting")){
            viewHolder.messageBody.setText(md.getMessageBody().replace(" " , ""));
        }else{
            viewHolder.messageBody.setText(md.getMessageBody());
        }
        viewHolder.messageDate.setText(md.getDateCreate());
        // Both branches set all three views, because a recycled row may carry the visibility of
        // the message it showed before.
        if(StringHelp.isEmpty(list.get(position).getSkipUrl())){
            viewHolder.lilv_title.setVisibility(View.GONE);
            viewHolder.row_num.setVisibility(View.GONE);
            viewHolder.click_iv.setVisibility(View.GONE);
        }else{
            viewHolder.lilv_title.setVisibility(View.VISIBLE);
            viewHolder.row_num.setVisibility(View.VISIBLE);
            viewHolder.click_iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView messageTitle;
        TextView messageBody;
        TextView messageDate;
        TextView roundText;
        TextView row_num;
        TextView lilv_title;
        ImageView click_iv;
    }
}
