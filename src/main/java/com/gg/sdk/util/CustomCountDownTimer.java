/*
 * A single shared 60-second countdown that ticks once a second and passes each tick, and the
 * finish, to every registered callback. It also keeps the latest remaining time, so a screen that
 * registers mid-count can show the current value at once. getInstance creates the timer lazily.
 * Starting it is left to CountDownTimer's start, which this class never calls itself.
 */
package com.gg.sdk.util;

import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装的单例倒计时器
 * 供多处共享同一个计时使用
 */
public class CustomCountDownTimer extends CountDownTimer {

    /**
     * 事件回调接口
     */
    public interface TimerCallback {
        void onTick(long millisUntilFinished);
        void onFinish();
    }

    private static CustomCountDownTimer mInstance;
    private List<TimerCallback> timerCallback;
    /**
     * Last remaining time seen by onTick; 0 before the first tick and again after onFinish.
     */
    private long millisUntilFinished;

    private CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        timerCallback = new ArrayList<>();
        millisUntilFinished = 0;
    }

    /*
        获取单例，计时总时长60秒，每1秒回调一次
     */
    public static CustomCountDownTimer getInstance() {
        if (mInstance == null) {
            // 60000 ms total with a 1000 ms interval, so one run gives roughly sixty ticks.
            mInstance = new CustomCountDownTimer(60000L, 1000);
        }

        return mInstance;
    }

    /**
     * 获取当前计时剩余的时间，<br/>用于多界面而不同Activity的倒数显示
     * @return millisUntilFinished 当前计时的剩余时间
     */
    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    /**
     * 每次计时变化时回调的方法
     * @param millisUntilFinished 当前计时的剩余时间
     */
    @Override
    public void onTick(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;

        if (timerCallback.size() > 0) {
            for (TimerCallback callback : timerCallback) {
                if (callback != null)
                    callback.onTick(millisUntilFinished);
            }
        }
    }

    /**
     * 计时结束时回调的方法
     */
    @Override
    public void onFinish() {
        millisUntilFinished = 0;

        if (timerCallback.size() > 0) {
            for (TimerCallback callback : timerCallback) {
                if (callback != null)
                    callback.onFinish();
            }
        }
    }

    /**
     * 去掉回调接口。移除并且不再回调该接口
     * @param callback 需要移除的回调接口实例
     */
    public void removeTimerCallback(TimerCallback callback) {
        if (timerCallback.contains(callback))
            timerCallback.remove(callback);
    }

    /**
     * 添加需要回调的接口，重复添加以第一次添加为准
     * @param callback 需要添加的回调接口实例
     */
    public void addTimerCallback(TimerCallback callback) {
        // Duplicates are judged with equals, so a listener added twice is still called once per
        // tick.
        if (timerCallback.contains(callback))
            return;
        timerCallback.add(callback);
    }
}
