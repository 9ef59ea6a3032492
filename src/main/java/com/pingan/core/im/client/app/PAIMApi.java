package com.pingan.core.im.client.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.client.IMClientEvent;
import com.pingan.core.im.client.app.client.IMClientReceiver;
import com.pingan.core.im.client.app.client.IMClientSender;
import com.pingan.core.im.client.app.packets.PAPacketListener;
import com.pingan.core.im.client.app.packets.PacketCollector;
import com.pingan.core.im.client.app.packets.PacketFilter;
import com.pingan.core.im.client.app.packets.PacketListener;
import com.pingan.core.im.client.app.packets.filter.PacketIDFilter;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.client.http.IMHttpTokenManager;
import com.pingan.core.im.http.HttpConnector;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.packet.StatusPacket;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.server.IMRemoteServiceRequest;
import com.pingan.core.im.server.socket.ConfigEditor;
import com.pingan.core.im.server.socket.IMClientMessagePush;
import com.pingan.core.im.server.socket.IMHttpFilter;
import com.pingan.core.im.syncdata.IMMessageDataProcess;
import com.pingan.core.im.syncdata.message.IMMessageDataProcessListener;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.NetworkTool;
import com.pingan.core.im.utils.PreferencesTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared entry point of the IM client side: it wires the sender, receiver and event modules
 * together, keeps login credentials in step between IMClientConfig and configEditor, and listens
 * to its own connection events after init registers it through addIMServiceListener.
 */
public class PAIMApi implements IMConnectStateListener {

	private static final String TAG = PAIMApi.class.getSimpleName();
	private static PAIMApi instance;
	/**
	 * Static, so the setting applies process-wide to every PAIMApi user; it is read only through
	 * isIS_CATCH_PROCESS_PACKET_EXCEPTION and defaults to true.
	 */
	private static boolean IS_CATCH_PROCESS_PACKET_EXCEPTION=true;//捕获执行监听packet处理过程异常
	private IMClientSender mIMClientSender;//发送模块
	private IMClientReceiver mIMClientReceiver;//接收模块
	private IMClientEvent mIMClientEvent;//监听模块
	private ConfigEditor configEditor;//配置编辑
	private Context applicationContext;
	/**
	 * Maps each caller's PAPacketListener to the wrapper actually registered with mIMClientEvent,
	 * so removePacketListener can find that wrapper; all access is synchronized on the map itself.
	 * Adding the same listener twice replaces the mapped wrapper, so a later remove finds only the
	 * newest one.
	 */
	private HashMap<PAPacketListener, PacketListener> paPcketListenerMap = new HashMap<PAPacketListener, PacketListener>();
	/**
	 * Reply wait in milliseconds for the synchronous sendPacket, passed straight to
	 * collector.nextResult.
	 */
	private int mPacketReplyTimeout;

