// Stand-in for the FFmpeg-Android library's response handler (see FFmpeg in this folder): the
// callbacks that FFmpeg.execute reports to, each doing nothing unless overridden.
package nl.bravobit.ffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
