// Stand-in for EasyRefreshLayout's refresh-header interface (not served), as the code implements it.
package com.ajguan.library;

public interface IRefreshHeader {
    // 复位
    void reset();

    // 开始下拉
    void pull();

    // 刷新中
    void refreshing();

    // 位置变化：当前下移距离、上次距离、触发刷新的距离、是否手指拖动中、状态
    void onPositionChange(float currentPos, float lastPos, float refreshPos, boolean isTouch, State state);

    // 刷新完成
    void complete();
}
