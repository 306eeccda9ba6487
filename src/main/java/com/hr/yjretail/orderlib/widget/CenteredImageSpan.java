package com.hr.yjretail.orderlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片居中
 */
public class CenteredImageSpan  extends ImageSpan {

    private int verticalOffset = 0;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }


    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }


    public CenteredImageSpan(Context context, Bitmap b, int verticalOffset) {
        super(context, b);

        this.verticalOffset = verticalOffset;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Drawable b = getDrawable();
        // save/restore keeps the translate from shifting whatever draws after this span.
        canvas.save();

        // Centred in the ascent above this line's baseline y; top and bottom are not used.
        // Example: baseline 24, ascent -20, height 12 gives (20-12)/2 + (24-20) = 8 plus
        // verticalOffset. Odd differences truncate.
        int transY = ((- fm.ascent - b.getIntrinsicHeight()) / 2) + y + fm.ascent + this.verticalOffset;
        canvas.translate(x, transY);
        b.draw(canvas);

        canvas.restore();
    }


}