	private PAIMApi() {
		mPacketReplyTimeout = 50 * 1000;
		// A config value such as "30000" gives a 30 s wait; a missing or non-numeric value throws,
		// the exception is swallowed and the 50000 ms default stays.
		try {
			mPacketReplyTimeout = Integer.parseInt(PAConfig.getConfig("packetReplyTimeout"));
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily creates the one instance; the constructor, and so the timeout config read, runs only
	 * on the first call.
	 */
	public static PAIMApi getInstance() {
		if (instance == null) {
			synchronized (PAIMApi.class) {
				if (instance == null) {
					instance = new PAIMApi();
				}
			}
		}

		return instance;
	}

	/**
	 * Passing null makes the two-argument init fall back to DeviceUtil for the device id.
	 */
	public void init(Context context) {
		init(context, null);
	}

	/**
	 * 初始化启动service
	 * 
	 * @param context
	 */
	public void init(Context context, String deviceid) {
		// init must run before any other instance method: mIMClientEvent, the sender, the receiver
		// and configEditor stay null until the lines below assign them.
		IMRemoteServiceRequest.getInstance().init(context);
		HttpConnector.setHttpFilterListener(new IMHttpFilter());

		applicationContext = context;
		mIMClientEvent = new IMClientEvent();
		// Sender and receiver share this one IMClientEvent, which also holds the listeners and the
		// collectors that sendPacket waits on, so replies and status events meet in one place.
		mIMClientSender = new IMClientSender(mIMClientEvent);
		mIMClientReceiver = new IMClientReceiver(mIMClientEvent);
		configEditor = ConfigEditor.Factory.create(applicationContext);

		AppGlobal.getInstance().setApplicationContext(context);
		IMClientConfig.getInstance().initConfig(context);

		/* 重置下设置httpcookie  */
		AppGlobal.getInstance().resetHttpCookie();

		// Needs mIMClientEvent to exist already; this routes connection events back into
		// onIMServiceStateChange and onIMConnectState below.
		addIMServiceListener(this);
		
		// Must come after applicationContext and configEditor are set, because the migration reads
		// preferences through applicationContext and writes to configEditor.
		tokenKeep240To300(context);

		// A null or empty id falls back to the id read from the device.
		if (TextUtils.isEmpty(deviceid))
			deviceid =  DeviceUtil.getDeviceId(context);

		IMClientConfig.getInstance().setDeviceid(deviceid);

		// The same device id is stored as both the device id and the push id.
		configEditor.setDeviceid(IMClientConfig.getInstance().getDeviceId());
		configEditor.setPushid(IMClientConfig.getInstance().getDeviceId());

		/* 添加消息处理事件监听 */
		IMClientMessagePush.getInstance().addDbEventListener();
	}

	/**
	 * SDK升级后，如果用户处于登录状态，从sp中恢复保存的账号、会话和授权信息，并清除sp中的记录
	 * 
	 */
	public void tokenKeep240To300(Context context){
		// Migration runs only when a stored user name and a stored token are both non-empty; each
		// value is cleared once copied, so the next init finds nothing and skips the block.
		SharedPreferences spf = context.getSharedPreferences("hert", Context.MODE_PRIVATE);
		String works = spf.getString("lastUserName", "");
		String loginSession = spf.getString("friendSession", "");
		// Uses the applicationContext field rather than the parameter, so it depends on init
		// having set that field first.
		String tokenStr = PreferencesTool.readConfig(applicationContext, "token");

		if (!TextUtils.isEmpty(works) && !TextUtils.isEmpty(works) && !TextUtils.isEmpty(tokenStr)){
			IMClientConfig.getInstance().setUsername(works);
			// 保存登录用户id
			IMClientDBController.getInstance().getIMClientConversationDao().updateCurrentUser(works);
			// Clearing the user name is what stops the migration from repeating on later starts.
			SharedPreferences.Editor worksEditor = spf.edit();
			worksEditor.putString("lastUserName", "");
			worksEditor.commit();

			//用户登陆会话session
			LoginSession session = new LoginSession(loginSession);
			IMClientConfig.getInstance().setLoginsession(session);
			configEditor.setLoginsession(session);

			SharedPreferences.Editor sessionEditor = spf.edit();
			sessionEditor.putString("friendSession", "");
			sessionEditor.commit();

			/* 重置下设置httpcookie  */
			AppGlobal.getInstance().resetHttpCookie();

			//用户登录授权accesstoken
			try {
				// The stored token is an XML packet, and the access token is the "rn" value of its
				// "query" child; any parse error or missing child is caught, leaving the access
				// token unset.
				PAPacket token = PAPacketParserUtils.parserXmlToPAPacket(tokenStr);
				String rn = token.getChild("query").getValue("rn");
				if (!TextUtils.isEmpty(rn)){
					IMClientConfig.getInstance().setAccesstoken(rn);
					configEditor.setAccesstoken(rn);
				}
			} catch (Exception e){
				e.printStackTrace();
			}
			// The stored token is cleared whether or not parsing succeeded.
			PreferencesTool.saveConfig(applicationContext, "token", "");
		}
	}

	/**
	 * 启动这个方法时，才会启动相应的service
	 */
	public void startService() {
		IMRemoteServiceRequest.getInstance().startService();
	}

	/**
	 * 
	 * 停止所有的service
	 */
	public void stopService() {
		IMRemoteServiceRequest.getInstance().stopService();
	}

	/**
	 * 网络是否可用
	 * 
	 * @return
	 */
	public boolean isConnected() {
		// Reports whether the device network is available, not the IM socket state.
		return NetworkTool.isNetworkAvailable(getApplicationContext());
	}

	/**
	 * 是否已经登陆认证
	 * 
	 * @return
	 */
	public boolean isLoginAuthenticated() {
		// "Authenticated" here means only that IMClientConfig holds a non-empty access token.
		return hasAccessToken();
	}

	/**
	 * 获取IM当前的socket连接状态
	 */
	public int getIMConnectionState() {
		return IMClientConfig.getInstance().getIMConnectState();
	}

	/**
	 * 通知Service连接
	 */
	public void requestConnection() {
		IMRemoteServiceRequest.getInstance().requestConnection();
	}

	/**
	 * 通知Service断开连接
	 */
	public void requestDisconnect() {
		IMRemoteServiceRequest.getInstance().requestDisconnect();
	}

	/**
	 * 通知Service获取login session
	 */
	public void requestLoginSession(){
		// No separate session request exists; asking for a connection is how a session is
		// obtained.
		requestConnection();
	}
	/**
	 * 通知Service获取login accesstoke
	 */
	public void requestLoginAccesstoken(){
		IMRemoteServiceRequest.getInstance().requestLoginAccesstoken();
	}

	/**
	 * 监听所有进来的packet
	 * @param packetListener
	 */
	public void addPacketListener(PAPacketListener packetListener) {
		// The adapters let IMClientEvent, which works with PacketListener and PacketFilter, call
		// into the caller's PAPacketListener for both filtering and delivery.
		PacketListener pListener = new PacketListener() {

			@Override
			public void processPacket(PAPacket packet) {
				packetListener.processPacket(packet);
			}
		};

		PacketFilter pFilter = new PacketFilter() {

			@Override
			public boolean accept(PAPacket packet) {
				return packetListener.accept(packet);
			}
		};

		mIMClientEvent.addPacketListener(pListener, pFilter);
		synchronized (paPcketListenerMap) {
			paPcketListenerMap.put(packetListener, pListener);
		}

	}
	/**
	 * An unknown listener yields null from the map, and then nothing is unregistered.
	 */
	public void removePacketListener(PAPacketListener packetListener) {
		PacketListener pListener;
		synchronized (paPcketListenerMap) {
			pListener = paPcketListenerMap.remove(packetListener);
		}
		if (pListener != null) {
			mIMClientEvent.removePacketListener(pListener);
		}
	}

	/**
	 * 添加统计packet
	 *
	 * @param mStatusPacketlistener
	 */
	public void addStatusPacketlistener(PacketListener mStatusPacketlistener) {
		mIMClientEvent.addStatusPacketlistener(mStatusPacketlistener);
	}

	/**
	 * 删除添加统计packet
	 *
	 * @param mStatusPacketlistener
	 */
	public void removeStatusPacketlistener(PacketListener mStatusPacketlistener) {
		mIMClientEvent.removeStatusPacketlistener(mStatusPacketlistener);
	}
	/**
	 * packet监听
	 *
	 * @param packetListener
	 * @param packetFilter
	 */
	public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
		// Registered directly with no entry in paPcketListenerMap, so it has to be removed through
		// the PacketListener overload of removePacketListener.
		mIMClientEvent.addPacketListener(packetListener, packetFilter);
	}

	/**
	 * 删除packet监听
	 *
	 * @param packetListener
	 */
	public void removePacketListener(PacketListener packetListener) {
		mIMClientEvent.removePacketListener(packetListener);
	}

	/**
	 * IM Service连接状态监听
	 *
	 * @param listener
	 */
	public void addIMServiceListener(PAIMStateListener listener) {
		mIMClientEvent.addConnectionListener(listener);
	}

	/**
	 * 删除IM Service连接状态监听
	 *
	 * @param listener
	 */
	public void removeIMServiceListener(PAIMStateListener listener) {
		mIMClientEvent.removeConnectionListener(listener);
	}

	/**
	 * 异步发送数据包
	 *
	 * @see #sendPacket(PAPacket)
	 * @param packet
	 */
	public void sendPacketAsyn(final PAPacket packet) {
		// Records a "send_asyn" status event, then hands the packet off without waiting for any
		// reply.
		StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Send.class);
		statusPacket.setStatusValue("event", "send_asyn");
		statusPacket.setStatusValue("packet_id", packet.getPacketID());
		processStatusPacket(statusPacket);
		mIMClientSender.sendPacket(packet);
	}

