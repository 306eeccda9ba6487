/*
 * Backs the user screen. It loads the user's profile data and order counts into the view, binds a
 * referral code entered in a dialog, and runs a manual version check. Each action is a single
 * OrderApi request with a PresenterCallback. All of them except loadUserData show loading while
 * the request runs, and all of them show the server message on error. The version check follows
 * SplashContract's update flow with three differences: skipping an update just closes the dialog,
 * being on the latest version is announced with a toast, and downloading reuses
 * SplashContract.Presenter.downloadApk.
 */
package com.hr.yjretail.contract;

import android.app.Dialog;
import android.widget.TextView;

import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.App;
import com.hr.yjretail.R;
import com.hr.yjretail.orderlib.bean.OrderNum;
import com.hr.yjretail.orderlib.bean.UserData;
import com.hr.yjretail.orderlib.bean.VersionInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.hr.yjretail.orderlib.view.dialog.AlertDialog2;
import com.hr.yjretail.orderlib.view.dialog.VersionDialog;

public interface UserContract {

    interface UserView extends BaseContract.BaseView {
        TextView getReferralCodeView();
        void showUserData(UserData userData);
        void showOrderNum(OrderNum orderNum);
    }

    class Presenter extends BaseContract.Presenter<UserView> {

        public void loadUserData() {
            // Unlike the other requests here, this one shows no loading indicator.
            OrderApi.getUserData(new PresenterCallback<UserData>(view) {

                @Override
                public void onSuccess2(UserData data) {
                    onUserDataLoaded(data);
                }

                public void onUserDataLoaded(UserData data) {
                    view.showUserData(data);
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }
            });
        }

        public void bindReferralCode(final Dialog dialog, final String referralCode) {
            OrderApi.bindReferralCode(referralCode, new PresenterCallback<String>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String result) {
                    onReferralCodeBound(result);
                }

                public void onReferralCodeBound(String result) {
                    // The input dialog is closed only on success. On error it stays open with the
                    // message shown, so the code can be corrected and sent again.
                    dialog.dismiss();
                    // The label shows the code that was sent rather than the server's result, and
                    // all of its compound drawables are removed.
                    view.getReferralCodeView().setText(referralCode);
                    view.getReferralCodeView().setCompoundDrawables(null, null, null, null);
                    ToastUtil.showSuccessToastRes(context, R.string.set_success);
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        public void loadOrderNum() {
            OrderApi.getOrderNum(new PresenterCallback<OrderNum>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(OrderNum data) {
                    onOrderNumLoaded(data);
                }

                public void onOrderNumLoaded(OrderNum data) {
                    view.showOrderNum(data);
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        public void checkVersion() {
            OrderApi.getVersion(new PresenterCallback<VersionInfo>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(VersionInfo versionInfo) {
                    onVersionLoaded(versionInfo);
                }

                public void onVersionLoaded(VersionInfo versionInfo) {
                    // A null result is treated as an unknown error instead of being passed to
                    // showUpdateDialog.
                    if (versionInfo == null) {
                        showMessage(R.string.error_unknow);
                        return;
                    }
                    showUpdateDialog(versionInfo);
                }

                @Override
                public void onError2(int code, int subCode, String errorMsg) {
                    showMessage(errorMsg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        private void showUpdateDialog(final VersionInfo versionInfo) {
            // When no update is flagged, a success toast says this is already the latest version.
            if (versionInfo.update_flag) {
                VersionDialog versionDialog = new VersionDialog(activity);
                versionDialog.setVersion(versionInfo.app_version);
                versionDialog.setDesc(versionInfo.version_info);
                versionDialog.setListener(new VersionDialog.OnVersionClickListener() {
                    @Override
                    public void onClick(VersionDialog dialog, int type) {
                        // Types 0 and 2 take the skip path. A forced update then opens the force
                        // dialog, while an optional one just closes. Any other type starts the
                        // download.
                        if (type == 0 || type == 2) {
                            if (versionInfo.force_update_flag) {//强制升级
                                showForceUpdateDialog(versionInfo);
                            }
                        } else {//下载更新
                            SplashContract.Presenter.downloadApk(activity, versionInfo.download_url);
                        }
                        dialog.dismiss();
                    }
                });
                versionDialog.show();
            } else {
                ToastUtil.showSuccessToastRes(activity, R.string.current_is_last_version);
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
                    // Exiting from the force dialog closes the whole app with exitApp(true), even
                    // though this check was started from the user screen.
                    App.getInstance().exitApp(true);
                }
            });
            dialog.setRightButton(R.string.force_update_goon, new AlertDialog2.ButtonClickListener() {
                @Override
                public void onClick(AlertDialog2 dialog) {
                    dialog.dismiss();
                    // The continue button reopens the version dialog, and this loop repeats until
                    // the user chooses download or exit.
                    showUpdateDialog(versionInfo);
                }
            });
            dialog.show();
        }
    }
}
