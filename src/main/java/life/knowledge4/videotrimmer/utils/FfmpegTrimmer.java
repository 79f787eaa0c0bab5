/*
 * Trims a video file into an MP4 or GIF by running an FFmpeg command through the bravobit FFmpeg
 * library, and reports to a TrimListener. trimVideo builds a timestamped output path, stores the
 * Context in a static field and hands off to trimWithFfmpeg. That method picks one of three
 * argument lists and registers a response handler. The handler turns FFmpeg output lines into
 * progress values and reports a Uri only after both onSuccess and onFinish have arrived; failures
 * and exceptions become onError.
 */
package life.knowledge4.videotrimmer.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import nl.bravobit.ffmpeg.FFmpeg;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.TrimListener;

public class FfmpegTrimmer {

    private static final String logTag = "FfmpegTrimmer";
    private static Context appContext;

    /**
     * Drops milliseconds and formats with the default locale: 3725000 ms gives 3725 s, so 1 hour,
     * 2 minutes and 5 seconds, or "1:02:05", while 65000 ms gives "01:05".
     */
    public static String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        Formatter formatter = new Formatter();

        return (hours > 0) ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private static void trimWithFfmpeg(final File src, final File dst, final long startMs, final long endMs,
                                       final Boolean gif, final TrimListener callback) {

        // duration picks the command branch and is the divisor for progress, so endMs should
        // exceed startMs.
        final long duration = endMs - startMs;
        // GIF uses whole-second -ss/-t with a generated palette. Clips under 6.5 s seek after -i
        // and re-encode. Longer clips seek before -i, which makes the output start at zero, so
        // they take a length; they copy streams, and -copyinkf keeps non-key frames ahead of the
        // first keyframe.
        String[] complexCommand = gif ?
                new String[]{"-ss", Long.toString(startMs / 1000), "-t", Long.toString(duration / 1000),
                        "-i", src.getPath(), "-filter_complex", "[0:v] fps=12,scale=360:-1,split [a][b];[a] palettegen [p];[b][p] paletteuse", dst.getPath()} :
                duration < 6500 ? new String[]{"-i", src.getPath(),
                        "-ss", formatTime((int) startMs), "-to", formatTime((int) endMs),
                        dst.getPath()} :
                        new String[]{"-ss", formatTime((int) startMs), "-i", src.getPath(), "-c", "copy", "-copyinkf", "-t", formatTime((int) duration), dst.getPath()};

        Log.e("QG", "intentaremos recortar con FFMPEG, a gif: " + gif);


        // Anything thrown while getting the instance or starting the command reaches the catch and
        // becomes onError with the exception text.
        try {
            // When this check is false, nothing runs and the listener gets onError.
            if (FFmpeg.getInstance(appContext).isSupported()) {
                FFmpeg.getInstance(appContext).execute(complexCommand, new nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler() {
                    // Set by onSuccess and read in onFinish, so a run that ends without success
                    // reports nothing from onFinish.
                    Boolean exito = false;

                    @Override
                    public void onStart() {
                        Log.e("QG", "START: " + System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(String s) {
                        Log.e("QG", "SUCCESS: " + s);
                        exito = true;
                    }

                    @Override
                    public void onProgress(String message) {
                        // Parses "time=HH:MM:SS.xx" from the FFmpeg output line
                        int progressWordPos = message.indexOf("time=");
                        // A line that starts with "time=" is skipped, and so is a negative time,
                        // which a stream copy of a video with B-frames shows first.
                        if (progressWordPos > 0 && message.charAt(progressWordPos + 5) != '-') {
                            int progressEnd = message.indexOf(" ", progressWordPos);
                            String nextSegment = message.substring(progressWordPos + 5, progressEnd);
                            // Only the minutes and seconds fields are read, so hours are ignored.
                            // For "time=00:00:05.00" and a 10000 ms clip, (5.00 + 0) * 1000 /
                            // 10000 gives 0.5, a fraction of the clip rather than a 0 to 100
                            // value.
                            float percentage = 1000 * (Float.parseFloat(nextSegment.substring(6)) + 60 * Integer.parseInt(nextSegment.substring(3, 5))) / duration;
                            if (callback != null) {
                                callback.onProgress(percentage);
                            }
                        }

                    }

                    @Override
                    public void onFinish() {
                        Log.e("QG", "FINISHED");
                        // Only a run that reached onSuccess gives the listener a Uri, parsed from
                        // the output path.
                        if (exito)
                            if (callback != null) {
                                callback.onSuccess(Uri.parse(dst.toString()));
                            }
                    }

                    @Override
                    public void onFailure(String s) {
                        Log.e("QG", "FAILED: " + s);
                        if (callback != null) {
                            callback.onError(s);
                        }
                    }
                });
            } else if (callback != null) {
                callback.onError("FFmpeg is not supported");
            }
        } catch (Exception ex) {
            if (callback != null) {
                callback.onError(ex.toString());
            }
        }
    }

    public static void trimVideo(File video, String outputFolder, final long startMs, final long endMs, final Boolean gif,
                                 final TrimListener callback, Context context) {
        // The name has one-second resolution, so two trims started within the same second into the
        // same folder get the same path.
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // outputFolder is joined without a separator, so it must end with one for the file to land
        // inside it.
        String name = outputFolder + (gif ? ("GIF_" + timeStamp + ".gif")
                : ("MP4_" + timeStamp + ".mp4"));
        // Must be stored before trimWithFfmpeg runs, since that method reads the static appContext
        // to get the FFmpeg instance.
        appContext = context;
        final File dst = new File(name);
        dst.getParentFile().mkdirs();
        Log.d(logTag, "Generated file path " + name);

        trimWithFfmpeg(video, dst, startMs, endMs, gif, callback);
    }

}
