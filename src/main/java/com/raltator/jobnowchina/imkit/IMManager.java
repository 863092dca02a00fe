/*
 * Process-wide entry point to the IM library. One instance registers itself as the library's
 * connection and message listener, keeps the login credentials and forwards events. Callers run
 * init2 with credentials and then login2. Connection changes go to the single
 * IMConnectionListener, and each incoming message is wrapped once as IMMessage and passed to every
 * registered IMMessageListener. The lookup methods wrap a single id in a list and adapt the
 * library result through the *Callback classes into a plain Callback.
 */
package com.raltator.jobnowchina.imkit;

import android.util.Log;

import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.util.Logger;
import com.tencent.TIMConnListener;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUser;

import java.util.ArrayList;
import java.util.List;

public class IMManager implements TIMConnListener, TIMMessageListener {

    /**
     * Created when the class loads, before any caller reaches getInstance.
     */
    static IMManager instance = new IMManager();
    private IMConnectionListener connectionListener;
    private String identifier;
    private String userSig;

    //管理监听者
    private List<IMMessageListener> listeners = new ArrayList<IMMessageListener>();

    public static IMManager getInstance() {
        return instance;
    }

    private String logTag = "IM";

    private String sdkAppId = "";
    private String accountType = "";

    @Override
    protected void finalize() throws Throwable {
        TIMManager.getInstance().removeMessageListener(this);
        super.finalize();
    }

    /**
     * Must run before login2, which reads the stored account, signature, app id and account type;
     * removing the listener before adding it keeps a repeated init2 from registering this object
     * twice.
     */
    public void init2(String account, String userSig, String sdkAppId, String accountType) {
        //设置消息监听器，收到新消息时，通过此监听器回调
        TIMManager.getInstance().setLogLevel(TIMLogLevel.ERROR);
        TIMManager.getInstance().setConnectionListener(this);
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
        TIMManager.getInstance().init(App.getInstance());
        this.identifier = account;
        this.userSig = userSig;
        this.sdkAppId = sdkAppId;
        this.accountType = accountType;
    }

    public void setConnectionListener2(IMConnectionListener listener) {
        connectionListener = listener;
    }

    public void addMessageListener2(IMMessageListener listener) {
        listeners.add(listener);
    }

    /**
     * sdkAppId must be a decimal number: with the empty default, Integer.valueOf throws
     * NumberFormatException. LoginCallback ignores the login result.
     */
    public void login2() {
        TIMUser user = new TIMUser();
        user.setIdentifier(identifier);
        user.setAccountType(this.accountType);
        user.setAppIdAt3rd(sdkAppId);
        TIMManager
                .getInstance()
                .login(
                        Integer.valueOf(sdkAppId).intValue(),
                        user,
                        userSig,
                        new LoginCallback(this));
    }

    public void removeMessageListener2(IMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * onDisconnect 监听器，如果断线，会返回给客户
     */
    @Override
    public void onDisconnected(int code, String desc) {
        Log.i(logTag, "Server Disconnected" + code + desc);
        // Only the last listener set through setConnectionListener2 is told; with none set the
        // event is only logged.
        if (connectionListener != null) connectionListener.onDisconnected(desc);
    }

    @Override
    public void onConnected() {
        Log.i(logTag, "Server Connected");
        if (connectionListener != null) connectionListener.onConnected();
    }

    @Override
    public void onWifiNeedAuth(String str) {
        Logger.info("", " onWifiNeedAuth " + str);
    }

    /**
     * 新消息回调，这里消息解析出来可能不是文字信息，这时Content返回空字符串
     *
     * @param msgs 新消息
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // Listeners are called in the order they were added, and each gets the same IMMessage
        // object.
        for (TIMMessage msg : msgs) {

            IMMessage imMsg = new IMMessage(msg);

            for (IMMessageListener listener : listeners) {
                listener.onMessage(imMsg);
            }
        }

        return false;
    }

    /**
     * The callback receives the nickname, or the identifier when the nickname is empty.
     */
    public void getFriendProfile(
            String identifier, Callback<String> callback) {
        List<String> identifiers = new ArrayList<String>();
        identifiers.add(identifier);
        TIMFriendshipManager.getInstance().getFriendsProfile(identifiers, new FriendProfileCallback(this, callback));
    }

    public void getGroupInfo(
            String groupId, Callback<String> callback) {
        List<String> ids = new ArrayList<String>();
        ids.add(groupId);
        TIMGroupManager.getInstance().getGroupDetailInfo(ids, new GroupInfoCallback(this, callback));
    }

    public void getGroupSelfInfo(String groupId, Callback<Integer> callback) {
        TIMGroupManager.getInstance().getSelfInfo(groupId, new GroupSelfInfoCallback(this, callback));
    }

    public void logout2() {
        TIMManager.getInstance().logout();
    }
}
