/*
 * Background service that receives every incoming message from IMManager and stores it. It shows a
 * notification unless the message belongs to the chat that is open. Group messages check the
 * user's receive option and then fetch the group name; person messages fetch the sender's profile
 * name. Both paths end in notifyMsg with the conversation's unread count. A dropped connection
 * starts a ReconnectTask, and destroying the service restarts it and logs in again.
 */
package com.raltator.jobnowchina.imkit;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.db.DB;
import com.raltator.jobnowchina.model.CustomMessage;
import com.raltator.jobnowchina.ui.activity.HomeActivity;
import com.raltator.jobnowchina.util.Logger;

public class IMService extends Service implements IMConnectionListener, IMMessageListener {
    String TAG = "IM";
    IMManager manager;

    IMBinder binder = new IMBinder(this);

    /**
     * Peer of the chat on screen; messages from it are saved but not notified. Empty means no chat
     * is open.
     */
    public static String currentOpenAccount = "";

    private int notificationId = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        IMManager mgr = manager = IMManager.getInstance();
        mgr.addMessageListener2(this);
        mgr.setConnectionListener2(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manager.removeMessageListener2(this);
        Log.i(TAG, "Service destroyed");
        // After unregistering, the service starts itself again and re-runs login2; the new
        // instance registers itself in its own onCreate.
        startService(new Intent(this, IMService.class));
        manager.login2();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDisconnected(String reason) {
        // Each disconnect starts its own thread, so several drops in a row leave several pending
        // reconnect attempts.
        new Thread(new ReconnectTask(this)).start();
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onMessage(IMMessage message) {
        String ticker = message.getContent();
        message.setCreatTime(System.currentTimeMillis());
        // For custom messages the notification text is the ext string instead of the raw JSON,
        // which goes to saveCustomInfo; Favorite payloads keep their content text.
        if (message.getType() == IMMessage.TYPE_CUSTOM && !message.isFavorite) {
            ticker = message.getExt();
            saveCustomInfo(message.getContent());
        }
        if (!currentOpenAccount.equals(message.getPeer())) {
            callBackAndNotifyMsg(message, ticker);
        }
        saveToDB(message);
    }

    private void callBackAndNotifyMsg(IMMessage message, String ticker) {
        // A conversation has a single type, so at most one of the two lookup chains starts.
        if (message.isGroupMessage()) {
            IMManager.getInstance().getGroupSelfInfo(message.getPeer(), new GroupNotifyCallback(this, message, ticker));
        }
        if (message.isPersonMessage()) {
            IMManager.getInstance().getFriendProfile(message.getSender(), new PersonNotifyCallback(this, message, ticker));
        }
    }

    private void saveCustomInfo(String str) {
        // Maps the JSON "type" to a CustomMessage kind and to the field holding its data:
        // JobRecommend gives 1 with "jobs", IntentRecommend 2 with "intents", and JobInvite 3 with
        // "invite"; any other type saves nothing.
        JSONObject object = JSONObject.parseObject(str);
        String type = object.getString("type");
        if ("JobRecommend".equals(type)) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.setCustomType(1);
            customMessage.setContent(object.getString("jobs"));
            customMessage.setTime(System.currentTimeMillis());
            customMessage.save();
        } else if ("IntentRecommend".equals(type)) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.setCustomType(2);
            customMessage.setContent(object.getString("intents"));
            customMessage.setTime(System.currentTimeMillis());
            customMessage.save();
        } else if ("JobInvite".equals(type)) {
            CustomMessage customMessage = new CustomMessage();
            customMessage.setCustomType(3);
            customMessage.setContent(object.getString("invite"));
            customMessage.setTime(System.currentTimeMillis());
            customMessage.save();
        }
    }

    private void saveToDB(IMMessage message) {
        try {
            Logger.debug("msg ", message.getContent());
            //目前肯定都是  收到的消息
            message.setIncoming(true);
            // Save errors are printed and dropped, so message handling goes on.
            DB.saveItem(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送消息
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void notifyMsg(String title, String ticker, String content, int count) {
        // title becomes the status-bar ticker and ticker the content title; both callers pass the
        // same name for each.
        Notification notification = new NotificationCompat.Builder(App.getInstance())
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(title)
                .setContentTitle(ticker)
                .setContentText(content)
                .setNumber(count)
                .setDefaults(1)
                .build();

        NotificationManager notificationManager = (NotificationManager) App.getInstance()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this.getApplicationContext(),
                HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity forward instead of stacking a
        // new one.
        notificationIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                getApplicationContext(), 0, notificationIntent, 0);

        notification.setLatestEventInfo(this.getApplicationContext(), ticker,
                content, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The tag is the title and the id is always 1, so a new notification with the same name
        // replaces the earlier one, while different names stack.
        notificationManager.notify(title, 1, notification);
        IMService.this.notificationId++;
    }

    public static void setCurrentOpenAccount(String currentOpenAccount) {
        IMService.currentOpenAccount = currentOpenAccount;
    }
}
