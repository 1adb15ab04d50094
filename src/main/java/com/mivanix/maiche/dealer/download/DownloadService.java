/*
 * Creates one DownloadManager the first time it is asked for and returns that same instance
 * afterwards.
 */
package com.mivanix.maiche.dealer.download;

import android.content.Context;

/**
 * 下载管理器的持有者：整个应用共用一个DownloadManager
 */
public class DownloadService {

    private static DownloadManager downloadManager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        // The method is synchronized, so two threads making the first call together still create
        // only one instance.
        if (downloadManager == null) {
            downloadManager = new DownloadManager();
        }
        return downloadManager;
    }
}
