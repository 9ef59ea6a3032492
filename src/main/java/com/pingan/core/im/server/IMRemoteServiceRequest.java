/*
 * Runs the single IM long connection for the process: connect starts a pool thread that opens the
 * socket, sends the login packet, waits for its reply, then reads and dispatches packets until the
 * socket closes. Each connect or disconnect increments mConnectionId under mLock and closes the
 * current socket, so a worker from an older attempt finds its id stale and quits without changing
 * state or reporting. mSocket is set once the socket connects but mWriter only after login
 * succeeds, so a socket still logging in counts as not connected. Outcomes reach PAIMApi as
 * IMConnectState.
 */
package com.pingan.core.im.server;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.PAIMConstant;
import com.pingan.core.im.aidl.IMConnectState;
import com.pingan.core.im.aidl.PAPacket;
import com.pingan.core.im.aidl.XmlItem;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.client.app.PAIMApi;
import com.pingan.core.im.client.app.PAIMStateListener.StateCode;
import com.pingan.core.im.client.app.PAIMStateListener.StateType;
import com.pingan.core.im.client.db.IMClientDBController;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.parser.PAPacketParserUtils;
import com.pingan.core.im.utils.StringUtils;
import com.pingan.core.im.utils.ThreadPools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * IM 通信服务。服务与应用在同一进程内运行，长连接直接由这里维护：
 * 连接 SERVER_HOST:SERVER_PORT，每个数据包一行XML（UTF-8，包内换行已转义）。
 * 连接后先发送 paic:iq:login 登录包（username、accesstoken、deviceid、resource），
 * 服务器以同ID的 iq result 回复，query 的文本为授权结果JSON；type="error" 为登录失败。
 * 之后收到的聊天消息存入客户端数据库再投递，其余数据包（回复、iq等）直接交给 PAIMApi。
 */
public class IMRemoteServiceRequest {

	private static final String TAG = IMRemoteServiceRequest.class.getSimpleName();

	/**
	 * Socket connect timeout in milliseconds; the wait for the login reply uses getReplyTimeout
	 * instead.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;

	/**
	 * Created lazily under the class lock by getInstance.
	 */
	private static IMRemoteServiceRequest instance;

	private Context mContext;
	/**
	 * Guards mSocket, mWriter and mConnectionId, and also serialises writes through mWriter.
	 */
	private final Object mLock = new Object();
	private Socket mSocket;
	private Writer mWriter;
	/** 每次连接加一，旧连接的读线程据此判断自己是否已被替换 */
	private int mConnectionId = 0;

	private IMRemoteServiceRequest() {
	}

	public static synchronized IMRemoteServiceRequest getInstance() {
		if (instance == null) {
			instance = new IMRemoteServiceRequest();
		}
		return instance;
	}

