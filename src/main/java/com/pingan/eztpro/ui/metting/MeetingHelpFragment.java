/*
 * Shows the bundled phone-meeting help page in a WebView under the shared title bar.
 * super.onCreateView supplies the view, which is then bound before the title and WebView are set
 * up. The back button closes the whole hosting activity.
 */
package com.pingan.eztpro.ui.metting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingan.eztpro.R;
import com.pingan.eztpro.fragment.BaseFragment;

public class MeetingHelpFragment extends BaseFragment {
    @BindView(R.id.title_back_btn)
    ImageButton titleBackBtn;
    @BindView(R.id.biaoti_title)
    TextView biaotiTitle;
    @BindView(R.id.webView)
    WebView webView;


    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the root's XML layout params are not applied.
        return inflater.inflate(R.layout.fragment_meeting_help, null);
    }

    /**
     * Nothing to load; all setup happens in onCreateView.
     */
    @Override
    public void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before the calls below, which use the bound fields.
        ButterKnife.bind(this, view);
        biaotiTitle.setVisibility(View.VISIBLE);
        biaotiTitle.setText("使用帮助");
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setImageResource(R.drawable.back);
        webView.loadUrl("file:///android_asset/teleMeetingHelper.html");
        return view;
    }

    /**
     * Finishes the activity rather than popping this fragment, so back leaves the whole meeting
     * screen.
     */
    @OnClick(R.id.title_back_btn)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_btn:
                // 返回键
                getActivity().finish();
                break;
            default:
                break;
        }
    }

}
