/*
 * Loads and shows a news screen with a notice headline, a policy headline with author and time,
 * and a list of latest article titles. initData runs two POST requests in turn on a background
 * thread and parses the JSON with Gson, either into fields or into a new list. It then sends a
 * message to the handler, which updates the views. Pull-to-refresh shows the loading dialog and
 * runs initData again, and tapping a headline opens the article in WebViewActivity and logs a
 * statistics event. initView must run first, because the thread uses factory and gson and the
 * handler touches the views it finds.
 */
package com.pingan.eztpro.fragment.wisdomstorage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.adapter.wisdomstorage.NewNewsAdapter;
import com.pingan.eztpro.dto.wisdomstorage.NewNewsDetailDto;
import com.pingan.eztpro.dto.wisdomstorage.NewNewsDto;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.StatisticsUtil;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewNewsFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Only the two OK codes have cases in the handler. The ERROR codes fall to default, so a
	 * failed request only hides the dialog and spinner and leaves the previous content on screen.
	 */
	private static final int GET_DATA_OK = 0;
	private static final int GET_DATA_ERROR = 1;
	private static final int GET_NEWS_DATA_OK = 2;
	private static final int GET_NEWS_DATA_ERROR = 3;

	private SwipeRefreshLayout swipeRefreshLayout;
	private MyHttpFactory factory;
	private Gson gson;
	private Dialog loadDialog;
	private ListView lv;
	private NewNewsDetailDto policyInterpretation;
	private NewNewsDetailDto noticeAnnouncement;
	private TextView gonggao_tv;
	private TextView tongzhi_tv;
	private TextView user_tv;
	private TextView time_tv;
	private List<NewNewsDto> newList = new ArrayList<NewNewsDto>();
	private NewNewsAdapter newAdapter;
	/**
	 * Every message, success or error, first dismisses the loading dialog and stops the refresh
	 * spinner, so whichever request finishes first clears them. Any exception while updating views
	 * is swallowed.
	 */
	private Handler handelr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				Util.dismissDialog(loadDialog);
				swipeRefreshLayout.setRefreshing(false);
				switch (msg.what) {
				case GET_DATA_OK:
					if (noticeAnnouncement != null)
						gonggao_tv.setText(noticeAnnouncement.getTiele());
					if (policyInterpretation != null) {
						// An isHot value of "1" prefixes the title with the recommend icon (type
						// 1). Any other value, including null, shows plain text.
						if ("1".equals(policyInterpretation.getIsHot()))
							addImageSpan(getActivity(), tongzhi_tv, policyInterpretation.getTiele(), 1);
						else
							tongzhi_tv.setText(policyInterpretation.getTiele());
						user_tv.setText(policyInterpretation.getAuthor());
						time_tv.setText(policyInterpretation.getPubLishTiming());
					}

					break;

				case GET_NEWS_DATA_OK:
					newList.clear();
					// newList is filled in place rather than replaced, because this same instance
					// was given to the adapter at 145.
					newList.addAll((List<NewNewsDto>) msg.obj);
					newAdapter.notifyDataSetChanged();
					// After the rows change, the list is resized so that its height covers every
					// row.
					setListViewHeightBasedOnChildren();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
			}

		}

	};

	@Override
	public View initView(LayoutInflater inflater) {
		try {
			gson = new Gson();
			factory = new MyHttpFactory(getActivity());
			loadDialog = Util.getLoading(getActivity(), "加载中");
			// Cancelling with back only hides the dialog, so the listener also stops the swipe
			// spinner. The background requests still run and post their messages.
			loadDialog.setCancelable(true);
			loadDialog.setOnCancelListener(new OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                swipeRefreshLayout.setRefreshing(false);
				}
			});
			View view = inflater.inflate(R.layout.new_news_fragment2, null);

			lv = (ListView) view.findViewById(R.id.new_lv);
			swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
			swipeRefreshLayout.setOnRefreshListener(this);
			gonggao_tv = (TextView) view.findViewById(R.id.gonggao_tv);
			// The tag passed to goToH5 only picks the statistics labels. The article URL depends
			// on articleId alone.
			gonggao_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (noticeAnnouncement != null)
						goToH5(noticeAnnouncement.getArticleId(), "政策法规");
				}
			});
			tongzhi_tv = (TextView) view.findViewById(R.id.tongzhi_tv);
			tongzhi_tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (policyInterpretation != null)
						goToH5(policyInterpretation.getArticleId(), "通知公告");
				}
			});
			user_tv = (TextView) view.findViewById(R.id.user_tv);
			time_tv = (TextView) view.findViewById(R.id.time_tv);
			newAdapter = new NewNewsAdapter(newList, getActivity());
			lv.setAdapter(newAdapter);

			return view;
		} catch (Exception e) {
			// Any failure during setup yields a null view.
			return null;
		}

	}

	@Override
	public void initData() {

		// The second request runs even if the first one throws, and each sends its own OK or ERROR
		// message. The two DTO fields are written on this thread and read later by the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Map<String, Object> params = new HashMap<>();
					// If the user or extend object is missing, the exception becomes
					// GET_DATA_ERROR.
					params.put("loginName", AppState.result.getUserExtend().getUmId());
					JSONObject data = factory.getResultByPOST(
							AppState.Base_url + "do/app/witstorage/queryLatestNews.do", params);
					policyInterpretation = gson.fromJson(
							data.getJSONObject("resultBody").getJSONObject("body").getString("policyInterpretation"),
							NewNewsDetailDto.class);
					noticeAnnouncement = gson.fromJson(
							data.getJSONObject("resultBody").getJSONObject("body").getString("noticeAnnouncement"),
							NewNewsDetailDto.class);
					handelr.sendEmptyMessage(GET_DATA_OK);
				} catch (Exception e) {
					handelr.sendEmptyMessage(GET_DATA_ERROR);
				}
				try {
					Map<String, Object> params2 = new HashMap<>();
					params2.put("loginName", AppState.result.getUserExtend().getUmId());
					JSONObject data2 = factory.getResultByPOST(
							AppState.Base_url + "do/app/witstorage/queryLatestNewsArticleList.do", params2);
					JSONArray newsList = data2.getJSONObject("resultBody").getJSONObject("body")
							.getJSONArray("latestNewsTitleList");
					// The rows are parsed into a new list here. The handler copies them into the
					// adapter's instance on the UI thread and then calls notifyDataSetChanged.
					List<NewNewsDto> parsedList = new ArrayList<NewNewsDto>();
					for(int i=0;i<newsList.length();i++){
						// Each array element is read back as a JSON string and then mapped to
						// NewNewsDto.
						parsedList.add(gson.fromJson(newsList.getString(i), NewNewsDto.class));
					}
					handelr.obtainMessage(GET_NEWS_DATA_OK, parsedList).sendToTarget();
				} catch (Exception e) {
					handelr.sendEmptyMessage(GET_NEWS_DATA_ERROR);
				}
			}
		}).start();

	}

	/**
	 * Each row is measured with a 0,0 spec, which is UNSPECIFIED, so it reports its natural
	 * height. For example, 3 rows of 120px with a 2px divider at density 2.0 give 360 + 2·2 + 20 =
	 * 384. With no rows, count−1 is −1, which subtracts one divider height.
	 */
	public void setListViewHeightBasedOnChildren() {
		if (lv == null)
			return;

		ListAdapter padapter = lv.getAdapter();
		if (padapter == null)
			return;

		int totalHeight = 0;
		for (int i = 0; i < padapter.getCount(); i++) {
			View listItem = padapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();
		params.height = totalHeight + lv.getDividerHeight() * (padapter.getCount() - 1)
				+ (int) (10 * ScreenUtils.getScreenDensity(getActivity().getApplicationContext()));
		lv.setLayoutParams(params);
	}

	private void goToH5(String articleId, String val) {

		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// The article page is built from H5Url.BaseUrl with articleId as the query parameter.
		intent.putExtra("url", H5Url.BaseUrl + "ecpub/witDetail.html?articleId=" + articleId);
		startActivity(intent);
		String requestUrl = "";// 请求地址
		String currentWindowUrl = "";// 当前窗口

		// Maps the tag to the request and window labels. Any other tag leaves both labels as empty
		// strings.
		if ("通知公告".equals(val)) {
			requestUrl = "政策法规-通知公告";
			currentWindowUrl = "政策法规";
		} else if ("政策法规".equals(val)) {
			requestUrl = "政策法规-政策法规";
			currentWindowUrl = "政策法规";
		}
		// The event is logged after the activity starts, with fixed module, scope and action
		// labels.
		StatisticsUtil.statistics(requestUrl, currentWindowUrl, articleId, "thinkTank", "all", "browse",
				getContext().getApplicationContext());
	}

	/**
	 * Shows the text prefixed with an inline icon (laba for type 0, recommend otherwise).
	 */
	private void addImageSpan(Context context, TextView textView, String str, int type) {
		int drawableId;
		if (type == 0) {
			drawableId = R.drawable.laba;
		} else {
			drawableId = R.drawable.recommend;
		}
		// Clearing first and then appending means the spanned string replaces the old text instead
		// of adding to it.
		textView.setText(null);
		// The leading "s" is a placeholder that the image span over range [0,1) draws as the icon.
		// The space after it separates the icon from the title.
		SpannableString spanString = new SpannableString("s " + str);
		Drawable d = context.getResources().getDrawable(drawableId);
		// Bounds are set to the intrinsic size because ImageSpan draws using the drawable's
		// bounds.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		spanString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setTextSize(15);
		textView.append(spanString);
	}

	@Override
	public void onRefresh() {
		// The dialog is shown before the reload and is dismissed by the first handler message.
		loadDialog.show();
		initData();
	}
}
