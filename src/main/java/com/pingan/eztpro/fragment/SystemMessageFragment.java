package com.pingan.eztpro.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.MessageActivity;
import com.pingan.eztpro.activity.MessageCenterActivity;
import com.pingan.eztpro.adapter.SystemMessageAdapter;
import com.pingan.eztpro.dto.message.SystemMessageDto;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.MessageUtil;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * System message list inside MessageCenterActivity. The activity's templist holds the loaded data,
 * and list is this fragment's copy.
 */
public class SystemMessageFragment extends BaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener  {

	private XListView lv;
	private View view;
	private List<SystemMessageDto> list = new ArrayList<SystemMessageDto>();
	private SystemMessageAdapter adapter = null;
	private Dialog loadDialog;
	private TextView emptyView;
	private MessageCenterActivity activity;

	public static SystemMessageFragment getInstance() {
		return new SystemMessageFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadDialog = Util.getLoadingDialog(getActivity(), "加载中");
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.system_message_fragment, null);
		adapter = new SystemMessageAdapter(getActivity(), list);
		// The host must be a MessageCenterActivity.
		activity = (MessageCenterActivity) getActivity();
		lv = (XListView) view.findViewById(R.id.xlistview);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
		// The list shows emptyView whenever the adapter has no rows.
		lv.setEmptyView(emptyView);
		setAdapter();
		return view;
	}
	/**
	 * The adapter keeps the list reference, so list is refilled in place rather than replaced.
	 */
	public void setAdapter() {
        list.clear();
        for (SystemMessageDto sys : activity.templist) {
            list.add(sys);
        }
	    adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
	    
	}

	/**
	 * Runs on a worker thread. templist is cleared first, so a failed fetch leaves it empty.
	 */
	private void getData() {
        activity.templist.clear();
        try {
            activity.templist = MessageUtil.getSystemMessages(getActivity());
        } catch (Exception e) {
            FcLog.e(getTag(), e.toString());
        }

	}


	@Override
	public void onRefresh() {
	    refreshData();
	}

	/**
	 * Sums unread counts over the rows currently shown.
	 */
	public int getUnreadCount(){
		int unReadCount = 0;
		for (SystemMessageDto sys : list) {
			unReadCount += sys.getNotReadCount();
		}
		return unReadCount;
	}
	@Override
	public void onLoadMore() {
	}
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The refresh header takes position 0, so rows are read at position - 1.
		Intent intent = new Intent(getActivity(), MessageActivity.class);
		intent.putExtra("messageTypeStr",
				list.get(position - 1).getMsgTypeStr());
		intent.putExtra("messageType",
				list.get(position - 1).getMsgType());
		startActivity(intent);
		new Thread(new Runnable() {
			@Override
			public void run() {
				LoginUtil.insertHaveReadMsg(getActivity(),
						AppState.result.getIdUserInfo(), "", AppState.UserState,
						list.get(position - 1).getMsgType());
			}
		}).start();
	}

	/**
	 * Zeroes the unread badges in memory only; nothing is stored.
	 */
	public void cancelHongdian() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setNotReadCount(0);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Reloads on every resume. UserState must be non-null; "2" picks one page name and any
	    // other value picks the other.
	    refreshData();
        if(AppState.UserState.equals("2")){
            UmengUtil.umengPageStart(getActivity(), "消息列表-外客");
        }else{
            UmengUtil.umengPageStart(getActivity(), "消息列表-内客");
        }
	}
	@Override
	public void onPause() {
	    // Page names must match the ones passed to umengPageStart in onResume.
	    if(AppState.UserState.equals("2")){
	        UmengUtil.umengPageEnd(getActivity(), "消息列表-外客");
	    }else{
	        UmengUtil.umengPageEnd(getActivity(), "消息列表-内客");
	    }
	    super.onPause();
	}
	
	/**
	 * Runs on the main thread after getData. It recomputes the unread count from templist, then
	 * copies templist into list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Util.dismissDialog(loadDialog);
			onLoad();
			activity.unReadCount = activity.getUnreadCount(activity.templist);
			activity.setUnreadCount();
			setAdapter();
			super.handleMessage(msg);
		};
	};

    public void refreshData() {
        // The dialog is shown only if it is not already visible, so repeated refreshes do not
        // stack it.
        if (loadDialog != null && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        new Thread(new Runnable() {
            public void run() {
                getData();
                handler.sendEmptyMessage(0);
            }

        }).start();
        super.onResume();
    }
	
}
