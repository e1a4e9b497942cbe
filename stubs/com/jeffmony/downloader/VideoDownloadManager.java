// Stand-in for the jeffmony video downloader's VideoDownloadManager: fetches each URL as one file
// into the cache root, "concurrent count" at a time, reporting on the main looper; a URL already
// queued or running is not started twice.
package com.jeffmony.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;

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
    private static final VideoDownloadManager sInstance = new VideoDownloadManager();

    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private final Set<String> mActiveUrls = Collections.synchronizedSet(new HashSet<>());
    private VideoDownloadConfig mConfig;
    private DownloadListener mGlobalListener;

    public static VideoDownloadManager getInstance() {
        return sInstance;
    }

    public void initConfig(VideoDownloadConfig config) {
        mConfig = config;
        setConcurrentCount(config.getConcurrentCount());
    }

    // the pool only grows here (1 -> 3): maximum first
    public void setConcurrentCount(int count) {
        mExecutor.setMaximumPoolSize(count);
        mExecutor.setCorePoolSize(count);
    }

    public void setGlobalDownloadListener(DownloadListener listener) {
        mGlobalListener = listener;
    }

    public void startDownload(VideoTaskItem item) {
        if (!mActiveUrls.add(item.getUrl())) {
            return;
        }
        notify(item, DownloadListener::onDownloadPending);
        mExecutor.execute(() -> download(item));
    }

    private void download(VideoTaskItem item) {
        notify(item, DownloadListener::onDownloadPrepare);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            connection.setConnectTimeout(mConfig.getConnTimeOut());
            connection.setReadTimeout(mConfig.getReadTimeOut());
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            notify(item, DownloadListener::onDownloadStart);
            // An M3U8 URL is saved as its playlist text alone; the real downloader parses the
            // playlist and fetches each segment.
            File file = new File(mConfig.getCacheRoot(), fileName(item.getUrl()));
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
            mActiveUrls.remove(item.getUrl());
            notify(item, DownloadListener::onDownloadError);
        }
    }

    private void notify(VideoTaskItem item, BiConsumer<DownloadListener, VideoTaskItem> event) {
        // the player may start a download before MainActivity sets the listener
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mGlobalListener != null) event.accept(mGlobalListener, item);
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
        private int readTimeOut;
        private int connTimeOut;
        private int concurrentCount;

        public Build(Context context) {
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

        // callers pass false to both, which is all this stand-in does
        public Build setIgnoreCertErrors(boolean ignoreCertErrors) {
            return this;
        }

        public Build setShouldM3U8Merged(boolean shouldM3U8Merged) {
            return this;
        }

        public VideoDownloadConfig buildConfig() {
            return new VideoDownloadConfig(cacheRoot, readTimeOut, connTimeOut, concurrentCount);
        }
    }
}
