/*
 * Inflates its own layout and wires a VideoView, two SeekBars measured in milliseconds, a range
 * label and a GIF checkbox. Once the video is prepared, both bars span its duration. Every later
 * bar change runs updateRange, which keeps the range ordered and within maxDurationMs. Tapping the
 * video previews the range, with the pause scheduled through DelayedTaskScheduler under one key
 * that destroy also clears. The host must call the setters for the URI, destination and both
 * listeners before the user can press Save or Cancel, because those handlers use the fields
 * unchecked.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortaro.galeriapic.R;

import java.io.File;

import life.knowledge4.videotrimmer.interfaces.Cancelable;
import life.knowledge4.videotrimmer.interfaces.TrimListener;
import life.knowledge4.videotrimmer.utils.DelayedTaskScheduler;
import life.knowledge4.videotrimmer.utils.FfmpegTrimmer;

/**
 * Shows a video with a start/end range the user sets, a GIF choice, Save and Cancel. Save trims the
 * range with FfmpegTrimmer and reports to the TrimListener; Cancel calls the Cancelable.
 */
public class K4LVideoTrimmer extends FrameLayout {

    // Key of this view's tasks in DelayedTaskScheduler
    private static final String TASK_KEY = "K4LVideoTrimmer";

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView infoText;
    private final CheckBox gifBox;

    /**
     * Save passes new File(videoUri.getPath()) to the trimmer, so the URI's path part is read as a
     * file path.
     */
    private Uri videoUri;
    private String destinationPath;
    private int maxDurationMs; // 0 = no limit
    private TrimListener trimListener;
    private Cancelable cancelable;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = (VideoView) findViewById(R.id.video_loader);
        startBar = (SeekBar) findViewById(R.id.start_bar);
        endBar = (SeekBar) findViewById(R.id.end_bar);
        infoText = (TextView) findViewById(R.id.text_range);
        gifBox = (CheckBox) findViewById(R.id.check_gif);

        // The duration is known only once the player is prepared, so the bars cannot be scaled
        // earlier.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The range starts as the whole video
                int duration = videoView.getDuration();
                startBar.setMax(duration);
                endBar.setMax(duration);
                startBar.setProgress(0);
                endBar.setProgress(duration);
                // Passing endBar runs the end-bar branch. For a 90000 ms video with a 30000 ms
                // limit, the start is pulled up to 60000, so the range opens as 60 s to 90 s.
                updateRange(endBar);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                if (trimListener != null)
                    trimListener.onError(getContext().getString(R.string.video_error));
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playRange();
            }
        });

        // One listener serves both bars, and updateRange tells them apart by the bar passed. The
        // setProgress corrections inside updateRange also reach it, so a correction re-enters once
        // for the other bar.
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRange(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);

        findViewById(R.id.btSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // trimListener and videoUri are used without null checks, so their setters must
                // have run before Save is pressed.
                trimListener.onTrimStarted();
                // The bars' progress values are milliseconds, since their max is the duration in
                // ms.
                FfmpegTrimmer.trimVideo(new File(videoUri.getPath()), destinationPath, startBar.getProgress(),
                        endBar.getProgress(), gifBox.isChecked(), trimListener, getContext());
            }
        });
        findViewById(R.id.btCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires setOnK4LVideoListener to have been called first.
                cancelable.cancel();
            }
        });
    }

    // Keeps start <= end and the range within the longest allowed, moving the bar not being set,
    // then shows the range in the info line
    private void updateRange(SeekBar changed) {
        // Example with a 30000 ms limit: moving start to 50000 while end is 100000 sets end to
        // 80000. With no limit, moving start past end sets end equal to start. SeekBar clamps
        // progress to its max, so start plus the limit near the video's end can give a range
        // shorter than the limit.
        int start = startBar.getProgress();
        int end = endBar.getProgress();
        if (changed == startBar) {
            if (end < start || (maxDurationMs > 0 && end - start > maxDurationMs))
                endBar.setProgress(maxDurationMs > 0 ? start + maxDurationMs : start);
            // Only start changes seek the preview, so the frame shown is the range's first frame.
            videoView.seekTo(start);
        } else if (start > end || (maxDurationMs > 0 && end - start > maxDurationMs)) {
            // The end-bar mirror case: Math.max keeps start at 0 or above, e.g. end 20000 with
            // limit 30000 gives start 0.
            startBar.setProgress(maxDurationMs > 0 ? Math.max(0, end - maxDurationMs) : end);
        }
        infoText.setText(getContext().getString(R.string.trim_range,
                FfmpegTrimmer.formatTime(startBar.getProgress()), FfmpegTrimmer.formatTime(endBar.getProgress())));
    }

    // Plays the preview from the range's start and pauses it at the range's end
    private void playRange() {
        // Drops an earlier pause, so a repeated tap restarts the timer instead of letting a stale
        // one pause mid-preview.
        DelayedTaskScheduler.cancelPending(TASK_KEY);
        videoView.seekTo(startBar.getProgress());
        videoView.start();
        // The delay is the range length in ms; for a range of 60000 to 90000 the pause runs after
        // 30000 ms.
        DelayedTaskScheduler.postDelayed(TASK_KEY, new Runnable() {
            @Override
            public void run() {
                videoView.pause();
            }
        }, endBar.getProgress() - startBar.getProgress());
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        videoView.setVideoURI(uri);
    }

    public void setMaxDuration(int seconds) {
        // Converts seconds to ms. Any value of 0 or less disables the limit, since updateRange
        // applies it only when positive, and it takes effect at the next bar change.
        maxDurationMs = seconds * 1000;
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnTrimVideoListener(TrimListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(Cancelable listener) {
        cancelable = listener;
    }

    public void destroy() {
        // Removes a pending pause so it cannot run against a stopped player, then stops playback.
        DelayedTaskScheduler.cancelPending(TASK_KEY);
        videoView.stopPlayback();
    }
}
