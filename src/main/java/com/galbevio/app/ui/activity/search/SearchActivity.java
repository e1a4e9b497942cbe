/*
 * Runs a search screen with a text box, a saved search history, a list of hot search words from
 * the server and an optional native ad banner. onCreate binds views, registers for EventBus, then
 * initView loads history from the greenDAO session, may start an ad load chosen by the cached "ad"
 * preference, and asks the server for hot words. The server reply comes back through onSuccess
 * with request code 100 and builds the hot word grid. Submitting a search, tapping a history entry
 * or tapping a hot word each open the search result route with the text in the "search" extra.
 * History is reloaded after a clear and on one EventBus message.
 */
package com.galbevio.app.ui.activity.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.AdvertInfo;
import com.galbevio.app.entity.SearchHistoricalRecord;
import com.galbevio.app.entity.SearchHistoricalRecordDao;
import com.galbevio.app.net.ApiMethods;
import com.galbevio.app.net.RetrofitObserver;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.ActivityManager;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.utils.UIUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen reached through the ARouter path ACTIVITY_URL_SEARCH; it handles its own view clicks and
 * receives network results as the RequestDataListen that RetrofitObserver reports to.
 */
@Route(path = Constant.ACTIVITY_URL_SEARCH)
public class SearchActivity extends BaseActivity implements View.OnClickListener, RequestDataListen {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.tv_hot_search)
    TextView tvHotSearch;
    @BindView(R.id.hot_search_recyclerView)
    RecyclerView hotSearchRecyclerView;
    @BindView(R.id.ll_historical_record)
    LinearLayout llHistoricalRecord;
    @BindView(R.id.historical_record_recyclerView)
    RecyclerView historicalRecordRecyclerView;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView nestedScrollView;

    @BindView(R.id.adContainer)
    FrameLayout adContainer;


    /**
     * Rows read from the history table; the field is replaced each time
     * setHistoricalRecordRecyclerView runs, so it is null until the first call and then holds the
     * latest query.
     */
    private List<SearchHistoricalRecord> searchHistoricalRecordList;
    /**
     * Built only once a hot word reply with a non-empty key arrives; null before that.
     */
    private CommonAdapter<String> hotSearchAdapter;
    /**
     * Stays null while the history table is empty, since the adapter is only made when rows exist.
     */
    private CommonAdapter<SearchHistoricalRecord> historicalRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Views must be bound before initView and initEvent, which touch every @BindView field;
        // calling them earlier would hit null views.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEvent only fires while this screen
        // exists.
        EventBus.getDefault().register(this);
        initView();
        initEvent();
    }

    private void initView() {
        // The box takes focus first so the keyboard toggled next opens for it; toggleSoftInput
        // with HIDE_NOT_ALWAYS shows the keyboard when it is hidden.
        etSearch.requestFocus();
        InputMethodManager imm =  (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        //搜索历史
        setHistoricalRecordRecyclerView();

        //广告
        String ad = PreferencesUtil.getString("ad");
        // The cached string is JSON of AdvertInfo.DataBean; an empty or missing value means no ad
        // is loaded at all.
        if (!TextUtils.isEmpty(ad)) {
            Gson gson = new Gson();
            AdvertInfo.DataBean adsInfo = gson.fromJson(ad, AdvertInfo.DataBean.class);
            // Ads load only when getSdk() is 1. Search_advert then picks the order: 1 tries
            // TTAdSdk first and falls back to NativeExpressAD on error, 2 tries NativeExpressAD
            // first and falls back to TTAdSdk on onNoAD; any other value shows no ad.
            if (adsInfo.getSdk() == 1) {
                if (adsInfo.getSearch_advert() == 1) {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    TTAdNative ttAdNative = adManager.createAdNative(BaseApplication.context);
                    // Width is the screen width in dp, so the express ad is requested as wide as
                    // the screen.
                    float expressViewWidth = UIUtils.getScreenWidthDp(BaseApplication.context);

                    AdSlot adSlot = new AdSlot.Builder()
                            .setCodeId(adsInfo.getSearch_advert_id()) // 广告位ID
                            .setSupportDeepLink(true)
                            .setExpressViewAcceptedSize(expressViewWidth, 0) // 期望模板广告view的size,单位dp
                            .setAdCount(3) // 请求广告数量
                            .build();

                    // Callbacks arrive later, after initView has returned; they write into
                    // adContainer, which stays bound for the life of the activity.
                    ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // The TTAdSdk request failed, so the same slot is retried with
                            // NativeExpressAD using the second id, search_advert_tencent_id.
                            LogUtils.e("code = " + code + ",message = " + message);
                            int adWidth = (int) UIUtils.getScreenWidthDp(SearchActivity.this);
                            ADSize adSize = new ADSize(adWidth, ADSize.AUTO_HEIGHT);
                            String tencentSpaceId = adsInfo.getSearch_advert_tencent_id();
                            NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
                                @Override
                                public void onADLoaded(List<NativeExpressADView> list) {
                                    LogUtils.e("onADLoaded");
                                    // An empty result leaves the container as it was and shows
                                    // nothing.
                                    if (list.size() == 0) {
                                        LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                        return;
                                    }
                                    if (adContainer.getVisibility() != View.VISIBLE) {
                                        adContainer.setVisibility(View.VISIBLE);
                                    }
                                    // Old views are cleared so only one ad is shown; only the
                                    // first entry of the list is used even if several came back.
                                    if (adContainer.getChildCount() > 0) {
                                        adContainer.removeAllViews();
                                    }
                                    NativeExpressADView nativeExpressADView = list.get(0);
                                    adContainer.addView(nativeExpressADView);
                                    // render() is called after the view is attached; the render
                                    // callbacks below only log.
                                    nativeExpressADView.render();
                                }

                                @Override
                                public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onRenderFail");
                                }

                                @Override
                                public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onRenderSuccess");
                                }

                                @Override
                                public void onADExposure(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onADExposure");
                                }

                                @Override
                                public void onADClicked(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onADClicked");
                                }

                                @Override
                                public void onADClosed(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onADClosed");
                                }

                                @Override
                                public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                                    LogUtils.e("onADLoaded");
                                }

                                @Override
                                public void onNoAD(AdError adError) {
                                    LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());
                                }
                            };
                            // This activity is passed as the context and adSize spans the screen
                            // with automatic height.
                            NativeExpressAD nativeExpressAD = new NativeExpressAD(SearchActivity.this, adSize, tencentSpaceId, adListener);
                            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                                    .setAutoPlayMuted(true)
                                    .build());
                            // Only one ad is asked for, matching the single view the container
                            // shows.
                            nativeExpressAD.loadAD(1);
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                            // Up to three ads were requested; each one is rendered, and each
                            // successful render clears the container and adds its own view, so the
                            // container ends up holding whichever ad finished rendering last.
                            if (ads != null && !ads.isEmpty()) {
                                for (TTNativeExpressAd ad : ads) {
                                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                        @Override
                                        public void onAdClicked(View view, int type) {
                                            LogUtils.e("onAdClicked广告被点击");
                                        }

                                        @Override
                                        public void onAdShow(View view, int type) {
                                            LogUtils.e("onAdShow广告展示");
                                        }

                                        @Override
                                        public void onRenderFail(View view, String msg, int code) {
                                            LogUtils.e("onRenderFail" + msg + " code:" + code);
                                        }

                                        @Override
                                        public void onRenderSuccess(View view, float width, float height) {
                                            LogUtils.e("onRenderSuccess渲染成功");
                                            // The rendered view replaces any earlier ad; this path
                                            // adds the view but does not change the container's
                                            // visibility.
                                            adContainer.removeAllViews();
                                            adContainer.addView(view);
                                        }
                                    });
                                    //调用render开始渲染广告
                                    ad.render();
                                }
                            } else {
                                // Logs a null or empty result; no fallback to the other SDK is
                                // tried from here.
                                LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                            }
                        }
                    });
                } else if (adsInfo.getSearch_advert() == 2) {// 腾讯广告
                    // Search_advert 2 path: the NativeExpressAD load is tried first, with the same
                    // screen width and automatic height as the fallback above.
                    int adWidth = (int) UIUtils.getScreenWidthDp(this);
                    ADSize adSize = new ADSize(adWidth, ADSize.AUTO_HEIGHT);
                    String tencentSpaceId = adsInfo.getSearch_advert_tencent_id();
                    NativeExpressAD.NativeExpressADListener adListener = new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            LogUtils.e("onADLoaded");
                            // An empty list ends here and does not start the TTAdSdk fallback;
                            // only onNoAD does that.
                            if (list.size() == 0) {
                                LogUtils.e("onADLoaded: List<NativeExpressADView> list size 0");
                                return;
                            }
                            if (adContainer.getVisibility() != View.VISIBLE) {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            if (adContainer.getChildCount() > 0) {
                                adContainer.removeAllViews();
                            }
                            NativeExpressADView nativeExpressADView = list.get(0);
                            adContainer.addView(nativeExpressADView);
                            nativeExpressADView.render();
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onRenderSuccess");
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onADExposure");
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onADClicked");
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onADClosed");
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                            LogUtils.e("onADLoaded");
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // No ad from NativeExpressAD, so the TTAdSdk request below runs with
                            // search_advert_id, the same slot set up as in the search_advert 1
                            // path.
                            LogUtils.e("onNoAD code = " + adError.getErrorCode() + ",message = " + adError.getErrorMsg());

                            // 穿山甲
                            TTAdManager adManager = TTAdSdk.getAdManager();
                            TTAdNative ttAdNative = adManager.createAdNative(BaseApplication.context);
                            float expressViewWidth = UIUtils.getScreenWidthDp(BaseApplication.context);

                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(adsInfo.getSearch_advert_id()) // 广告位ID
                                    .setSupportDeepLink(true)
                                    .setExpressViewAcceptedSize(expressViewWidth, 0) // 期望模板广告view的size,单位dp
                                    .setAdCount(3) // 请求广告数量
                                    .build();

                            ttAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    // At this point both SDKs have failed; the error is only
                                    // logged and the container is left unchanged.
                                    LogUtils.e("code = " + code + ",message = " + message);
                                }

                                @Override
                                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                                    // Same handling as the first TTAdSdk listener: every returned
                                    // ad renders and the last render to succeed wins the
                                    // container.
                                    if (ads != null && !ads.isEmpty()) {
                                        for (TTNativeExpressAd ad : ads) {
                                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                                @Override
                                                public void onAdClicked(View view, int type) {
                                                    LogUtils.e("onAdClicked广告被点击");
                                                }

                                                @Override
                                                public void onAdShow(View view, int type) {
                                                    LogUtils.e("onAdShow广告展示");
                                                }

                                                @Override
                                                public void onRenderFail(View view, String msg, int code) {
                                                    LogUtils.e("onRenderFail" + msg + " code:" + code);
                                                }

                                                @Override
                                                public void onRenderSuccess(View view, float width, float height) {
                                                    LogUtils.e("onRenderSuccess渲染成功");
                                                    adContainer.removeAllViews();
                                                    adContainer.addView(view);
                                                }
                                            });
                                            //调用render开始渲染广告
                                            ad.render();
                                        }
                                    } else {
                                        LogUtils.e("list = " + ads + ",list size = " + (ads == null ? 0 : ads.size()));
                                    }
                                }
                            });
                        }
                    };
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(this, adSize, tencentSpaceId, adListener);
                    nativeExpressAD.setVideoOption(new VideoOption.Builder()
                            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                            .setAutoPlayMuted(true)
                            .build());
                    nativeExpressAD.loadAD(1);
                }
            }
        }

        //热门搜索
        getSearchHot();
    }

    /**
     * Rebuilds the history section from the database each time it is called; it is used at
     * start-up, after the clear dialog and from onEvent.
     */
    private void setHistoricalRecordRecyclerView() {
        // Turning off nested scrolling lets the outer NestedScrollView scroll this list with the
        // rest of the page.
        historicalRecordRecyclerView.setNestedScrollingEnabled(false);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // Flexbox rows that wrap, so history entries sit side by side as chips and flow onto new
        // lines when a row is full.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        historicalRecordRecyclerView.setLayoutManager(flexboxLayoutManager);

        // Reads every row in table order with no limit or sorting.
        searchHistoricalRecordList = BaseApplication.getDaoSession().getSearchHistoricalRecordDao().queryBuilder().list();

        // With no rows the whole history block is hidden, which is how a cleared history
        // disappears after the delete dialog.
        if (searchHistoricalRecordList != null && searchHistoricalRecordList.size() > 0) {
            llHistoricalRecord.setVisibility(View.VISIBLE);
            historicalRecordAdapter = new CommonAdapter<SearchHistoricalRecord>(SearchActivity.this, R.layout.historical_record_item, searchHistoricalRecordList) {
                @Override
                protected void convert(ViewHolder holder, SearchHistoricalRecord searchHistoricalRecord, int position) {
                    TextView name = holder.getView(R.id.tv_name);
                    name.setText(searchHistoricalRecord.getSearchContent());
                    // A tap fills the box with the old search and opens the result screen; the
                    // record is not saved again here.
                    holder.itemView.setOnClickListener(v -> {
                        etSearch.setText(searchHistoricalRecord.getSearchContent());
                        ARouter.getInstance().build(Constant.ACTIVITY_URL_SEARCH_RESULT).withString("search", searchHistoricalRecord.getSearchContent()).navigation();
                    });
                }
            };
            historicalRecordRecyclerView.setAdapter(historicalRecordAdapter);
        } else llHistoricalRecord.setVisibility(View.GONE);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        // Only the keyboard's search action with non-blank text is acted on; blank input does
        // nothing.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The text is trimmed before it is checked, looked up, stored and sent, so "  cat " is
            // stored and searched as "cat".
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText().toString().trim())) {
                // 历史存入数据库
                SearchHistoricalRecord searchHistoricalRecord = BaseApplication.getDaoSession().getSearchHistoricalRecordDao()
                        .queryBuilder().where(SearchHistoricalRecordDao.Properties.SearchContent.eq(v.getText().toString().trim())).unique();
                // unique() gave null, so no row holds this text yet; a new row is saved, which
                // keeps one row per distinct text on this path. The list on screen is not reloaded
                // here.
                if (searchHistoricalRecord == null) {
                    searchHistoricalRecord = new SearchHistoricalRecord();
                    searchHistoricalRecord.setSearchContent(v.getText().toString().trim());
                    BaseApplication.getDaoSession().getSearchHistoricalRecordDao().save(searchHistoricalRecord);
                }

                ARouter.getInstance().build(Constant.ACTIVITY_URL_SEARCH_RESULT).withString("search",  v.getText().toString().trim()).navigation();
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs after the navigation.
            return false;
        });
        tvSearch.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press-down of the back key posts "searchBack"; the event is posted before super
        // handles the key.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post("searchBack");
        }
        // The back key is passed on so super.onKeyDown can apply its usual handling, with
        // "searchBack" already posted.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The "searchBack" event is posted before ActivityManager closes the screen, the
                // same order as the hardware back key.
                EventBus.getDefault().post("searchBack");
                ActivityManager.getAppManager().finishActivity();
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            case R.id.tv_search:
                // Sends the trimmed box text straight to the result screen, even when it is empty,
                // and does not write a history row.
                ARouter.getInstance().build(Constant.ACTIVITY_URL_SEARCH_RESULT).withString("search", etSearch.getText().toString().trim()).navigation();
                break;
        }
    }

    /**
     * Asks before clearing history; confirming deletes every row and rebuilds the section, which
     * then hides because the table is empty.
     */
    private void showDeleteDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.clear_search_record)
                .setPositiveButton(R.string.determine, (dialog, which) -> {
                    BaseApplication.getDaoSession().getSearchHistoricalRecordDao().deleteAll();
                    setHistoricalRecordRecyclerView();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {})
                .show();
        // Button colours are set after show(), because AlertDialog only creates its buttons once
        // the dialog has been shown.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.movie_filter_select));
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.tab_un_select));
        // The message colour is changed through reflection on the private mAlert controller and
        // its mMessageView field. If either field is not found or not reachable, the exception is
        // caught and printed and the dialog keeps its default message colour.
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(alertDialog);
            //通过反射修改message的颜色
            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setTextColor(getResources().getColor(R.color.tab_select));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setStatusBar() {
        // Paints the status bar white with alpha 0, overriding the BaseActivity hook.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    private void getSearchHot() {
        // Seconds since the epoch as a decimal string, e.g. 12345678 ms becomes "12345"; the
        // digits pass through URL encoding unchanged.
        String timestamp = URLEncoder.encode(String.valueOf(System.currentTimeMillis() / 1000));

        String encryptTimestamp = null;
        try {
            // Any failure in encryption is caught and leaves encryptTimestamp null, which the
            // check below turns into a toast instead of a request.
            encryptTimestamp = RSAEncrypt.encryptByPublicKey(timestamp, Constant.getRsaPublicKey());// 工具类使用RSA加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(encryptTimestamp)) {
            // The progress dialog opened here is closed by onSuccess, errorMessage or error,
            // whichever the observer calls.
            showProgressDialog("");
            // Request code 100 comes back as the what argument of onSuccess, where case 100
            // handles this reply.
            ApiMethods.searchHot(BaseApplication.appId, encryptTimestamp, new RetrofitObserver(SearchActivity.this, 100));
        } else {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }

    /**
     * Every result closes the progress dialog first; only code 100, the hot word reply, is
     * handled, and other codes do nothing more.
     */
    @Override
    public void onSuccess(String data, int what) {
        dismissProgressDialog();
        switch (what) {
            case 100:
                String key = null;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without "key" throws a JSONException that is caught, leaving key
                    // null so the hot section is hidden below.
                    key = (String) jsonObject.get("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(key)) {
                    hotSearchRecyclerView.setNestedScrollingEnabled(false);
                    // Hot words are shown two per row in a grid.
                    hotSearchRecyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, 2));
                    // The key is one comma-separated string, e.g. "a,b,c" gives three entries; an
                    // empty part between commas shows as a blank entry, while trailing empty parts
                    // are dropped by String.split.
                    hotSearchAdapter = new CommonAdapter<String>(SearchActivity.this, R.layout.hot_search_item, Arrays.asList(key.split(","))) {
                        @Override
                        protected void convert(ViewHolder holder, String hotWord, int position) {
                            TextView name = holder.getView(R.id.tv_name);
                            ImageView ivHot = holder.getView(R.id.iv_hot);
                            name.setText(hotWord);

                            // Only the first two words, positions 0 and 1, show the hot icon;
                            // views are recycled, so the icon is hidden on every other position.
                            if (position == 0 || position == 1) {
                                ivHot.setVisibility(View.VISIBLE);
                            } else {
                                ivHot.setVisibility(View.GONE);
                            }

                            // A tap fills the search box with the word and opens the result screen
                            // without saving it to history.
                            holder.itemView.setOnClickListener(v -> {
                                etSearch.setText(hotWord);
                                ARouter.getInstance().build(Constant.ACTIVITY_URL_SEARCH_RESULT).withString("search", hotWord).navigation();
                            });
                        }
                    };
                    hotSearchRecyclerView.setAdapter(hotSearchAdapter);
                } else {
                    // A missing or empty key hides both the hot title and its list.
                    tvHotSearch.setVisibility(View.GONE);
                    hotSearchRecyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void errorMessage(String message) {
        // Server-side errors and request failures both close the progress dialog opened by
        // getSearchHot and show the text as a toast.
        dismissProgressDialog();
        ToastUtil.show(message);
    }

    @Override
    public void error(Throwable e) {
        dismissProgressDialog();
        ToastUtil.show(e.getMessage());
    }

    /**
     * Receives every String posted on the default EventBus, including the "searchBack" this screen
     * posts itself, and runs on the main thread so it can update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        // Only "currentPositionWhenPlaying" triggers a reload; the old list is cleared and
        // setHistoricalRecordRecyclerView then queries the table again and builds a new adapter.
        if (msg.equals("currentPositionWhenPlaying")) {
            if (searchHistoricalRecordList != null)
                searchHistoricalRecordList.clear();
            setHistoricalRecordRecyclerView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events are delivered after this screen
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