	public void init(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * 启动服务：已有授权时建立长连接
	 */
	public void startService() {
		requestConnection();
	}

	public void stopService() {
		requestDisconnect();
	}

	/**
	 * 未连接且已授权时建立长连接
	 */
	public void requestConnection() {
		// Skips when already logged in or when there is no access token; a connection still
		// logging in counts as not connected, so calling again starts a fresh attempt that
		// supersedes it.
		if (isConnected() || TextUtils.isEmpty(IMClientConfig.getInstance().getAccesstoken())) {
			return;
		}
		connect(false);
	}

	public void requestDisconnect() {
		boolean wasConnected;
		synchronized (mLock) {
			wasConnected = mSocket != null;
			// Bumping the id makes the running worker's later checks fail, so it won't publish a
			// writer or report anything.
			mConnectionId++;
			closeSocket();
		}
		// DISCONNECTED is reported whenever a socket existed, even before login finished;
		// notifying outside the lock keeps listener code from running under it.
		if (wasConnected) {
			notifyState(StateType.DISCONNECTED, StateCode.SUCCESS, null);
		}
	}

	/**
	 * 用 accesstoken 重新登录长连接，并通知授权结果（类型9）
	 */
	public void requestLoginAccesstoken() {
		// Unlike requestConnection it checks neither isConnected nor the token: it always replaces
		// the current connection, and on success also reports LOGIN_ACCESSTOKEN with the reply's
		// query text.
		connect(true);
	}

	/**
	 * 应用登录成功，使用新的授权建立长连接
	 */
	public void requestLoginSuccess() {
		// Always reconnects, dropping any current connection, so the new credentials are used.
		connect(false);
	}

	/**
	 * 网络连接方式改变，已连接时重新建立长连接
	 */
	public void requestChangePushMode(int mode) {
		PALog.i(TAG, "连接方式改变:" + mode);
		// Only an established connection is rebuilt; when disconnected nothing is started.
		if (isConnected()) {
			connect(false);
		}
	}

	public boolean isConnected() {
		synchronized (mLock) {
			return mWriter != null;
		}
	}

	/**
	 * 通过长连接发送数据包，未连接时返回false
	 */
	public boolean sendPacket(PAPacket packet) {
		// Writing under mLock keeps packets from different threads from interleaving on the
		// line-based stream and stops the writer being cleared mid-write.
		synchronized (mLock) {
			if (mWriter == null) {
				return false;
			}
			try {
				mWriter.write(packet.toXML());
				// The newline ends the packet, matching the one-line-per-packet framing.
				mWriter.write('\n');
				mWriter.flush();
				return true;
			} catch (IOException e) {
				PALog.e(TAG, "发送失败:" + e.getMessage());
				// The connection is left open after a failed write.
				return false;
			}
		}
	}

	private void connect(final boolean isReportAuth) {
		final int connectionId;
		synchronized (mLock) {
			// Pre-increment gives this attempt a fresh id; closing the previous socket makes its
			// reader fail, and its closeIfCurrent then sees a stale id and stays silent.
			connectionId = ++mConnectionId;
			closeSocket();
		}
		ThreadPools.execute(new Runnable() {
			@Override
			public void run() {
				runConnection(connectionId, isReportAuth);
			}
		});
	}

	private void runConnection(int connectionId, boolean isReportAuth) {
		IMClientConfig config = IMClientConfig.getInstance();
		IMClientConfig.ConnectionConfig connection = config.getConnectionConfig();
		// A missing host or port is reported as a network failure, not an auth failure.
		if (TextUtils.isEmpty(connection.getHost()) || connection.getPort() <= 0) {
			PALog.e(TAG, "没有配置长连接地址 SERVER_HOST/SERVER_PORT");
			notifyState(StateType.CONNECT_FAIL, StateCode.NETWORK_ERROR, null);
			return;
		}
		Socket socket = new Socket();
		BufferedReader reader;
		try {
			socket.connect(new InetSocketAddress(connection.getHost(), connection.getPort()), CONNECT_TIMEOUT);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			Writer writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			// Re-checks the id before publishing the socket: a connect or disconnect made during
			// the blocking connect wins, and this socket is closed unused.
			synchronized (mLock) {
				if (connectionId != mConnectionId) {
					socket.close();
					return;
				}
				mSocket = socket;
			}
			// The login packet goes through the local writer, since mWriter stays null until login
			// succeeds.
			PAPacket login = createLoginPacket(config);
			writer.write(login.toXML());
			writer.write('\n');
			writer.flush();

			// Bounds the wait for the login reply; a timeout lands in the SocketTimeoutException
			// branch. The limit applies to each read, so unrelated packets arriving keep the wait
			// going.
			socket.setSoTimeout(getReplyTimeout());
			PAPacket reply = null;
			// Packets that arrive before the reply are dispatched normally; only the one whose ID
			// matches the login packet ends the wait.
			while (reply == null) {
				String line = reader.readLine();
				if (line == null) {
					// End of stream before the reply is handled like any other I/O failure.
					throw new IOException("连接已关闭");
				}
				PAPacket packet = parse(line);
				if (packet != null && login.getPacketID().equals(packet.getPacketID())) {
					reply = packet;
				} else if (packet != null) {
					dispatch(packet);
				}
			}
			// Back to blocking reads with no timeout for the long-lived read loop.
			socket.setSoTimeout(0);
			// Any reply type other than result counts as failure, and the query text is passed on
			// as the message.
			if (!PAIMConstant.PacketType.Attribute.Value.RESULT.equals(reply.getAttribute("type"))) {
				PALog.e(TAG, "长连接登录失败:" + reply.toXML());
				// Only the current attempt closes and reports; a superseded one returns quietly.
				if (closeIfCurrent(connectionId)) {
					notifyState(StateType.CONNECT_FAIL, StateCode.AUTH_FAIL, reply.getValue("query"));
				}
				return;
			}
			// Last id check before publishing the writer, so a connection replaced during login
			// never becomes the active one.
			synchronized (mLock) {
				if (connectionId != mConnectionId) {
					socket.close();
					return;
				}
				mWriter = writer;
			}
			PALog.i(TAG, "长连接登录成功");
			// CONNECTED is reported before LOGIN_ACCESSTOKEN when both apply.
			notifyState(StateType.CONNECTED, StateCode.SUCCESS, null);
			if (isReportAuth) {
				notifyState(StateType.LOGIN_ACCESSTOKEN, StateCode.SUCCESS, reply.getValue("query"));
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it must be caught first;
			// both report NETWORK_ERROR and only the log differs.
			PALog.e(TAG, "长连接登录超时");
			if (closeIfCurrent(connectionId)) {
				notifyState(StateType.CONNECT_FAIL, StateCode.NETWORK_ERROR, null);
			}
			return;
		} catch (IOException e) {
			PALog.e(TAG, "长连接失败:" + e.getMessage());
			if (closeIfCurrent(connectionId)) {
				notifyState(StateType.CONNECT_FAIL, StateCode.NETWORK_ERROR, null);
			}
			return;
		}

		// 读数据包直到连接断开
		try {
			String line;
			// Blocks until a line arrives, the stream ends, or the socket is closed by a newer
			// connect or disconnect.
			while ((line = reader.readLine()) != null) {
				PAPacket packet = parse(line);
				if (packet != null) {
					dispatch(packet);
				}
			}
		} catch (IOException e) {
			PALog.w(TAG, "长连接读取中断:" + e.getMessage());
		}
		// A read that ends on the current connection reports DISCONNECTED with NETWORK_ERROR; ends
		// caused by requestDisconnect or a reconnect already bumped the id and stay silent.
		if (closeIfCurrent(connectionId)) {
			notifyState(StateType.DISCONNECTED, StateCode.NETWORK_ERROR, null);
		}
	}

	private PAPacket createLoginPacket(IMClientConfig config) {
		PAPacket login = new PAPacket(PAIMConstant.PacketType.IQ);
		// The random suffix lets the reply be matched by ID among other incoming packets.
		login.setPacketID("login_" + StringUtils.randomString(8));
		login.addAttribute(PAIMConstant.PacketType.Attribute.TYPE, PAIMConstant.PacketType.Attribute.Value.SET);
		XmlItem query = new XmlItem(PAIMConstant.QueryType.QUERY);
		query.setNamespace(PAIMConstant.NameSpace.PAIC_IQ_LOGIN);
		query.addChild(new XmlItem(PAIMConstant.PAXmlItem.USER_NAME, config.getUsername()));
		query.addChild(new XmlItem(PAIMConstant.PAXmlItem.ACCESSTOKEN, config.getAccesstoken()));
		query.addChild(new XmlItem(PAIMConstant.PAXmlItem.DEVICE_ID, config.getDeviceId()));
		query.addChild(new XmlItem(PAIMConstant.PAXmlItem.RESOURCE, config.getResource()));
		login.addChild(query);
		return login;
	}

	/**
	 * 聊天消息先存入客户端数据库再投递；回复和其他数据包直接处理
	 */
	private void dispatch(PAPacket packet) {
		String type = packet.getAttribute(PAIMConstant.PacketType.Attribute.TYPE);
		// Message packets whose type is neither result nor error are stored, and
		// IMClientMessagePush delivers them from the packet DAO; message replies and all other
		// element types go straight to PAIMApi.
		if (PAIMConstant.PacketType.MESSAGE.equals(packet.getElementName())
				&& !PAIMConstant.PacketType.Attribute.Value.RESULT.equals(type)
				&& !PAIMConstant.PacketType.Attribute.Value.ERROR.equals(type)) {
			IMClientDBController.getInstance().getIMClientPacketDao().savePacket(packet, true);
		} else {
			PAIMApi.getInstance().processPacket(packet);
		}
	}

	private PAPacket parse(String line) {
		if (line.trim().length() == 0) {
			return null;
		}
		try {
			// A parse failure drops only that line; the connection carries on.
			return PAPacketParserUtils.parserXmlToPAPacket(line);
		} catch (Exception e) {
			PALog.e(TAG, "数据包解析失败:" + line);
			return null;
		}
	}

	private int getReplyTimeout() {
		try {
			// packetReplyTimeout is used as milliseconds for setSoTimeout; a missing or
			// non-numeric value falls back to 50 seconds.
			return Integer.parseInt(PAConfig.getConfig("packetReplyTimeout"));
		} catch (Exception e) {
			return 50 * 1000;
		}
	}

	/**
	 * 仍是当前连接时关闭它，返回是否关闭了
	 */
	private boolean closeIfCurrent(int connectionId) {
		// The comparison and the close happen under one lock so a concurrent connect cannot slip
		// in between.
		synchronized (mLock) {
			if (connectionId != mConnectionId) {
				return false;
			}
			closeSocket();
			return true;
		}
	}

	/**
	 * Called only with mLock held; clearing mWriter first makes isConnected false at once.
	 */
	private void closeSocket() {
		mWriter = null;
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
			}
			mSocket = null;
		}
	}

	private void notifyState(int type, int code, String msg) {
		// Every call site is outside mLock, so listener code never runs under the lock.
		PAIMApi.getInstance().processIMConnectState(new IMConnectState(type, code, msg));
	}
}
