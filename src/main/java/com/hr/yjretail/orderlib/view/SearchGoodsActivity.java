/*
 * Goods search screen that puts its own title bar in place of the action bar: a keyword field with
 * a clear button, a back button and a search button. search trims the input, and blank text shows
 * the field's hint as a message. Otherwise it hides the keyboard and passes the keyword to the
 * presenter. The presenter fills the list through the refresh layout and recycler view exposed
 * here.
 */
package com.hr.yjretail.orderlib.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ajguan.library.EasyRefreshLayout;
import com.hr.lib.util.KeyboardHelper;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.contract.SearchGoodsContract;
import com.hr.yjretail.orderlib.util.ClearTextHelper;

/**
 * @desc 搜索页面
 */
public class SearchGoodsActivity extends BaseActivity<SearchGoodsContract.Presenter>
        implements SearchGoodsContract.SearchGoodsView {
    private EasyRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EditText keywordsEditText; // 搜索输入框
    private ImageView clearButton; // 清除按钮

    @Override
    protected void initViews() {
        super.initViews();

        // The layout's search title bar stands in for the base action bar.
        setActionBarVisible(false);

        refreshLayout = (EasyRefreshLayout) findViewById(R.id.easyRefreshLayout_activity_search);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView_activity_search);
        keywordsEditText = (EditText) findViewById(R.id.etKeywords_search_title_layout);
        clearButton = (ImageView) findViewById(R.id.ivClear_search_title_layout);
        findViewById(R.id.ivBack_search_title_layout).setOnClickListener(this);
        findViewById(R.id.tvSearch_search_title_layout).setOnClickListener(this);

        // 绑定清除按钮
        new ClearTextHelper(keywordsEditText).bindClearButton(clearButton);
    }

    @Override
    public EasyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Lets the presenter read the keyword field directly.
     */
    @Override
    public EditText getSearchInput() {
        return keywordsEditText;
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
        // Trimmed, so "  tea " becomes "tea" and input of only spaces counts as empty.
        String keywords = keywordsEditText.getText().toString().trim();

        if(TextUtils.isEmpty(keywords)){
            // Precondition: the field must have a hint, because its text is shown as the prompt.
            showMessage(keywordsEditText.getHint().toString());
            return;
        }

        // 隐藏键盘
        KeyboardHelper keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.hideKeyboard(keywordsEditText);

        // Only a non-empty trimmed keyword reaches the presenter, and only after the keyboard is
        // hidden.
        presenter.setKeyword(keywords);
    }

}
