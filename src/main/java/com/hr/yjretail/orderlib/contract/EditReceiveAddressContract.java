/*
 * Handles an address form: it loads the first saved receive address, submits a new address as part
 * of user registration, or updates an existing address. Each request goes through OrderApi with a
 * PresenterCallback that shows the loading indicator on start and hides it on finish. The
 * registration and update success paths post an RxBus event and close the screen through
 * view.exit().
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;

import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.UserInfo;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.DeepLinkHandler;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.hwangjr.rxbus.RxBus;

import java.util.HashMap;

public interface EditReceiveAddressContract {

    class Presenter extends BaseContract.Presenter<EditReceiveAddressView> {

        /**
         * Shows only the first returned record. A null or empty list leaves the form unchanged.
         */
        public void loadAddress() {
            OrderApi.getReceiveAddresses(new PresenterCallback<ListResponse<ReceiveAddrInfo>>(view) {
                @Override
                public void onSuccess2(ListResponse<ReceiveAddrInfo> data) {
                    onAddressLoaded(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                public void onAddressLoaded(ListResponse<ReceiveAddrInfo> data) {
                    if (data != null && data.records != null && !data.records.isEmpty()) {
                        view.showAddress(data.records.get(0));
                    }
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Sends a registration request with the phone number, the referral code, the SMS code and
         * the address fields. Missing fields go into the map as null values.
         */
        public void saveAddress(String phoneNum, String referralCode, String smsCode, ReceiveAddrInfo inModel) {
            // inModel must be non-null because its fields are read directly. Each field goes into
            // the map under the key name used in the request.
            HashMap<String,String> addrObj = new HashMap<>();
            addrObj.put("address", inModel.address);
            addrObj.put("area_code", inModel.area_code);
            addrObj.put("area_name", inModel.area_name);
            addrObj.put("city_code", inModel.city_code);
            addrObj.put("city_name", inModel.city_name);
            addrObj.put("detail_address", inModel.detail_address);
            addrObj.put("location_address", inModel.location_address);
            addrObj.put("location_name", inModel.location_name);
            addrObj.put("location_type_code", inModel.location_type_code);
            addrObj.put("location_type_name", inModel.location_type_name);
            addrObj.put("locations", inModel.locations);
            addrObj.put("poi_id", inModel.poi_id);
            addrObj.put("province_code", inModel.province_code);
            addrObj.put("province_name", inModel.province_name);
            addrObj.put("receive_name", inModel.receive_name);
            addrObj.put("receive_phone", inModel.receive_phone);
            OrderApi.register(phoneNum, referralCode, smsCode, addrObj, new PresenterCallback<UserInfo>(view) {
                @Override
                public void onSuccess2(UserInfo data) {
                    onRegistered(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                // On success the register event is posted first, then the token and phone number
                // are saved to prefs. Next, a pending deep link is handled, or failing that the
                // main screen is started by its action string. The form closes in either case.
                public void onRegistered(UserInfo user) {

                    RxBus.get().post("tag_regiester_success", "regiest success");

                    PrefsUtils.put("login_token", user.login_token);
                    PrefsUtils.put("login_phone_num", user.phone_num);
                    if (!DeepLinkHandler.handleDeepLink(activity)) {
                        Intent intent = new Intent("com.hr.yjretail.view.MainActivity");
                        activity.startActivity(intent);
                    }
                    view.exit();
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

        /**
         * Sends the address object as given. On success it shows a toast, posts the edit event for
         * listeners and closes the screen.
         */
        public void updateAddress(ReceiveAddrInfo addr) {
            OrderApi.updateReceiveAddress(addr, new PresenterCallback<String>(view) {
                @Override
                public void onSuccess2(String data) {
                    onUpdated(data);
                }

                @Override
                public void onStart2() {
                    view.showLoading();
                }

                public void onUpdated(String data) {
                    ToastUtil.showSuccessToastRes(activity, R.string.receive_addr_update_success);

                    RxBus.get().post("tag_edit_success", "edit success");
                    view.exit();
                }

                @Override
                public void onError2(int code, int subCode, String msg) {
                    showMessage(msg);
                }

                @Override
                public void onFinish2() {
                    view.hideLoading();
                }
            });
        }

    }

    /**
     * showAddress receives the first saved address found by loadAddress.
     */
    interface EditReceiveAddressView extends BaseContract.BaseView
    {
        void showAddress(ReceiveAddrInfo data);
    }
}
