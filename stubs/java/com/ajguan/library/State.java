// Stand-in for EasyRefreshLayout's refresh state (not served).
package com.ajguan.library;

public enum State {
    RESET,
    PULL,
    REFRESHING,
    COMPLETE
}
