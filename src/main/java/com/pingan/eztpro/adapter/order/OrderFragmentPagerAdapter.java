/*
 * Serves a fixed list of OrderFragment pages to a ViewPager; the page count and order follow the
 * list passed in.
 */
package com.pingan.eztpro.adapter.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pingan.eztpro.fragment.order.OrderFragment;

import java.util.List;

/**
 * 订单管理的页面：预约、配售、销售确认各一个 OrderFragment。
 */
public class OrderFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<OrderFragment> flist;

    public OrderFragmentPagerAdapter(FragmentManager fm, List<OrderFragment> flist) {
        super(fm);
        this.flist = flist;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when a page is first created; after that it
        // reattaches the fragment that the FragmentManager already holds.
        return flist.get(position);
    }

    @Override
    public int getCount() {
        return flist.size();
    }
}
