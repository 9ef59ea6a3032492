/*
 * Adapts a list of FriendsContact to rows and reuses recycled rows through a ViewHolder stored in
 * the view's tag. Each getView call sets the display name and asks PAImageFetcher for the avatar
 * at a fixed square size, passing a default drawable resource. The list is held by reference, not
 * copied.
 */
package com.pingan.imui.setting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

/**
 * Blacklist rows: avatar and display name (the remark name when set, otherwise the nickname). It
 * reuses the contact row layout with the catalog header and checkbox hidden.
 */
public class BlackFriendListAdapter extends BaseAdapter {
    private BaseActivity mActivity;
    private List<FriendsContact> mList;

    public BlackFriendListAdapter(BaseActivity activity, List<FriendsContact> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false applies the row's XML layout
            // parameters without adding the row to the list yet.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_content_item, parent, false);
            holder = new ViewHolder();
            holder.img = (RoundAngleImageView) convertView.findViewById(R.id.contact_item_avatar_iv);
            holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            // The catalog header and checkbox are hidden only when a row is inflated; recycled
            // rows already have them hidden.
            convertView.findViewById(R.id.tv_catalog).setVisibility(View.GONE);
            convertView.findViewById(R.id.group_chat_contact_chb).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendsContact contact = mList.get(position);
        holder.tv_nick.setText(!TextUtils.isEmpty(contact.getRemarkName())
                ? contact.getRemarkName() : contact.getNickname());
        // getDimension returns pixels, which are truncated to int here and used as both width and
        // height of the load request.
        int size = (int) mActivity.getResources().getDimension(R.dimen.avatar_circle_smallest);
        PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mActivity.getWorkspace(), contact.getImagePath(),
                size, size), holder.img, R.drawable.common_contact_avatar_bg);
        return convertView;
    }

    private static class ViewHolder {
        private RoundAngleImageView img;
        private TextView tv_nick;
    }
}
