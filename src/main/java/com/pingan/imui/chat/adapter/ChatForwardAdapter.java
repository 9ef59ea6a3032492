package com.pingan.imui.chat.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for a list of conversations: avatar, name, last-message time, unread badge, and either the
 * draft or the last message.
 */
public class ChatForwardAdapter extends BaseAdapter {
	private BaseActivity mContext;

	private List<ChatConversation> mUiChatSessionList;

	/**
	 * A non-null list is kept by reference, so later changes to it by the caller show up after the
	 * next notifyDataSetChanged().
	 */
	public void setData(List<ChatConversation> uiChatSessionList) {
		if (uiChatSessionList == null) {
			mUiChatSessionList = new ArrayList<ChatConversation>();
		}
		mUiChatSessionList = uiChatSessionList;
		notifyDataSetChanged();
	}
	public List<ChatConversation> getData() {
		return mUiChatSessionList;
	}

	public ChatForwardAdapter(BaseActivity context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view asks for no items.
		return mUiChatSessionList == null ? 0: mUiChatSessionList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUiChatSessionList == null ? null: mUiChatSessionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever rows are inserted or removed above
		// it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		ChatConversation uiChatSession = mUiChatSessionList.get(position);
		// The holder is stored in the view's tag on first inflation and read back from recycled
		// rows. Every field below must therefore be set on every call, or a recycled row keeps the
		// previous conversation's values.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_content_list_item, null);
			holder.ivPersonIcon = (RoundAngleImageView) convertView.findViewById(R.id.iv_message_icon);
			holder.tvPersonName = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tvLastMsg = (TextView) convertView.findViewById(R.id.tv_message_lastmsg);
			holder.tvLastTime = (TextView) convertView.findViewById(R.id.tv_message_lasttime);
			holder.rlDetail = (RelativeLayout) convertView.findViewById(R.id.item_detail_layout);
			holder.llItemContent = (LinearLayout) convertView.findViewById(android.R.id.content);
			holder.ivMsgTips = (TextView) convertView.findViewById(R.id.chat_message_item_tips_iv);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The type string is compared as the receiver of equals, so a null type is allowed. "room"
		// and "public" get their own default avatars, and any other value gets the contact avatar.
		int defImgResId;
		String type = uiChatSession.getmConversationType();
		if ("room".equals(type)) {
			defImgResId = R.drawable.common_groupchat_avatar_bg;
		}else if("public".equals(type)){
			defImgResId = R.drawable.public_defualt_icon;
		}else {
			defImgResId = R.drawable.common_contact_avatar_bg;
		}
		
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mContext.getWorkspace(), uiChatSession.getmUserHeadImg(), PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), holder.ivPersonIcon, defImgResId);
		holder.tvPersonName.setText(uiChatSession.getmNickname());
		holder.tvLastTime.setText(Tools.dateFormatTime(uiChatSession.getmLastMsgTime()));
		
		// INVISIBLE keeps the badge's space in the layout, so the row does not shift when the
		// count goes to zero.
		if(uiChatSession.getmUnreadCount() == 0){
			UiUtilities.setVisibilitySafe(holder.ivMsgTips, View.INVISIBLE);
		}else{
			holder.ivMsgTips.setText(String.valueOf(uiChatSession.getmUnreadCount()));
			UiUtilities.setVisibilitySafe(holder.ivMsgTips, View.VISIBLE);
		}
		// A non-empty draft takes the place of the last message. Only the four-character prefix,
		// indices 0 to 4, is red. With EXCLUSIVE_EXCLUSIVE, the appended draft text does not take
		// on the color.
		if(!TextUtils.isEmpty(uiChatSession.getmDraftContent())){
			String draft="[草稿]";
			SpannableStringBuilder spable= new SpannableStringBuilder(draft);
			spable.append(uiChatSession.getmDraftContent());
			spable.setSpan(new ForegroundColorSpan(Color.RED), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			holder.tvLastMsg.setText(spable);
		}else{
			holder.tvLastMsg.setText(uiChatSession.getmLastMessage());
		}
		
		return convertView;
	}

	public static class ViewHolder {
		RoundAngleImageView ivPersonIcon;
		TextView tvPersonName;
		TextView tvLastMsg;
		TextView tvLastTime;
		TextView ivMsgTips;
		RelativeLayout rlDetail;
		LinearLayout llItemContent;
	}

}
