// Stand-in for the jeffmony video downloader's VideoTaskItem: one download and its progress.
package com.jeffmony.downloader.model;

import java.util.Locale;

public class VideoTaskItem {
    private final String url;
    private final String title;
    private final String groupName;
    private float percent;
    private long downloadSize;
    private String filePath;

    /**
     * coverUrl is dropped here; the real item keeps it.
     */
    public VideoTaskItem(String url, String coverUrl, String title, String groupName) {
        this.url = url;
        this.title = title;
        this.groupName = groupName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /** e.g. "42.50%" */
    public String getPercentString() {
        return String.format(Locale.US, "%.2f%%", percent);
    }

    /** Segments done and in all: a plain file counts as one segment. */
    public int getCurTs() {
        return percent >= 100 ? 1 : 0;
    }

    /**
     * Fixed at 1; the real item gives an M3U8 download's segment count.
     */
    public int getTotalTs() {
        return 1;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    /** e.g. "1.50MB" */
    public String getDownloadSizeString() {
        double size = downloadSize;
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
