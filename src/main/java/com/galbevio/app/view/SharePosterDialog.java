/*
 * Builds and shows at once a centred share poster for one video, made of an app icon and name, the
 * video title, a QR code and the video's cover as background. The icon and name come from
 * comparing a fixed package string with several Constant package values and, inside some branches,
 * BaseApplication.appId. The QR code encodes download_url from a version JSON kept in preferences.
 * The cover loads asynchronously through Glide. The save button hands the poster container to the
 * callback set through setOnSaveClickListener, and close() dismisses the dialog.
 */
package com.galbevio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.Version;
import com.galbevio.app.entity.VideoDetail;
import com.galbevio.app.utils.GlideRoundTransform;
import com.galbevio.app.utils.GlideUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.QRCodeUtil;

public class SharePosterDialog {
    /**
     * Kept as a field so that close() can dismiss the dialog after the constructor has returned.
     */
    Dialog dialog;
    private Context mContext;
    private RelativeLayout rlBackground;
    private VideoDetail mVideoDetail;
    /**
     * The poster container view that is handed to the save callback, rather than the whole dialog
     * view.
     */
    private LinearLayout llSharePosterTwo;
    private onSaveClickListener onSaveClickListener;

    /**
     * videoDetail.getVod_info() must be non-null, because the title and the cover URL are read
     * from it without a check.
     */
    public SharePosterDialog(Context context, VideoDetail videoDetail) {
        mContext = context;
        mVideoDetail = videoDetail;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share_videeo_poster, null);
        dialog = new Dialog(context, R.style.DialogRight);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centred and stretched to full width, with the height following the poster content.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        llSharePosterTwo = view.findViewById(R.id.ll_share_poster_two);
        TextView ivShareClose = view.findViewById(R.id.iv_share_close);
        rlBackground = view.findViewById(R.id.rl_background);
        TextView tvVideoName = view.findViewById(R.id.tv_video_name);
        ImageView ivAppIcon = view.findViewById(R.id.iv_app_icon);
        TextView tvAppName = view.findViewById(R.id.tv_app_name);
        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
        TextView tvSaveLocal = view.findViewById(R.id.tv_save_local);
        // The branch is chosen by whichever Constant value equals the fixed package string, tested
        // in this order. If none match, the icon and name keep whatever the layout defines.
        if ("com.duoduoyingshivod.pvod".equals(Constant.CHONG_YOU_PACKAGE)) {
            // In this branch, appId selects one of five icon and name pairs. Any other appId
            // leaves the layout's defaults.
            if (BaseApplication.appId.equals("10001")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.icon_jibaoge_logo);
                tvAppName.setText(context.getString(R.string.app_jibaoge_name));
            }else if (BaseApplication.appId.equals("10003")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_water_polo_logo);
                tvAppName.setText(context.getString(R.string.app_water_polo_name));
            }else if (BaseApplication.appId.equals("10006")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_bihu_logo);
                tvAppName.setText(context.getString(R.string.app_bihu_name));
            }else if (BaseApplication.appId.equals("10000")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_shipin293_logo);
                tvAppName.setText(context.getString(R.string.app_shipin293_name));
            }else if (BaseApplication.appId.equals("10017")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_shipinvod_logo);
                tvAppName.setText(context.getString(R.string.app_shipinvod_name));
            }
        } else if ("com.duoduoyingshivod.pvod".equals(Constant.DUO_DUO_PACKAGE)) {
            GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_duoduo_logo);
            tvAppName.setText(context.getString(R.string.app_duoduo_name));

        }else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_JIU_PACKAGE)) {
            // appId 10008 gets its own pair, and every other id falls back to this branch's
            // default pair.
            if (BaseApplication.appId.equals("10008")){
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_woju_logo);
                tvAppName.setText(context.getString(R.string.app_woju_name));
            }else {
                GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_jiujiu_logo);
                tvAppName.setText(context.getString(R.string.app_jiujiu_name));
            }

        }else if ("com.duoduoyingshivod.pvod".equals(Constant.JIU_DU_PACKAGE)) {
            GlideUtils.showCirBgImageTwo(context, ivAppIcon, R.mipmap.app_jiudu_logo);
            tvAppName.setText(context.getString(R.string.app_jiudu_name));

        }

        // A null name leaves the title view showing the layout's text.
        if (mVideoDetail.getVod_info().getVod_name() != null) {
            tvVideoName.setText(mVideoDetail.getVod_info().getVod_name());
        }

        // The QR code is drawn only when a cached version string is non-empty and parses to a
        // non-null object; otherwise the QR view stays empty.
        String version = PreferencesUtil.getString("version");
        if (!TextUtils.isEmpty(version)) {
            Version.DataBean dataBean = new Gson().fromJson(version, Version.DataBean.class);
            if (dataBean != null) {
                // The download_url is encoded into a bitmap of width and height 200.
                Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(dataBean.getDownload_url(), 200, 200);
                ivQrCode.setImageBitmap(bitmap);
            }
        }

        // The cover is centre-cropped and then passed through GlideRoundTransform(2).
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new GlideRoundTransform(2));
        // The load runs asynchronously, so the dialog can appear first and gain its background
        // once onResourceReady delivers the drawable.
        Glide.with(context)
                .load(videoDetail.getVod_info().getVod_pic())
                .fitCenter()
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        rlBackground.setBackground(resource);
                    }
                });

        ivShareClose.setOnClickListener(v -> {
            close();
        });
        // The listener is read at tap time, so it can be set after construction, but it must be
        // set before save is tapped.
        tvSaveLocal.setOnClickListener(v -> {
            onSaveClickListener.saveClick(llSharePosterTwo);
        });
        dialog.show();
    }

    /**
     * Used by the close button, and public so that callers can hide the poster themselves, for
     * example after saving.
     */
    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnSaveClickListener(SharePosterDialog.onSaveClickListener onSaveClickListener) {
        this.onSaveClickListener = onSaveClickListener;
    }


    /**
     * Receives the poster container view each time save is tapped.
     */
    public interface onSaveClickListener {
        void saveClick(LinearLayout view);
    }
}