	/**
	 * 同步发送，等待回复的超时时间为mPacketReplyTimeout
	 *
	 * @see #sendPacket(PAPacket, PacketFilter)
	 * @param packet
	 * @return
	 */
	public PAPacket sendPacket(PAPacket packet) {
		return sendPacket(packet, null);
	}

	/**
	 * 同步发送,这里请尽量使用异步<code>sendPacketAsyn</code>
	 *
	 * @see #sendPacketAsyn(PAPacket)
	 * @param packet
	 * @param packetFilter
	 * @return
	 */
	public PAPacket sendPacket(PAPacket packet,PacketFilter packetFilter) {
		// A null packet returns null without emitting any status event.
		if(packet==null) return null;
		long startTime = System.currentTimeMillis();

		StatusPacket statusPacket = StatusPacket.createStatusPacket(StatusPacket.Send.class);
		statusPacket.setStatusValue("packet_id", packet.getPacketID());
		statusPacket.setStatusValue("event", "start");
		processStatusPacket(statusPacket);

		PAPacket rpacket = null;

		// By default the reply is matched by having the same packet id as the request.
		if (packetFilter == null)
			packetFilter = new PacketIDFilter(packet.getPacketID());

		// The collector is created before sending so that a reply arriving right after the send is
		// not missed.
		PacketCollector collector = mIMClientEvent.createPacketCollector(packetFilter);
		mIMClientSender.sendPacket(packet);
		// Blocks the calling thread for up to mPacketReplyTimeout ms, and yields null on timeout.
		rpacket = collector.nextResult(mPacketReplyTimeout);
		// Cancel detaches the collector from mIMClientEvent whether or not a reply came.
		collector.cancel();

		// Elapsed time in ms, for example a start at 1000 and a timeout at 51000 gives "50000".
		long endTime = System.currentTimeMillis() - startTime;
		statusPacket.setStatusValue("send_time", endTime + "");

		// A first failure over tcp marks the packet's channel as http and recurses once with the
		// same filter; that call fails into the http branch and returns null. At the 50 s default
		// the worst case therefore blocks about 100 s and reports two status sequences.
		if (rpacket == null) {
			//没有成功获取到服务端response数据包,可以判定send 的时候失败了,这个时候尝试使用http重新发送
			statusPacket.setStatusValue("result", "fail");
			if ("http".equals(packet.getAttribute("channel"))) {
				//确保走到这个逻辑的http请求监控数据只上报一次
				statusPacket.setStatusValue("event", "end");
				statusPacket.setStatusValue("channel", "http");
				processStatusPacket(statusPacket);
				return null;
			} else {
				statusPacket.setStatusValue("event", "tcp_send_fail");
				statusPacket.setStatusValue("channel", "tcp");
				processStatusPacket(statusPacket);
				packet.addAttribute("channel", "http");
				return sendPacket(packet, packetFilter);
			}
		}
		
		//统计每个请求的成功率
		String  channelAttri =  rpacket.getAttribute("channel");
		if("http".equals(channelAttri)){
			statusPacket.setStatusValue("channel", "http");
		}else{
			statusPacket.setStatusValue("channel", "tcp");
		}
		
		// A reply of type "error" is counted as a failure but is still returned to the caller.
		if("error".equals(rpacket.getAttribute("type"))){
			statusPacket.setStatusValue("result", "fail");
		}else{
			statusPacket.setStatusValue("result", "ok");
		}
		statusPacket.setStatusValue("event", "end");
		processStatusPacket(statusPacket);
		return rpacket;
	}

