/*
 * Declares an empty subclass of Glide's AppGlideModule that adds no configuration of its own.
 */
package com.nortaro.galeriapic;

public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
