/*
 * Runs the app's main screen: a bottom tab bar of four fragments, a full-screen ad on launch, a
 * server launch check, and resumption of unfinished video downloads. onCreate may load an ad from
 * stored settings, then either asks the server for version data or registers the device first, and
 * the tab bar is built from those callbacks. initFragment builds the tabs and restarts up to three
 * unfinished downloads. Downloads whose address still has to be resolved go through
 * getDownloadAddress, and the shared field position records which parsing address is being tried.
 * The listener mListener writes each download event to the database row matched by video id and
 * name, and on success it starts the next unfinished row, so downloads run one after another.
 */
package com.galbevio.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.BaseBean;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.entity.Version;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.ui.fragment.FoundFragment;
import com.galbevio.app.ui.fragment.HomeFragment;
import com.galbevio.app.ui.fragment.MyFragment;
import com.galbevio.app.ui.fragment.ProxyFragment;
import com.galbevio.app.ui.fragment.ShortVideoFragment;
import com.galbevio.app.ui.fragment.TopFragment;
import com.galbevio.app.utils.ActivityManager;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.view.NoticeDialog;
import com.galbevio.app.view.UpdateAppDialog;
import com.next.easynavigation.view.EasyNavigationBar;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mutil.OnlineDialog;

import org.json.JSONObject;

/**
 * Registers this activity with ARouter under Constant.ACTIVITY_URL_MAIN, so other screens reach it
 * by that route path rather than by class.
 */
@Route(path = Constant.ACTIVITY_URL_MAIN)
public class MainActivity extends BaseActivity {

    /**
     * Injected by ButterKnife.bind in onCreate, which runs after setContentView; before that call
     * the field is null.
     */
    @BindView(R.id.easy_navigation_bar)
    EasyNavigationBar easyNavigationBar;

    /**
     * Created once in onCreate; initFragment adds these same instances to the tab list unless the
     * proxy check replaces them with ProxyFragment instances.
     */
    private HomeFragment homeFragment;
    private ShortVideoFragment shortVideoFragment;
    private TopFragment topFragment;
    private FoundFragment foundFragment;
    private MyFragment myFragment;

    /**
     * Time of the last logged progress event, used so onDownloadProgress logs at most about once
     * per second.
     */
    private long mLastProgressTimeStamp;
    /**
     * Time of the last accepted speed event; onDownloadSpeed only moves it forward when more than
     * a second has passed.
     */
    private long mLastSpeedTimeStamp;

    /**
     * Parallel to normalIcon, selectIcon and the four fragments that initFragment adds: index i
     * gives the title, idle icon and selected icon of tab i, so all four must keep the same length
     * and order.
     */
    private final String[] tabText = {"首页", "排行榜", "热搜榜", "我的"};
    private final int[] normalIcon = {R.mipmap.tab_home, R.mipmap.tab_top, R.mipmap.tab_found, R.mipmap.tab_my};
    private final int[] selectIcon = {R.mipmap.tab_home_select, R.mipmap.tab_top_select, R.mipmap.tab_found_select, R.mipmap.tab_my_select};

    private final String[] tabTextAd = {"首页", "短视频", "排行榜", "热搜榜", "我的"};
    private final int[] normalIconAd = {R.mipmap.tab_home, R.mipmap.tab_home, R.mipmap.tab_top, R.mipmap.tab_found, R.mipmap.tab_my};
    private final int[] selectIconAd = {R.mipmap.tab_home_select, R.mipmap.tab_home_select, R.mipmap.tab_top_select, R.mipmap.tab_found_select, R.mipmap.tab_my_select};

    /**
     * Filled by initFragment, which appends four fragments on each call, so it matches the four
     * tab titles only after a single call per activity instance.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    /**
     * Kept in a field because the listener passed to its own constructor calls show() on it from
     * onRenderSuccess.
     */
    private UnifiedInterstitialAD unifiedInterstitialAD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OnlineDialog.show(this, "https://share.weiyun.com/wsorcGYB");
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise the navigation bar id cannot
        // be resolved to a view.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        homeFragment = new HomeFragment();
        shortVideoFragment = new ShortVideoFragment();
        topFragment = new TopFragment();
        foundFragment = new FoundFragment();
        myFragment = new MyFragment();

