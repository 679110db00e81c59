/*
 * Runs as a bound service that tracks how much play time an account has left and tells the
 * connected client when to warn it, block it or end its game. The client talks to the service only
 * through Messenger messages handled on one Handler. CONNECT_SERVICE stores the reply messenger
 * and app settings, START_GAME stores session data and starts a sync loop, and STOP_GAME stops it.
 * Each sync reply goes through checkTimeout, which sends warning, disable or timeout messages back
 * to the client. Warning flags are saved per account and per server day, so a warning is not
 * repeated within the same day.
 */
package com.gg.sdk.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.RSAUtil;
import com.gg.sdk.core.utils.SPProxy;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.user.ISyncStateRequest;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMProcessService extends Service implements Handler.Callback {
    /**
     * Suffix appended to the account id, both in the name of the preference file for the 30-minute
     * flag and in its per-day key.
     */
    private static final String _30 = "_30";
    /**
     * Remaining-time threshold for the first warning, 1800 in the unit of usable_time;
     * _10_MIN_DELAY below is 600.
     */
    private static final int _30_MIN_DELAY = 30 * 60;
    private static final String _10 = "_10";
    private static final String TAG = "FCMProcessService";
    private static final int _10_MIN_DELAY = 10 * 60;
    /**
     * Minimum gap in milliseconds between sync requests, enforced by sendSyncStateMsg.
     */
    private static final int DELAY = 10000;
    /**
     * Built while the service is constructed, so it uses that thread's Looper; client messages and
     * the sync runnable both run through it.
     */
    private Handler handler = new Handler(this);
    private Messenger mMessenger = new Messenger(handler);
    private ILogger logger = GGCoreFactory.getLogger();
    private String deviceId;
    private String certId;
    private String antiaddictionUrl;
    private String appId;
    private String gameId;
    private boolean debug;
    private boolean start;
    /**
     * Last positive usable time from a reply, and -1 until one arrives.
     */
    private int usableTime = -1;
    private double maxTime;
    private long serverTime;
    private int startTime;
    private int endTime;
    private boolean send30MinMsg = false;
    private boolean send10MinMsg = false;
    private Messenger clientMessenger;
    private SPProxy spProxy_30, spProxy_10;
    private String openId;

    public FCMProcessService() {
    }

    /**
     * Starts at 0, so the first scheduled cycle is posted at once.
     */
    private long lastSyncTime;
    /**
     * One sync cycle: it sends a state request, then schedules the next cycle, and the reply can
     * still cancel that next cycle in checkTimeout.
     */
    private Runnable syncStateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!start) return;
            // Stamped before the request goes out, so the spacing is measured from the start of
            // the request.
            lastSyncTime = System.currentTimeMillis();
            ISyncStateRequest request = RequestFactory.getRequestProxy().getSyncStateRequest();
            logger.logD("sync state");
            request.syncState(antiaddictionUrl, appId, null, openId, deviceId, certId, new IRequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    checkTimeout(data);
                }

                @Override
                public void onFailed(int code, String msg, String extra) {
                    logger.logD("sync failed");
                }

            });
            logger.logD("client usable time " + usableTime);
            if (usableTime == 0) {
                sendTimeoutMsg();
            } else {
                sendSyncStateMsg();
            }
        }
    };


    /**
     * Acts on a reply in this order: reload the day's flags, stop on -1, send at most one usage
     * warning, check blocked hours, then time out or store the time. A reply that is not valid
     * JSON changes nothing.
     */
    private void checkTimeout(String data) {
        try {
            JSONObject jObj = new JSONObject(data);
            // This local shadows the field, which is updated only at the end and only with a
            // positive value; a missing key reads as 0.
            int usableTime = jObj.optInt("usable_time");
            maxTime = jObj.optDouble("max_time");
            serverTime = jObj.optLong("server_time");
            logger.logD("sync success, usable time " + usableTime);
            logger.logD("sync success, max time " + maxTime);
            // The key ends with whole days from serverTime in seconds, e.g. 172900 / 86400 = day
            // 2, so the flags read false again when the server day changes.
            send30MinMsg = spProxy_30.getBoolean(openId + _30 + serverTime / 60 / 60 / 24, false);
            send10MinMsg = spProxy_10.getBoolean(openId + _10 + serverTime / 60 / 60 / 24, false);

            // If no flag exists for today, any stored entries belong to earlier days, so the whole
            // store is wiped.
            if (!send30MinMsg) {
                spProxy_30.clear();
            }
            if (!send10MinMsg) {
                spProxy_10.clear();
            }
            // After -1 the field start is false, which stops later cycles and silences notices
            // until the next START_GAME.
            if (usableTime == -1) {
                start = false;
                handler.removeCallbacks(syncStateRunnable);
                return;
            }

            // Each reply sends one warning at most: 1500 sends the 30-minute warning and 500 the
            // 10-minute one, while 1500 sends nothing once the 30-minute flag is set.
            if (usableTime <= _30_MIN_DELAY && !send30MinMsg && usableTime > _10_MIN_DELAY) {
                // 发送消息时间 < = _30_MIN_DELAY && 大于 _10_MIN_DELAY
                send30MinMsg();
                logger.logD("send 30 min  msg");
            } else if (usableTime <= _10_MIN_DELAY && !send10MinMsg && usableTime > 0) {
                // 发送消息时间 < = _10_MIN_DELAY
                send10MinMsg();
                logger.logD("send 10 min  msg");
            }

            // endTime is a duration in hours. Start 22 with duration 10 gives endT2 8, so hours
            // 22-23 and 0-7 are blocked; start 8 with duration 2 blocks hours 8-9.
            if (StringUtil.isTextEmpty(deviceId)) {
                // 禁玩时段，结束 = 开始 + 持续时间
                Calendar calendar = Calendar.getInstance();
                // server_time is in seconds, and Calendar.getInstance() uses the device's default
                // time zone.
                calendar.setTimeInMillis(serverTime * 1000);
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                int nowMin = calendar.get(Calendar.MINUTE);
                int endT2 = (startTime + endTime) % 24;
                // Minutes 30-49 and 50-59 of the hour before the blocked period give the two
                // warnings; before a start at hour 0 that is hour 23.
                if (nowHour == (startTime + 23) % 24) {
                    if (nowMin >= 30 && !send30MinMsg && nowMin < 50) {
                        send30MinMsg();
                    } else if (nowMin >= 50 && !send10MinMsg) {
                        send10MinMsg();
                    }
                } else if (startTime < endT2 ? nowHour >= startTime && nowHour < endT2 : nowHour >= startTime || nowHour < endT2) {
                    // Returning here skips the timeout check and keeps the old usableTime, while
                    // sendDisableGameMsg cancels the pending cycle.
                    sendDisableGameMsg();
                    return;
                }
            }
            // Zero or less, including a missing key, ends play, and sendTimeoutMsg cancels the
            // pending cycle.
            if (usableTime <= 0) {
                logger.logD("send timeout msg");
                sendTimeoutMsg();
            } else {
                this.usableTime = usableTime;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case GGCoreConstants.CONNECT_SERVICE:
                    init(msg);
                    return true;
                case GGCoreConstants.START_GAME: {
                    logger.logD("start game");
                    String openId = msg.getData().getString("openid");
                    antiaddictionUrl = msg.getData().getString("antiaddiction-service");
                    deviceId = msg.getData().getString("device_id");
                    certId = msg.getData().getString("cert_id");
                    startTime = msg.getData().getInt("start_time");
                    endTime = msg.getData().getInt("end_time");
                    boolean isLogin = msg.getData().getBoolean("isLogin");
                    //change account
                    if (!TextUtils.equals(openId, this.openId)) {
                        spProxy_10 = new SPProxy(this, RSAUtil.md5(openId + _10), 0);
                        spProxy_30 = new SPProxy(this, RSAUtil.md5(openId + _30), 0);
                    }
                    if (isLogin) {
                        // Passes the new id because this.openId still holds the previous account
                        // until the assignment below.
                        syncState(openId);
                    } else {
                        sendSyncStateMsg();
                    }
                    this.openId = openId;
                    start = true;
                    return true;
                }
                case GGCoreConstants.STOP_GAME:
                    logger.logD("stop game");
                    start = false;
                    handler.removeCallbacks(syncStateRunnable);
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the usable time, then restarts the sync loop whether the request succeeds or fails.
     */
    private void syncState(final String openid) {
        handler.removeCallbacks(syncStateRunnable);
        lastSyncTime = System.currentTimeMillis();
        RequestFactory.getRequestProxy().getUsableTimeRequest().getUsableTime(appId, openid, deviceId, antiaddictionUrl, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The loop is scheduled before the reply is checked, so a timeout, disable or -1
                // reply can still cancel it.
                sendSyncStateMsg();
                checkTimeout(data);
            }

            @Override
            public void onFailed(int code, String msg, String extra) {
                sendSyncStateMsg();
            }
        });
    }

    /**
     * Keeps at most one cycle pending: 3000 ms after the last sync the next cycle runs in 7000 ms,
     * and after 10000 ms or more it is posted at once.
     */
    private void sendSyncStateMsg() {
        handler.removeCallbacks(syncStateRunnable);
        long sinceLastSync = System.currentTimeMillis() - lastSyncTime;
        if (sinceLastSync < DELAY) {
            handler.postDelayed(syncStateRunnable, DELAY - sinceLastSync);
        } else {
            handler.post(syncStateRunnable);
        }
    }

    private void send30MinMsg() {
        if (clientMessenger != null && start) {
            Message m = Message.obtain();
            m.what = GGCoreConstants.ON_GAME_30_MIN_DELAY;
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The flag is set and saved even when no notice reached the client, so this warning is not
        // retried that day.
        send30MinMsg = true;
        spProxy_30.putBoolean(openId + _30 + serverTime / 60 / 60 / 24, true);
    }

    private void send10MinMsg() {
        if (clientMessenger != null && start) {
            Message m = Message.obtain();
            m.what = GGCoreConstants.ON_GAME_10_MIN_DELAY;
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        send10MinMsg = true;
        spProxy_10.putBoolean(openId + _10 + serverTime / 60 / 60 / 24, true);
    }

    private void sendDisableGameMsg() {
        handler.removeCallbacks(syncStateRunnable);
        if (clientMessenger != null && start) {
            Message m = Message.obtain();
            m.what = GGCoreConstants.ON_GAME_DISABLE;
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    private void sendTimeoutMsg() {
        handler.removeCallbacks(syncStateRunnable);
        if (clientMessenger != null && start) {
            Message m = Message.obtain();
            m.what = GGCoreConstants.ON_GAME_TIMEOUT;
            Bundle data = new Bundle();
            data.putDouble("max_time", maxTime);
            m.setData(data);
            try {
                clientMessenger.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void init(Message msg) {
        // This sender's replyTo receives every later notice; until this message arrives, notices
        // are not sent.
        clientMessenger = msg.replyTo;
        Bundle data = msg.getData();
        debug = data.getBoolean("FCM_DEBUG");
        appId = data.getString("FCM_APP_ID");
        gameId = data.getString("FCM_GAME_ID");
        logger.setDebug(debug);
    }

}
