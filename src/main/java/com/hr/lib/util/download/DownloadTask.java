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
    private String mUrl;
    private String mFilePath;
    private String mAuthority;
    private DefaultInstallHandler mInstallHandler;
    private DownloadListener mListener;

    public static DownloadTask getInstance() {
        // 调用方随后用FileDownloadUtils.getDefaultSaveRootPath()取目录，它需要先setup
        FileDownloader.setup(BaseApplication.instance);
        return INSTANCE;
    }

    public DownloadTask setUrl(String url) {
        this.mUrl = url;
        return this;
    }

    public DownloadTask setFilePath(String filePath) {
        this.mFilePath = filePath;
        return this;
    }

    public DownloadTask setAuthority(String authority) {
        this.mAuthority = authority;
        return this;
    }

    public DownloadTask setInstallHandler(DefaultInstallHandler installHandler) {
        this.mInstallHandler = installHandler;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.mListener = listener;
        return this;
    }

    //开始下载，回调在主线程
    public void start() {
        FileDownloader.getImpl().create(mUrl).setPath(mFilePath).setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if (mListener != null && totalBytes > 0) {
                            mListener.onProgress(totalBytes, soFarBytes, (int) (soFarBytes * 100L / totalBytes));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if (mListener != null) {
                            mListener.onComplete(DownloadTask.this);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        if (mListener != null) {
                            mListener.onError(e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                }).start();
    }

    public void install() {
        mInstallHandler.install(BaseApplication.instance, new File(mFilePath), mAuthority);
    }
}
