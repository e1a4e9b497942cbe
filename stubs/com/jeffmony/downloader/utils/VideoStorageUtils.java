// Stand-in for the jeffmony video downloader's VideoStorageUtils: where downloads go by default.
package com.jeffmony.downloader.utils;

import android.content.Context;

import java.io.File;

public class VideoStorageUtils {
    /** "Video" under the app's cache dir; not created here. */
    public static File getVideoCacheDir(Context context) {
        return new File(context.getCacheDir(), "Video");
    }
}
