/*
 * Lists project and customer search results for a picker screen, showing only the opty name on
 * each row and hiding the other row fields. Rows are reused through a ViewHolder stored as the
 * view's tag. Tapping a row writes the chosen entry's opty name and id, plus the position given to
 * the constructor, into the hosting Activity's own intent. It then finishes that Activity, so the
 * screen that started it receives them as a result.
 */
package com.pingan.eztpro.adapter.worktime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.dto.worktime.ManHourProjAndCstmDto;

import java.util.List;

public class WTProjAndCustSearchAdapter extends BaseAdapter {

	private List<ManHourProjAndCstmDto> manHourProjAndCstmDtoList;
	private Context context;
	/**
	 * Row index supplied by the caller; it is returned unchanged on every pick, so the result
	 * carries which caller row it belongs to.
	 */
	private int selectedPosition;

	public WTProjAndCustSearchAdapter(Context context,
			List<ManHourProjAndCstmDto> manHourProjAndCstmDtoList, int position) {
		super();
		this.context = context;
		this.manHourProjAndCstmDtoList = manHourProjAndCstmDtoList;
		this.selectedPosition = position;
	}

	@Override
	public int getCount() {
		return manHourProjAndCstmDtoList.size();
	}

	@Override
	public Object getItem(int position) {
		return manHourProjAndCstmDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
						ViewGroup parent) {
		ViewHolder vh;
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
			vh.lastUPDTv = (TextView) convertView
					.findViewById(R.id.last_date_tv);
			vh.memberTitleTv = (TextView) convertView
					.findViewById(R.id.textView3);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ManHourProjAndCstmDto anHourProjAndCstmDto=manHourProjAndCstmDtoList
				.get(position);
		
		vh.optyNameTv.setText(anHourProjAndCstmDto
				.getOptyName());
		
		// Only the name is shown; the other views are hidden on every bind, recycled rows
		// included.
		vh.memberTitleTv.setVisibility(View.GONE);
		vh.optyMemberTv.setVisibility(View.GONE);
		vh.memberTitleTv.setVisibility(View.GONE);
		vh.lastUPDTv.setVisibility(View.GONE);
		vh.createNameTv.setVisibility(View.GONE);
		
		// A new listener is set on each bind, replacing the one a recycled row carried, so the
		// captured position always matches the current row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The context must be an Activity; any other context throws here and lands in
					// the catch, which logs the error and shows an error toast.
					Activity wtPAndCAct=(Activity)(WTProjAndCustSearchAdapter.this.context);
					
					Intent intent = wtPAndCAct.getIntent();
					Bundle bundle = new Bundle();
					bundle.putInt("position", WTProjAndCustSearchAdapter.this.selectedPosition);
					bundle.putString("optyName", manHourProjAndCstmDtoList.get(position).getOptyName());
					bundle.putString("optyId", manHourProjAndCstmDtoList.get(position).getOptyId());
					intent.putExtras(bundle);
					// Result code 0 is the value of Activity.RESULT_CANCELED; the extras ride on
					// the Activity's own launching intent returned by getIntent.
					wtPAndCAct.setResult(0, intent);
					wtPAndCAct.finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "系统错误", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView optyNameTv, createNameTv, optyMemberTv, lastUPDTv,memberTitleTv;
	}

}
