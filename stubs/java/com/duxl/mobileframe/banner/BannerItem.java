// Stand-in for duxl MobileFrame (not published): an item a banner shows by its image address.
package com.duxl.mobileframe.banner;

public interface BannerItem {
    String getImgUrl();
}
