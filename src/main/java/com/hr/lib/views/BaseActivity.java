/*
 * Base activity for MVP screens. In onCreate it inflates getLayoutId, binds ButterKnife,
 * optionally registers on RxBus and runs initViews. It then builds the presenter named by its
 * first type argument and attaches itself as that presenter's view, also serving as the MvpView
 * for toasts and the loading dialog. Lifecycle steps are pushed into a BehaviorSubject. onDestroy
 * undoes the setup: it cancels OkGo requests tagged with the presenter's class name, unregisters
 * from RxBus and finally notifies the presenter.
 */
package com.hr.lib.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;

import com.hr.lib.mvp.BasePresenter;
import com.hr.lib.mvp.MvpView;
import com.hr.lib.util.Logger;
import com.hr.lib.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.lzy.okgo.OkGo;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

import site.wuao.core.view.status.StatusController;
import site.wuao.dialog.manager.loading.LoadingDialogManager;

/**
 * 基类BaseActivity
 */
public abstract class BaseActivity<T extends BasePresenter> extends BasePermissionActivity
        implements View.OnClickListener, MvpView {
    protected T presenter;
    private HashMap<View, StatusController> statusViews = new HashMap<>();

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        // Passing a null parent drops the root's XML layout params. ButterKnife must bind after
        // this line so that the ids resolve.
        setContentView(getLayoutInflater().inflate(getLayoutId(), null));
        ButterKnife.bind(this);
        if (isEventBusEnabled()) {
            RxBus.get().register(this);
        }
        initViews();
        // Creation comes after initViews, and attachPresenter then triggers onViewReady, so the
        // presenter sees views that are already set up.
        presenter = instantiate(this, 0);
        attachPresenter();
    }

    /**
     * The presenter's class name doubles as the OkGo cancel tag in onDestroy; with no presenter,
     * the fixed defaultTag is used instead.
     */
    public String getPresenterTag() {
        if (presenter != null) {
            return presenter.getClass().getName();
        }
        return "defaultTag";
    }

    public void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public void onClick(View v) {

    }

    //在onCreate中、创建Presenter之前调用，用于初始化控件
    protected void initViews() {

    }

    @Override
    protected void onDestroy() {
        // OkGo cancels every request carrying this tag, so requests must be made with the same tag
        // to be stopped here.
        String presenterTag = getPresenterTag();
        Logger.info("http OkGo cancel::tag=" + presenterTag);
        OkGo.getInstance().cancelTag(presenterTag);
        if (isEventBusEnabled()) {
            RxBus.get().unregister(this);
        }

        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        getWindow().getDecorView().removeCallbacks(null);
        super.onDestroy();

        // The presenter is notified only after the activity's own teardown and super.onDestroy
        // have run.
        if (presenter != null) {
            presenter.onDestroy();
        }

    }

    //通过反射创建父类第index个泛型参数的实例
    protected <T> T instantiate(Object object, int index) {
        Class<T> clazz = null;
        try {
            // Reads the first type argument of the runtime class's direct superclass, so
            // FooActivity extends BaseActivity<FooPresenter> yields FooPresenter. Several cases
            // throw: a raw superclass, an abstract presenter, or one without an accessible no-arg
            // constructor. The exception is caught and the presenter stays null.
            clazz = (Class<T>) ((ParameterizedType) object.getClass().getGenericSuperclass()).getActualTypeArguments()[index];
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void hideStatus(View targetView) {
        StatusController statusController = statusViews.get(targetView);
        if (statusController != null) {
            statusController.hide();
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);

    }

    @CallSuper
    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }


    /**
     * Subclasses return true to be registered on RxBus in onCreate and unregistered in onDestroy,
     * so the value must not change in between.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public abstract int getLayoutId();
}
