/*
 * Shows an about screen with the app's icon, display name and installed version name. onCreate
 * inflates the layout, binds the views, sets up the title bar and then calls initView to fill
 * them. initView picks the icon and name by comparing a fixed package string with several Constant
 * package values, in order. For some packages it then also checks the runtime
 * BaseApplication.appId, and the first matching branch decides what is shown.
 */
package com.galbevio.app.ui.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaeger.library.StatusBarUtil;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;

@Route(path = Constant.ACTIVITY_URL_ABOUT_US)
public class AboutUsActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // bind has to come after setContentView, because it looks the ids up in the inflated
        // layout. initView reads these fields, so it runs last.
        ButterKnife.bind(this);
        setLeftImage();
        setTitle(getString(R.string.about_us));
        initView();

    }

    private void initView() {

        // 按包名和 appId 显示对应的图标和名称
        if("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)){
            // BaseApplication.appId has to be set before this screen opens, since equals is called
            // on it. An appId outside the listed values leaves the icon and name unchanged. For
            // example, appId "10003" selects app_water_polo_logo and app_water_polo_name.
            if (BaseApplication.appId.equals("10001")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.icon_jibaoge_logo);
                tvAppName.setText(getString(R.string.app_jibaoge_name));
            } else if (BaseApplication.appId.equals("10003")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_water_polo_logo);
                tvAppName.setText(getString(R.string.app_water_polo_name));
            } else if (BaseApplication.appId.equals("10006")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_bihu_logo);
                tvAppName.setText(getString(R.string.app_bihu_name));
            } else if (BaseApplication.appId.equals("10000")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_shipin293_logo);
                tvAppName.setText(getString(R.string.app_shipin293_name));
            }else if (BaseApplication.appId.equals("10017")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_shipinvod_logo);
                tvAppName.setText(getString(R.string.app_shipinvod_name));
            }
        }else if("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)){
            GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_duoduo_logo);
            tvAppName.setText(getString(R.string.app_duoduo_name));
        }else if("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)){
            // Within this branch every appId other than "10008", including unknown ones, falls
            // through to the jiujiu icon and name.
            if (BaseApplication.appId.equals("10008")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_woju_logo);
                tvAppName.setText(getString(R.string.app_woju_name));
            }else{
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_jiujiu_logo);
                tvAppName.setText(getString(R.string.app_jiujiu_name));
            }
        }else if("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)){
            GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_jiudu_logo);
            tvAppName.setText(getString(R.string.app_jiudu_name));
        }

        // The version name comes from AppUtils and is shown after a fixed label prefix. It is set
        // whichever branch above was taken.
        tvVersion.setText("当前版本：" + AppUtils.getVersionName(this));
    }

    /**
     * Overrides BaseActivity's status-bar hook to use a white color. An alpha of 0 means
     * StatusBarUtil blends no dark overlay into it.
     */
    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }
}
