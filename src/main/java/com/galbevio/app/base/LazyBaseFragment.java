package com.galbevio.app.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galbevio.app.R;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;

import java.net.URLEncoder;

/**
 * Base of the tab and page fragments. isVisible says whether the user can see the fragment (a
 * ViewPager's setUserVisibleHint, the bottom tabs' hide/show); each time it becomes visible
 * lazyLoad() runs.
 */
public abstract class LazyBaseFragment extends Fragment {

    protected View view;
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment added shown, outside a pager (or as the pager's current page), is visible
        // from the start, so its first initData already loads.
        isVisible = getUserVisibleHint() && !isHidden();
    }

    /**
     * initView() gives the view (or sets the view field), then initData() runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = initView();
        if (v != null) {
            view = v;
        }
        initData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibilityChanged(isVisibleToUser && !isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden && getUserVisibleHint());
    }

    private void onVisibilityChanged(boolean visible) {
        isVisible = visible;
        if (visible) {
            lazyLoad();
        }
    }

    public abstract View initView();

    public abstract void initData();

    protected abstract void lazyLoad();

    public void dismissProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    /**
     * The csrf value of an ApiMethods request, made as SelectFragment makes it; null (after a
     * toast) when that fails.
     */
    protected String csrf() {
        String sign = null;
        try {
            sign = RSAEncrypt.encryptByPublicKey(URLEncoder.encode(String.valueOf(System.currentTimeMillis() / 1000)), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(sign)) {
            ToastUtil.show(getString(R.string.parameters_encryption_failure));
            return null;
        }
        return sign;
    }
}
