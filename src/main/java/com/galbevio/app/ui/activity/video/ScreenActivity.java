/*
 * Lets the user pick a DLNA media renderer from Cling's device list and cast a video to it. On
 * creation it copies the routed url into playUrl and, when projection is "1", fetches
 * projectionUrl with Volley so the response can replace playUrl with a parsed, possibly
 * RSA-decrypted address. The list is filled from ClingManager's DMR devices and kept current by a
 * listener set on VideoPlayMainActivity's static registry listener, which onDestroy clears.
 * Tapping a device selects it in ClingManager, returns its friendly name as the result and starts
 * playback through VideoPlayMainActivity's static play control, whose failures are posted to its
 * handler as message 5.
 */
package com.galbevio.app.ui.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.jaeger.library.StatusBarUtil;
import com.galbevio.app.R;
import com.galbevio.app.adapter.DeviceAdapter;
import com.galbevio.app.base.BaseActivity;
import com.galbevio.app.base.Constant;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.utils.ActivityManager;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.RSAEncrypt;
import com.galbevio.app.utils.ToastUtil;
import com.nesp.android.cling.control.callback.ControlCallback;
import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.entity.ClingDeviceList;
import com.nesp.android.cling.entity.IDevice;
import com.nesp.android.cling.entity.IResponse;
import com.nesp.android.cling.listener.DeviceListChangedListener;
import com.nesp.android.cling.service.manager.ClingManager;
import com.nesp.android.cling.util.Utils;

import java.util.Collection;

import org.json.JSONObject;

