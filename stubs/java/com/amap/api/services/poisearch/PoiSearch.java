// Stand-in for the AMap search SDK (AMap's server, not here): searches the small POI table in PoiData by keyword, type and distance, paged.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 关键字匹配名称、地址或类型描述（空关键字不限）；类型为"|"分隔的类型编码或名称，编码末尾的"00"
 * 按大类/中类前缀匹配（如 120000 匹配所有 12 开头的类型）。按距离排序时以 Query 的位置为中心。
 * 页码从1开始；结果在主线程回调，错误码 1000 表示成功。数据没有城市，cityLimit 不起作用。
 */
public class PoiSearch {
    private static final int CODE_SUCCESS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Query mQuery;
    private OnPoiSearchListener mListener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int errorCode);

        /**
         * Nothing in this stub calls this; the SDK calls it with the result of searchPOIIdAsyn,
         * which this class does not have.
         */
        void onPoiItemSearched(PoiItem item, int errorCode);
    }

    public static class Query {
        private final String keyword;
        private final String types;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;
        private boolean distanceSort = true;
        private LatLonPoint location;

        public Query(String keyword, String types) {
            this.keyword = keyword;
            this.types = types;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }

        public void setLocation(LatLonPoint location) {
            this.location = location;
        }
    }

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /**
     * The search runs at once on the calling thread here, and only the callback is posted to the
     * main thread. The SDK sends the request off the calling thread and can report failures with
     * other error codes, while this stub always reports 1000.
     */
    public void searchPOIAsyn() {
        final PoiResult result = search(mQuery);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, CODE_SUCCESS);
                }
            }
        });
    }

    private static PoiResult search(Query query) {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase();
        List<PoiItem> matched = new ArrayList<>();
        for (String[] row : PoiData.POIS) {
            boolean keywordMatched = keyword.isEmpty() || row[1].toLowerCase().contains(keyword)
                    || row[2].toLowerCase().contains(keyword) || row[6].contains(keyword);
            if (keywordMatched && typeMatched(query.types, row[5], row[6])) {
                matched.add(toPoiItem(row));
            }
        }
        final LatLonPoint center = query.location;
        if (query.distanceSort && center != null) {
            Collections.sort(matched, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(center, a.getLatLonPoint()), distance(center, b.getLatLonPoint()));
                }
            });
        }
        int pageSize = Math.max(1, query.pageSize);
        int from = (Math.max(1, query.pageNum) - 1) * pageSize;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < matched.size() && i < from + pageSize; i++) {
            page.add(matched.get(i));
        }
        return new PoiResult((matched.size() + pageSize - 1) / pageSize, page);
    }

    private static boolean typeMatched(String types, String typeCode, String typeDes) {
        if (types == null || types.trim().isEmpty()) {
            return true;
        }
        for (String type : types.split("\\|")) {
            type = type.trim();
            if (type.isEmpty()) {
                continue;
            }
            if (type.matches("\\d+")) {
                String prefix = type;
                while (prefix.endsWith("00")) {
                    prefix = prefix.substring(0, prefix.length() - 2);
                }
                if (typeCode.startsWith(prefix)) {
                    return true;
                }
            } else if (typeDes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    private static PoiItem toPoiItem(String[] row) {
        PoiItem item = new PoiItem(row[0], new LatLonPoint(Double.parseDouble(row[3]), Double.parseDouble(row[4])), row[1], row[2]);
        item.setTypeCode(row[5]);
        item.setTypeDes(row[6]);
        item.setAdCode(row[7]);
        item.setAdName(row[8]);
        item.setProvinceCode(PoiData.PROVINCE_CODE);
        item.setProvinceName(PoiData.PROVINCE_NAME);
        item.setCityCode(PoiData.CITY_CODE);
        item.setCityName(PoiData.CITY_NAME);
        return item;
    }

    /**
     * 两点间的球面距离（米）
     */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
