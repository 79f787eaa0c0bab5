// Stand-in for the FFmpeg-Android library (nl.bravobit:android-ffmpeg), which no registry here
// serves: it hands each command to the machine's ffmpeg program (Debian's package ffmpeg).
package nl.bravobit.ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static final String PROGRAM = "ffmpeg";
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context goes unused here, where the library uses it to find its bundled binary; one
     * instance is kept for the process.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** True when the ffmpeg program can be run. */
    public boolean isSupported() {
        // Tests only that the host's ffmpeg runs and exits with 0, where the library checks the
        // device's CPU and its bundled binary.
        try {
            Process process = new ProcessBuilder(PROGRAM, "-version").redirectErrorStream(true).start();
            process.getInputStream().readAllBytes();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs ffmpeg with the command as its arguments off the main thread, and reports on the main
     * thread: onStart, each output line to onProgress, onSuccess or onFailure by the exit status
     * with the whole output, then onFinish.
     */
    public void execute(final String[] command, final ExecuteBinaryResponseHandler handler) {
        mainHandler.post(handler::onStart);
        new Thread(() -> {
            List<String> arguments = new ArrayList<>();
            arguments.add(PROGRAM);
            arguments.addAll(Arrays.asList(command));
            StringBuilder output = new StringBuilder();
            boolean success;
            try {
                Process process = new ProcessBuilder(arguments).redirectErrorStream(true).start();
                process.getOutputStream().close();
                InputStream in = process.getInputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1) {
                    if (b == '\r' || b == '\n') {
                        report(line, output, handler);
                    } else {
                        line.write(b);
                    }
                }
                report(line, output, handler);
                success = process.waitFor() == 0;
            } catch (Exception e) {
                output.append(e).append('\n');
                success = false;
            }
            final boolean succeeded = success;
            final String result = output.toString();
            mainHandler.post(() -> {
                if (succeeded) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result);
                }
                handler.onFinish();
            });
        }).start();
    }

    private void report(ByteArrayOutputStream line, StringBuilder output, final ExecuteBinaryResponseHandler handler) {
        if (line.size() == 0) {
            return;
        }
        final String text = line.toString();
        line.reset();
        output.append(text).append('\n');
        mainHandler.post(() -> handler.onProgress(text));
    }
}
