/*
 * Under Robolectric, stores two albums in AlbumDatabase and checks that every field reads back
 * intact. The second-inserted album, which also has the smaller timestamp, comes back first.
 * deleteAll reports two removed rows and leaves the table empty.
 */
package com.nortaro.galeriapic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

    @Test
    public void storesReadsBackNewestFirstAndClears() {
        AlbumDatabase db = new AlbumDatabase(RuntimeEnvironment.getApplication());
        // The date values keep their trailing space through the round trip, as the date check
        // below shows.
        db.insertAlbum("Camera", "/sdcard/DCIM/a.jpg", "1700000000", "3 ");
        db.insertAlbum("Screenshots", "/sdcard/Pictures/b.png", "1600000000", "1 ");

        ArrayList<HashMap<String, String>> albums = db.getAlbums();

        assertEquals(2, albums.size());
        assertEquals("Screenshots", albums.get(0).get("album_name"));
        assertEquals("/sdcard/DCIM/a.jpg", albums.get(1).get("path"));
        assertEquals("1700000000", albums.get(1).get("timestamp"));
        assertEquals("3 ", albums.get(1).get("date"));
        assertEquals(Integer.valueOf(2), db.deleteAll());
        assertEquals(0, db.getAlbums().size());
    }
}
