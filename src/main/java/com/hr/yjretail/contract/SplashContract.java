/*
 * Runs the startup version check and decides whether the app goes on to its main flow.
 * checkVersion asks OrderApi for version info. On error the view enters the app at once; otherwise
 * showUpdateDialog offers an update when one is flagged. Skipping a forced update opens a second
 * dialog whose only ways out are exiting the app or returning to the update dialog, so a forced
 * update never reaches enterApp. downloadApk shows a blocking progress dialog, downloads the
 * package, installs it and exits; it is static so UserContract can reuse it.
 */
package com.hr.yjretail.contract;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.hr.lib.util.download.DefaultInstallHandler;
import com.hr.lib.util.download.DownloadListener;
import com.hr.lib.util.download.DownloadTask;
import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.App;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.VersionInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.dialog.VersionDialog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public interface SplashContract {

    interface SplashView extends BaseContract.BaseView {
        void enterApp();
    }

    class Presenter extends BaseContract.Presenter<SplashView> {

        public void checkVersion() {
            // Neither onStart2 nor onFinish2 is overridden, so no loading indicator appears during
            // the startup check.
            OrderApi.getVersion(new PresenterCallback<VersionInfo>(view) {
                @Override
                public void onSuccess2(VersionInfo versionInfo) {
                    onVersionLoaded(versionInfo);
                }

                public void onVersionLoaded(VersionInfo versionInfo) {
                    showUpdateDialog(versionInfo);
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    // A failed check does not block startup, and the error message is not shown.
                    view.enterApp();
                }
            });
        }

        private void showUpdateDialog(final VersionInfo versionInfo) {
            // When no update is flagged, the app is entered directly and no dialog appears.
            if (versionInfo.update_flag) {
                VersionDialog versionDialog = new VersionDialog(activity);
                versionDialog.setVersion(versionInfo.app_version);
                versionDialog.setDesc(versionInfo.version_info);
                versionDialog.setListener(new VersionDialog.OnVersionClickListener() {
                    @Override
                    public void onClick(VersionDialog dialog, int type) {
                        // Click types 0 and 2 take the skip path, and every other type starts the
                        // download. The version dialog is dismissed in every case.
                        if (type == 0 || type == 2) {
                            if (versionInfo.force_update_flag) {//强制升级
                                showForceUpdateDialog(versionInfo);
                            } else {
                                // Skipping an optional update continues into the app.
                                view.enterApp();
                            }
                        } else {//下载更新
                            downloadApk(activity, versionInfo.download_url);
                        }
                        dialog.dismiss();
                    }
                });
                versionDialog.show();
            } else {
                view.enterApp();
            }
        }

        private void showForceUpdateDialog(final VersionInfo versionInfo) {
            final AlertDialog2 dialog = new AlertDialog2(activity);
            dialog.setTitle(R.string.friendly_msg);
            dialog.setMessage(R.string.force_update_message);
            dialog.setLeftButton(R.string.force_update_exit, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismiss();
                    // The exit button passes true to exitApp, while a completed download passes
                    // false.
                    App.getInstance().exitApp(true);
                }
            });
            dialog.setRightButton(R.string.force_update_goon, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismiss();
                    // The continue button reopens the same version dialog. The user therefore
                    // moves between the two dialogs until choosing either download or exit.
                    showUpdateDialog(versionInfo);
                }
            });
            dialog.show();
        }

        public static void downloadApk(final Activity activity, String url) {
            final Dialog dialog = new Dialog(activity);
            // The progress dialog cannot be closed with the back key or by touching outside it, so
            // it stays up until the download completes or fails.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(activity).inflate(R.layout.item_update_dialog_progress, null, false);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            final MaterialProgressBar progressBar = (MaterialProgressBar) dialog.findViewById(R.id.mpb_update_app_progress);
            final TextView percent = (TextView) dialog.findViewById(R.id.tv_update_app_progress);
            // Every download uses the same fixed file path under the downloader's default save
            // root. The FileProvider authority is the app package name plus ".fileprovider".
            DownloadTask.getInstance()
                    .setUrl(url)
                    .setFilePath(FileDownloadUtils.getDefaultSaveRootPath() + "/yijia_old_update.apk")
                    .setAuthority(AppUtils.getAppPackageName() + ".fileprovider")
                    .setInstallHandler(new DefaultInstallHandler())
                    .setListener(new DownloadListener() {
                        @Override
                        public void onProgress(int totalBytes, int downloadedBytes, int progress) {
                            // progress is shown as a whole-number percent; for example, 42 gives
                            // "42%".
                            percent.setText(String.valueOf(progress) + "%");
                            progressBar.setProgress(progress);
                        }

                        @Override
                        public void onComplete(DownloadTask task) {
                            dialog.dismiss();
                            task.install();
                            // Once installation has been started, the app exits with false.
                            App.getInstance().exitApp(false);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            dialog.dismiss();
                            // On failure only the dialog is closed and the throwable's message is
                            // shown as a toast. The app neither exits nor enters its main flow.
                            ToastUtil.showInfoToast(activity, throwable.getMessage());
                        }
                    }).start();
            // The dialog is shown after start() has been called, and the listener closes it on
            // completion or error.
            dialog.show();
        }
    }
}
