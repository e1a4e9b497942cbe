/*
 * Build-wide settings read by BaseApplication and BaseActivity: a debug flag, config URLs and
 * package names for each app variant, ARouter route paths for the screens, and native accessors
 * whose values come from a JNI library.
 */
package com.galbevio.app.base;

public class Constant {

    /**
     * Not final; while true, BaseApplication turns on ARouter logging and debug mode before init.
     */
    public static boolean IS_DEBUG = true;

    //宠友
    public static String CHONG_YOU_URL = "https://app-config.example/phoneapi.json";
    /**
     * Package names are compared in BaseApplication.onCreate against one fixed package string to
     * choose appId and appName.
     */
    public static String CHONG_YOU_PACKAGE = "com.zzrs.chongyouq";
    //哆哆
    public static String DUO_DUO_URL = "https://app-config.example/phoneapi.json";
    /**
     * With the values declared here, this is the only package name equal to the string onCreate
     * tests, so the build resolves to appId "10005".
     */
    public static String DUO_DUO_PACKAGE = "com.duoduoyingshivod.pvod";
    //九九
    public static String JIU_JIU_URL_ONE = "http://json-config.example/phoneapi.json";
    public static String JIU_JIU_URL_TWO = "https://json-config.example/ceshiapi.json";
    public static String JIU_JIU_PACKAGE = "com.jiujiuyingshi.pvod";
    //久读
    public static String JIU_DU_URL = "https://app-config.example/phoneapi.json";
    public static String JIU_DU_PACKAGE = "com.jiuduyingshisjkj.pvod";

    //主页
    public static final String ACTIVITY_URL_MAIN = "/app/main";
    //设置
    public static final String ACTIVITY_URL_SETTING = "/app/setting";
    //关于我们
    public static final String ACTIVITY_URL_ABOUT_US = "/app/about_us";
    //联系我们
    public static final String ACTIVITY_URL_CONTACT_US = "/app/contact_us";
    //消息
    public static final String ACTIVITY_URL_MESSAGE = "/app/message";
    //消息论坛详情
    public static final String ACTIVITY_URL_MESSAGE_DETAIL = "/app/message_detail";
    //消息论坛专用
    public static final String ACTIVITY_URL_MESSAGE_FORUM = "/app/message_forum";
    //筛选
    public static final String ACTIVITY_URL_SCREEN = "/app/screen";
    //搜索
    public static final String ACTIVITY_URL_SEARCH = "/app/search";
    //搜索结果
    public static final String ACTIVITY_URL_SEARCH_RESULT = "/app/search_result";
    //历史记录
    public static final String ACTIVITY_URL_HISTORICAL_RECORD = "/app/historical_record";
    //视频H5专用
    public static final String ACTIVITY_URL_VIDEO_WEB = "/app/video_web";
    //视频主页
    public static final String ACTIVITY_URL_VIDEO_MAIN = "/app/video/main";
    //下载
    public static final String ACTIVITY_URL_DOWNLOAD = "/app/download";
    //收藏
    public static final String ACTIVITY_URL_COLLECTION = "/app/collection";

    /**
     * Bodies are supplied by native code; calling any of these before a library providing them is
     * loaded throws UnsatisfiedLinkError, and BaseApplication loads one in its static initialiser.
     */
    public static native String getRsaPrivateKey();

    public static native String getRsaPublicKey();

    public static native String getRsaParsingPrivateKey();

    public static native String getRsaDomainPrivateKey();

    public static native String getVersionCancel();

    public static native String getVersionConfirm();

}
