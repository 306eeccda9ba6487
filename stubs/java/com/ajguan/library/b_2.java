// Stand-in for EasyRefreshLayout's refresh-header interface (not served), under the obfuscated names the code implements.
package com.ajguan.library;

public interface b_2 {
    // 复位
    void a();

    // 开始下拉
    void b();

    // 刷新中
    void c();

    // 位置变化：当前下移距离、上次距离、触发刷新的距离、是否手指拖动中、状态
    void a(float currentPos, float lastPos, float refreshPos, boolean isTouch, d state);

    // 刷新完成
    void d();
}
