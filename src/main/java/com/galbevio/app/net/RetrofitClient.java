package com.galbevio.app.net;

import com.galbevio.app.net.interfaces.ApiService;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The shared ApiService. SplashActivity sets baseUrl to the chosen domain + "api.php/"; every
 * endpoint lives under baseUrl + baseSpace.
 */
public class RetrofitClient {

    public static String baseUrl = "";
    public static String baseSpace = "app/";

    private static ApiService apiService;
    private static String builtOn;

    /**
     * Built on first use, and again whenever baseUrl has changed since.
     */
    public static synchronized ApiService getInstanceApiService() {
        String root = baseUrl + baseSpace;
        if (!root.equals(builtOn)) {
            apiService = new Retrofit.Builder()
                    .baseUrl(root)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            builtOn = root;
        }
        return apiService;
    }
}
