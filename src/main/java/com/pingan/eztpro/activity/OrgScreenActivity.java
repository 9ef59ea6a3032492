/*
 * Lets a user narrow a query about subordinates by organisation level (area, branch, team,
 * member), then opens the result screen chosen by the jumpType extra. At start a worker thread
 * loads all areas, branches and teams in one request. The handler then runs checkArea, checkBranch
 * and checkTeam in that order. Each step filters the unfiltered list by parent row id into the
 * list for the next picker, and auto-selects a level that has exactly one child. Choosing in a
 * picker clears the ids and lists of every level below it. Members are fetched on demand for the
 * most specific chosen level, and the search button sends that same most specific id onward.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.adapter.orgscreen.AreaAdapter;
import com.pingan.eztpro.adapter.orgscreen.BranchAdapter;
import com.pingan.eztpro.adapter.orgscreen.PersonalAdapter;
import com.pingan.eztpro.adapter.orgscreen.TeamAdapter;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.activityMy;
import com.pingan.eztpro.dto.orgscreen.AreaDto;
import com.pingan.eztpro.dto.orgscreen.BranchDto;
import com.pingan.eztpro.dto.orgscreen.TeamDto;
import com.pingan.eztpro.dto.orgscreen.UserDto;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.StatisticsUtil;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UmengUtil;
import com.pingan.eztpro.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one switch in onClick serves the level rows, the search button and
 * the retry layout.
 */
