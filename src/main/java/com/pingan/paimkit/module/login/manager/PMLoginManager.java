/*
 * Single shared manager for third-party login, logout and kick notices. Login hands the request to
 * LoginProcessing. On success it sends the user info and sync data as event messages with codes 5
 * and then 6. The caller's success callback fires only later, from notifiMessage, when a type-6
 * event carrying a LoginInfoBean arrives. Logout runs on a background thread, sends codes 7 and 8,
 * then reports the username. Kick events reach the listener set by setKickListener.
 */
package com.pingan.paimkit.module.login.manager;

import com.pingan.core.im.parser.JidManipulator;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.connect.PAConnectManager;
import com.pingan.paimkit.core.BaseManager;
import com.pingan.paimkit.core.bean.MessageBean;
import com.pingan.paimkit.core.bean.message.EventMessage;
import com.pingan.paimkit.core.interfaces.IBaseProcessor;
import com.pingan.paimkit.module.datasysnc.bean.SyncBean;
import com.pingan.paimkit.module.login.bean.LoginErrorBean;
import com.pingan.paimkit.module.login.bean.LoginInfoBean;
import com.pingan.paimkit.module.login.listener.ILoginManagerListener;
import com.pingan.paimkit.module.login.listener.ILogoutManagerListener;
import com.pingan.paimkit.module.login.listener.OnKickListener;
import com.pingan.paimkit.module.login.listener.OnLoginListener;
import com.pingan.paimkit.module.login.listener.OnLogoutListener;
import com.pingan.paimkit.module.login.processing.LoginProcessing;
import com.pingan.paimkit.module.login.processor.LoginProcessor;

public class PMLoginManager extends BaseManager {

    // 实例化方法
    public synchronized static PMLoginManager getInstance() {
        if (mLoginManager == null) {
            LoginProcessor loginProcessor = new LoginProcessor(PAConnectManager.getInstace());
            mLoginManager = new PMLoginManager(loginProcessor);
        }
        return mLoginManager;
    }


    /**
     * Set by loginFromThird and cleared after the first success delivery in notifiMessage, so a
     * stored listener hears success at most once.
     */
    private ILoginManagerListener loginManagerListener;

    // 外部注册的登录
    public void loginFromThird(final String token, final String customId, String sourcesys,
                               String nikeName, String timestamp, final ILoginManagerListener listener) {
        // Errors go straight to the listener argument, but success does not: the listener is kept
        // in this field for notifiMessage to call.
        this.loginManagerListener = listener;
        LoginProcessing loginProcessing = new LoginProcessing();
        boolean result = loginProcessing.registerFromThird(token, customId, sourcesys,
                nikeName, timestamp, new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(LoginInfoBean userInfo,
                                               SyncBean syncBean) {
                        // 登录成功后的操作
                        onLoginSuccessBefore(userInfo, syncBean);
                        onLoginSuccessAfter(userInfo, syncBean);

                    }

                    @Override
                    public void onLoginError(LoginErrorBean errorBean) {
                        // 登录失败
                        listener.onLoginError(errorBean);

                    }
                });
        // registerFromThird returns false when token, customId, sourcesys or timestamp is empty.
        // Then no request is sent and the caller gets error 10000 at once, on its own thread.
        if (!result) {
            LoginErrorBean errorBean = new LoginErrorBean(10000);
            listener.onLoginError(errorBean);
        }

    }

    // 定义一个单例
    private static PMLoginManager mLoginManager;

    /**
     * 构造方法私有
     */
    private PMLoginManager(IBaseProcessor processor) {
        super(processor);
    }

    public void loginOut(final ILogoutManagerListener listener) {
        // The whole logout runs on a new thread because it sleeps two seconds before calling back.
        new Thread(new Runnable() {

            @Override
            public void run() {
                LoginProcessing loginProcessing = new LoginProcessing();
                loginProcessing.logoutUser(new OnLogoutListener() {

                    @Override
                    public void onLogoutResult(int state, String msg) {
                        if (state == 200) {
                            // jid and username are read before the logout events are sent, so the
                            // callback gets the values held at that point.
                            String jid = PMDataManager.getInstance().getJid();
                            String username = PMDataManager.getInstance().getUsername();
                            onLogoutBefore(jid);
                            try {
                                onLogoutAfter(jid);
                                // If the sleep is interrupted, the stack trace is printed and
                                // onLogoutSuccess still runs.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            listener.onLogoutSuccess(username);
                        } else {
                            // Any state other than 200 reports an error with null.
                            listener.onLogoutError(null);
                        }

                    }
                });

            }
        }).start();

    }

    private OnKickListener mKickListener;

    /**
     * 被踢时候的通知回调
     *
     * @param listener
     */
    public void setKickListener(OnKickListener listener) {
        this.mKickListener = listener;
    }

    @Override
    protected void notifiMessage(MessageBean message) {
        // Only type-6 messages are handled. Event type 6 with LoginInfoBean data delivers login
        // success; event type 7 with non-null data is treated as a kick.
        if (message.getType() == 6) {
            EventMessage event = (EventMessage) message;
            if (event.getEventType() == 6) {
                if (event.getData() instanceof LoginInfoBean) {
                    LoginInfoBean infoBean = (LoginInfoBean) event.getData();
                    if (loginManagerListener != null) {
                        loginManagerListener.onLoginSuccess(infoBean.getUsername());
                        loginManagerListener = null;
                    }

                }
            }
            if (event.getEventType() == 7) {
                if (event.getData() != null) {
                    logoutByKick();
                }
            }
        }
    }

    /**
     * 被踢登出
     */
    private void logoutByKick() {
        if (mKickListener != null) {
            mKickListener.onLogoutResult(true, "被踢了");
        }
    }

    /**
     * 登陆成功的分发内容
     *
     * @param userInfo
     * @param syncBean
     */
    private void onLoginSuccessBefore(LoginInfoBean userInfo, SyncBean syncBean) {
        // Builds the friend-type jid from the username, then sends user info before sync data, and
        // refreshes user information from the database last.
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String jid = jidManipulator.splitJointJid(userInfo.getUsername(), JidManipulator.UserType.Friend);
        EventMessage message_userinfo = new EventMessage(5, jid, userInfo);
        sendNotifiMessage(message_userinfo);
        EventMessage message_syncBean = new EventMessage(5, jid, syncBean);
        sendNotifiMessage(message_syncBean);
        PMDataManager.getInstance().updateUserInformationByDB();
    }

    private void onLoginSuccessAfter(LoginInfoBean userInfo, SyncBean syncBean) {
        JidManipulator jidManipulator = JidManipulator.Factory.create();
        String jid = jidManipulator.splitJointJid(userInfo.getUsername(), JidManipulator.UserType.Friend);

        EventMessage message_userinfo = new EventMessage(6, jid, userInfo);
        sendNotifiMessage(message_userinfo);
        EventMessage message_syncBean = new EventMessage(6, jid, syncBean);
        sendNotifiMessage(message_syncBean);
    }

    /**
     * 登出之前的操作
     *
     * @param jid
     */
    private void onLogoutBefore(String jid) {
        EventMessage message = new EventMessage(7,
                jid, null);
        sendNotifiMessage(message);
    }

    /**
     * 登出之后的操作
     *
     * @param jid
     */
    private void onLogoutAfter(String jid) {
        EventMessage message = new EventMessage(8,
                jid, null);
        sendNotifiMessage(message);
    }


}
