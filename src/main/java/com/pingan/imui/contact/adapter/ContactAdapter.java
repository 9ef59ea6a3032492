/*
 * Fills a list with friend rows for a BaseFragment, backed by a list of UiContact that the caller
 * passes in and the adapter keeps without copying. Each row shows the friend's remark name, or the
 * nickname when the remark name is empty. An optional catalog header appears above a row when the
 * UiContact asks for it. The avatar is loaded through PAImageFetcher at the avatar_circle_smallest
 * size.
 */
package com.pingan.imui.contact.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseFragment;
import com.pingan.imui.contact.UiContact;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

public class ContactAdapter extends BaseAdapter implements Filterable {
    private List<UiContact> contacts;
    private BaseFragment baseFragment;

    public ContactAdapter(BaseFragment baseFragment, List<UiContact> contacts) {
        this.baseFragment = baseFragment;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getView for a row.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UiContact uiContact = contacts.get(position);
        FriendsContact friendsContact =uiContact.getFriendsContact();

        ContactViewHolder contactViewHolder = null;
        // Reused rows keep their ContactViewHolder in the view tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(baseFragment.getActivity()).inflate(R.layout.contact_content_item, null);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            contactViewHolder.img = (RoundAngleImageView) convertView.findViewById(R.id.contact_item_avatar_iv);
            contactViewHolder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            contactViewHolder.chb_selected = (CheckBox) convertView.findViewById(R.id.group_chat_contact_chb);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }


        String nickname = !TextUtils.isEmpty(friendsContact
                .getRemarkName()) ? friendsContact
                .getRemarkName(): friendsContact.getNickname();
        contactViewHolder.tv_nick.setText(nickname);


        // Visibility is set in both branches because a recycled row may still carry the previous
        // row's state.
        boolean isShow = uiContact.isShowCatalog();
        if (isShow) {
            contactViewHolder.tv_catalog.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.tv_catalog.setVisibility(View.GONE);
        }
        contactViewHolder.tv_catalog.setText(uiContact.getCatalog());

        // The width and height both come from the same dimension, and the float is cast to int, so
        // 40.5 becomes 40.
        LoadImageUrl url = new LoadImageUrl(baseFragment.getWorkspace(), friendsContact.getImagePath(),
                (int) baseFragment.getResources().getDimension(R.dimen.avatar_circle_smallest),
                (int) baseFragment.getResources().getDimension(R.dimen.avatar_circle_smallest));
        PAImageFetcher.getInstance().loadImage(url, contactViewHolder.img, R.drawable.common_contact_avatar_bg);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    private static class ContactViewHolder {
        private TextView tv_catalog;
        private RoundAngleImageView img;
        private TextView tv_nick;
        private CheckBox chb_selected;
    }
}
