/*
 * Launch screen that settles the local H5 files, checks the server for updates, then either
 * updates, offers an APK download, or moves on to auto-login or the login page. Long steps run on
 * worker threads and report back through three handlers on the main thread: pagehandelr starts the
 * version check once files are unpacked, uphandler acts on the version check, H5 update and login
 * results, and apkHandler drives the download dialog. The fields result, updateModel, canceled and
 * lastRate are shared between those threads and the handlers. The messageId and actionType read at
 * start are passed on to whichever screen opens next.
 */
package com.pingan.eztpro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.app.Activitymanager;
import com.mrocker.push.PushManager;
import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.activity.gesturelock.GestureLockActivity;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.base.MFragmentActivitymanager;
import com.pingan.eztpro.dto.UpdateDatas;
import com.pingan.eztpro.dto.UpdateResult;
import com.pingan.eztpro.dto.userdto.Result;
import com.pingan.eztpro.net.MyHttpFactory;
import com.pingan.eztpro.util.DownloadFile;
import com.pingan.eztpro.util.FcLog;
import com.pingan.eztpro.util.H5Url;
import com.pingan.eztpro.util.LoginUtil;
import com.pingan.eztpro.util.NetStateUtil;
import com.pingan.eztpro.util.ScreenUtils;
import com.pingan.eztpro.util.SpUtils;
import com.pingan.eztpro.util.StringHelp;
import com.pingan.eztpro.util.UpdateUtil;
import com.pingan.eztpro.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页面
 */
public class FirstActivity extends FcBaseFragmentActivity implements View.OnClickListener{
	/**
	 * Log tag passed to FcLog.
	 */
	private static final String TAG = FirstActivity.class.getSimpleName();
	/** 前往引导页 */
	private static final int GoGuide = 2;
	/** 前往登录页 */
	private static final int GoLogin = 1;
	private ImageView iv;

	/** Handler 消息识别符 */
	private static final int DOWNLOAD = 2;
	/**
	 * INATALL means something different in each handler: in uphandler the H5 files have been
	 * applied, in apkHandler the APK download has ended.
	 */
	private static final int INATALL = 3;
	private static final int DOWN_ERROR = 4;
	/** 取下载进度 */
	private TextView protext;
	private ProgressBar pb;

	/** APK安装包下载对话框 */
	private Dialog apkUpdateDialog;
	/** APK安装包更新信息提示对话框 */
	private Dialog updateInfoDialog;
	/** H5升级提示对话框 */
	private Dialog h5UpdateDialog;
	/**
	 * Shared by goActivity, goLogin and the STATUS_LOGIN branch; each sets it just before
	 * startActivity.
	 */
	private Intent intent;
	/** 是否取消下载 */
	private boolean canceled;

	/**
	 * Parsed resultBody of the version check; checkResult, executeUpdate, the update dialog and
	 * onClick all read its first update entry.
	 */
	private UpdateResult result;
	/**
	 * Codes 1 to 4 repeat between handlers (CHECK_VERSION and SET_MAX_POSITION are 1, INATALL and
	 * CANCEL_PROGRESS are 3, DOWN_ERROR and STATUS_LOGIN are 4); they stay apart only because
	 * uphandler and apkHandler each read their own messages.
	 */
	private static final int CHECK_VERSION = 1;
	/**
	 * Values compared with result.getUpdateType(); UPDATE_H5 is also the mode given to UpdateUtil
	 * in init.
	 */
	public static final String UPDATE_H5 = "0";
	public static final String UPDATE_APP = "1";
	public static final String UPDATE_NONE = "2";
	/**
	 * Holds GoLogin or GoGuide, chosen in init and read by goActivity to pick the next screen.
	 */
	private int goactivity;

