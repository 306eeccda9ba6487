/*
 * Builds the store home page as one list of sections: an ad banner, navigation shortcuts, a pager
 * of recommended goods, a row of category tabs and the goods of the selected category. A refresh
 * clears the list and runs the requests one after another: banners, navigation, recommended goods,
 * categories, then the first category's goods. Each step starts the next whether it succeeded or
 * failed, and the store list is fetched alongside. When category goods arrive, the whole list is
 * rebuilt in that fixed order from section models the presenter keeps as fields. While scrolling,
 * the tab strip moves from its list row into the view's header container and back, and picking a
 * store reloads the page.
 */
package com.hr.yjretail.contract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hr.lib.adapter.BaseRecyclerAdpater;
import com.hr.lib.contract.BaseRefreshContract;
import com.hr.lib.util.image.ImageManager;
import com.hr.yjretail.R;
import com.hr.yjretail.adapter.RecommendGoodsAdapter;
import com.hr.yjretail.orderlib.adapter.GoodsList2RowAdapter;
import com.hr.yjretail.orderlib.bean.AdvInfo;
import com.hr.yjretail.orderlib.bean.AdvInfoList;
import com.hr.yjretail.orderlib.bean.Category;
import com.hr.yjretail.orderlib.bean.CategoryGoodsList;
import com.hr.yjretail.orderlib.bean.CategoryList;
import com.hr.yjretail.orderlib.bean.GoodsInfo;
import com.hr.yjretail.orderlib.bean.HomeModel;
import com.hr.yjretail.orderlib.bean.IndexNavigation;
import com.hr.yjretail.orderlib.bean.RecommendGoodsList;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.http.ListResponse;
import com.hr.yjretail.orderlib.http.OrderApi;
import com.hr.yjretail.orderlib.http.PresenterCallback;
import com.hr.yjretail.orderlib.util.TextSpanUtil;
import com.hr.yjretail.orderlib.view.GoodsDetailActivity;
import com.hr.yjretail.orderlib.view.WebActivity;
import com.hr.yjretail.orderlib.widget.EmptyViewFactory;
import com.hr.yjretail.orderlib.widget.ScrollChangeItemDecoration;
import com.hr.yjretail.view.fragment.ScaleAlphaPageTransformer;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public interface HomeContract {
    class Presenter extends BaseRefreshContract.Presenter<HomeContract.HomeView> implements ScrollChangeItemDecoration.ScrollCallback {
        /**
         * Navigation section; it is replaced by the server's object when that has records, and it
         * counts as a section above the tabs only while its records are non-empty.
         */
        private IndexNavigation navigation = new IndexNavigation();
        /**
         * The single adapter for the whole page, also handed out by createAdapter.
         */
        private HomeAdapter homeAdapter;
        /**
         * The category tab row's item view from the last bind, kept so onPositionChanged can take
         * the tab strip out of it and put it back.
         */
        private ViewGroup stickyParent;
        /**
         * The tab strip itself; it sits either in stickyParent or in headerContainer, one at a
         * time.
         */
        private LinearLayout tabArea;
        /**
         * Container outside the list, taken from the view, that holds the strip while it sticks at
         * the top.
         */
        private FrameLayout headerContainer;

        /**
         * Set by each recommended-goods load so the next bind builds a new pager adapter;
         * bindRecommendGoods clears it, so later rebinds keep the existing pager and its page.
         */
        private boolean recommendReload;
        /**
         * Set when a categories answer arrives so the next tab bind rebuilds the tabs; that bind
         * clears it again.
         */
        private boolean categoriesLoaded;

        //推荐商品
        private RecommendGoodsList recommendGoods = new RecommendGoodsList();
        /**
         * These section models are kept across reloads and only have their lists cleared and
         * refilled, so the same objects are what the adapter's data holds.
         */
        private AdvInfoList advBanners = new AdvInfoList();
        private CategoryList categories = new CategoryList();
        private CategoryGoodsList categoryGoods = new CategoryGoodsList();

        @Override
        public void onViewReady() {
            // Built before super.onViewReady because createAdapter returns this field rather than
            // a new adapter; the store-empty view is attached here once.
            homeAdapter = new HomeAdapter(new ArrayList<>());
            View emptyView = EmptyViewFactory.create(context)
                    .setIconRes(R.mipmap.empty_store)
                    .setMessage(R.string.store_empty_msg)
                    .setSubMessage(R.string.store_empty_sub_msg)
                    .setOptVisible(false)
                    .getView();
            homeAdapter.setEmptyView(emptyView);

            super.onViewReady();
            //禁用加载更多
            setLoadMoreEnabled(false);
            headerContainer = view.getHeaderContainer();
            // The decoration reports scroll positions to onPositionChanged, which drives the
            // sticky tab strip.
            ScrollChangeItemDecoration scrollChangeItemDecoration = new ScrollChangeItemDecoration();
            scrollChangeItemDecoration.setListener(this);
            recyclerView.addItemDecoration(scrollChangeItemDecoration);

            // The first load runs as soon as the view is ready.
            refresh();
        }

        /**
         * 主动刷新
         */
        public void refresh() {
            onRefresh();
        }

        @Override
        protected void onRefresh() {
            // Loading stays shown through the request chain and is hidden by showEmptyState when
            // the chain ends.
            view.showLoading();
            loadAdvBanners();
            // Stores are fetched in parallel with showLoading false, so no second loading
            // indicator or store popup is triggered by a refresh.
            loadStores(false);
        }

        @Override
        protected BaseQuickAdapter createAdapter() {
            return homeAdapter;
        }

        @Override
        protected void onLoadMore() {
        }

        @Override
        public boolean isDividerEnabled() {
            return false;
        }

        /**
         * 装载banner数据
         */
        private void loadAdvBanners() {
            // Hides the empty view while the list is cleared and refilled; showEmptyState turns it
            // back on.
            homeAdapter.isUseEmpty(false);
            clearAdapter();
            advBanners.listData.clear();

            OrderApi.getAdvs(new PresenterCallback<ListResponse<AdvInfo>>(view){

                @Override
                public void onSuccess2(ListResponse<AdvInfo> result) {
                    handleAdvs(result);
                }

                public void handleAdvs(ListResponse<AdvInfo> response){
                    // The banner section is appended only when it has records, so an empty answer
                    // leaves no banner row.
                    advBanners.listData.clear();
                    if((response != null) && (response.records!= null) && !response.records.isEmpty()) {
                        advBanners.listData.addAll(response.records);
                        adapter.addData(advBanners);
                    }

                    // Each step hands over to the next in both success and error, so one failed
                    // request does not stop the rest of the page from loading.
                    loadNavigation();
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    loadNavigation();
                }
            });
        }

        /**
         * 装载首页导航
         */
        private void loadNavigation() {
            // A failed or empty answer leaves no navigation row from the last load.
            navigation = new IndexNavigation();
            OrderApi.getIndexNavigation(new PresenterCallback<IndexNavigation>(view){
                @Override
                public void onSuccess2(IndexNavigation result) {
                    handleNavigation(result);
                }

                public void handleNavigation(IndexNavigation response){
                    if((response != null)
                            && (response.records != null)
                            && !response.records.isEmpty()){
                        navigation = response;
                        // itemType 1 is the code bindItem maps to the navigation layout.
                        navigation.itemType = 1;
                        adapter.addData(navigation);
                    }

                    loadRecommendGoods();
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    loadRecommendGoods();
                }
            });
        }

        /**
         * 装载商品数据
         */
        private void loadRecommendGoods() {
            // Marks the pager for rebuild before the request, so the next bind of this section
            // reads the new list.
            recommendReload = true;
            recommendGoods.listData.clear();
            OrderApi.getGoods(new PresenterCallback<ListResponse<GoodsInfo>>(view){
                @Override
                public void onSuccess2(ListResponse<GoodsInfo> result) {
                    handleGoods(result);
                }

                public void handleGoods(ListResponse<GoodsInfo> response) {
                    recommendGoods.listData.clear();
                    if((response.records != null) && !response.records.isEmpty()) {
                        recommendGoods.listData.addAll(response.records);
                        // Appends the same recommendGoods object whose list the pager adapter is
                        // built from.
                        adapter.addData(recommendGoods);
                    }
                    loadCategories();
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    loadCategories();
                }
            });
        }

        /**
         * 装载商品分类
         */
        private void loadCategories() {
            categories.listData.clear();
            OrderApi.getCategories(null,new PresenterCallback<ListResponse<Category>>(view){
                @Override
                public void onSuccess2(ListResponse<Category> result) {
                    handleCategories(result);
                }

                public void handleCategories(ListResponse<Category> response) {
                    categories.listData.clear();
                    // Marks new categories for the tab bind; with no categories the chain ends
                    // here in the empty state, and no tab or goods rows are added.
                    categoriesLoaded = true;
                    if((response == null)
                            || (response.records == null)
                            || response.records.isEmpty()){
                        showEmptyState();
                        return;
                    }
                    categories.listData.addAll(response.records);
                    //加载第一个选中的分类下的商品
                    Category firstCategory = categories.listData.get(0);
                    // The first category's goods are loaded directly here rather than through a
                    // tab selection.
                    loadCategoryGoods(firstCategory);
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    showEmptyState();
                }

                @Override
                public void onFinish2() {
                    // Navigation is not part of this check: when banners, recommended goods and
                    // categories are all empty, a type 6 row is appended straight to the data
                    // list, and bindEmpty fills it with the store-empty message.
                    if(advBanners.listData.isEmpty() &&
                        recommendGoods.listData.isEmpty() &&
                        categories.listData.isEmpty()){
                        HomeModel model = new HomeModel();
                        model.itemType = 6;
                        adapter.getData().add(model);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Multi-type adapter for the page sections; each HomeModel's itemType picks the layout
         * registered in the constructor and the bind method in bindItem, and the adapter also
         * listens to the category tabs.
         */
        private class HomeAdapter extends BaseMultiItemQuickAdapter implements TabLayout.BaseOnTabSelectedListener {
            public HomeAdapter(List<HomeModel> data){
                super(data);
                addItemType(3, R.layout.home_brand_layout);
                addItemType(1, R.layout.home_index_navigation);
                addItemType(2, R.layout.home_recommend_goods_layout);
                addItemType(4, R.layout.home_category_horizontal_layout);
                addItemType(5, R.layout.home_category_goods_layout);
                addItemType(6, R.layout.empty_view_layout);
            }

            @Override
            protected void convert(BaseViewHolder baseViewHolder, Object item) {
                bindItem(baseViewHolder, (HomeModel)item);
            }

            /**
             * Casts by type code: 1 navigation, 2 recommended goods, 3 banner, 4 category tabs, 5
             * category goods, 6 empty; any other code binds nothing.
             */
            protected void bindItem(BaseViewHolder holder, HomeModel item){
                if(item.getItemType() == 1){
                    bindNavigation(holder,(IndexNavigation) item);
                }else if(item.getItemType() == 2){
                    bindRecommendGoods(holder, (RecommendGoodsList) item);
                }else if(item.getItemType() == 3){
                    bindAdvBanner(holder, (AdvInfoList) item);
                }else if(item.getItemType() == 4){
                    bindCategoryTabs(holder,(CategoryList) item);
                }else if(item.getItemType() == 5){
                    bindCategoryGoods(holder,(CategoryGoodsList) item);
                }else if(item.getItemType() == 6){
                    bindEmpty(holder);
                }
            }

            private void bindNavigation(BaseViewHolder holder,IndexNavigation data) {
                if((data == null) || (data.records == null) || data.records.isEmpty()) return;
                List<IndexNavigation.RecordsBean> datas = data.records;
                RecyclerView rvHomeIndexNavigation = holder.getView(R.id.rv_home_index_navigation);
                // Navigation shortcuts are laid out four per row.
                rvHomeIndexNavigation.setLayoutManager(new GridLayoutManager(activity,4, GridLayoutManager.VERTICAL,false));
                rvHomeIndexNavigation.setAdapter(new BaseRecyclerAdpater<IndexNavigation.RecordsBean>(R.layout.item_home_index_navigation,datas) {
                    @Override
                    protected void convert(BaseViewHolder helper, IndexNavigation.RecordsBean item, int position) {
                        helper.setText(R.id.tv_title_home_index_navigation,item.navigation_name);
                        String url = item.navigation_icon;
                        ImageView ivHomeIndexNavigation = helper.getView(R.id.iv_icon_home_index_navigation);
                        ImageManager.getInstance().display(ivHomeIndexNavigation,url);
                        LinearLayout linearLayout = helper.getView(R.id.ll_item_home_index_navigation);
                        linearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty link only shows a message; links starting with "http",
                                // which includes https, open in WebActivity, and any other link
                                // shows a not-supported message.
                                if(TextUtils.isEmpty(item.navigation_link)){
                                    showMessage("抱歉，暂无跳转链接");
                                    return;
                                }
                                if(item.navigation_link.startsWith("http")){
                                    Intent intent = new Intent(activity, WebActivity.class);
                                    intent.putExtra("url",item.navigation_link);
                                    activity.startActivity(intent);
                                }else {
                                    showMessage("抱歉，该版本不支持此跳转，请升级之后再试");
                                }
                            }
                        });

                    }
                });
            }

            private void bindRecommendGoods(BaseViewHolder holder, RecommendGoodsList item) {
                ViewPager viewpager = holder.getView(R.id.viewpager_home_recommend_goods_layout);
                // Rebinds without a fresh load keep the existing pager adapter, so a data refresh
                // or scrolling the page back does not reset the pager.
                if(!recommendReload
                        && (viewpager.getAdapter() != null)){
                    return;
                }
                recommendReload = false;
                // The negative 15 dp margin lets neighbouring pages overlap the current one, and
                // three offscreen pages on each side stay built.
                viewpager.setPageMargin(-TextSpanUtil.dp2px(mContext,15));
                viewpager.setOffscreenPageLimit(3);
                ScaleAlphaPageTransformer scaleAlphaPagerTransformer = new ScaleAlphaPageTransformer();
                scaleAlphaPagerTransformer.setTransformEnabled(false, true);
                viewpager.setPageTransformer(true, scaleAlphaPagerTransformer);
                RecommendGoodsAdapter recommendGoodsAdapter = new RecommendGoodsAdapter(mContext, item.listData);
                viewpager.setAdapter(recommendGoodsAdapter);
                // start in the middle of the virtually endless pager, aligned to the first item
                viewpager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % item.listData.size());
                recommendGoodsAdapter.setOnGoodsClickListener(new RecommendGoodsAdapter.OnGoodsClickListener() {
                    @Override
                    public void onGoodsClick(GoodsInfo goods, int position) {
                        openGoodsDetail(goods);
                    }
                });
            }

            private void bindAdvBanner(BaseViewHolder holder,AdvInfoList item){
                Banner banner = holder.getView(R.id.banner_home_brand_layout);
                banner.setIndicatorGravity(7);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
                int screenWidth = TextSpanUtil.getScreenWidth(activity);
                // Height is 7/15 of the screen width, so a screen 1080 px wide gives a 504 px
                // banner.
                params.height = (int) (screenWidth * 7f / 15f);
                banner.setLayoutParams(params);
                List<String> imgUrls = new ArrayList<>();
                // A null item or list gives the banner no images.
                if((item != null) && (item.listData != null)){
                    for(int i=0;i<item.listData.size();i++){
                        AdvInfo bean = (AdvInfo) item.listData.get(i);
                        imgUrls.add(bean.getImgUrl());
                    }
                }
                banner.setImages(imgUrls);
                banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, View imageView) {
                        loadImage(context, path,(ImageView) imageView);
                    }

                    public void loadImage(Context context, Object path, ImageView imageView){
                        Glide.with(context).load(path).into(imageView);
                    }

                    @Override
                    public ImageView createImageView(Context context) {
                        ImageView imageView = super.createImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return imageView;
                    }
                });
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // The click position indexes advBanners, the same list the images came
                        // from; only jump types "01" and "03" open jump_value in WebActivity, and
                        // other types do nothing.
                        AdvInfo bean = (AdvInfo) advBanners.listData.get(position);
                        if("01".equals(bean.jump_type)
                                || "03".equals(bean.jump_type)){
                            Intent intent = new Intent(activity, WebActivity.class);
                            intent.putExtra("url",bean.jump_value);
                            activity.startActivity(intent);
                        }

                    }
                });
                banner.start();
            }

            private void bindCategoryTabs(BaseViewHolder holder, CategoryList item) {
                // The divider shows only when the tab row is not the first row of the list.
                holder.setGone(R.id.vSplit_home_category_horizontal_layout,holder.getLayoutPosition() != 0);

                // Remembers the row and strip for onPositionChanged; each bind overwrites them.
                stickyParent = (ViewGroup) holder.itemView;
                tabArea = holder.getView(R.id.llTabArea_home_category_horizontal_layout);
                TabLayout tabLayout = holder.getView(R.id.tabLayout_home_category_horizontal_layout);
                // Old listeners are removed before this bind adds the presenter again; otherwise
                // each rebind would add one more, and a tab tap would load goods several times.
                tabLayout.clearOnTabSelectedListeners();
                tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
                tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#2FBAC0"));
                // Tabs are rebuilt only when the layout has none or new categories arrived,
                // otherwise the existing tabs and selection are kept; resetting the flag keeps
                // them on later rebinds of the same data.
                if((tabLayout.getTabCount() == 0) || categoriesLoaded) {
                    categoriesLoaded = false;
                    tabLayout.removeAllTabs();
                    for (Category data : item.listData) {
                        View tabView = LayoutInflater.from(mContext).inflate(R.layout.home_category_tab_layout, null);
                        TextView tvTitle = tabView.findViewById(R.id.tvTitle_home_category_tab_layout);
                        tvTitle.setText(data.category_name);
                        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
                    }
                }
                // Added after the tabs, so the automatic selection of the first added tab does not
                // start a second goods load on top of the one loadCategories already made.
                tabLayout.addOnTabSelectedListener(this);
            }

            private void bindCategoryGoods(BaseViewHolder holder, CategoryGoodsList item) {
                RecyclerView recyclerViewGoodsList = holder.getView(R.id.recyclerView_home_category_goods_layout);
                // A new goods adapter is built on every bind, over the shared categoryGoods list.
                GoodsList2RowAdapter adapter = new GoodsList2RowAdapter(activity,recyclerViewGoodsList, item.listData);
                recyclerViewGoodsList.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        GoodsList2RowAdapter goodsAdapter = (GoodsList2RowAdapter)adapter;
                        GoodsInfo goods = goodsAdapter.getItem(position);
                        openGoodsDetail(goods);
                    }
                });
                // Posted so it runs after layout; the outer list then scrolls to the row just
                // above the goods row, which is the tab row. For example, with banner, navigation,
                // recommendations, tabs and goods at rows 0 to 4, it scrolls to 3.
                recyclerViewGoodsList.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(holder.getAdapterPosition() - 1);
                    }
                });
            }

            private void bindEmpty(BaseViewHolder holder) {
                EmptyViewFactory.wrap(holder.itemView)
                        .setIconRes(R.mipmap.empty_store)
                        .setMessage(R.string.store_empty_msg)
                        .setSubMessage(R.string.store_empty_sub_msg)
                        .setOptVisible(false);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The tab index maps straight into categories.listData, since the tabs were added
                // in that list's order.
                Category category = categories.listData.get(position);
                view.showLoading();
                loadCategoryGoods(category);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }

        /**
         * headerCount counts the sections placed above the tab row, which equals the tab row's
         * index once loadCategoryGoods has rebuilt the list.
         */
        @Override
        public void onPositionChanged(RecyclerView recyclerView, int firstCompletelyVisibleItemPosition, int dx, int dy) {
            int headerCount = 0;
            //是否有Header
             if(!advBanners.listData.isEmpty()){
                headerCount++;
            }
            //是否有Header
            if((navigation != null)
                    && (navigation.records != null)
                    && !navigation.records.isEmpty()){
                headerCount++;
            }
            //是否有Header
            if(!recommendGoods.listData.isEmpty()){
                headerCount++;
            }
            // Example: with banners and recommended goods but no navigation, headerCount is 2.
            // Once the first fully visible row is 2 or later, the strip moves into the header, and
            // it goes back into its row when row 0 or 1 is fully visible again.
            if(firstCompletelyVisibleItemPosition < headerCount){
                // An empty row means the strip is in the header; the header is emptied first
                // because a view can have only one parent.
                if((stickyParent != null)
                        && (stickyParent.getChildCount() == 0)){
                    headerContainer.removeAllViews();
                    stickyParent.addView(tabArea);
                }
            }else{
                if((stickyParent != null)
                        && (stickyParent.getChildCount() > 0)) {
                    // The row keeps the strip's height as its minimum, so the list does not shift
                    // when the strip leaves it.
                    stickyParent.setMinimumHeight(tabArea.getMeasuredHeight());
                    stickyParent.removeView(tabArea);
                    headerContainer.addView(tabArea);
                }
            }
        }

        private void openGoodsDetail(GoodsInfo info) {
            Intent intent = new Intent(activity, GoodsDetailActivity.class);
            // The detail screen gets the product, activity and party ids as extras.
            intent.putExtra("goodsId", info.product_id);
            intent.putExtra("activityId", info.activity_id);
            intent.putExtra("partyId", info.party_id);
            activity.startActivity(intent);
        }

        private void loadCategoryGoods(Category category) {
            OrderApi.searchGoods(category.category_id,null,null,-1,0,
                    new PresenterCallback<ListResponse<GoodsInfo>>(view){
                        @Override
                        public void onSuccess2(ListResponse<GoodsInfo> result) {
                            handleCategoryGoods(result);
                        }

                        public void handleCategoryGoods(ListResponse<GoodsInfo> response){
                            // The goods list is refilled in place; a null response or null records
                            // leave it empty and the page list as it was.
                            categoryGoods.listData.clear();
                            if((response != null) && (response.records != null)){
                                categoryGoods.listData.addAll(response.records);

                                // The page list is rebuilt here in fixed order (banners,
                                // navigation, recommended goods, tabs, goods), leaving out empty
                                // earlier sections; this is the only place the tab and goods rows
                                // are added.
                                adapter.getData().clear();
                                if(!advBanners.listData.isEmpty()){
                                    adapter.getData().add(advBanners);
                                }
                                if((navigation != null) && (navigation.records != null) && !navigation.records.isEmpty()){
                                    adapter.getData().add(navigation);
                                }
                                if(!recommendGoods.listData.isEmpty()){
                                    adapter.getData().add(recommendGoods);
                                }
                                adapter.getData().add(categories);
                                adapter.getData().add(categoryGoods);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError2(int errorType, int errorCode, String errorMsg) {
                            adapter.getData().removeAll(categoryGoods.listData);
                            // Clearing the shared goods list empties the goods row if it is
                            // already in the list.
                            categoryGoods.listData.clear();
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFinish2() {
                            // Every goods request ends the chain here, whether it succeeded or
                            // failed.
                            showEmptyState();
                        }
                    });
        }

        /**
         * End of every load chain: it hides loading, calls tryRefresh and re-enables the empty
         * view switched off in loadAdvBanners, which the adapter shows only when it has no rows.
         */
        private void showEmptyState() {
            view.hideLoading();
            tryRefresh();
            homeAdapter.isUseEmpty(true);
            homeAdapter.notifyDataSetChanged();
        }

        /**
         * 加载门店
         */
        public void loadStores(boolean showLoading){
            // showLoading is false when called from a refresh, where the chain already shows
            // loading; the same flag is passed to showStores as showPopup.
            OrderApi.getStores(new PresenterCallback<ListResponse<StoreInfo>>(view){
                @Override
                public void onStart2() {
                    super.onStart2();
                    if(showLoading){
                        view.showLoading();
                    }
                }

                @Override
                public void onSuccess2(ListResponse<StoreInfo> result) {
                    handleStores(result);
                }

                public void handleStores(ListResponse<StoreInfo> response){
                    view.showStores(response.records,showLoading);
                }

                // Overrides onFinish rather than onFinish2 and calls super first; loading is
                // hidden here only if this call showed it.
                @Override
                public void onFinish() {
                    super.onFinish();
                    if(showLoading){
                        view.hideLoading();
                    }
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                }
            });
        }

        /**
         * 选择门店
         */
        public void selectStore(StoreInfo store) {
            OrderApi.selectStore(store, new PresenterCallback<String>(view) {
                @Override
                public void onStart2() {
                    view.showLoading();
                }

                @Override
                public void onSuccess2(String result) {
                    handleSelectResult(result);
                }

                public void handleSelectResult(String result) {
                    // On success the selected store is shown and the whole page is reloaded
                    // through onRefresh.
                    view.showSelectedStore(store);
                    onRefresh();
                }

                @Override
                public void onError2(int errorType, int errorCode, String errorMsg) {
                    showMessage(errorMsg);
                    // On success the reload keeps loading shown until its sections are in.
                    view.hideLoading();
                }
            });
        }
    }

    interface HomeView extends BaseRefreshContract.RefreshView{
        void showStores(List<StoreInfo> stores,boolean showPopup);
        void showSelectedStore(StoreInfo info);
        /**
         * Container outside the list that receives the tab strip while it sticks to the top.
         */
        FrameLayout getHeaderContainer();
    }
}
