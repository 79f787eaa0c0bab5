/*
 * Robolectric tests that drive the Trimmer activity over a real three-second MP4 made by ffmpeg.
 * Each test builds the activity with the file path in its intent, fires the preview surface's
 * callbacks so VideoView opens its player, and idles the main looper. Saving then waits on ffmpeg,
 * whose callbacks arrive through that looper. The media info registered before each test gives the
 * shadow player the 3000 ms duration that the seek bars are checked against.
 */
package com.nortaro.galeriapic;

import static life.knowledge4.videotrimmer.utils.FfmpegTrimmerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

import life.knowledge4.videotrimmer.utils.FfmpegTrimmerTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrimmerTest.PlainVideoView.class)
public class TrimmerTest {

    /** Runs VideoView's own code, which opens a MediaPlayer; Robolectric's ShadowVideoView only records calls. */
    @Implements(VideoView.class)
    public static class PlainVideoView extends ShadowSurfaceView {
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File video;

    @Before
    public void makeVideo() throws Exception {
        // Three seconds at 10 frames a second, written into the rule's folder, which is deleted
        // after each test.
        video = FfmpegTrimmerTest.makeVideo(tmp.getRoot(), 3);
        // What a device's decoder would report for it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private Trimmer start() {
        // setup() runs the activity through create, start and resume, so the views and the
        // intent's file path are in place before the preview starts.
        Trimmer trimmer = Robolectric.buildActivity(Trimmer.class,
                new Intent().putExtra("filepath", video.getPath())).setup().get();
        // The preview's surface comes up; VideoView then opens and prepares its player
        ShadowSurfaceView.FakeSurfaceHolder holder =
                ((ShadowSurfaceView) Shadow.extract(trimmer.findViewById(R.id.video_loader))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the work that opening and preparing the player posted to the main looper, before
        // the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return trimmer;
    }

    private void assertSaved(Trimmer trimmer, String name) throws Exception {
        trimmer.findViewById(R.id.btSave).performClick();
        // The progress dialog must be up as soon as Save is clicked and gone once the activity
        // finishes.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(trimmer::isFinishing);
        assertFalse(dialog.isShowing());
        // The message ends in a whole percent, e.g. "Wait a few seconds... 42%".
        assertTrue(shadowOf(dialog).getMessage().toString().matches("Wait a few seconds\\.\\.\\. \\d+%"));
        File out = new File(shadowOf(trimmer).getResultIntent().getData().getPath());
        // The saved file lands beside the input and is named by the given pattern, e.g. MP4_ then
        // 8 digits, an underscore and 6 digits.
        assertEquals(video.getParentFile(), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches(name));
        assertTrue(out.length() > 0);
    }

    @Test
    public void saveTrimsRangeToMp4OrGifAndReturnsIt() throws Exception {
        Trimmer trimmer = start();
        TextView info = trimmer.findViewById(R.id.text_range);
        SeekBar endBar = trimmer.findViewById(R.id.end_bar);
        assertEquals("00:00 - 00:03", info.getText().toString());
        assertEquals(3000, endBar.getProgress());
        ((SeekBar) trimmer.findViewById(R.id.start_bar)).setProgress(1000);
        assertEquals("00:01 - 00:03", info.getText().toString());
        assertSaved(trimmer, "MP4_\\d{8}_\\d{6}\\.mp4");

        // A new activity, since saving finished the first one; this time the GIF box is ticked
        // before saving.
        trimmer = start();
        ((CheckBox) trimmer.findViewById(R.id.check_gif)).setChecked(true);
        assertSaved(trimmer, "GIF_\\d{8}_\\d{6}\\.gif");
    }

    @Test
    public void cancelFinishes() {
        Trimmer trimmer = start();
        trimmer.findViewById(R.id.btCancel).performClick();
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void previewErrorShowsToast() {
        // A device's player cannot open the file
        ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new IOException());
        start();
        // start() still returns when the player fails to open, and the activity must show this
        // toast.
        assertEquals("This video cannot be played.", ShadowToast.getTextOfLatestToast());
    }
}
