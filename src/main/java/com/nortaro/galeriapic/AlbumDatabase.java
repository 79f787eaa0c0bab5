/*
 * Keeps a cached album list in a SQLite table whose columns, apart from the integer id, are all
 * stored as text. Callers clear it with deleteAll, refill it with insertAlbum and read it back
 * with getAlbums as maps built by MediaUtils.createAlbumMap.
 */
package com.nortaro.galeriapic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumDatabase extends SQLiteOpenHelper {

    public AlbumDatabase(Context context) {
        super(context, "photogallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The integer primary key is assigned by SQLite on insert, so later rows get larger ids.
        db.execSQL("create table albums (id integer primary key, album text, path text, timestamp text, countphoto text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards every stored album; the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS albums");
        this.onCreate(db);
    }

    public Integer deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Null where clause deletes every row; the return value is the number of rows removed.
        return db.delete("albums",null,null);
    }

    public boolean insertAlbum(String album, String path, String timestamp, String countPhoto) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("album", album);
        contentValues.put("path", path);
        contentValues.put("timestamp", timestamp);
        contentValues.put("countphoto", countPhoto);
        // The row id that insert returns is ignored, so this method returns true even when the
        // insert fails.
        db.insert("albums", null, contentValues);
        return true;
    }

    public ArrayList<HashMap<String, String>> getAlbums() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Descending id puts the most recently inserted album first.
        Cursor c = getReadableDatabase().rawQuery("select * from albums order by id desc", null);
        // On an empty table the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String name = c.getString(c.getColumnIndex("album"));
            String path = c.getString(c.getColumnIndex("path"));
            String timestamp = c.getString(c.getColumnIndex("timestamp"));
            String countPhoto = c.getString(c.getColumnIndex("countphoto"));
            // The count column is passed as the date argument, and the flags are fixed at "false",
            // "false" and "0".
            list.add(MediaUtils.createAlbumMap(name, path, timestamp, MediaUtils.formatDate(timestamp), countPhoto, "false", "false", "0"));
            c.moveToNext();
        }
        c.close();
        return list;
    }
}
