// Stand-in for EasyRefreshLayout's refresh state (not served), under its obfuscated name.
package com.ajguan.library;

public enum d {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
