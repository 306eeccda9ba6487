/*
 * Single shared downloader configured through chained setters, then run by start, which hands url
 * and filePath to FileDownloader and relays its callbacks to the current listener. Settings
 * persist on the instance between downloads, so each caller should set every field it relies on
 * before calling start. install afterwards passes the same filePath and authority to the install
 * handler.
 */
package com.hr.lib.util.download;

import com.hr.lib.BaseApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * APK下载（FileDownloader），下载完成后可用install()安装
 */
public class DownloadTask {
    private static final DownloadTask INSTANCE = new DownloadTask();
    private String url;
    private String filePath;
    private String authority;
    private DefaultInstallHandler installHandler;
    /**
     * Read each time a callback fires, so replacing it mid-download redirects later callbacks.
     */
    private DownloadListener listener;

    public static DownloadTask getInstance() {
        // 调用方随后用FileDownloadUtils.getDefaultSaveRootPath()取目录，它需要先setup
        FileDownloader.setup(BaseApplication.instance);
        return INSTANCE;
    }

    public DownloadTask setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadTask setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public DownloadTask setAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public DownloadTask setInstallHandler(DefaultInstallHandler installHandler) {
        this.installHandler = installHandler;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    //开始下载，回调在主线程
    public void start() {
        // setForceReDownload(true) fetches the file again even if a finished one already sits at
        // filePath.
        FileDownloader.getImpl().create(url).setPath(filePath).setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Skips totals of 0 or less, which also avoids dividing by zero. The long
                        // multiply keeps soFarBytes times 100 from overflowing above about 21 MB;
                        // for example, 5,000,000 of 20,000,000 gives 25.
                        if (listener != null && totalBytes > 0) {
                            listener.onProgress(totalBytes, soFarBytes, (int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (listener != null) {
                            // Passes this shared instance, so the listener can call install on it.
                            listener.onComplete(DownloadTask.this);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (listener != null) {
                            listener.onError(e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    public void install() {
        // Needs setInstallHandler and setFilePath to have been called beforehand.
        installHandler.install(BaseApplication.instance, new File(filePath), authority);
    }
}
