/*
 * Declares the backend endpoints as a Retrofit interface. Each method names a path relative to the
 * client's base URL and returns the raw response body as an Observable<String>, so parsing is left
 * to whoever observes it. Most calls carry appid and csrf as URL query parameters, and most also
 * carry device_id.
 */
package com.galbevio.app.net.interfaces;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * A few mappings differ from the Java names. video sends video_class as "class", since class is a
 * Java keyword. noticeList is a POST but still puts its values in the query string. saveLeaveMsg
 * sends form fields in the body, with msg under "content".
 */
public interface ApiService {

    /**
     * 获取首页视频
     */
    @GET("indexVideo")
    Observable<String> indexVideo(@Query("appid") String appid, @Query("device_id") String deviceId, @Query("csrf") String csrf);

    /**
     * 获取广告
     */
    @GET("advert")
    Observable<String> advert(@Query("appid") String appId, @Query("device_id") String deviceId, @Query("csrf") String csrf);

    /**
     * 排行榜
     */
    @GET("rankingList")
    Observable<String> rankingList(@Query("appid") String appId, @Query("device_id") String deviceId, @Query("csrf") String csrf);


    /**
     * 排行榜视频
     */
    @GET("rankingVideoList")
    Observable<String> rankingVideoList(@Query("pg") int pg, @Query("ranking_id") int ranking_id, @Query("appid") String appId, @Query("device_id") String deviceId, @Query("csrf") String csrf);

    /**
     * 获取视频
     */
    @GET("video")
    Observable<String> video(@Query("pg") int pg, @Query("tid") int tid, @Query("class") String video_class, @Query("area") String area, @Query("year") String year, @Query("appid") String appId, @Query("device_id") String deviceId, @Query("csrf") String csrf);


    /**
     * 获取热搜内容
     */
    @GET("searchHot")
    Observable<String> searchHot(@Query("appid") String appId, @Query("csrf") String csrf);


    /**
     * 保存留言
     */
    @FormUrlEncoded
    @POST("saveLeaveMsg")
    Observable<String> saveLeaveMsg(@Field("appid") String appId, @Field("device_id") String deviceId, @Field("content") String msg, @Field("csrf") String csrf);

    /**
     * 公告列表
     */
    @POST("notice")
    Observable<String> noticeList(@Query("appid") String appId, @Query("csrf") String csrf);


    /**
     * 获取百度最新榜
     */
    @GET("baiduHotSearch")
    Observable<String> baiduHotSearch(@Query("tab") String type, @Query("category") String dayType, @Query("country") String country, @Query("appid") String appId, @Query("csrf") String csrf);
}
