/*
 * Backs the conversation list. refreshSelectLast reads all conversations on an AsyncTask, splits
 * pinned from ordinary ones, sorts each group and passes the combined list to setData on the main
 * thread. getView reuses row holders and loads avatars through the image fetcher within the
 * fragment's workspace. Each row shows the name, time, unread count, and either a draft or the
 * last message.
 */
package com.pingan.imui.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.fragment.MessageFragment;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.Tools;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.module.conversation.bean.ChatConversation;
import com.pingan.paimkit.module.conversation.manager.PMConversationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页会话列表适配器：头像、名称、最后一条消息（或草稿）、时间和未读数，置顶的会话排在前面
 */
public class ChatRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Supplies the image workspace, so avatar loads end when that workspace is destroyed.
	 */
	private MessageFragment mFragment;
	/**
	 * Never null, because setData replaces null with an empty list.
	 */
	private List<ChatConversation> mConversationList = new ArrayList<ChatConversation>();
	/**
	 * The most recent read, kept so a new refresh can cancel it.
	 */
	private LoadConversationTask mLoadTask;

	public ChatRecordAdapter(Context context, MessageFragment fragment) {
		mContext = context;
		mFragment = fragment;
	}

	/**
	 * 重新从数据库读取会话列表；上一次还没结束的读取被取消
	 */
	public void refreshSelectLast() {
		if (mLoadTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so an older read cannot overwrite a newer
			// list.
			mLoadTask.cancel(true);
		}
		mLoadTask = new LoadConversationTask();
		// execute uses the default serial executor, so it queues behind other tasks started the
		// same way.
		mLoadTask.execute();
	}

	public List<ChatConversation> getData() {
		// Returns the live list, not a copy.
		return mConversationList;
	}

	/**
	 * null当作空列表
	 */
	public void setData(List<ChatConversation> list) {
		// The given list is kept as it is and shown right away.
		mConversationList = list == null ? new ArrayList<ChatConversation>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mConversationList.size();
	}

	@Override
	public ChatConversation getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		if (position < 0 || position >= mConversationList.size()) {
			return null;
		}
		return mConversationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate and look up views; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_content_list_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (RoundAngleImageView) convertView.findViewById(R.id.iv_message_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_message_name);
			holder.tvLastMsg = (TextView) convertView.findViewById(R.id.tv_message_lastmsg);
			holder.tvLastTime = (TextView) convertView.findViewById(R.id.tv_message_lasttime);
			holder.tvTips = (TextView) convertView.findViewById(R.id.chat_message_item_tips_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ChatConversation conversation = mConversationList.get(position);
		String type = conversation.getmConversationType();
		int defImgResId;
		// Group chats, public accounts and every other type each get their own placeholder avatar.
		if ("room".equals(type)) {
			defImgResId = R.drawable.common_groupchat_avatar_bg;
		} else if ("public".equals(type)) {
			defImgResId = R.drawable.common_public_avatar_bg;
		} else {
			defImgResId = R.drawable.common_contact_avatar_bg;
		}
		// Each bind makes a new request. The fetcher ties it to this ImageView, so a recycled row
		// shows only its latest avatar.
		PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mFragment.getWorkspace(), conversation.getmUserHeadImg(),
				PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), holder.ivIcon, defImgResId);
		holder.tvName.setText(conversation.getmNickname());
		holder.tvLastTime.setText(Tools.dateFormatTime(conversation.getmLastMsgTime()));

		if (conversation.getmUnreadCount() > 0) {
			holder.tvTips.setText(String.valueOf(conversation.getmUnreadCount()));
			UiUtilities.setVisibilitySafe(holder.tvTips, View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
			// shift.
			UiUtilities.setVisibilitySafe(holder.tvTips, View.INVISIBLE);
		}

		// 有草稿时显示红色的[草稿]和草稿内容
		if (!TextUtils.isEmpty(conversation.getmDraftContent())) {
			String draft = "[草稿]";
			SpannableStringBuilder text = new SpannableStringBuilder(draft);
			text.append(conversation.getmDraftContent());
			// The span covers only the label's length, so the draft text after it keeps the
			// default colour.
			text.setSpan(new ForegroundColorSpan(Color.RED), 0, draft.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvLastMsg.setText(text);
		} else {
			holder.tvLastMsg.setText(conversation.getmLastMessage());
		}
		return convertView;
	}

	static class ViewHolder {
		RoundAngleImageView ivIcon;
		TextView tvName;
		TextView tvLastMsg;
		TextView tvLastTime;
		TextView tvTips;
	}

	private class LoadConversationTask extends AsyncTask<Void, Void, List<ChatConversation>> {

		@Override
		protected List<ChatConversation> doInBackground(Void... params) {
			List<ChatConversation> list = PMConversationManager.getInstance().getAllConversation();
			if (list == null) {
				// A null from the manager reaches setData, which then shows an empty list.
				return null;
			}
			// 置顶的在前，两组各自按会话的自然顺序排序
			List<ChatConversation> stickyList = new ArrayList<ChatConversation>();
			List<ChatConversation> normalList = new ArrayList<ChatConversation>();
			for (ChatConversation conversation : list) {
				// A positive stick time marks a pinned conversation; zero or less counts as
				// ordinary.
				if (conversation.getStickTime() > 0) {
					stickyList.add(conversation);
				} else {
					normalList.add(conversation);
				}
			}
			Collections.sort(stickyList);
			Collections.sort(normalList);
			// Pinned conversations come first and ordinary ones after, in new lists, so the
			// manager's list is left unchanged.
			List<ChatConversation> result = new ArrayList<ChatConversation>(stickyList);
			result.addAll(normalList);
			return result;
		}

		@Override
		protected void onPostExecute(List<ChatConversation> result) {
			// Runs on the main thread, where the ListView reads the adapter, so the list swap and
			// refresh happen there.
			setData(result);
		}
	}
}
