/*
 * Builds the editable rows of a work time sheet from a list of ManHourContentDto, with each row's
 * text fields writing straight back into its DTO through MyTextWatcher. opeType decides the mode:
 * "submit" makes every field read-only and hides the delete icon, while any other value enables
 * editing, deletion and pickers. In edit mode, rows whose taskTimeType is not "OTHER" open
 * WTProjAndCustSearchActivity to choose a project, "OTHER" rows take free text, and the content
 * field opens EditActivity. Both screens are started with startActivityForResult on the context,
 * and name or rate changes call WorkTimeActivity.checkManHour, so the context must be that
 * activity. MyOnFocus checks the summed rates when a rate field loses focus.
 */
package com.pingan.eztpro.adapter.worktime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.EditActivity;
import com.pingan.eztpro.activity.worktime.WTProjAndCustSearchActivity;
import com.pingan.eztpro.activity.worktime.WorkTimeActivity;
import com.pingan.eztpro.dto.worktime.ManHourContentDto;

import java.util.List;

public class WorkTimeAdapter extends BaseAdapter {
	private List<ManHourContentDto> contentList;
	private Context context;
	private String opeType;

	public WorkTimeAdapter(Context context, List<ManHourContentDto> contentList, String opeType) {
		super();
		this.context = context;
		this.contentList = contentList;
		this.opeType = opeType;
	}

