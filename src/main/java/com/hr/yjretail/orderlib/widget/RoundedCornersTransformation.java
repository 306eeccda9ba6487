/*
 * Glide bitmap transformation that center-crops the source to the output aspect ratio at source
 * resolution and draws it with rounded corners through a bitmap shader, optionally keeping chosen
 * corners square. The result bitmap comes from Glide's bitmap pool when one fits.
 */
package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;

    /**
     * Corner radius as measured at the output size; transform rescales it to the crop size.
     */
    private float radius;

    // 对应各个位置是否去圆角化
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    /**
     * True keeps that corner square; the flags are read on each transform.
     */
    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    public RoundedCornersTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    @Override
    public Resource<Bitmap> transform(@NonNull Context context,
                                      Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();

        int width = 0;
        int height = 0;
        // For example, a 400x100 source with a 100x50 output: width 400 would need height 200,
        // more than 100, so height stays 100 and width becomes 200, cutting 100 pixels from each
        // side.
        if (outWidth > outHeight) {
            // 宽度满足,裁掉上下
            width = source.getWidth();
            height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            if(height > source.getHeight()){
                // 高度不够时,裁掉两边
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            }
        } else if (outWidth < outHeight) {
            // 高度满足,裁掉两边
            height = source.getHeight();
            width = (int) (source.getHeight() * ((float) outWidth / outHeight));
            if(width > source.getWidth()){
                // 宽度不够时,裁掉上下
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / outWidth));
            }
        } else {
            // Square outputs take a centered square of the shorter side.
            height = Math.min(source.getWidth(), source.getHeight());
            width = height;
        }
        // 计算实际半径
        float radius = this.radius * ((float)height / outHeight);
        // The radius was scaled by crop height over output height, for example 4x for a 400-pixel
        // crop with a 100-pixel output, so the corner keeps its proportion at output size. The
        // pool is tried first, and a new bitmap is made only if it returns none.
        Bitmap ret = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (ret == null) {
            ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // Offsets that center the crop window; the shader is shifted by them so drawing at 0,0
        // shows the middle of the source.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height)/2;

        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            // 裁剪图片
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Each square corner redraws a radius-sized rectangle with the same shader, covering the
        // rounded arc there.
        if (squareTopLeft) {
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if (squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
        }
        if (squareBottomLeft) {
            canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
        }
        return BitmapResource.obtain(ret, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
