/*
 * Wraps HttpCallback so that start, success, finish, progress and error events reach subclass
 * hooks only when a view was supplied. Each override returns early while the view field is null
 * and otherwise forwards to a matching ...2 method. onSuccess2 and onError2 forward further to
 * analysisSuccess and handleError, which subclasses override.
 */
package com.hr.yjretail.orderlib.http;

import com.hr.lib.http.HttpCallback;
import com.hr.lib.mvp.MvpView;

public abstract class PresenterCallback<T> extends HttpCallback<T> {

    /**
     * Set once in the constructor; a null view silences every hook.
     */
    private MvpView view;

    public PresenterCallback(MvpView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (view == null) {
            return;
        }
        onStart2();
    }

    public void onStart2() {

    }

    /**
     * Reached only while view is non-null.
     */
    public void onSuccess2(T result) {
        analysisSuccess(result);
    }

    public void analysisSuccess(T data) {
    }

    @Override
    public void onSuccess(T result) {
        if (view == null) {
            return;
        }

        onSuccess2(result);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (view == null) {
            return;
        }

        onFinish2();
    }

    public void onFinish2() {

    }

    @Override
    public void onProgress(long current, long total, float progress, long networkSpeed) {
        super.onProgress(current, total, progress, networkSpeed);
        if (view == null) {
            return;
        }

        onProgress2(current, total, progress, networkSpeed);
    }

    public void onProgress2(long current, long total, float rate, long networkSpeed) {

    }

    @Override
    public void onError(int httpCode, int bizCode, String message) {
        // Unlike onStart, onFinish and onProgress, this override does not call super before the
        // view check.
        if (view == null) {
            return;
        }
        onError2(httpCode, bizCode, message);
    }

    public void onError2(int httpCode, int bizCode, String message) {
        handleError(httpCode, bizCode, message);
    }

    public void handleError(int httpCode, int bizCode, String message) {
    }
}
