/*
 * Static helpers for the gallery: pixel conversion, media counts per bucket, date text, album maps
 * and permission checks. getBucketSummary and countVideos query MediaStore's external and internal
 * collections for rows whose bucket_display_name matches, then merge the two cursors just to count
 * rows. createAlbumMap builds the string map that AlbumDatabase returns and AlbumAdapter reads.
 */
package com.nortaro.galeriapic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MediaUtils {
    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi over 160; at 320 dpi, 8 dp gives 16 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    public static String getBucketSummary(Context context, String bucketName) {
        Uri externalCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri internalCollection = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

        String[] projection = { "_data", "bucket_display_name", "date_modified" };
        String selection = "bucket_display_name = ?";
        // The name is bound as a query argument, not placed into the selection text.
        String[] selectionArgs = { String.valueOf(bucketName) };
        Cursor externalCursor = context.getContentResolver().query(externalCollection, projection, selection, selectionArgs, null);
        Cursor internalCursor = context.getContentResolver().query(internalCollection, projection, selection, selectionArgs, null);

        MergeCursor cursor = new MergeCursor(new Cursor[]{externalCursor, internalCursor});

        int imageCount = cursor.getCount();
        cursor.close();
        int videoCount = countVideos(context, bucketName);

        // Adds the image and video counts and appends a space, so 3 images and 2 videos give "5 ".
        return (imageCount + videoCount) + " ";
    }

    public static String formatDate(String date) {
        try {
            // Treats the string as epoch milliseconds and formats day/month and 24-hour time in
            // the default time zone.
            return new SimpleDateFormat("dd/MM HH:mm").format(new Date(Long.parseLong(date)));
        } catch  (Exception e) {
            // Non-numeric or null input falls back to this fixed text.
            return "01/01 00:00";
        }
    }

    public static HashMap<String, String> createAlbumMap(String albumName, String path, String timestamp, String formattedDate,
                                                         String date, String selectedAll, String trueVal, String zeroVal) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", albumName);
        map.put("path", path);
        map.put("timestamp", timestamp);
        map.put("date", formattedDate);
        // Overwrites the formatted date stored just above, so "date" ends up holding the date
        // argument.
        map.put("date", date);
        map.put("selected", selectedAll);
        map.put("true", trueVal);
        map.put("0", zeroVal);
        return map;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android M, or with a null context or permission array, no check runs and the
        // result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                // Any result other than PERMISSION_GRANTED returns false at once.
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) continue;
                return false;
            }
        }
        // Reached when every permission is granted or none was given.
        return true;
    }


    /**
     * Counts video rows in a bucket by the same external-plus-internal query as the image count.
     */
    public static int countVideos(Context context, String bucketName) {
        Uri externalUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri internalUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;

        String[] projection = {"_data", "bucket_display_name", "date_modified"};
        String selection = "bucket_display_name = ?";
        String[] selectionArgs = { String.valueOf(bucketName) };

        Cursor externalCursor = context.getContentResolver().query(externalUri, projection, selection, selectionArgs, null);
        Cursor internalCursor = context.getContentResolver().query(internalUri, projection, selection, selectionArgs, null);

        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{externalCursor, internalCursor});

        int count = mergeCursor.getCount();
        mergeCursor.close();
        return count;
    }
}
