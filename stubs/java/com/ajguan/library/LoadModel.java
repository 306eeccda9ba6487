// Stand-in for EasyRefreshLayout's load-more model (not served).
package com.ajguan.library;

/**
 * Only NONE exists here, whereas the library's LoadModel also has COMMON_MODEL and ADVANCE_MODEL.
 */
public enum LoadModel {
    // 不由本布局加载更多
    NONE
}
