/*
 * Fills a list of contacts to pick from, for example when choosing group-chat members. It shows
 * each contact's nickname, an optional catalog header and the avatar. A checkbox is ticked when
 * the contact's user name is a key in the isSelected map. The map is held by reference, so the
 * caller and adapter share it. The checkbox drawable depends on UiContact.isChecked and does not
 * depend on that map. setData swaps in a new list and map together and redraws the list.
 */
package com.pingan.imui.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.UiContact;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.HashMap;
import java.util.List;

public class SelectContactAdapter extends BaseAdapter {
    private List<UiContact> contacts;
    private BaseActivity activity;
    /**
     * Selected contacts keyed by user name; only the keys are read here. Because it is public and
     * held without copying, changes the caller makes show on the next redraw.
     */
    public HashMap<String, String> isSelected;

    public SelectContactAdapter(BaseActivity activity, List<UiContact> contacts, HashMap<String, String> isSelected) {
        this.activity = activity;
        this.contacts = contacts;
        this.isSelected = isSelected;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called on it.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The name shown comes from UiContact.getNickName, while the selection key and avatar path
        // come from the wrapped FriendsContact.
        UiContact uiContact = contacts.get(position);
        FriendsContact friendsContact = uiContact.getFriendsContact();

        ContactViewHolder contactViewHolder = null;
        // Reused rows keep their ContactViewHolder in the view tag, so views are looked up only
        // when a row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.contact_content_add_groupchat_item, null);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            contactViewHolder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
            contactViewHolder.img = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);

            contactViewHolder.chb_selected = (CheckBox) convertView.findViewById(R.id.group_chat_contact_chb);
            convertView.setTag(contactViewHolder);
        } else {
            contactViewHolder = (ContactViewHolder) convertView.getTag();
        }


        contactViewHolder.tv_nick.setText(uiContact.getNickName());


        boolean isShow = uiContact.isShowCatalog();
        if (isShow) {
            contactViewHolder.tv_catalog.setVisibility(View.VISIBLE);
        } else {
            contactViewHolder.tv_catalog.setVisibility(View.GONE);
        }
        contactViewHolder.tv_catalog.setText(uiContact.getCatalog());

        // The checked state is set in both branches, because recycled rows would otherwise keep
        // the previous contact's tick.
        if (isSelected.containsKey(friendsContact.getUserName())) {
            contactViewHolder.chb_selected.setChecked(true);
        } else {
            contactViewHolder.chb_selected.setChecked(false);
        }

        // Rows where isChecked is true get the contact_content_hedmember drawable, and every other
        // row gets the normal checkbox background.
        if (uiContact.isChecked()) {
            contactViewHolder.chb_selected.setButtonDrawable(R.drawable.contact_content_hedmember);
        } else {
            contactViewHolder.chb_selected.setButtonDrawable(R.drawable.contact_content_right_checkbox_bg);
        }
        // The avatar is requested at a fixed 100 by 100, unlike ContactAdapter, which uses a
        // dimension resource.
        LoadImageUrl url = new LoadImageUrl(activity.getWorkspace(), friendsContact.getImagePath(),100,100);
        PAImageFetcher.getInstance().loadImage(url, contactViewHolder.img, R.drawable.common_contact_avatar_bg);
        return convertView;
    }

    /**
     * Replaces the list and the map at the same time, so the ticks and the rows stay matched, then
     * redraws.
     */
    public void setData(List<UiContact> uiContacts, HashMap<String, String> isSelected) {
        this.contacts = uiContacts;
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<UiContact> getData() {
        return this.contacts;
    }

    public class ContactViewHolder {
        public TextView tv_catalog;
        public ImageView img;
        public TextView tv_nick;
        public CheckBox chb_selected;
    }
}