	/**
	 * 由外部进入的packet处理
	 *
	 * @param packet
	 */
	public void processPacket(PAPacket packet) {
		if(packet==null)return;
		// Incoming packets go to the receiver, which shares mIMClientEvent with the listeners
		// registered here.
		mIMClientReceiver.processPacket(packet);
	}

	/**
	 * 由外部进入的状态packet处理
	 *
	 * @param packet
	 */
	public void processStatusPacket(StatusPacket packet) {
		if (packet == null)
			return;
		
		PALog.i(TAG, "processStatusPacket packet:" + packet.getPacketID());
		// Status packets from sendPacket and sendPacketAsyn also pass through here, reaching
		// listeners added with addStatusPacketlistener.
		mIMClientEvent.processStatusPacket(packet);
	}
	
	/**
	 * 由外部进入的IM连接状态处理
	 * @param statePacket
	 */
	public void processIMConnectState(IMConnectState statePacket) {
		mIMClientEvent.processIMConnectState(statePacket);
	}

	/**
	 * 配置文件编辑
	 *
	 * @return
	 */
	public ConfigEditor getConfigEditor() {
		return configEditor;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}
	/**
	 * 默认true,设置是否捕获packet处理过程中的异常
	 * @param iS_CATCH_PROCESS_PACKET_EXCEPTION
	 */
	public static void setIS_CATCH_PROCESS_PACKET_EXCEPTION(boolean iS_CATCH_PROCESS_PACKET_EXCEPTION){
		// Static, so the change applies to every later packet processed anywhere in the process.
		IS_CATCH_PROCESS_PACKET_EXCEPTION=iS_CATCH_PROCESS_PACKET_EXCEPTION;
	}
	
