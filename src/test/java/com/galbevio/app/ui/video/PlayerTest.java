/*
 * Exercises the video player through the paths the app itself uses: tapping a list row in
 * MainActivity, or an ARouter navigation to /app/video/main with the lists' extras. follow then
 * takes the started intent and launches VideoPlayMainActivity. Assertions read what the VideoView
 * was handed, the dialogs, toasts and result intents Robolectric records, the greenDAO history
 * table, preferences and the reports the test server received. Cast tests list renderers through
 * the cling.renderers system property, which the @After method clears so it never reaches the next
 * test. DownloadTest reuses the static helpers.
 */
package com.galbevio.app.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevio.app.AppTestBase;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.video.ScreenActivity;
import com.galbevio.app.ui.activity.video.VideoPlayMainActivity;
import com.galbevio.app.utils.PreferencesUtil;
import com.google.gson.JsonObject;
import com.nesp.android.cling.control.ClingPlayControl;
import com.nesp.android.cling.entity.ClingDevice;
import com.nesp.android.cling.service.manager.ClingManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The player (VideoPlayMainActivity and its parts), opened from the lists as the app opens it. */
public class PlayerTest extends AppTestBase {

    @After
    public void noRenderers() {
        System.clearProperty("cling.renderers");
    }

    @Test
    public void filmFromSelectPlaysItsFirstSource() {
        VideoPlayMainActivity player = openFrom(main(), "星河彼岸");
        // In expected media names the parts after v are video id, source index and episode number,
        // so v101-0-1.mp4 is video 101, source 0, item 1.
        assertEquals(media("v101-0-1.mp4"), playing(player));
        assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.video_view)).getCurrentVideoState());
        assertEquals("星河彼岸", text(player, R.id.tv_video_name));
        // Video 101 offers two play sources, one child view each in ll_play_source.
        assertEquals(2, ((ViewGroup) player.findViewById(R.id.ll_play_source)).getChildCount());
    }

    @Test
    public void seriesFromSelectListsItsEpisodes() {
        VideoPlayMainActivity player = openFrom(main(), "锦绣长歌");
        assertEquals(media("v201-0-1.mp4"), playing(player));
        RecyclerView strip = player.findViewById(R.id.selection_recyclerView);
        // Video 201 lists 30 episodes; find only matches shown TextViews, so the first label must
        // be on screen.
        assertEquals(30, strip.getAdapter().getItemCount());
        assertNotNull(find(strip, "第1集"));
    }

    @Test
    public void continueWatchingBarResumesEpisodeAndTime() {
        // Stored watchThe "5", position 4 and time 90000 must resume episode 5 at 90000 ms; typeId
        // 2 agrees with open's id / 100 rule for 201.
        HistoryPlayer row = new HistoryPlayer(null, 201, "锦绣长歌", "", 2, "5", 4, 90000);
        BaseApplication.getDaoSession().getHistoryPlayerDao().insert(row);
        MainActivity main = main();
        // A one-slot array lets the lambda hand the found view back to the test.
        View[] bar = new View[1];
        idleUntil(() -> (bar[0] = main.findViewById(R.id.ll_continue_watch)) != null && bar[0].isShown());
        bar[0].performClick();
        // The bar's click starts the player the way the lists do, so follow picks up its intent.
        VideoPlayMainActivity player = follow();
        assertEquals(media("v201-0-5.mp4"), playing(player));
        assertEquals(90000, ((VideoView) player.findViewById(R.id.video_view)).getCurrentPosition());
    }

    @Test
    public void switchEpisodeSavesHistoryAndRefreshesSelect() {
        MainActivity main = main();
        VideoPlayMainActivity player = openFrom(main, "锦绣长歌");
        find(player.findViewById(R.id.selection_recyclerView), "第3集").performClick();
        idleUntil(() -> media("v201-0-3.mp4").equals(playing(player)));
        List<HistoryPlayer> rows = BaseApplication.getDaoSession().getHistoryPlayerDao().loadAll();
        assertEquals(1, rows.size());
        // Tapping the third episode stores watchThe "3" and position 2, so the position counts
        // episodes from 0; only one history row exists afterwards.
        assertEquals("3", rows.get(0).getWatchThe());
        assertEquals(2, rows.get(0).getCurrentPosition());
        // the "currentPositionWhenPlaying" event reloads 精选's recent-play row
        idleUntil(() -> find(main.getWindow().getDecorView(), "观看至第3集") != null);
    }

    @Test
    public void switchSourceKeepsEpisodeAndProgress() {
        // continuePosition 2 starts at episode 3 of source 0; the seek sets the progress that a
        // source switch must carry over.
        VideoPlayMainActivity player = open(201, "", 0, 2);
        VideoView video = player.findViewById(R.id.video_view);
        video.seekTo(5000);
        ((ViewGroup) player.findViewById(R.id.ll_play_source)).getChildAt(1).performClick();
        // Tapping the second source keeps episode 3, so the URL moves from v201-0-3 to v201-1-3.
        idleUntil(() -> media("v201-1-3.mp4").equals(playing(player)));
        assertEquals("解析线路", text(player, R.id.tv_play_source_detail));
        // The chosen source index is kept in preferences under urlPosition, and the 5000 ms
        // progress goes into the history row.
        assertEquals(1, PreferencesUtil.getInt("urlPosition"));
        assertEquals(5000, BaseApplication.getDaoSession().getHistoryPlayerDao().loadAll().get(0).getVodCurrentTime());
    }

    @Test
    public void storedSourceBeyondTheListIsClampedToTheLast() {
        // A stored index of 5 against a video with two sources must fall back to index 1 rather
        // than fail.
        PreferencesUtil.putInt("urlPosition", 5);
        VideoPlayMainActivity player = open(101, "", 0, 0);
        // the last source of 101 is a parse source: played through its parse address
        assertEquals(media("v101-1-1.mp4"), playing(player));
        assertEquals("解析线路", text(player, R.id.tv_play_source_detail));
    }

    @Test
    public void errorLayoutsForNoSourceAndUnknownVideo() {
        // Video 108 exists but has no source, so only the error layout shows. 999 has no detail at
        // all, and its VideoView is never given a path.
        VideoPlayMainActivity noSource = open(108, "", 0, 0);
        assertTrue(noSource.findViewById(R.id.ll_video_error).isShown());
        assertEquals("暂无播放源", text(noSource, R.id.tv_video_content));
        assertFalse(noSource.findViewById(R.id.ll_video_player).isShown());
        VideoPlayMainActivity unknown = open(999, "", 0, 0);
        assertEquals("暂无视频详情", text(unknown, R.id.tv_video_error_tip));
        assertNull(playing(unknown));
    }

    @Test
    public void episodePagesOfTwentyFiveInTheSelectionPopup() {
        // continuePosition 27 selects episode 28, on the second page of 25, so the popup opens on
        // 26-30 with label 25 not shown.
        VideoPlayMainActivity player = open(201, "", 0, 27);
        player.findViewById(R.id.tv_all_selection).performClick();
        View pop = dialog();
        assertNotNull(find(pop, "1-25"));
        assertNotNull(find(pop, "26-30"));
        assertNull(find(pop, "25"));
        find(pop, "30").performClick();
        idleUntil(() -> media("v201-0-30.mp4").equals(playing(player)));
        // The popup is opened again after the first pick. Tapping the 1-25 page swaps the shown
        // labels, so the test waits for 3 before tapping it.
        player.findViewById(R.id.tv_all_selection).performClick();
        View again = dialog();
        find(again, "1-25").performClick();
        idleUntil(() -> find(again, "3") != null);
        find(again, "3").performClick();
        idleUntil(() -> media("v201-0-3.mp4").equals(playing(player)));
    }

    @Test
    public void openingADetailReportsOnePlayWithTheChosenSourceUrl() {
        // The ad entry of the server's data is stored as the app stores it at start, before the
        // detail opens.
        PreferencesUtil.putString("ad", server.data().get("ad").toString()); // as the splash stores it
        int before = server.reports("dataCollection").size();
        open(103, "", 0, 0);
        // Earlier opens may already have left reports, so counts are compared with the size taken
        // before this one.
        idleUntil(() -> server.reports("dataCollection").size() > before);
        assertEquals(before + 1, server.reports("dataCollection").size());
        JsonObject play = server.reports("dataCollection").get(before);
        assertEquals("103", play.get("vod_id").getAsString());
        // The reported url joins 1 and the chosen source URL with a $.
        assertEquals("1$" + media("v103-0-1.mp4"), play.get("url").getAsString());
    }

    @Test
    public void pushUpdateOnTwoVideosReportsEachAndShowsTheServersAnswer() {
        int before = server.reports("pushUpDate").size();
        for (int id : new int[]{101, 201}) {
            VideoPlayMainActivity player = open(id, "", 0, 0);
            player.findViewById(R.id.tv_push_update).performClick();
            // Cleared before confirming, so the toast read below belongs to this video's request.
            ShadowToast.reset();
            dialog().findViewById(R.id.tv_confirm).performClick();
            idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("催更成功，更新后将第一时间上线", ShadowToast.getTextOfLatestToast());
        }
        List<JsonObject> reports = server.reports("pushUpDate");
        // One report per video, in the order the confirms were tapped; the second also carries the
        // app's device id.
        assertEquals(before + 2, reports.size());
        assertEquals("101", reports.get(before).get("vod_id").getAsString());
        assertEquals("201", reports.get(before + 1).get("vod_id").getAsString());
        assertEquals(BaseApplication.deviceId, reports.get(before + 1).get("device_id").getAsString());
    }

    @Test
    public void sharePosterSavesToGallery() {
        VideoPlayMainActivity player = open(101, "", 0, 0);
        player.findViewById(R.id.tv_share).performClick();
        View poster = dialog();
        assertEquals("星河彼岸", ((TextView) poster.findViewById(R.id.tv_video_name)).getText().toString());
        // Saving must show a toast, dismiss the poster dialog and insert one PNG row, read back
        // from Robolectric's recorded insert statements.
        poster.findViewById(R.id.tv_save_local).performClick();
        idleUntil(() -> true);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("image/png", shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .getInsertStatements().get(0).getContentValues().getAsString("mime_type"));
    }

    @Test
    public void castToARendererAndShowItsNameThenCastEachLaterEpisodeToThePickedOne() {
        // Two renderers in list order, reached as positions 0 and 1 in cast.
        System.setProperty("cling.renderers", "客厅电视,卧室投影");
        VideoPlayMainActivity player = open(201, "", 0, 0);
        ClingDevice tv = cast(player, 0);
        assertEquals(media("v201-0-1.mp4"), tv.getPlayUrl());
        assertEquals(ClingPlayControl.PLAY, tv.getPlayState());
        assertEquals("正在投屏：客厅电视", text(player, R.id.tv_for_screen_name));
        assertTrue(player.findViewById(R.id.ll_for_screen).isShown());
        // later casts in the same run load the episode being played, to the same renderer or another
        find(player.findViewById(R.id.selection_recyclerView), "第2集").performClick();
        idleUntil(() -> media("v201-0-2.mp4").equals(playing(player)));
        // After an episode switch, casting again sends the episode now playing, to the first
        // renderer and then to the second.
        assertEquals(media("v201-0-2.mp4"), cast(player, 0).getPlayUrl());
        ClingDevice box = cast(player, 1);
        assertEquals("卧室投影", box.getDevice().getDetails().getFriendlyName());
        assertEquals(media("v201-0-2.mp4"), box.getPlayUrl());
        assertEquals("正在投屏：卧室投影", text(player, R.id.tv_for_screen_name));
    }

    @Test
    public void screenListsRefreshesParsesAndPlaysOnThePickedRenderer() {
        System.setProperty("cling.renderers", "书房盒子");
        String page = server.baseUrl() + "page/201-1-2.html";
        // Navigates to the screen route with its extras; friendlyName names the renderer cast to
        // before, which the list must mark as current.
        ARouter.getInstance().build("/app/screen").withInt("id", 201).withString("url", page).withString("name", "锦绣长歌")
                .withString("projection", "1").withString("projectionUrl", server.baseUrl() + "castparse/?url=" + page)
                .withString("friendlyName", "书房盒子").navigation();
        ScreenActivity screen = launch(ScreenActivity.class, nextStarted());
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getCount());
        // The property changes before onRefresh, so the refresh finds a second renderer.
        System.setProperty("cling.renderers", "书房盒子,阳台音箱");
        screen.onRefresh();
        idleUntil(() -> list.getChildCount() == 2);
        // the renderer cast to before is marked as the current one
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_device_current).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.tv_device_current).isShown());
        // playUrl is a private field of ScreenActivity, read by reflection until it holds the URL
        // parsed from projectionUrl.
        idleUntil(() -> media("v201-1-2.mp4").equals(ReflectionHelpers.getField(screen, "playUrl")));
        pick(screen, 1);
        ClingDevice box = ClingManager.getInstance().getSelectedDevice();
        assertEquals("阳台音箱", box.getDevice().getDetails().getFriendlyName());
        assertEquals(media("v201-1-2.mp4"), box.getPlayUrl());
        // Picking sets a result intent naming the renderer and finishes the screen.
        assertEquals("阳台音箱", shadowOf(screen).getResultIntent().getStringExtra("friendlyName"));
        assertTrue(screen.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    static MainActivity main() {
        // Unlike UiTestBase.launchMain it does not wait for the home pager; callers wait for what
        // they need.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the player as the lists do (route /app/video/main with its extras). */
    static VideoPlayMainActivity open(int id, String name, int isDownload, int continuePosition) {
        // typeId is derived as id / 100, so 201 gives 2, 101 gives 1 and 999 gives 9;
        // currentPositionWhenPlaying is always 0.
        ARouter.getInstance().build("/app/video/main").withInt("isDownload", isDownload).withInt("id", id)
                .withString("name", name).withInt("typeId", id / 100).withInt("continuePosition", continuePosition)
                .withInt("currentPositionWhenPlaying", 0).navigation();
        return follow();
    }

    /** Taps the list row that shows text, then follows the player the app started. */
    static VideoPlayMainActivity openFrom(Activity activity, String text) {
        View[] row = new View[1];
        // Waits until a shown TextView with exactly this text exists, keeping it in a one-slot
        // array for use outside the lambda.
        idleUntil(() -> (row[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View v = row[0];
        // Climbs from the label to the item view, the ancestor whose parent is a RecyclerView, and
        // clicks that.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        return follow();
    }

    static VideoPlayMainActivity follow() {
        Intent intent;
        // Skips intents started before the player, such as other screens opened on the way.
        while (!(intent = nextStarted()).getComponent().getClassName().equals(VideoPlayMainActivity.class.getName())) {
        }
        // Launched from the started intent so its extras reach the player. It counts as ready once
        // the VideoView has a source or the error layout is visible.
        VideoPlayMainActivity player = launch(VideoPlayMainActivity.class, intent);
        idleUntil(() -> playing(player) != null || player.findViewById(R.id.ll_video_error).getVisibility() == View.VISIBLE);
        return player;
    }

    static View dialog() {
        // Takes the latest dialog Robolectric knows of and waits until it is showing; its decor
        // view is what find searches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(dialog::isShowing);
        return dialog.getWindow().getDecorView();
    }

    static View find(View view, String text) {
        // Matches only a shown TextView whose text equals text exactly; contentEquals compares
        // against any CharSequence, so styled text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first over children in index order; the first match is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 投屏 from the player, picks the renderer at position and hands the result back; the renderer picked. */
    private static ClingDevice cast(VideoPlayMainActivity player, int position) {
        // The player starts ScreenActivity for a result. That request intent is launched, a
        // renderer picked, and the screen's result fed back to the player as RESULT_OK.
        player.findViewById(R.id.tv_screen).performClick();
        ShadowActivity.IntentForResult request = shadowOf(player).getNextStartedActivityForResult();
        ScreenActivity screen = launch(ScreenActivity.class, request.intent);
        pick(screen, position);
        shadowOf(player).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The selected device is read from the ClingManager singleton that pick waited on.
        return ClingManager.getInstance().getSelectedDevice();
    }

    private static void pick(ScreenActivity screen, int position) {
        ListView list = screen.findViewById(R.id.list_view);
        // The list fills in later, so it waits until a row exists at position.
        idleUntil(() -> list.getChildCount() > position);
        // position also serves as the item id; the wait afterwards ends when the chosen renderer
        // reports PLAY.
        list.performItemClick(list.getChildAt(position), position, position);
        idleUntil(() -> ClingManager.getInstance().getSelectedDevice().getPlayState() == ClingPlayControl.PLAY);
    }

    /** What the player's VideoView was last given: a file path, or a URI (with headers). */
    static String playing(Activity player) {
        VideoView video = player.findViewById(R.id.video_view);
        // VideoView keeps a URI set with headers in its private mUri field, read here by
        // reflection. A path recorded by the shadow takes priority, and null means nothing was
        // set.
        Uri uri = ReflectionHelpers.getField(video, "mUri");
        return shadowOf(video).getVideoPath() != null ? shadowOf(video).getVideoPath() : uri != null ? uri.toString() : null;
    }

    static String media(String name) {
        // Every expected media URL lies under the server's media/ path, for example
        // media("v101-0-1.mp4").
        return server.baseUrl() + "media/" + name;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
