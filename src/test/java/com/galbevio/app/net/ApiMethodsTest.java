/*
 * Calls each ApiMethods endpoint with a RetrofitObserver that wraps an Answer, and idles the main
 * looper until one of Answer's three callbacks has run. Tests then check the JSON string given to
 * onSuccess against the server's data, or check the message or throwable for a refused, expired or
 * unreachable call. Every call carries a fresh csrf token made as the app makes it, and the shared
 * helpers parse the answer and pull out vod ids or words.
 */
package com.galbevio.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.galbevio.app.AppTestBase;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.base.Constant;
import com.galbevio.app.net.interfaces.RequestDataListen;
import com.galbevio.app.utils.RSAEncrypt;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each ApiMethods call through RetrofitObserver to a RequestDataListen, against the stand-in server.
 */
public class ApiMethodsTest extends AppTestBase {

    @Test
    public void indexVideoGivesOneSectionPerCategoryWithItsVideos() throws Exception {
        Answer a = call(o -> ApiMethods.indexVideo(BaseApplication.appId, "d1", csrf(), o));
        // 7 is the value call gives to RetrofitObserver, and onSuccess hands it back as what.
        assertEquals(7, a.what);
        JsonArray sections = array(a);
        assertEquals(4, sections.size());
        JsonObject movies = sections.get(0).getAsJsonObject();
        assertEquals("电影", movies.get("name").getAsString());
        // 8 films, one page of 6
        assertEquals(Arrays.asList(101, 102, 103, 104, 105, 106), ids(movies.getAsJsonArray("vlist")));
        // The fourth section holds only two videos, which is fewer than one page.
        assertEquals(Arrays.asList(401, 402), ids(sections.get(3).getAsJsonObject().getAsJsonArray("vlist")));
    }

    @Test
    public void advertGivesTheBanners() throws Exception {
        JsonArray banners = array(call(o -> ApiMethods.advert(BaseApplication.appId, "d1", csrf(), o)));
        assertEquals(3, banners.size());
        JsonObject first = banners.get(0).getAsJsonObject();
        assertEquals("101", first.get("req_content").getAsString());
        assertEquals(1, first.get("req_type").getAsInt());
        // Banner image URLs are built on the server's own base URL.
        assertEquals(server.baseUrl() + "media/banner-101.png", first.get("content").getAsString());
    }

    @Test
    public void rankingListGivesTheRankings() throws Exception {
        JsonArray list = array(call(o -> ApiMethods.rankingList(BaseApplication.appId, "d1", csrf(), o)));
        // Compared as whole JSON text, so the order, field names and field values are all checked.
        assertEquals("[{\"id\":1,\"name\":\"热播榜\"},{\"id\":2,\"name\":\"电影榜\"},{\"id\":3,\"name\":\"剧集榜\"}]", list.toString());
    }

    @Test
    public void rankingVideoListPagesWithinTheRanking() throws Exception {
        // Page 2 of ranking 1 starts at rank 7, so a page holds 6 videos.
        JsonArray page2 = array(call(o -> ApiMethods.rankingVideoList(2, 1, BaseApplication.appId, "d1", csrf(), o)));
        assertEquals(Arrays.asList(301, 104, 203, 105), ids(page2));
        assertEquals(7, page2.get(0).getAsJsonObject().get("rank").getAsInt());
        JsonArray other = array(call(o -> ApiMethods.rankingVideoList(1, 3, BaseApplication.appId, "d1", csrf(), o)));
        assertEquals(Arrays.asList(201, 202, 203), ids(other));
    }

    @Test
    public void videoFiltersByTypeClassAreaYearAndPages() throws Exception {
        // Empty filters mean no filtering: page 2 of type 1 holds the last two of its 8 films, 107
        // and 108, after the 6 on page 1.
        assertEquals(Arrays.asList(107, 108), video(2, 1, "", "", ""));
        assertEquals(Arrays.asList(102, 106, 107), video(1, 1, "悬疑", "", ""));
        // "全部" acts like no class filter, so only area and year narrow the list here.
        assertEquals(Arrays.asList(103), video(1, 1, "全部", "大陆", "2024"));
        assertEquals(Arrays.asList(203), video(1, 2, "", "韩国", "2022"));
    }

    @Test
    public void searchHotGivesTheHotWords() throws Exception {
        // data is a JSON object whose "key" field is one comma-separated string of six words.
        JsonObject hot = JsonParser.parseString(data(call(o -> ApiMethods.searchHot(BaseApplication.appId, csrf(), o)))).getAsJsonObject();
        assertEquals("锦绣长歌", hot.get("key").getAsString().split(",")[0]);
        assertEquals(6, hot.get("key").getAsString().split(",").length);
    }

