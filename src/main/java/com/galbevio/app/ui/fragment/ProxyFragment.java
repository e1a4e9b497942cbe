package com.galbevio.app.ui.fragment;

import android.view.View;

import com.galbevio.app.R;
import com.galbevio.app.base.LazyBaseFragment;

/**
 * description: 代理提示 fragment. While a Wi-Fi proxy is on, MainActivity puts one of these on
 * every tab; it only tells the user that the app does not work until the proxy is off.
 */
public class ProxyFragment extends LazyBaseFragment {

    @Override
    public View initView() {
        return View.inflate(getActivity(), R.layout.fragment_proxy, null);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void lazyLoad() {
    }
}
