/*
 * Shows a paged list of articles for one channel, fetched on background threads and revealed eight
 * at a time. getData posts the page request and fills the newsListTemp buffer. The handler, on the
 * main thread, calls getDataByCache to move items into newsList, which backs the adapter, and
 * getDataByCache starts a prefetch of the next page when the buffer runs dry. fetchSeq, isFetching
 * and the buffer are shared between threads under the fragment's own monitor. Read article ids are
 * kept per channel type in a database table and in readList; tapping an item records it, opens its
 * detail page and reports a statistics event.
 */
package com.pingan.eztpro.fragment.wisdomstorage;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.PagerActivity;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.adapter.wisdomstorage.NewsAdapter;
import com.pingan.eztpro.db.BaseDao;
import com.pingan.eztpro.dto.wisdomstorage.News;
import com.pingan.eztpro.dto.wisdomstorage.NewsText;
import com.pingan.eztpro.fragment.BaseFragment;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StatisticsUtil;
import com.pingan.eztpro.util.Util;
import com.pingan.eztpro.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private static final String TAG = NewsFragment.class.getSimpleName();
    private MyHttpFactory factory;
    private Dialog loadDialog;
    private TextView emp_tv;
    private XListView newsLv;
    public String channelName;
    private NewsAdapter na;
    /**
     * The adapter is built on this same list object, so changes here appear only after
     * notifyDataSetChanged.
     */
    private List<News> newsList = new ArrayList<>();
    private List<NewsText> newTextList = new ArrayList<>();
    /**
     * Fetched items not yet shown; the fetch thread writes it and getDataByCache drains it, so
     * every access holds the fragment's monitor.
     */
    private List<News> newsListTemp = new ArrayList<>();
    public String newsType;
    private Gson gson;
    /**
     * Handler codes: MSG_DATA reveals buffered items, MSG_NODATA shows the empty state and stops
     * paging, and GET_NEWS_TEXT_OK opens the detail page prepared by goToH5.
     */
    private static final int MSG_DATA = 1111;
    private static final int MSG_NODATA = 2222;
    private static final int GET_NEWS_TEXT_OK = 2004;
    private BaseDao db;
    /**
     * Read article ids for this channel type, loaded in onCreate and capped at 100 by dropping the
     * oldest entry before a new one is added.
     */
    private List<String> readList = new ArrayList<>();
    /**
     * Set once the server returns fewer than 48 items or none, so no further page is requested;
     * only onRefresh resets it.
     */
    private boolean isNoData;
    /**
     * Page sent with the next request; it starts at 1 and only advances when the buffer empties
     * and a prefetch begins.
     */
    private int pageNum = 1;
    /**
     * Incremented by each getData call; a fetch thread publishes its result only if its number is
     * still the latest, so a response overtaken by a refresh is dropped.
     */
    private int fetchSeq;
    /**
     * True from a getData call until its latest fetch finishes; stops getDataByCache from starting
     * a second prefetch while one is running.
     */
    private boolean isFetching;
    /**
     * DATA_TYPE_Y results are shown at once; DATA_TYPE_N results only fill the buffer.
     */
    private final static int DATA_TYPE_Y = 1;
    private final static int DATA_TYPE_N = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        factory = new MyHttpFactory(getActivity());
        gson = new Gson();
        // Both keys are written by newInstance; a fragment created without those arguments makes
        // getArguments return null and this line throws.
        newsType = getArguments().getString("newsType");
        channelName = getArguments().getString("channelName");
        // The database must be open before checkIsRead queries it, and it stays open until
        // onDestroy closes it.
        db = new BaseDao(getActivity());
        db.open();
        checkIsRead();
    }

    @Override
    public void onDestroy() {
        db.close();
        super.onDestroy();
    }

    public static NewsFragment newInstance(String newsType, String channelName) {
        NewsFragment newFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("newsType", newsType);
        bundle.putString("channelName", channelName);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = null;
        try {
            // Cancelling the dialog only stops the list's refresh indicators; a fetch already
            // running still completes and posts its message.
            loadDialog = Util.getLoading(getActivity(), "加载中");
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopRefresh();
                }
            });
            loadDialog.setCancelable(true);
            // Any failure while building the view is caught below and the method returns null
            // instead of throwing.
            view = inflater.inflate(R.layout.news_fragment, null);
            emp_tv = (TextView) view.findViewById(R.id.empty_tv);
            emp_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击重新加载
                    loadDialog.show();
                    getData(DATA_TYPE_Y);
                }
            });
            newsLv = (XListView) view.findViewById(R.id.news_lv);
            newsLv.setFooterDividersEnabled(false);
            newsLv.setOnItemClickListener(this);
            na = new NewsAdapter(newsList, getActivity());
            newsLv.setAdapter(na);
            newsLv.setXListViewListener(this);
            // Pull-to-load stays off until data arrives; getDataByCache and the handler switch it
            // from the buffer state.
            newsLv.setPullLoadEnable(false);
        } catch (Exception e) {
            view = null;
        }
        return view;
    }

    @Override
    public void initData() {
        try {
            // Fetches whatever pageNum holds, which is 1 on first load; unlike onRefresh it does
            // not reset isNoData or the buffer.
            newsList.clear();
            getData(DATA_TYPE_Y);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        try {
            // Resets paging so the next request asks for page 1; the buffer is cleared under the
            // monitor the fetch thread also uses.
            pageNum = 1;
            isNoData = false;
            loadDialog.show();
            newsList.clear();
            synchronized (this) {
                newsListTemp.clear();
            }
            newsLv.setPullLoadEnable(true);
            getData(DATA_TYPE_Y);
        } catch (Exception e) {
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        try {
            newsLv.stopRefresh();
            newsLv.stopLoadMore();
            // Stamps the moment of this stop as the list's last refresh time.
            newsLv.setRefreshTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onLoadMore() {
        try {
            // Load-more never fetches directly; it reveals the next buffered items, and
            // getDataByCache fetches when the buffer is empty.
            handler.sendEmptyMessage(MSG_DATA);
        } catch (Exception e) {
        }

    }

    /**
     * @param type DATA_TYPE_Y 加载并显示；DATA_TYPE_N 预取下一页到缓存
     */
    private void getData(final int type) {
        final int seq;
        synchronized (this) {
            // Claiming a new number makes any fetch still in flight stale.
            seq = ++fetchSeq;
            isFetching = true;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {

                Map<String, Object> map = new HashMap<String, Object>();
                String newsTypeTemp = newsType;
                // One channel type is requested by a fixed channel name; every other type is sent
                // as its channel id.
                if (newsType.equals("S_A2-G9Y84")) {
                    map.put("channelName", "InvestmenrReport");
                } else {
                    map.put("channelId", newsTypeTemp);
                }
                map.put("pageNum", pageNum);
                JSONObject object = factory.getResultByPOST(AppState.Base_url + "do/app/witstorage/witstorageList.do", map);
                // The buffer is replaced only after a successful parse. A failed parse leaves it
                // empty and posts MSG_NODATA. A result from a fetch that a newer one replaced is dropped.
                List<News> fetched = new ArrayList<>();
                try {
                    // A missing key or a null response throws and falls into the catch below,
                    // which clears the buffer and posts MSG_NODATA.
                    JSONArray array = object.getJSONObject("resultBody").getJSONObject("body").getJSONArray("thinkTankArticleList");
                    for (int i = 0; i < array.length(); i++) {
                        News news = gson.fromJson(array.get(i).toString(), News.class);
                        fetched.add(news);
                    }
                    synchronized (NewsFragment.this) {
                        // A stale fetch returns without touching isFetching, which the newer fetch
                        // will reset.
                        if (seq != fetchSeq) {
                            return;
                        }
                        isFetching = false;
                        newsListTemp.clear();
                        newsListTemp.addAll(fetched);
                    }
                    // A prefetch posts code 0, which only ends the indicators and the dialog; its
                    // items wait in the buffer until the next load-more.
                    if (fetched.size() > 0) {
                        if (DATA_TYPE_Y == type) {
                            handler.sendEmptyMessage(MSG_DATA);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                        // A page shorter than 48 is taken as the last one: for example 30 items
                        // are buffered and shown, but page 2 is never requested.
                        if (fetched.size() < 48) {
                            isNoData = true;
                        }
                    } else {
                        isNoData = true;
                        handler.sendEmptyMessage(MSG_NODATA);
                    }
                } catch (Exception e) {
                    FcLog.e(TAG, e.toString());
                    synchronized (NewsFragment.this) {
                        if (seq != fetchSeq) {
                            return;
                        }
                        isFetching = false;
                        newsListTemp.clear();
                    }
                    handler.sendEmptyMessage(MSG_NODATA);
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Every message, including code 0, first ends the refresh indicators and the
                // loading dialog.
                stopRefresh();
                dismissDialog();
                switch (msg.what) {
                    case MSG_DATA:
                        // Moves up to eight buffered items into newsList before the adapter
                        // redraws.
                        getDataByCache();
                        na.notifyDataSetChanged();
                        if (newsList.size() == 0) {
                            emp_tv.setVisibility(View.VISIBLE);
                        } else {
                            emp_tv.setVisibility(View.GONE);
                        }
                        break;
                    case GET_NEWS_TEXT_OK:
                        if (newTextList.size() != 0) {
                            // Only the first returned text is used; a non-empty HTML address opens
                            // in PagerActivity, otherwise a detail URL is built from the article
                            // id stamped by goToH5.
                            NewsText newsText = newTextList.get(0);
                            if (newsText.getHTML_ADDRESS() != null && newsText.getHTML_ADDRESS().length() > 0) {
                                Intent intent = new Intent(getActivity(), PagerActivity.class);
                                intent.putExtra("editModel", 0);
                                intent.putExtra("bannerName", newsText.getTitle());
                                intent.putExtra("url", newsText.getHTML_ADDRESS());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                intent.putExtra("url", H5Url.BaseUrl + "ecpub/witDetail.html?articleId=" + newsText.getArticleId());
                                startActivity(intent);
                            }
                        }
                        synchronized (NewsFragment.this) {
                            // Pull-load stays available while items are buffered or more pages may
                            // exist.
                            newsLv.setPullLoadEnable(newsListTemp.size() > 0 || !isNoData);
                        }
                        break;
                    case MSG_NODATA:
                        if (newsList.size() == 0) {
                            emp_tv.setVisibility(View.VISIBLE);
                        } else {
                            emp_tv.setVisibility(View.GONE);
                        }
                        newsLv.setPullLoadEnable(false);
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs on the main thread through the handler while holding the monitor the fetch thread uses.
     * Example: with 48 buffered, six calls drain it eight at a time; after the sixth the buffer is
     * empty, so if isNoData is false and no fetch is running, pageNum becomes 2 and a DATA_TYPE_N
     * prefetch starts.
     */
    private synchronized void getDataByCache() {
        try {
            int count;
            if (newsListTemp.size() >= 8) {
                count = 8;
            } else {
                count = newsListTemp.size();
            }
            for (int i = 0; i < count; i++) {
                // Always takes index 0, so items keep server order as they leave the buffer.
                News news = newsListTemp.get(0);
                setReadState(news);
                newsList.add(news);
                newsListTemp.remove(0);
            }
            if (newsListTemp.size() == 0) {
                if (!isNoData) {
                    if (!isFetching) {
                        pageNum++;
                        // getData re-enters the monitor already held here, which Java's reentrant
                        // locks allow.
                        getData(DATA_TYPE_N);
                    }
                } else {
                    newsLv.setPullLoadEnable(false);
                }
            } else {
                newsLv.setPullLoadEnable(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 销毁加载弹框
     */
    private void dismissDialog() {
        Util.dismissDialog(loadDialog);
    }

    /**
     * 从数据库查询是否已读文章
     */
    private void checkIsRead() {
        if (newsType != null) {
            // Loads every stored read id for this channel type; with no type nothing is loaded and
            // no item shows as read.
            Cursor c = db.query("NEWS_ISREAD_TABLE", null, "news_type=?", new String[]{newsType}, null, null, null);
            while (c.moveToNext()) {
                readList.add(c.getString(c.getColumnIndex("news_id")));
            }
            c.close();
        }

    }

    /**
     * 记录阅读过的文章
     */
    private void setReadToDb(String news_id) {
        // At 100 ids the row with the lowest _id in the table is deleted and the oldest in-memory
        // id dropped before the new id is inserted.
        if (readList.size() >= 100) {
            String sql = "delete from NEWS_ISREAD_TABLE where _id in (select _id from NEWS_ISREAD_TABLE order by _id limit 1)";
            db.exeSql(sql);
            readList.remove(0);
        }
        ContentValues value = new ContentValues();
        value.put("news_id", news_id);
        value.put("news_type", newsType);
        db.add("NEWS_ISREAD_TABLE", null, value);
    }

    /**
     * 判断文章是否已读
     */
    private void setReadState(News news) {
        // Linear scan that marks the item read on the first matching id; it never clears a mark
        // already set.
        for (String readId : readList) {
            if (readId.equals(news.getArticleId())) {
                news.setIsRead("Y");
                break;
            }
        }
    }

    /**
     * 资讯跳转H5页面
     */
    private void goToH5(final String articleId) {
        if (articleId != null && articleId.length() != 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // newTextList is replaced with a fresh list below; the handler reads
                        // whichever list is current when GET_NEWS_TEXT_OK arrives.
                        newTextList.clear();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("articleId", articleId);
                        JSONObject object = factory.getResultByPOST(AppState.SHOWTEXTURL, map);
                        JSONArray array = object.getJSONObject("resultBody").getJSONObject("body").getJSONArray("questThinktankList");
                        newTextList = new ArrayList<NewsText>();
                        for (int i = 0; i < array.length(); i++) {
                            newTextList.add(gson.fromJson(array.getString(i), NewsText.class));
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Each text is stamped with the requested id, which the handler needs
                            // to build the detail URL.
                            newTextList.get(i).setArticleId(articleId);
                        }
                        // If the request or parse fails the exception is swallowed and no message
                        // is sent, so nothing opens.
                        handler.sendEmptyMessage(GET_NEWS_TEXT_OK);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one past the newsList index; the item is marked read in memory, in the table
        // and in readList before the adapter redraws.
        newsList.get(position - 1).setIsRead("Y");
        setReadToDb(newsList.get(position - 1).getArticleId());
        // setReadToDb may already have trimmed readList to 99, in which case this check does not
        // trim again.
        if (readList.size() >= 100) {
            readList.remove(0);
        }
        readList.add(newsList.get(position - 1).getArticleId());
        na.notifyDataSetChanged();
        goToH5(newsList.get(position - 1).getArticleId());
        //文章点击数统计
        statistics(newsList.get(position - 1).getArticleId());
    }

    private void statistics(String objId) {
        String requestUrl = "";
        String currentWindowUrl = "";
        // Maps the channel name to a section label and a window label for the event; an unmatched
        // name leaves both empty, yet the event is still sent, and each matched name is also shown
        // in a toast.
        switch (channelName) {
            case "通知公告":
                requestUrl = "政策法规-通知公告";
                currentWindowUrl = "政策法规";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "政策解读":
                requestUrl = "政策法规-政策解读";
                currentWindowUrl = "政策法规";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "政策法规":
                requestUrl = "政策法规-政策法规";
                currentWindowUrl = "政策法规";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "内部制度":
                requestUrl = "政策法规-内部制度";
                currentWindowUrl = "政策法规";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "每日新闻":
                requestUrl = "市场研究-固定收益-每日新闻";
                currentWindowUrl = "市场研究-固定收益";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "债券市场":
                requestUrl = "市场研究-固定收益-债券市场";
                currentWindowUrl = "市场研究-固定收益";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "固收产品":
                requestUrl = "市场研究-固定收益-固收产品";
                currentWindowUrl = "市场研究-固定收益";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "宏观分析":
                requestUrl = "市场研究-固定收益-宏观分析";
                currentWindowUrl = "市场研究-固定收益";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "市场动态":
                requestUrl = "市场研究-股权-市场动态";
                currentWindowUrl = "市场研究-股权";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "行业动态":
                requestUrl = "市场研究-股权-行业动态";
                currentWindowUrl = "市场研究-股权";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "资管产品":
                requestUrl = "市场研究-金融同业-资管产品";
                currentWindowUrl = "市场研究-金融同业";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "信息简报":
                requestUrl = "市场研究-金融同业-信息简报";
                currentWindowUrl = "市场研究-金融同业";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "产品简介":
                requestUrl = "产品手册-并购重组-产品简介";
                currentWindowUrl = "产品手册-并购重组";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "培训案例":
                requestUrl = "产品手册-并购重组-培训案例";
                currentWindowUrl = "产品手册-并购重组";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "项目模板":
                requestUrl = "产品手册-并购重组-项目模板";
                currentWindowUrl = "产品手册-并购重组";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "PMO专栏":
                requestUrl = "每日资讯-PMO专栏";
                currentWindowUrl = "智库";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
            case "投行项目战报":
                requestUrl = "投行项目战报";
                currentWindowUrl = "智库";
                Toast.makeText(getContext(), channelName, Toast.LENGTH_SHORT).show();
                break;
        }
        // Reports a browse event for the tapped article with the labels chosen above and fixed
        // type and mode values.
        StatisticsUtil.statistics(requestUrl, currentWindowUrl, objId, "thinkTank", "single", "browse", getContext().getApplicationContext());
    }
}
