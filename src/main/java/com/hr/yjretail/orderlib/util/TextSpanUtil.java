/*
 * Holds small static text and file helpers on top of BaseUtils. They resolve the pictures folder,
 * turn a null Double into 0.0, and build spanned strings. Those spans put an icon before some
 * product names and shrink the yen sign in prices to 70 % size.
 */
package com.hr.yjretail.orderlib.util;

import android.content.Context;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.hr.lib.util.BaseUtils;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;

import java.io.File;

public class TextSpanUtil extends BaseUtils{

    public static String getPicturesDir(){
        // Uses the app-specific external pictures folder and creates it, with any parents, when it
        // does not exist yet.
        File dir = OrderApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static Double defaultIfNull(Double value){
        if (value == null){
            return 0.0;
        }

        return value;
    }

    public static CharSequence buildProductName(Context context, GoodsInfo goodsInfo){
        // Only product_type_id "bonded" gets the icon. Other products get the plain name back with
        // no spans.
        if ("bonded".equals(goodsInfo.product_type_id)){
            String str = "%qqg_icon%" + " " + goodsInfo.product_name;
            SpannableString spannableString = new SpannableString(str);
            CenteredImageSpan imgSpan = new CenteredImageSpan(context, R.mipmap.qqg_icon);
            // The token is always at index 0, so the image span covers characters 0 to 10. That
            // replaces the whole "%qqg_icon%" token, and the space and name follow it.
            int position = str.indexOf("%qqg_icon%");
            spannableString.setSpan(imgSpan, position, position + "%qqg_icon%".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        return goodsInfo.product_name;
    }

    /**
     * Only a leading yen sign is shrunk. "¥12.50" gets a 0.7 span on the first character, while
     * "12.50" or "USD 12" is wrapped unchanged.
     */
    public static SpannableString formatPrice(String price){
        if (TextUtils.isEmpty(price)){
            return new SpannableString("");
        }else if (!price.startsWith("\u00a5")){
            return new SpannableString(price);
        }

        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString shrinkAllYen(String price){
        if (TextUtils.isEmpty(price)){
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(price);
        int indexEnd = 0;
        // Each search starts one past the previous match, so every yen sign is shrunk. For
        // "¥10-¥20", spans land at index 0 and index 4, and the loop stops when indexOf returns
        // -1.
        while (indexEnd < price.length()){
            int index = price.indexOf("\u00a5", indexEnd);
            if (index != -1){
                spannableString.setSpan(new RelativeSizeSpan(0.7f), index, index+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                indexEnd = index + 1;
            } else {
                break;
            }
        }

        return spannableString;
    }

    public static SpannableString setRelativeSize(CharSequence sequence, int start, int end, float proportion){
        // Returns an empty string when there is nothing to size or start is past the end. An end
        // beyond the length is clamped, so for length 5 and end 9 the span covers start to 5.
        if (TextUtils.isEmpty(sequence) || sequence.length() <= start){
            return new SpannableString("");
        }
        if (end > sequence.length()){
            end = sequence.length();
        }
        SpannableString spannableString = new SpannableString(sequence);
        spannableString.setSpan(new RelativeSizeSpan(proportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
