// Stand-in for site.wuao's LoadingDialogManager under its other package name (not served): the same single dialog.
package site.wuao.dialog.view.loading;

import android.content.Context;

public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void showLoadingDialog(Context context) {
        site.wuao.dialog.manager.loading.LoadingDialogManager.getInstance().showLoadingDialog(context);
    }

    public void dismissLoading() {
        site.wuao.dialog.manager.loading.LoadingDialogManager.getInstance().dismissLoading();
    }
}
