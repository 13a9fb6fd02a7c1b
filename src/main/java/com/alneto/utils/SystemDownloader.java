/*
 * Builder-style wrapper around Android's DownloadManager. Callers chain setters, setContext
 * included, then call download, which enqueues one request into the public Downloads directory and
 * registers DownloadCompleteReceiver with this object. downloadFinish, given an id equal to the
 * stored one, resolves the local file path and passes it to the listener's downSuccess. downId and
 * downloadManager hold the current task until destroy or removeDownloading clears them.
 */
package com.alneto.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alneto.interfaces.IDownloadListener;
import com.alneto.model.Global;

public class SystemDownloader {
    private static final String TAG = "SystemDownloader";
    private String url = "";
    private String title;
    private String desc;
    /**
     * Used as the saved file name unless replaced; if it is set to empty or null, download
     * substitutes a timestamp name.
     */
    private String fileName = "test";
    private Context context;
    /**
     * 0 means no task; checkStatus treats any value of 0 or less as no task.
     */
    private long downId;
    private final String FILE_URI = Environment.DIRECTORY_DOWNLOADS;
    private DownloadManager downloadManager;
    private IDownloadListener lister = null;

    public static SystemDownloader builder() {
        return new SystemDownloader();
    }

    public SystemDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public SystemDownloader setLister(IDownloadListener lister) {
        this.lister = lister;
        return this;
    }

    public SystemDownloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }


    public SystemDownloader setTitle(String title) {
        this.title = title;
        return this;
    }

    public SystemDownloader setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public SystemDownloader setContext(Context context) {
        this.context = context;
        return this;
    }

    public void download() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(title)) {
            request.setTitle(title);
        }

        if (!TextUtils.isEmpty(desc)) {
            request.setDescription(desc);
        }
        if (TextUtils.isEmpty(fileName)) {
            // Current epoch milliseconds followed by ".apk".
            fileName = System.currentTimeMillis() + ".apk";
            LogUtils.e(TAG,"fileName 不能空");
        }
        request.setDestinationInExternalPublicDir(FILE_URI, fileName);
        // context must be set before download, as it is used here without a null check.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Allows both Wi-Fi and mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //通知栏的显示。
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The returned id is what downloadFinish, checkStatus and removeDownloading work on.
        downId = downloadManager.enqueue(request); //开始下载
        DownloadCompleteReceiver.register(context, this);
    }

    public long getDownId() {
        return downId;
    }

    public void downloadFinish(long downloadId) {
        // Completions with other ids are ignored; if no local URI is found the listener is not
        // called, and lister must be set, as it is used without a null check.
        if (downId == downloadId) {
            Uri localUri = downloadManager.getUriForDownloadedFile(downloadId);
            if (localUri != null) {
                final String path = Utils.getFilePath(Global.getContext(),localUri);
                lister.downSuccess(path);
            }
        }
    }

    public void removeDownloading() {
        if(downloadManager != null) {
            // Removing the id cancels the download and deletes its file; destroy then resets
            // state, so checkStatus reports no task.
            downloadManager.remove(downId);
        }

        destroy();
    }

    /**
     * 状态有STATUS_SUCCESSFUL,STATUS_FAILED,STATUS_PAUSED,STATUS_PENDING,STATUS_RUNNING
     * @return
     */
    public int checkStatus() {
        // 0 is returned when there is no task or no matching row, and matches none of the STATUS_
        // constants (1, 2, 4, 8, 16).
        int status = 0;
        if (downId <= 0) {
            ToastUtils.show("没有任务正在进行");
            return status;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downId);
        // After destroy, downId is 0, so the early return above keeps the null downloadManager
        // from being used here.
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            status = c.getInt(c
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The cursor is closed on both paths before returning.
            c.close();
            return status;
        } else {
            ToastUtils.show("没有下载任务正在进行中");
        }
        c.close();

        return status;
    }


    public void destroy() {
        downId = 0;
        downloadManager = null;
    }
}
