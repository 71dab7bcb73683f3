// Stand-in for the downloader library's DownloadInfo (maker's library, not fetched): a task's state.
package com.ss.android.socialbase.downloader.model;

public class DownloadInfo {
    public final int id;
    public final String url;
    public final String savePath;
    public final String name;
    volatile long totalBytes;
    volatile long curBytes;

    public DownloadInfo(int id, String url, String savePath, String name) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
        this.name = name;
    }

    public long getTotalBytes() { return totalBytes; }
    public long getCurBytes() { return curBytes; }
    public void setTotalBytes(long v) { totalBytes = v; }
    public void setCurBytes(long v) { curBytes = v; }
}
