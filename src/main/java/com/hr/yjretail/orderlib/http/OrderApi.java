/*
 * Builds request parameters for the retail order backend and sends them through the inherited
 * HttpClient post methods. Each public method either passes null or fills a parameter map, then
 * calls sendRequest or sendRequestWithFiles. When a proxy user is stored in preferences, many
 * methods also add it as user_id, and some add a stored party as party_id. Both send helpers call
 * buildCommonParams once per request, which adds the current time, the stored login token and
 * device IP, and a signature over the time. The class has no fields, and the public methods return
 * nothing: results reach the caller only through the callback passed in.
 */
package com.hr.yjretail.orderlib.http;

import android.text.TextUtils;

import com.hr.lib.bean.FileBean;
import com.hr.lib.http.HttpCallback;
import com.hr.lib.http.HttpClient;
import com.hr.lib.util.EncodeUtils;
import com.hr.lib.util.HashUtils;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.bean.AdvInfo;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.bean.ForPayResponseInfo;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.IndexNavigation;
import com.hr.yjretail.orderlib.bean.KeyValue;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecords;
import com.hr.yjretail.orderlib.bean.MembershipCardConsumeRecordsDetail;
import com.hr.yjretail.orderlib.bean.OrderNum;
import com.hr.yjretail.orderlib.bean.OrderState;
import com.hr.yjretail.orderlib.bean.PayChannel;
import com.hr.yjretail.orderlib.bean.PayResultInfo;
import com.hr.yjretail.orderlib.bean.QueryBalanceResponse;
import com.hr.yjretail.orderlib.bean.ReceiveAddrInfo;
import com.hr.yjretail.orderlib.bean.SaveOrderItem;
import com.hr.yjretail.orderlib.bean.ShareInfo;
import com.hr.yjretail.orderlib.bean.SmsType;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.bean.UserData;
import com.hr.yjretail.orderlib.bean.UserInfo;
import com.hr.yjretail.orderlib.bean.VersionInfo;
import com.hr.yjretail.orderlib.Constants.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderApi extends HttpClient {
    public OrderApi() {
    }

    /**
     * params may be null, as in getVersion and the other parameterless calls; the same reference
     * goes both to buildCommonParams and to postWithoutFiles.
     */
    private static <T> void sendRequest(String url, Map<String, Object> params,
                                        HttpCallback<T> callback) {
        postWithoutFiles(url, buildCommonParams(params), params, callback);
    }

    private static <T> void sendRequestWithFiles(String url, Map<String, Object> params, List<FileBean> files,
                                                 PresenterCallback<T> callback) {
        post(url, buildCommonParams(params), params, files, callback);
    }

    public static <T> void uploadFiles(List<FileBean> files, PresenterCallback<T> callback) {
        // No business parameters are sent here; the files list carries the whole payload.
        sendRequestWithFiles(ApiUrls.uploadFileUrl, null, files, callback);
    }

    /**
     * A new map is built on every call, so time_stamp and app_sign are recomputed for each request
     * rather than shared between requests. The result depends only on the clock and stored
     * preferences.
     */
    private static <T> Map<String, String> buildCommonParams(Map<String, T> bizParams) {
        // Called first, before any stored preference below is read.
        OrderApplication.getInstance().ensureCommonHeaders();
        Map<String, String> headers = new HashMap<>();
        //当前时间戳
        String time_stamp = String.valueOf(System.currentTimeMillis());
        // The same time_stamp string is used later in the signature, so the sent timestamp and the
        // signed one always match.
        headers.put("time_stamp", time_stamp);
        //userToken
        String token = PrefsUtils.getString("login_token",
                null);
        // The key is added only for a non-empty token, so a request made while logged out carries
        // no login_token entry at all.
        if (!TextUtils.isEmpty(token)) {
            headers.put("login_token", token);
        }
        //ip
        headers.put("device_ip", PrefsUtils.getString("device_ip"));
        if (bizParams != null && !bizParams.isEmpty()) {
        }
        // The signature is the encoded bytes of a hash over a constant prefix, the stored app_key
        // and the time_stamp above, joined in that order; changing the order or the timestamp
        // source changes every signature.
        String sign =  EncodeUtils.encode(HashUtils.hash("YOUR_APP_SECRET" + PrefsUtils.getString("app_key") + time_stamp).getBytes());
        headers.put("app_sign", sign);
        return headers;
    }

    public static void getVersion(PresenterCallback<VersionInfo> callback) {
        sendRequest(ApiUrls.appVersionInfoUrl, null, callback);
    }

    public static void login(String phone, String code, PresenterCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_num", phone);
        params.put("verify_code", code);
        sendRequest(ApiUrls.loginBySmsCodeUrl, params, callback);
    }

    public static void sendSms(String mobile, SmsType smsType,
                               PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_num", mobile);
        // The enum is sent as its getValue() result, not its name.
        params.put("sms_type", smsType.getValue());
        sendRequest(ApiUrls.sendSmsCodeCommonUrl, params, callback);
    }

    public static void register(String phone, String referralCode, String smsCode,
                                    Map<String, String> address, PresenterCallback<UserInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_num", phone);
        params.put("referral_code", referralCode);
        params.put("verify_code", smsCode);
        // The address map is nested whole as the value of userAddressVO rather than flattened into
        // top-level keys.
        params.put("userAddressVO", address);
        sendRequest(ApiUrls.registerUrl, params, callback);
    }

    public static void getReceiveAddresses(PresenterCallback<ListResponse<ReceiveAddrInfo>> callback) {
        sendRequest(ApiUrls.findUserAddressListUrl, null, callback);
    }

    /**
     * Copies sixteen ReceiveAddrInfo fields one to one under identical key names; a field added to
     * ReceiveAddrInfo is not sent unless it is also added here.
     */
    public static void updateReceiveAddress(ReceiveAddrInfo info, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("address_id", info.address_id);
        params.put("area_code", info.area_code);
        params.put("area_name", info.area_name);
        params.put("city_code", info.city_code);
        params.put("city_name", info.city_name);
        params.put("detail_address", info.detail_address);
        params.put("location_address", info.location_address);
        params.put("location_name", info.location_name);
        params.put("location_type_code", info.location_type_code);
        params.put("location_type_name", info.location_type_name);
        params.put("locations", info.locations);
        params.put("poi_id", info.poi_id);
        params.put("province_code", info.province_code);
        params.put("province_name", info.province_name);
        params.put("receive_name", info.receive_name);
        params.put("receive_phone", info.receive_phone);
        sendRequest(ApiUrls.updateUserAddressUrl, params, callback);
    }

    public static void getLocationTypes(PresenterCallback<ListResponse<KeyValue>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Shares getCodeListUrl with getReturnReasons; only the code_type value decides which list
        // comes back.
        params.put("code_type", "LocationType");
        sendRequest(ApiUrls.getCodeListUrl, params, callback);
    }

    public static void getGoods(PresenterCallback<ListResponse<GoodsInfo>> callback) {
        sendRequest(ApiUrls.findRecommendProductListUrl, null, callback);
    }

    public static void getAdvs(PresenterCallback<ListResponse<AdvInfo>> callback) {
        sendRequest(ApiUrls.findAdvertisingPositionUrl, null, callback);
    }

    public static void getCategories(String parent, PresenterCallback<ListResponse<Category>> callback) {
        // A null or empty parent sends no parameters at all, rather than an empty category_id.
        if (TextUtils.isEmpty(parent)) {
            sendRequest(ApiUrls.findProdCateUrl, null, callback);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("category_id", parent);
            sendRequest(ApiUrls.findProdCateUrl, params, callback);
        }
    }

    public static void searchGoods(String cateId, String cateName, String keyword, int page, int pageSize,
                                   PresenterCallback<ListResponse<GoodsInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", cateId);         //分类ID
        params.put("category_name", cateName);       //分类名称
        params.put("search_key", keyword);         //搜索关键词
        // A page of zero or less omits both paging keys: page 0 with pageSize 20 sends neither,
        // while page 1 sends page_num=1 and page_size=20.
        if (page > 0) {
            params.put("page_num", page);
            params.put("page_size", pageSize);
        }
        // The stored proxy_part_id value is sent under the key party_id.
        String partId = PrefsUtils.getString("proxy_part_id");
        if (!TextUtils.isEmpty(partId)) {
            params.put("party_id", partId);
        }
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.searchProductListUrl, params, callback);
    }

    public static void getGoodsDetail(String activityId, String partId, String productId,
                                      PresenterCallback<GoodsInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        // This party_id from the argument is replaced at the step below whenever proxy_part_id is
        // stored: partId "A" with a stored value "B" sends party_id "B".
        params.put("party_id", partId);
        params.put("product_id", productId);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        String partyId = PrefsUtils.getString("proxy_part_id");
        if (!TextUtils.isEmpty(partyId)) {
            params.put("party_id", partyId);
        }
        sendRequest(ApiUrls.getProductInfoUrl, params, callback);
    }

    public static void getCartList(PresenterCallback<String> callback) {
        String userId = PrefsUtils.getString("proxy_user_id");
        // Without a proxy user the request carries no parameters; otherwise it carries only
        // user_id.
        if (TextUtils.isEmpty(userId)) {
            sendRequest(ApiUrls.findShoppingCartListUrl, null, callback);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", userId);
            sendRequest(ApiUrls.findShoppingCartListUrl, params, callback);
        }
    }

    public static void checkCartItems(List<String> cartIds, boolean check, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("cart_record_ids", cartIds);
        // The boolean is sent as 1 for checked and 0 for unchecked.
        params.put("hit_status", check ? 1 : 0);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.updateCartHitStatusUrl, params, callback);
    }

    public static void addToCart(String activityId, String partId, String productId, int quantity,
                                 PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("party_id", partId);
        params.put("product_id", productId);
        params.put("quantity", quantity);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.addShoppingCartUrl, params, callback);
    }

    public static void updateCartQuantity(String activityId, String partId, String productId,
                                          int quantity, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activity_id", activityId);
        params.put("party_id", partId);
        params.put("product_id", productId);
        params.put("quantity", quantity);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.updateShoppingCartUrl, params, callback);
    }

    public static void deleteCartItems(List<String> ids, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // ids must hold at least one element, because ids.get(0) is read before the loop runs; the
        // ids are joined with commas, so ["7","9"] becomes "7,9".
        String csv = ids.get(0);
        for (int i = 1; i < ids.size(); i++) {
            csv += "," + ids.get(i);
        }
        params.put("cartItemIds", csv);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.deleteShoppingCartItemUrl, params, callback);
    }

    public static void getCartCount(PresenterCallback<String> callback) {
        String userId = PrefsUtils.getString("proxy_user_id");
        // Same branching as getCartList: no parameters without a proxy user, otherwise only
        // user_id.
        if (TextUtils.isEmpty(userId)) {
            sendRequest(ApiUrls.getCartProductNumUrl, null, callback);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", userId);
            sendRequest(ApiUrls.getCartProductNumUrl, params, callback);
        }
    }

    public static void clearInvalidCartItems(PresenterCallback<String> callback) {
        String userId = PrefsUtils.getString("proxy_user_id");
        // Same branching as getCartList and getCartCount.
        if (TextUtils.isEmpty(userId)) {
            sendRequest(ApiUrls.clearInvalidProductUrl, null, callback);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("user_id", userId);
            sendRequest(ApiUrls.clearInvalidProductUrl, params, callback);
        }
    }

    public static void getOrderConfirmData(List<String> cartIds, PresenterCallback<String> callback) {
        // Each cart id is wrapped in its own single-key map, so ["a","b"] becomes
        // [{cart_record_id:a},{cart_record_id:b}]; an empty list sends an empty product_items.
        List<Map<String, Object>> product_items = new ArrayList<>();
        for (int i = 0; i < cartIds.size(); i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("cart_record_id", cartIds.get(i));
            product_items.add(item);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("product_items", product_items);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.confirmOrderInfoUrl, params, callback);
    }


    /**
     * Uses the same endpoint as getOrderConfirmData, but sends one item described by product fields
     * instead of cart ids.
     */
    public static void checkoutDirect(String activityId, String partId, String productId,
                                      double payPrice, int quantity,
                                      String shareSource, String shareUserId,
                                      PresenterCallback<String> callback) {
        // product_items is a one-element array here, not a List as in getOrderConfirmData.
        Map<String, Object>[] product_items = new Map[1];
        // The numeric values quantity and payPrice go into the map as Integer and Double, not as
        // strings.
        Map<String, Object> item = new HashMap<>();
        item.put("activity_id", activityId);
        item.put("party_id", partId);
        item.put("product_id", productId);
        item.put("quantity", quantity);
        item.put("pay_price", payPrice);
        item.put("share_source", shareSource);
        item.put("share_user_id", shareUserId);
        product_items[0] = item;
        Map<String, Object> params = new HashMap<>();
        params.put("product_items", product_items);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.confirmOrderInfoUrl, params, callback);
    }

    /**
     * Of the receiver, only the phone, name and receive_address are sent; the orderItems list goes
     * as store_warehouse_list.
     */
    public static void submitOrder(ReceiveAddrInfo receiver, String buyerName, String buyerCardNum,
                                   List<SaveOrderItem> orderItems, PresenterCallback<ForPayResponseInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("receive_phone", receiver.receive_phone);
        params.put("receive_name", receiver.receive_name);
        params.put("receive_address", receiver.receive_address);
        params.put("buyer_name", buyerName);
        params.put("buyer_id_card", buyerCardNum);
        params.put("store_warehouse_list", orderItems);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.createOrderUrl, params, callback);
    }

    public static void payOrder(String orderIds, PayChannel channel, PresenterCallback<Map<String, String>> callback) {
        Map<String, Object> params = new HashMap<>();
        // orderIds is sent exactly as passed, under orderNumStr; selectOrdersForPayment,
        // payByBalance and queryBalance use order_num_str instead.
        params.put("orderNumStr", orderIds);
        params.put("pay_method", channel.pay_value);
        String userId = PrefsUtils.getString("proxy_user_id");
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }
        sendRequest(ApiUrls.confirmPayOrderUrl, params, callback);
    }


    /**
     * outTradeNo is sent under the generic key stringParam.
     */
    public static void getPayResult(String outTradeNo, PresenterCallback<PayResultInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("stringParam", outTradeNo);
        sendRequest(ApiUrls.getOrderPayResultUrl, params, callback);
    }

    public static void getOrderList(OrderState status, int page, int pageSize,
                                    PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // OrderState.ALL omits order_status entirely; paging keys are always sent.
        if (status != OrderState.ALL) {
            params.put("order_status", status.getValue());
        }
        params.put("page_num", page);
        params.put("page_size", pageSize);
        sendRequest(ApiUrls.findOrderListByOrderStatusUrl, params, callback);
    }

    public static void getUnpaidOrders(PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // The status is fixed to NotPay; no paging is sent.
        params.put("order_status", OrderState.NotPay.getValue());
        sendRequest(ApiUrls.findWaitPayOrderListUrl, params, callback);
    }

    public static void getOrderDetail(String id, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        sendRequest(ApiUrls.findOrderDetailUrl, params, callback);
    }

    /**
     * Takes a plain HttpCallback, so the caller does not have to supply a view.
     */
    public static void cancelOrder(String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        sendRequest(ApiUrls.cancelOrderUrl, params, callback);
    }

    public static void confirmReceive(String id, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        sendRequest(ApiUrls.confirmReceiveUrl, params, callback);
    }

    public static void selectOrdersForPayment(HttpCallback callback, String... orderNums) {
        Map<String, Object> params = new HashMap<>();
        // At least one order number is required, because orderNums[0] is read directly;
        // ("1001","1002") is joined into "1001,1002".
        StringBuffer numBuffer = new StringBuffer(orderNums[0]);
        for (int i = 1; i < orderNums.length; i++) {
            numBuffer.append(",").append(orderNums[i]);
        }
        params.put("order_num_str", numBuffer.toString());
        sendRequest(ApiUrls.selectOrderForPaymentUrl, params, callback);
    }

    public static void getReturnReasons(PresenterCallback<ListResponse<KeyValue>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code_type", "ReturnReason");
        sendRequest(ApiUrls.getCodeListUrl, params, callback);
    }

    public static void applyReturn(String id, List<String> images, String reason,
                                   PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", id);
        // With null or empty images, no return_image key is sent; otherwise the images are
        // comma-joined the same way as in selectOrdersForPayment.
        if (images != null && !images.isEmpty()) {
            StringBuffer picBuffer = new StringBuffer(images.get(0));
            for (int i = 1; i < images.size(); i++) {
                picBuffer.append(",").append(images.get(i));
            }
            params.put("return_image", picBuffer.toString());
        }
        params.put("return_reason", reason);
        sendRequest(ApiUrls.returnOrderUrl, params, callback);
    }

    public static void getOrderNum(PresenterCallback<OrderNum> callback) {
        sendRequest(ApiUrls.getOrderDifferentStateNumUrl, null, callback);
    }

    public static void getStores(PresenterCallback<ListResponse<StoreInfo>> callback) {
        sendRequest(ApiUrls.findAroundPartyListUrl, null, callback);
    }

    public static void selectStore(StoreInfo storeInfo, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // Copies five StoreInfo fields under the same key names.
        params.put("dept_type", storeInfo.dept_type);
        params.put("distance", storeInfo.distance);
        params.put("party_address", storeInfo.party_address);
        params.put("party_id", storeInfo.party_id);
        params.put("party_name", storeInfo.party_name);
        sendRequest(ApiUrls.setDefaultPartyUrl, params, callback);
    }

    /**
     * Unlike register, this sends no address and expects a String result.
     */
    public static void registerByPhone(String mobile, String code, String recommender, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone_num", mobile);
        params.put("verify_code", code);
        params.put("referral_code", recommender);
        sendRequest(ApiUrls.verifyRegisterUserUrl, params, callback);
    }

    public static void getShareInfo(String productId, String partId, String activityId, PresenterCallback<ShareInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("party_id", partId);
        params.put("activity_id", activityId);
        sendRequest(ApiUrls.getProductShareContentUrl, params, callback);
    }

    public static void getIndexNavigation(PresenterCallback<IndexNavigation> callback) {
        // Passes an empty map rather than null; buildCommonParams treats the two the same way.
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiUrls.findIndexNavigationUrl, params, callback);
    }

    public static void getUserData(PresenterCallback<UserData> callback) {
        HashMap<String, Object> params = new HashMap<>();
        sendRequest(ApiUrls.findUserInfoUrl, params, callback);
    }

    public static void bindReferralCode(String code, PresenterCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("referral_code", code);
        sendRequest(ApiUrls.setReferralCodeUrl, params, callback);
    }

    public static void getConsumeRecords(int page, int pageSize, PresenterCallback<MembershipCardConsumeRecords> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_num", page);
        params.put("page_size", pageSize);
        sendRequest(ApiUrls.searchPageBalanceChangeRecordUrl, params, callback);
    }

    public static void getConsumeRecordDetail(String recordId, PresenterCallback<MembershipCardConsumeRecordsDetail> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("record_id", recordId);
        sendRequest(ApiUrls.findBalanceChangeRecordDetailUrl, params, callback);
    }

    public static void payByBalance(String orderNums, String password, PresenterCallback<PayResultInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_num_str", orderNums);
        // pay_method is fixed to the balance channel, and the password is sent under verify_code.
        params.put("pay_method", PayChannel.Type.Balance.getValue());
        params.put("verify_code", password);
        sendRequest(ApiUrls.confirmBalancePayOrderUrl, params, callback);
    }

    public static void queryBalance(String orderNums, PresenterCallback<QueryBalanceResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_num_str", orderNums);
        sendRequest(ApiUrls.queryBalanceUrl, params, callback);
    }
}
