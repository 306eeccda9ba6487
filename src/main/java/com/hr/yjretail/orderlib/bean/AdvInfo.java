/*
 * Advertisement record used as a banner item; the banner gets its picture through getImgUrl, which
 * returns image_url.
 */
package com.hr.yjretail.orderlib.bean;

import com.duxl.mobileframe.banner.BannerItem;

public class AdvInfo implements BannerItem {
    public String advertising_id;
    public String jump_type;
    public String jump_value;
    public String image_url;
    public String party_id;

    @Override
    public String getImgUrl() {
        return image_url;
    }
}
