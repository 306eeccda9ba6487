/*
 * Shows one product's detail screen. initViews reads the product, party, activity and share
 * identifiers from the launching intent, wires the views and hides every row that depends on data;
 * onResume asks the presenter to load the details and cart count. The loaded details arrive
 * through renderGoodsInfo, which fills the banner, prices, promotions, shipment rows and HTML
 * description. The rendered GoodsInfo is kept in a field that the click handlers and dialogs read.
 * The screen has two pages inside PullUpToLoadMoreView, and onPageChanged, the tab listener and
 * onBackPressed keep the header alpha, icons and banner autoplay in step with the page shown.
 */
package com.hr.yjretail.orderlib.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.duxl.mobileframe.util.NumberFormatUtil;
import com.duxl.mobileframe.util.StringUtil;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.ActivityDialogAdapter;
import com.hr.yjretail.orderlib.bean.GoodsActivities;
import com.hr.yjretail.orderlib.bean.GoodsAttr;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.ShareInfo;
import com.hr.yjretail.orderlib.bean.ShipmentSupport;
import com.hr.yjretail.orderlib.contract.GoodsDetailContract;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.dialog.BuyCountDialog;
import com.hr.yjretail.orderlib.view.dialog.GoodsAttrDialog;
import com.hr.yjretail.orderlib.view.dialog.ListDialog;
import com.hr.yjretail.orderlib.view.dialog.ShareDialog;
import com.hr.yjretail.orderlib.view.dialog.ShipmentDialog;
import com.hr.yjretail.orderlib.view.fragment.WebFragment;
import com.hr.yjretail.orderlib.widget.PageScrollListener;
import com.hr.yjretail.orderlib.widget.PageScrollView;
import com.hr.yjretail.orderlib.widget.PageWebView;
import com.hr.yjretail.orderlib.widget.PullUpToLoadMoreView;
import com.hr.yjretail.orderlib.widget.ScrollPage;
import com.jaeger.library.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Serves as the view for GoodsDetailContract: the presenter reads goodsId, partyId, activityId and
 * the cart badge through the getters below, and results come back into renderGoodsInfo and
 * renderShareInfo.
 */
