/*
 * Loads an image by address into an ImageView through Glide, with a corner-rounding
 * transformation. Each of the four corners can be flagged to stay square, and the two shortcuts
 * fix those flags.
 */
package com.hr.yjretail.orderlib.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hr.yjretail.orderlib.widget.RoundedCornersTransformation;

public class ImageLoader2 {
    public static void loadImageWithOptions(Context context, ImageView imageView,String url, int round, boolean topLeftSquare, boolean topRightSquare, boolean bottomLeftSquare, boolean bottomRightSquare){
        // The radius is taken in dp and converted to pixels before the transformation is built, so
        // the same value looks alike across screen densities.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(context,TextSpanUtil.dp2px(context, round));
        transformation.setSquareCorners(topLeftSquare, topRightSquare, bottomLeftSquare, bottomRightSquare);
        RequestOptions options = RequestOptions.bitmapTransform(transformation);
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView,String url, int round){
        // Leaves no corner flagged square, so all four are rounded.
        loadImageWithOptions(context, imageView,url, round, false, false, false, false);
    }

    public static void loadRounded(Context context, ImageView imageView,String url, int round){
        // Flags the two bottom corners as square, leaving only the top pair rounded.
        loadImageWithOptions(context, imageView, url, round, false, false, true, true);
    }
}
