/*
 * Feeds a grid of group-member cells from a list of GroupMemberContact entries, where two sentinel
 * user names draw the add and delete buttons instead of avatars. getView inflates each cell once
 * and refills it on every call: it loads the avatar, picks the display name and decides whether
 * the kick badge shows, using the delete-mode flag, the member's role and the logged-in user name.
 * Tapping the badge calls kickMember, which shows a loading dialog and asks PMGroupManager to
 * remove the member. Its listener posts back through a main-looper Handler, dismisses the dialog,
 * and then either notifies the registered callback or shows a failure toast. setData swaps the
 * list and the flag together and redraws.
 */
package com.pingan.imui.chat.adapter;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.PictureUtil;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.dialog.DialogFactory;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.ChatProcessResult;
import com.pingan.paimkit.module.chat.bean.GroupMemberContact;
import com.pingan.paimkit.module.chat.listener.GroupListener;
import com.pingan.paimkit.module.chat.manager.PMGroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群设置界面的成员头像表格。最后是"添加"格子，群主还有"删除"格子（用户名为flag_for_add_btn /
 * flag_for_delete_btn）。删除模式（flag为true）下，除群主和自己外的成员显示删除角标，点击后踢出该成员。
 * 每个格子R.id.imgdetail的tag是该格子的用户名。
 */
public class ChatSetAdapter extends BaseAdapter {

	/**
	 * 群成员变化（踢人成功）后回调
	 */
	public static interface onMemberChangedCallback {
		/**
		 * Invoked on the main looper only after a kick succeeds; a failed kick shows a toast
		 * instead and does not call it.
		 */
		void onMemberChanged();
	}

	/**
	 * Sentinel user names matched in getView; an entry with one of these names draws the add or
	 * delete button and never gets a kick badge.
	 */
	private static final String FLAG_ADD = "flag_for_add_btn";
	private static final String FLAG_DELETE = "flag_for_delete_btn";

	private BaseActivity mContext;
	private String mGroupId;
	private List<GroupMemberContact> mList;
	/** 是否处于删除模式 */
	private boolean mFlag;
	private onMemberChangedCallback mCallback;
	/**
	 * Bound to the main looper so the kick listener, whose calling thread is not fixed here, can
	 * reach the dialog and the toast through post.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ChatSetAdapter(BaseActivity context, String groupId, List<GroupMemberContact> list, boolean flag) {
		mContext = context;
		mGroupId = groupId;
		// A null list becomes an empty one, so getCount and getView never dereference null; a
		// non-null list is kept as given, so later changes by the caller show up on the next
		// redraw.
		mList = list == null ? new ArrayList<GroupMemberContact>() : list;
		mFlag = flag;
	}

	public void setCallback(onMemberChangedCallback callback) {
		mCallback = callback;
	}

	public boolean getFlag() {
		return mFlag;
	}

	/**
	 * Only stores the flag; call notifyDataSetChanged or setData afterwards, or the visible badges
	 * keep their old state.
	 */
	public void setFlag(boolean flag) {
		mFlag = flag;
	}

	public List<GroupMemberContact> getData() {
		return mList;
	}

	public void setData(List<GroupMemberContact> list, boolean flag) {
		mList = list == null ? new ArrayList<GroupMemberContact>() : list;
		mFlag = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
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
		if (convertView == null) {
			// Recycled cells are reused whatever they showed before, so every branch below resets
			// the image, the name and the badge visibility to overwrite stale content.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_set_grid_item, parent, false);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.imgdetail);
		ImageView delete = (ImageView) convertView.findViewById(R.id.chat_set_member_delete);
		TextView name = (TextView) convertView.findViewById(R.id.chat_set_member_name);

		final GroupMemberContact member = mList.get(position);
		String username = member.getUserName();
		// The tag is set for every cell, sentinels included, so code holding the image view can
		// read back which cell it belongs to.
		head.setTag(username);

		if (FLAG_ADD.equals(username)) {
			head.setImageResource(R.drawable.chat_set_add_member);
			name.setText("");
			UiUtilities.setVisibilitySafe(delete, View.GONE);
		} else if (FLAG_DELETE.equals(username)) {
			head.setImageResource(R.drawable.chat_set_delete_member);
			name.setText("");
			UiUtilities.setVisibilitySafe(delete, View.GONE);
		} else {
			PAImageFetcher.getInstance().loadImage(new LoadImageUrl(mContext.getWorkspace(), member.getImagePath(),
					PictureUtil.DISPAY_HEAD_IMAGE_SIZE, PictureUtil.DISPAY_HEAD_IMAGE_SIZE), head,
					R.drawable.common_contact_avatar_bg);
			// The group-specific nickname wins; a null or empty memberNick falls back to the
			// account nickname.
			name.setText(TextUtils.isEmpty(member.getMemberNick()) ? member.getNickname() : member.getMemberNick());
			// The badge shows only in delete mode, for a member whose role is not owner (compared
			// without case) and who is not the logged-in user; e.g. mFlag true, role "member" and
			// a different user name give VISIBLE.
			boolean canDelete = mFlag && !"owner".equalsIgnoreCase(member.getMemberRole())
					&& !PMDataManager.getInstance().getUsername().equalsIgnoreCase(username);
			UiUtilities.setVisibilitySafe(delete, canDelete ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					kickMember(member);
				}
			});
		}
		return convertView;
	}

	/**
	 * 把成员踢出群，成功后通知onMemberChanged重新加载成员
	 */
	private void kickMember(GroupMemberContact member) {
		// The dialog is shown before the request so it covers the whole call, and both outcomes
		// dismiss this same instance.
		final Dialog dialog = DialogFactory.getLoadingDialog(mContext, R.string.dialog_default_text);
		dialog.show();
		PMGroupManager.getInstance().kickMember(mGroupId, member.getUserName(), new GroupListener() {
			@Override
			public void onExecuteSuccess(int methodType) {
				// Posted to mHandler because the dialog and the callback touch the UI.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogFactory.dismissLoadingDialog(dialog);
						if (mCallback != null) {
							mCallback.onMemberChanged();
						}
					}
				});
			}

			@Override
			public void onExecuteError(int methodType, final ChatProcessResult result) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						DialogFactory.dismissLoadingDialog(dialog);
						Toast.makeText(mContext, R.string.imchat_kick_member_fail, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
