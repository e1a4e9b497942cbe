/*
 * Shared base for the app's screens: on creation each activity registers with ActivityManager,
 * gets ARouter injection, is locked to portrait and given light status-bar flags, and on every
 * resume it reads the stored proxy flag and, when the device is also on a Wi-Fi proxy, routes to
 * the main screen and asks ActivityManager to finish. Subclasses fill the title bar through the
 * protected setters and override the empty click and status-bar hooks. Back presses and the left
 * title button both hide the keyboard before finishing through ActivityManager, and one progress
 * dialog at a time is kept in mProgressWheelDialog and closed on destroy.
 */
package com.galbevio.app.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevio.app.R;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.common.PrivacyAgreementActivity;
import com.galbevio.app.ui.activity.video.VideoPlayMainActivity;
import com.galbevio.app.utils.ActivityManager;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.view.ProgressWheelDialog;

import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * These title-bar views stay null until ButterKnife binds this activity, which onCreate here
     * does not do, so none of the setters below may run before the views are bound.
     */
    @BindView(R.id.rl_title_left)
    RelativeLayout rlTitleLeft;

    @BindView(R.id.iv_title_left)
    ImageView ivTitleLeft;
    @BindView(R.id.tv_title_title)
    public TextView tvTitleTitle;

    @BindView(R.id.rl_bar)
    RelativeLayout rlBar;

    @BindView(R.id.rl_title_right)
    RelativeLayout rlTitleRight;

    @BindView(R.id.ll_right_text)
    LinearLayout llRightText;
    @BindView(R.id.ll_right_image)
    LinearLayout llRightImage;
    @BindView(R.id.iv_title_right)
    protected ImageView ivTitleRight;
    @BindView(R.id.iv_title_right_two)
    protected ImageView ivTitleRightTwo;
    @BindView(R.id.tv_title_right)
    public TextView tvTitleRight;
    @BindView(R.id.tv_title_right_two)
    protected TextView tvTitleRightTwo;

    /**
     * Assigned as the last step of onCreate, so it is still null if read earlier during creation.
     */
    public Activity activity;
    /**
     * Holds the dialog from the latest showProgressDialog call; dismissProgressDialog leaves the
     * reference set, and onDestroy dismisses it again if it is non-null.
     */
    public ProgressWheelDialog mProgressWheelDialog;
    public boolean isAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityManager.getAppManager().addActivity(this);

        // PrivacyAgreementActivity is left out here and in the onResume proxy check; under
        // isShelves on a first launch BaseApplication sets up neither ARouter nor the DAO session.
        if (!(this instanceof PrivacyAgreementActivity))
            ARouter.getInstance().inject(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // setSystemUiVisibility replaces the whole flag set, so flags an override sets here are
        // overwritten by the call below unless the activity is VideoPlayMainActivity.
        setStatusBar();

        if (!(this instanceof VideoPlayMainActivity))
            setAndroidNativeLightStatusBar(this, true);

        activity = this;
    }

    /**
     * Empty hook; subclasses override it to style their own status bar.
     */
    protected void setStatusBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //开启代理时回到主页
        if (!(this instanceof MainActivity) && !(this instanceof PrivacyAgreementActivity)) {
            // Only the first Proxy row is checked, and the size test stops get(0) from failing on
            // an empty table.
            List<Proxy> proxies = BaseApplication.getDaoSession().getProxyDao().loadAll();
            if (proxies.size() != 0 && proxies.get(0).getIsProxy().equals("1")) {
                // Both the stored flag "1" and a live Wi-Fi proxy are needed; either alone keeps
                // the current screen.
                if (AppUtils.isWifiProxy()) {
                    ARouter.getInstance().build(Constant.ACTIVITY_URL_MAIN).navigation();
                    // Passing 0 and 0 turns off the transition animation, so the switch to the
                    // main screen shows no slide.
                    overridePendingTransition(0, 0);
                    ActivityManager.getAppManager().finishActivity();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With dark true, content is laid out under the status bar and its icons turn dark for a light
     * background; the only caller passes true, so the other branch is not reached from this class.
     */
    private void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps its window from outliving the activity.
        if (mProgressWheelDialog != null) {
            mProgressWheelDialog.dismiss();
        }
    }

    /**
     * These click hooks are empty, so a subclass that does not override one ignores that title-bar
     * tap.
     */
    public void onClickLeft(View view) {

    }

    public void rightTextView(View view) {

    }

    public void rightTextViewTwo(View view) {

    }

    public void rightImageView(View view) {

    }

    public void rightImageViewTwo(View view) {

    }

    /**
     * The keyboard is hidden first so it does not stay open after the screen is finished.
     */
    public void leftClick(View view) {
        //隐藏键盘
        AppUtils.hideKeyboard(this);
        ActivityManager.getAppManager().finishActivity();
    }

    /**
     * Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException otherwise, for example on "#FFF".
     */
    protected void setBackColor(String color) {
        rlBar.setBackgroundColor(Color.parseColor(color));
    }

    protected void setLeftImageView(int res) {
        rlTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setImageResource(res);
    }

    protected void setLeftImage() {
        rlTitleLeft.setVisibility(View.VISIBLE);
    }

    protected void setLeftGone() {
        rlTitleLeft.setVisibility(View.GONE);
    }

    protected void setTitle(String title) {
        tvTitleTitle.setText(title);
    }

    protected void setTitleColorWhite() {
        tvTitleTitle.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Hides tvTitleRight so text and image never show together in the right area; tvTitleRightTwo
     * is left as it was.
     */
    protected void setRightImageView(int res) {
        rlTitleRight.setVisibility(View.VISIBLE);
        llRightImage.setVisibility(View.VISIBLE);
        ivTitleRight.setVisibility(View.VISIBLE);
        ivTitleRight.setImageResource(res);
        tvTitleRight.setVisibility(View.GONE);
    }

    /**
     * Hides the first right text view but leaves ivTitleRight as it was, so both images can show
     * at once.
     */
    protected void setRightImageViewTwo(int res) {
        rlTitleRight.setVisibility(View.VISIBLE);
        llRightImage.setVisibility(View.VISIBLE);
        ivTitleRightTwo.setVisibility(View.VISIBLE);
        ivTitleRightTwo.setImageResource(res);
        tvTitleRight.setVisibility(View.GONE);
    }

    /**
     * Unlike the image setters, this does not hide the right images, so text and images can appear
     * side by side.
     */
    protected void setRightTextView(String text, String color) {
        rlTitleRight.setVisibility(View.VISIBLE);
        llRightText.setVisibility(View.VISIBLE);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(text);
        tvTitleRight.setTextColor(Color.parseColor(color));
    }

    /**
     * Hiding rlTitleRight also hides any right images in it, while llRightText keeps its state for
     * when the area is shown again.
     */
    protected void setRightTextViewGone() {
        rlTitleRight.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.GONE);
    }

    protected void setRightTextViewTwoDrawable(Drawable drawable) {
        rlTitleRight.setVisibility(View.VISIBLE);
        llRightText.setVisibility(View.VISIBLE);
        tvTitleRightTwo.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws using the drawable's own bounds, so without this call the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitleRightTwo.setCompoundDrawables(drawable, null, null, null);
    }

    protected void setRightTextViewTwo(String text, String color) {
        rlTitleRight.setVisibility(View.VISIBLE);
        llRightText.setVisibility(View.VISIBLE);
        tvTitleRightTwo.setVisibility(View.VISIBLE);
        tvTitleRightTwo.setText(text);
        tvTitleRightTwo.setTextColor(Color.parseColor(color));
    }

    protected void setRightTextViewTwoGone() {
        rlTitleRight.setVisibility(View.GONE);
        tvTitleRightTwo.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means only the first press acts; repeats from a held key fall
        // through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //隐藏键盘
            AppUtils.hideKeyboard(this);
            // On MainActivity back finishes every tracked activity, which leaves the app; on other
            // screens only one finish is requested.
            if (this instanceof MainActivity) {
                ActivityManager.getAppManager().finishAllActivity();
            } else {
                ActivityManager.getAppManager().finishActivity();
            }
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showProgressDialog(String text) {
        // A dialog still showing from an earlier call is closed before the field is replaced.
        dismissProgressDialog();
        // A new dialog is built on each call, so the field always points at the newest one.
        mProgressWheelDialog = new ProgressWheelDialog(this);
        mProgressWheelDialog.show();
        mProgressWheelDialog.setTitleText(text);
        // A cancelable dialog can be closed with the back key without waiting for
        // dismissProgressDialog.
        mProgressWheelDialog.setCancelable(true);
    }

    public void dismissProgressDialog() {
        if (mProgressWheelDialog != null && mProgressWheelDialog.isShowing())
            mProgressWheelDialog.dismiss();
    }

}
