/*
 * Checks GameDurationTimer's interval reports by advancing the Robolectric main looper's clock, so
 * no real time passes.
 */
package com.branefen.baselibs.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDurationTimerTest {

    @Test
    public void firesAtEachWholeIntervalAndTheRemainderOnStop() {
        final List<String> fired = new ArrayList<>();
        GameDurationTimer.addTimer(new GameDurationTimer(2, new GameDurationTimer.OnGameDurationListener() {
            @Override
            public void onGameDuration(int realDuration, int totalDuration, boolean inForeground) {
                fired.add(realDuration + "/" + totalDuration);
            }
        }));
        GameDurationTimer.enable(true);
        GameDurationTimer.start();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        GameDurationTimer.stop();

        // The interval is 2 and five minutes are idled. Reports come after 2 and 4 minutes with
        // running totals 2 and 4, and stop() reports the remaining 1 for a total of 5. This
        // implies the interval counts minutes and a partial interval is flushed on stop.
        assertEquals(Arrays.asList("2/2", "2/4", "1/5"), fired);
    }
}
