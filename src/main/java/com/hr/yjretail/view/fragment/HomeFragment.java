/*
 * Home tab: shows a refreshable list, a floating container for the category header, and the
 * current store's name with a store switcher. Clicking the store bar asks the presenter for stores
 * with showPopup true. The answer comes back through showStores, which either opens a drop-down
 * whose selection goes to presenter.selectStore, or shows the first store directly. The fragment
 * also listens on RxBus for the "tag_edit_success" event and refreshes. That subscription depends
 * on isEventBusEnabled returning true.
 */
package com.hr.yjretail.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ajguan.library.EasyRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.lib.widget.SwitchImageView;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.HomeContract;
import com.hr.yjretail.orderlib.bean.StoreInfo;
import com.hr.yjretail.orderlib.view.SearchGoodsActivity;
import com.hr.yjretail.orderlib.view.dialog.SwitchStorePopup;
import com.hr.yjretail.orderlib.view.fragment.BaseFragment;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.List;

/**
 * 首页Fragment
 */

public class HomeFragment extends BaseFragment<HomeContract.Presenter> implements HomeContract.HomeView {

    @BindView(R.id.easyRefreshLayout_fragment_home)
    EasyRefreshLayout mEasyRefreshLayout;

    @BindView(R.id.recyclerView_fragment_home)
    RecyclerView mRecyclerView;

    @BindView(R.id.flFloatCategory_fragment_home)
    FrameLayout mFlCategory;

    @BindView(R.id.rl_store_fragment_home)
    RelativeLayout mRlCurrentStore;

    @BindView(R.id.tvCurrentStoreName_fragment_home)
    TextView mTvCurrentStoreName;

    @BindView(R.id.iv_arrow_fragment_home)
    SwitchImageView mIvArrow;

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // Clears the store name until the presenter delivers stores, so the placeholder text from
        // the layout never shows.
        mTvCurrentStoreName.setText("");
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return mEasyRefreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public FrameLayout getHeaderContainer() {
        // The floating FrameLayout serves as the header container that the contract asks for, so
        // category content can be placed over the list.
        return mFlCategory;
    }

    /**
     * 点击搜索框
     */
    @OnClick(R.id.ivSearch_fragment_home)
    public void onClickSearch() {
        // Opens the product search screen with no extras.
        Intent intent = new Intent(getActivity(), SearchGoodsActivity.class);
        startActivity(intent);
    }

    /**
     * 点击当前门店
     */
    @OnClick(R.id.rl_store_fragment_home)
    public void onClickCurrentStore() {
        // true asks for the popup. Without it, showStores would only display the first store.
        presenter.loadStores(true);
    }

    @Override
    public void showStores(final List<StoreInfo> stores, boolean showPopup) {
        // With a null or empty list, the name is always cleared. The "no stores" message is shown
        // only when the user asked for the popup; a silent load just leaves the name blank.
        if (stores == null || stores.isEmpty()) {
            if (showPopup) {
                showMessage(getString(R.string.store_empty_msg));
            }
            mTvCurrentStoreName.setText("");
        }
        else {
            if (showPopup) {
                // mIvArrow is handed to the popup, so the popup can switch the arrow image while
                // it is open. The popup is anchored below the store bar.
                SwitchStorePopup storePopup = new SwitchStorePopup(getActivity(), mIvArrow);
                storePopup.setStores(stores);
                storePopup.showAsDropDown(mRlCurrentStore);
                storePopup.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // stores is final so the listener can capture it. position indexes the
                        // same list passed to setStores, so position 2 selects stores.get(2).
                        presenter.selectStore(stores.get(position));
                    }
                });
            }
            else {
                // Without a popup, the first store in the list becomes the displayed store. For
                // example, [A, B] shows A's party_name.
                showSelectedStore(stores.get(0));
            }
        }
    }

    @Override
    public void showSelectedStore(StoreInfo store) {
        // Only party_name is displayed. A null store would throw here.
        mTvCurrentStoreName.setText(store.party_name);
    }

    /**
     * 编辑成功后刷新
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("tag_edit_success")})
    public void onEditSuccess(String result) {
        // Fires on the main thread for any String posted with this tag; the payload is ignored and
        // the presenter reloads.
        presenter.refresh();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true makes the base class register this fragment with the bus, which the
        // @Subscribe method needs.
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }
}
