// Stand-in for EasyRefreshLayout's load-more model (not served), under its obfuscated name.
package com.ajguan.library;

public enum c {
    // 不由本布局加载更多
    NONE
}
