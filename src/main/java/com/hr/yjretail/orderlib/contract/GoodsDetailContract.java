/*
 * Presenter for the goods detail screen. Each action calls one OrderApi endpoint using the
 * activity, party and product ids from the view, then passes the callback result back into view
 * methods. Every request except the cart count shows the loading indicator when it starts and
 * hides it when it finishes. Adding to the cart triggers a cart count reload, which sets the badge
 * text and then its visibility. Buying now computes the amount locally, posts a direct checkout
 * and opens the order confirmation screen with the parsed result; some checkout errors close the
 * screen and others reload the detail.
 */
package com.hr.yjretail.orderlib.contract;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.duxl.mobileframe.util.ArithUtil;
import com.hr.lib.contract.BaseContract;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.OrderConfirmModel;
import com.hr.yjretail.orderlib.bean.ShareInfo;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.hr.yjretail.orderlib.view.OrderConfirmActivity;

import java.util.ArrayList;

/**
 * 商品详情页面 契约
 */
public interface GoodsDetailContract {

    /**
     * Declares no fields. Every request reads the ids from the view when it is made, so the view
     * must be able to supply them before any load method is called.
     */
    class Presenter extends BaseContract.Presenter<GoodsDetailContract.GoodsDetailView> {

        /**
         * Only delegates to the base class and starts no request, unlike the list presenter, which
         * loads as soon as its view is ready.
         */
        @Override
        public void onViewReady() {
            super.onViewReady();
        }

        public void loadGoodsDetail() {
            OrderApi.getGoodsDetail(view.getActivityId(), view.getPartyId(), view.getProductId(), new PresenterCallback<GoodsInfo>(view) {
                @Override
                public void analysisSuccess(GoodsInfo data) {
                    showGoodsInfo(data);
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    showMessage(error);
                    // Error code 103 with subcode 11000, 11010, 11030 or 16100 closes the screen
                    // after the message is shown. Any other error only shows the message.
                    if (code == 103 && (subCode == 11000 || subCode == 11010 || subCode == 11030 || subCode == 16100)) {
                        view.exit();
                    }
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }

                private void showGoodsInfo(GoodsInfo info) {
                    view.renderGoodsInfo(info);
                }
            });
        }

        //加入购物车
        public void addToCart(int qty) {
            OrderApi.addToCart(view.getActivityId(), view.getPartyId(), view.getProductId(), qty, new PresenterCallback<String>(view) {
                @Override
                public void analysisSuccess(String data) {
                    onAddCartSuccess(data);
                }

                // On success a toast is shown and loadCartCount is sent as a second request to
                // refresh the badge.
                protected void onAddCartSuccess(String cartCount) {
                    ToastUtil.showSuccessToastRes(activity, R.string.add_cart_success);
                    loadCartCount();
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    showMessage(error);
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        public void loadCartCount() {
            // Unlike the other requests here, this one does not toggle the loading indicator and
            // overrides no error handler.
            OrderApi.getCartCount(new PresenterCallback<String>(view) {
                @Override
                public void analysisSuccess(String data) {
                    showCartCount(data);
                }

                protected void showCartCount(String count) {
                    // The null check covers views that have no cart badge. The server's count
                    // string is written into the badge as it is.
                    if (view.getCartCountView() != null) {
                        view.getCartCountView().setText(count);
                    }
                }

                // Visibility depends on the text the badge holds at this point, not directly on
                // the response. Without a badge there is nothing to show or hide.
                @Override
                public void onFinish() {
                    if (view.getCartCountView() == null) {
                        return;
                    }
                    String count = view.getCartCountView().getText().toString();
                    if (TextUtils.isEmpty(count) || "0".equals(count)) {
                        view.getCartCountView().setVisibility(View.GONE);
                    } else {
                        view.getCartCountView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        //立即购买
        public void buyNow(GoodsInfo goodsInfo, int quantity, String shareSource, String shareUserId) {

            // Without a current promotion, activityId stays null and the sale price is used. With
            // one, the promotion's activity id and promotion price are used. Each price goes
            // through TextSpanUtil.defaultIfNull before the multiply. Example: promotion_price
            // 12.5 and quantity 3 give an amount of 37.5.
            String activityId = null;
            double amount = 0;
            if (goodsInfo.current_prom_ifn != null) {
                activityId = goodsInfo.current_prom_ifn.activity_id;
                amount = ArithUtil.mul(TextSpanUtil.defaultIfNull(goodsInfo.current_prom_ifn.promotion_price).doubleValue(), quantity);
            } else {
                amount = ArithUtil.mul(TextSpanUtil.defaultIfNull(goodsInfo.sale_price).doubleValue(), quantity);
            }

            OrderApi.checkoutDirect(activityId, goodsInfo.party_id, goodsInfo.product_id, amount, quantity, shareSource, shareUserId, new PresenterCallback<String>(view) {
                @Override
                public void analysisSuccess(String data) {
                    openOrderConfirm(data);
                }

                protected void openOrderConfirm(String data) {
                    // The static parser also sets OrderConfirmContract.Presenter's static
                    // orderAmount and balancePayNotes. The confirmation screen's total depends on
                    // those fields.
                    ArrayList<OrderConfirmModel> confirmData = OrderConfirmContract.Presenter.parseConfirmData(data);
                    Intent intent = new Intent(activity, OrderConfirmActivity.class);
                    intent.putExtra("orderConfirmData", confirmData);
                    activity.startActivity(intent);
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    showMessage(error);
                    // Subcodes 11000, 11010, 11030 and 16100 close the screen. Subcodes 11020 and
                    // 11040 rerun loadGoodsDetail, which renders the goods again. Other subcodes
                    // and other codes only show the message.
                    if (code == 103) {

                        if (subCode == 11000 || subCode == 11010 || subCode == 11030 || subCode == 16100) {
                            view.exit();
                        } else if (subCode == 11020 || subCode == 11040) {
                            loadGoodsDetail();
                        }

                    }
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }

        //获取分享信息
        public void loadShareInfo() {
            // The arguments here come in a different order from the other calls: product id, then
            // party id, then activity id.
            OrderApi.getShareInfo(view.getProductId(), view.getPartyId(), view.getActivityId(), new PresenterCallback<ShareInfo>(view) {
                @Override
                public void analysisSuccess(ShareInfo data) {
                    showShareInfo(data);
                }

                protected void showShareInfo(ShareInfo data) {
                    view.renderShareInfo(data);
                }

                @Override
                public void handleError(int code, int subCode, String error) {
                    showMessage(error);
                }

                @Override
                public void onStart() {
                    view.showLoading();
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }
    }

    /**
     * Supplies the ids that every request sends and receives the rendered results.
     * getCartCountView may return null, and both cart count callbacks handle that case.
     */
    interface GoodsDetailView extends BaseContract.BaseView {

        String getActivityId();

        String getPartyId();

        String getProductId();

        void renderGoodsInfo(GoodsInfo info);

        TextView getCartCountView();

        void renderShareInfo(ShareInfo info);
    }
}
