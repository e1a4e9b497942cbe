/*
 * Runs a one-shot version check on each start command. It builds a GET to the version endpoint
 * with an RSA-encrypted timestamp as csrf and sends it through the shared Volley queue. It then
 * decrypts the reply and sets a preference flag when a package url is offered. Nothing is returned
 * to the caller.
 */
package com.galbevio.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.entity.Version;
import com.galbevio.app.net.GlobalVolley;
import com.galbevio.app.net.RetrofitClient;
import com.galbevio.app.utils.AppUtils;
import com.galbevio.app.utils.LogUtils;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.utils.RSAEncrypt;

import java.net.URLEncoder;

/**
 * Started by HomeFragment (blog 1 while "update" is false): checks the version record and, when
 * it offers a package url, sets "update" so the next nav answer shows the update dialog.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkVersion();
        // The service is not recreated after its process is killed; the next start simply checks
        // again.
        return START_NOT_STICKY;
    }

    private void checkVersion() {
        String csrf;
        try {
            // Seconds since the epoch, encrypted with the public key; if encryption throws, no
            // request is sent.
            csrf = RSAEncrypt.encryptByPublicKey(String.valueOf(System.currentTimeMillis() / 1000), Constant.getRsaPublicKey());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String url = RetrofitClient.baseUrl + RetrofitClient.baseSpace + "version?type=android&csrf=" + URLEncoder.encode(csrf)
                + "&appid=" + BaseApplication.appId + "&version=" + AppUtils.getVersionName(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // Any failure here is caught and only logged, leaving the flag unchanged. This
                // includes an empty decrypt result that Gson reads as a null version.
                Version version = new Gson().fromJson(RSAEncrypt.decryptByPrivateKey(response, Constant.getRsaPrivateKey()), Version.class);
                if (version.getCode() == 1 && version.getData() != null && !TextUtils.isEmpty(version.getData().getUrl())) {
                    // The flag is only ever set to true here, and nothing in this class clears it.
                    PreferencesUtil.putBoolean("update", true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> LogUtils.e(String.valueOf(error.getMessage())));
        GlobalVolley.getInstance(this).add(request);
    }
}
