// Stand-in for the jeffmony video downloader's VideoDownloadConfig: VideoDownloadManager.Build's settings.
package com.jeffmony.downloader;

public class VideoDownloadConfig {
    private final String cacheRoot;
    private final int readTimeOut;
    private final int connTimeOut;
    private final int concurrentCount;

    VideoDownloadConfig(String cacheRoot, int readTimeOut, int connTimeOut, int concurrentCount) {
        this.cacheRoot = cacheRoot;
        this.readTimeOut = readTimeOut;
        this.connTimeOut = connTimeOut;
        this.concurrentCount = concurrentCount;
    }

    public String getCacheRoot() {
        return cacheRoot;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }
}
