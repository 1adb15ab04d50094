package com.mivanix.maiche.dealer.download;

import com.mivanix.maiche.dealer.utils.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 文件下载（版本更新的安装包）。进度、成功、失败和取消都交给调用者的回调。
 */
public class DownloadManager {

    private static final String LOG_TAG = "DownloadManager ";

    private HttpUtils httpUtils = new HttpUtils();

    DownloadManager() {
    }

    /**
     * 新建下载任务
     *
     * @param url        下载地址
     * @param fileName   文件名
     * @param target     保存路径（含文件名）
     * @param autoResume 是否断点续传
     * @param autoRename 是否按服务器返回的文件名重命名
     * @param callback   下载回调
     */
    public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) throws DbException {
        Logger.d(LOG_TAG + "addNewDownload", fileName + " -> " + target);
        httpUtils.download(url, target, autoResume, autoRename, callback);
    }
}
