/*
 * Gives the app one static entry point per backend call, each returning nothing and delivering its
 * result only through the caller's RetrofitObserver. Every public method gets the ApiService from
 * RetrofitClient, builds the Observable for one endpoint from its arguments and hands it to
 * ApiSubscribe. ApiSubscribe applies the same threading to every call. The network work runs on
 * the IO scheduler and the observer's callbacks run on the Android main thread, so observers can
 * update views directly.
 */
package com.galbevio.app.net;

import com.galbevio.app.net.interfaces.ApiService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ApiMethods {

    /**
     * Subscribing is what sends the request, since a Retrofit Observable does nothing until
     * subscribed. subscribeOn puts the HTTP call on Schedulers.io(). observeOn then moves onNext,
     * onError and onComplete to the main thread; without it the observer would run on an IO
     * thread. unsubscribeOn keeps disposal work on the IO scheduler as well.
     */
    public static void ApiSubscribe(Observable<String> observable, RetrofitObserver observer) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * 获取首页视频
     */
    public static void indexVideo(String appid, String deviceId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        Observable<String> observable = api.indexVideo(appid, deviceId, csrf);
        ApiSubscribe(observable, observer);
    }

    /**
     * 获取广告
     */
    public static void advert(String appId, String deviceId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        Observable<String> observable = api.advert(appId, deviceId, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 排行榜
     */
    public static void rankingList(String appId, String deviceId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        Observable<String> observable = api.rankingList(appId, deviceId, csrf);
        ApiSubscribe(observable, observer);
    }

    /**
     * 排行榜视频
     */
    public static void rankingVideoList(int pg, int ranking_id, String appId, String deviceId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        // pg and ranking_id are ints, so Retrofit writes them as decimal query values, for example
        // pg=2&ranking_id=5.
        Observable<String> observable = api.rankingVideoList(pg, ranking_id, appId, deviceId, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 获取视频
     */
    public static void video(int pg, int tid, String video_class, String area, String year, String appId, String deviceId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        // Arguments are passed in the same order as ApiService.video declares them. video_class
        // goes out as the "class" query parameter, and area and year are sent as strings.
        Observable<String> observable = api.video(pg, tid, video_class, area, year, appId, deviceId, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 获取热搜
     */
    public static void searchHot(String appId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        // Unlike most calls here, searchHot sends no device id, only appid and csrf.
        Observable<String> observable = api.searchHot(appId, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 保存留言
     */
    public static void saveLeaveMsg(String appId, String deviceId, String msg, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        // saveLeaveMsg is the only call here whose values go in a form-encoded POST body rather
        // than the URL, with msg sent under the field name "content".
        Observable<String> observable = api.saveLeaveMsg(appId, deviceId, msg, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 公告列表
     */
    public static void noticeList(String appId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        Observable<String> observable = api.noticeList(appId, csrf);
        ApiSubscribe(observable, observer);
    }


    /**
     * 获取百度最新榜
     */
    public static void baiduHotSearch(String type, String dayType, String country, String appId, String csrf, RetrofitObserver observer) {
        ApiService api = RetrofitClient.getInstanceApiService();
        // type and dayType are sent as the "tab" and "category" query parameters. country and the
        // app values are passed through unchanged.
        Observable<String> observable = api.baiduHotSearch(type, dayType, country, appId, csrf);
        ApiSubscribe(observable, observer);
    }

}
