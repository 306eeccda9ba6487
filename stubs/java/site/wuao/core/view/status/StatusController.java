// Stand-in for site.wuao's StatusController (personal library, not served): a status view shown in place of a target view.
package site.wuao.core.view.status;

import android.view.View;

public class StatusController {
    private final View mTargetView;
    private final View mStatusView;

    public StatusController(View targetView, View statusView) {
        mTargetView = targetView;
        mStatusView = statusView;
    }

    // 收起状态view，恢复目标view
    public void hide() {
        mStatusView.setVisibility(View.GONE);
        mTargetView.setVisibility(View.VISIBLE);
    }
}
