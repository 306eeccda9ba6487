/*
 * Fragment counterpart of the MVP base activity. onCreateView inflates getLayoutId, then
 * onViewCreated binds ButterKnife, runs initViews and creates and attaches the presenter from the
 * first type argument. For lazy loading, onResume, onHiddenChanged and setUserVisibleHint each
 * call lazyLoad when the fragment becomes visible. The shared firstLoad flag is true only on the
 * first such call. Lifecycle events go into a BehaviorSubject, and onDestroy unregisters from
 * RxBus, cancels OkGo requests tagged with the presenter's class name and then notifies the
 * presenter.
 */
package com.hr.lib.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hr.lib.mvp.BasePresenter;
import com.hr.lib.mvp.MvpView;
import com.hr.lib.util.Logger;
import com.hr.lib.util.Singleton;
import com.hr.lib.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.lzy.okgo.OkGo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;

import site.wuao.core.view.status.StatusController;
import site.wuao.dialog.manager.loading.LoadingDialogManager;

public abstract class BaseFragment<T extends BasePresenter> extends BasePermissionFragment implements MvpView {
    protected T presenter;
    private Unbinder unbinder;
    //判断是否为第一次调用lazyLoad
    private boolean firstLoad = true;
    /**
     * Set once the view is inflated. setUserVisibleHint uses it to skip lazyLoad when the hint
     * arrives before the view exists, which leaves the first load to onResume.
     */
    private boolean viewCreated;
    private HashMap<View, StatusController> statusViews = new HashMap<>();

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public void showMessage(String msg) {
        ToastUtils.showLong(getActivity(), msg);
    }

    @Nullable
    @Override
    public Activity getHostActivity() {
        return super.getActivity();
    }

    /**
     * Left empty, so exit closes nothing unless a subclass overrides it.
     */
    @Override
    public void exit() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        viewCreated = true;
        return root;
    }

    public String getPresenterTag() {
        if (presenter != null) {
            return presenter.getClass().getName();
        }
        return "defaultTag";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // On first creation initViews receives the fragment arguments; after recreation it
        // receives the saved state instead, never both.
        initViews(view, savedInstanceState == null ? getArguments() : savedInstanceState);
        presenter = instantiate(this, 0);
        attachPresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
    }

    public void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().showLoadingDialog(getActivity());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismissLoading();
    }

    //通过反射创建父类第index个泛型参数的实例
    protected <T> T instantiate(Object object, int index) {
        Class<T> clazz;
        try {
            clazz = (Class<T>) ((ParameterizedType) object.getClass().getGenericSuperclass()).getActualTypeArguments()[index];
            return clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        // Loads only when the fragment is not hidden and its visibility hint is true, so fragments
        // resumed off screen skip loading. After the first call, firstLoad stays false for good.
        if (!isHidden() && getUserVisibleHint()) {
            lazyLoad(firstLoad);
            firstLoad = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {  //说明show了这个fragment
            lazyLoad(firstLoad);
            firstLoad = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a pager marks a page visible before its onCreateView. viewCreated is still
        // false, so nothing loads here, and onResume later calls lazyLoad(true).
        if (isVisibleToUser && viewCreated) {
            lazyLoad(firstLoad);
            firstLoad = false;
        }
    }


    @CallSuper
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);

        if (isEventBusEnabled()) {
            RxBus.get().register(this);
        }
    }


    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }


    @CallSuper
    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @CallSuper
    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @CallSuper
    @Override
    public void onDestroy() {
        if (isEventBusEnabled()) {
            RxBus.get().unregister(this);
        }
        String presenterTag = getPresenterTag();
        Logger.info("http OkGo cancel::tag=" + presenterTag);
        OkGo.getInstance().cancelTag(presenterTag);

        lifecycleSubject.onNext(FragmentEvent.DESTROY);

        // ButterKnife is unbound here rather than in onDestroyView, and only when the Singleton
        // flag is off and a binding exists.
        if (!Singleton.getInstance().isEnabled() && unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();

        // The presenter is told last, after super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    public void initViews(View rootView, Bundle savedInstanceState) {

    }

    //Fragment对用户可见时调用，firstLoad表示是否为第一次
    public void lazyLoad(boolean firstLoad) {

    }

    /**
     * Returning true registers on RxBus in onCreate and unregisters in onDestroy.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public abstract int getLayoutId();
}
