/*
 * Talks to FCMProcessService through Messengers. init stores the ids and debug flag, registers an
 * activity lifecycle listener and binds the service; on connect, a registration message carries
 * the reply messenger. startGame sets the start flag and sends a start message with session and
 * config data. The listener sends stop on every pause and sends start again on resume, but only
 * while start is set, and only for guests or for real-name users under 18 or with no age. Service
 * replies run handleMessage on the main thread, which shows tip screens and, on disable or
 * timeout, clears start and stops.
 */
package com.gg.sdk.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.fcm.FCMProcessService;
import com.gg.sdk.ui.fcm.GuestTimeoutActivity;
import com.gg.sdk.ui.fcm.HealthTipsActivity;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.math.BigDecimal;

public class FCMApiImp implements IFCMApi, Handler.Callback {

    /**
     * Set in init before the service is bound, so it is already assigned when a reply can reach
     * handleMessage.
     */
    private IGGActivityManager activityManager;
    private String appId;
    private String gameId;
    private boolean debug;

    /**
     * The handler runs on the main looper with this object as its callback, so every service reply
     * is handled on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper(),this);
    private Messenger mReplyMessenger = new Messenger(handler);
    /**
     * Stays null until the first connection. Until then, startGameI and stopGame only log an error
     * and send nothing.
     */
    private Messenger mService;

    private boolean isServiceConnected = false;
    private ILogger logger = GGCoreFactory.getLogger();

