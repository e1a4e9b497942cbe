/*
 * Builds the home screen: a "continue watching" bar fed from the locally stored play history, and
 * a tab strip whose pages come from a nav list fetched from the server. onCreateView inflates and
 * binds the layout through initView, then calls initData, which sends a request only once the view
 * is prepared, visible and not yet loaded; lazyLoad re-runs the same guarded initData. The nav
 * request carries an RSA-encrypted timestamp token, and its response is decrypted, parsed into
 * tabs, and may start the update service or call initVersion for update and notice dialogs.
 * onStop/onResume and EventBus string events refresh or hide the history bar, and changViewPager
 * lets outside code jump to a tab by type id.
 */
package com.galbevio.app.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galbevio.app.R;
import com.galbevio.app.adapter.TabPageAdapter;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.BaseBean;
import com.galbevio.app.base.Constant;
import com.galbevio.app.base.LazyBaseFragment;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.entity.Nav;
import com.galbevio.app.entity.Version;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.service.UpdateService;
import com.galbevio.app.ui.fragment.home.MovieFragment;
import com.galbevio.app.ui.fragment.home.SelectFragment;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.galbevio.app.view.NoticeDialog;
import com.galbevio.app.view.UpdateAppDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: 首页fragment
 */
public class HomeFragment extends LazyBaseFragment implements View.OnClickListener
{
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.ll_search)
    RelativeLayout llSearch;
    @BindView(R.id.tv_app_name)
    ImageView tvAppName;
    @BindView(R.id.ll_continue_watch)
    public LinearLayout llContinueWatch;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_close)
    ImageView tvClose;
    private Unbinder unbinder;
    /**
     * Pages handed to TabPageAdapter, in tab order; filled only inside a successful nav response.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Set once a nav response arrives and cleared again if handling it throws, so initData keeps
     * retrying until one response is parsed.
     */
    private boolean mHasLoadedOnce;
    /**
     * True only after initView has inflated and bound the layout, so an initData call before that
     * does nothing.
     */
    private boolean isPrepared;
    private List<Nav> navList;
    /**
     * Play history in reversed query order; element 0 feeds both the bar text and the
     * continue-watch click.
     */
    private List<HistoryPlayer> historyPlayerList;
    /**
     * Raised in onStop and consumed in onResume so the history is reloaded once per return to the
     * screen; the EventBus events clear it to keep the bar hidden.
     */
    private boolean isContinue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        initView();
        // 标志位，标志已经初始化完成
        isPrepared = true;
        initData();
        // The inflated view is kept in a field, so if it is still attached to an earlier parent it
        // is detached here; adding a view that already has a parent to a new container throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null)
        {
            parent.removeView(view);
        }

        initEvent();
        return view;
    }

    @Override
    public View initView()
    {
        // Inflated with a null root, and the result goes into the inherited view field rather than
        // the return value; binding must happen before any bound field is touched.
        view = View.inflate(getActivity(), R.layout.fragment_home, null);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so onEvent only receives events while
        // the view exists.
        EventBus.getDefault().register(this);
        if (historyPlayerList != null)
        {
            historyPlayerList.clear();
        }
        // Loads every history row, and the reverse makes the last row returned by the query become
        // index 0.
        historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list();
        if (historyPlayerList != null && historyPlayerList.size() > 0)
        {
            Collections.reverse(historyPlayerList);
        }
        if (historyPlayerList != null && historyPlayerList.size() != 0)
        {
            llContinueWatch.setVisibility(View.VISIBLE);
            // For type ids 2, 4, 15 and 16 the watchThe value is wrapped as an episode label, e.g.
            // typeId 2 with watchThe "5" gives "第5集"; for any other type it is shown as stored.
            String episodeStr = historyPlayerList.get(0).getTypeId() == 2 || historyPlayerList.get(0).getTypeId() == 4 || historyPlayerList.get(0).getTypeId() == 15 || historyPlayerList.get(0).getTypeId() == 16 ? "第" + historyPlayerList.get(0).getWatchThe() + "集" : historyPlayerList.get(0).getWatchThe();
            tvName.setText(historyPlayerList.get(0).getVodName() + "   " + episodeStr);
        }
        // Picks the header image by comparing a fixed package string against the Constant package
        // values, then by BaseApplication.appId. If no branch matches, tvAppName keeps whatever
        // the layout set.
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE))
        {
            if (BaseApplication.appId.equals("10001"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.icon_jibaoge_name);
            } else if (BaseApplication.appId.equals("10003"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_water_polo_name);


            } else if (BaseApplication.appId.equals("10006"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_bihu_name);
            } else if (BaseApplication.appId.equals("10000"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_shipin293_name);
            } else if (BaseApplication.appId.equals("10017"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_shipinvod_name);
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE))
        {
            GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_duoduo_name);
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE))
        {
            if (BaseApplication.appId.equals("10008"))
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_woju_name);
            } else
            {
                GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_jiujiu_name);
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE))
        {
            GlideUtils.showImage(getActivity(), tvAppName, R.mipmap.app_jiudu_name);
        }
        // Returns null; onCreateView uses the view field that was set above instead.
        return null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs only after onStop has been seen, so the first resume after creation does not query
        // twice. If the history is empty, the bar's visibility is left as it was.
        if (isContinue)
        {
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list();
            if (historyPlayerList != null && historyPlayerList.size() > 0)
            {
                Collections.reverse(historyPlayerList);
            }
            if (historyPlayerList != null && historyPlayerList.size() != 0)
            {
                llContinueWatch.setVisibility(View.VISIBLE);
                String episodeStr = historyPlayerList.get(0).getTypeId() == 2 || historyPlayerList.get(0).getTypeId() == 4 || historyPlayerList.get(0).getTypeId() == 15 || historyPlayerList.get(0).getTypeId() == 16 ? "第" + historyPlayerList.get(0).getWatchThe() + "集" : historyPlayerList.get(0).getWatchThe();
                tvName.setText(historyPlayerList.get(0).getVodName() + "   " + episodeStr);
            }
            isContinue = false;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        isContinue = true;
    }

    @Override
    public void initData()
    {
        // All three conditions must hold: the layout is bound, the base class reports the fragment
        // visible, and no nav response has been parsed yet.
        if (isPrepared && isVisible && !mHasLoadedOnce)
        {
            // The current time in seconds is encrypted with the public key as the csrf token. If
            // encryption throws, csrf stays null, so the request is skipped and a toast is shown.
            long time = System.currentTimeMillis() / 1000;
            String csrf = null;
            try
            {
                csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(time), Constant.getRsaPublicKey());
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(csrf))
            {
                // The encrypted token is URL-encoded so it survives as a query parameter value.
                String url = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "nav?device_id=" + BaseApplication.deviceId + "&appid=" + BaseApplication.appId + "&csrf=" + URLEncoder.encode(csrf);
                LogUtils.e("url = " + url);
                StringRequest request = new StringRequest(Request.Method.GET, url, response ->
                {
                    try
                    {
                        // This is set before decrypting; the catch below clears it again, so a
                        // response that fails to decrypt or parse is retried like a network error.
                        mHasLoadedOnce = true;
                        String result = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
                        LogUtils.e("result = " + result);
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(result, BaseBean.class);
                        // Only code 1 is treated as success; any other code just shows the server
                        // message.
                        if (baseBean.getCode() == 1)
                        {
                            //baseBean.getBlog():1需要更新
                            LogUtils.e("getBlog = " + baseBean.getBlog());
                            if (baseBean.getBlog() == 1)
                            {
                                // When the server flag is 1 and the stored "update" flag is false,
                                // only UpdateService is started; when it is true, initVersion is
                                // called to show the dialogs.
                                boolean isUpdate = PreferencesUtil.getBoolean("update", false);
                                if (!isUpdate)
                                {
                                    requireActivity().startService(new Intent(requireActivity(), UpdateService.class));
                                } else
                                {
                                    //显示更新弹窗
                                    initVersion();
                                }
                            }
                            mHasLoadedOnce = true;
                            // A TypeToken is needed because List<Nav> loses its element type at
                            // runtime, so Gson could not build Nav objects from List.class alone.
                            navList = new Gson().fromJson(baseBean.getData(), new TypeToken<List<Nav>>()
                            {
                            }.getType());
                            if (navList != null && navList.size() > 0)
                            {
                                // Page 0 is always SelectFragment, so nav item i sits at page i +
                                // 1. titles is kept parallel to tabFragments, and changViewPager
                                // depends on this offset.
                                tabFragments.add(new SelectFragment());
                                List<String> titles = new ArrayList<>();
                                titles.add("精选");
                                for (Nav item : navList)
                                {
                                    // Each nav entry's type_extend and type_id go to its
                                    // MovieFragment, and its type_name becomes the tab title.
                                    tabFragments.add(new MovieFragment(item.getType_extend(), item.getType_id()));
                                    titles.add(item.getType_name());
                                }

                                // The child fragment manager is used because the pages are nested
                                // inside this fragment.
                                TabPageAdapter adapter = new TabPageAdapter(getChildFragmentManager(), tabFragments);
                                vpContent.setAdapter(adapter);
                                tlTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                                tlTab.setupWithViewPager(vpContent);
                                // setupWithViewPager creates one tab per adapter page. Each tab
                                // gets the tab_item layout, and its title is set from titles at
                                // the same index.
                                for (int i = 0; i < adapter.getCount(); i++)
                                {
                                    TabLayout.Tab tab = tlTab.getTabAt(i);
                                    assert tab != null;
                                    tab.setCustomView(R.layout.tab_item);
                                    assert tab.getCustomView() != null;
                                    TextView tv_name = tab.getCustomView().findViewById(R.id.tv_name);
                                    // Tab 0 is styled as selected by hand because the pager
                                    // already shows page 0, and the listener added below does not
                                    // fire for a selection made before it was registered.
                                    if (i == 0)
                                    {
                                        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                                        tv_name.setTextSize(18);
                                        tv_name.setTextColor(getResources().getColor(R.color.black));
                                        tv_name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }
                                    tv_name.setText(titles.get(i));
                                }
                                // Selected tabs get a visible indicator and 18sp bold black text;
                                // unselected tabs hide the indicator and use 15sp normal
                                // text_black, matching the manual styling of tab 0.
                                tlTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
                                {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab)
                                    {
                                        assert tab.getCustomView() != null;
                                        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.VISIBLE);
                                        TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
                                        textView.setTextSize(18);
                                        textView.setTextColor(getResources().getColor(R.color.black));
                                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab)
                                    {
                                        assert tab.getCustomView() != null;
                                        tab.getCustomView().findViewById(R.id.indicator).setVisibility(View.GONE);
                                        TextView textView = tab.getCustomView().findViewById(R.id.tv_name);
                                        textView.setTextSize(15);
                                        textView.setTextColor(getResources().getColor(R.color.text_black));
                                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab)
                                    {

                                    }
                                });
                            }
                        } else
                        {
                            ToastUtil.show(baseBean.getMsg());
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        mHasLoadedOnce = false;
                    }
                }, error -> LogUtils.e(error.getMessage()));
                // Volley delivers the response on the main thread, which is why the listener can
                // touch the views directly.
                GlobalVolley.getInstance(requireActivity()).add(request);
            } else
            {
                ToastUtil.show(getString(R.string.parameters_encryption_failure));
            }
        }
    }

    @Override
    protected void lazyLoad()
    {
        initData();
    }

    private void initEvent()
    {
        llSearch.setOnClickListener(this);
        llContinueWatch.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_search:
                // Every handled click first hides the continue-watch bar.
                llContinueWatch.setVisibility(View.GONE);
                ARouter.getInstance().build(Constant.ACTIVITY_URL_SEARCH).navigation();
                requireActivity().overridePendingTransition(0, 0);
                break;
            case R.id.ll_continue_watch:
                llContinueWatch.setVisibility(View.GONE);
                if (historyPlayerList == null || historyPlayerList.size() == 0)
                {
                    return;
                }
                // Looks for a downloaded copy whose stored name is the history name, two spaces,
                // then currentPosition + 1. For example, name "X" at position 0 gives "X  1". If
                // none is found, the name passed on stays "".
                DownLoadVideo downLoadVideo = BaseApplication.getDaoSession().getDownLoadVideoDao().queryBuilder().where(DownLoadVideoDao.Properties.VodId.eq(historyPlayerList.get(0).getVodId()), DownLoadVideoDao.Properties.VodName.eq(historyPlayerList.get(0).getVodName() + "  " + (historyPlayerList.get(0).getCurrentPosition() + 1))).build().unique();
                String downLoadVideoName = "";
                if (downLoadVideo != null)
                {
                    downLoadVideoName = downLoadVideo.getVodName();
                }
                // The video screen receives the history entry's id, type, episode position and
                // play time, with isDownload 0 and the matched download name.
                ARouter.getInstance().build(Constant.ACTIVITY_URL_VIDEO_MAIN).withInt("isDownload", 0).withInt("id", historyPlayerList.get(0).getVodId()).withString("name", downLoadVideoName).withInt("typeId", historyPlayerList.get(0).getTypeId()).withInt("continuePosition", historyPlayerList.get(0).getCurrentPosition()).withInt("currentPositionWhenPlaying",
                        historyPlayerList.get(0).getVodCurrentTime()).
                        navigation();
                break;
            case R.id.tv_close:
                llContinueWatch.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void changViewPager(int type)
    {
        // A type of 0, or a nav list that has not loaded yet, leaves the pager where it is.
        int position = 0;
        if (type != 0 && navList != null && navList.size() != 0)
        {
            for (int i = 0; i < navList.size(); i++)
            {
                if (navList.get(i).getType_id() == type)
                {
                    position = i;
                    break;
                }
            }
            // Adds 1 for the SelectFragment page. For example, with nav type_ids [5, 7, 9], type 7
            // matches i = 1 and opens page 2. With no match, position stays 0 and page 1 (the
            // first nav tab) is opened.
            vpContent.setCurrentItem(++position);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Pairs with the registration in initView; unbind releases the views bound there.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) //订阅事件, 在主线程响应
    public void onEvent(String eventType)
    {
        // "currentPositionWhenPlaying" reloads the history and hides the bar, and clears
        // isContinue so the next onResume does not show it again. "searchBack" only hides the bar,
        // and any other string is ignored.
        if (eventType.equals("currentPositionWhenPlaying"))
        {
            if (historyPlayerList != null)
            {
                historyPlayerList.clear();
            }
            historyPlayerList = BaseApplication.getDaoSession().getHistoryPlayerDao().queryBuilder().list();
            if (historyPlayerList != null && historyPlayerList.size() > 0)
            {
                Collections.reverse(historyPlayerList);
            }
            isContinue = false;
            llContinueWatch.setVisibility(View.GONE);

        } else if (eventType.equals("searchBack"))
        {
            isContinue = false;
            llContinueWatch.setVisibility(View.GONE);
        }

    }

    /**
     * 检查版本更新
     */
    private void initVersion()
    {
        // Uses the same timestamp token scheme as initData, adding the installed version name to
        // the query.
        long time = System.currentTimeMillis() / 1000;
        String csrf = null;
        try
        {
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(time), Constant.getRsaPublicKey());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(csrf))
        {
            String url = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "version?type=android&csrf=" + URLEncoder.encode(csrf) + "&appid=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(requireActivity());
            StringRequest request = new StringRequest(Request.Method.GET, url, response ->
            {
                try
                {
                    String version_json = RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey());
                    Version version = new Gson().fromJson(version_json, Version.class);
                    if (version.getCode() == 1)
                    {
                        //记录使用的版本号
                        PreferencesUtil.putString("versionUse", Constant.getVersionConfirm());
                        if (version.getData() != null)
                        {
                            // The latest version data is stored as JSON, replacing any earlier
                            // copy.
                            PreferencesUtil.clearKey("version");
                            PreferencesUtil.putString("version", new Gson().toJson(version.getData()));
                            // A non-empty url takes priority, so the notice branch is reached only
                            // when there is no update url.
                            if (!TextUtils.isEmpty(version.getData().getUrl()))
                            {   //更新版本
                                UpdateAppDialog updateAppDialog = new UpdateAppDialog(requireActivity(), version.getData().getTitle(), version.getData().getDesc(), version.getData().getMust_update());
                                // Confirming opens the url through an ACTION_VIEW intent, which
                                // leaves the download to whatever app handles the link.
                                updateAppDialog.setOnConfirmClickListener(() ->
                                {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(version.getData().getUrl()));
                                    startActivity(intent);
                                });
                                updateAppDialog.show();
                                // After the dialog is shown, the "update" flag is reset and
                                // UpdateService is stopped, so the next server flag of 1 starts
                                // the service again rather than showing this dialog.
                                PreferencesUtil.putBoolean("update", false);
                                requireActivity().stopService(new Intent(requireActivity(), UpdateService.class));
                            } else if (!TextUtils.isEmpty(version.getData().getNotice()))
                            { //公告
                                //通过公告id记录此公告是否已经显示过
                                int notice_id = version.getData().getNotice_id();
                                // The saved id is compared numerically. If the stored value is not
                                // a number, parseInt throws, the outer catch swallows it, and no
                                // notice is shown.
                                String cache_id = PreferencesUtil.getString("notice_id");
                                if (!TextUtils.isEmpty(cache_id))
                                {
                                    if (notice_id != Integer.parseInt(cache_id))
                                    {   //此公告id还未展示过
                                        NoticeDialog noticeDialog = new NoticeDialog(requireActivity(), version.getData().getNotice());
                                        noticeDialog.setOnConfirmClickListener(() ->
                                        {
                                            // The id is saved only on confirm, so a notice closed
                                            // any other way is shown again on the next check.
                                            PreferencesUtil.clearKey("notice_id");
                                            PreferencesUtil.removeKey("notice_id");
                                            //保存公告id
                                            PreferencesUtil.putString("notice_id", String.valueOf(notice_id));
                                            noticeDialog.dismiss();
                                        });
                                        noticeDialog.show();
                                    }
                                } else
                                {   //此id还未展示过
                                    // With no saved id, any notice is treated as unseen and shown.
                                    NoticeDialog noticeDialog = new NoticeDialog(requireActivity(), version.getData().getNotice());
                                    noticeDialog.setOnConfirmClickListener(() ->
                                    {
                                        PreferencesUtil.clearKey("notice_id");
                                        PreferencesUtil.removeKey("notice_id");
                                        //保存公告id
                                        PreferencesUtil.putString("notice_id", String.valueOf(notice_id));
                                        noticeDialog.dismiss();
                                    });
                                    noticeDialog.show();
                                }
                            }
                        }
                    } else
                    {
                        ToastUtil.show(version.getMsg());
                    }
                } catch (Exception e)
                {
                    // Decryption and parse failures are only printed, and nothing is shown to the
                    // user.
                    e.printStackTrace();
                }
            }, error -> LogUtils.e(error.getMessage()));
            GlobalVolley.getInstance(requireActivity()).add(request);
        } else
        {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
        }
    }
}
