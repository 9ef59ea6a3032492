/*
 * Lists the public accounts the manager returns and opens a chat when one is tapped, with a
 * title-bar button leading to account search. The list is loaded on a background AsyncTask from
 * both onCreate and onResume, so the first start queries twice and each return to the page reloads
 * it. onPostExecute builds a fresh adapter and stores it both as the ListView's adapter and as its
 * tag, and the item click handler reads the adapter back from the tag. A null result keeps the
 * previous list and shows a failure toast.
 */
package com.pingan.imui.publicAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.imui.chat.activity.ChatActivity;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.publicAccount.adapter.PublicAccountListAdapter;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.pingan.paimkit.module.chat.manager.PMPublicAccountManager;

import java.util.List;

public class PublicAccountListActivity extends BaseActivity {
	private PublicAccountListAdapter publicAccountListAdapter;
	private ListView listview;
	private final int HANDLE_LOADDATA_FAIL = 100;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PublicAccountListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_account_list);
		setHeadTitleStyle();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void setHeadTitleStyle() {
		setTitle(R.string.text_head_publicChat);
		setRightBtnEnabled(true);
		setRightBtnText(R.string.text_head_search_hint);
		getHeadView().getBtnRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PublicAccountSearchActivity.actionStart(PublicAccountListActivity.this);
			}
		});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.list_for_publiclist);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				// Clicks before any successful load find no tag and are ignored; instanceof also
				// rules out null.
				if (parent.getTag() != null && parent.getTag() instanceof PublicAccountListAdapter) {
					PublicAccountListAdapter adapter = (PublicAccountListAdapter) parent.getTag();
					PublicAccountContact publicAccountContact = (PublicAccountContact) adapter.getItem(position);

					// Opens the chat with type "public", the account username and its nickname as
					// title.
					ChatActivity.actionStart(PublicAccountListActivity.this, publicAccountContact.getUsername(), "public",
							publicAccountContact.getNickname());
				}
			}
		});
	}

	private void initData() {
		new AsyncTask<Void, Void, List<PublicAccountContact>>() {

			@Override
			protected List<PublicAccountContact> doInBackground(Void... params) {
				// Runs off the main thread; a null return is the failure signal handled in
				// onPostExecute.
				return PMPublicAccountManager.getInstance().getPublicAccountContactList();
			}

			@Override
			protected void onPostExecute(List<PublicAccountContact> list) {
				super.onPostExecute(list);
				if (list != null) {
					// Each successful load creates a new adapter instead of updating the old one,
					// so the whole list is rebound.
					publicAccountListAdapter = new PublicAccountListAdapter(PublicAccountListActivity.this);
					publicAccountListAdapter.setData(list);
					// The tag is set together with the adapter, so the click handler in initView
					// reads the same adapter the list shows.
					listview.setTag(publicAccountListAdapter);
					listview.setAdapter(publicAccountListAdapter);
				} else {
					Toast.makeText(PublicAccountListActivity.this, "拉取公众号列表失败", Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case HANDLE_LOADDATA_FAIL:
			break;

		}
	}

}
