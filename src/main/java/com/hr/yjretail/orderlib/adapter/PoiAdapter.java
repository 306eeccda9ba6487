/*
 * Binds AMap POI search results into a selectable list and highlights each occurrence of the
 * current keyword in the title and in an address built from the POI's region fields. The keyword
 * and the selected row are adapter state that every bind reads. setSelectedIndex redraws all rows
 * so the check mark moves. setKeyword does not redraw, so new highlighting appears only on rows
 * bound after it is set. formatPoiAddress copies the POI fields into a ReceiveAddrInfo and reuses
 * formatAddress, which callers can also use for saved addresses.
 */
package com.hr.yjretail.orderlib.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.util.StringUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;

import java.util.List;

public class PoiAdapter extends BaseRecyclerAdpater<PoiItem> {

    private String keyword;
    /**
     * -1 means no row is selected, so no check mark is shown.
     */
    private int selectedIndex = -1;

    public PoiAdapter(@Nullable List<PoiItem> data) {
        super(R.layout.adapter_poi_listitem_layout, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item, int position) {
        helper.setText(R.id.tvTitle_adapter_poi_listitem_layout,
                highlightKeyword(item.getTitle(), 0));
        helper.setText(R.id.tvDesc_adapter_poi_listitem_layout,
                highlightKeyword(formatPoiAddress(item), 0));
        helper.setVisible(R.id.ivChecked_adapter_poi_listitem_layout, position == selectedIndex);
    }

    public static String formatPoiAddress(PoiItem poiItem) {

        ReceiveAddrInfo addrInfo = new ReceiveAddrInfo();
        addrInfo.province_code = poiItem.getProvinceCode();
        addrInfo.province_name = poiItem.getProvinceName();
        addrInfo.city_name = poiItem.getCityName();
        addrInfo.area_name = poiItem.getAdName();
        addrInfo.location_address = poiItem.getSnippet();
        return formatAddress(addrInfo);
    }

    public static String formatAddress(ReceiveAddrInfo address) {
        String addressString = "";
        if (!"".equals(address.province_code)) {
            if ("".equals(address.province_code) && "".equals(address.province_code)) {
                if ("".equals(address.province_code)) {
                    addressString += address.province_name;
                }
            }
        }
        // The parts are joined with no separator, so city "A", area "B" and snippet "C" give
        // "ABC"; a null part becomes the text "null".
        addressString += address.city_name;
        addressString += address.area_name;
        addressString += address.location_address;
        return addressString;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Colours the first match at or after start, then recurses from the end of that match on the
     * already coloured text, so later matches are coloured too. Example: keyword "ab" in "xabyab"
     * matches at 1 and colours 1–3. From 3 it matches at 4 and colours 4–6. From 6 nothing is
     * found, so the coloured text is wrapped and returned. A null or empty keyword returns the
     * text unstyled.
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
