/*
 * Lists project search results with name, creator, members and last update time, plus a flag image
 * that marks each project as one under the user or the user's own. Tapping a row opens
 * WebViewActivity on the project detail management page, with the project id as the projectId
 * parameter. Rows keep their child views in a ViewHolder tag, so recycled views skip the lookups.
 */
package com.pingan.eztpro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.WebViewActivity;
import com.pingan.eztpro.dto.ProjectDto;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.Util;

import java.util.List;

public class SearchProjectAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectDto> projectDtolist;

    public SearchProjectAdapter(Context context, List<ProjectDto> projectDtolist) {
        this.context = context;
        this.projectDtolist = projectDtolist;
    }

    private String isUnderCustomer = "true";

    public void setUnderCustomer(String isUnderCustomer) {
        this.isUnderCustomer = isUnderCustomer;
    }

    @Override
    public int getCount() {
        return projectDtolist.size();
    }

    @Override
    public Object getItem(int position) {
        return projectDtolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.search_project_title, null);
            vh.optyNameTv = (TextView) convertView
                    .findViewById(R.id.opty_name_tv);
            vh.createNameTv = (TextView) convertView
                    .findViewById(R.id.create_name_tv);
            vh.optyMemberTv = (TextView) convertView
                    .findViewById(R.id.opty_member_tv);
            vh.lastUPDTv = (TextView) convertView.findViewById(R.id.last_date_tv);
            vh.memberTitleTv = (TextView) convertView.findViewById(R.id.textView3);
            vh.projFlagImageView = (ImageView) convertView.findViewById(R.id.proj_flag_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind before the image is chosen, so a recycled row always
        // shows the flag.
        vh.projFlagImageView.setVisibility(View.VISIBLE);
        // getISUNDER() is dereferenced directly, so each item needs a non-null value; "Y" selects
        // the under-project image and any other value selects the own-project image.
        if (projectDtolist.get(position).getISUNDER().equals("Y")) {
            vh.projFlagImageView.setImageResource(R.drawable.proj_search_underproj);
        } else {
            vh.projFlagImageView.setImageResource(R.drawable.proj_search_myproj);
        }
        vh.optyNameTv.setText(projectDtolist.get(position).getOptyName());
        vh.createNameTv.setText(projectDtolist.get(position).getCreateName());
        vh.optyMemberTv.setText(projectDtolist.get(position).getOptyMember());

        if ("true".equals("true")) {
            // Members stay visible even when empty; only their title label is hidden then, so an
            // empty member list leaves no label on its own.
            vh.optyMemberTv.setVisibility(View.VISIBLE);
            vh.memberTitleTv.setVisibility(View.VISIBLE);
            if (StringHelp.isEmpty(projectDtolist.get(position).getOptyMember())) {
                vh.memberTitleTv.setVisibility(View.GONE);
            } else {
                vh.memberTitleTv.setVisibility(View.VISIBLE);
            }
        } else {
            vh.optyMemberTv.setVisibility(View.GONE);
            vh.memberTitleTv.setVisibility(View.GONE);
        }
        // The last update value is shown exactly as stored, with no date formatting.
        vh.lastUPDTv.setText(projectDtolist.get(position).getLastUPD());
        // Set again on each bind, so the click uses the project at the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // The id passes through Util.URLDecoder and is the only query parameter, appended
                // to ecpub/projectDetailManage.html under H5Url.BaseUrl.
                StringBuffer htmlParams = new StringBuffer();
                htmlParams.append("?projectId="
                        + Util.URLDecoder(projectDtolist.get(position).getOptyId()));
                intent.putExtra("url", H5Url.BaseUrl
                        + "ecpub/projectDetailManage.html" + htmlParams);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView optyNameTv;
        TextView createNameTv;
        TextView optyMemberTv;
        TextView memberTitleTv;
        TextView lastUPDTv;
        ImageView projFlagImageView;
    }
}