	public static boolean isIS_CATCH_PROCESS_PACKET_EXCEPTION() {
		return IS_CATCH_PROCESS_PACKET_EXCEPTION;
	}

	/**
	 * 授权管理模块
	 * 
	 */

	/**
	 * 是否已经授权
	 * 
	 * @return
	 */
	public boolean hasAccessToken() {
		return !TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken());
	}

	/**
	 * 移除授权
	 */
	public void removeAccessToken() {
		// Clears only the values held by configEditor; IMClientConfig is not touched here, and
		// hasAccessToken reads IMClientConfig.
		configEditor.setAccesstoken("");
		configEditor.setLoginsession(null);
		configEditor.setEncryptkey("");
	}
	
	/**
	 * 自动登录认证,刷新授权
	 * 
	 * @param accesstoken
	 */
	public void loginSuccess(String accesstoken, String loginsession, String encryptkey,String userName,boolean isPull) {
		PALog.v("AppClient", "通知service已经登录成功    loginSuccess "+userName + "  isPull : "+isPull);
		// The created time and the last-used time of the session both start as now.
		LoginSession loginsSessionBean = new LoginSession(loginsession,System.currentTimeMillis(),System.currentTimeMillis());
		
		// Each credential is written to IMClientConfig and then the same value to configEditor, so
		// both stores hold matching values.
		IMClientConfig.getInstance().setUsername(userName);
		IMClientConfig.getInstance().setAccesstoken(accesstoken);
		IMClientConfig.getInstance().setLoginsession(loginsSessionBean);
		IMClientConfig.getInstance().setEncryptkey(encryptkey);
		IMClientDBController.getInstance().getIMClientConversationDao().updateCurrentUser(userName);
		
		configEditor.setAccesstoken(accesstoken);
		configEditor.setLoginsession(loginsSessionBean);
		configEditor.setEncryptkey(encryptkey);
		
		configEditor.setDeviceid(IMClientConfig.getInstance().getDeviceId());
		configEditor.setPushid(IMClientConfig.getInstance().getDeviceId());

		/* 重置下设置httpcookie  */
		AppGlobal.getInstance().resetHttpCookie();

		// Runs only after every credential write above, so the service is notified once the new
		// values are in place.
		requestLoginSuccess();
		
		// 开始同步数据，消息和联系人同步
		if (isPull) {
			// Offline message sync starts only when the caller passes isPull as true.
			IMMessageDataProcess.Factory.createOffline().fetchNetworkMessage();
		}
	}
	
	
	/**
	 * 自动登录认证,重置LoginSession
	 */
	public void resetLoginSession(String loginsession, String encryptkey,String userName) {
		// Like loginSuccess, but it keeps the existing access token, does not notify the service
		// and starts no sync.
		LoginSession loginsSessionBean = new LoginSession(loginsession,System.currentTimeMillis(),System.currentTimeMillis());
		
		IMClientConfig.getInstance().setUsername(userName);
		IMClientConfig.getInstance().setLoginsession(loginsSessionBean);
		IMClientConfig.getInstance().setEncryptkey(encryptkey);
		IMClientDBController.getInstance().getIMClientConversationDao().updateCurrentUser(userName);
		
		configEditor.setLoginsession(loginsSessionBean);
		configEditor.setEncryptkey(encryptkey);

		/* 重置下设置httpcookie  */
		AppGlobal.getInstance().resetHttpCookie();
	}

	/**
	 * 登出
	 *
	 * @param packet
	 */
	public void logout(PAPacket packet) {
		// The logout packet is sent asynchronously, so credentials are cleared and the disconnect
		// is requested without waiting for any reply.
		sendPacketAsyn(packet);
		removeAccessToken();
		requestDisconnect();;
	}

	/**
	 * 监听到当前连接方式改变,通知service改变连接方式
	 *
	 * @param mode
	 */
	public void requestChangePushMode(int mode) {
		IMRemoteServiceRequest.getInstance().requestChangePushMode(mode);
	}

	/**
	 * 通知Service已登录成功
	 */
	public void requestLoginSuccess() {
		IMRemoteServiceRequest.getInstance().requestLoginSuccess();
	}

	// =========================================================================
	//     IMService连接状态监听
	// =========================================================================
	@Override
	public void onIMServiceStateChange(int type, int code) {
		PALog.v("AppClient", "前台监听到连接状态改变\t\tonIMServiceStateChange type="+PAIMStateListener.StateType.getMessage(type)+" code="+PAIMStateListener.StateCode.getMessage(code));
		// Only types 9, 6 and 13 do any work; 11 and all other values fall through with no action.
		switch(type){
		case 9:
			/* 重置下设置httpcookie  */
			AppGlobal.getInstance().resetHttpCookie();
			break;
		case 6:
			/* 开始从推送包中获取离线消息. */
			IMClientMessagePush.getInstance().deliverPacketToClient();
			break;
		case 11:
			break;
		case 13:
			/* 开始同步数据，通知同步模块，可以开始处理消息和联系人同步. */
			IMMessageDataProcess.Factory.createOffline().fetchNetworkMessage();
			break;
		default:
			break;
		}
		
	}
	// =========================================================================
	//     IMService返回连接状态
	// =========================================================================
	@Override
	public void onIMConnectState(IMConnectState statePacket) {
		PALog.v("AppClient", "onIMServiceStateChange type="+PAIMStateListener.StateType.getMessage(statePacket.getType()) + " data="+statePacket.getMsg());
		// The token manager sees every state packet before the type 9 handling below.
		IMHttpTokenManager.getInstance().onIMConnectState(statePacket);
		// For type 9 the message is parsed as JSON; for example {"code":200,"body":{"pull":true}}
		// starts a sync, while a missing code reads as 0 and is ignored.
		if(statePacket.getType() == 9) {
			PALog.v(TAG, "授权状态处理:"+statePacket.getMsg());
			String strline = statePacket.getMsg();
			if(strline != null){
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strline);
					PALog.d(TAG, " json Object:"+jsonObject.toString());
					if(jsonObject!= null ){
						int code = jsonObject.optInt("code", 0);
						if (code == 200) {
							JSONObject body = jsonObject.optJSONObject("body");
							PALog.d(TAG, "body:"+ body);
							// A missing body or mapOfv only logs an error; processing continues to
							// the pull check.
							JSONObject mapOfv = body == null ? null : body.optJSONObject("mapOfv");
							if (mapOfv == null){
								PALog.e(TAG, "同步联系人失败！");
							}
							// With no body, or no true "pull" value, no sync starts.
							boolean ispull = body != null && body.optBoolean("pull", false);
							if (ispull) {
								// 开始同步数据，消息和联系人同步
								IMMessageDataProcess.Factory.createOffline().fetchNetworkMessage();
							} else {
								PALog.d(TAG, "没有拉取离线消息");
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and otherwise ignored, and no sync starts.
					e.printStackTrace();
					PALog.e(TAG, "error:" + e.getMessage());
				}


			}
		}
	}
	
	/**
	 * 添加消息同步数据处理监听
	 * 
	 */
	public void addOfflineMsgDataProcessListener(IMMessageDataProcessListener listener){
		// Listeners registered here are notified by the same offline processor that
		// fetchNetworkMessage drives.
		IMMessageDataProcess.Factory.createOffline().addMsgDataProcessListener(listener);
	}
	
	/**
	 * 删除消息同步数据处理监听
	 * 
	 */
	public void removeOfflineMsgDataProcessListener(IMMessageDataProcessListener listener){
		IMMessageDataProcess.Factory.createOffline().removeMsgDataProcessListener(listener);;
	}
	public void syncDataFetchNetWork() {
		// Starts the same offline message fetch that loginSuccess and the connection callbacks
		// trigger.
		IMMessageDataProcess.Factory.createOffline().fetchNetworkMessage();;
	}
	
	public void setLoginSession(){
		// Sets a fixed session text with the current times in both stores, leaving the user name
		// and access token unchanged.
		LoginSession loginSession = new LoginSession("sample_user",System.currentTimeMillis(),System.currentTimeMillis());
		IMClientConfig.getInstance().setLoginsession(loginSession);
		configEditor.setLoginsession(loginSession);
	}
}
