/*
 * Tests DelayedTaskScheduler on Robolectric's paused main looper, advancing its clock by hand and
 * recording the name of each task that runs, in the order they run.
 */
package life.knowledge4.videotrimmer.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DelayedTaskSchedulerTest {

    private final List<String> ran = new ArrayList<>();

    private void post(String key, final String task, long delay) {
        DelayedTaskScheduler.postDelayed(key, () -> ran.add(task), delay);
    }

    private void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void taskRunsAfterItsDelay() {
        post("k", "a", 500);
        // At 499 ms nothing has run; one more millisecond reaches the 500 ms delay exactly.
        advance(499);
        assertTrue(ran.isEmpty());
        advance(1);
        assertEquals(asList("a"), ran);
    }

    @Test
    public void cancelPendingDropsOnlyThatKeysPendingTasks() {
        post("k", "a", 100);
        post("k", "b", 200);
        post("other", "c", 100);
        DelayedTaskScheduler.cancelPending("k");
        // Posted after the cancel, as K4LVideoTrimmer does when the preview is played again
        post("k", "d", 300);
        advance(1000);
        // Cancelling k drops a and b but not c, and d, posted to k afterwards, still runs; c at
        // 100 ms comes before d at 300 ms.
        assertEquals(asList("c", "d"), ran);
    }
}
