/*
 * A horizontal tab bar whose items are Tab views inflated from a ViewData resource array. addTab
 * appends a tab's view with equal weight and selects it if nothing is selected yet. Clicking a tab
 * view calls Tab.select, which builds one FragmentTransaction, detaches the previous tab's
 * fragment, and adds or re-attaches its own fragment in the container. It then records itself as
 * the pane's mSelectedTab and lets the TabListener add to the same transaction before it is
 * committed. mSelectedTab is the only shared state, and select is the only place that writes it.
 */
package com.pingan.imui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.eztpro.R;

/**
 * 底部标签栏：每个Tab是栏里的一项，点击时把对应的Fragment显示到容器里，并通知TabListener
 */
public class BottomPaneView extends LinearLayout {

    /**
     * The tab currently shown. It is null until the first addTab and is afterwards set only by
     * Tab.select.
     */
    private Tab<?> mSelectedTab;

    public BottomPaneView(Context context) {
        super(context);
    }

    public BottomPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Tab<?> getSelectedTag() {
        return mSelectedTab;
    }

    /**
     * 把标签加到栏的末尾（各项等宽）；第一个加入的标签即被选中，与ActionBar.addTab相同
     */
    public void addTab(Tab<?> tab) {
        // Width 0 with weight 1 splits the bar equally among all tabs. The view is added before
        // select runs so that select finds this pane as the view's parent.
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mSelectedTab == null) {
            tab.select();
        }
    }

    /**
     * 标签切换的回调，与ActionBar.TabListener相同
     */
    public interface TabListener {
        void onTabSelected(Tab<?> tab, FragmentTransaction ft);

        void onTabUnselected(Tab<?> tab, FragmentTransaction ft);

        void onTabReselected(Tab<?> tab, FragmentTransaction ft);
    }

    /**
     * 一个标签的界面资源：{布局, 未选中图标, 选中图标, 未选中文字颜色, 选中文字颜色, 文字}；
     * 布局里的R.id.bottom_pane_icon、R.id.bottom_pane_text显示图标和文字
     */
    public static class ViewData {
        /**
         * show reads index 2 and 4 when selected and 1 and 3 otherwise; for example, selected=true
         * takes the icon from resIds[2].
         */
        private final int[] resIds;

        public ViewData(int[] resIds) {
            this.resIds = resIds;
        }
    }

    /**
     * 一个标签：点击时在containerId里显示clazz的Fragment（同一个tag只创建一次）
     */
    public static class Tab<F extends Fragment> {
        private final FragmentActivity mActivity;
        private final int mContainerId;
        private final String mTag;
        private final Class<F> mClass;
        private final Bundle mArgs;
        private final TabListener mListener;
        private final ViewData mData;
        private final View mView;
        /**
         * Cached across selections, so the tab's fragment is detached and re-attached rather than
         * recreated.
         */
        private Fragment mFragment;

        public Tab(Activity activity, int containerId, String tag, Class<F> clazz, Bundle args,
                   ViewData data, TabListener listener) {
            // The cast requires a FragmentActivity; any other Activity throws ClassCastException
            // here.
            mActivity = (FragmentActivity) activity;
            mContainerId = containerId;
            mTag = tag;
            mClass = clazz;
            mArgs = args;
            mListener = listener;
            mData = data;
            // Inflated with no parent because addTab supplies the LayoutParams.
            mView = LayoutInflater.from(activity).inflate(data.resIds[0], null);
            ((TextView) mView.findViewById(R.id.bottom_pane_text)).setText(data.resIds[5]);
            // Starts unselected, so the icon and text colour match resIds[1] and resIds[3] until
            // select runs.
            show(false);
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        private void select() {
            // The pane is found through the view's parent rather than stored. A tab not inside a
            // BottomPaneView therefore switches out no previous tab and records no selection.
            BottomPaneView pane = mView.getParent() instanceof BottomPaneView
                    ? (BottomPaneView) mView.getParent() : null;
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Tab<?> old = pane == null ? null : pane.mSelectedTab;
            // Clicking the selected tab only reports reselection, and no fragment changes.
            if (old == this) {
                mListener.onTabReselected(this, ft);
            } else {
                if (old != null) {
                    old.unselect(ft);
                }
                if (mFragment == null) {
                    // Looks the fragment up by tag first, so a fragment the FragmentManager
                    // already holds, for example after the activity was recreated, is reused
                    // instead of a second one being added under the same tag.
                    mFragment = fm.findFragmentByTag(mTag);
                }
                if (mFragment == null) {
                    mFragment = Fragment.instantiate(mActivity, mClass.getName(), mArgs);
                    // Only a newly created fragment is added. A cached or found one is re-attached
                    // instead, which undoes the detach done in unselect.
                    ft.add(mContainerId, mFragment, mTag);
                } else {
                    ft.attach(mFragment);
                }
                show(true);
                if (pane != null) {
                    pane.mSelectedTab = this;
                }
                mListener.onTabSelected(this, ft);
            }
            // A reselection to which the listener added nothing leaves the transaction empty, and
            // an empty transaction is not committed.
            if (!ft.isEmpty()) {
                // commitAllowingStateLoss lets a click after onSaveInstanceState go through, but
                // the change may then be lost when the state is restored.
                ft.commitAllowingStateLoss();
            }
        }

        private void unselect(FragmentTransaction ft) {
            if (mFragment != null) {
                // detach keeps the fragment in the manager but destroys its view, so the attach in
                // select can bring it back.
                ft.detach(mFragment);
            }
            show(false);
            mListener.onTabUnselected(this, ft);
        }

        private void show(boolean selected) {
            mView.setSelected(selected);
            ((ImageView) mView.findViewById(R.id.bottom_pane_icon)).setImageResource(mData.resIds[selected ? 2 : 1]);
            ((TextView) mView.findViewById(R.id.bottom_pane_text))
                    .setTextColor(mActivity.getResources().getColor(mData.resIds[selected ? 4 : 3]));
        }
    }
}
