/*
 * Adapter for search results that keeps the list passed in by reference, so clearing that list
 * elsewhere and calling notifyDataSetChanged empties the rows. Each row shows the nickname and an
 * avatar, and reuses views through a tagged PublicAccountItem holder. The avatar is fetched only
 * when the image path is non-empty; otherwise the placeholder is set directly.
 */
package com.pingan.imui.publicAccount.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.List;

public class PublicAccountSearchAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<PublicAccountContact> mContacts;


	/**
	 * contacts must be non-null, since getCount calls size() on it without a check.
	 */
	public PublicAccountSearchAdapter(List<PublicAccountContact> contacts, BaseActivity context) {
		this.mContext = context;
		this.mContacts = contacts;
	}

	@Override
	public int getCount() {
		return mContacts.size();
	}

	@Override
	public PublicAccountContact getItem(int position) {
		return mContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final PublicAccountContact contact = mContacts.get(position);
		PublicAccountItem holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(this.mContext).inflate(R.layout.public_account_search_item, null);
			holder = new PublicAccountItem();
			holder.accountAvatar = (ImageView) contentView.findViewById(R.id.public_account_search_avatar);
			holder.accountName = (TextView) contentView.findViewById(R.id.public_account_search_name);
			contentView.setTag(holder);
		} else {
			holder = (PublicAccountItem) contentView.getTag();
		}
		holder.accountName.setText(contact.getNickname());
	    // Setting the placeholder in the else branch also replaces any avatar left on a recycled
	    // row. Without it, a contact with no image could show a previous contact's picture.
	    if (!TextUtils.isEmpty(contact.getImagePath())) {
		    PAImageFetcher.getInstance().loadImage(
			        new LoadImageUrl(this.mContext.getWorkspace(), contact.getImagePath(),PictureUtil.DISPAY_HEAD_IMAGE_SIZE,PictureUtil.DISPAY_HEAD_IMAGE_SIZE),
			        holder.accountAvatar, R.drawable.common_contact_avatar_bg);
		} else {
		    	holder.accountAvatar.setImageResource(R.drawable.common_contact_avatar_bg);
		}
		return contentView;
	}

	/**
	 * Caches the avatar and name views per row to avoid repeated lookups.
	 */
	private static class PublicAccountItem {
		ImageView accountAvatar;
		TextView accountName;
	}

}