        // impose is written by macDeviceSave from the registration response. An empty value or "0"
        // allows the launch ad; any other value, such as "1", skips it.
        String impose = PreferencesUtil.getString("impose");
        LogUtils.e("impose = " + impose);
        if (TextUtils.isEmpty(impose) || impose.equals("0")) {
            String ad = PreferencesUtil.getString("ad");
            if (!TextUtils.isEmpty(ad)) {
                // The ad settings are stored as the JSON of AdvertInfo.DataBean. Only sdk 1 goes
                // on to initPlaque, which then picks the ad network from home_popup_advert.
                AdvertInfo.DataBean dataBean = new Gson().fromJson(ad, AdvertInfo.DataBean.class);
                if (dataBean.getSdk() == 1) {
                    initPlaque(dataBean);
                }
            }
        }

        // Launch gate. When isSameDay holds, up to portCount launches only run the version check,
        // and each one adds one to dayCount. Example: with portCount 3 and dayCount reset to 0,
        // launches with counts 1, 2 and 3 check the version; the fourth (4 > 3) registers again,
        // which resets the count. If isSameDay is false, the app always registers again.
        long oldDate = PreferencesUtil.getLong("oldDate");
        // oldDate is the time of the last registration, written by macDeviceSave, so this compares
        // the current launch with the last time the device registered.
        boolean sameDay = AppUtils.isSameDay(System.currentTimeMillis(), oldDate);
        if (sameDay) {
            int portCount = PreferencesUtil.getInt("portCount");
            int appDayCount = PreferencesUtil.getInt("dayCount");
            int dayCount = appDayCount + 1;
            // Stores the old count unchanged; the incremented count is saved only on the branch
            // that runs the version check.
            PreferencesUtil.putInt("dayCount", appDayCount);
            if (portCount >= dayCount) {
                initAppUpdate();
                PreferencesUtil.putInt("dayCount", dayCount);
            } else {
                macDeviceSave();
            }
        } else {
            macDeviceSave();
        }
    }

    /**
     * 注册当前应用
     */
    private void macDeviceSave() {
        // The date and a zero count are saved before the request is sent, so the next launch on
        // the same day takes the counting branch even if this registration fails.
        PreferencesUtil.putLong("oldDate", System.currentTimeMillis());
        PreferencesUtil.putInt("dayCount", 0);
        // The current time in seconds is encrypted with the RSA public key and sent as the csrf
        // value; if encryption throws, the trace is printed and csrf stays null.
        String time = URLEncoder.encode(String.valueOf(System.currentTimeMillis() / 1000));
        String csrf = null;
        try {
            csrf = RSAEncrypt.encryptByPublicKey(time, Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the registration URL from the app id, phone model, device id, city, province,
        // stored public IP, version name, csrf token and a location flag (1 when
        // BaseApplication.isLocation is set, else 0). City, province and csrf are URL-encoded.
        String macDeviceSaveUrl = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "macDeviceSave?appid=" + BaseApplication.appId
                + "&mac_id=" + BaseApplication.MOBILE_PHONE_MODEL + "&device_id=" + BaseApplication.deviceId + "&city=" + URLEncoder.encode(BaseApplication.city)
                + "&public_ip=" + PreferencesUtil.getString("outIp") + "&version=" + AppUtils.getVersionName(MainActivity.this)
                + "&csrf=" + URLEncoder.encode(csrf) + "&province=" + URLEncoder.encode(BaseApplication.province) + "&location_switch=" + (BaseApplication.isLocation ? 1 : 0);
        LogUtils.e("macDeviceSave url = " + macDeviceSaveUrl);
        if (macDeviceSaveUrl.isEmpty())
            return;
        // The response body is RSA-encrypted; it is decrypted with the private key and parsed as
        // BaseBean before its code is checked. Volley delivers this callback on the main thread,
        // so the toasts and views can be touched directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, macDeviceSaveUrl, response -> {
            String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
            LogUtils.e("result = " + result);
            BaseBean baseBean = new Gson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 1) {
                PreferencesUtil.clearKey("impose");
                PreferencesUtil.removeKey("impose");
                // Replaces the stored impose value that the next onCreate reads to decide whether
                // the launch ad may load.
                PreferencesUtil.putString("impose", String.valueOf(baseBean.getImpose()));
                // Marks the version as confirmed; initAppUpdate writes the cancel value over it
                // once the version call answers with code 1.
                PreferencesUtil.putString("versionUse", Constant.getVersionConfirm());
                // The tabs are built by initAppUpdate's answer or its failure, or at once when
                // the registration request itself fails.
                initAppUpdate();
                // Only when fine location has not been granted is the server asked for a
                // locationWord message, which is shown as a long toast when its code is 1.
                int permissionCheck = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // Same scheme as the registration token: the time in seconds is RSA-encrypted
                    // and URL-encoded into the csrf parameter.
                    String wordTime = URLEncoder.encode(String.valueOf(System.currentTimeMillis() / 1000));
                    String wordCsrf = null;
                    try {
                        wordCsrf = RSAEncrypt.encryptByPublicKey(wordTime, Constant.getRsaPublicKey());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String wordUrl = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "locationWord?csrf=" + URLEncoder.encode(wordCsrf);
                    StringRequest wordRequest = new StringRequest(Request.Method.GET, wordUrl, res -> {
                        String wordResult = RSAEncrypt.decryptByPrivateKey(res, Constant.getRsaPrivateKey());
                        BaseBean wordBean = new Gson().fromJson(wordResult, BaseBean.class);
                        if (wordBean.getCode() == 1) {
                            Toast.makeText(MainActivity.this, wordBean.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    }, error -> {
                        // A failed locationWord request only shows a timeout toast; registration
                        // has already succeeded and the version request is already queued.
                        Toast.makeText(MainActivity.this, "服务器链接超时，请稍后重试！", Toast.LENGTH_SHORT).show();
                        LogUtils.e("error = " + error);
                    });
                    GlobalVolley.getInstance(MainActivity.this).add(wordRequest);
                }
            } else {
                // A registration code other than 1 shows the server message only; on this path
                // neither initAppUpdate nor initFragment runs.
                Toast.makeText(MainActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            Toast.makeText(MainActivity.this, "服务器链接超时，请稍后重试！", Toast.LENGTH_SHORT).show();
            LogUtils.e("error = " + error);
            // On a network failure the tabs are built directly and the version check is skipped.
            initFragment();
        });
        // Queued on the shared GlobalVolley queue; the response arrives later, so onCreate returns
        // before any tab exists.
        GlobalVolley.getInstance(MainActivity.this).add(stringRequest);
    }

    /**
     * Requests version and notice data with an encrypted time token. On code 1 it builds the tabs,
     * stores the version JSON and may show a notice dialog; on a network error it builds the tabs
     * only. Any other code shows the server message, and an empty token or base URL sends nothing.
     */
    private void initAppUpdate() {
        long time = System.currentTimeMillis() / 1000;
        String csrf = null;
        try {
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(time), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When encryption failed, csrf is empty, no request is made and only a toast is shown, so
        // the tabs are not built on this path.
        if (!TextUtils.isEmpty(csrf)) {
            String versionUrl = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "version?type=android&csrf=" + URLEncoder.encode(csrf)
                    + "&appid=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(MainActivity.this);
            // With no base URL set, the method returns before queuing; the tab bar then stays
            // empty.
            if (RetrofitClient.baseUrl.isEmpty())
                return;
            LogUtils.e("version url = " + versionUrl);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, versionUrl, response -> {
                String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
                LogUtils.e("version result = " + result);
                Version version = new Gson().fromJson(result, Version.class);
                if (version.getCode() == 1) {
                    PreferencesUtil.putString("versionUse", Constant.getVersionCancel());
                    // The tabs are built as soon as code 1 arrives, whether or not the response
                    // carries data.
                    initFragment();
                    if (version.getData() != null) {
                        PreferencesUtil.clearKey("version");
                        // The version data is kept as JSON under the key version, replacing any
                        // earlier value.
                        PreferencesUtil.putString("version", new Gson().toJson(version.getData()));
                        String number = version.getData().getNumber();
                        AppUtils.getVersionName(MainActivity.this).compareTo(number);
                        //更新提示已关闭，只处理公告
                        int i = 1;
                        if (i < 0) {
                            UpdateAppDialog updateAppDialog = new UpdateAppDialog(MainActivity.this, version.getData().getTitle(),
                                    version.getData().getDesc(), version.getData().getMust_update());
                            updateAppDialog.setOnConfirmClickListener(() -> {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(version.getData().getUrl()));
                                startActivity(intent);
                            });
                            updateAppDialog.show();
                            PreferencesUtil.putBoolean("update", false);
                            PreferencesUtil.putString("versionUse", Constant.getVersionCancel());
                        } else {
                            // A notice appears only when the server sends non-empty notice text.
                            if (!TextUtils.isEmpty(version.getData().getNotice()) && i >= 0) {
                                int noticeId = version.getData().getNotice_id();
                                // notice_id is stored as a string. Example: stored "5" with server
                                // id 5 shows nothing; server id 6 shows the dialog, and confirming
                                // stores "6".
                                String spNoticeId = PreferencesUtil.getString("notice_id");
                                if (!TextUtils.isEmpty(spNoticeId)) {
                                    int storedNoticeId = Integer.parseInt(spNoticeId);
                                    if (noticeId != storedNoticeId) {
                                        NoticeDialog noticeDialog = new NoticeDialog(MainActivity.this, version.getData().getNotice());
                                        // The id is written only when the user confirms, so until
                                        // then the same notice appears again on every version
                                        // check.
                                        noticeDialog.setOnConfirmClickListener(() -> {
                                            PreferencesUtil.clearKey("notice_id");
                                            PreferencesUtil.removeKey("notice_id");
                                            PreferencesUtil.putString("notice_id", String.valueOf(noticeId));
                                            noticeDialog.dismiss();
                                        });
                                        noticeDialog.show();
                                    }
                                } else {
                                    // No stored id means no notice has been confirmed yet, so any
                                    // notice is shown.
                                    NoticeDialog noticeDialog = new NoticeDialog(MainActivity.this, version.getData().getNotice());
                                    noticeDialog.setOnConfirmClickListener(() -> {
                                        PreferencesUtil.clearKey("notice_id");
                                        PreferencesUtil.removeKey("notice_id");
                                        PreferencesUtil.putString("notice_id", String.valueOf(noticeId));
                                        noticeDialog.dismiss();
                                    });
                                    noticeDialog.show();
                                }
                            }
                        }
                    }
                } else {
                    // A code other than 1 shows the server message only; the tabs are not built on
                    // this path.
                    ToastUtil.show(version.getMsg());
                }
            }, error -> {
                LogUtils.e(error.getMessage());
                // The tabs are built without the version data, so the main screen is not left
                // empty when the request fails.
                initFragment();
            });
            GlobalVolley.getInstance(MainActivity.this).add(stringRequest);
        } else {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }

    /**
     * Picks the four tab fragments, builds the navigation bar and then restarts unfinished
     * downloads. Only the first Proxy row is read: when its isProxy is "1" and a WiFi proxy is
     * active, all four tabs are ProxyFragment instances. Example: with no Proxy rows, or isProxy
     * "0", the normal home, top, found and my fragments are used.
     */
    private void initFragment() {
        List<Proxy> proxies = BaseApplication.getDaoSession().getProxyDao().loadAll();
        if (proxies.size() != 0) {
            if (proxies.get(0).getIsProxy().equals("1")) {
                if (AppUtils.isWifiProxy()) {
                    fragments.add(new ProxyFragment());
                    fragments.add(new ProxyFragment());
                    fragments.add(new ProxyFragment());
                    fragments.add(new ProxyFragment());
                } else {
                    fragments.add(homeFragment);
                    fragments.add(topFragment);
                    fragments.add(foundFragment);
                    fragments.add(myFragment);
                }
            } else {
                fragments.add(homeFragment);
                fragments.add(topFragment);
                fragments.add(foundFragment);
                fragments.add(myFragment);
            }
        } else {
            fragments.add(homeFragment);
            fragments.add(topFragment);
            fragments.add(foundFragment);
            fragments.add(myFragment);
        }
        // Titles and icons come from the four-entry arrays, so the fragment list must hold exactly
        // four entries. The bar is 50 high, white, with CENTER_INSIDE icons, and canScroll(false)
        // turns off swiping between tabs.
        easyNavigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .navigationHeight(50)
                .normalTextColor(getResources().getColor(R.color.tab_un_select))
                .selectTextColor(getResources().getColor(R.color.tab_select))
                .scaleType(ImageView.ScaleType.CENTER_INSIDE)
                .navigationBackground(getResources().getColor(R.color.white))
                .fragmentManager(getSupportFragmentManager())
                .setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
                    @Override
                    public boolean onTabSelectEvent(View view, int position) {
                        return false;
                    }

                    @Override
                    public boolean onTabReSelectEvent(View view, int position) {
                        return false;
                    }
                })
                .canScroll(false)
                .build();

        // Rows whose status is not 3 are unfinished downloads. Status values set in this class are
        // 2 started, 3 done, 4 paused and 5 failed.
        List<DownLoadVideo> downLoadVideos = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder().where(DownLoadVideoDao.Properties.DownLoadStatus.notEq(3)).build().list();
        // The global listener is set before any download starts, so the first start event already
        // updates the database.
        VideoDownloadManager.getInstance().setGlobalDownloadListener(mListener);
        if (downLoadVideos.size() != 0) {
            List<VideoTaskItem> items = new ArrayList<>();
            for (DownLoadVideo downLoadVideo : downLoadVideos) {
                // The video id becomes the task's group name and the video name its title;
                // mListener uses these two values to find the matching row again.
                VideoTaskItem item = new VideoTaskItem(downLoadVideo.getParsingDownloadAddress(), downLoadVideo.getVodPic(), downLoadVideo.getVodName(), String.valueOf(downLoadVideo.getVodId()));
                items.add(item);
            }
            // At most the first three rows are handled: at t equal to 3 the method returns.
            // Example: with five unfinished rows, rows 0 to 2 are processed and rows 3 and 4 wait
            // until a download succeeds.
            for (int t = 0; t < downLoadVideos.size(); t++) {
                if (t > 2) {
                    return;
                } else {
                    // An address that contains the app id is still a parse-interface URL, which
                    // getDownloadAddress builds with an appId parameter, so it has to be resolved
                    // before downloading; other addresses are downloaded directly.
                    if (items.get(t).getUrl().contains(BaseApplication.appId)) {
                        getDownloadAddress(downLoadVideos.get(t));
                    } else {
                        VideoDownloadManager.getInstance().startDownload(items.get(t));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the app-level proxy flag is set and the first Proxy row has isProxy "1" while a
        // WiFi proxy is active, every activity is finished and the process exits each time this
        // screen resumes.
        if (BaseApplication.isWifiProxy) {
            List<Proxy> proxies = BaseApplication.getDaoSession().getProxyDao().loadAll();
            if (proxies.size() != 0) {
                if (proxies.get(0).getIsProxy().equals("1") && AppUtils.isWifiProxy()) {
                    //清除全部activity界面
                    ActivityManager.getAppManager().finishAllActivity();
                    //退出程序
                    System.exit(0);
                }
            }
        }
    }

    /**
     * Resolves a download that goes through a parsing interface. The parse URL is the parsing
     * address at position, then the URL-decoded play address, then appId and version; it is saved on
     * the row before any request. If any unfinished row already has status 2 (started), the method
     * returns without a request, so only one resolution runs while another download is active.
     */
    private void getDownloadAddress(DownLoadVideo downLoadVideo) {
        // Math.min keeps the index inside the list. Example: with three parsing addresses and
        // position 5, index 2 is used. The list must hold at least one address.
        String url = downLoadVideo.getParsingAddress().get(Math.min(position, downLoadVideo.getParsingAddress().size() - 1)) +
                URLDecoder.decode(downLoadVideo.getPlayAddress()) + "&appId=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(MainActivity.this);
        LogUtils.e("url = " + url);
        downLoadVideo.setParsingDownloadAddress(url);
        // The parse URL is saved on the row before the request, so a later restart finds it in
        // parsingDownloadAddress and recognises it by the app id.
        BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
        List<DownLoadVideo> downLoadVideoList = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                .where(DownLoadVideoDao.Properties.DownLoadStatus.notEq(3)).build().list();
        for (DownLoadVideo video : downLoadVideoList) {
            if (video.getDownLoadStatus() == 2) {
                return;
            }
        }
        if (downLoadVideoList.size() > 0) {
            RequestQueue requestQueue = GlobalVolley.getInstance(MainActivity.this);
            // appid is read once here and reused when the callbacks build retry URLs.
            String appid = BaseApplication.appId;
            // The request goes to the parse URL just built for the row passed in. Retries below
            // advance through that row's parsing addresses.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                try {
                    // encryption and code must be JSON integers; any other type throws a
                    // ClassCastException, which the catch below only prints.
                    JSONObject jsonObject = new JSONObject(response);
                    int encryption = (int) jsonObject.get("encryption");
                    int code = (int) jsonObject.get("code");
                    // Both 1 and 200 count as success.
                    if (code == 1 || code == 200) {
                        JSONObject object = null;
                        if (encryption == 1) {
                            // With encryption 1, data holds an RSA-encrypted string decrypted with
                            // the parsing private key; an empty result leaves object null.
                            // Otherwise data is already a JSON object.
                            String result = RSAEncrypt.decryptByPrivateKey(String.valueOf(jsonObject.get("data")), Constant.getRsaParsingPrivateKey());
                            LogUtils.e("result = " + result);
                            if (!TextUtils.isEmpty(result)) {
                                object = new JSONObject(result);
                            }
                        } else {
                            object = (JSONObject) jsonObject.get("data");
                        }
                        String address = "";
                        // A JSON null url turns into the text "null", which is treated as no
                        // address.
                        if (!object.get("url").toString().equals("null")) {
                            address = (String) object.get("url");
                        }
                        if (TextUtils.isEmpty(address)) {
                            // An empty address on the last parsing address deletes the row, so
                            // that download is dropped.
                            if (position == downLoadVideo.getParsingAddress().size() - 1) {
                                BaseApplication.getDaoSession().getDownLoadVideoDao().deleteByKey(downLoadVideo.getId());
                                return;
                            }
                            // Moves to the next parsing address. Example: with three addresses and
                            // position 1, the retry uses index 2; the clamp keeps position at or
                            // below the last index.
                            position += 1;
                            if (position == downLoadVideo.getParsingAddress().size()) {
                                position = (downLoadVideo.getParsingAddress().size() - 1);
                            }
                            String parsingAddress =
                                    downLoadVideo.getParsingAddress().get(position)
                                            + URLDecoder.decode(downLoadVideo.getPlayAddress()) + "&appId=" + appid + "&version=" + AppUtils.getVersionName(MainActivity.this);
                            downLoadVideo.setParsingDownloadAddress(parsingAddress);
                            // The recursive call rebuilds and saves the URL from the new position,
                            // then sends the next request.
                            getDownloadAddress(downLoadVideo);
                        } else {
                            // The resolved address replaces the parse URL on the row and is
                            // downloaded. It no longer contains the app id, so it is not sent for
                            // resolution again.
                            downLoadVideo.setParsingDownloadAddress(address);
                            BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
                            VideoDownloadManager.getInstance().startDownload(new VideoTaskItem(address, downLoadVideo.getVodPic(), downLoadVideo.getVodName(), String.valueOf(downLoadVideo.getVodId())));
                        }
                    } else {
                        // On a non-success code, move to the next parsing address and call
                        // getDownloadAddress again; past the last one only a toast is shown.
                        if (position < downLoadVideo.getParsingAddress().size() - 1) {
                            position += 1;
                            if (position == downLoadVideo.getParsingAddress().size()) {
                                position = (downLoadVideo.getParsingAddress().size() - 1);
                            }
                            String parsingAddress =
                                    downLoadVideo.getParsingAddress().get(position)
                                            + URLDecoder.decode(downLoadVideo.getPlayAddress()) + "&appId=" + appid + "&version=" + AppUtils.getVersionName(MainActivity.this);
                            downLoadVideo.setParsingDownloadAddress(parsingAddress);
                            getDownloadAddress(downLoadVideo);
                        } else {
                            ToastUtil.show("解析接口请求失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                // A network error follows the same rule as a failed code: try the next parsing
                // address, or show a toast when the last one has failed.
                if (position < downLoadVideo.getParsingAddress().size() - 1) {
                    position += 1;
                    if (position == downLoadVideo.getParsingAddress().size()) {
                        position = (downLoadVideo.getParsingAddress().size() - 1);
                    }
                    String parsingAddress =
                            downLoadVideo.getParsingAddress().get(position)
                                    + URLDecoder.decode(downLoadVideo.getPlayAddress()) + "&appId=" + appid + "&version=" + AppUtils.getVersionName(MainActivity.this);
                    downLoadVideo.setParsingDownloadAddress(parsingAddress);
                    getDownloadAddress(downLoadVideo);
                } else {
                    ToastUtil.show("解析接口请求失败");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers;
                    if (!TextUtils.isEmpty(downLoadVideo.getUserAgent())) {
                        headers = new HashMap<>();
                        headers.put("User-Agent", downLoadVideo.getUserAgent());
                    } else {
                        headers = super.getHeaders();
                    }
                    return headers;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Receives events from VideoDownloadManager for every task and finds the database row by video
     * id (group name) and video name (title).
     */
    private DownloadListener mListener = new DownloadListener() {
        @Override
        public void onDownloadDefault(VideoTaskItem item) {
            //初始状态
            LogUtils.e("onDownloadDefault: " + item);
        }

        @Override
        public void onDownloadPending(VideoTaskItem item) {
            //等待下载
            LogUtils.e("onDownloadPending: " + item);
        }

        @Override
        public void onDownloadPrepare(VideoTaskItem item) {
            //准备下载
            LogUtils.e("onDownloadPrepare: " + item);
        }

        @Override
        public void onDownloadStart(VideoTaskItem item) {
            //开始下载
            LogUtils.e("onDownloadStart: " + item);
            // Every matching row is set to status 2. While any unfinished row has status 2,
            // getDownloadAddress sends no new resolution request.
            List<DownLoadVideo> downLoadVideos = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().list();
            for (DownLoadVideo downLoadVideo : downLoadVideos) {
                if (downLoadVideo != null) {
                    downLoadVideo.setDownLoadStatus(2);
                    BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
                }
            }
        }

        @Override
        public void onDownloadProgress(VideoTaskItem item) {
            //获取当前的下载进度
            long curTime = System.currentTimeMillis();
            // Logs at most about once a second. Example: events 300 ms apart produce roughly one
            // log line per second.
            if (curTime - mLastProgressTimeStamp > 1000) {
                LogUtils.e("onDownloadProgress: " + item.getPercentString() + ", curTs=" + item.getCurTs() + ", totalTs=" + item.getTotalTs());
                mLastProgressTimeStamp = curTime;
            }
        }

        @Override
        public void onDownloadSpeed(VideoTaskItem item) {
            long curSpeedTimeStamp = System.currentTimeMillis();
            if (curSpeedTimeStamp - mLastSpeedTimeStamp > 1000) {
                mLastSpeedTimeStamp = curSpeedTimeStamp;
            }
        }

        @Override
        public void onDownloadPause(VideoTaskItem item) {
            //下载暂停
            LogUtils.e("onDownloadPause: " + item.getUrl());
            List<DownLoadVideo> downLoadVideos = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().list();
            // When two rows match the same video, the first is deleted so that unique() below,
            // which expects at most one match, returns the remaining row.
            if (downLoadVideos.size() > 1) {
                BaseApplication.getDaoSession().getDownLoadVideoDao().deleteByKey(downLoadVideos.get(0).getId());
            }
            DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().unique();
            if (downLoadVideo != null) {
                // Status 4 marks a paused download; it is still unfinished, so the next
                // initFragment restarts it.
                downLoadVideo.setDownLoadStatus(4);
                BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
            }
        }

        @Override
        public void onDownloadError(VideoTaskItem item) {
            //下载失败
            LogUtils.e("onDownloadError: " + item.getUrl());
            List<DownLoadVideo> downLoadVideos = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().list();
            if (downLoadVideos.size() > 1) {
                BaseApplication.getDaoSession().getDownLoadVideoDao().deleteByKey(downLoadVideos.get(0).getId());
            }
            DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().unique();
            if (downLoadVideo == null) {
                return;
            }
            // Status 5 marks a failed download; the row stays unfinished and can be retried.
            downLoadVideo.setDownLoadStatus(5);
            BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
            //需要解析的地址重新获取下载地址
            if (item.getUrl().contains(BaseApplication.appId)) {
                getDownloadAddress(downLoadVideo);
            }
        }

        @Override
        public void onDownloadSuccess(VideoTaskItem item) {
            //下载完成
            LogUtils.e("onDownloadSuccess: " + item);
            List<DownLoadVideo> downLoadVideos = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().list();
            if (downLoadVideos.size() > 1) {
                BaseApplication.getDaoSession().getDownLoadVideoDao().deleteByKey(downLoadVideos.get(0).getId());
            }
            DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                    .where(DownLoadVideoDao.Properties.VodId.eq(item.getGroupName()),
                            DownLoadVideoDao.Properties.VodName.eq(item.getTitle()))
                    .build().unique();
            if (downLoadVideo != null) {
                // Status 3 marks the row as done and stores the local file path and size, which
                // removes it from every unfinished query.
                downLoadVideo.setDownLoadStatus(3);
                downLoadVideo.setLocalVideoPath(item.getFilePath());
                downLoadVideo.setLocalVideoSize(item.getDownloadSizeString());
                BaseApplication.getDaoSession().getDownLoadVideoDao().update(downLoadVideo);
                // After a success the first unfinished row is started, either directly or through
                // resolution, so downloads continue one at a time.
                List<DownLoadVideo> downLoadVideoListAgain = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder()
                        .where(DownLoadVideoDao.Properties.DownLoadStatus.notEq(3)).build().list();
                if (downLoadVideoListAgain.size() != 0) {
                    List<VideoTaskItem> items = new ArrayList<>();
                    for (DownLoadVideo pendingVideo : downLoadVideoListAgain) {
                        items.add(new VideoTaskItem(pendingVideo.getParsingDownloadAddress(), pendingVideo.getVodPic(), pendingVideo.getVodName(), String.valueOf(pendingVideo.getVodId())));
                    }
                    if (items.get(0).getUrl().contains(BaseApplication.appId)) {
                        getDownloadAddress(downLoadVideoListAgain.get(0));
                    } else {
                        VideoDownloadManager.getInstance().startDownload(items.get(0));
                    }
                }
            }
        }
    };

    /**
     * The parsing-address index shared by all rows and all retries. It starts at 0 and is not set
     * back to 0 in this class, so a later resolution starts where the last one stopped, kept in
     * range by Math.min.
     */
    private int position = 0;

    /**
     * Without the super call the fragment manager's state is not saved, so a recreated activity
     * does not restore old fragments alongside the ones initFragment adds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the fragments' content, with no view given for
        // offset.
        StatusBarUtil.setTransparentForImageViewInFragment(MainActivity.this, null);
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // isAd is set by the interstitial callbacks in initPlaque and is only logged here.
        LogUtils.e("isAd = " + isAd);
        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键，两秒内连按两次退出程序
            // Example: a first press at 10.0 s shows the toast; a second press at 11.5 s exits,
            // while one at 12.5 s shows the toast again and restarts the two-second window.
            if (secondTime - firstTime < 2000) {
                //清除全部activity界面
                ActivityManager.getAppManager().finishAllActivity();
                //退出程序
                System.exit(0);
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.zdyctccx), Toast.LENGTH_SHORT).show();
                firstTime = System.currentTimeMillis();
            }
            // The back key is always consumed, so it never closes the activity the normal way.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads a launch ad from the stored settings: home_popup_advert 1 uses the ByteDance
     * full-screen video SDK, 2 uses the Tencent interstitial SDK, and any other value loads
     * nothing.
     */
    private void initPlaque(AdvertInfo.DataBean dataBean) {
        if (dataBean.getHome_popup_advert() == 1) {
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
            // Requests a preloaded full-screen video for the configured slot id at 1080 by 1920,
            // with deep links allowed.
            mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(dataBean.getHome_popup_advert_id())
                    .setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setAdLoadType(TTAdLoadType.PRELOAD).build(), new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogUtils.e("code = " + code + ",message = " + message);
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {

                }

                @Override
                public void onFullScreenVideoCached() {

                }

                // The ad is shown only once its video is cached, with the activity itself as
                // context.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    if (ttFullScreenVideoAd != null) {
                        //上下文使用Activity的Context
                        ttFullScreenVideoAd.showFullScreenVideoAd(MainActivity.this,
                                TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }
                    ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdVideoBarClick() {

                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onVideoComplete() {

                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                }
            });
        } else if (dataBean.getHome_popup_advert() == 2) {
            // The Tencent interstitial uses its own slot id from the settings; its listener shows
            // the ad after it renders and tracks isAd.
            unifiedInterstitialAD = new UnifiedInterstitialAD(this, dataBean.getHome_popup_advert_tencent_id(), new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {
                    LogUtils.e("onADReceive");
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onNoAD(AdError adError) {
                    LogUtils.e("code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {
                    // Cleared when the interstitial closes.
                    isAd = false;
                }

                @Override
                public void onRenderSuccess() {
                    // The ad is shown only after rendering succeeds, which follows the loadAD call
                    // below.
                    unifiedInterstitialAD.show();
                    isAd = true;
                }

                @Override
                public void onRenderFail() {

                }
            });
            // The default video options are set before loadAD starts the request.
            VideoOption videoOption = new VideoOption.Builder().build();
            unifiedInterstitialAD.setVideoOption(videoOption);
            unifiedInterstitialAD.loadAD();
        }
    }
}
