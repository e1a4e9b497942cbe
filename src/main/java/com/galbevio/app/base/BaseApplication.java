/*
 * Process-wide application that picks the build's appId and display name from the package
 * constants, then sets up crash handling, the video downloader, the device id and phone model, the
 * greenDAO database, ARouter and an OkHttp-backed Glide loader. Other classes read that state
 * through the public static fields, getInstance and getDaoSession. For appIds marked isShelves the
 * whole setup waits until the isFirstIn preference is false, so on such a first launch the DAO
 * session, device id and ARouter stay unset. The two setup branches run the same steps in the same
 * order.
 */
package com.galbevio.app.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.jeffmony.downloader.VideoDownloadConfig;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.utils.VideoStorageUtils;
import com.galbevio.app.R;
import com.galbevio.app.entity.DaoMaster;
import com.galbevio.app.entity.DaoSession;
import com.galbevio.app.utils.CrashHandler;
import com.galbevio.app.utils.MyOpenHelper;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.UniqueIDUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class BaseApplication extends MultiDexApplication {

    public static BaseApplication mInstance;
    public static Context context;

    public static boolean isWifiProxy = true;

    public static String deviceId;
    public static String MOBILE_PHONE_MODEL;    //手机型号

    /**
     * File name handed to MyOpenHelper when the helper is first built.
     */
    private static final String DATABASE_NAME = "GalbeVio.db";
    /**
     * Created once by setupDatabase; the session shares the master's single connection.
     */
    public static DaoMaster mDaoMaster;
    public static DaoSession mDaoSession;
    private static SQLiteDatabase db;
    private static MyOpenHelper mDbHelper;

    /**
     * If no package branch in onCreate matches, appId stays "" and appName stays empty, and
     * isShelves stays false.
     */
    public static String appId = "";
    public static String appName = "";
    public static boolean isShelves = false;//判断是否为上架版本
    public static boolean isAd = false;
    public static boolean isLocation = false;//判断是否定位

    public static String city = "";//地级市
    public static String province = "";//省份

    /**
     * Once onCreate has stored the running instance in mInstance, this returns that object instead
     * of building one.
     */
    public static synchronized BaseApplication getInstance() {
        if (mInstance == null) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    /**
     * Returns null until setupDatabase has run.
     */
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    static {
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

    static {
        // Runs when the class is first initialised; Constant's native methods can only be bound
        // after a library providing them has been loaded.
        System.loadLibrary("main");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance returns this object during the rest of setup.
        mInstance = this;
        context = getApplicationContext();
        // The fixed package string is tested against each package constant in turn; with the
        // values declared in Constant it equals only DUO_DUO_PACKAGE, so appId becomes "10005" and
        // appName the duoduo name.
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {//宠友
            appId = "10000";
            // These tests see the appId just assigned; with "10000" only the last test matches,
            // giving app_shipin293_name.
            if (appId.equals("10001")) {//精保阁
                appName = context.getResources().getString(R.string.app_jibaoge_name);
            } else if (appId.equals("10006")) {//鼻狐
                appName = context.getResources().getString(R.string.app_bihu_name);
            } else if (appId.equals("10003")) {//水球
                appName = context.getResources().getString(R.string.app_water_polo_name);
            } else if (appId.equals("10017")) {//视频VOD
                appName = context.getResources().getString(R.string.app_shipinvod_name);
            } else if (appId.equals("10000")) {//视频293
                appName = context.getResources().getString(R.string.app_shipin293_name);
            }

        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {//哆哆
            appId = "10005";
            appName = context.getResources().getString(R.string.app_duoduo_name);
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {//久久
            appId = "10012";
            // With appId "10012" this test fails, so the else branch picks the jiujiu name.
            if (appId.equals("10008")) {//wo剧
                appName = context.getResources().getString(R.string.app_woju_name);
            } else {//久久
                appName = context.getResources().getString(R.string.app_jiujiu_name);
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {//久读
            appId = "10009";
            appName = context.getResources().getString(R.string.app_jiudu_name);
        }
        // Example: appId "10012" sets isShelves, while "10005" leaves it false and takes the
        // unconditional branch below.
        if (appId.equals("10008") || appId.equals("10010") || appId.equals("10011") || appId.equals("10012")) {
            isShelves = true;//wo剧//韩剧//日秀//久久
        }
        if (isShelves) {//上架版本仅在非首次启动时初始化
            // The default true means a launch with no stored value skips every setup step.
            if (!PreferencesUtil.getBoolean("isFirstIn", true)) {
                CrashHandler crashHandler = CrashHandler.getInstance();
                // 注册crashHandler
                crashHandler.init(getApplicationContext());
                // mkdir creates only the final directory level and its result is not checked.
                File file = VideoStorageUtils.getVideoCacheDir(this);
                if (!file.exists()) {
                    file.mkdir();
                }
                // Both timeouts are 2 * 60 * 1000 = 120000, downloads run three at a time,
                // certificate errors are not ignored and M3U8 segments are kept unmerged.
                VideoDownloadConfig config = new VideoDownloadManager.Build(this)
                        .setCacheRoot(file.getAbsolutePath())
                        .setTimeOut(2 * 60 * 1000, 2 * 60 * 1000)
                        .setConcurrentCount(3)
                        .setIgnoreCertErrors(false)
                        .setShouldM3U8Merged(false)
                        .buildConfig();
                VideoDownloadManager.getInstance().initConfig(config);
                // Sets the same count of 3 again directly on the manager after the config is
                // applied.
                VideoDownloadManager.getInstance().setConcurrentCount(3);
                deviceId = UniqueIDUtils.getUniqueID(context);
                MOBILE_PHONE_MODEL = Build.MODEL; //手机型号

                //数据库初始化
                setupDatabase();

                // The log and debug switches must precede ARouter.init to take effect; IS_DEBUG is
                // true in Constant.
                if (Constant.IS_DEBUG) {
                    ARouter.openLog();
                    ARouter.openDebug();
                }
                ARouter.init(this);

                // If building the client throws, the error is only printed and Glide keeps its
                // default URL loader.
                try {
                    Glide.get(this)
                            .getRegistry()
                            .replace(GlideUrl.class, InputStream.class,
                                    new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Non-isShelves builds run the same setup on every launch, first or not.
            CrashHandler crashHandler = CrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(getApplicationContext());
            File file = VideoStorageUtils.getVideoCacheDir(this);
            if (!file.exists()) {
                file.mkdir();
            }
            VideoDownloadConfig config = new VideoDownloadManager.Build(this)
                    .setCacheRoot(file.getAbsolutePath())
                    .setTimeOut(2 * 60 * 1000, 2 * 60 * 1000)
                    .setConcurrentCount(3)
                    .setIgnoreCertErrors(false)
                    .setShouldM3U8Merged(false)
                    .buildConfig();
            VideoDownloadManager.getInstance().initConfig(config);
            VideoDownloadManager.getInstance().setConcurrentCount(3);
            deviceId = UniqueIDUtils.getUniqueID(context);
            MOBILE_PHONE_MODEL = Build.MODEL; //手机型号

            //数据库初始化
            setupDatabase();

            if (Constant.IS_DEBUG) {
                ARouter.openLog();
                ARouter.openDebug();
            }
            ARouter.init(this);

            try {
                Glide.get(this)
                        .getRegistry()
                        .replace(GlideUrl.class, InputStream.class,
                                new OkHttpUrlLoader.Factory(getSSLOkHttpClient()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载数据库
     */
    public void setupDatabase() {
        // Reuses the cached helper if one exists, so repeated calls do not open a second helper.
        mDbHelper = getHelperInstance(this);

        db = mDbHelper.getWritableDatabase();

        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        if (mDaoMaster == null) {
            // Master and session are built only on the first call; later calls refresh db but keep
            // the existing session.
            mDaoMaster = new DaoMaster(db);
        }
        if (mDaoSession == null) {
            mDaoSession = mDaoMaster.newSession();
        }
    }

    /**
     * Synchronized so two threads cannot each build a helper on the first call.
     */
    public synchronized MyOpenHelper getHelperInstance(Context context) {
        if (mDbHelper == null) {
            mDbHelper = new MyOpenHelper(context, DATABASE_NAME, null);
        }
        return mDbHelper;
    }

    /**
     * Sets up the database lazily if nothing has opened it yet.
     */
    public SQLiteDatabase getDb() {
        if (db == null)
            setupDatabase();
        return db;
    }

    public OkHttpClient getSSLOkHttpClient() throws Exception {
        //使用系统默认的证书校验
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // Takes the first trust manager and casts it; a non-X509 manager throws
        // ClassCastException, which onCreate catches.
        final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

        SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        // OkHttp is given the same trust manager that built the socket factory, so both check
        // certificates the same way.
        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }
}
