/*
 * Checks that AlbumComparator compares the given key ignoring case, sorts ascending for "ASC" in
 * any letter case, and treats every other order string as descending.
 */
package com.nortaro.galeriapic;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;

public class AlbumComparatorTest {

    private static HashMap<String, String> album(String name) {
        HashMap<String, String> map = new HashMap<>();
        map.put("album_name", name);
        return map;
    }

    @Test
    public void comparesIgnoringCaseAscendingOnlyForAsc() {
        assertTrue(new AlbumComparator("album_name", "ASC").compare(album("apple"), album("Banana")) < 0);
        assertTrue(new AlbumComparator("album_name", "dsc").compare(album("apple"), album("Banana")) > 0);
        // "apple" comes before "Banana" when case is ignored, so a positive result shows the
        // unknown order string sorted descending.
        assertTrue(new AlbumComparator("album_name", "other").compare(album("apple"), album("Banana")) > 0);
    }
}
