/*
 * Callbacks for one download: progress, completion with the task, or failure.
 */
package com.hr.lib.util.download;

/**
 * 下载回调，在主线程调用
 */
public interface DownloadListener {
    // progress为百分比0~100
    void onProgress(int totalBytes, int downloadedBytes, int progress);

    void onComplete(DownloadTask task);

    void onError(Throwable throwable);
}
