/*
 * Hosts a WebFragment built from the "url", "html" and "title" extras, under its own title bar and
 * a status-bar strip. Back, from the key or the back icon, goes to the fragment first. The
 * activity finishes only when the fragment does not handle it. The close icon exits at once, and
 * setStatusBarVisible shows or hides the strip and the bar together.
 */
package com.hr.yjretail.orderlib.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.lib.contract.BaseContract;
import com.hr.lib.util.Logger;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.view.fragment.WebFragment;
import com.jaeger.library.StatusBarUtil;

/**
 * @desc Web容器
 */
public class WebActivity extends BaseActivity<BaseContract.Presenter> implements BaseContract.BaseView {
    private View statusBar;
    private WebFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setActionBarVisible(false);

        statusBar = findViewById(R.id.statusBar_activity_web);

        // Points the inherited actionBarRoot and titleView fields at this layout's bar, so base
        // helpers that use those fields act on it.
        actionBarRoot = (RelativeLayout) findViewById(R.id.action_bar_activity_web);
        titleView = (TextView) actionBarRoot.findViewById(R.id.tvTitle_activity_web);
        findViewById(R.id.ivBack_activity_web).setOnClickListener(this);
        findViewById(R.id.ivClose_activity_web).setOnClickListener(this);

        String title = getIntent().getStringExtra("title");
        setTitleText(title);

        String url = getIntent().getStringExtra("url"); // 加载URL
        // Both go to the fragment unchanged, and either may be null.
        String html = getIntent().getStringExtra("html"); // 加载Html数据

        Logger.info("WebActivity::title=" + title);
        Logger.info("WebActivity::url=" + url);
        Logger.info("WebActivity::html=" + html);

        fragment = WebFragment.newInstance(url, html, title);

        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContainer_activity_web, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v.getId() == R.id.ivBack_activity_web){
            // The back icon takes the same path as the back key.
            onBackPressed();
        } else if(v.getId() == R.id.ivClose_activity_web){
            exit();
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returns true when the fragment used the press; only false lets the
        // default back finish the screen.
        if(!fragment.handleBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    protected void initStatusBar() {
        // A null view makes the status bar translucent without offsetting any view.
        StatusBarUtil.setTranslucentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    public void setStatusBarVisible(boolean visible){
        // The strip and the title bar are toggled together, so the page shows either both or
        // neither.
        statusBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        setActionBarVisible(visible);
    }
}
