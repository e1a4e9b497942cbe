package com.galbevio.app.net;

import com.galbevio.app.net.interfaces.ApiService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The shared ApiService. SplashActivity sets baseUrl to the chosen domain + "api.php/"; every
 * endpoint lives under baseUrl + baseSpace.
 */
public class RetrofitClient {

    /**
     * Domain + "api.php/", set by SplashActivity; empty until the domain list has arrived.
     */
    public static String baseUrl = "";
    /**
     * API path piece under "api.php/", ending in "/".
     */
    public static String baseSpace = "app/";

    private static ApiService apiService;
    private static String builtOn;

    /**
     * Built on first use, and again whenever baseUrl or baseSpace has changed since.
     */
    public static synchronized ApiService getInstanceApiService() {
        String root = baseUrl + baseSpace;
        if (apiService == null || !root.equals(builtOn)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(root)
                    .client(client)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            builtOn = root;
        }
        return apiService;
    }
}