	private Gson gson;
	private UpdateUtil uputil;
	private static final int SET_MAX_POSITION = 1;
	private static final int SET_POSITION = 2;
	private static final int CANCEL_PROGRESS = 3;
	private static final int STATUS_LOGIN = 4;
	/**
	 * True when the server marks the update as forced: the dialog hides its skip buttons and
	 * cancelling or failing the download finishes the activity.
	 */
	private boolean updateModel;
	private static final long SPLASH_DELAY_MILLIS = 2000;

	// 更新文件地址
	private static final String savePath = AppState.STORAGE_PATH
			+ File.separator;
	// 保存文件名
	private static final String saveFileName = savePath + "yizhangtong.apk";
	private NetStateUtil netUtil;

	/**
	 * Taken from the launching intent and passed on, with actionType, to the next screen.
	 */
	private String messageId;

	/**
	 * SharedPreferences key read by isShowGuide.
	 */
	public static final String GUIDE_VERSION = "guide_version";
	/**
	 * Display name picked by loginPAIM.
	 */
	private  String  PAIMName;
	private String actionType;
	private boolean isFromNoti;
	/**
	 * Byte count last sent to the progress bar; the download thread posts only when count has
	 * grown past it, and apkHandler resets it to 0 after a download.
	 */
	private int lastRate = 0; // 保存最后一次刷新时的进度
	/**
	 * Receives the empty message sent once the H5 files are unpacked, so the version check starts
	 * only after the files are in place; the message content is not read.
	 */
	private Handler pagehandelr = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initVersion();
		}
	};
	/**
	 * 版本检查、H5更新及自动登录结果处理
	 * */
	private Handler uphandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is what uputil.checkVersion returned; null skips all update handling and
			// goes straight to goActivity.
			case CHECK_VERSION:
				if (msg.obj == null) {
					goActivity();
				} else {
					// If parsing throws, result keeps its earlier value (null on a first check),
					// and checkResult treats null as no update.
					try {
						JSONObject object = (JSONObject) msg.obj;
						result = new Gson().fromJson(
								object.getJSONObject("resultBody").toString(),
								UpdateResult.class);
					} catch (Exception e) {
					}
					checkResult();
				}

				break;
			case INATALL:
				if (h5UpdateDialog != null) {
					h5UpdateDialog.dismiss();
				}
				goActivity();
				break;
			case STATUS_LOGIN:
				// JSON returned by LoginUtil.login on the worker thread started in goActivity.
				JSONObject loginResult = (JSONObject) msg.obj;
				if (loginResult == null) {
					goLogin();
				}else{
					try{
						// A missing key throws JSONException, which the catch below turns into
						// goLogin.
						String loginResultBody = loginResult.getString("resultBody");
						if(loginResultBody == null){
							Toast.makeText(FirstActivity.this,
									R.string.network_error, Toast.LENGTH_SHORT).show();
							goLogin();
						}else{
							// The user is stored globally and saved under "userInfo" before any
							// checks, so a login refused below still leaves it saved.
							AppState.result = gson.fromJson(loginResultBody,
									Result.class);
							SpUtils.setObject(FirstActivity.this, "userInfo",
									AppState.result);
							if (AppState.result.getUserExtend() == null) {
								goLogin();
							} else {
								// UN, RN and PN each show their own message and go to the login
								// page; any other value counts as a finished login.
								if ("UN".equals(AppState.result.getIdentifyingCond())) {
									Toast.makeText(FirstActivity.this,
											R.string.login_un, Toast.LENGTH_SHORT)
											.show();
									goLogin();
								} else if ("RN".equals(AppState.result
										.getIdentifyingCond())) {
									Toast.makeText(FirstActivity.this,
											R.string.login_rn, Toast.LENGTH_SHORT)
											.show();
									goLogin();
								} else if ("PN".equals(AppState.result
										.getIdentifyingCond())) {
									Toast.makeText(FirstActivity.this,
											R.string.login_pn, Toast.LENGTH_SHORT)
											.show();
									goLogin();
								}else {
									// Util.cleagTag runs before Util.setTag applies the user's
									// push mark list, which is skipped when the list is null.
									Util.cleagTag(FirstActivity.this);
									if (AppState.result.getPushMarkList() != null) {
										Util.setTag(FirstActivity.this,
												AppState.result.getPushMarkList());
									}
									loginPAIM();
									// goActivity reads this timestamp to decide whether the
									// seven-day auto-login window is still open.
									long time = System.currentTimeMillis();
									SpUtils.setValueToSP(FirstActivity.this,
											"time", time+"");
									// 将用户昵称保存起来
									SpUtils.setValueToSP(FirstActivity.this,
											"NICK_NAME_KEY",
											AppState.result.getUserExtend()
													.getNickname());
									// Role code "1" leads to the gesture lock or the shop index
									// and sets UserState "1"; every other role opens the
									// first-page WebView with UserState "2".
									if ("1".equals(AppState.result
											.getUserExtend().getUserRoleCode())) {
										AppState.UserState = "1";
										String gestureCode = SpUtils
												.getValueFromSP(getApplicationContext(), "GESTURELOCK_KEY");
										String gesturePwd = SpUtils
												.getValueFromSP(
														getApplicationContext(), "GESTURELOCK_PWD_KEY");
										// No gesture key opens gesture setup (lock_type 0); a key
										// other than "1" opens the shop index; key "1" opens the
										// lock with lock_type 1 if a pattern is stored, else 0.
										// Example: key "1" with an empty pattern gives lock_type
										// 0.
										if (StringHelp.isEmpty(gestureCode)) {
											intent = new Intent(FirstActivity.this,
													GestureLockActivity.class);
											intent.putExtra("lock_type",
													0);
										}else{
											if (!"1".equals(gestureCode)) {
												intent = new Intent(FirstActivity.this,
														InsideIndexActivity.class);
												intent.putExtra("url", H5Url.ShopManagIndexUrl);
											}else{
												intent = new Intent(FirstActivity.this,
														GestureLockActivity.class);
												if (StringHelp
														.isEmpty(gesturePwd)) {
													intent.putExtra(
															"lock_type",
															0);
														
												} else {
													intent.putExtra(
															"lock_type",
															1);
												}
											}
											
										}
										
									} else {
										intent = new Intent(FirstActivity.this,
												WebViewActivity.class);
										intent.putExtra("url",
												H5Url.FirstPageListUrl);
										AppState.UserState = "2";
									}
									// Every branch above has set intent, so the push extras reach
									// whichever screen opens.
									intent.putExtra("actionType", actionType);
									intent.putExtra("messageId", messageId);
									startActivity(intent);
									finish();
								}
							}
						}
					}catch(JSONException e){
						FcLog.e(TAG, "uphandler" + e.toString());
						goLogin();
					}
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Sets isLoginPAIM to 2 and picks PAIMName: the user name, else the nickname, else the phone.
	 * Example: empty user name and nickname "Li" gives "Li".
	 */
	private void loginPAIM() {
		AppState.isLoginPAIM = 2;
		String idUserInfo = AppState.result.getUserExtend().getIdUserInfo();
		String userName = AppState.result.getUserInfoDto().getUserName();
		String nickName = AppState.result.getUserExtend().getNickname();
		String phone = AppState.result.getUserInfoDto().getTelPhone();
		String socialCloudId = AppState.result.getUserExtend()
				.getSocialCloudId();
		if (TextUtils.isEmpty(userName)) {
			if (TextUtils.isEmpty(nickName)) {
				 PAIMName = phone;
			} else {
				 PAIMName = nickName;
			}
		} else {
			 PAIMName = userName;
		}
	}

	/**
	 * Runs on the main thread so the download thread can update the dialog's views.
	 */
	private Handler apkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case INATALL:
				// Progress state is reset before installApk, and the activity finishes whether or
				// not installApk launched an installer.
				apkUpdateDialog.dismiss();
				lastRate = 0;
				canceled = false;
				pb.setProgress(0);
				installApk();
				finish();
				break;
			// After the message, onCanceledUpdate either finishes (forced update) or continues to
			// goActivity.
			case DOWN_ERROR:
				apkUpdateDialog.dismiss();
				Toast.makeText(FirstActivity.this, "下载失败，请检查网络",
						Toast.LENGTH_SHORT).show();

				onCanceledUpdate();
				break;
			case SET_MAX_POSITION:
				// msg.obj is a boxed int, turned back into an int through its text.
				pb.setMax(Integer.parseInt(msg.obj.toString()));
				break;
			case SET_POSITION:
				pb.setProgress(Integer.parseInt(msg.obj.toString()));
				if (pb.getMax() != 0) {
					// 进度条的百分比
					int pro = pb.getProgress() / (pb.getMax() / 100);
					protext.setText(pro + "%");// 取进度条的值
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before init and initHtml because the login paths pass them on; init must
		// come before initHtml, which uses uputil.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		try {
			messageId = getIntent().getStringExtra("messageId");
			actionType = getIntent().getStringExtra("actionType");
		} catch (Exception e) {
			FcLog.e(TAG, e.toString());
		}
		init();
		initHtml();
		// Reports device and version data (appType "3", push id, H5 and app versions) on its own
		// thread; the response is ignored and any exception is swallowed.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try{
					MyHttpFactory factory = new MyHttpFactory(FirstActivity.this);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("appType", "3");
					map.put("deviceId", PushManager.getPushId(FirstActivity.this));
					map.put("h5Version", uputil.getH5Version());
					map.put("appVersionSeq", UpdateUtil.getVersion(FirstActivity.this));
					map.put("isPushMessgae", "true");
					map.put("status", "i");
					factory.getResultByPOST(AppState.Base_url+"do/app/version/appDeviceInfo.do",map);
				}catch(Exception e){
				}
			}
		}).start();
		try {
			// When opened from a notification, the other activities are cleared through both
			// managers, and a non-empty messageIdFromNoti is marked read on a worker thread.
			isFromNoti = getIntent().getBooleanExtra("isFromNoti", false);
			if (isFromNoti) {
				Activitymanager.getInstance().removeAll();
				MFragmentActivitymanager.getInstance().removeAllElse(this);
				final String messageIdFromNoti = getIntent().getStringExtra("messageIdFromNoti");
				if (!StringHelp.isEmpty(messageIdFromNoti))
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						LoginUtil.insertHaveReadMsg(FirstActivity.this, "",messageIdFromNoti, "0", "systemMessage");
					}
				}).start();;
				
			}
		} catch (Exception e) {
		}
	}
	private void init() {
		// 下载对话框
		apkUpdateDialog = new Dialog(this, R.style.dialog);
		apkUpdateDialog.setContentView(R.layout.progress_dialog);
		apkUpdateDialog.setCancelable(false);
		Window window = apkUpdateDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dialog width is 80% of the screen width, e.g. 864 px on a 1080 px screen.
		lp.width = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) * 0.8);
		protext = (TextView) apkUpdateDialog.findViewById(R.id.submit_btn);
		pb = (ProgressBar) apkUpdateDialog.findViewById(R.id.jindu);
		apkUpdateDialog.setCanceledOnTouchOutside(false);
		// Sends any cancel of the download dialog through onCanceledUpdate, the same path a failed
		// download takes.
		apkUpdateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				onCanceledUpdate();
			}
		});
		if (isShowGuide()) {
			goactivity = GoLogin;
		} else {
			goactivity = GoGuide;
		}
		// Handles the local H5 files, their version and the server version check.
		uputil = new UpdateUtil(this, UPDATE_H5);
		gson = new Gson();
		// Shown during an H5 update and dismissed when uphandler gets INATALL.
		h5UpdateDialog = Util.getLoadingDialog(this, "正在更新文件");
		netUtil = new NetStateUtil(this);
	}

	/**
	 * Three cases: no local files are unpacked on a worker thread; files that need an update have
	 * the files directory deleted, are unpacked again and get the version from the properties;
	 * otherwise the version check starts at once. Each path leads to initVersion.
	 */
	private void initHtml() {
		if (!uputil.checkHtml()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					uputil.initHtml();
					pagehandelr.sendEmptyMessage(0);
				}
			}).start();
		} else {
			if (uputil.isUpdate()) {
				// Removes the whole files directory before unpacking again.
				File file = new File(getFilesDir().getAbsolutePath());
				UpdateUtil.delete(file);
				new Thread(new Runnable() {
					@Override
					public void run() {
						uputil.initHtml();
						uputil.setH5Version(uputil.getH5VersionByProperties());
						pagehandelr.sendEmptyMessage(0);
					}
				}).start();
			} else {
				initVersion();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Waits 500 ms on a worker thread, then runs the network version check and posts its result as
	 * CHECK_VERSION to uphandler.
	 */
	private void initVersion() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
				Message msg = new Message();
				JSONObject object = uputil.checkVersion();
				msg.obj = object;
				msg.what = CHECK_VERSION;
				uphandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * H5 updates start at once, with no dialog; APK updates show the info dialog unless the user
	 * has already skipped this version; UPDATE_NONE moves on.
	 */
	private void checkResult() {
		if (result == null || result.getUpdateType() == null) {
			goActivity();
			return;
		}
		updateModel = result.getUpdateModeFlag();
		if (UPDATE_H5.equals(result.getUpdateType())) {
			showUpdateToast(true);
		} else if (UPDATE_APP.equals(result.getUpdateType())) {
			String noUpdateVersion = SpUtils.getValueFromSP(FirstActivity.this,
					"noUpdateVersion");
			if (StringHelp.isEmpty(noUpdateVersion)) {
				showUpdateToast(false);
			} else {
				// Compares the skipped version with the first entry's h5Version, the value the
				// skip button stores. Example: stored "5" and offered "6" shows the dialog; stored
				// "6" moves on.
				int nUpdateVersion = Integer.parseInt(noUpdateVersion);
				int h5Version = Integer.parseInt(result.getUpdateList()[0]
						.getH5Version());
				if (nUpdateVersion < h5Version) {
					showUpdateToast(false);
				} else {
					goActivity();
				}
			}

		} else if (UPDATE_NONE.equals(result.getUpdateType())) {
			goActivity();
		}
	}

	/**
	 * isH5 true starts the H5 file update directly; false only shows the APK dialog, and the
	 * download waits for its update button.
	 */
	private void showUpdateToast(boolean isH5) {
		if (isH5) {
			executeUpdate(isH5);
		} else {
			updateInfoDialog = getUpdateInfoDialog();
			updateInfoDialog.show();
		}
	}

	/**
	 * Setting canceled stops the download loop on its next pass; a forced update then closes the
	 * app screen, otherwise startup continues.
	 */
	private void onCanceledUpdate() {
		canceled = true;
		if (updateModel) {
			finish();
		} else {
			goActivity();
		}
	}

	private void goActivity() {

		switch (goactivity) {
		case GoGuide:
			intent = new Intent(this, GuideActivity2.class);
			intent.putExtra("isFrom", "1");
			intent.putExtra("role", "2");
			startActivity(intent);
			finish();
			break;
		case GoLogin:
			String phone = "";
			String phoneEncrypt = "";
			// The stored user name is either a plain 11-digit number or encrypted text. Example:
			// "13800000000" matches and is used as is; other non-empty text is decrypted, and a
			// failed decrypt leaves phone "".
			if (SpUtils.getValueFromSP(this, "username") == null) {
				phoneEncrypt = "";
			} else {
				phoneEncrypt = SpUtils.getValueFromSP(this, "username");
			}
			Pattern pattern = Pattern.compile("^[0-9]{11}$");
			Matcher matcher = pattern.matcher(phoneEncrypt);
			if (phoneEncrypt.length() == 0 || matcher.matches()) {
				phone = phoneEncrypt;
			} else {
				try {
					phone = MyHttpFactory.dataDecrypt(phoneEncrypt);
				} catch (Exception e) {
				}
			}
			final String userName = phone;
			String pwd = SpUtils.getValueFromSP(this,
					"password");
			// A failed decrypt keeps the stored value as the password.
			try {
				pwd = MyHttpFactory.dataDecrypt(pwd);
			} catch (Exception e) {
			}
			final String password = pwd;
			if (TextUtils.isEmpty(password)) {
				// 登陆
				goLogin();
			} else {
				long currentTime = System.currentTimeMillis();
				long lastTime = Long.parseLong(SpUtils.getValueFromSP(this, "time"));
				long time = currentTime - lastTime; //1天 等于 86,400,000 毫秒数
				// 86,400,000 × 7 = 604,800,000 ms, which fits in an int before it widens to long.
				long SevenDay = 86400000 *7;
				// Example: a last login three days ago gives 259,200,000 ms, under the limit, so
				// auto-login is tried; eight days goes to the login page.
				if (time  < SevenDay) {
					//如果7天之内登陆则直接登陆,7天以上则提示用户登录
					if (SpUtils.getValueFromSP(
							getApplicationContext(), "GESTURELOCK_KEY") == null) {
						// With no gesture key stored, gesture setup opens and no login request is
						// made.
						Intent intent = new Intent(this,GestureLockActivity.class);
						intent.putExtra("lock_type",0);
						startActivity(intent);
						finish();
					}else{
						// Logs in on a worker thread; the result goes to uphandler as
						// STATUS_LOGIN.
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject object = LoginUtil.login(
										FirstActivity.this, userName,
										password);
								Message msg = Message.obtain();
								msg.what = STATUS_LOGIN;
								msg.obj = object;
								uphandler.sendMessage(msg);
							}
						}).start();
					}
				}else{
					goLogin();
				}
			
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Opens the login page in a WebView, passes on the push extras and finishes the launch screen.
	 */
	private void goLogin() {

		intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", H5Url.LoginUrl);
		intent.putExtra("messageId", messageId);
		intent.putExtra("actionType", actionType);
		startActivity(intent);
		finish();
	}

	private void executeUpdate(boolean isH5) {
		if (isH5) {
			h5UpdateDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					// Downloads and applies the H5 files on a worker thread, then posts INATALL
					// whatever the list holds.
					List<UpdateDatas> datalist = uputil.downHtml(result);
					msg.what = INATALL;
					uputil.UpdateHtml(datalist);
					uphandler.sendMessage(msg);
				}
			}).start();
		} else {
			// 更新
			apkUpdateDialog.show();
			// 启动新线程下载软件
			new Thread(new Runnable() {
				public void run() {
					// The first message carries the content length to apkHandler as the progress
					// bar maximum.
					Message msg = apkHandler.obtainMessage();
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;

					try {
						// Uses the first update entry's URL, with 3-second connect and read
						// timeouts.
						URL url = new URL(result.getUpdateList()[0].getUrl());
						conn = (HttpURLConnection) url
								.openConnection();
						conn.setConnectTimeout(3000);
						conn.setReadTimeout(3000);
						int length = conn.getContentLength();
						// 告知父线程最大的值
						msg.what = SET_MAX_POSITION;
						msg.obj = length;
						apkHandler.sendMessage(msg);
						is = conn.getInputStream();
						File file = new File(savePath);
						if (!file.exists()) {
							file.mkdirs();
						}
						String apkFile = saveFileName;
						File ApkFile = new File(apkFile);
						fos = new FileOutputStream(ApkFile);
						int count = 0;
						byte buf[] = new byte[1024];
						// Reads up to 1024 bytes per pass; the loop ends at end of stream or when
						// onCanceledUpdate sets canceled.
						do {
							int numread = is.read(buf);
							count += numread;
							// 告知父线程当前进度的值，但要该变化大于1才告知
							int progress = count;
							// A fresh message each pass, since a message already sent cannot be
							// sent again.
							msg = apkHandler.obtainMessage();
							msg.what = SET_POSITION;
							msg.obj = progress;
							if (progress >= lastRate + 1) {
								apkHandler.sendMessage(msg);
								lastRate = progress;
							}

							// A read of zero or fewer bytes means the download is complete:
							// INATALL is posted and canceled is set so the loop stops.
							if (numread <= 0) {
								// 下载完成
								msg.what = INATALL;
								apkHandler.sendMessage(msg);
								canceled = true;
								break;
							}
							// 写入文件
							fos.write(buf, 0, numread);
						} while (!canceled);
						fos.close();
						is.close();
					} catch (Exception e) {
						// Any exception while connecting, reading or writing reports DOWN_ERROR;
						// the finally block then closes both streams and disconnects.
						Message msg1 = new Message();
						msg1.what = DOWN_ERROR;
						apkHandler.sendMessage(msg1);
						FcLog.e(TAG, "updateaPK:" + e.toString());
					} finally {
						DownloadFile.closeQuietly(fos);
						DownloadFile.closeQuietly(is);
						if (conn != null) {
							conn.disconnect();
						}
					}

				}
			}).start();

		}

	}

	private void installApk() {

		// A missing file ends the install silently.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		// An APK whose signatures differ from this app's is deleted rather than installed.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			// Reads the signatures of both the downloaded archive and the installed app.
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// A missing package, missing signatures or a different package name counts as a
			// mismatch.
			if (archive == null || installed == null
					|| archive.signatures == null || installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Compared as sets, so the order of signatures does not matter; any exception returns
			// false.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			FcLog.e(TAG, "checkApk:" + e.toString());
			return false;
		}
	}

	/**
	 * 立刻更新对话框
	 * */
	private Dialog getUpdateInfoDialog() {
		// Builds the APK update dialog from the first update entry; its buttons report to onClick.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.update_dialog);
		dialog.setCancelable(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) * 0.8);
		dialog.setCanceledOnTouchOutside(false);
		TextView versionInfoTv = (TextView) dialog
				.findViewById(R.id.versionInfo);
		TextView versionDesTv = (TextView) dialog.findViewById(R.id.version_des);
		TextView lastDateTv = (TextView) dialog.findViewById(R.id.last_date);
		Button nextButton = (Button) dialog.findViewById(R.id.nextButton);
		Button updateButton = (Button) dialog.findViewById(R.id.updateButton);
		Button noupdateButton = (Button) dialog
				.findViewById(R.id.noupdateButton);
		versionInfoTv.setText("发现新版本" + result.getUpdateList()[0].getShowVersion());
		versionDesTv.setText(result.getUpdateList()[0].getVersionDescription());

		nextButton.setOnClickListener(this);
		updateButton.setOnClickListener(this);
		noupdateButton.setOnClickListener(this);

		// For a forced update only the update button stays visible.
		if (updateModel) {
			lastDateTv.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
			noupdateButton.setVisibility(View.GONE);
		}
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Each button dismisses the dialog first; next moves on, update starts the APK download.
		switch (view.getId()) {
		case R.id.nextButton:
			updateInfoDialog.dismiss();
			goActivity();
			break;
		case R.id.updateButton:
			updateInfoDialog.dismiss();
			executeUpdate(false);
			break;
		case R.id.noupdateButton:
			updateInfoDialog.dismiss();
			// The offered h5Version is stored so checkResult skips this version until a higher one
			// is offered.
			SpUtils.setValueToSP(this, "noUpdateVersion",
					result.getUpdateList()[0].getH5Version());
			goActivity();
			break;
		default:
			break;
		}
	}

	private boolean isShowGuide() {
		String share_version = SpUtils.getValueFromSP(this, GUIDE_VERSION);
		UpdateUtil.getGuideVersionByProperties(this);
		try {
			Integer.parseInt(share_version);
		} catch (Exception e) {
		}
		return true;

	}

}
