/*
 * Acts as the abstract application base that host apps subclass, supplying app key, channel, base
 * URL, id and user type. Networking is set up through two calls in a fixed order. putDeviceParams
 * first writes device and app details to preferences. initHttp then reads those same preference
 * keys back into global request headers, and configures the shared HTTP client.
 * ensureCommonHeaders re-runs that setup whenever the global headers come back empty, relying on
 * the values already stored.
 */
package com.hr.yjretail.orderlib;

import android.os.Build;

import com.hr.lib.BaseApplication;
import com.hr.lib.http.Tls12SocketFactory;
import com.hr.lib.util.DeviceInfo;
import com.hr.lib.util.PrefsUtils;
import com.hr.yjretail.orderlib.util.ToastUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.mob.MobSDK;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public abstract class OrderApplication extends BaseApplication {

    public abstract String getAppKey();

    public abstract String getAppChannel();

    public abstract String getBaseUrl();

    public abstract String getAppId();

    public abstract Constants.UserType getUserType();

    @Override
    public void onCreate() {
        // The base class is set up before MobSDK.init, which is given this instance as its
        // context.
        super.onCreate();

        MobSDK.init(this);
    }

    /**
     * Returns the static instance held by the base class, cast to this type. The result is null
     * before that instance is set, and the cast fails if the running application is not a
     * subclass.
     */
    public static OrderApplication getInstance(){
        return (OrderApplication) instance;
    }

    /**
     * Device params must be written before initHttp, because initHttp builds its headers only from
     * the stored preference values. Statistics start only for UserType.UserOld.
     */
    public void initNetworkAndStatistics(){
        //init网络参数
        putDeviceParams();
        initHttp();
        //init数据统计
        if (getUserType() == Constants.UserType.UserOld) {
            TCAgent.init(this, "YOUR_TALKINGDATA_APP_ID", getAppChannel());
        }
    }

    /**
     * Stores each header value under the same key initHttp later reads, so the two lists must stay
     * in step when a header is added.
     */
    private void putDeviceParams(){
        PrefsUtils.put("app_key", getAppKey());
        PrefsUtils.put("app_version", DeviceInfo.getVersionName());
        PrefsUtils.put("app_channel", getAppChannel());
        PrefsUtils.put("device_id", DeviceInfo.getDeviceId());
        PrefsUtils.put("device_model", DeviceInfo.getDeviceModel());
        PrefsUtils.put("os_version", DeviceInfo.getOsVersion());
    }

    /**
     * Rebuilds the whole client when the common headers are null, have a null map or are empty. In
     * that case it reuses whatever putDeviceParams stored earlier rather than re-reading the
     * device.
     */
    public void ensureCommonHeaders() {
        if (OkGo.getInstance().getCommonHeaders()==null || OkGo.getInstance().getCommonHeaders().headersMap==null
                || OkGo.getInstance().getCommonHeaders().headersMap.isEmpty()){
            initHttp();
        }
    }

    /**
     * call_source is the one header fixed in code; the others come from preferences and are
     * whatever was stored before, possibly empty if putDeviceParams never ran.
     */
    private void initHttp() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("app_key", PrefsUtils.getString("app_key"));
        headers.put("app_version", PrefsUtils.getString("app_version"));
        headers.put("call_source", "ANDROID");
        headers.put("app_channel", PrefsUtils.getString("app_channel"));
        headers.put("device_id", PrefsUtils.getString("device_id"));
        headers.put("device_model", PrefsUtils.getString("device_model"));
        headers.put("os_version", PrefsUtils.getString("os_version"));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("httpLog");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO);                               //log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor);
        //超时时间设置
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);      //全局的写入超时时间
        // The connect timeout is 3 s, while reads and writes get 60 s each. Combined with the
        // retry count of 3 below, a dead host fails fast.
        builder.connectTimeout(3000, TimeUnit.MILLISECONDS);       //全局的连接超时时间

        //cookie持久化
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(this)));

        //低于安卓5.0,再额外支持tls1.2
        enableTls12(builder);

        //okgo配置
        OkGo.getInstance().init(this).
                setOkHttpClient(builder.build()).
                setCacheMode(CacheMode.NO_CACHE).//所有的请求不使用缓存
                setCacheTime(-1).//设置缓存时间
                setRetryCount(3).//设置超时重连次数
                addCommonHeaders(headers);//设置全局公共头
    }

    /**
     * Acts only below API 21. On those devices it wraps a TLSv1.2 socket factory and orders the
     * connection specs as TLS 1.2 first, then compatible TLS, then cleartext. On newer devices the
     * builder is returned untouched.
     */
    private OkHttpClient.Builder enableTls12(OkHttpClient.Builder builder) {
        //android5.0 以下不支持TLS 1.2
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments select the default key managers, trust managers and random
                // source.
                sc.init(null, null, null);
                builder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                builder.connectionSpecs(specs);
            } catch (Exception exc) {
                ToastUtil.showInfoToast(this, "Error while setting TLS 1.2");
            }
        }
        return builder;
    }
}
