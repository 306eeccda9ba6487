/*
 * Base screen for the order library that puts any view passed to setContentView(View) inside a
 * shared root layout with an action bar, a content frame and a loading area, then binds those
 * parts in initViews. The title and menu helpers use view fields that stay null until initViews
 * has run. Page start and end are reported to TCAgent in onResume and onPause, but only for the
 * old user type. On finish, a flag in the launching intent can bring the main screen back up if it
 * is no longer open.
 */
package com.hr.yjretail.orderlib.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hr.lib.mvp.BasePresenter;
import com.hr.lib.util.BaseUtils;
import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.R;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.tendcloud.tenddata.TCAgent;

/**
 * T is the presenter type, passed straight through to the library base activity.
 */
public abstract class BaseActivity<T extends BasePresenter> extends com.hr.lib.views.BaseActivity<T> {
    /**
     * Parts of root_layout; each one is found by id in initViews.
     */
    protected RelativeLayout actionBarRoot;
    protected FrameLayout contentRoot;
    protected ImageView backButton;
    protected TextView titleView;
    protected LinearLayout menuLayout;
    protected RelativeLayout loadingRoot;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate; subclasses can override setPortrait to change or drop the
        // fixed portrait orientation.
        setPortrait();
    }

    /**
     * 竖屏
     */
    protected void setPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // These ids exist only because setContentView(View) installed root_layout as the real
        // content.
        actionBarRoot = (RelativeLayout) findViewById(R.id.actionbar_root_layout);
        contentRoot = (FrameLayout) findViewById(R.id.content_root_layout);
        backButton = (ImageView) findViewById(R.id.ivBack_layout_titlebar);
        titleView = (TextView) findViewById(R.id.tvTitle_layout_titlebar);
        menuLayout = (LinearLayout) findViewById(R.id.llMenu_layout_titlebar);
        loadingRoot = (RelativeLayout) findViewById(R.id.loading_root_layout);
        initStatusBar();
        // The action bar is shown by default; a subclass can hide it after calling
        // super.initViews.
        setActionBarVisible(true);
        // Back clicks go to this activity's onClick, which calls exit().
        backButton.setOnClickListener(this);
    }

    protected String getPageName() {
        // Used as the analytics page name, for example "CartActivity" for the cart screen.
        return getClass().getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user type is checked again in onPause, so start and end are each reported only for
        // UserOld.
        if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld)
            TCAgent.onPageStart(this, getPageName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (OrderApplication.getInstance().getUserType() == Constants.UserType.UserOld)
            TCAgent.onPageEnd(this, getPageName());
    }

    protected void initStatusBar() {
        // Light mode is set together with the white colour below, so the status bar content stands
        // out against it.
        StatusBarUtil.setLightMode(this);
        // white status bar, fully opaque
        StatusBarUtil.setColor(this, Color.WHITE, 0);
    }

    @Override
    public void setContentView(View view) {
        // The shared frame is inflated fresh on each call, and the caller's view fills its content
        // frame at MATCH_PARENT.
        View rootView = getLayoutInflater().inflate(R.layout.root_layout, null);
        ((FrameLayout) rootView.findViewById(R.id.content_root_layout)).addView(view,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // The wrapper, not the given view, becomes the window content, so the action bar ids can
        // be found from the activity.
        super.setContentView(rootView);
    }

    public void setActionBarVisible(boolean visible) {
        actionBarRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Sends resource titles to the custom title view instead of the window title.
        setTitleText(getResources().getString(titleId));
    }

    public void setMenuVisible(boolean visible) {
        menuLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void addMenuView(View view, LinearLayout.LayoutParams layoutParams) {
        // Adding any item makes the menu area visible.
        setMenuVisible(true);
        menuLayout.addView(view, layoutParams);
    }

    public TextView addMenuText(int resId, View.OnClickListener listener) {
        // Uses the default title_menu colour.
        return createMenuText(resId, R.color.title_menu, listener);
    }

    public TextView createMenuText(int resId, int colorRes, View.OnClickListener listener) {
        TextView textView = new TextView(this);
        int padding = BaseUtils.dp2px(this, 18);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setTextColor(ContextCompat.getColor(this, colorRes));
        textView.setText(resId);
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_ss));
        textView.setOnClickListener(listener);
        // Each call appends to the right of earlier items, with the text's own width and the menu
        // bar's full height.
        addMenuView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    public void onClick(View view) {
        // Matched by identity; subclasses that override onClick must call super to keep back
        // handling.
        if (view == backButton) {
            exit();
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showInfoToast(this, msg);
    }

    @Override
    public void finish() {
        Intent intent = getIntent();
        // Only when the intent has "finishToMain" set to true does it look through the activities
        // the application has registered for the main screen.
        if (intent.getBooleanExtra("finishToMain", false)) {
            SparseArray<Activity> activities = OrderApplication.getInstance().getActivities();
            boolean found = false;
            for (int i = 0; i < activities.size(); i++) {
                // The SparseArray is walked by index and each activity is fetched by its key, then
                // matched on its full class name.
                if ("com.hr.yjretail.view.MainActivity".equals(activities.get(activities.keyAt(i)).getComponentName().getClassName())) {
                    found = true;
                    break;
                }
            }
            // If the main screen is not running, it is started in this app's package before this
            // activity closes, so the user lands on it.
            if (!found) {
                Intent mainIntent = new Intent();
                mainIntent.setClassName(getPackageName(), "com.hr.yjretail.view.MainActivity");
                startActivity(mainIntent);
            }
        }
        // The activity always finishes, whatever the flag says.
        super.finish();
    }
}
