/*
 * Lists stores to switch between. Each row shows the store name followed by one red label image
 * per supported delivery type, with the store address below. Delivery names are gathered from the
 * store's shipment list. buildTitleWithTags then appends a placeholder word per name and covers
 * each placeholder with an image span drawn from an inflated label layout. The first row gets a
 * tinted background, and the last row has no divider.
 */
package com.hr.yjretail.orderlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.widget.CenteredImageSpan;

import java.util.List;

public class SwitchStoreAdapter extends BaseRecyclerAdpater<StoreInfo> {

    private Drawable tagDrawable;

    public SwitchStoreAdapter(Context context, @Nullable List<StoreInfo> data) {
        super(R.layout.adapter_switch_store_listitem, data);
        tagDrawable = context.getResources().getDrawable(R.mipmap.send_type_red);
        tagDrawable.setBounds(0,0,
                tagDrawable.getIntrinsicWidth(),
                tagDrawable.getIntrinsicHeight());

    }

    @Override
    protected void convert(BaseViewHolder helper, StoreInfo item, int position) {

        // setGone shows the divider when its flag is true, so every row except the last has one.
        helper.setGone(R.id.vLine_adapter_switch_store_listitem,
                position != getItemCount() - 1);

        helper.itemView.setBackgroundColor(position == 0 ? ResourceUtils.getColor(R.color.color_f4fbfc)
                : Color.parseColor("#FFFFFF"));

        TextView tvTitle = helper.getView(R.id.tvTitle_adapter_switch_store_listitem);
        tvTitle.setText(buildTitleWithTags(item.party_name, getDeliveryNames(item)));

        helper.setText(R.id.tvDesc_adapter_switch_store_listitem, item.party_address);
    }

    /**
     * Returns null rather than an empty array when the shipment list is null or empty;
     * buildTitleWithTags then returns the plain title.
     */
    private String[] getDeliveryNames(StoreInfo item) {
        if (item.shipment_support_list == null || item.shipment_support_list.size() == 0) {
            return null;
        }
        String[] tags = new String[item.shipment_support_list.size()];
        for (int i = 0; i < item.shipment_support_list.size(); i++) {
            tags[i] = item.shipment_support_list.get(i).delivery_name;
        }
        return tags;
    }

    /**
     * Each tag takes a four-character "icon" placeholder after the title, and each placeholder is
     * then covered by an image span. Example: title "Store A" (7 characters) with two tags gives
     * "Store Aiconicon", with spans on 7–11 and 11–15.
     */
    private CharSequence buildTitleWithTags(String title, String... tags) {
        if (tags == null || tags.length == 0) {
            return title;
        }

        String text = title;
        for (int i = 0; i < tags.length; i++) {
            text += "icon";
        }

        SpannableString ss = new SpannableString(text);
        // Used as left padding on each label view, which leaves a gap before each label.
        int space = mContext.getResources().getDimensionPixelOffset(R.dimen.px010_to_dp);
        // 为Label设置ImageSpan
        for (int i = 0; i < tags.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.red_square_text_layout, null);
            view.setPadding(space,0,0,0);
            TextView tvLabel = (TextView) view.findViewById(R.id.tvLabel_red_square_text_layout);
            tvLabel.setText(tags[i]);

            view.setDrawingCacheEnabled(true);
            // Unspecified specs let the label measure to the natural size of its text.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // Measuring and laying out must both happen before the drawing cache is read;
            // otherwise the view has no size to draw into.
            view.measure(widthMeasureSpec, heightMeasureSpec);
            // 开始布局这个View
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // The cache bitmap is copied, so destroying the cache straight after does not affect
            // the span's image.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.destroyDrawingCache();
            CenteredImageSpan span = new CenteredImageSpan(mContext,bitmap,mContext.getResources().getDimensionPixelOffset(R.dimen.px012_to_dp));

            // The placeholders sit back to back after the title, so tag i starts at the title
            // length plus four times i.
            int start = title.length() + "icon".length() * i;
            ss.setSpan(span, start,
                    start + "icon".length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        return ss;
    }

}
