/*
 * Runs the startup screen: it shows a welcome image, settles consent and location, then finds a
 * working server and decides whether to show a splash ad before opening the main screen. onCreate,
 * the location listener and the permission callback lead, by several routes, into
 * clearAndDomainName. That method may exit on a stored proxy flag, wipes cached preferences when
 * the installed version changes, then starts a chain of Volley requests: getDomainName,
 * getDomainSuccess, initAppUpdate, getAd and finally getSplash. domainList and index are shared by
 * these steps and choose RetrofitClient.baseUrl, so getDomainName must fill domainList before any
 * later step reads it. mLocationClient is released before replacement and in onDestroy.
 */
package com.galbevio.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.FirstInstall;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.entity.ServerAddress;
import com.galbevio.app.entity.Version;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.utils.UIUtils;
import com.galbevio.app.view.AuthorityDialog;
import com.galbevio.app.view.SimpleDialog;
import com.galbevio.app.view.UpdateAppDialog;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.commonsdk.UMConfigure;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 开屏页
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Holds the welcome image that initSplashView chooses by package and app id.
     */
    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    /**
     * Container that receives the splash ad view from either ad SDK; getSplash clears it before
     * adding a loaded view.
     */
    @BindView(R.id.adContainer)
    ConstraintLayout adContainer;

    /**
     * Latest splash ad created by getSplash; reassigned on each fallback attempt except one nested
     * fallback, which uses a local variable instead.
     */
    private SplashAD splashAD;

    /**
     * Server base addresses parsed from the decrypted domain response; null until getDomainName
     * succeeds, and later steps index into it without a null check.
     */
    private List<String> domainList;
    /**
     * Position in domainList of the domain in use; starts at 0 for each activity instance and is
     * only advanced by a failed probe in getDomainSuccess.
     */
    private int index = 0;

    /**
     * One-shot location client; it is created in several places, and onRequestPermissionsResult
     * and onDestroy stop and destroy it before it is replaced or the screen goes away.
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * Options for mLocationClient, rebuilt each time a client is created, always with a single
     * location fix requested.
     */
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Chooses the first path: the consent dialogs on a first launch, or on later launches a
     * permission check that either starts a one-shot location fix or goes straight to
     * clearAndDomainName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Makes the status bar fully transparent, with alpha 0, so the welcome image can fill the
        // screen behind it.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        ButterKnife.bind(this);
        // The welcome image is set before any dialog is created, so it stays visible behind the
        // dialogs.
        initSplashView();
        // isFirstIn defaults to true, so a fresh install with no stored value takes the dialog
        // path.
        if (PreferencesUtil.getBoolean("isFirstIn", true)) {
            // For these four app ids an extra SimpleDialog comes before the authority dialog;
            // isFirstIn is not cleared anywhere in this branch, so these dialogs open again on
            // every launch.
            if (BaseApplication.appId.equals("10010") ||
                    BaseApplication.appId.equals("10011") ||
                    BaseApplication.appId.equals("10008") ||
                    BaseApplication.appId.equals("10012")) {
                // The SimpleDialog is shown before it is made non-cancellable by an outside touch;
                // its agree callback is the only way on to the authority dialog.
                SimpleDialog simpleDialog = new SimpleDialog(this);
                simpleDialog.show();
                simpleDialog.setCanceledOnTouchOutside(false);
                // Agreeing opens the authority dialog; neither choice on it stores isFirstIn.
                simpleDialog.setOnAgreeClickListener(() -> {
                    AuthorityDialog dialog = new AuthorityDialog(this);
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnAgreeClickListener(() -> {
                        // The rationale flag is true only when the user has already denied the
                        // permission once without blocking it; that case skips the request and
                        // goes on without location.
                        boolean isShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (!isShowRequestPermission) {
                            dialog.dismiss();
                            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                            // Permission not yet held: the system prompt is shown and the flow
                            // goes on in onRequestPermissionsResult, not here.
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                // Request code 200 is the value onRequestPermissionsResult checks
                                // for; a different code there would leave startup stuck on this
                                // screen.
                                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                            } else {
                                // Permission already held: the flag is set, but this path starts
                                // no location fix and goes straight to setup, so city and province
                                // stay unset.
                                BaseApplication.isLocation = true;
                                clearAndDomainName();
                            }
                        } else {
                            dialog.dismiss();
                            // A user who denied before is not asked again; startup goes on without
                            // location.
                            clearAndDomainName();
                        }
                    });
                    // Declining the authority dialog goes on to setup without any permission
                    // request.
                    dialog.setOnDisAgreeClickListener(() -> {
                        dialog.dismiss();
                        clearAndDomainName();
                    });
                });
            } else {
                // For every other app id only the authority dialog is shown, and either button
                // stores isFirstIn as false, so later launches take the else branch below.
                AuthorityDialog dialog = new AuthorityDialog(this);
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnAgreeClickListener(() -> {
                    // Stored before the permission check, so this dialog is not shown again even
                    // if the user then denies the system prompt.
                    PreferencesUtil.putBoolean("isFirstIn", false);
                    boolean isShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                    if (!isShowRequestPermission) {
                        dialog.dismiss();
                        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                        } else {
                            BaseApplication.isLocation = true;
                            clearAndDomainName();
                        }
                    } else {
                        dialog.dismiss();
                        clearAndDomainName();
                    }
                });
                // Declining also clears the first-launch flag, so the authority dialog appears
                // once for these app ids.
                dialog.setOnDisAgreeClickListener(() -> {
                    PreferencesUtil.putBoolean("isFirstIn", false);
                    dialog.dismiss();
                    clearAndDomainName();
                });
            }
        } else {
            // Later launches: no dialog, only a check of the permission state and of the version
            // recorded by clearAndDomainName.
            boolean isShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (!isShowRequestPermission) {
                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                // Permission held: a single fix is requested and the listener continues startup
                // once a result arrives.
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    BaseApplication.isLocation = true;
                    mLocationClient = new AMapLocationClient(this);
                    mLocationClient.setLocationListener(mLocationListener);
                    mLocationOption = new AMapLocationClientOption();
                    // Once-location mode means the listener is meant to run for one result rather
                    // than repeatedly.
                    mLocationOption.setOnceLocation(true);
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.startLocation();
                } else {
                    // Without permission, a location attempt is still made when the stored install
                    // version differs from the running one, so the listener's error-12 branch can
                    // show the authority dialog again after an update.
                    List<FirstInstall> firstInstallList = BaseApplication.getDaoSession().getFirstInstallDao().loadAll();
                    if (firstInstallList.size() > 0) {
                        FirstInstall firstInstall = firstInstallList.get(0);
                        String versionName = firstInstall.getFirstInstall();
                        // Compares the version recorded at the last setup with the current one; a
                        // record from an older version means the app has been updated since.
                        if (!versionName.equals(AppUtils.getVersionName(SplashActivity.this))) {
                            mLocationClient = new AMapLocationClient(this);
                            mLocationClient.setLocationListener(mLocationListener);
                            mLocationOption = new AMapLocationClientOption();
                            mLocationOption.setOnceLocation(true);
                            mLocationClient.setLocationOption(mLocationOption);
                            mLocationClient.startLocation();
                        } else {
                            // Same version and no permission: location is skipped for this launch.
                            clearAndDomainName();
                        }
                    } else {
                        // No install record yet: clearAndDomainName will create one on this pass.
                        clearAndDomainName();
                    }
                }
            } else {
                // Same version check as above, used when the user denied the permission before
                // without blocking it.
                List<FirstInstall> firstInstallList = BaseApplication.getDaoSession().getFirstInstallDao().loadAll();
                if (firstInstallList.size() > 0) {
                    FirstInstall firstInstall = firstInstallList.get(0);
                    String versionName = firstInstall.getFirstInstall();
                    if (!versionName.equals(AppUtils.getVersionName(SplashActivity.this))) {
                        mLocationClient = new AMapLocationClient(this);
                        mLocationClient.setLocationListener(mLocationListener);
                        mLocationOption = new AMapLocationClientOption();
                        mLocationOption.setOnceLocation(true);
                        mLocationClient.setLocationOption(mLocationOption);
                        mLocationClient.startLocation();
                    } else {
                        clearAndDomainName();
                    }
                } else {
                    clearAndDomainName();
                }
            }
        }
    }

    /**
     * Handles the one-shot location result; a null result ends the flow here, since no branch
     * calls clearAndDomainName in that case.
     */
    private AMapLocationListener mLocationListener = aMapLocation -> {
        LogUtils.e("aMapLocation = " + aMapLocation);
        if (aMapLocation != null) {
            LogUtils.e("getErrorCode = " + aMapLocation.getErrorCode());
            // Error code 0 is a successful fix: city and province are stored on the application
            // object for other screens before setup continues.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                BaseApplication.city = aMapLocation.getCity();//城市信息
                BaseApplication.province = aMapLocation.getProvince();//省信息
                clearAndDomainName();
            } else if (aMapLocation.getErrorCode() == 12) {
                // Error code 12 leads back to the authority dialog, but only when the stored
                // install version differs from the current one; otherwise startup continues
                // without location.
                List<FirstInstall> firstInstallList = BaseApplication.getDaoSession().getFirstInstallDao().loadAll();
                if (firstInstallList.size() > 0) {
                    FirstInstall firstInstall = firstInstallList.get(0);
                    String versionName = firstInstall.getFirstInstall();
                    if (!versionName.equals(AppUtils.getVersionName(SplashActivity.this))) {
                        // Opened from the listener with the activity as context; agree and decline
                        // follow the same rules as the first-launch dialog, and the request code
                        // 200 again leads to onRequestPermissionsResult.
                        AuthorityDialog dialog = new AuthorityDialog(this);
                        dialog.show();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setOnAgreeClickListener(() -> {
                            boolean isShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                            if (!isShowRequestPermission) {
                                dialog.dismiss();
                                int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                                if (permission != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
                                } else {
                                    BaseApplication.isLocation = true;
                                    clearAndDomainName();
                                }
                            } else {
                                dialog.dismiss();
                                clearAndDomainName();
                            }
                        });
                        dialog.setOnDisAgreeClickListener(() -> {
                            dialog.dismiss();
                            clearAndDomainName();
                        });
                    } else {
                        clearAndDomainName();
                    }
                } else {
                    clearAndDomainName();
                }
            } else {
                // Any other error code continues startup without a city or province.
                clearAndDomainName();
            }
        }
    };

    /**
     * Finishes the request made with code 200: a grant starts a fresh one-shot location fix, while
     * a denial or an empty result goes straight to setup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            // An empty result array, as when the request is interrupted, is handled like a denial.
            if (grantResults.length != 0) {
                // Only the first entry is read, since every request in this class asks for fine
                // location alone.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseApplication.isLocation = true;
                    // A client from an earlier location attempt is released before it is replaced.
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                    }
                    // The new client reports to the same listener, so startup continues from there
                    // once the fix arrives.
                    mLocationClient = new AMapLocationClient(this);
                    mLocationClient.setLocationListener(mLocationListener);
                    mLocationOption = new AMapLocationClientOption();
                    mLocationOption.setOnceLocation(true);
                    mLocationClient.setLocationOption(mLocationOption);
                    mLocationClient.startLocation();
                } else {
                    clearAndDomainName();
                }
            } else {
                clearAndDomainName();
            }
        }
    }

    /**
     * Prepares local state and then starts the network chain; it can be reached several times on
     * one screen, because a dialog and the listener may each call it.
     */
    private void clearAndDomainName() {
        // A stored proxy record with value "1", together with a Wi-Fi proxy detected by AppUtils,
        // closes the screen without opening the main screen.
        List<Proxy> proxyList = BaseApplication.getDaoSession().getProxyDao().loadAll();
        if (proxyList.size() != 0) {
            Proxy proxy = proxyList.get(0);
            if (proxy.getIsProxy().equals("1") && AppUtils.isWifiProxy()) {
                // finish without navigation ends startup here; nothing else is queued.
                finish();
                return;
            }
        }

        // No install record means this is the first setup: the proxy table and the cached keys are
        // cleared and the current version is recorded.
        List<FirstInstall> firstInstallList = BaseApplication.getDaoSession().getFirstInstallDao().loadAll();
        if (firstInstallList.size() == 0) {
            // The proxy table is wiped, so getAd will create a new record with value "1" on its
            // next success.
            BaseApplication.getDaoSession().getProxyDao().deleteAll();
            PreferencesUtil.clearKey("update");
            PreferencesUtil.clearKey("versionUse");
            PreferencesUtil.clearKey("version");
            PreferencesUtil.clearKey("notice_id");
            PreferencesUtil.clearKey("ad");
            PreferencesUtil.clearKey("outIp");
            PreferencesUtil.clearKey("parseIndex");
            PreferencesUtil.clearKey("urlPosition");
            PreferencesUtil.clearKey("serverAddress");
            // Records the version name so that later launches can tell when the app has been
            // updated.
            FirstInstall firstInstall = new FirstInstall();
            firstInstall.setFirstInstall(AppUtils.getVersionName(SplashActivity.this));
            BaseApplication.getDaoSession().getFirstInstallDao().save(firstInstall);
        } else {
            // Only the first record is read; the deleteAll below keeps the table to that single
            // record.
            FirstInstall firstInstall = firstInstallList.get(0);
            String versionName = firstInstall.getFirstInstall();
            // Version changed: the same keys are cleared as on first setup, so an update starts
            // from a clean cache.
            if (!versionName.equals(AppUtils.getVersionName(SplashActivity.this))) {
                BaseApplication.getDaoSession().getProxyDao().deleteAll();
                PreferencesUtil.clearKey("update");
                PreferencesUtil.clearKey("versionUse");
                PreferencesUtil.clearKey("version");
                PreferencesUtil.clearKey("notice_id");
                PreferencesUtil.clearKey("ad");
                PreferencesUtil.clearKey("outIp");
                PreferencesUtil.clearKey("parseIndex");
                PreferencesUtil.clearKey("urlPosition");
                PreferencesUtil.clearKey("serverAddress");
                // Old records are deleted before saving, so get(0) always sees the new version.
                BaseApplication.getDaoSession().getFirstInstallDao().deleteAll();
                FirstInstall firstInstallNew = new FirstInstall();
                firstInstallNew.setFirstInstall(AppUtils.getVersionName(SplashActivity.this));
                BaseApplication.getDaoSession().getFirstInstallDao().save(firstInstallNew);
            }
        }
        // Runs in every case except the proxy exit, whether or not anything was cleared.
        getDomainName();
    }

    /**
     * Picks the welcome image by comparing the fixed package string with each Constant package
     * value and then, for some packages, by app id; the first matching package wins.
     */
    private void initSplashView() {
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
            // Under this package an app id not listed here loads no image, so the layout default
            // stays.
            if (BaseApplication.appId.equals("10001")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.icon_jibaoge_welcome);
            } else if (BaseApplication.appId.equals("10003")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.icon_water_polo_welcome);
            } else if (BaseApplication.appId.equals("10006")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.icon_bihu_welcome);
            } else if (BaseApplication.appId.equals("10000")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.icon_welcome);
            } else if (BaseApplication.appId.equals("10017")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.app_shipinvod_welcome);
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
            GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.app_51_welcome);
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
            // Under this package app id 10008 gets its own image and every other id shares one.
            if (BaseApplication.appId.equals("10008")) {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.app_woju_welcome);
            } else {
                GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.app_jiujiu_welcome);
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
            GlideUtils.showImage(SplashActivity.this, ivSplash, R.mipmap.app_51_welcome);
        }
    }

    /**
     * Shows a splash ad from the server config, or goes to the main screen: sdk must be 1, then
     * boot_page_advert 1 tries the TTAdSdk ad first with a GDT SplashAD fallback, and 2 does the
     * reverse. isAd becomes true when an ad ends by dismissal, skip or countdown, and false when
     * none could be shown.
     */
    final void getSplash(AdvertInfo.DataBean dataBean) {
        if (dataBean.getSdk() == 1) {
            if (dataBean.getBoot_page_advert() == 1) {
                // Mode 1: the TTAdSdk ad is loaded first, relying on TTAdSdk.init having run in
                // getAd.
                TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
                TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtils.e("code = " + code + ",message = " + message);
                        splashAD = new SplashAD(SplashActivity.this, dataBean.getBoot_page_advert_tencent_id(), new SplashADListener() {
                            @Override
                            public void onADDismissed() {
                                BaseApplication.isAd = true;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                BaseApplication.isAd = false;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            // Present, click, tick, exposure and loaded events need no handling;
                            // only dismissal and failure end the screen.
                            @Override
                            public void onADPresent() {

                            }

                            @Override
                            public void onADClicked() {

                            }

                            @Override
                            public void onADTick(long l) {

                            }

                            @Override
                            public void onADExposure() {

                            }

                            @Override
                            public void onADLoaded(long l) {

                            }
                        }, 300);
                        // Fetches the GDT ad and shows it full screen inside adContainer; the
                        // listener above decides when to leave.
                        splashAD.fetchFullScreenAndShowIn(adContainer);
                    }

                    @Override
                    public void onTimeout() {
                        LogUtils.e("onTimeout");
                        splashAD = new SplashAD(SplashActivity.this, dataBean.getBoot_page_advert_tencent_id(), new SplashADListener() {
                            @Override
                            public void onADDismissed() {
                                BaseApplication.isAd = true;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                BaseApplication.isAd = false;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            @Override
                            public void onADPresent() {

                            }

                            @Override
                            public void onADClicked() {

                            }

                            @Override
                            public void onADTick(long l) {

                            }

                            @Override
                            public void onADExposure() {

                            }

                            @Override
                            public void onADLoaded(long l) {

                            }
                        }, 300);
                        splashAD.fetchFullScreenAndShowIn(adContainer);
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad is handled like a failed load and goes straight to the main
                        // screen.
                        if (ad == null) {
                            BaseApplication.isAd = false;
                            ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                            overridePendingTransition(0, 0);
                            finish();
                            return;
                        }
                        View view = ad.getSplashView();
                        // The view is added only while the activity is still running and the
                        // container is bound; otherwise the screen moves on without an ad.
                        if (view != null && adContainer != null && !SplashActivity.this.isFinishing()) {
                            // Clearing first keeps a single ad view in the container.
                            adContainer.removeAllViews();
                            //把SplashView添加到ViewGroup中
                            adContainer.addView(view);
                        } else {
                            BaseApplication.isAd = false;
                            ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                LogUtils.e("onAdClicked开屏广告点击");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                LogUtils.e("onAdShow开屏广告展示");
                            }

                            @Override
                            public void onAdSkip() {
                                LogUtils.e("onAdSkip开屏广告跳过");
                                BaseApplication.isAd = true;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            @Override
                            public void onAdTimeOver() {
                                LogUtils.e("onAdTimeOver开屏广告倒计时结束");
                                BaseApplication.isAd = true;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        });
                    }
                };
                // Load timeout in milliseconds passed to loadSplashAd; when it runs out, onTimeout
                // takes the GDT fallback.
                int timeout = 3500;
                // The requested image size is the screen size in dp, truncated to whole numbers.
                mTTAdNative.loadSplashAd(new AdSlot.Builder()
                                .setCodeId(dataBean.getBoot_page_advert_id())
                                .setSupportDeepLink(true)
                                .setImageAcceptedSize((int) UIUtils.getScreenWidthDp(this), (int) UIUtils.getScreenHeightDp(this))
                                .build(),
                        mSplashAdListener,
                        timeout);
            } else if (dataBean.getBoot_page_advert() == 2) {
                // Mode 2: the GDT ad is tried first and the TTAdSdk ad becomes the fallback.
                splashAD = new SplashAD(this, dataBean.getBoot_page_advert_tencent_id(), new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        BaseApplication.isAd = true;
                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                        overridePendingTransition(0, 0);
                        finish();
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(SplashActivity.this);
                        TTAdNative.SplashAdListener mSplashAdListener = new TTAdNative.SplashAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                // If the fallback TTAdSdk ad also fails to load, the GDT ad is
                                // tried a second time.
                                LogUtils.e("code = " + code + ",message = " + message);
                                // This retry is held in a local variable rather than the splashAD
                                // field.
                                SplashAD splashAD = new SplashAD(SplashActivity.this, dataBean.getBoot_page_advert_tencent_id(), new SplashADListener() {
                                    @Override
                                    public void onADDismissed() {
                                        BaseApplication.isAd = true;
                                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }

                                    @Override
                                    public void onNoAD(AdError adError) {
                                        LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                        BaseApplication.isAd = false;
                                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }

                                    @Override
                                    public void onADPresent() {

                                    }

                                    @Override
                                    public void onADClicked() {

                                    }

                                    @Override
                                    public void onADTick(long l) {

                                    }

                                    @Override
                                    public void onADExposure() {

                                    }

                                    @Override
                                    public void onADLoaded(long l) {

                                    }
                                }, 300);
                                splashAD.fetchFullScreenAndShowIn(adContainer);
                            }

                            // In this chain a TTAdSdk timeout goes straight to the main screen
                            // with no further retry.
                            @Override
                            public void onTimeout() {
                                LogUtils.e("onTimeout");
                                BaseApplication.isAd = false;
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                overridePendingTransition(0, 0);
                                finish();
                            }

                            @Override
                            public void onSplashAdLoad(TTSplashAd ad) {
                                // Same null-ad and view checks as in mode 1.
                                if (ad == null) {
                                    BaseApplication.isAd = false;
                                    ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                    overridePendingTransition(0, 0);
                                    finish();
                                    return;
                                }
                                View view = ad.getSplashView();
                                if (view != null && adContainer != null && !SplashActivity.this.isFinishing()) {
                                    adContainer.removeAllViews();
                                    //把SplashView添加到ViewGroup中
                                    adContainer.addView(view);
                                } else {
                                    BaseApplication.isAd = false;
                                    ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                    overridePendingTransition(0, 0);
                                    finish();
                                }
                                //设置SplashView的交互监听器
                                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked(View view, int type) {
                                        LogUtils.e("onAdClicked开屏广告点击");
                                    }

                                    @Override
                                    public void onAdShow(View view, int type) {
                                        LogUtils.e("onAdShow开屏广告展示");
                                    }

                                    @Override
                                    public void onAdSkip() {
                                        LogUtils.e("onAdSkip开屏广告跳过");
                                        BaseApplication.isAd = true;
                                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }

                                    @Override
                                    public void onAdTimeOver() {
                                        LogUtils.e("onAdTimeOver开屏广告倒计时结束");
                                        BaseApplication.isAd = true;
                                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                });
                            }
                        };
                        // Same 3500 ms timeout as the mode 1 load.
                        int timeout = 3500;
                        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                                        .setCodeId(dataBean.getBoot_page_advert_id())
                                        .setSupportDeepLink(true)
                                        .setImageAcceptedSize((int) UIUtils.getScreenWidthDp(SplashActivity.this), (int) UIUtils.getScreenHeightDp(SplashActivity.this))
                                        .build(),
                                mSplashAdListener,
                                timeout);
                    }

                    @Override
                    public void onADPresent() {

                    }

                    @Override
                    public void onADClicked() {

                    }

                    @Override
                    public void onADTick(long l) {

                    }

                    @Override
                    public void onADExposure() {

                    }

                    @Override
                    public void onADLoaded(long l) {

                    }
                }, 300);
                // Starts the mode 2 chain; every branch above eventually navigates or shows an ad.
                splashAD.fetchFullScreenAndShowIn(adContainer);
            } else {
                // Any other boot_page_advert value opens the main screen without changing isAd.
                ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                overridePendingTransition(0, 0);
                finish();
            }
        } else {
            // sdk not equal to 1 means no splash ad; isAd keeps whatever value it had.
            ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Downloads the list of usable server domains from a fixed address chosen by package, decrypts
     * it and starts the probe; on any failure it shows a toast and the screen stays where it is.
     */
    private void getDomainName() {
        // If no package matches, url stays empty and the request is still added to the queue.
        String url = "";
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
            url = Constant.CHONG_YOU_URL;
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
            url = Constant.DUO_DUO_URL;
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
            // For this package a stored ServerAddress value of "2" selects the second address; any
            // other value, or no record, selects the first.
            List<ServerAddress> serverAddressList = BaseApplication.getDaoSession().getServerAddressDao().loadAll();
            if (serverAddressList.size() != 0) {
                String serverAddressUrl = serverAddressList.get(0).getServerAddress();
                if (serverAddressUrl.equals("2")) {
                    url = Constant.JIU_JIU_URL_TWO;
                } else {
                    url = Constant.JIU_JIU_URL_ONE;
                }
            } else {
                url = Constant.JIU_JIU_URL_ONE;
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
            url = Constant.JIU_DU_URL;
        }
        Log.e("url==", url);
        // A single shared Volley queue is used for every request in this class.
        RequestQueue mRequestQueue = GlobalVolley.getInstance(SplashActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            LogUtils.e("response = " + response);
            try {
                // The response is RSA-decrypted with the domain key, a different key from the one
                // used for the version and ad replies.
                String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaDomainPrivateKey());
                LogUtils.e("result = " + result);
                JSONObject jsonObject = new JSONObject(result);
                // Expects a JSON object with data.url holding a comma-separated list; a missing
                // key or a wrong type throws and lands in the catch below.
                JSONObject data = (JSONObject) jsonObject.get("data");
                String urls = (String) data.get("url");
                // For example, "A,B" becomes ["A","B"]; with index 0 the base URL becomes "A"
                // followed by "api.php/", so each entry must end with a slash.
                String[] domains = urls.split(",");
                domainList = new ArrayList<>(Arrays.asList(domains));
                // index is not reset here, so a second call on the same screen keeps the position
                // reached by earlier probe failures.
                RetrofitClient.baseUrl = domainList.get(index) + "api.php/";
                // The chosen domain is probed before any API call is made.
                getDomainSuccess(domainList.get(index));
            } catch (Exception e) {
                LogUtils.e("e = " + e);
                e.printStackTrace();
                ToastUtil.show("服务器连接失败");
            }
        }, error -> {
            LogUtils.e(error.getMessage());
            ToastUtil.show("服务器连接失败");
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * Checks that the chosen domain answers, then runs the version check.
     */
    private void getDomainSuccess(String url) {
        RequestQueue mRequestQueue = GlobalVolley.getInstance(SplashActivity.this);
        // Probes the bare domain with a GET. On failure it moves to the next list entry
        // and goes on to the version check with that entry, without probing it first. A toast is
        // shown only after the last entry has failed.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> initAppUpdate(), error -> {
            // index stays advanced for the rest of the screen's life; for example, with three
            // entries a failure on entry 0 moves to entry 1, and getAd later uses entry 1 as well.
            index++;
            if (index < domainList.size()) {
                RetrofitClient.baseUrl = domainList.get(index) + "api.php/";
                initAppUpdate();
            } else {
                // Every entry has failed: the toast is shown and startup stops.
                ToastUtil.show("服务器连接失败");
            }
        });
        mRequestQueue.add(stringRequest);
    }

    /**
     * Asks the server whether this version may run or must be updated; a positive reply with data
     * continues to getAd.
     */
    private void initAppUpdate() {
        // The csrf token is the current Unix time in seconds, RSA-encrypted with the public key
        // and then URL-encoded.
        long time = System.currentTimeMillis() / 1000;
        String csrf = null;
        try {
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(time), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Encryption failure leaves csrf null, so a toast is shown and no request is sent.
        if (!TextUtils.isEmpty(csrf)) {
            // Built from the base URL chosen during the domain probe, plus baseSpace, the app id
            // and the running version name.
            String url = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "version?type=android&csrf=" + URLEncoder.encode(csrf) + "&appid=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(SplashActivity.this);
            LogUtils.e("version url = " + url);
            RequestQueue mRequestQueue = GlobalVolley.getInstance(SplashActivity.this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                try {
                    // The reply is decrypted with the API private key and parsed by Gson; any
                    // exception, including a null version, shows the connection toast.
                    String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
                    LogUtils.e("version result = " + result);
                    Version version = new Gson().fromJson(result, Version.class);
                    // Any other code shows the server message and stops startup.
                    if (version.getCode() == 1) {
                        PreferencesUtil.putString("versionUse", Constant.getVersionCancel());
                        // A successful reply without data ends the chain here; getAd is not
                        // called.
                        if (version.getData() != null) {
                            PreferencesUtil.clearKey("version");
                            // The stored key is cleared and then rewritten with the serialized
                            // version data, for other screens to read.
                            PreferencesUtil.putString("version", new Gson().toJson(version.getData()));
                            Log.e("次数", version.getData().getPortCount() + "");
                            PreferencesUtil.putInt("portCount", version.getData().getPortCount());
                            // The update check runs only when update_advance is 1; any other value
                            // goes straight to getAd.
                            if (version.getData().getUpdate_advance() == 1) {
                                String number = version.getData().getNumber();
                                // String comparison, not numeric: "1.2.0" against "1.3.0" gives a
                                // negative result and triggers the update path, while "1.10"
                                // against "1.9" is also negative because '1' sorts before '9'.
                                int comparable = AppUtils.getVersionName(SplashActivity.this).compareTo(number);
                                if (comparable < 0) {
                                    // Only a forced update stops here: the return below skips
                                    // getAd, so an optional one would leave the user on the splash.
                                    if (version.getData().getMust_update() == 1) {
                                        // The dialog gets the title, description and must_update
                                        // flag from the server data.
                                        UpdateAppDialog updateAppDialog = new UpdateAppDialog(this, version.getData().getTitle(), version.getData().getDesc(), version.getData().getMust_update());
                                        // Confirm opens the server's download URL with
                                        // ACTION_VIEW; this screen stays open behind the dialog.
                                        updateAppDialog.setOnConfirmClickListener(() -> {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(version.getData().getUrl()));
                                            startActivity(intent);
                                        });
                                        updateAppDialog.show();
                                        // update is stored as false and versionUse is written
                                        // again before startup stops at the return.
                                        PreferencesUtil.putBoolean("update", false);
                                        PreferencesUtil.putString("versionUse", Constant.getVersionCancel());
                                        return;
                                    }
                                }
                            }
                            // Uses the same list entry as the base URL, so the ad request goes to
                            // the domain that the version check used.
                            getAd(domainList.get(index) + "api.php/");
                        }
                    } else {
                        ToastUtil.show(version.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("服务器连接失败");
                }
            }, error -> {
                LogUtils.e(error.getMessage());
                ToastUtil.show("服务器连接失败");
            });
            mRequestQueue.add(stringRequest);
        } else {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }

    /**
     * Fetches the ad config for this app and device, stores it, initialises Umeng and the ad SDKs
     * as the config allows, then hands over to getSplash or to the main screen.
     */
    private void getAd(String domain) {
        long time = System.currentTimeMillis() / 1000;
        String csrf = null;
        try {
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(time), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(csrf)) {
            RequestQueue mRequestQueue = GlobalVolley.getInstance(SplashActivity.this);
            // Built from the domain passed in rather than RetrofitClient.baseUrl, with the app id,
            // device id and a fresh csrf token made as in initAppUpdate.
            String url = domain + RetrofitClient.baseSpace + "advertInfo?appid=" + BaseApplication.appId + "&device_id=" + BaseApplication.deviceId + "&csrf=" + URLEncoder.encode(csrf);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
                LogUtils.e("result = " + result);
                // An empty decrypt result shows the decryption toast; a null Gson result, a code
                // other than 1 or missing data stops silently.
                if (!TextUtils.isEmpty(result)) {
                    AdvertInfo advertInfo = new Gson().fromJson(result, AdvertInfo.class);
                    if (advertInfo != null) {
                        if (advertInfo.getCode() == 1) {
                            if (advertInfo.getData() != null) {
                                AdvertInfo.DataBean dataBean = advertInfo.getData();
                                PreferencesUtil.clearKey("ad");
                                // The serialized ad config is stored under "ad", which
                                // clearAndDomainName removes after an update.
                                PreferencesUtil.putString("ad", new Gson().toJson(dataBean));
                                // Umeng is pre-initialised and initialised only when the config
                                // carries a Umeng app id.
                                if (!TextUtils.isEmpty(dataBean.getUmeng_app_id())) {
                                    UMConfigure.setLogEnabled(true);
                                    UMConfigure.preInit(SplashActivity.this, dataBean.getUmeng_app_id(), "Android");
                                    UMConfigure.init(SplashActivity.this, dataBean.getUmeng_app_id(), "Android", UMConfigure.DEVICE_TYPE_PHONE, "");
                                }
                                // Empty strings stand for a missing id, so the TextUtils checks
                                // below skip SDK initialisation for it.
                                String app_id = "";
                                String tencent_app_id = "";
                                if (!TextUtils.isEmpty(dataBean.getSdk_appid())) {
                                    app_id = dataBean.getSdk_appid();
                                }
                                if (!TextUtils.isEmpty(dataBean.getTencent_sdk_appid())) {
                                    tencent_app_id = dataBean.getTencent_sdk_appid();
                                }
                                // The first proxy record decides the path: "1" initialises the
                                // SDKs and tries an ad, any other value opens the main screen
                                // without one, and no record creates a "1" record and takes the ad
                                // path.
                                List<Proxy> proxyList = BaseApplication.getDaoSession().getProxyDao().loadAll();
                                LogUtils.e("proxyListsize = " + proxyList.size());
                                if (proxyList.size() != 0) {
                                    LogUtils.e("getIsProxy = " + proxyList.get(0).getIsProxy());
                                    if (proxyList.get(0).getIsProxy().equals("1")) {
                                        if (!TextUtils.isEmpty(tencent_app_id)) {
                                            // GDT is initialised only when a Tencent app id was
                                            // supplied; getSplash creates GDT ads without checking
                                            // this.
                                            GDTAdSdk.init(SplashActivity.this, tencent_app_id);
                                        }
                                        if (!TextUtils.isEmpty(app_id)) {
                                            // TTAdSdk is initialised only when the config selects
                                            // sdk 1; for other values getSplash routes straight to
                                            // the main screen.
                                            if (advertInfo.getData().getSdk() == 1) {
                                                TTAdConfig config = new TTAdConfig.Builder()
                                                        .appId(app_id)
                                                        .useTextureView(true) //使用TextureView控件播放视频
                                                        .appName(BaseApplication.appName)
                                                        .titleBarTheme(1)
                                                        .allowShowNotify(true)
                                                        .debug(true)
                                                        .directDownloadNetworkType(4)
                                                        .supportMultiProcess(false)
                                                        .asyncInit(true)
                                                        .customController(new TTCustomController() {
                                                            @Override
                                                            public boolean isCanUseLocation() {
                                                                // The ad SDK may use location only if this launch
                                                                // got the fine location permission.
                                                                return BaseApplication.isLocation;
                                                            }

                                                            @Override
                                                            public Location getTTLocation() {
                                                                // The random fraction is dropped by the int cast: 39
                                                                // plus any value from 0 up to 1 gives 39, and -116
                                                                // plus 0.3 gives -115.7, which truncates toward zero
                                                                // to -115.
                                                                int latitude = (int) (39 + Math.random());
                                                                int longitude = (int) (-116 + Math.random());
                                                                Location location = new Location("");
                                                                location.setLatitude(latitude);
                                                                location.setLongitude(longitude);
                                                                return location;
                                                            }
                                                        })
                                                        .build();
                                                // Success and failure both go to getSplash, so an
                                                // init failure still leads to an attempt or to the
                                                // main screen.
                                                TTAdSdk.init(SplashActivity.this, config, new TTAdSdk.Callback() {
                                                    @Override
                                                    public void success() {
                                                        getSplash(dataBean);
                                                    }

                                                    @Override
                                                    public void fail(int code, String msg) {
                                                        getSplash(dataBean);
                                                    }
                                                });
                                            } else {
                                                // TTAdSdk is not initialised in this branch;
                                                // getSplash then sees sdk other than 1 and routes to
                                                // the main screen.
                                                getSplash(dataBean);
                                            }
                                        } else {
                                            getSplash(dataBean);
                                        }
                                    } else {
                                        // A stored proxy value other than "1" means no ads on this
                                        // launch.
                                        ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                } else {
                                    // First ad setup after the proxy table was cleared: the record
                                    // is saved with value "1" and the same steps as the "1" branch
                                    // follow.
                                    Proxy proxy = new Proxy();
                                    proxy.setIsProxy("1");
                                    BaseApplication.getDaoSession().getProxyDao().save(proxy);

                                    if (!TextUtils.isEmpty(tencent_app_id)) {
                                        GDTAdSdk.init(SplashActivity.this, tencent_app_id);
                                    }
                                    if (!TextUtils.isEmpty(app_id)) {
                                        if (advertInfo.getData().getSdk() == 1) {
                                            TTAdConfig config = new TTAdConfig.Builder()
                                                    .appId(app_id)
                                                    .useTextureView(true) //使用TextureView控件播放视频
                                                    .appName(BaseApplication.appName)
                                                    .titleBarTheme(1)
                                                    .allowShowNotify(true)
                                                    .debug(true)
                                                    .directDownloadNetworkType(4)
                                                    .supportMultiProcess(false)
                                                    .asyncInit(true)
                                                    .customController(new TTCustomController() {
                                                        @Override
                                                        public boolean isCanUseLocation() {
                                                            return BaseApplication.isLocation;
                                                        }

                                                        @Override
                                                        public Location getTTLocation() {
                                                            int latitude = (int) (39 + Math.random());
                                                            int longitude = (int) (-116 + Math.random());
                                                            Location location = new Location("");
                                                            location.setLatitude(latitude);
                                                            location.setLongitude(longitude);
                                                            return location;
                                                        }
                                                    })
                                                    .build();
                                            // Same SDK setup and hand-over as the existing-record
                                            // branch above.
                                            TTAdSdk.init(SplashActivity.this, config, new TTAdSdk.Callback() {
                                                @Override
                                                public void success() {
                                                    getSplash(dataBean);
                                                }

                                                @Override
                                                public void fail(int code, String msg) {
                                                    getSplash(dataBean);
                                                }
                                            });
                                        } else {
                                            getSplash(dataBean);
                                        }
                                    } else {
                                        getSplash(dataBean);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.show(BaseApplication.getInstance().getString(R.string.response_decryption_failure));
                }
            }, error -> {
                LogUtils.e("error = " + error.getMessage());
                ToastUtil.show("服务器连接失败");
            });
            mRequestQueue.add(stringRequest);
        } else {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }

    /**
     * Repeats the permission check from onCreate: with the permission it starts a one-shot fix,
     * whose listener continues through clearAndDomainName; otherwise it goes straight to getAd.
     * domainList must already be filled.
     */
    private void getCity() {
        boolean isShowRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (!isShowRequestPermission) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                mLocationClient = new AMapLocationClient(this);
                mLocationClient.setLocationListener(mLocationListener);
                mLocationOption = new AMapLocationClientOption();
                mLocationOption.setOnceLocation(true);
                mLocationClient.setLocationOption(mLocationOption);
                mLocationClient.startLocation();
            } else {
                // Uses the domain at the current index, the same one the version check used.
                getAd(domainList.get(index) + "api.php/");
            }
        } else {
            getAd(domainList.get(index) + "api.php/");
        }
    }

    /**
     * Stops and destroys any location client, so a fix that arrives after the screen is gone is
     * not delivered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }
}
