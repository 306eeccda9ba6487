// Stand-in for the AMap search SDK (AMap's server, not here): one page of a POI search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * The SDK's PoiResult also carries the query, the search bound and suggestion keywords and cities;
 * this one holds only the page count and the items.
 */
public final class PoiResult {
    private final int pageCount;
    private final ArrayList<PoiItem> pois;

    public PoiResult(int pageCount, ArrayList<PoiItem> pois) {
        this.pageCount = pageCount;
        this.pois = pois;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }
}
