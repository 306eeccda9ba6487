// Stand-in for OkGo 3.x's Progress (not served): transfer state handed to the progress callbacks.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
    public float fraction;
    // 字节/秒
    public long speed;
}
