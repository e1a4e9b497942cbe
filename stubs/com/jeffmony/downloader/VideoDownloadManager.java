// Stand-in for the jeffmony video downloader's VideoDownloadManager: downloads each item's URL as
// one file over HTTP (HttpURLConnection) into the config's cache root, at most "concurrent count"
// at a time, and reports to the global listener on the main looper: pending, prepare, start,
// progress (each whole percent, when the length is known), then success (file path and size set on
// the item) or error. A URL already queued or running is not started twice.
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.jeffmony.downloader.utils.VideoStorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public class VideoDownloadManager {
    private static VideoDownloadManager sInstance;

    private final ThreadPoolExecutor mExecutor;
    private final Set<String> mActiveUrls = Collections.synchronizedSet(new HashSet<>());
    private volatile VideoDownloadConfig mConfig;
    private volatile DownloadListener mGlobalListener;

    private VideoDownloadManager() {
        mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread thread = new Thread(r, "video-download");
            thread.setDaemon(true);
            return thread;
        });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static synchronized VideoDownloadManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoDownloadManager();
        }
        return sInstance;
    }

    public void initConfig(VideoDownloadConfig config) {
        mConfig = config;
        setConcurrentCount(config.getConcurrentCount());
    }

    public synchronized void setConcurrentCount(int count) {
        int size = Math.max(1, count);
        // the core size may never exceed the maximum, so grow the maximum first and shrink it last
        if (size > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(size);
            mExecutor.setCorePoolSize(size);
        } else {
            mExecutor.setCorePoolSize(size);
            mExecutor.setMaximumPoolSize(size);
        }
    }

    public void setGlobalDownloadListener(DownloadListener listener) {
        mGlobalListener = listener;
    }

    public void startDownload(VideoTaskItem item) {
        if (item == null || item.getUrl() == null || !mActiveUrls.add(item.getUrl())) {
            return;
        }
        notify(item, DownloadListener::onDownloadPending);
        mExecutor.execute(() -> download(item));
    }

    private void download(VideoTaskItem item) {
        notify(item, DownloadListener::onDownloadPrepare);
        VideoDownloadConfig config = mConfig;
        HttpURLConnection connection = null;
        File file = null;
        try {
            if (config == null) {
                throw new IOException("initConfig has not been called");
            }
            connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            connection.setConnectTimeout(config.getConnTimeOut());
            connection.setReadTimeout(config.getReadTimeOut());
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            notify(item, DownloadListener::onDownloadStart);
            File dir = new File(config.getCacheRoot());
            dir.mkdirs();
            file = new File(dir, fileName(item.getUrl()));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                long done = 0;
                long lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    item.setDownloadSize(done);
                    if (total > 0 && done * 100 / total != lastPercent) {
                        lastPercent = done * 100 / total;
                        item.setPercent(done * 100f / total);
                        notify(item, DownloadListener::onDownloadProgress);
                    }
                }
            }
            item.setPercent(100);
            item.setFilePath(file.getAbsolutePath());
            mActiveUrls.remove(item.getUrl());
            notify(item, DownloadListener::onDownloadSuccess);
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            mActiveUrls.remove(item.getUrl());
            notify(item, DownloadListener::onDownloadError);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notify(VideoTaskItem item, BiConsumer<DownloadListener, VideoTaskItem> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DownloadListener listener = mGlobalListener;
            if (listener != null) {
                event.accept(listener, item);
            }
        });
    }

    /** MD5 of the URL, plus the extension of its last path segment when it has a short one. */
    private static String fileName(String url) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
        String name = String.format("%032x", new BigInteger(1, digest));
        String path = new URL(url).getPath();
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        if (dot >= 0 && last.length() - dot <= 6 && last.length() - dot > 1) {
            name += last.substring(dot);
        }
        return name;
    }

    public static class Build {
        private String cacheRoot;
        private int readTimeOut = 60 * 1000;
        private int connTimeOut = 60 * 1000;
        private int concurrentCount = 3;

        public Build(Context context) {
            cacheRoot = VideoStorageUtils.getVideoCacheDir(context).getAbsolutePath();
        }

        public Build setCacheRoot(String cacheRoot) {
            this.cacheRoot = cacheRoot;
            return this;
        }

        public Build setTimeOut(int readTimeOut, int connTimeOut) {
            this.readTimeOut = readTimeOut;
            this.connTimeOut = connTimeOut;
            return this;
        }

        public Build setConcurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;
        }

        /** Accepted only: certificate checks always stay on here. */
        public Build setIgnoreCertErrors(boolean ignoreCertErrors) {
            return this;
        }

        /** Accepted only: every URL is fetched as one plain file (no M3U8 handling) here. */
        public Build setShouldM3U8Merged(boolean shouldM3U8Merged) {
            return this;
        }

        public VideoDownloadConfig buildConfig() {
            return new VideoDownloadConfig(cacheRoot, readTimeOut, connTimeOut, concurrentCount);
        }
    }
}