public class GoodsDetailActivity extends BaseActivity<GoodsDetailContract.Presenter> implements GoodsDetailContract.GoodsDetailView, PullUpToLoadMoreView.PageChangeListener {
    private View titleLayout;
    private ImageView backImage, shareImage;
    private TabLayout tabLayout;
    private Banner banner;
    private PullUpToLoadMoreView pullUpToLoadMoreView;
    private ViewSwitcher titleSwitcher;
    private PageWebView webView;
    private TextView goodsNameText, commentsText, priceText, oldPriceText, inventoryText;
    private TextView limitQuantityText, madeWhereText, specificationText, shelfLifeText;
    private View activityAreaLine;
    private LinearLayout activityArea;
    private LinearLayout shipmentSupportArea;
    private TextView cartCountView;
    private PageScrollView pageScrollView;
    /**
     * Null until renderGoodsInfo stores a result; showAttrDialog, showActivityDialog,
     * showPurchaseDialog and the add-to-cart branch check it before use.
     */
    private GoodsInfo goodsInfo;
    private String goodsId, partyId, activityId;
    private LinearLayout geoTaxArea;
    private LinearLayout vipArea;
    private ImageView geoLogImage, vipIconImage;
    private TextView geoTaxMoneyText;
    private LinearLayout globalStoreArea;
    private TextView globalStoreText;
    private ImageView membershipIconImage;
    private TextView vipPriceText, membershipPriceText;
    private LinearLayout shipmentArea;
    private TextView shipmentText;
    private TextView attrText;
    /**
     * Filled only when the intent carries share extras; a non-empty shareUserId hides the cart
     * buttons, and both values are passed to buyNow.
     */
    private String shareUserId, shareSource;
    /**
     * Read from the "activityClickDisable" extra; when true, tapping the promotion rows opens no
     * dialog.
     */
    private boolean activityClickDisabled;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setActionBarVisible(false);
        // Any extra the launching intent lacks stays null; the presenter reads these values
        // through getProductId, getPartyId and getActivityId.
        goodsId = getIntent().getStringExtra("goodsId");
        partyId = getIntent().getStringExtra("partyId");
        activityId = getIntent().getStringExtra("activityId");
        shareUserId = getIntent().getStringExtra("shareUserId");
        shareSource = getIntent().getStringExtra("shareSource");
        activityClickDisabled = getIntent().getBooleanExtra("activityClickDisable", false);
        titleLayout = findViewById(R.id.llAll_goods_detail_title_layout);
        backImage = (ImageView) findViewById(R.id.ivBack_goods_detail_title_layout);
        shareImage = (ImageView) findViewById(R.id.ivShare_goods_detail_title_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_goods_detail_title_layout);
        banner = (Banner) findViewById(R.id.banner_goods_detail_top_layout);
        pullUpToLoadMoreView = (PullUpToLoadMoreView) findViewById(R.id.pullUpToLoadMoreView_activity_goods_detail);
        titleSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher_goods_detail_title_layout);
        // Advances the title switcher by one child at startup; nothing else in this class changes
        // it.
        titleSwitcher.showNext();
        pageScrollView = (PageScrollView) findViewById(R.id.toPageScrollView_activity_goods_detail);
        webView = (PageWebView) findViewById(R.id.webView_goods_detail_bottom_layout);
        WebFragment.setupWebView(webView);
        findViewById(R.id.ivBack_goods_detail_title_layout).setOnClickListener(this);
        findViewById(R.id.ivShare_goods_detail_title_layout).setOnClickListener(this);
        findViewById(R.id.tvBuyNow_activity_goods_detail).setOnClickListener(this);
        findViewById(R.id.tvAddCart_activity_goods_detail).setOnClickListener(this);
        findViewById(R.id.rlCart_activity_goods_detail).setOnClickListener(this);
        // A screen opened from a share offers only buying; INVISIBLE hides the cart actions while
        // keeping their space in the bottom bar.
        if(!TextUtils.isEmpty(shareUserId)){
            findViewById(R.id.tvAddCart_activity_goods_detail).setVisibility(View.INVISIBLE);
            findViewById(R.id.rlCart_activity_goods_detail).setVisibility(View.INVISIBLE);
        }
        // Store users get no share button.
        if(OrderApplication.getInstance().getUserType()== Constants.UserType.Store){
            shareImage.setVisibility(View.GONE);
        }
        //设置banner样式
        banner.setBannerStyle(2);
        // The banner's number indicator is resized to wrap its text, given equal left and bottom
        // margins and a background drawable.
        TextView indexIndicator = (TextView) banner.findViewById(R.id.numIndicator);
        int margin = getResources().getDimensionPixelOffset(R.dimen.margin_space);
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) indexIndicator.getLayoutParams();
        indicatorParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        indicatorParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        indicatorParams.leftMargin = margin;
        indicatorParams.bottomMargin = margin;
        indexIndicator.setLayoutParams(indicatorParams);
        indexIndicator.setBackgroundResource(R.drawable.indicator_bg);
        //设置指示器的位置
        banner.setIndicatorGravity(7);
        // The height comes from TextSpanUtil.getScreenWidth, so the banner's height follows the
        // device width.
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        bannerParams.height = TextSpanUtil.getScreenWidth(this);
        banner.setLayoutParams(bannerParams);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, View imageView) {
                loadImage(context, path, (ImageView)imageView);
            }

            public void loadImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }

            @Override
            public ImageView createImageView(Context context) {
                ImageView imageView = super.createImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }
        });

        // The header starts fully transparent, the same state that onPageChanged(0) and
        // onBackPressed set for the first page.
        titleLayout.setAlpha(0);
        pullUpToLoadMoreView.setOnPageChangeListener(this);
        pageScrollView.setFirstScreen(true);
        pageScrollView.setListener(new PageScrollListener() {
            @Override
            public void onScrollToBottom(ScrollPage page) {

            }

            @Override
            public void onScrolling(ScrollPage page, int offset) {

            }

            @Override
            public void onScrollToTop(ScrollPage page) {

            }
        });
        // Tab 1 starts selected; tab 0 works as a back-to-top control through the listener below
        // rather than as a lasting selection.
        addTab(R.string.goods_product, false);
        addTab(R.string.goods_introduce, true);

        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping tab 0 returns to the first page and restores the first-page header. It
                // then reselects tab 1, so tab 0 never stays selected and can be tapped again, and
                // both scroll views go back to their top. Selecting tab 1 itself does nothing.
                if (tab.getPosition() == 0) {
                    pullUpToLoadMoreView.resetToFirstPage();
                    onPageChanged(0);
                    tabLayout.getTabAt(1).select();
                    webView.scrollTo(0, 0);
                    pageScrollView.smoothScrollTo(0, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        goodsNameText = (TextView) findViewById(R.id.tvGoodsName_goods_detail_top_layout);
        // The placeholder text is cleared so nothing shows until renderGoodsInfo fills it.
        goodsNameText.setText(null);
        commentsText = (TextView) findViewById(R.id.tvComments_goods_detail_top_layout);
        commentsText.setText(null);
        priceText = (TextView) findViewById(R.id.tvPrice_goods_detail_top_layout);
        oldPriceText = (TextView) findViewById(R.id.tvOldPrice_goods_detail_top_layout);
        // OR-ing keeps the existing paint flags and adds strike-through for the crossed-out old
        // price.
        oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        inventoryText =  (TextView) findViewById(R.id.tvInventoryQuantity_goods_detail_top_layout);
        limitQuantityText =  (TextView) findViewById(R.id.tvLimitQuantity_goods_detail_top_layout);
        // This and the rows below start hidden or empty; renderGoodsInfo decides their visibility
        // from the loaded data.
        limitQuantityText.setVisibility(View.GONE);
        madeWhereText = (TextView) findViewById(R.id.tvMadeWhere_goods_detail_top_layout);
        specificationText = (TextView) findViewById(R.id.tvSpecification_goods_detail_top_layout);
        shelfLifeText = (TextView) findViewById(R.id.tvShelfLife_goods_detail_top_layout);
        activityAreaLine = findViewById(R.id.lineActivityArea_goods_detail_top_layout);
        activityAreaLine.setVisibility(View.GONE);
        activityArea = (LinearLayout) findViewById(R.id.llActivityArea_goods_detail_top_layout);
        activityArea.setOnClickListener(this);
        activityArea.removeAllViews();
        activityArea.setVisibility(View.GONE);
        shipmentSupportArea = (LinearLayout) findViewById(R.id.llShipmentSupportArea_goods_detail_top_layout);
        shipmentSupportArea.removeAllViews();
        shipmentSupportArea.setVisibility(View.GONE);

        cartCountView = (TextView) findViewById(R.id.tvCartCount_activity_goods_detail);
        cartCountView.setVisibility(View.GONE);

        shipmentArea = (LinearLayout) findViewById(R.id.llShipment_goods_detail_top_layout);
        shipmentText = (TextView) findViewById(R.id.tvShipment_goods_detail_activities_item_layout);
        // The shipment row opens ShipmentDialog through onClick; renderGoodsInfo shows it only for
        // warehouse goods that have shipment data.
        shipmentArea.setOnClickListener(this);
        shipmentArea.setVisibility(View.GONE);

        geoTaxArea = (LinearLayout) findViewById(R.id.llGeoTaxArea_goods_detail_top_layout);
        geoLogImage = (ImageView) findViewById(R.id.ivGeoLog_goods_detail_top_layout);
        geoTaxMoneyText = (TextView) findViewById(R.id.tvGeoTaxMoney_goods_detail_top_layout);

        globalStoreArea = (LinearLayout) findViewById(R.id.llGlobalStore_goods_detail_top_layout);
        globalStoreText = (TextView) findViewById(R.id.tvGlobalStore_goods_detail_top_layout);

        attrText = (TextView) findViewById(R.id.tvAttr_goods_detail_activities_item_layout);
        // The attribute row opens GoodsAttrDialog; its summary text is built by setAttrs.
        findViewById(R.id.llAttr_goods_detail_activities_item_layout).setOnClickListener(this);

        vipArea = (LinearLayout) findViewById(R.id.llVipArea_goods_detail_top_layout);
        vipIconImage = (ImageView) findViewById(R.id.ivVipIcon_goods_detail_top_layout);
        vipPriceText = (TextView) findViewById(R.id.tvVipPrice_goods_detail_top_layout);
        vipArea.setVisibility(View.GONE);

        membershipIconImage = (ImageView) findViewById(R.id.ivMembershipIcon_goods_detail_top_layout);
        membershipPriceText = (TextView) findViewById(R.id.tvMembershipPrice_goods_detail_top_layout);
        membershipIconImage.setVisibility(View.GONE);
        membershipPriceText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Page 0 is the product page, so back leaves the activity from there. From the description
        // page, back instead returns to page 0 and restores the transparent header, banner
        // autoplay and first-page icons, the same steps as onPageChanged(0).
        if (pullUpToLoadMoreView.getCurrentPage() == 0) {
            super.onBackPressed();
        } else {
            pullUpToLoadMoreView.resetToFirstPage();
            banner.startAutoPlay();
            titleLayout.setAlpha(0);
            backImage.setImageResource(R.mipmap.actionbar_back_goods_detail);
            shareImage.setImageResource(R.mipmap.share);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from CartActivity refreshes both the details and
        // the cart badge; renderGoodsInfo may therefore run many times.
        presenter.loadGoodsDetail();
        presenter.loadCartCount();
    }

    private void addTab(@StringRes int textId, boolean selected) {
        // Each tab uses a custom view with a fake-bold title; the selected flag only sets the
        // initial selection.
        View tabView = LayoutInflater.from(this).inflate(R.layout.home_category_tab_layout, null);
        TextView tabTitleText = (TextView) tabView.findViewById(R.id.tvTitle_home_category_tab_layout);
        tabTitleText.setText(textId);
        tabTitleText.getPaint().setFakeBoldText(true);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), selected);
    }

    @Override
    protected void initStatusBar() {
        // Makes the status bar transparent over the content and switches it to light mode.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public String getProductId() {
        return goodsId;
    }

    @Override
    public String getPartyId() {
        return partyId;
    }

    @Override
    public String getActivityId() {
        return activityId;
    }

    /**
     * Exposed to the presenter for the cart count badge, which initViews hides at first.
     */
    @Override
    public TextView getCartCountView() {
        return cartCountView;
    }

    @Override
    public void onPageChanged(int currentPage) {
        if (currentPage == 1) {
            banner.stopAutoPlay();
            titleLayout.setAlpha(1f);
            backImage.setImageResource(R.mipmap.actionbar_back);
            shareImage.setImageResource(R.mipmap.share2);
        } else {
            banner.startAutoPlay();
            titleLayout.setAlpha(0);
            backImage.setImageResource(R.mipmap.actionbar_back_goods_detail);
            shareImage.setImageResource(R.mipmap.share);
        }
    }

    @Override
    protected void onStart() {
        // Autoplay is tied to onStart and onStop, so the banner does not cycle while the activity
        // is not visible.
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        banner.stopAutoPlay();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; the rest are dispatched by view id.
        super.onClick(v);
        if (v.getId() == R.id.ivBack_goods_detail_title_layout) {
            exit();
        } else if (v.getId() == R.id.ivShare_goods_detail_title_layout) {
            presenter.loadShareInfo();
        } else if (v.getId() == R.id.llActivityArea_goods_detail_top_layout) {
            if(!activityClickDisabled){
                showActivityDialog();
            }
        } else if (v.getId() == R.id.tvBuyNow_activity_goods_detail) {
            showPurchaseDialog();
        } else if (v.getId() == R.id.tvAddCart_activity_goods_detail) {
            // Adds exactly one unit, and does nothing before the details have loaded.
            if(goodsInfo != null){
                presenter.addToCart(1);
            }
        } else if (v.getId() == R.id.rlCart_activity_goods_detail) {
            startActivity(new Intent(this, CartActivity.class));
        }else if(v.getId() == R.id.llShipment_goods_detail_top_layout){
            showShipmentDialog();
        }else if(v.getId() == R.id.llAttr_goods_detail_activities_item_layout){
            showAttrDialog();
        }
    }

    /**
     * Does nothing until goodsInfo has been rendered.
     */
    private void showAttrDialog() {
        if(goodsInfo != null){
            GoodsAttrDialog attrDialog = new GoodsAttrDialog(this, goodsInfo.attr_list);
            attrDialog.show();
        }
    }

    private void showShipmentDialog() {
        // A dialog appears only for warehouse-owned goods with shipment data, matching when
        // renderGoodsInfo shows the shipment row.
        if ("warehouse".equals(goodsInfo.owner_party_type)) {
            if (goodsInfo.shipment != null) {
                ShipmentDialog shipmentDialog = new ShipmentDialog(this);
                shipmentDialog.showShipment(goodsInfo.shipment);
                shipmentDialog.show();
            }
        }
    }

    public void showActivityDialog() {
        // Needs loaded goods with a promotion list; every promotion is listed in a
        // half-screen-height dialog.
        if(goodsInfo != null && goodsInfo.prod_prom_info_list != null){
            ListDialog listDialog = new ListDialog(this);
            listDialog.setHalfScreenHeight();
            listDialog.setTitle("促销");
            ActivityDialogAdapter adapter = new ActivityDialogAdapter(this, goodsInfo.prod_prom_info_list);
            listDialog.setAdapter(adapter);
            listDialog.show();
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GoodsActivities promotion = (GoodsActivities) adapter.getItem(position);
                    // Only promotions of type "01" react to a tap: they open their
                    // activity_page_url in WebActivity and close the dialog. Taps on other types
                    // are ignored and the dialog stays open.
                    if("01".equals(promotion.activity_type)){
                        Intent intent = new Intent(GoodsDetailActivity.this, WebActivity.class);
                        String url = promotion.activity_page_url;
                        // Appends the saved login token joined with "&"; store users also get
                        // proxy_user_id and proxy_part_id from prefs, sent as user_id and
                        // party_id.
                        url += "&login_token="+PrefsUtils.getString("login_token", null);
                        if (OrderApplication.getInstance().getUserType()== Constants.UserType.Store){
                            url += "&"+"user_id="+PrefsUtils.getString("proxy_user_id","");
                            url += "&"+"party_id="+PrefsUtils.getString("proxy_part_id","");
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                        listDialog.dismiss();
                    }
                }
            });
        }
    }

    public void showPurchaseDialog() {
        if (goodsInfo == null) {
            return;
        }
        BuyCountDialog dialog = new BuyCountDialog(this);
        // Passes the inventory and the restriction description to the count dialog.
        dialog.setInventory(goodsInfo.inventory_quantity, goodsInfo.getRestrictionDesc());
        // The base price prefers the activity price over the normal price and stays 0 when the
        // handler or both prices are missing; for example, activity 9.9 with normal 12 gives 9.9.
        // The interest and balance-pay prices and icons stay null when absent.
        double normalPrice = 0;
        Double interestPrice = null;
        String interestIcon = null;
        Double balancePrice = null;
        String balancePriceIcon = null;
        if(goodsInfo.product_price_handler != null){
            if(goodsInfo.product_price_handler.activity != null){
                normalPrice = TextSpanUtil.defaultIfNull(goodsInfo.product_price_handler.activity.value);
            }else{
                if(goodsInfo.product_price_handler.normal != null){
                    normalPrice = TextSpanUtil.defaultIfNull(goodsInfo.product_price_handler.normal.value);
                }
            }
            if(goodsInfo.product_price_handler.interest != null){
                interestPrice = goodsInfo.product_price_handler.interest.value;
                interestIcon = goodsInfo.product_price_handler.interest.image;
            }
            if(goodsInfo.product_price_handler.balance_pay != null){
                balancePrice = goodsInfo.product_price_handler.balance_pay.value;
                balancePriceIcon = goodsInfo.product_price_handler.balance_pay.image;
            }
        }
        dialog.setPrices(normalPrice, interestPrice, interestIcon, balancePrice, balancePriceIcon);
        dialog.setGoodsName(TextSpanUtil.buildProductName(this, goodsInfo));
        dialog.loadGoodsImage(goodsInfo.list_image_url);
        dialog.setConfirmListener(new BuyCountDialog.CountConfirmListener() {
            @Override
            public void onConfirm(BuyCountDialog dialog, int count) {
                // The confirmed count goes to buyNow along with the share source and sharer, which
                // are null when the intent carried no share extras.
                presenter.buyNow(goodsInfo, count, shareSource, shareUserId);
            }
        });
        dialog.show();
    }

    @Override
    public void renderShareInfo(ShareInfo shareInfo) {
        // Each call builds and shows a new ShareDialog.
        ShareDialog shareDialog = new ShareDialog(this, shareInfo);
        shareDialog.show();
    }

    @Override
    public void renderGoodsInfo(GoodsInfo info) {
        // The field is replaced even by null; in that case the action handlers become no-ops again
        // and the views keep their previous content.
        this.goodsInfo = info;
        if(goodsInfo == null){
            return;
        }
        // Internal-purchase goods hide the cart actions and the share button; nothing in this
        // class makes them visible again.
        if(goodsInfo.isInternalPurchase()){
            findViewById(R.id.tvAddCart_activity_goods_detail).setVisibility(View.INVISIBLE);
            findViewById(R.id.rlCart_activity_goods_detail).setVisibility(View.INVISIBLE);
            shareImage.setVisibility(View.GONE);
        }
        setBannerImages(goodsInfo.detail_image_list);
        goodsNameText.setText(TextSpanUtil.buildProductName(this, goodsInfo));
        commentsText.setText(StringUtil.valueOf(goodsInfo.comments));

        // The main price shows as "¥" plus the formatted value, coloured by getPriceColor.
        String priceStr = "¥"+NumberFormatUtil.format(TextSpanUtil.defaultIfNull(goodsInfo.getShowPrice()));
        priceText.setText(TextSpanUtil.formatPrice(priceStr));
        priceText.setTextColor(goodsInfo.getPriceColor());
        String oldPriceStr = "¥"+NumberFormatUtil.format(TextSpanUtil.defaultIfNull(goodsInfo.getOldPrice()));
        oldPriceText.setText(TextSpanUtil.formatPrice(oldPriceStr));
        // The struck-through old price is always formatted, but it is hidden when getOldPrice is
        // null.
        Double oldPrice = goodsInfo.getOldPrice();
        if(oldPrice==null){
            oldPriceText.setVisibility(View.GONE);
        }else{
            oldPriceText.setVisibility(View.VISIBLE);
        }
        // The VIP row needs an interest price; its icon loads from the interest image URL.
        if (goodsInfo.product_price_handler != null && goodsInfo.product_price_handler.interest != null) {
            vipArea.setVisibility(View.VISIBLE);
            Glide.with(this).load(goodsInfo.product_price_handler.interest.image).into(vipIconImage);
            String vipPriceStr = "¥"+NumberFormatUtil.format(goodsInfo.product_price_handler.interest.value);
            vipPriceText.setText(TextSpanUtil.formatPrice(vipPriceStr));
        } else {
            vipArea.setVisibility(View.GONE);
        }
        // The balance-pay price and icon appear only when balance_pay exists.
        if (goodsInfo.product_price_handler != null && goodsInfo.product_price_handler.balance_pay != null) {
            membershipIconImage.setVisibility(View.VISIBLE);
            membershipPriceText.setVisibility(View.VISIBLE);
            Glide.with(this).load(goodsInfo.product_price_handler.balance_pay.image).into(membershipIconImage);
            String membershipPriceStr = "¥"+NumberFormatUtil.format(goodsInfo.product_price_handler.balance_pay.value);
            membershipPriceText.setText(TextSpanUtil.formatPrice(membershipPriceStr));
        } else {
            membershipIconImage.setVisibility(View.GONE);
            membershipPriceText.setVisibility(View.GONE);
        }
        inventoryText.setText(getString(R.string.inventory_count, goodsInfo.inventory_quantity));
        // The limit shows only when getRestrictionCount is positive; 0 hides it.
        if(goodsInfo.getRestrictionCount() > 0){
            limitQuantityText.setText(goodsInfo.getRestrictionDesc());
            limitQuantityText.setVisibility(View.VISIBLE);
        }else{
            limitQuantityText.setVisibility(View.GONE);
        }
        // made_where is a nested object; when it is missing the text is empty.
        madeWhereText.setText(goodsInfo.made_where != null ? goodsInfo.made_where.made_where : "");
        specificationText.setText(goodsInfo.specification);
        shelfLifeText.setText(goodsInfo.shelf_life);

        // Rows are cleared first because this method runs again on every reload; without this the
        // promotions would be listed twice.
        activityArea.removeAllViews();
        activityArea.setVisibility(View.GONE);
        if(goodsInfo.prod_prom_info_list != null && !goodsInfo.prod_prom_info_list.isEmpty()){
            activityArea.setVisibility(View.VISIBLE);
            for (int i = 0; i < goodsInfo.prod_prom_info_list.size(); i++) {
                View activityView = getLayoutInflater().inflate(R.layout.goods_detail_activities_item_layout, null);
                // Only the first row shows the label and the more arrow; later rows use INVISIBLE,
                // so their text lines up under the first row's.
                if(i > 0){
                    activityView.findViewById(R.id.tvLabel_goods_detail_activities_item_layout).setVisibility(View.INVISIBLE);
                    activityView.findViewById(R.id.ivMore_goods_detail_activities_item_layout).setVisibility(View.INVISIBLE);
                }
                GoodsActivities promotion = goodsInfo.prod_prom_info_list.get(i);
                TextView typeNameText = (TextView) activityView.findViewById(R.id.tvActiviyTypeName_goods_detail_activities_item_layout);
                TextView typeDescText = (TextView) activityView.findViewById(R.id.tvActiviyDesc_goods_detail_activities_item_layout);
                typeNameText.setText(promotion.title_content);
                typeDescText.setText(promotion.activity_model_desc);

                // The type picks the badge background and text colour: vip_interest and
                // balance_interest have their own styles, and every other type falls back to the
                // third.
                if("vip_interest".equals(promotion.activity_type)){
                    typeNameText.setBackgroundResource(R.drawable.goods_activity_type_vip_bg);
                    typeNameText.setTextColor(Color.parseColor("#A76E00"));
                }else if("balance_interest".equals(promotion.activity_type)) {
                    typeNameText.setBackgroundResource(R.drawable.goods_activity_type_balance_bg);
                    typeNameText.setTextColor(Color.parseColor("#421b00"));
                }
                else {
                    typeNameText.setBackgroundResource(R.drawable.goods_activity_type_hot_bg);
                    typeNameText.setTextColor(Color.parseColor("#F33925"));
                }
                activityArea.addView(activityView);
            }
        }
        // The divider follows the row count, so it hides when no promotions were added.
        activityAreaLine.setVisibility(activityArea.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // The HTML description fills the second page.
        webView.loadDataWithBaseURL(null, goodsInfo.long_description, "text/html", "utf-8", null);
        setAttrs(goodsInfo.attr_list);

        // Bonded goods with cross-border info show the tax and store rows and never the shipment
        // row. Other goods show shipment only for warehouse owners with shipment data. A warehouse
        // good without shipment leaves shipmentArea as it was: GONE from initViews, or however a
        // previous render left it.
        if ("bonded".equals(goodsInfo.product_type_id) && goodsInfo.crossBorderSimpleInfoResponseVO != null) {
            geoTaxArea.setVisibility(View.VISIBLE);
            globalStoreArea.setVisibility(View.VISIBLE);
            shipmentArea.setVisibility(View.GONE);
            Glide.with(this).load(goodsInfo.crossBorderSimpleInfoResponseVO.logo_image).into(geoLogImage);
            // The tax money is formatted and then inserted, with the geo name, into the geo_tax
            // string.
            String taxMoney = NumberFormatUtil.format(TextSpanUtil.defaultIfNull(goodsInfo.crossBorderSimpleInfoResponseVO.tax_money));
            geoTaxMoneyText.setText(getString(R.string.geo_tax, goodsInfo.crossBorderSimpleInfoResponseVO.geo_name, taxMoney));
            globalStoreText.setText(goodsInfo.crossBorderSimpleInfoResponseVO.channel_name);
        }else{
            geoTaxArea.setVisibility(View.GONE);
            globalStoreArea.setVisibility(View.GONE);
            if ("warehouse".equals(goodsInfo.owner_party_type)) {
                if (goodsInfo.shipment != null) {
                    shipmentArea.setVisibility(View.VISIBLE);
                    shipmentText.setText(goodsInfo.shipment.shipment_fee_content);
                }
            }else {
                shipmentArea.setVisibility(View.GONE);
            }
        }

        // Built like the promotion rows: cleared, refilled, with the label only on the first
        // entry; a null or empty list hides the section.
        if (goodsInfo.shipment_support_list != null && !goodsInfo.shipment_support_list.isEmpty()) {
            shipmentSupportArea.setVisibility(View.VISIBLE);
            shipmentSupportArea.removeAllViews();
            for (int i = 0; i < goodsInfo.shipment_support_list.size(); i++) {
                ShipmentSupport shipmentSupport = goodsInfo.shipment_support_list.get(i);
                View shipmentSupportView = getLayoutInflater().inflate(R.layout.goods_detail_shipment_support_item_layout, null);
                if(i > 0){
                    shipmentSupportView.findViewById(R.id.tvLabel_goods_detail_shipment_support_item_layout).setVisibility(View.INVISIBLE);
                }
                TextView descText = (TextView) shipmentSupportView.findViewById(R.id.tvDesc_goods_detail_shipment_support_item_layout);
                TextView nameText = (TextView) shipmentSupportView.findViewById(R.id.tvName_goods_detail_shipment_support_item_layout);
                descText.setText(shipmentSupport.delivery_desc);
                nameText.setText(shipmentSupport.delivery_name);
                shipmentSupportArea.addView(shipmentSupportView);
            }
        }else{
            shipmentSupportArea.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every render: the images are replaced, the banner is restarted and autoplay resumes.
     */
    private void setBannerImages(List<String> images) {
        banner.setImages(images);
        banner.start();
        banner.startAutoPlay();
    }

    /**
     * Names are joined with a trailing space, so sizes "S" and "M" give "S M "; a null list clears
     * the text.
     */
    private void setAttrs(List<GoodsAttr> attrs) {
        StringBuffer attrNames = new StringBuffer();
        if(attrs != null){
            for (GoodsAttr attr : attrs){
                attrNames.append(attr.attr_name);
                attrNames.append(" ");
            }
        }
        attrText.setText(attrNames.toString());
    }
}
