/*
 * Robolectric tests for MediaUtils: dp-to-pixel scaling at a fixed screen density, date text from
 * a millisecond string with its fallback, a bucket summary read through a media provider that
 * records every cursor, and a permission check over several names. The date test pins the default
 * time zone and restores it afterwards. The summary test registers its provider before the two
 * GalleryStart.add calls, so that every query on the authority "media" goes through the recording
 * subclass.
 */
package com.nortaro.galeriapic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxScalesByDensity() {
        // xxhdpi is a density of 3, so 10 dp should come out as 30 px, within 0.001.
        assertEquals(30f, MediaUtils.dpToPx(10, RuntimeEnvironment.getApplication()), 0.001f);
    }

    @Test
    public void formatDateReadsMillisecondsAndFallsBack() {
        TimeZone zone = TimeZone.getDefault();
        // The expected strings hold only in UTC; the finally block puts the JVM-wide default back
        // so later tests keep their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("14/11 22:13", MediaUtils.formatDate("1700000000000"));
            // Text that is not a number and null must both give the same fallback string.
            assertEquals("01/01 00:00", MediaUtils.formatDate("not a date"));
            assertEquals("01/01 00:00", MediaUtils.formatDate(null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The media provider, keeping each cursor it hands out. */
    public static class CursorKeepingProvider extends standin.MediaProvider {
        /**
         * Static so the test can reach the cursors of the provider instance that Robolectric
         * creates; nothing here ever clears it.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void bucketSummaryClosesItsCursors() {
        Robolectric.setupContentProvider(CursorKeepingProvider.class, "media");
        GalleryStart.add("/s/Mixed/a.jpg", 1L);
        GalleryStart.add("/s/Mixed/b.mp4", 2L);

        assertEquals("2 ", MediaUtils.getBucketSummary(RuntimeEnvironment.getApplication(), "Mixed"));
        // Four queries in all, and each of their cursors must be closed by the time
        // getBucketSummary returns.
        assertEquals(4, CursorKeepingProvider.cursors.size());
        for (Cursor cursor : CursorKeepingProvider.cursors)
            assertTrue(cursor.isClosed());
    }

    @Test
    public void hasPermissionsNeedsEveryOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        assertTrue(MediaUtils.hasPermissions(app, Manifest.permission.READ_EXTERNAL_STORAGE));
        // Only the read permission is granted, so adding the write permission must turn the answer
        // to false.
        assertFalse(MediaUtils.hasPermissions(app, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
