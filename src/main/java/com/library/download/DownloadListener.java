package com.library.download;

/**
 * <Pre>
 * DownloadUi container for other class to call back .
 */
public interface DownloadListener {

    // 下载进度更新
    public void DownLoadUpdate(String mFileName);

    // 下载完成事件
    public void DownLoadFinish(String mFileName);

    // 出现异常
    public void DownLoadException(String mFileName);

    // 文件大小更新事件
    public void FileSizeUpdate(String filePath);
}
