/*
 * Binds a list of album maps to list rows. It inflates album_row only when no recycled view is
 * given and keeps the child views in an AlbumViewHolder stored as the view's tag. Each bind reads
 * the map at the position into the title and count text, hides the GIF view and has Glide load the
 * "path" file into the thumbnail.
 */
package com.nortaro.galeriapic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

class AlbumAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> albums;
    private Activity activity;

    public AlbumAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
        this.activity = activity;
        this.albums = list;
    }

    @Override
    public int getCount() {
        return this.albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the album map, so callers must index the list they
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row brings its holder in the tag, so findViewById runs only for newly
        // inflated rows.
        AlbumViewHolder albumViewHolder;
        if (view == null) {
            albumViewHolder = new AlbumViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.album_row, parent, false);
            albumViewHolder.image = (ImageView) view.findViewById(R.id.galleryImage);
            albumViewHolder.count = (TextView) view.findViewById(R.id.gallery_count);
            albumViewHolder.title = (TextView) view.findViewById(R.id.gallery_title);
            albumViewHolder.gifView = (GifImageView) view.findViewById(R.id.gif_view);
            view.setTag(albumViewHolder);
        } else {
            albumViewHolder = (AlbumViewHolder) view.getTag();
        }
        albumViewHolder.image.setId(position);
        albumViewHolder.count.setId(position);
        albumViewHolder.title.setId(position);
        albumViewHolder.gifView.setId(position);
        HashMap<String, String> map = this.albums.get(position);
        try {
            albumViewHolder.title.setText(map.get("album_name"));
            // For maps from AlbumDatabase.getAlbums this key holds the countphoto column, because
            // createAlbumMap stores its date argument last under it.
            albumViewHolder.count.setText(map.get("date"));
            albumViewHolder.gifView.setVisibility(View.INVISIBLE);
            com.bumptech.glide.Glide.with(this.activity).load(new File(map.get("path"))).into(albumViewHolder.image);
            return view;
        } catch (Exception exception) {
            return view;
        }
    }
}
