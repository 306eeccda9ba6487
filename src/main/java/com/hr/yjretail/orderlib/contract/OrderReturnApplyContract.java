/*
 * Presenter for the return application screen, with three independent server calls: fetching the
 * list of return reasons, uploading one image, and submitting the return. Each call shows loading
 * on start, hides it on finish, shows the server message on error, and hands results to the view
 * through OrderReturnApplyView. A successful submit shows a success toast, sets RESULT_OK on the
 * activity and exits, so the caller that started this screen for a result can react.
 */
package com.hr.yjretail.orderlib.contract;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hr.lib.bean.FileBean;
import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.ResourceUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.KeyValue;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface OrderReturnApplyContract {
    public class Presenter extends BaseContract.Presenter<OrderReturnApplyView> {
        @Override
        public void onViewReady() {
            super.onViewReady();
        }

        /**
         * The reasons are passed to the view only when both the response and its records list are
         * non-null; otherwise nothing is shown.
         */
        public void loadReturnReasons() {
            OrderApi.getReturnReasons(new PresenterCallback<ListResponse<KeyValue>>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(ListResponse<KeyValue> data) {
                    handleResponse(data);
                }

                @Override
                public void onError2(int code, int subCode, String message) {
                    showMessage(message);
                }

                @Override
                public void onFinish2() {view .hideLoading();
                }
            });
        }

        /**
         * Sends the single file under the form field name "file".
         */
        public void uploadImage(File file) {
            List<FileBean> files = new ArrayList<>();
            files.add(new FileBean("file", file));
            OrderApi.uploadFiles(files, new PresenterCallback<String>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String data) {
                    showUploadResult(data);
                }

                @Override
                public void onError2(int code, int subCode, String message) {
                    showMessage(message);
                }

                @Override
                public void onFinish2() {view .hideLoading();
                }
            });
        }

        /**
         * The images list is the one the view collects, and each entry is a path previously
         * returned by uploadImage through showUploadedImage.
         */
        public void submitReturn(String orderId, List<String> images, String reason) {
            OrderApi.applyReturn(orderId, images, reason, new PresenterCallback<String>(view) {

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String data) {
                    handleSuccess(data);
                }

                @Override
                public void onError2(int code, int subCode, String message) {
                    showMessage(message);
                }

                @Override
                public void onFinish2() {view .hideLoading();
                }
            });
        }

        private void handleResponse(ListResponse<KeyValue> data) {
            if (data == null || data.records == null) {
                return;
            }
            view.showReturnReasons(data.records);
        }

        /**
         * Passes the file_path from the JSON response to the view; an empty response or a parse
         * failure falls through to a generic unknown-error message, and a missing file_path key is
         * not checked here.
         */
        private void showUploadResult(String json) {
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject result = JSONObject.parseObject(json);
                    String filePath = result.getString("file_path");
                    view.showUploadedImage(filePath);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showMessage(ResourceUtils.getString(R.string.error_unknow));
        }

        /**
         * The response body is ignored; any success response is treated as a completed submission.
         */
        private void handleSuccess(String data) {
            ToastUtil.showSuccessToastRes(activity, R.string.return_resone_success);
            activity.setResult(Activity.RESULT_OK);
            view.exit();
        }

    }

    public interface OrderReturnApplyView extends BaseContract.BaseView {
        void showUploadedImage(String path);
        void showReturnReasons(List<KeyValue> items);
    }
}
