/*
 * Holds the server endpoint addresses and the user-type enum for the order library. Every address
 * is the running application's base URL plus a fixed path. The paths are evaluated once, when
 * ApiUrls is first loaded, so the application instance must already exist. UserType is read by
 * OrderApplication to decide whether statistics are started.
 */
package com.hr.yjretail.orderlib;

public class Constants {

    /**
     * Each constant is read from OrderApplication.getInstance() during class initialization. If
     * the instance is still null, the first access to any field fails with an initializer error.
     * If the base URL changes later, the stored strings keep the old value, because they are
     * static finals computed only once.
     */
    public static final class ApiUrls {

        /**
         * The paths carry no leading slash, so getBaseUrl() must end with "/" for the result to be
         * a valid address. For example, a base of "host/" yields
         * "host/newRetail/v1-4-0/sys/getAppVersionInfo".
         */
        public static final String appVersionInfoUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/sys/getAppVersionInfo";

        /**
         * The SMS-code login, send-code and register paths all sit under the same v1-4-0 segment;
         * only the last path part tells them apart.
         */
        public static final String loginBySmsCodeUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/login/loginBySmsCode";
        public static final String sendSmsCodeCommonUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/sys/sendSmsCodeCommon";
        public static final String registerUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/login/register";

        /**
         * The address list and update paths share the user prefix; both are string joins only,
         * with no parameters built in.
         */
        public static final String findUserAddressListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/findUserAddressList";
        public static final String updateUserAddressUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/updateUserAddress";

        /**
         * Unlike its neighbours, this code list sits under the sys prefix rather than a feature
         * prefix.
         */
        public static final String getCodeListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/sys/getCodeList";

        public static final String findRecommendProductListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/product/findRecommendProductList";
        public static final String findAdvertisingPositionUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/promotion/findAdvertisingPosition";

        //category api
        public static final String findProdCateUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/product/findProdCate";
        public static final String searchProductListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/product/searchProductList";
        /**
         * Product info uses the v1-5-0 segment, while the category and search paths beside it use
         * v1-4-0. A version change has to be made path by path.
         */
        public static final String getProductInfoUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-5-0/product/getProductInfo";

        //cart api
        public static final String findShoppingCartListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/findShoppingCartList";
        /**
         * The seven cart paths all join the base URL with the cart prefix. Any query parameters
         * must be added by the caller, for example through UrlUtil.appendParams.
         */
        public static final String updateCartHitStatusUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/updateCartHitStatus";
        public static final String addShoppingCartUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/addShoppingCart";
        public static final String updateShoppingCartUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/updateShoppingCart";
        public static final String getCartProductNumUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/getCartProductNum";
        public static final String clearInvalidProductUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/clearInvalidProduct";
        public static final String deleteShoppingCartItemUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/cart/deleteShoppingCartItem";

        //order api
        public static final String confirmOrderInfoUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-5-0/order/confirmInfo";
        public static final String createOrderUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/create";
        /**
         * Paying for an order and reading its result are two separate endpoints here; polling the
         * result needs the second.
         */
        public static final String confirmPayOrderUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/confirmPayOrder";
        public static final String getOrderPayResultUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/getOrderPayResult";
        public static final String findOrderListByOrderStatusUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/findOrderListByOrderStatus";
        public static final String findWaitPayOrderListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/findWaitPayOrderList";
        /**
         * Order detail is the only v1-5-0 path in the order list group; the list, cancel and
         * receive paths stay on v1-4-0.
         */
        public static final String findOrderDetailUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-5-0/order/findOrderDetail";
        public static final String cancelOrderUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/cancelOrder";
        public static final String confirmReceiveUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/confirmReceive";
        public static final String selectOrderForPaymentUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/selectOrderForPayment";

        /**
         * Upload sits under sys while return-order sits under order, although the two sit side by
         * side in this list.
         */
        public static final String uploadFileUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/sys/uploadFile";
        public static final String returnOrderUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/returnOrder";
        public static final String getOrderDifferentStateNumUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/getOrderDifferentStateNum";

        //我的
        public static final String findAroundPartyListUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-5-0/userParty/findAroundPartyList";
        public static final String setDefaultPartyUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/setDefaultParty";
        public static final String verifyRegisterUserUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/login/verifyRegisterUser";
        public static final String getProductShareContentUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/product/getProductShareContent";
        public static final String findIndexNavigationUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/promotion/findIndexNavigation";

        /**
         * User info, referral code and the two balance-record paths share the user prefix.
         */
        public static final String findUserInfoUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/findUserInfo";
        public static final String setReferralCodeUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/setReferralCode";
        public static final String searchPageBalanceChangeRecordUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/searchPageBalanceChangeRecord";
        public static final String findBalanceChangeRecordDetailUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/user/findBalanceChangeRecordDetail";

        /**
         * Balance payment and balance query both sit under the order prefix, not user, even though
         * the balance records above use user.
         */
        public static final String confirmBalancePayOrderUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/confirmBalancePayOrder";
        //查询钱包金额
        public static final String queryBalanceUrl = OrderApplication.getInstance().getBaseUrl() + "newRetail/v1-4-0/order/queryBalance";
    }

    /**
     * Only UserOld is tested in the shown code: OrderApplication starts the statistics agent just
     * for that value.
     */
    public enum UserType {
        UserOld, UserYoung, Store
    }
}