    @Test
    public void saveLeaveMsgStoresTheMessageAndRefusesAnEmptyOne() throws Exception {
        // The ampersand and the non-ASCII text come back unchanged, so encoding on the way to the
        // server keeps them whole.
        Answer saved = call(o -> ApiMethods.saveLeaveMsg(BaseApplication.appId, "d1", "片源 & 清晰度", csrf(), o));
        assertEquals("片源 & 清晰度", JsonParser.parseString(data(saved)).getAsJsonObject().get("content").getAsString());
        assertEquals(1, server.leaveMessages().size());
        assertEquals("d1", server.leaveMessages().get(0).get("device_id").getAsString());

        // A blank message is refused: only errorMessage runs, data stays null, and the server
        // stores nothing new.
        Answer empty = call(o -> ApiMethods.saveLeaveMsg(BaseApplication.appId, "d1", " ", csrf(), o));
        assertNull(empty.data);
        assertEquals("留言内容不能为空", empty.msg);
        assertEquals(1, server.leaveMessages().size());
    }

    @Test
    public void noticeListGivesTheNotices() throws Exception {
        JsonArray notices = array(call(o -> ApiMethods.noticeList(BaseApplication.appId, csrf(), o)));
        assertEquals(3, notices.size());
        assertEquals("片库更新", notices.get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void baiduHotSearchFiltersByTabAndCategory() throws Exception {
        assertEquals(Arrays.asList("星河彼岸", "长街追影", "晴天的约定", "深海信号"), words("movie", ""));
        assertEquals(Arrays.asList("暗涌"), words("teleplay", "悬疑"));
    }

    @Test
    public void anExpiredCsrfReachesErrorMessage() throws Exception {
        // A token made from a time one hour old is refused as expired, and the refusal arrives
        // through errorMessage, not error.
        Answer a = call(o -> ApiMethods.rankingList(BaseApplication.appId, "d1", csrf(System.currentTimeMillis() / 1000 - 3600), o));
        assertNull(a.data);
        assertEquals("请求已过期，请重试", a.msg);
    }

    @Test
    public void aNetworkFailureReachesError() throws Exception {
        int port;
        // Binding port 0 gets a free loopback port; after the socket closes nothing listens there,
        // so the call is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        RetrofitClient.baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/api.php/";
        Answer a = call(o -> ApiMethods.noticeList(BaseApplication.appId, csrf(), o));
        assertNotNull(a.error);
        assertNull(a.data);
        // A failed connection goes only to error; neither onSuccess nor errorMessage runs.
        assertNull(a.msg);
    }

    // ---------------------------------------------------------------- helpers

    /** csrf as the app makes it (SelectFragment): the URL-encoded Unix time, RSA with the public key. */
    private static String csrf() throws Exception {
        // Unix time in seconds, as the server compares it.
        return csrf(System.currentTimeMillis() / 1000);
    }

    private static String csrf(long time) throws Exception {
        // The time is all digits, so URL encoding leaves it unchanged before the RSA step.
        return RSAEncrypt.encryptByPublicKey(URLEncoder.encode(String.valueOf(time)), Constant.getRsaPublicKey());
    }

    private interface Request {
        /**
         * Its own interface, because the lambdas call csrf(), which throws checked exceptions that
         * the java.util.function types do not allow.
         */
        void send(RetrofitObserver observer) throws Exception;
    }

    private static Answer call(Request request) throws Exception {
        Answer a = new Answer();
        // The lambda builds and sends the request; idleUntil then fails the test if no callback
        // runs within 15 s.
        request.send(new RetrofitObserver(a, 7));
        idleUntil(() -> a.done);
        return a;
    }

    private static String data(Answer a) {
        // The failure message carries msg and error, so a refused or failed call shows why data is
        // missing.
        assertNotNull("msg " + a.msg + ", error " + a.error, a.data);
        return a.data;
    }

    private static JsonArray array(Answer a) {
        return JsonParser.parseString(data(a)).getAsJsonArray();
    }

    private static List<Integer> ids(JsonArray list) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : list) {
            ids.add(e.getAsJsonObject().get("vod_id").getAsInt());
        }
        return ids;
    }

    private static List<Integer> video(int pg, int tid, String cls, String area, String year) throws Exception {
        // Arguments are page, type id, class, area and year, in the order ApiMethods.video takes
        // them.
        return ids(array(call(o -> ApiMethods.video(pg, tid, cls, area, year, BaseApplication.appId, "d1", csrf(), o))));
    }

    private static List<String> words(String tab, String category) throws Exception {
        List<String> words = new ArrayList<>();
        // The third argument is left empty in every call made here.
        for (JsonElement e : array(call(o -> ApiMethods.baiduHotSearch(tab, category, "", BaseApplication.appId, csrf(), o)))) {
            words.add(e.getAsJsonObject().get("word").getAsString());
        }
        return words;
    }

    /** What one request handed to its RequestDataListen. */
    private static class Answer implements RequestDataListen {
        String data;
        String msg;
        Throwable error;
        /**
         * Stays -1 unless onSuccess ran.
         */
        int what = -1;
        /**
         * Volatile, so a callback's write is seen by the loop in idleUntil that polls it.
         */
        volatile boolean done;

        @Override
        public void onSuccess(String data, int what) {
            this.data = data;
            this.what = what;
            done = true;
        }

        @Override
        public void errorMessage(String msg) {
            this.msg = msg;
            done = true;
        }

        @Override
        public void error(Throwable e) {
            error = e;
            done = true;
        }
    }
}
