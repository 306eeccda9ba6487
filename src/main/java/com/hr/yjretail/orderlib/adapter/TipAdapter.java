/*
 * Binds AMap input tips into the same row layout as the POI list. The check mark is always hidden,
 * the name is the title and district plus address is the description, and both pass through
 * keyword highlighting.
 */
package com.hr.yjretail.orderlib.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.util.StringUtils;
import com.hr.yjretail.orderlib.R;

import java.util.List;

public class TipAdapter extends BaseRecyclerAdpater<Tip> {

    private String keyword;

    public TipAdapter(@Nullable List<Tip> data) {
        super(R.layout.adapter_poi_listitem_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tip item, int position) {
        helper.setVisible(R.id.ivChecked_adapter_poi_listitem_layout, false);
        helper.setText(R.id.tvTitle_adapter_poi_listitem_layout, highlightKeyword(item.getName(), 0));

        helper.setText(R.id.tvDesc_adapter_poi_listitem_layout,
                highlightKeyword(item.getDistrict() + item.getAddress(), 0));
    }

    /**
     * Same matching as the POI list: each match at or after start is coloured, then the search
     * resumes after it on the coloured text. While keyword is null or empty, the text comes back
     * unstyled.
     */
    private SpannableString highlightKeyword(CharSequence content,int start) {
        SpannableString spannableString = null;
        if (!TextUtils.isEmpty(keyword)) {
            int index = content.toString().indexOf(keyword, start);
            if (index != -1) {
                spannableString = StringUtils.colorSpan(content, Color.parseColor("#0DC7CA"),
                        index, index + keyword.length());
                if (content.length() - 1 == index + keyword.length()){
                    return spannableString;
                } else {
                    return highlightKeyword(spannableString,index + keyword.length());
                }
            }
        }
        if (spannableString == null) {
            spannableString = new SpannableString(content);
        }

        return spannableString;
    }

}
