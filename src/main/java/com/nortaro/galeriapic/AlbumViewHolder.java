/*
 * Holds the child views of one album row so a recycled row is bound without new lookups.
 */
package com.nortaro.galeriapic;

import android.widget.ImageView;
import android.widget.TextView;

import pl.droidsonroids.gif.GifImageView;

class AlbumViewHolder {
    ImageView image;
    TextView count;
    TextView title;
    GifImageView gifView;
}
