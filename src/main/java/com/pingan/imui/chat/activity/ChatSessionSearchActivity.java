/*
 * Lists the messages of one conversation that matched a search, all taken from the
 * ChatSessionSearchBean in the Intent. onCreate binds the list and a header stating the match
 * count and keyword, and gives the bean's message list to the inner adapter. Each row shows the
 * avatar and name of the message's sender, taken from the bean for received messages and from the
 * current user's profile for sent ones. A tap opens ChatActivity at the tapped message's id, but
 * only when the bean's search type is 5.
 */
package com.pingan.imui.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.imui.bitmapUtils.entity.LoadImageUrl;
import com.pingan.imui.bitmapUtils.util.PAImageFetcher;
import com.pingan.imui.chat.adapter.ChatSessionSearchAdapter;
import com.pingan.imui.chat.beans.ChatSessionSearchBean;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.utils.CommonUtils;
import com.pingan.imui.utils.UiUtilities;
import com.pingan.imui.views.RoundAngleImageView;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.util.List;

public class ChatSessionSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
    private ListView mListView;
    private TextView mHeadTextView;
    private ChatSessionSearchBean mChatSessionSearchBean;
    private MyAdapter mAdapter;
    
    public static void actionStart(Context context, ChatSessionSearchBean chatSessionSearchBean) {
        Intent i = new Intent(context, ChatSessionSearchActivity.class);
        i.putExtra(param.PARAM_BEAN, chatSessionSearchBean);
        context.startActivity(i);
    }
    
    /**
     * Holds the Intent key shared by actionStart and onCreate.
     */
    public class param {
		public static final String PARAM_BEAN = "param_bean";
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_session_search_list_main);
        mChatSessionSearchBean = (ChatSessionSearchBean) getIntent().getSerializableExtra(param.PARAM_BEAN);
        // Without a bean no views are bound and the adapter is never created.
        if(mChatSessionSearchBean != null) {
            mListView = (ListView) findViewById(R.id.search_lv);
            mHeadTextView = (TextView) findViewById(R.id.search_title_tv);
            mAdapter = new MyAdapter();
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
            setTitle(mChatSessionSearchBean.getNickName());
            // The header arguments are the number of matched messages, then the search keyword.
            mHeadTextView.setText(getString(R.string.chat_session_search_head, mChatSessionSearchBean.getMsgList().size(), mChatSessionSearchBean.getKeyword()));
            mAdapter.setData(mChatSessionSearchBean.getMsgList());
        }
    }
    
    @Override
	public void handleMessage(Message msg) {
		
	}    
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The ListView has no header views, so positions map directly onto the adapter list.
		BaseChatMessage msg  = mAdapter.getData().get(position);
		// -1 is kept if reading the id throws, which matches ChatActivity's default for a missing
		// search index.
		int msgId = -1;
		try {
			msgId = msg.get_Id();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only search type 5 opens the chat; taps under any other type do nothing.
		if(5 == mChatSessionSearchBean.getSearchType()) {
			ChatActivity.actionStart(this, mChatSessionSearchBean.getUserName(), mChatSessionSearchBean.getContactType(), mChatSessionSearchBean.getNickName(), msgId);
		}
	}


    class MyAdapter extends BaseAdapter {
        private List<BaseChatMessage> mList;


        /**
         * The adapter stores the caller's list itself rather than a copy, so later changes to that
         * list are visible to it.
         */
        public void setData(List<BaseChatMessage> list) {
            mList = list;
            notifyDataSetChanged();
        }
        
        public List<BaseChatMessage> getData() {
        	return mList;
        }
        
        @Override
        public int getCount() {
            // A null list, as before setData is called, counts as empty.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BaseChatMessage msg = mList.get(position);
            ChatSessionSearchAdapter.ContactViewHolder holder = null;
            // New rows are inflated once, with their child views cached in the holder, and
            // recycled rows take the holder back from the tag. The catalog label is hidden only
            // here, which is enough because every recycled row was created by this branch.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatSessionSearchActivity.this).inflate(R.layout.chat_session_search_item, null);
                holder = new ChatSessionSearchAdapter.ContactViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
                holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick);
                holder.ivHead = (RoundAngleImageView)convertView.findViewById(R.id.image_item_avatar_iv);
                holder.tvHint = (TextView) convertView.findViewById(R.id.tv_content);
                UiUtilities.setVisibilitySafe(holder.tvCatalog, View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ChatSessionSearchAdapter.ContactViewHolder) convertView.getTag();
            }

            // Both start empty, so a null user profile leaves the name blank.
            String headUrl = "";
            String nickname = "";
            // Received messages come from the searched contact, so their avatar and name come from
            // the bean; any other message is treated as sent by the current user.
            if(msg.isReceiveMessage()) {
            	headUrl = mChatSessionSearchBean.getImagePath();
            	nickname = mChatSessionSearchBean.getNickName();
            } else {
            	//自己
            	FriendsContact my = PMDataManager.getInstance().getUserInformation();
            	if(my != null) {
            		headUrl = my.getImagePath();
            		nickname = CommonUtils.getContactMarkOrNickName(my);
            	}
            }
            // The avatar is requested at 100 by 100, with common_contact_avatar_bg as the default
            // image.
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(getWorkspace(), headUrl, 100, 100), holder.ivHead,
                    R.drawable.common_contact_avatar_bg);
            holder.tvNickName.setText(nickname);
            holder.tvHint.setText(msg.getShowContent());
            return convertView;
        }


    }

    class ViewHolder {
        RoundAngleImageView ivHead;
        TextView tvNickName;
        TextView tvHint;
    }


}