public class OrgScreenActivity extends FcBaseFragmentActivity implements
		OnClickListener {

	private MyHttpFactory factory;
	private Gson gson;
	/**
	 * Choices for the area picker; after a successful load it holds the server areas with a 全部
	 * entry inserted at index 0.
	 */
	private List<AreaDto> areaList = new ArrayList<AreaDto>();
	/**
	 * Every branch from the server, kept unfiltered so branchList can be rebuilt whenever the area
	 * changes.
	 */
	private List<BranchDto> branchTempList = new ArrayList<BranchDto>();
	/**
	 * Branches whose parRowId equals org_rowId, plus a 全部 entry when checkBranch finds zero or
	 * several; backs the branch picker.
	 */
	private List<BranchDto> branchList = new ArrayList<BranchDto>();
	/**
	 * Every team from the server, kept unfiltered so teamList can be rebuilt whenever the branch
	 * changes.
	 */
	private List<TeamDto> teamTempList = new ArrayList<TeamDto>();
	private List<TeamDto> teamList = new ArrayList<TeamDto>();
	/**
	 * Members of the most specific chosen level, filled by searchPersonal on a worker thread and
	 * read by the member picker.
	 */
	private List<UserDto> personList = new ArrayList<UserDto>();
	private RelativeLayout areaLayout;
	private RelativeLayout comLayout;
	private RelativeLayout teamLayout;
	private RelativeLayout personLayout;
	private TextView org_tv;
	private TextView com_tv;
	private TextView team_tv;
	private RelativeLayout noNetLayout;
	private TextView person_tv;
	private AlertDialog singleItemDialog;
	/**
	 * Selected row id per level; an empty string means nothing chosen there, and search and member
	 * lookup use the most specific non-empty one.
	 */
	private String org_rowId = "";
	private String com_rowId = "";
	private String team_rowId = "";
	private String person_Id = "";
	private Button searchBtn;
	private Dialog loadingDialog;
	/**
	 * Message codes sent from the worker threads to handler, which dismisses loadingDialog for
	 * each of them.
	 */
	private static final int GET_LISTDATA_OK = 0;
	private static final int GET_LISTDATA_ERROR = 1;
	private static final int GET_PERSONDATA_OK = 2;
	private static final int GET_PERSONDATA_ERROR = 3;
	private RelativeLayout contentLayout;
	/**
	 * Only customer, project and activity are matched; any other value makes the search icon, the
	 * search button and the page analytics do nothing.
	 */
	private String jumpType;
	private ImageButton leftImageButton;
	private FrameLayout leftLayout;
	private TextView titleText;
	private ImageButton rightImageButton;
	private FrameLayout rightLayout;
	/**
	 * Display name of the chosen member, cleared together with person_Id; it is sent only in the
	 * project URL.
	 */
	private String selectedUserName="";
	private String umID;
	private activityMy my;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orgscreen_activity);
		jumpType = getIntent().getStringExtra("jumpType");
		// umID and my are used only to forward to the activity-type screens.
		umID = getIntent().getStringExtra("umID");
        my = (activityMy) getIntent().getSerializableExtra("my");

		// findViews must run before initData, because getDataByJson uses loadingDialog, factory
		// and gson, which are all created there.
		findViews();
		initData();
	}

	private void findViews() {
		gson = new Gson();
		factory = new MyHttpFactory(this);
		areaLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		comLayout = (RelativeLayout) findViewById(R.id.relativeLayout3);
		teamLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);
		personLayout = (RelativeLayout) findViewById(R.id.relativeLayout5);
		contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		noNetLayout = (RelativeLayout) findViewById(R.id.no_net_layout);

		// The branch, team and member rows stay hidden until checkBranch finds a non-empty area
		// id.
		comLayout.setVisibility(View.GONE);
		teamLayout.setVisibility(View.GONE);
		personLayout.setVisibility(View.GONE);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		// The no-network layout works as a retry button; onClick sends it back to initData.
		noNetLayout.setOnClickListener(this);
		
		//标题部分
		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("按机构筛选");
		leftImageButton = (ImageButton) findViewById(R.id.leftImageButton);
		leftImageButton.setBackgroundResource(R.drawable.back);
		leftLayout = (FrameLayout) findViewById(R.id.leftLayout);
		
		rightImageButton = (ImageButton) findViewById(R.id.rightImageButton2);
		rightImageButton.setBackgroundResource(R.drawable.search);
		rightLayout = (FrameLayout) findViewById(R.id.rightLayout2);
		rightLayout.setVisibility(View.VISIBLE);
		// Opens a different search screen for each jumpType, each one flagged as a leader search.
		rightLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if("customer".equals(jumpType)){
					Intent intent = new Intent(OrgScreenActivity.this,SearchcustomerActivity.class);
					intent.putExtra("isLeader", "true");
					intent.putExtra("url", H5Url.BaseUrl+"list/customerList4s.html");
					intent.putExtra("hint", "搜索下属客户");
					intent.putExtra("type", "underCustomer");
					startActivity(intent);
				}else if("project".equals(jumpType)){
					Intent intent = new Intent(OrgScreenActivity.this,SearchProjectActivity.class);
					intent.putExtra("isLeader", "true");
					intent.putExtra("url", H5Url.BaseUrl+"list/customerList4s.html");
					intent.putExtra("hint", "搜索项目");
					intent.putExtra("type", "underProject");
					startActivity(intent);
				}else if("activity".equals(jumpType)){
                    Intent intent = new Intent(OrgScreenActivity.this, SearchActActivity.class);
                    intent.putExtra("isLeader", "true");
                    intent.putExtra("type", "underProject");
                    intent.putExtra("umID", umID);
                    intent.putExtra("my", my);
                    startActivity(intent);
                }

			}
		});
		leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		//下拉部分
		org_tv = (TextView) findViewById(R.id.org_tv);
		com_tv = (TextView) findViewById(R.id.com_tv);
		team_tv = (TextView) findViewById(R.id.team_tv);
		person_tv = (TextView) findViewById(R.id.person_tv);
		areaLayout.setOnClickListener(this);
		comLayout.setOnClickListener(this);
		teamLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
		loadingDialog = Util.getLoading(this, "加载中");
	}

	private void initData() {
		getDataByJson();
	}

	/**
	 * Fetches the whole organisation tree on a worker thread and fills areaList and the two
	 * unfiltered lists. It reports through handler so that checkArea and the view changes run on
	 * the UI thread.
	 */
	private void getDataByJson() {
		loadingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("umId", AppState.result.getUserExtend().getUmId());
					String url = AppState.Base_url
							+ "do/app/org/queryOrgAuthList.do";
					JSONObject jsonObject = factory.getResultByPOST(url, map);
					// A failed request, a null response, a missing key or a bad element all land
					// in the catch below, which shows the no-network layout instead of the
					// content.
					jsonObject = jsonObject.getJSONObject("resultBody");
					JSONArray areaarray = jsonObject.getJSONArray("area");
					JSONArray brancharray = jsonObject.getJSONArray("branch");
					JSONArray teamarray = jsonObject.getJSONArray("team");
					for (int i = 0; i < areaarray.length(); i++) {
						areaList.add(gson.fromJson(areaarray.getString(i),
								AreaDto.class));
					}
					// The 全部 entry is inserted after parsing so it sits at index 0, the item every
					// picker pre-checks and the one checkArea selects first.
					areaList.add(0, new AreaDto("", "全部", "", ""));
					for (int j = 0; j < brancharray.length(); j++) {
						branchTempList.add(gson.fromJson(
								brancharray.getString(j), BranchDto.class));
					}
					for (int m = 0; m < teamarray.length(); m++) {
						teamTempList.add(gson.fromJson(teamarray.getString(m),
								TeamDto.class));
					}
					handler.sendEmptyMessage(GET_LISTDATA_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_LISTDATA_ERROR);
				}
			}
		}).start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativeLayout2:
			// Each picker is rebuilt from the current list on every click, with index 0
			// pre-checked.
			singleItemDialog = new AlertDialog.Builder(OrgScreenActivity.this)
					.setSingleChoiceItems(
							new AreaAdapter(areaList, OrgScreenActivity.this),
							0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Choosing the current area again only closes the dialog, so
									// the lower choices survive.
									if (org_rowId.equals(areaList.get(arg1)
											.getRowId())) {

									} else {
										org_rowId = areaList.get(arg1)
												.getRowId();
										org_tv.setText(areaList.get(arg1)
												.getName());
										org_tv.setTextColor(Color
												.parseColor("#000000"));
										// 选择分公司
										com_tv.setText("未选择");
										com_tv.setTextColor(Color
												.parseColor("#cccccc"));
										// 选择团队
										team_tv.setText("未选择");
										team_tv.setTextColor(Color
												.parseColor("#cccccc"));
										// 选择人员
										person_tv.setText("未选择");
										person_tv.setTextColor(Color
												.parseColor("#cccccc"));
										// Lower ids and lists are cleared before refiltering, so
										// no branch, team or member from the previous area stays
										// selectable.
										com_rowId = "";
										team_rowId = "";
										person_Id = "";
										selectedUserName = "";

										branchList.clear();
										teamList.clear();
										personList.clear();

										// Example: picking area A keeps only the branches whose
										// parRowId is A's rowId; checkBranch then auto-selects if
										// exactly one is left.
										for (int i = 0; i < branchTempList
												.size(); i++) {
											if (org_rowId
													.equals(branchTempList
															.get(i)
															.getParRowId())) {
												branchList
														.add(branchTempList
																.get(i));
											}
										}
										checkBranch();
									}
									singleItemDialog.dismiss();
								}
							}).create();
			singleItemDialog.show();

			break;
		case R.id.relativeLayout3:
			singleItemDialog = new AlertDialog.Builder(OrgScreenActivity.this)
					.setSingleChoiceItems(
							new BranchAdapter(branchList, OrgScreenActivity.this),
							0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Unlike the area check, an entry with an empty rowId never
									// counts as unchanged, so choosing it always resets the team
									// and member levels.
									if (!StringHelp
											.isEmpty(branchList.get(arg1)
													.getRowId())
											&& com_rowId.equals(branchList
													.get(arg1).getRowId())) {

									} else {
										com_rowId = branchList.get(arg1)
												.getRowId();
										com_tv.setText(branchList.get(arg1)
												.getName());
										com_tv.setTextColor(Color
												.parseColor("#000000"));

										// 选择团队
										team_tv.setText("未选择");
										team_tv.setTextColor(Color
												.parseColor("#cccccc"));
										teamList.clear();
										person_tv.setText("未选择");
										person_tv.setTextColor(Color
												.parseColor("#cccccc"));
										person_Id = "";
										selectedUserName = "";
										team_rowId = "";
										personList.clear();
										// Teams are refiltered by the new branch id; when that id
										// is empty, only teams with an empty parRowId match.
										for (int i = 0; i < teamTempList.size(); i++) {
											if (com_rowId.equals(teamTempList
													.get(i).getParRowId())) {
												teamList.add(teamTempList
														.get(i));
											}
										}
										checkTeam();
									}
									singleItemDialog.dismiss();
								}
							}).create();
			singleItemDialog.show();

			break;

		case R.id.search_btn:
			
			
			// Example: with team empty and branch B1 chosen, orgId is B1; with nothing chosen
			// below the area it falls back to org_rowId, which may itself be empty.
			String orgId;
			if(!StringHelp.isEmpty(team_rowId)){
				orgId = team_rowId;
			}else if(!StringHelp.isEmpty(com_rowId)){
				orgId=com_rowId;
			}else{
				orgId=org_rowId;
			}
			// Only the activity path calls finish after launching; the H5 paths leave this screen
			// open.
			if("activity".equals(jumpType)){
                Intent intent = new Intent(OrgScreenActivity.this, CheckMeetingActivity.class);
                intent.putExtra("selectedOrg", orgId);
                intent.putExtra("userId",person_Id);
                intent.putExtra("umID", umID);
                intent.putExtra("my", my);
                startActivity(intent);
                finish();
			}else if("customer".equals(jumpType)){
				// customType comes from the launching intent and is passed into the URL unchanged.
				String customType = getIntent().getStringExtra("customType");
				Util.gotoH5(OrgScreenActivity.this,H5Url.BaseUrl+"list/customerList.html?umId="
						+ AppState.result.getUserExtend().getUmId() 
						+ "&orgId="+ orgId + "&selectedUser="+person_Id+"&isUnderCustorm=Y"+"&custormType="+customType);
			}else if("project".equals(jumpType)){
				// Sets person_Id to an empty string when StringHelp reports it empty, before it
				// goes into the URL.
				if(StringHelp.isEmpty(person_Id)){
					person_Id ="";
				}
				Util.gotoH5(OrgScreenActivity.this,H5Url.BaseUrl+"ecpub/subProjectList.html?umId="
						+ AppState.result.getUserExtend().getUmId() 
						+ "&orgId="+ orgId + "&selectedUserName="+selectedUserName+"&selectedUser="+person_Id);
			}
			
			break;
		case R.id.no_net_layout:
			// Retrying reruns the whole organisation request.
			initData();
			break;
		case R.id.relativeLayout4:
			// After checkBranch found no branches, com_rowId is empty, so this toast appears
			// instead of the team picker.
			if (StringHelp.isEmpty(com_rowId)) {
				Toast.makeText(OrgScreenActivity.this, "请先选择分公司/部门",
						Toast.LENGTH_SHORT).show();
				return;
			}
			singleItemDialog = new AlertDialog.Builder(OrgScreenActivity.this)
					.setSingleChoiceItems(
							new TeamAdapter(teamList, OrgScreenActivity.this),
							0, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Choosing the current non-empty team again keeps the member
									// choice; any other choice resets the member level.
									if (!StringHelp
											.isEmpty(teamList.get(arg1)
													.getRowId())
											&& team_rowId.equals(teamList.get(
													arg1).getRowId())) {

									} else {
										team_rowId = teamList.get(arg1)
												.getRowId();
										team_tv.setText(teamList.get(arg1)
												.getName());
										team_tv.setTextColor(Color
												.parseColor("#000000"));

										person_tv.setText("未选择");
										person_tv.setTextColor(Color
												.parseColor("#cccccc"));
										person_Id = "";
										selectedUserName = "";
										personList.clear();
									}
									singleItemDialog.dismiss();
								}
							}).create();
			singleItemDialog.show();
			break;
		case R.id.relativeLayout5:

			// Members are loaded afresh on every tap; handler shows the picker once the request
			// finishes.
			searchPersonal();
			break;
		}
	}

	/**
	 * Selects the first area and derives the branch list from it. After a successful load areaList
	 * holds at least the inserted entry, so the size-one-or-more branch is taken.
	 */
	private void checkArea() {
		if (areaList.size() >= 1) {
			areaLayout.setVisibility(View.VISIBLE);
			org_tv.setText(areaList.get(0).getName());
		} else if (areaList.size() == 0) {
			areaLayout.setVisibility(View.GONE);
			branchList.clear();
			checkBranch();
			return;
		}
		// The first area's rowId drives the filtering; if it is empty, checkBranch hides every
		// lower row.
		org_rowId = areaList.get(0).getRowId();
		branchList.clear();
		for (int i = 0; i < branchTempList.size(); i++) {
			if (org_rowId.equals(branchTempList.get(i).getParRowId())) {
				branchList.add(branchTempList.get(i));
			}
		}
		checkBranch();
	}

	/**
	 * Shows or hides the lower rows by org_rowId, then handles three branch counts. One branch is
	 * auto-selected and its teams filtered. Several get a 全部 entry at index 0. None clears the
	 * branch and team ids and shows 全部 as the branch.
	 */
	private void checkBranch() {
		if (StringHelp.isEmpty(org_rowId)) {
			comLayout.setVisibility(View.GONE);
			teamLayout.setVisibility(View.GONE);
			personLayout.setVisibility(View.GONE);
			return;
		} else {
			comLayout.setVisibility(View.VISIBLE);
			teamLayout.setVisibility(View.VISIBLE);
			personLayout.setVisibility(View.VISIBLE);
		}

		// Example: an area with the single branch B1 sets com_rowId to B1 and filters the teams
		// with parRowId B1, without the user opening the picker.
		if (branchList.size() == 1) {
			comLayout.setVisibility(View.VISIBLE);
			com_tv.setText(branchList.get(0).getName());
			com_rowId = branchList.get(0).getRowId();
			com_tv.setTextColor(Color.parseColor("#000000"));

			teamList.clear();
			for (int i = 0; i < teamTempList.size(); i++) {
				if (com_rowId.equals(teamTempList.get(i).getParRowId())) {
					teamList.add(teamTempList.get(i));
				}
			}
			checkTeam();
		} else if (branchList.size() > 1) {
			// No branch is chosen here; the 全部 entry only becomes index 0 of the picker.
			branchList.add(0, new BranchDto("", "全部", "", ""));
			comLayout.setVisibility(View.VISIBLE);
		} else if (branchList.size() == 0) {
			com_rowId = "";
			team_rowId = "";
			branchList.add(0, new BranchDto("", "全部", "", ""));
			com_tv.setText(branchList.get(0).getName());
			com_tv.setTextColor(Color.parseColor("#000000"));
			// checkTeam works on whatever teamList holds; after the area picker it is empty, so
			// the team row also shows 全部.
			checkTeam();
			return;
		}

	}

	/**
	 * Same three-way rule for teams: one team is auto-selected, several get a 全部 entry at index 0,
	 * and none leaves team_rowId empty and shows 全部.
	 */
	private void checkTeam() {
		if (teamList.size() == 1) {
			teamLayout.setVisibility(View.VISIBLE);
			team_tv.setText(teamList.get(0).getName());
			team_tv.setTextColor(Color.parseColor("#000000"));
			team_rowId = teamList.get(0).getRowId();
		} else if (teamList.size() > 1) {
			teamList.add(0, new TeamDto("", "全部", "", ""));
			teamLayout.setVisibility(View.VISIBLE);
		} else if (teamList.size() == 0) {
			teamList.add(0, new TeamDto("", "全部", "", ""));
			team_tv.setText(teamList.get(0).getName());
			team_tv.setTextColor(Color.parseColor("#000000"));
			team_rowId = "";
		}

	}

	/**
	 * Loads members for the most specific chosen level on a worker thread; xOrgLevel is 3 for a
	 * team, 2 for a branch and 1 for an area.
	 */
	private void searchPersonal() {
		loadingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Members from an earlier tap are dropped before the new ones are added.
				personList.clear();
				String nowrowId;
				String nowLevel;
				if(!StringHelp.isEmpty(team_rowId)){
					nowrowId = team_rowId;
					nowLevel = "3";
				}else if(!StringHelp.isEmpty(com_rowId)){
					nowrowId = com_rowId;
					nowLevel = "2";
				}else{
					nowrowId = org_rowId;
					nowLevel = "1";
				}
				
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("umId", AppState.result.getUserExtend().getUmId());
				map2.put("rowId", nowrowId);
				map2.put("xOrgLevel", nowLevel);
				String url = AppState.Base_url
						+ "do/app/org/queryOrgAuthMember.do";
				// The response is first read inside the try, so a null result or a missing key
				// ends in GET_PERSONDATA_ERROR.
				JSONObject resultByPOST = factory
						.getResultByPOST(url, map2);
				try {
					JSONObject jsonObject = resultByPOST
							.getJSONObject("resultBody");
					jsonObject = jsonObject.getJSONObject("body");
					JSONArray jsonArray = jsonObject
							.getJSONArray("selectOrgPersonList");
					for (int i = 0; i < jsonArray.length(); i++) {
						personList.add(gson.fromJson(jsonArray.getString(i),
								UserDto.class));
					}
					// A single member is offered alone; zero or several members get a 全部 entry at
					// index 0, so an empty result still gives a one-item picker.
					if (personList.size() != 1) {
						personList.add(0, new UserDto("全部", ""));
					}
					handler.sendEmptyMessage(GET_PERSONDATA_OK);
				} catch (Exception e) {
					handler.sendEmptyMessage(GET_PERSONDATA_ERROR);
					return;
				}
			}

		}).start();
	}

	/**
	 * Runs on the thread that created the activity, so worker results are applied to the views
	 * here; each message first dismisses loadingDialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Util.dismissDialog(loadingDialog);
			switch (msg.what) {
			case GET_LISTDATA_OK:
				contentLayout.setVisibility(View.VISIBLE);
				noNetLayout.setVisibility(View.GONE);
				checkArea();
				break;
			case GET_LISTDATA_ERROR:
				Toast.makeText(OrgScreenActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				contentLayout.setVisibility(View.GONE);
				noNetLayout.setVisibility(View.VISIBLE);
				break;
			case GET_PERSONDATA_OK:
				// The member picker is built only after the request succeeds. Choosing an entry
				// stores its login name as person_Id and its user name for display and for the
				// project URL.
				singleItemDialog = new AlertDialog.Builder(
						OrgScreenActivity.this)
						.setSingleChoiceItems(new PersonalAdapter(personList,
								OrgScreenActivity.this), 0,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										person_Id = personList.get(arg1)
												.getLoginName();
										person_tv.setText(personList
												.get(arg1).getUserName());
										selectedUserName = personList
												.get(arg1).getUserName();
										person_tv.setTextColor(Color
												.parseColor("#000000"));
										singleItemDialog.dismiss();
									}
								}).create();
				singleItemDialog.show();
				break;
			case GET_PERSONDATA_ERROR:
				Toast.makeText(OrgScreenActivity.this, "获取成员数据失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page names must match those in onPause so that each start is paired with an end.
		if("activity".equals(jumpType)){
			UmengUtil.umengPageStart(OrgScreenActivity.this, "查询下属的活动");
		}else if("customer".equals(jumpType)){
			UmengUtil.umengPageStart(OrgScreenActivity.this, "查询下属的客户");
		}else if("project".equals(jumpType)){
			UmengUtil.umengPageStart(OrgScreenActivity.this, "查询下属的项目-内客");
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if("activity".equals(jumpType)){
			UmengUtil.umengPageEnd(OrgScreenActivity.this, "查询下属的活动");
		}else if("customer".equals(jumpType)){
			UmengUtil.umengPageEnd(OrgScreenActivity.this, "查询下属的客户");
		}else if("project".equals(jumpType)){
			UmengUtil.umengPageEnd(OrgScreenActivity.this, "查询下属的项目-内客");
		}
	}
	
	/**
	 * Reports a browse event for the most specific chosen id, but only when all three values are
	 * set. Customer and project set all three; activity sets only obj_type, so nothing is reported
	 * for it.
	 */
	private void statistics(){
		//埋点
		String nowrowId;
		if(!StringHelp.isEmpty(team_rowId)){
			nowrowId = team_rowId;
		}else if(!StringHelp.isEmpty(com_rowId)){
			nowrowId = com_rowId;
		}else{
			nowrowId = org_rowId;
		}
				
		String currentWindow = null;
		String currentWindowUrl = null;
		String obj_type = null;
		if("activity".equals(jumpType)){
			obj_type = "activity";
		}else if("customer".equals(jumpType)){
			// A customType of person maps to the personal-customer window; any other value, null
			// included, maps to the enterprise one.
			String customType = getIntent().getStringExtra("customType");
			if("person".equals(customType)){
				currentWindow = "我的客户-个人客户";
				currentWindowUrl = "我的客户";
			}else{
				currentWindow = "我的客户-企业客户";
				currentWindowUrl = "我的客户";
			}
			obj_type = "psClient";
		}else if("project".equals(jumpType)){
			currentWindow = "下属项目";
			currentWindowUrl = "我的项目";
			obj_type = "opty";
		}
		if(currentWindow!=null&&currentWindowUrl!=null&&obj_type!=null){
			StatisticsUtil.statistics(currentWindow, currentWindowUrl, nowrowId, obj_type, "all", "browse", getApplicationContext());
		}
	}
}
