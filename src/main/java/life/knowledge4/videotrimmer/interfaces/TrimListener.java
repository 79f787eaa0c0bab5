package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Listen to trims started by {@link life.knowledge4.videotrimmer.utils.FfmpegTrimmer}.
 */
public interface TrimListener {
    void onTrimStarted();

    void onFinish();

    void onSuccess(Uri uri);

    void onError(String message);

    /**
     * FfmpegTrimmer passes elapsed/duration as a fraction: 5 s of 10 s gives 0.5.
     */
    void onProgress(float percent);
}
