/*
 * Shows the user's blacklisted friends in a list and opens a friend's profile on tap. The list is
 * fetched from PMContactManager on a background AsyncTask and bound on the main thread. The fetch
 * runs in onCreate and again on every onResume, and the stored list field is what tapped positions
 * are resolved against.
 */
package com.pingan.imui.setting.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pingan.eztpro.R;
import com.pingan.imui.commonbase.BaseActivity;
import com.pingan.imui.contact.activity.PersonInfoActivity;
import com.pingan.imui.setting.adapter.BlackFriendListAdapter;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.pingan.paimkit.module.contact.manager.PMContactManager;

import java.util.List;

/**
 * 黑名单好友列表，点击可查看好友资料
 */
public class BlackFriendListActivity extends BaseActivity{
	
	private ListView listView;
	private BlackFriendListAdapter adapter;
	/**
	 * Kept in step with the adapter's data, so a tapped row position indexes the same contact that
	 * row shows.
	 */
	private List<FriendsContact> list;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blackfriendlist_activity);
		setTitle(R.string.private_black_friend);
		
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FriendsContact fc = list.get(position);
				PersonInfoActivity.actionStart(BlackFriendListActivity.this, fc,false);
			}
		});
		
		loadingBlackFriendList();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity resumes, so returning from the profile screen shows the
		// current blacklist.
		loadingBlackFriendList();
	}
	
	private void loadingBlackFriendList(){
		new AsyncTask<Void, Void, List<FriendsContact>>(){

			@Override
			protected List<FriendsContact> doInBackground(Void... params) {
				return PMContactManager.getInstance().getBlackFriendsList();
			}
			
			@Override
			protected void onPostExecute(List<FriendsContact> result) {
				super.onPostExecute(result);
				// A null result keeps the previous list and adapter; otherwise both are replaced
				// together with a fresh adapter rather than updated in place.
				if (null!=result) {
					list = result;
					adapter = new BlackFriendListAdapter(BlackFriendListActivity.this,result);
					listView.setAdapter(adapter);
				}
			};
		}.execute();
	}
}
