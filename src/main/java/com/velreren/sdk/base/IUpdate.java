/*
 * Declares app updates: download an APK, pause, resume and track progress, choose Wi-Fi-only or
 * silent mode, then install or delete it.
 */
package com.velreren.sdk.base;

public interface IUpdate {

    boolean isSupportUpdate();

    boolean download(String downLoadUrl, String savePath);

    String getDownloadedPath(String downLoadUrl, String savePath);

    boolean deleteDownloadedApk();

    boolean install();

    boolean isDidDownload();

    boolean isDownloading();

    void resumeDownload();

    void pauseDownload();

    int getCurProgress();

    void setWifiOnlyDownload(boolean isWifiOnly);

    void setSilenceDownload(boolean isSilence);
}
