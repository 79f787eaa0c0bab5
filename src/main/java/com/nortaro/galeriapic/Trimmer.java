package com.nortaro.galeriapic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

/**
 * Activity that trims the video named by the "filepath" extra and reports progress, the result or
 * errors through the callbacks below.
 */
public class Trimmer extends android.support.v7.app.AppCompatActivity implements life.knowledge4.videotrimmer.interfaces.TrimListener,
        life.knowledge4.videotrimmer.interfaces.Cancelable {
    private K4LVideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;

    // Trimming progress, shown as a percentage in the dialog.
    @Override
    public void onProgress(float percent) {
        Log.e("QG", "progress: " + percent);
        // The fraction is truncated to a whole percent, e.g. 0.427 shows "42%".
        this.progressDialog.setMessage("Wait a few seconds... " + ((int)(percent * 100.0f)) + "%");
    }

    // Hands the trimmed video's URI back to the caller.
    @Override
    public void onSuccess(Uri uri) {
        this.progressDialog.cancel();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        Intent intent = new Intent();
        intent.setData(uri);
        this.setResult(RESULT_CANCELED, intent);
        this.finish();
    }

    // Shows the given message as a toast.
    @Override
    public void onError(final String message) {
        this.progressDialog.cancel();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Trimmer.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFinish() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onTrimStarted() {
        // The user cannot dismiss this dialog (see onCreate), so it stays up until onSuccess,
        // onError or cancel cancels it.
        this.progressDialog.show();
    }

    // Closes the dialog and the trimmer, then leaves the activity.
    @Override
    public void cancel() {
        this.progressDialog.cancel();
        this.videoTrimmer.destroy();
        this.finish();
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.trimmer);
        // Passing the flag as both value and mask sets only that bit.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Callers must pass this extra; without it the substring call below throws.
        String videoFile = this.getIntent().getStringExtra("filepath");
        this.progressDialog = new ProgressDialog(this);
        // Not cancelable, so the progress dialog stays up for the whole trim.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Wait a few seconds...");
        this.videoTrimmer = (K4LVideoTrimmer) this.findViewById(R.id.timeLine);
        // If the layout lacks timeLine, nothing is wired and none of the callbacks fire.
        if (this.videoTrimmer != null) {
            this.videoTrimmer.setMaxDuration(0);
            this.videoTrimmer.setOnTrimVideoListener(this);
            this.videoTrimmer.setOnK4LVideoListener(this);
            // Output goes to the source's directory, e.g. "/sdcard/DCIM/a.mp4" gives
            // "/sdcard/DCIM/".
            this.videoTrimmer.setDestinationPath(videoFile.substring(0, videoFile.lastIndexOf("/") + 1));
            this.videoTrimmer.setVideoURI(Uri.parse(videoFile));
            this.videoTrimmer.setVideoInformationVisibility(true);
        }
    }


}