    private boolean start;//是否启动了防沉迷, 如果启动了, 就在onPause的时候停止, 在onResume的时候重新启动.
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.logD("fcm service connected");
            isServiceConnected = true;
            mService = new Messenger(service);
            // The what=1 message registers mReplyMessenger as the reply target and passes debug,
            // appId and gameId. It is sent on each connect.
            Message message = Message.obtain();
            message.replyTo = mReplyMessenger;//注册回调的handler
            message.what = GGCoreConstants.CONNECT_SERVICE;
            Bundle bundle = new Bundle();
            bundle.putBoolean("FCM_DEBUG",debug);
            bundle.putString("FCM_APP_ID",appId);
            bundle.putString("FCM_GAME_ID",gameId);
            message.setData(bundle);
            try {
                mService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            logger.logD("init complete");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceConnected = false;
            logger.logD("fcm service disconnected");
        }
    };

    @Override
    public void init(Activity activity,String appId ,String gameId ,boolean debug) {
        // isServiceConnected becomes true only inside onServiceConnected. A call to init before
        // that point registers another listener and binds again.
        if(isServiceConnected){
            logger.logD("init complete");
            return;
        }
        this.appId = appId;
        this.gameId = gameId;
        this.debug = debug;
        activityManager = GGCoreFactory.getActivityManager();
        activityManager.addActivityLifeListener(new BaseActivityLifeListener(){
            @Override public void onResume(Activity activity) {
                //重新启动.
                UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                if(userInfo == null) { return; }
                // start is false before startGame is called and after a disable or timeout reply,
                // so resuming sends nothing in those states.
                if (!start) { return; }

                if(userInfo.getLoginType() == GGLoginType.TYPE_GUEST){//游客
                    startGameI(false);
                    return;
                }
                // Non-guest accounts restart only when the real-name value is 1 and the age is
                // null or under 18. For example, age 17 restarts, age 18 does not, and a real-name
                // value of 0 does not.
                if(userInfo.getRealName().intValue() == 1 && (userInfo.getAge() == null || userInfo.getAge() < 18)){//实名
                    // Passing false marks this as a resume restart; startGame passes true for the
                    // first start.
                    startGameI(false);
                }
            }

            @Override public void onPause(Activity activity) {
                stopGame();//所有账号生命周期处于onPause则暂停.
            }
        });
        bindService(activity);
    }

    private void bindService(Activity activity){
        Intent intent = new Intent(activity,FCMProcessService.class);
        try {
            // Bound through the application, so the binding does not hold this activity.
            activity.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void startGame() {
        // start is set before sending. If the service is not connected yet, the send is skipped
        // but the flag stays true, so later resumes try again.
        this.start = true;
        startGameI((true));
    }

    private void startGameI(boolean isLogin) {
        if(mService != null){
            // The session user is read without a null check, so a user session must exist before
            // startGame is called.
            UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
            Message message = Message.obtain();
            message.what = GGCoreConstants.START_GAME;
            Bundle bundle = new Bundle();
            bundle.putString("openid",userInfo.getOpenId());
            bundle.putString("antiaddiction-service",GGCoreFactory.getSessionManager().getServerConfig().getAntiaddictionUrl());
            // For guests the openId is sent as device_id. For every other login type, device_id is
            // null.
            bundle.putString("device_id", userInfo.getLoginType() == GGLoginType.TYPE_GUEST ? userInfo.getOpenId() : null);
            bundle.putString("cert_id",userInfo.getCertId());
            bundle.putInt("start_time",GGCoreFactory.getSessionManager().getFCMConfig().getStartTime());
            bundle.putInt("end_time",GGCoreFactory.getSessionManager().getFCMConfig().getEndTime());
            bundle.putBoolean("isLogin",isLogin);
            message.setData(bundle);
            try {
                mService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            logger.logE("fcm service not connected ");
        }
    }
    @Override
    public void stopGame() {
        if(mService != null){
            Message message = Message.obtain();
            message.what = GGCoreConstants.STOP_GAME;
            try {
                mService.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            logger.logE("fcm service not connected ");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // With no current activity, the message is ignored and returns false. In that case even
        // disable and timeout do not clear start or stop the game.
        Activity activity = activityManager.currentActivity();
        if (activity == null) {return false;}
        switch (msg.what){
            case GGCoreConstants.ON_GAME_30_MIN_DELAY:
                // Both delay tips open HealthTipsActivity with mode 2. The disable and timeout
                // cases use mode 1.
                HealthTipsActivity.startAct(activity,2,ResourcesIDHelper.getString(activity, "com_gg_sdk_fcm_30_delay_tips"));
                break;
            case GGCoreConstants.ON_GAME_10_MIN_DELAY:
                HealthTipsActivity.startAct(activity,2,ResourcesIDHelper.getString(activity, "com_gg_sdk_fcm_10_delay_tips"));
                break;
            case GGCoreConstants.ON_GAME_DISABLE:
                //关闭游戏
                start = false;
                stopGame();

                // The sum wraps into 0 to 23. For example, a start time of 22 and an end time of 3
                // give (22 + 3) % 24 = 1.
                int endTime =  (GGCoreFactory.getSessionManager().getFCMConfig().getStartTime()
                        + GGCoreFactory.getSessionManager().getFCMConfig().getEndTime())% 24;

                String tips = ResourcesIDHelper.getString(activity, "com_gg_sdk_timeout_dialog_new");
                HealthTipsActivity.startAct(activity,1,tips);
                break;
            case GGCoreConstants.ON_GAME_TIMEOUT:
                //关闭游戏
                start = false;
                stopGame();
                UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
                if(userInfo == null) { return false; }

                // The duration comes from the message's "max_time" if present. Otherwise it is the
                // stored max time, or 0 when that is null, and the result is written back to the
                // user.
                double maxTime = userInfo.getMaxTime() == null ? 0 : userInfo.getMaxTime();
                double duration = msg.getData().getDouble("max_time", maxTime);
                userInfo.setMaxTime(duration);
                if(userInfo.getLoginType() == GGLoginType.TYPE_GUEST){//游客
                    // Guests get the guest timeout screen and return before the health tip dialog.
                    GuestTimeoutActivity.startAct(activity,userInfo);
                    return true;
                }
                BigDecimal bigDecimal = new BigDecimal(userInfo.getMaxTime());

                bigDecimal.stripTrailingZeros().toPlainString();

                String dialogTip = ResourcesIDHelper.getString(activity, "com_gg_sdk_timeout_dialog_new");
                HealthTipsActivity.startAct(activity,1,dialogTip);
                return true;
        }
        // Any other message code is left unhandled.
        return false;
    }
}
