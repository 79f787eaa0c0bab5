/*
 * Orders album maps by the text under one key, ignoring case, ascending or descending.
 */
package com.nortaro.galeriapic;

import java.util.Comparator;
import java.util.HashMap;

class AlbumComparator implements Comparator<HashMap<String, String>> {
    private final String key;
    private final String order;

    public AlbumComparator(String key, String order)
    {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> album1, HashMap<String, String> album2)
    {
        String value1 = album1.get(this.key);
        String value2 = album2.get(this.key);

        // Any order other than "asc" in any case sorts descending; for example "apple" comes
        // before "Beach" ascending and after it descending. Both maps must hold the key.
        if(this.order.toLowerCase().contentEquals("asc")) {
            return value1.toLowerCase().compareTo(value2.toLowerCase());
        }
        else {
            return value2.toLowerCase().compareTo(value1.toLowerCase());
        }
    }
}
