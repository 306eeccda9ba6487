/*
 * Application subclass that supplies fixed configuration values to OrderApplication and adds
 * whole-app shutdown over the activity registry kept by BaseApplication.
 */
package com.hr.yjretail;

import android.app.Activity;
import android.os.Process;
import android.util.SparseArray;

import com.hr.yjretail.orderlib.Constants;
import com.hr.yjretail.orderlib.OrderApplication;

public class App extends OrderApplication {

    public static App getInstance() {
        // Returns null before onCreate has set instance.
        return (App) instance;
    }

    /**
     * 接口地址取自系统属性 yjretail.baseUrl, 默认指向本机的服务端
     */
    @Override
    public String getBaseUrl() {
        // A yjretail.baseUrl system property overrides the built-in local default.
        return System.getProperty("yjretail.baseUrl", "http://127.0.0.1:8800/");
    }

    @Override
    public String getAppKey() {
        return "yjretail_android";
    }

    @Override
    public String getAppChannel() {
        return "official";
    }

    @Override
    public String getAppId() {
        return "wx_yjretail";
    }

    @Override
    public Constants.UserType getUserType() {
        return Constants.UserType.UserOld;
    }

    /**
     * 权限获取后再初始化设备参数和网络
     */
    public void initAfterPermissions() {
        initNetworkAndStatistics();
    }

    /**
     * 关闭所有页面, killProcess为true时同时结束进程
     */
    public void exitApp(boolean killProcess) {
        SparseArray<Activity> activities = getActivities();
        // Walks from the highest index, and keys grow with creation order, so the newest activity
        // finishes first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.valueAt(i).finish();
        }
        if (killProcess) {
            // Kills the current process right after the finish requests are issued.
            Process.killProcess(Process.myPid());
        }
    }
}
