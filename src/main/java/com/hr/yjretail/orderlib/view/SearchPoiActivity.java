/*
 * Place search around a centre point received as "latitude" and "longitude" extras, reusing the
 * goods search layout with its search button hidden. Typing is debounced: each text change
 * restarts a 500 ms timer on a Handler. When the timer fires, the presenter searches the trimmed
 * text, or the result list is emptied if the text is blank. Picking an input tip writes it into
 * the field, searches it at once and hides the tips. The field's tag stops that text change from
 * starting a second, delayed search.
 */
package com.hr.yjretail.orderlib.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.adapter.PoiAdapter;
import com.hr.yjretail.orderlib.adapter.TipAdapter;
import com.hr.yjretail.orderlib.contract.SearchPoiContract;
import com.hr.yjretail.orderlib.util.ClearTextHelper;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;

import site.wuao.dialog.manager.loading.LoadingDialog;
import site.wuao.dialog.manager.loading.LoadingDialogManager;

/**
 * @desc 搜索地址
 */
public class SearchPoiActivity extends BaseActivity<SearchPoiContract.Presenter> implements SearchPoiContract.SearchPoiView {
    /**
     * Both default to 0 when the intent lacks the extra, and getLocation builds the search centre
     * from them.
     */
    private double longitude; // 中心点
    private double latitude;

    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText keywordsEditText; // 搜索输入框
    private ImageView clearButton; // 清除按钮

    private LinearLayout tipsArea;
    private RecyclerView tipsRecycler;
    private TipAdapter tipAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs after super.onCreate, so initViews must already have assigned tipsRecycler before
        // setAdapter below.
        super.onCreate(savedInstanceState);

        // 输入提示列表
        tipAdapter = new TipAdapter(new ArrayList<Tip>());
        tipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Tip selectedTip = tipAdapter.getItem(position);
                keywordsEditText.setTag("tag"); // 防止EditText的TextChange事件重复处理
                keywordsEditText.setText(selectedTip.getName()); // 自动填写到EditText
                keywordsEditText.setSelection(keywordsEditText.getText().length());
                presenter.searchPoi(selectedTip.getName(), true); // 搜索
                tipsArea.setVisibility(View.GONE); // 隐藏输入提示
            }
        });
        tipsRecycler.setAdapter(tipAdapter);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setActionBarVisible(false);
        longitude = getIntent().getDoubleExtra("longitude", 0); // 中心点
        latitude = getIntent().getDoubleExtra("latitude", 0);

        refreshLayout = (EasyRefreshLayout) findViewById(R.id.easyRefreshLayout_activity_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_activity_search);

        keywordsEditText = (EditText) findViewById(R.id.etKeywords_search_title_layout);
        clearButton = (ImageView) findViewById(R.id.ivClear_search_title_layout);
        findViewById(R.id.ivBack_search_title_layout).setOnClickListener(this);
        // The search button keeps its listener but is hidden and its text cleared below, so
        // searches come from typing and tip picks.
        findViewById(R.id.tvSearch_search_title_layout).setOnClickListener(this);
        // 隐藏搜索按钮
        findViewById(R.id.tvSearch_search_title_layout).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.tvSearch_search_title_layout)).setText(null);


        // 绑定清除按钮
        new ClearTextHelper(keywordsEditText).bindClearButton(clearButton);

        tipsArea = (LinearLayout) findViewById(R.id.llTipsArea_activity_search);
        tipsRecycler = (RecyclerView) findViewById(R.id.recycleViewTips_activity_search);
        tipsRecycler.setLayoutManager(new LinearLayoutManager(this));
        tipsRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(this).build());

        // 绑定文本变化事件以实现输入提示
        keywordsEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 使用延时操作
                if(keywordsEditText.getTag() != null){
                    // The tag set by a tip pick is used up here. Only the one change caused by
                    // that setText is skipped, and later typing is debounced again.
                    keywordsEditText.setTag(null);
                    return;
                }

                // Removing the pending message restarts the timer. If "c", "a", "f" are typed 100
                // ms apart, only the last post survives, so one search runs 500 ms after "f".
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500); // 收到输入变化后再500毫秒再处理
            }

        });
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.ivBack_search_title_layout){
            exit();
        } else if(v.getId() == R.id.tvSearch_search_title_layout){
            search();
        }
    }

    public void search(){
        String keywords = keywordsEditText.getText().toString().trim();

        if(TextUtils.isEmpty(keywords)){
            showMessage(keywordsEditText.getHint().toString());
            return;
        }

        presenter.searchPoi(keywords, true);
    }

    @Override
    public LatLonPoint getLocation() {
        // LatLonPoint takes latitude first, then longitude.
        return new LatLonPoint(latitude, longitude);
    }


    /**
     * 延时搜索，输入为空时清空结果列表
     */
    private void searchDelayed(){
        String keywords = keywordsEditText.getText().toString().trim();

        if(TextUtils.isEmpty(keywords)){
            // Assumes the presenter installed a PoiAdapter on the result list. Its data is cleared
            // in place and the list redrawn, so emptying the field removes old results.
            PoiAdapter adapter = (PoiAdapter) getRecyclerView().getAdapter();
            adapter.getData().clear();
            getRecyclerView().getAdapter().notifyDataSetChanged();
        } else {
            presenter.searchPoi(keywords, true);
        }
    }
    /**
     * Built during construction on the main thread, so messages are handled there and
     * searchDelayed can touch views; only what == 0 is used.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            if(msg.what == 0){
                // 延时搜索
                searchDelayed();
            }
        }
    };

    @Override
    public void showLoading() {
        // Set on the shared manager before each showing. FLAG_ALT_FOCUSABLE_IM keeps the loading
        // dialog from taking over the input method, so the keyboard stays with the search field
        // while a search loads.
        LoadingDialogManager.getInstance().setConfigurer(new LoadingDialogManager.DialogConfigurer() {
            @Override
            public void configure(LoadingDialog dialog) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });

        super.showLoading();
    }

}