	@Override
	public int getCount() {
		return contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so the listeners and
		// watchers added below always belong to this view and this position.
		View view = LayoutInflater.from(context).inflate(R.layout.work_time_item, null);
		final EditText search_project_et = (EditText) view.findViewById(R.id.search_project_et);
		view.setBackgroundColor(Color.WHITE);
		EditText percent_et = (EditText) view.findViewById(R.id.percent_et);
		final TextView search_project_tv = (TextView) view.findViewById(R.id.search_project_tv);
		TextView work_rate_et = (TextView) view.findViewById(R.id.work_rate_et);
		ImageView close_btn_iv = (ImageView) view.findViewById(R.id.close_btn_iv);
		close_btn_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if("submit".equals(WorkTimeAdapter.this.opeType)){
					Toast.makeText(context, "已提交的内容无法删除", Toast.LENGTH_SHORT).show();
				}else{
					// Removing by the captured position works because notifyDataSetChanged
					// rebuilds every row, recapturing positions after the shift.
					contentList.remove(position);
					notifyDataSetChanged();
				}
			}
		});
		ManHourContentDto manHourContentDto = contentList.get(position);
		String taskTimeType = manHourContentDto.getTaskTimeType();
		//提交状态下，所有内容都不能编辑
		if("submit".equals(opeType)){
			close_btn_iv.setVisibility(View.GONE);
			percent_et.setEnabled(false);
			work_rate_et.setEnabled(false);
			search_project_et.setEnabled(false);
			percent_et.setTextColor(Color.parseColor("#cccccc"));
			work_rate_et.setTextColor(Color.parseColor("#cccccc"));
			search_project_et.setTextColor(Color.parseColor("#cccccc"));
			// Read-only rows show the name in the text view, not the edit text, whatever the task
			// type.
			search_project_et.setVisibility(View.GONE);
			search_project_tv.setVisibility(View.VISIBLE);
			if(contentList.get(position).getTaskTimeName()!=null){
				search_project_tv.setText(contentList.get(position).getTaskTimeName());
			}
		}else{
			percent_et.setEnabled(true);
			work_rate_et.setEnabled(true);
			search_project_et.setEnabled(true);
			percent_et.setTextColor(Color.parseColor("#333333"));
			work_rate_et.setTextColor(Color.parseColor("#333333"));
			search_project_et.setTextColor(Color.parseColor("#333333"));
			//点击输入框，弹出编辑页面
			work_rate_et.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent_edit = new Intent((Activity) context,EditActivity.class);
					intent_edit.putExtra("position",position);
					// A null job content is sent as empty text.
					intent_edit.putExtra("datastr", contentList.get(position).getJobContent() != null ? contentList.get(position).getJobContent() : "");
					((Activity) context).startActivityForResult(intent_edit,111);
					
				}
			});
			
			if(!taskTimeType.equals("OTHER")){
				search_project_et.setVisibility(View.GONE);
				search_project_tv.setVisibility(View.VISIBLE);
				//搜索按钮跳转界面
				search_project_tv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent((Activity) context, WTProjAndCustSearchActivity.class);
						intent.putExtra("position", position);//item的position
						((Activity) context).startActivityForResult(intent, 0);
					}
				});
				// Text set on this view, including the stored name set just below, is copied into
				// taskTimeName by the watcher, the same field that the OTHER branch's edit text
				// writes.
				search_project_tv.addTextChangedListener(new MyTextWatcher(position, "search_project_et"));
				
				if(contentList.get(position).getTaskTimeName()!=null){
					search_project_tv.setText(contentList.get(position).getTaskTimeName());
				}
			}else{
				search_project_et.setHint("输入工作进展");
				work_rate_et.setHint("输入工作进展");
				search_project_et.setVisibility(View.VISIBLE);
				// Clears any compound drawables from the layout on the free-text field.
				search_project_et.setCompoundDrawables(null, null, null, null);
				search_project_tv.setVisibility(View.GONE);
				search_project_et.addTextChangedListener(new MyTextWatcher(position, "search_project_et"));
				if(contentList.get(position).getTaskTimeName()!=null){
					search_project_et.setText(contentList.get(position).getTaskTimeName());
				}
			}
		}
		
		// Watchers are attached before the stored values are set. Each setText below therefore
		// fires afterTextChanged, which writes the same value back and, for the rate, calls
		// checkManHour once during binding.
		percent_et.addTextChangedListener(new MyTextWatcher(position, "percent_et"));
		percent_et.setOnFocusChangeListener(new MyOnFocus(work_rate_et, percent_et));
		work_rate_et.addTextChangedListener(new MyTextWatcher(position, "work_rate_et"));
		if(contentList.get(position).getInputRate()!=null){
			percent_et.setText(contentList.get(position).getInputRate());
		}
		if(contentList.get(position).getJobContent()!=null){
			work_rate_et.setText(contentList.get(position).getJobContent());
		}
		return view;
	}


	/**
	 * Routes a field's new text to one DTO property, chosen by the textType key:
	 * "search_project_et" fills taskTimeName and "percent_et" fills inputRate, and both then call
	 * checkManHour. "work_rate_et" fills jobContent without a check, and an unknown key changes
	 * nothing.
	 */
	class MyTextWatcher implements TextWatcher {
		private int index;
		private String textType;

		public MyTextWatcher(int index, String textType) {
			this.index = index;
			this.textType = textType;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if ("search_project_et".equals(textType)) {
				contentList.get(index).setTaskTimeName(s.toString());
				((WorkTimeActivity)context).checkManHour();
			} else if ("percent_et".equals(textType)) {
				contentList.get(index).setInputRate(s.toString());
				((WorkTimeActivity)context).checkManHour();
			} else if ("work_rate_et".equals(textType)) {
				contentList.get(index).setJobContent(s.toString());
			}
		}

	}

	/**
	 * On losing focus, sums inputRate over all rows, skipping values that don't parse as integers
	 * (null, empty or non-numeric). If the sum exceeds 100, for example 60 + 50 = 110, it shows a
	 * toast. About 100 ms later it refocuses this rate field and sets it to "0", which the watcher
	 * stores as that row's rate.
	 */
	class MyOnFocus implements View.OnFocusChangeListener {

		private TextView work_rate_et;
		private EditText percent_et;

		public MyOnFocus(TextView work_rate_et, EditText percent_et) {
			super();
			this.work_rate_et = work_rate_et;
			this.percent_et = percent_et;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				int size = contentList.size();
				int totalRatePer = 0;
				for (int i = 0; i < size; i++) {
					try {
						totalRatePer += Integer.parseInt(contentList.get(i).getInputRate());
					} catch (Exception e) {
					}
				}
				if (totalRatePer > 100) {//当工时占比总值超过100%时，将当前输入框的数值改为0
					percent_et.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							percent_et.requestFocus();
							percent_et.setText("0");
						}
					}, 100);
					
					Toast.makeText(context, "工时占比不能超过100%", Toast.LENGTH_LONG).show();
				}
			}
		}

	}
}
