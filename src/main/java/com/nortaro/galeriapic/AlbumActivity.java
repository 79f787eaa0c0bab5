/*
 * Builds one list of item maps from four MediaStore queries on the album's bucket name: external
 * images, internal images, then the same two for videos. The list is sorted and handed to the
 * grid. The item maps carry no media type, so video paths are also kept in a separate set. A tap
 * returns the path in pick mode; otherwise it looks the path up in that set to choose between
 * Trimmer and the system image viewer.
 */
package com.nortaro.galeriapic;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Shows the images and videos of the album named by the "name" extra, newest first. In pick mode
 * ("pick" extra) a tap returns the item's path to the caller.
 */
public class AlbumActivity extends AppCompatActivity {

    ArrayList<HashMap<String, String>> items = new ArrayList<>();
    /**
     * Filled only from the video collections; the click handler tests membership here to decide
     * whether a path opens Trimmer.
     */
    HashSet<String> videoPaths = new HashSet<>();
    String albumName;

    /**
     * Appends one item per matching row, so albumName must be set first because the selection
     * argument is read from it. A null cursor adds nothing.
     */
    private void addItems(Uri collection, boolean videos) {
        // Same query as MediaUtils.getBucketSummary
        String[] projection = {"_data", "bucket_display_name", "date_modified"};
        // String.valueOf turns a missing album name into the text "null", so the query then
        // matches only a bucket with that literal name.
        Cursor cursor = getContentResolver().query(collection, projection, "bucket_display_name = ?",
                new String[]{String.valueOf(albumName)}, null);
        if (cursor == null)
            return;

        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            String timestamp = cursor.getString(cursor.getColumnIndexOrThrow("date_modified"));
            // A row with no modification time gets "0", so parseLong below never sees null.
            if (timestamp == null) timestamp = "0";

            // date_modified is in seconds, formatDate takes milliseconds
            String date = MediaUtils.formatDate(String.valueOf(Long.parseLong(timestamp) * 1000));
            // The raw seconds string is what the timestamp sort reads, and the formatted date is
            // passed for both date arguments.
            items.add(MediaUtils.createAlbumMap(new File(path).getName(), path, timestamp, date, date, "false", "false", "0"));
            if (videos)
                videoPaths.add(path);
        }
        cursor.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        albumName = getIntent().getStringExtra("name");
        final boolean pickMode = getIntent().getBooleanExtra("pick", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(albumName);

        // Collections.sort is stable, so items with equal timestamps keep this query order: images
        // before videos, external before internal.
        addItems(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        addItems(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false);
        addItems(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        addItems(MediaStore.Video.Media.INTERNAL_CONTENT_URI, true);
        Collections.sort(items, new AlbumComparator("timestamp", "dsc"));

        GridView grid = (GridView) findViewById(R.id.albumGridView);
        grid.setAdapter(new AlbumAdapter(this, items));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes items directly, which holds because the adapter was given this
                // same sorted list.
                String path = items.get(position).get("path");

                // Pick mode is checked before the video set, so a picked video also just returns
                // its path.
                if (pickMode) {
                    Intent result = new Intent();
                    result.putExtra("path", path);
                    setResult(RESULT_OK, result);
                    finish();
                } else if (videoPaths.contains(path)) {
                    Intent intent = new Intent(AlbumActivity.this, Trimmer.class);
                    intent.putExtra("filepath", path);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Hands the file URI to whichever app handles ACTION_VIEW for image types.
                    intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
                    startActivity(intent);
                }
            }
        });
    }
}
