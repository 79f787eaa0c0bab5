/*
 * Tests FfmpegTrimmer end to end against the machine's ffmpeg program, which must be on the path.
 * makeVideo builds input files, and await pumps the main looper until a condition holds; both are
 * also used by the app's Trimmer tests. Each trim writes into a fresh folder and waits for the
 * Reports listener to get a result or an error. It then checks the single output file's name and
 * size, and the last progress value.
 */
package life.knowledge4.videotrimmer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import life.knowledge4.videotrimmer.interfaces.TrimListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FfmpegTrimmerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Makes a test-pattern MP4 (10 frames a second) with the ffmpeg program. */
    public static File makeVideo(File dir, int seconds, String... options) throws Exception {
        File video = new File(dir, "in.mp4");
        // The extra options go after the input and before the output path, so they apply to
        // encoding the output, e.g. "-g", "1" for a key frame at every frame.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-pix_fmt", "yuv420p"));
        command.addAll(Arrays.asList(options));
        command.add(video.getPath());
        // inheritIO puts ffmpeg's errors in the test output; any exit status but 0 fails the test
        // here.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return video;
    }

    /** Runs the main looper until done holds; ffmpeg reports from its own thread. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            // Fails instead of hanging when no callback comes within 60 s; idle runs the callbacks
            // posted so far, and the sleep leaves time to ffmpeg's thread.
            assertTrue("no result within 60 s", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** What the trimmer reports to its listener. */
    static class Reports implements TrimListener {
        /**
         * Every value onProgress got, in order; the tests read only the last.
         */
        final List<Float> progress = new ArrayList<>();
        Uri result;
        String error;

        public void onTrimStarted() {
        }

        public void onFinish() {
        }

        public void onSuccess(Uri uri) {
            result = uri;
        }

        public void onError(String e) {
            error = e;
        }

        public void onProgress(float percent) {
            progress.add(percent);
        }
    }

    @Test
    public void reencodeStreamCopyAndGifEachWriteTheRange() throws Exception {
        // Every frame a key frame, so the stream copy starts exactly at the range's start
        File video = makeVideo(tmp.getRoot(), 20, "-g", "1");
        // The range from 1 s to 3 s of the 20-second input, then a range that starts at zero.
        trim(video, 1000, 3000, false, "MP4_\\d{8}_\\d{6}\\.mp4");
        trim(video, 0, 7000, false, "MP4_\\d{8}_\\d{6}\\.mp4");
        // A stream copy that starts later still ends at the range's end
        trim(video, 10000, 17000, false, "MP4_\\d{8}_\\d{6}\\.mp4");
        // With B-frames, as x264 makes by default, a stream copy's first progress line has a negative time
        trim(makeVideo(tmp.newFolder(), 10), 1000, 8000, false, "MP4_\\d{8}_\\d{6}\\.mp4");
        // The same 1 s to 3 s range as a GIF, checked against the .gif name pattern.
        trim(video, 1000, 3000, true, "GIF_\\d{8}_\\d{6}\\.gif");
    }

    private void trim(File video, long startMs, long endMs, boolean gif, String name) throws Exception {
        File folder = tmp.newFolder();
        Reports reports = new Reports();
        // The output folder is passed as a path string ending in a slash.
        FfmpegTrimmer.trimVideo(video, folder.getPath() + "/", startMs, endMs, gif, reports, RuntimeEnvironment.getApplication());
        // A failed trim reports at once, with ffmpeg's output
        await(() -> reports.result != null || reports.error != null);
        assertEquals(null, reports.error);

        File[] files = folder.listFiles();
        // The folder is new, so exactly one file means the trim wrote one output and nothing else.
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches(name));
        assertTrue(files[0].length() > 0);
        assertEquals(files[0].getPath(), reports.result.getPath());
        // ffmpeg's last time= is the written length, a frame or a few short of the range
        assertEquals(1f, reports.progress.get(reports.progress.size() - 1), 0.2f);
    }

    @Test
    public void aFailedCommandReportsAnError() throws Exception {
        Reports reports = new Reports();
        FfmpegTrimmer.trimVideo(new File(tmp.getRoot(), "missing.mp4"), tmp.getRoot() + "/out/", 0, 1000, false,
                reports, RuntimeEnvironment.getApplication());
        await(() -> reports.error != null);
        // Input that does not exist must give an error and leave the result null.
        assertEquals(null, reports.result);
    }

    @Test
    public void formatTimeDropsSubSecondsAndShowsHoursOnlyWhenSet() {
        // 65400 ms is 65 s, shown as 01:05 with the 400 ms dropped; 3725000 ms is 1 h 2 min 5 s,
        // and the hour shows unpadded as 1:02:05.
        assertEquals("01:05", FfmpegTrimmer.formatTime(65400));
        assertEquals("1:02:05", FfmpegTrimmer.formatTime(3725000));
    }
}
