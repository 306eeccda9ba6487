/*
 * Binds each GoodsActivities entry to one row of an activity list dialog, and picks the row layout
 * from activity_type. The types "balance_interest" and "vip_interest" get a single title line: a
 * tag rendered to a bitmap, followed by activity_model_desc. The date line and the arrow are
 * hidden for them. Every other type shows activity_name plus a start and end date, with both views
 * made visible again. buildTagText does the tag rendering on its own, detached view, so it leaves
 * the row's views alone.
 */
package com.hr.yjretail.orderlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsActivities;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;

import java.util.List;

public class ActivityDialogAdapter extends BaseRecyclerAdpater<GoodsActivities> {
    /**
     * Needed by buildTagText both to inflate the tag layout and to build the image span.
     */
    private Context context;

    public ActivityDialogAdapter(Context context,@Nullable List<GoodsActivities> data) {
        super(R.layout.adapter_dialog_activity_item_list, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsActivities item, int position) {
        // The constant comes first in the comparison, so a null activity_type falls through to the
        // else branch instead of throwing.
        if("balance_interest".equals(item.activity_type)){//利息
            // Passing false hides the date line and the arrow. Rows are recycled, so the else
            // branch has to pass true again to show them.
            helper.setGone(R.id.tvDesc_dialog_adapter_activity_item_list,false);
            helper.setGone(R.id.ivMore_dialog_adapter_activity_item_list,false);
            // title_content becomes the rendered tag and activity_model_desc becomes the text
            // after it. Only the background drawable and the text color differ from the vip
            // branch.
            CharSequence charSequence = buildTagText(R.drawable.goods_activity_type_balance_bg, item.title_content, Color.parseColor("#421b00"), item.activity_model_desc);
            helper.setText(R.id.tvTitle_dialog_adapter_activity_item_list,charSequence);
        }else if("vip_interest".equals(item.activity_type)){//会员
            helper.setGone(R.id.tvDesc_dialog_adapter_activity_item_list,false);
            helper.setGone(R.id.ivMore_dialog_adapter_activity_item_list,false);
            CharSequence charSequence = buildTagText(R.drawable.goods_activity_type_vip_bg, item.title_content, Color.parseColor("#A76E00"), item.activity_model_desc);
            helper.setText(R.id.tvTitle_dialog_adapter_activity_item_list,charSequence);
        }else {
            helper.setGone(R.id.tvDesc_dialog_adapter_activity_item_list,true);
            helper.setGone(R.id.ivMore_dialog_adapter_activity_item_list,true);
            helper.setText(R.id.tvTitle_dialog_adapter_activity_item_list,item.activity_name);
            // The dates are joined by plain string concatenation with a fixed separator between
            // them.
            helper.setText(R.id.tvDesc_dialog_adapter_activity_item_list, item.start_date+" 至 "+item.end_date);
        }

    }

    // 把标签视图绘制成图片，作为文字前缀
    private CharSequence buildTagText(int resId, String tag, int textColor, String desc) {
        // The view is inflated with no parent, so nothing measures or lays it out. This method has
        // to do both by hand before the drawing cache has anything to capture.
        View view = LayoutInflater.from(context).inflate(R.layout.goods_detail_activities_item_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tvActiviyTypeName_goods_detail_activities_item_layout);
        textView.setBackgroundResource(resId);
        textView.setText(tag);
        textView.setTextColor(textColor);
        textView.setDrawingCacheEnabled(true);
        // UNSPECIFIED with size 0 lets the TextView take its natural width and height for the tag
        // text and its background.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(measureSpec, measureSpec);
        textView.layout(0, 0, textView.getMeasuredWidth(),
                textView.getMeasuredHeight());
        // The bitmap is taken from the cache before destroyDrawingCache is called; reversing the
        // order would leave nothing to read.
        Bitmap bitmap =  Bitmap
                .createBitmap(textView.getDrawingCache());
        textView.destroyDrawingCache();
        // "icon" is a four-character placeholder that the image span covers. With desc "X" the
        // text is "icon   X": characters 0 to 3 show as the tag image, then three spaces of gap,
        // then X.
        SpannableString ss = new SpannableString("icon" + "   "+desc);
        CenteredImageSpan span = new CenteredImageSpan(context,bitmap);
        ss.setSpan(span, 0,4,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
