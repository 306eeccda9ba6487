/*
 * Shared loader that sends a URL into an ImageView through Glide, tying the request to the view's
 * lifecycle owner.
 */
package com.hr.lib.util.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class ImageManager {
    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    public void display(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
