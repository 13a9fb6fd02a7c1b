/*
 * Download lifecycle callbacks: start, end with the file, error, integer progress, and a
 * permission message.
 */
package com.alneto.interfaces;

public interface IDownloadTask {

    // 下载开始
    void downloadStart();

    // 下载结束
    void downloadEnd(String file);

    // 下载错误
    void downloadError();

    // 下载进度
    void progress(int progress);

    void permission(String msg);

}
