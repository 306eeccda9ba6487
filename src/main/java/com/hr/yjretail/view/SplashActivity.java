/*
 * Launch screen that plays a Lottie animation and then asks for phone-state and storage
 * permissions. Once they are granted, it finishes app initialisation and asks the presenter to
 * check the version, and the presenter then calls enterApp to choose the next screen. enterApp
 * routes to the guide when the guide flag is unset, to a deep link or MainActivity when a login
 * token is stored, and otherwise to login, passing the launch intent's data along. When more than
 * one activity is already registered, onCreate instead hands the link on and finishes without
 * animating.
 */
package com.hr.yjretail.view;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.airbnb.lottie.LottieAnimationView;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.App;
import com.hr.yjretail.R;
import com.hr.yjretail.contract.SplashContract;
import com.hr.yjretail.orderlib.OrderApplication;
import com.hr.yjretail.orderlib.util.DeepLinkHandler;
import com.hr.yjretail.orderlib.view.BaseActivity;
import com.hr.yjretail.orderlib.view.EditReceiveAddressActivity;
import com.jaeger.library.StatusBarUtil;

public class SplashActivity extends BaseActivity<SplashContract.Presenter> implements SplashContract.SplashView {
    private LottieAnimationView lottieView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // App already running: pass the incoming link to an open screen instead of starting over
        if (OrderApplication.getInstance().getActivities().size() > 1) {
            SparseArray<Activity> activityRefs = OrderApplication.getInstance().getActivities();
            String className = MainActivity.class.getName();
            // Scans every registered activity for MainActivity, matching by component class name.
            boolean mainActivityOnTask = false;

            for (int i = 0; i < activityRefs.size(); i++) {
                Activity activity = activityRefs.get(activityRefs.keyAt(i));
                if (className.equals(activity.getComponentName().getClassName())) {
                    mainActivityOnTask = true;
                    break;
                }
            }

            if (!mainActivityOnTask) {
                // Without MainActivity, the list is searched from its last entry backwards. The
                // first guide, login, register or address screen found receives this intent's link
                // data, so that screen has it later in the flow.
                for (int i = activityRefs.size() - 1; i >= 0; i--) {
                    Activity activity = activityRefs.get(activityRefs.keyAt(i));
                    if ((activity instanceof UserGuideLottieActivity) || (activity instanceof LoginActivity)
                            || (activity instanceof RegisterActivity) || (activity instanceof EditReceiveAddressActivity)) {

                        activity.getIntent().setData(getIntent().getData());
                        break;
                    }
                }
            } else {
                // With MainActivity present, the link is handled directly from this activity.
                DeepLinkHandler.handleDeepLink(this);
            }
            // In this branch the splash instance always closes, whichever way the link went.
            finish();
        } else {
            // On a fresh start the animation plays, and its end listener drives the rest of
            // startup.
            lottieView.playAnimation();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setActionBarVisible(false);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView_activity_splash);
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Permissions are requested only after the animation ends, using request code 1.
                final String[] permissions = new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissionsWithMessageRes(permissions, R.string.permission_phone_storage, 1);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Override
    public void notifyFragmentsGranted(int requestCode) {
        super.notifyFragmentsGranted(requestCode);
        // App initialisation that needs these permissions runs before the version check, which in
        // turn leads on to enterApp.
        App.getInstance().initAfterPermissions();
        presenter.checkVersion();
    }

    @Override
    public void notifyFragmentsDenied(int requestCode) {
        super.notifyFragmentsDenied(requestCode);
        // On denial only a message is shown; neither the version check nor enterApp is reached
        // from here.
        showMessage(getString(R.string.permission_fail));
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }

    @Override
    public void enterApp() {
        // Navigation is skipped if the screen is already finishing, so a late callback cannot open
        // a second screen.
        if (!isFinishing()) {
            // Both guide screens set this same flag to true when the user taps to leave them.
            if (!PrefsUtils.getBoolean("userGuideVersion1.0")) {
                final Intent intent = new Intent(this, UserGuideLottieActivity.class);
                intent.setData(getIntent().getData());
                startActivity(intent);
            } else if (!TextUtils.isEmpty(PrefsUtils.getString("login_token"))) {
                // When handleDeepLink returns false, MainActivity is started instead.
                if (!DeepLinkHandler.handleDeepLink(this)) {
                    startActivity(new Intent(this, MainActivity.class));
                }
            } else {
                final Intent intent = new Intent(this, LoginActivity.class);
                intent.setData(getIntent().getData());
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
