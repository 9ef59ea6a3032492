/*
 * Builds cells for a role menu: an icon decoded from a file, the role name and an optional badge.
 * Every getView call inflates a new view without recycling, and the fields mImageView, mTextView
 * and roundText only point at the views of the last cell built. For the GSGL menu code the badge
 * and the cell's visibility come from the role's gsglInfo; for any other role the badge shows a
 * count from redTipsNumList, which only the first constructor sets.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.RoleList;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdapter extends BaseAdapter {
    private Map<String, Integer> imgs = new HashMap<String, Integer>();
    private Context context;
    private List<RoleList> list;
    private ImageView mImageView;
    private TextView mTextView;
    private TextView roundText;
    private List<Integer> redTipsNumList;
    private int num;

    public EventAdapter(Context context, List<RoleList> list, List<Integer> redTipsNumList) {
        this.context = context;
        this.list = list;
        this.redTipsNumList = redTipsNumList;
    }

    public EventAdapter(Context context, List<RoleList> list, int num) {
        this.context = context;
        this.list = list;
        this.num = num;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the RoleList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.viewitem, null);
        RoleList roleList = list.get(position);
        mImageView = (ImageView) view.findViewById(R.id.iv_viewitem);
        mTextView = (TextView) view.findViewById(R.id.tv_viewitem);
        roundText = (TextView) view.findViewById(R.id.inside_ruond_text);
        roundText.setVisibility(View.GONE);
        int lie = context.getResources().getInteger(R.integer.role_list_row);
        // The icon is a square whose side is screen width / columns / 2. For example, 1080 px with
        // 4 columns gives 135 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context) / lie / 2, ScreenUtils.getScreenWidth(context) / lie / 2);
        // The top margin is 38 dp converted to pixels; at density 3 this is 114 px.
        lp.setMargins(0, (int) (38 * ScreenUtils.getScreenDensity(context)), 0, 0);
        mImageView.setLayoutParams(lp);
        mImageView.setImageBitmap(geiImageByName(list.get(position).getIcon()));
        mTextView.setText(list.get(position).getName());
        view.setVisibility(View.VISIBLE);
        if ("menuCode_role_GSGL".equals(roleList.getMenuCode())) {
            RoleList.GsglInfo gsglInfo = roleList.getGsglInfo();
            if (gsglInfo != null) {
                // A pending approval count other than "0" takes precedence; the fill-out badge is
                // only shown when the count is "0".
                if (!"0".equals(gsglInfo.approveCount)) {
                    roundText.setVisibility(View.VISIBLE);
                    roundText.setText("请审批");
                } else if ("Y".equals(gsglInfo.fillOut)) {
                    roundText.setVisibility(View.VISIBLE);
                    roundText.setText("请填写");
                }
                // The cell is hidden when both flags are "N", but it still counts in getCount.
                if ("N".equals(gsglInfo.approveButton) && "N".equals(gsglInfo.taskTimeInput)) {
                    view.setVisibility(View.GONE);
                }
            }

        } else if (redTipsNumList != null && redTipsNumList.get(position) != null && redTipsNumList.get(position) > 0) {
            roundText.setVisibility(View.VISIBLE);
            // Counts above 99 are capped in the text: 150 shows "99+", while 7 shows "7".
            if(redTipsNumList.get(position) > 99) {
                roundText.setText("99+");
            }else {
                roundText.setText("" + String.valueOf(redTipsNumList.get(position)));
            }
        }
        return view;
    }

    private Bitmap geiImageByName(String imgName) {
        // The path is the base path, then the icon name, then "@3x.png". decodeFile returns null
        // when the file is missing, which leaves the icon empty.
        return BitmapFactory.decodeFile(H5Url.BaseRoleImgUrl + imgName + "@3x.png");
    }
}
