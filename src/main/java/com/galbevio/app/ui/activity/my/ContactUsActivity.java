/*
 * Shows a contact screen with the same icon and name choice as the about screen, plus a contact
 * line and the installed version name. The contact text comes from a Version.DataBean JSON string
 * cached in preferences under "version". If nothing is cached there, the layout's own text stays.
 * Tapping the contact line copies its current text to the clipboard and shows a toast. onCreate
 * binds the views before initView reads them, so that order has to be kept.
 */
package com.galbevio.app.ui.activity.my;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.Version;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.ToastUtil;

@Route(path = Constant.ACTIVITY_URL_CONTACT_US)
public class ContactUsActivity extends BaseActivity {

    @BindView(R.id.iv_app_icon)
    ImageView ivAppIcon;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    /**
     * Displays the contact value. It keeps the layout's default text when no cached version data
     * exists.
     */
    @BindView(R.id.tv_contact)
    TextView tvContact;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);
        setLeftImage();
        setTitle(getString(R.string.contact_us));
        initView();

    }

    private void initView() {

        // 按包名和 appId 显示对应的图标和名称
        if("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)){
            if (BaseApplication.appId.equals("10001")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.icon_jibaoge_logo);
                tvAppName.setText(getString(R.string.app_jibaoge_name));
            } else if (BaseApplication.appId.equals("10003")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_water_polo_logo);
                tvAppName.setText(getString(R.string.app_water_polo_name));
            } else if (BaseApplication.appId.equals("10006")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_bihu_logo);
                tvAppName.setText(getString(R.string.app_bihu_name));
            }else if (BaseApplication.appId.equals("10017")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_shipinvod_logo);
                tvAppName.setText(getString(R.string.app_shipinvod_name));
            }else if (BaseApplication.appId.equals("10000")) {
                GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_shipin293_logo);
                tvAppName.setText(getString(R.string.app_shipin293_name));
            }
        }else if("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)){
            GlideUtils.showCirBgImageTwo(this, ivAppIcon, R.mipmap.app_duoduo_logo);
            tvAppName.setText(getString(R.string.app_duoduo_name));
        }else if("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)){
            // In this package branch any appId except "10008" shows the jiujiu icon and name.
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


        // The value under "version" is expected to be JSON for Version.DataBean, written elsewhere
        // in the app. Both null and an empty string skip the parsing, so the contact line is left
        // as it is.
        String versionValue = PreferencesUtil.getString("version");
        if (!TextUtils.isEmpty(versionValue)) {
            // Gson maps the cached JSON onto Version.DataBean, and only its contact_us value is
            // used here. Malformed JSON makes Gson throw here.
            Version.DataBean versionData = new Gson().fromJson(versionValue, Version.DataBean.class);
            tvContact.setText(versionData.getContact_us());
        }
        // The listener reads the text shown at tap time, not the parsed value. So it copies the
        // layout's default text if nothing was cached.
        tvContact.setOnClickListener((view) -> {
            ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed before copying, so surrounding spaces or newlines from the
            // server or layout are not put on the clipboard. The clip label is left null.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, tvContact.getText().toString().trim()));
            // The toast is shown once setPrimaryClip has returned.
            ToastUtil.show("复制成功");
        });
        // The version line is filled in the same way as on the about screen, after the contact
        // setup.
        tvVersion.setText("当前版本：" + AppUtils.getVersionName(this));
    }

    @Override
    protected void setStatusBar() {
        // White status bar with alpha 0, so StatusBarUtil applies the color with no darkening
        // overlay, as on the about screen.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }
}
