// Stand-in for site.wuao's LoadingDialogManager (personal library, not served): one loading dialog at a time.
package site.wuao.dialog.manager.loading;

import android.app.Activity;
import android.content.Context;

public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();

    private LoadingDialog mDialog;
    private Context mOwner;
    private DialogConfigurer mConfigurer;

    public interface DialogConfigurer {
        void configure(LoadingDialog dialog);
    }

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    // 只作用于下一次显示的对话框
    public void setConfigurer(DialogConfigurer configurer) {
        mConfigurer = configurer;
    }

    public void showLoadingDialog(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        // 同一页面已在显示时沿用
        if (mDialog == null || mOwner != context) {
            dismissLoading();
            mDialog = new LoadingDialog(context);
            mOwner = context;
        }
        if (mConfigurer != null) {
            mConfigurer.configure(mDialog);
            mConfigurer = null;
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissLoading() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 页面已关闭，窗口已不在
                }
            }
            mDialog = null;
            mOwner = null;
        }
    }
}
