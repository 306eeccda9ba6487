// Stand-in for OkGo 3.x's CacheMode (not served): this stand-in caches nothing.
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here, and the library's other cache modes are absent.
     */
    NO_CACHE
}