@Route(path = Constant.ACTIVITY_URL_SCREEN)
public class ScreenActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed as text twice to playNew.
     */
    @Autowired
    int id;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_view)
    ListView listView;

    private ArrayAdapter<ClingDevice> mDevicesAdapter; // 设备适配器
    @Autowired
    String url;
    @Autowired
    String name;
    /**
     * Only "1" triggers projectionParse, and initView calls equals on it, so it must be set.
     */
    @Autowired
    String projection;
    @Autowired
    String projectionUrl;
    /**
     * Given to DeviceAdapter at start, then overwritten with the tapped device's name and returned
     * as the result extra.
     */
    @Autowired
    String friendlyName;
    /**
     * Starts as url and is replaced only if projectionParse yields a non-empty address; a tap
     * before the response arrives plays url.
     */
    private String playUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        ButterKnife.bind(this);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setLeftImage();
        setTitle("投屏");

        initView();
        initEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The registry listener is static, so it must stop reaching this screen's list.
        VideoPlayMainActivity.mBrowseRegistryListener.setOnDeviceListChangedListener(null);
    }

    @Override
    public void leftClick(View v) {
        // No data Intent is set here, so the caller gets no friendlyName extra on this path.
        setResult(RESULT_OK);
        super.leftClick(v);
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        // Set before the request so that a failed or slow parse still leaves a playable address.
        playUrl = url;
        if (projection.equals("1")) {
            projectionParse();
        }
        // init device list
        mDevicesAdapter = new DeviceAdapter(this, friendlyName);
        listView.setAdapter(mDevicesAdapter);
        // Shows only devices already discovered; later arrivals come through the listener set in
        // initEvent.
        refreshDeviceList();
    }

    private void projectionParse() {
        LogUtils.e("投屏projectionParse = " + projectionUrl);
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, projectionUrl, response -> {
                    LogUtils.e("response = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A value that is not an Integer throws ClassCastException, which the
                        // catch below turns into a failure toast.
                        int encryption = (int) jsonObject.get("encryption");
                        int code = (int) jsonObject.get("code");
                        // Both 1 and 200 count as success; for example code 200 with encryption 0
                        // takes "data" directly as a JSONObject.
                        if (code == 1 || code == 200) {
                            JSONObject object = null;
                            if (encryption == 1) {
                                // The "data" value is decrypted as text. An empty result leaves
                                // object null, so the null check below reports failure a second
                                // time and returns.
                                String result = RSAEncrypt.decryptByPrivateKey(
                                        String.valueOf(jsonObject.get("data")),
                                        Constant.getRsaParsingPrivateKey());
                                LogUtils.e("result = " + result);
                                if (!TextUtils.isEmpty(result)) {
                                    if (result != null) {
                                        object = new JSONObject(result);
                                    }
                                } else {
                                    LogUtils.e("投屏失败");
                                    ToastUtil.show("投屏失败");
                                }
                            } else {
                                object = (JSONObject) jsonObject.get("data");
                            }
                            if (object == null) {
                                LogUtils.e("投屏失败");
                                ToastUtil.show("投屏失败");
                                return;
                            }
                            String forScreenPlayUrl = "";
                            // A JSON null prints as "null", so {"url":null} leaves the address
                            // empty and playUrl keeps url; a missing "url" key throws and is
                            // caught below.
                            if (!object.get("url").toString().equals("null"))
                                forScreenPlayUrl = (String) object.get("url");
                            LogUtils.e("forScreenPlayUrl = " + forScreenPlayUrl);
                            if (!TextUtils.isEmpty(forScreenPlayUrl)) {
                                playUrl = forScreenPlayUrl;
                            } else {
                                LogUtils.e("投屏失败");
                                ToastUtil.show("投屏失败");
                            }
                        } else {
                            LogUtils.e("投屏失败");
                            ToastUtil.show("投屏失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("投屏失败");
                        LogUtils.e("投屏失败 = " + e.getMessage());
                    }

                }, error -> {
                    ToastUtil.show("投屏失败");
                    LogUtils.e("投屏失败 = " + error.getMessage());
                });

        GlobalVolley.getInstance(this).add(stringRequest);
    }

    private void refreshDeviceList() {
        // The snapshot is published to ClingDeviceList even when null; a null snapshot leaves the
        // adapter as it was.
        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(devices);
        if (devices != null) {
            // Clearing first keeps a repeated refresh from listing the same devices twice.
            mDevicesAdapter.clear();
            mDevicesAdapter.addAll(devices);
        }
    }

    @SuppressWarnings("unchecked")
    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            showProgressDialog("正在投屏请稍后");
            index = position;
            ClingDevice item = mDevicesAdapter.getItem(index);
            // Returns early with nothing selected.
            if (Utils.isNull(item)) {
                return;
            }
            // Selection happens before the device check, so a wrapper without a device is still
            // selected but not played.
            ClingManager.getInstance().setSelectedDevice(item);
            if (Utils.isNull(item.getDevice())) {
                return;
            }
            friendlyName = item.getDevice().getDetails().getFriendlyName();
            Intent intent = new Intent();
            intent.putExtra("friendlyName", friendlyName);
            setResult(RESULT_OK, intent);
            // The screen is finished before play runs; play uses only playUrl, id, name and
            // VideoPlayMainActivity's static control.
            ActivityManager.getAppManager().finishActivity();
            play();
        });
        VideoPlayMainActivity.mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(IDevice device) {
                // Adapter changes are posted with runOnUiThread because the registry may call back
                // on another thread; the cast requires ClingDevice instances.
                runOnUiThread(() -> mDevicesAdapter.add((ClingDevice) device));
            }

            @Override
            public void onDeviceRemoved(IDevice device) {
                runOnUiThread(() -> mDevicesAdapter.remove((ClingDevice) device));
            }
        });
    }

    /**
     * Written on each tap and read only by that handler.
     */
    private int index;

    private void play() {
        // An empty address sends nothing to the renderer.
        if (TextUtils.isEmpty(playUrl)) {
            ToastUtil.show("投屏失败");
            return;
        }
        // state 3: start a new playback on the renderer; otherwise resume the current one
        if (VideoPlayMainActivity.mClingPlayControl.getCurrentState() == 3) {
            VideoPlayMainActivity.mClingPlayControl.playNew(playUrl, String.valueOf(id), name, String.valueOf(id),
                    new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            // After a new playback starts, AV transport and rendering control are
                            // registered with this activity as context.
                            ClingManager.getInstance().registerAVTransport(ScreenActivity.this);
                            ClingManager.getInstance().registerRenderingControl(
                                    ScreenActivity.this);
                        }

                        @Override
                        public void fail(IResponse response) {
                            // Failure is reported to VideoPlayMainActivity as message 5.
                            VideoPlayMainActivity.mHandler.sendEmptyMessage(5);
                        }
                    });
        } else {
            VideoPlayMainActivity.mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) { }

                @Override
                public void fail(IResponse response) {
                    VideoPlayMainActivity.mHandler.sendEmptyMessage(5);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // The indicator is switched off at once because refreshDeviceList only rereads
        // already-discovered devices and runs synchronously. The list is disabled while it is
        // rebuilt.
        swipeRefreshLayout.setRefreshing(true);
        listView.setEnabled(false);
        // 刷新列表
        swipeRefreshLayout.setRefreshing(false);
        refreshDeviceList();
        listView.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of Back is handled here; repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            ActivityManager.getAppManager().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setStatusBar() {
        // Colors the status bar white with alpha 0.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }
}
