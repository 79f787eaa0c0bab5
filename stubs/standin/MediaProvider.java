// Stand-in for the device's media provider (authority "media"), which Robolectric lacks. It is not
// in the app's manifest: a start or a test registers it with
// Robolectric.setupContentProvider(MediaProvider.class, "media").
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Keeps content://media/{external,internal}/{images,video}/media in an in-memory SQLite database,
 * one table each. A query runs as SELECT projection FROM table WHERE (selection) ORDER BY
 * sortOrder, as the devices' providers did, so a selection may close its parenthesis and append a
 * GROUP BY.
 */
public class MediaProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String volume : new String[]{"external", "internal"}) {
            for (String type : new String[]{"images", "video"}) {
                db.execSQL("CREATE TABLE " + volume + "_" + type
                        + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_modified INTEGER)");
            }
        }
        return true;
    }

    // content://media/external/images/media is the table external_images
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.rawQuery("SELECT " + TextUtils.join(", ", projection) + " FROM " + table(uri)
                + (selection == null ? "" : " WHERE (" + selection + ")")
                + (sortOrder == null ? "" : " ORDER BY " + sortOrder), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where the device's provider names a MIME type for each media URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting and updating throw here, where the device's provider carries them out.
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
