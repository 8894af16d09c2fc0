/*
 * Counts elapsed play time in one-minute ticks on the main thread and tells every registered timer
 * when its tick interval completes. start() schedules a delayed message whose handler bumps the
 * shared counter, notifies all timers and schedules the next tick; stop() cancels it and reports
 * each timer's partial leftover. enable() controls whether the next tick is scheduled. The pause
 * and resume hooks only set the foreground flag passed to listeners.
 */
package com.branefen.baselibs.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public final class GameDurationTimer {
    private static final String TAG = GameDurationTimer.class.getSimpleName();

    public interface OnGameDurationListener {
        /**
         * realDuration 距上次回调的时长
         * totalDuration 统计时长，在后台/前台都累加
         */
        void onGameDuration(int realDuration, int totalDuration, boolean inForeground);
    }

    /**
     * Delay between ticks in milliseconds, so each increment of gameDuration stands for one minute
     * and timer intervals are counted in minutes.
     */
    private static final int DEFAULT_MIN_DELAYED = 60 * 1000;

    private static final int DEFAULT_MIN_INTERVAL = 1;

    private static final int EVENT_GAME_DURATION = 1;

    /**
     * Registry shared by all instances; every tick and stop() walks it, and addTimer rejects
     * duplicates and null.
     */
    private static final List<GameDurationTimer> timers = new ArrayList<>();

    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (EVENT_GAME_DURATION == message.what) {
                // Counts the tick before notifying, so a timer with interval 1 gets its first
                // callback with total 1 after the first minute.
                ++GameDurationTimer.gameDuration;
                GameDurationTimer.notifyGameDuration(false);
                // Reschedules only when enabled, so after enable(false) the already queued tick
                // still runs once and then the chain stops.
                realStart();
            }
        }
    };
    private static boolean inForeground;
    private static boolean enabled;
    private static boolean started;

    /**
     * Whole ticks since the last start(); stop() leaves it untouched, so the final callbacks still
     * see the full total.
     */
    private static int gameDuration;

    public static void addTimer(GameDurationTimer timer) {
        if (timer != null && !timers.contains(timer)) {
            timers.add(timer);
        }
    }

    public static void enable(boolean enable) {
        enabled = enable;
        // Only schedules after start(); before that, enabling just records the flag and start()
        // picks it up.
        if (started) {
            realStart();
        }
    }

    private static void notifyGameDuration(boolean finished) {
        // Iterates over a copy so a listener may add or remove timers during its callback without
        // breaking the loop.
        for (GameDurationTimer timer : new ArrayList<>(timers)) {
            // Remainder of the total against this timer's interval: with interval 5, total 10
            // gives 0 and total 7 gives 2.
            int duration = gameDuration % timer.interval;
            // 计时中整除时即为一个完整间隔
            if (!finished && gameDuration > 0 && duration == 0) {
                duration = timer.interval;
            }
            timer.notifyGameDuration(duration, finished);
        }
    }

    public static void onActivityPause() {
        inForeground = false;
    }

    public static void onActivityResume() {
        inForeground = true;
    }

    private static void realStart() {
        // The hasMessages check keeps at most one pending tick, so repeated enable() calls or tick
        // handling never double the rate.
        if (enabled && !handler.hasMessages(EVENT_GAME_DURATION)) {
            handler.sendEmptyMessageDelayed(EVENT_GAME_DURATION, DEFAULT_MIN_DELAYED);
        }

    }

    public static void removeTimer(GameDurationTimer timer) {
        timers.remove(timer);
    }

    public static void start() {
        if (!started) {
            started = true;
            // Resets the total on each fresh start; a second start() while running is ignored and
            // counting continues.
            gameDuration = 0;
            realStart();
        }

    }

    public static void stop() {
        if (started) {
            started = false;
            // Drops the pending tick so the counter stops growing after stop.
            handler.removeCallbacksAndMessages(null);
            // Leftovers are reported only when enabled, with finished set so partial intervals
            // reach listeners.
            if (enabled) {
                notifyGameDuration(true);
            }
        }

    }

    private final OnGameDurationListener listener;
    private final int interval;

    public GameDurationTimer(int interval, OnGameDurationListener listener) {
        this.interval = interval;
        this.listener = listener;
    }

    /**
     * During ticks only a full interval reaches the listener; on stop only a nonzero remainder
     * does. With interval 5, stopping at total 7 sends 2, while stopping at total 10 sends nothing
     * because that interval was already reported at its tick.
     */
    private void notifyGameDuration(int duration, boolean finished) {
        Logger.i(TAG, "duration:" + duration);
        if (!finished) {
            if (duration == this.interval) {
                this.listener.onGameDuration(duration, gameDuration, inForeground);
            }
        } else if (duration > 0) {
            this.listener.onGameDuration(duration, gameDuration, inForeground);
        }
    }
}
