/*
 * Sets up a Robolectric device whose media provider is filled by add, then starts MainActivity and
 * reads back what its grids show. device must run before add and start, because add inserts into
 * the provider it registers and the activity checks the granted permissions. Album loading runs on
 * a real background thread, so the wait helpers idle the main looper until the load task has
 * finished.
 */
package com.nortaro.galeriapic;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Shows the app a folder's pictures and videos, prints its album grid, writes target/gallery.png:
 * mvn -B test -Dtest=GalleryStart -Dgallery.folder=/some/folder -Dsurefire.failIfNoSpecifiedTests=false
 * The tests use its helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryStart {

    /** The device's media provider, and the user's grant of the storage permissions. */
    static void device() {
        // Registers standin.MediaProvider under the "media" authority, so the MediaStore URIs the
        // app queries resolve to it.
        Robolectric.setupContentProvider(standin.MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The media scanner's part: a file in its folder's bucket, modified at the given second or at none. */
    static void add(String path, Long seconds) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        // The bucket is the file's parent folder name, so /s/Mixed/c.jpg lands in bucket Mixed.
        values.put("bucket_display_name", new File(path).getParentFile().getName());
        // A null seconds value stores no modification time, the case AlbumActivity reads as "0".
        values.put("date_modified", seconds);
        // The extension alone picks the collection: matching files go to Video, and every other
        // file goes to Images.
        boolean video = path.toLowerCase().matches(".*\\.(mp4|3gp|webm|mkv|mov|avi)");
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Starts MainActivity as a launcher (MAIN) or another app (PICK) does; waits for the load. */
    static MainActivity start(String action) throws InterruptedException {
        // The category follows the action: LAUNCHER for MAIN, DEFAULT for anything else, such as
        // PICK.
        Intent intent = new Intent(action).addCategory(Intent.ACTION_MAIN.equals(action)
                ? Intent.CATEGORY_LAUNCHER : Intent.CATEGORY_DEFAULT);
        // setup runs create, start and resume, so the scan that begins in onResume is under way
        // before loaded waits.
        return loaded(Robolectric.buildActivity(MainActivity.class, intent).setup().get());
    }

    /** Idles the main looper until done, for 5 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms make the 5 s cap. The sleep lets the background thread progress, and
        // idle runs what it posted to the main looper. A timeout returns silently, so the caller's
        // later assertions are what fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for LoadAlbumsTask, which runs on a real background thread. */
    static MainActivity loaded(MainActivity activity) throws InterruptedException {
        // A null loadTask counts as done, which covers starts where no load was launched.
        waitFor(() -> activity.loadTask == null || activity.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        return activity;
    }

    /** The album rows of MainActivity's or AlbumActivity's grid as "title | count line". */
    static List<String> rows(Activity activity) {
        // The grid id is chosen by activity type, and any activity other than MainActivity is read
        // through albumGridView.
        GridView grid = activity.findViewById(activity instanceof MainActivity ? R.id.galleryGridView : R.id.albumGridView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Only views tagged with an AlbumViewHolder count as rows, so the header row and its
            // filler cells are skipped. Each view is built fresh with no recycled view.
            if (grid.getAdapter().getView(i, null, grid).getTag() instanceof AlbumViewHolder row)
                rows.add(row.title.getText() + " | " + row.count.getText());
        }
        return rows;
    }

    @Test
    public void run() throws Exception {
        device();
        try (Stream<Path> files = Files.walk(new File(System.getProperty("gallery.folder")).toPath())) {
            // File times are in ms and are divided down to the seconds the provider column holds.
            files.filter(Files::isRegularFile).forEach(file -> add(file.toString(), file.toFile().lastModified() / 1000));
        }
        MainActivity activity = start(Intent.ACTION_MAIN);
        rows(activity).forEach(System.out::println);
        // The condition is never true, so this always runs all 500 rounds, about 5 s.
        waitFor(() -> false); // for Glide's thumbnails

        View window = activity.getWindow().getDecorView();
        // The NATIVE graphics mode on the class is what lets this canvas receive real pixels from
        // the decor view's draw.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/gallery.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
