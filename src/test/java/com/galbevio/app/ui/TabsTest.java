/*
 * Exercises MainActivity's bottom tabs under Robolectric. It covers the home fragment's
 * continue-watching bar, top tabs and nested pager; the select page's recent plays, banner and
 * sections; the category, ranking and hot-search lists with their paging; and the My tab's history
 * strip, entries and invite poster. Play history is seeded with played before each launch, and
 * server.data() is edited to shape the responses. Tests wait on idleUntil for loads, then check
 * the started intents through nextStarted and assertPlayer, the route cards in Lost.cards, and the
 * EventBus posts that make fragments reread history.
 */
package com.galbevio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.service.UpdateService;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.search.SearchActivity;
import com.galbevio.app.ui.activity.my.ContactUsActivity;
import com.galbevio.app.ui.fragment.FoundFragment;
import com.galbevio.app.ui.fragment.HomeFragment;
import com.galbevio.app.ui.fragment.MyFragment;
import com.galbevio.app.ui.fragment.TopFragment;
import com.galbevio.app.ui.fragment.home.SelectFragment;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.view.PlaySharedPopWind;
import com.galbevio.app.view.UpdateAppDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs of MainActivity: Home with its 精选 and category pages, the rankings, hot-search and My tabs. */
public class TabsTest extends UiTestBase {

    @After
    public void resetServerData() {
        // Several tests set blog to 1 to reach the update check; putting it back to 0 after every
        // test keeps that setting from leaking into the next test.
        server.data().addProperty("blog", 0);
    }

    @Test
    public void homeContinueBarNavTabsUpdateSearchAndCategorySwitch() {
        // assertPlayer's string echoes played's first, third, fifth and sixth arguments, then 0.
        // For example, row 201 (type 2, fifth argument 4, position 65000) gives "201 2 4 65000 0
        // ".
        played(101, "星河彼岸", 1, "HD", 0, 1000);
        played(201, "锦绣长歌", 2, "5", 4, 65000);
        server.data().addProperty("blog", 1);
        MainActivity main = launchMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        View v = home.getView();
        View bar = v.findViewById(R.id.ll_continue_watch);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar shows the later row, 201. Type 2 counts episodes, so "5" becomes 第5集, set three
        // spaces after the name.
        assertEquals("锦绣长歌   第5集", text(bar, R.id.tv_name));
        // blog 1 while "update" is false starts the update check
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        TabLayout tabs = v.findViewById(R.id.tl_tab);
        assertEquals(5, tabs.getTabCount());
        // the pages are the home fragment's own, so they go with its view
        assertSame(home, fragment(main, SelectFragment.class).getParentFragment());
        // assertTab checks the title and the selected look: indicator visible, bold, and 18sp
        // rather than 15sp.
        assertTab(tabs, 0, "精选", true);
        assertTab(tabs, 1, "电影", false);

        // Closing hides the bar, but performClick ignores visibility, so the bar's listener still
        // runs when it is clicked later.
        v.findViewById(R.id.tv_close).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        drain();
        bar.performClick();
        assertPlayer("201 2 4 65000 0 ", nextStarted());
        // after playback the newest row is what the bar opens
        played(301, "声临其境", 3, "第6期", 5, 2000);
        // The post comes before the click, so the bar can pick up row 301 before it opens the
        // player.
        EventBus.getDefault().post("currentPositionWhenPlaying");
        bar.performClick();
        assertPlayer("301 3 5 2000 0 ", nextStarted());

        v.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        ViewPager pager = v.findViewById(R.id.vp_content);
        // changViewPager(4) moves to page 4. A later 0 leaves the pager on 4, and an out-of-range
        // 99 lands on page 1, so neither input throws.
        home.changViewPager(4);
        assertEquals(4, pager.getCurrentItem());
        assertTab(tabs, 4, "动漫", true);
        assertTab(tabs, 0, "精选", false);
        home.changViewPager(0);
        assertEquals(4, pager.getCurrentItem());
        home.changViewPager(99);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void selectRecentPlaysBannerSectionsItemAndRefresh() {
        played(201, "锦绣长歌", 2, "5", 4, 65000);
        played(402, "糖果星球", 4, "3", 2, 5000);
        MainActivity main = launchMain();
        SelectFragment select = fragment(main, SelectFragment.class);
        View v = select.getView();
        // The banner view's first child is taken as its ViewPager.
        ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.x_banner)).getChildAt(0);
        View sections = v.findViewById(R.id.video_recyclerView);
        // Sections and banner load asynchronously; both must be ready before any counting.
        idleUntil(() -> count(sections) == 4 && banner.getAdapter() != null);
        View recent = v.findViewById(R.id.recent_play_recyclerView);
        assertEquals(2, count(recent));
        View first = item(recent, 0);
        // The strip puts the newest row first. 糖果星球 is type 4, which counts episodes, so its "3"
        // reads 观看至第3集.
        assertEquals("糖果星球 观看至第3集", text(first, R.id.tv_name) + " " + text(first, R.id.tv_blues));
        drain();
        first.performClick();
        assertPlayer("402 4 2 5000 0 ", nextStarted());

        // banner pages: 星河彼岸, 锦绣长歌 (resumed from its history), 少年剑心
        assertEquals(3, banner.getAdapter().getCount());
        page(banner, 1).performClick();
        assertPlayer("201 2 4 65000 0 ", nextStarted());
        page(banner, 2).performClick();
        // Page 2, 少年剑心 (id 401), has no history, so the player starts with index and position 0.
        assertPlayer("401 4 0 0 0 ", nextStarted());

        // Section 1 is the TV-drama row; its first item is 201, which resumes from its history
        // just as the banner page did.
        View tv = item(sections, 1);
        assertEquals("电视剧", text(tv, R.id.tv_name));
        item(tv.findViewById(R.id.recyclerView), 0).performClick();
        assertPlayer("201 2 4 65000 0 ", nextStarted());

        played(301, "声临其境", 3, "第6期", 5, 1000);
        // The /indexVideo requests are counted before the refresh, so the test can expect exactly
        // one more after it.
        long loads = server.requests().stream().filter(r -> r.contains("/indexVideo")).count();
        SwipeRefreshLayout refresh = v.findViewById(R.id.swipeRefreshLayout);
        // Refreshing is set by hand so that waiting for it to turn false observes the refresh
        // completing.
        refresh.setRefreshing(true);
        select.onRefresh();
        idleUntil(() -> !refresh.isRefreshing());
        assertEquals(loads + 1, server.requests().stream().filter(r -> r.contains("/indexVideo")).count());
        // The refresh also rereads history. Row 301 is now first, and because type 3 does not
        // count episodes, its raw 第6期 follows 观看至.
        assertEquals(3, count(recent));
        assertEquals("观看至第6期", text(item(recent, 0), R.id.tv_blues));
        tv.findViewById(R.id.tv_has_more).performClick();
        // The TV section's "more" link moves the home pager to page 2.
        assertEquals(2, main.<ViewPager>findViewById(R.id.vp_content).getCurrentItem());
    }

    @Test
    public void aSectionWithoutVideosShowsNoneOfTheRowItsHolderShowedBefore() {
        // The fifth section is a copy of category 0 whose type_id, 99, the test expects to match
        // no videos.
        JsonObject empty = server.data().getAsJsonArray("categories").get(0).getAsJsonObject().deepCopy();
        empty.addProperty("type_id", 99);
        server.data().getAsJsonArray("categories").add(empty);
        try {
            MainActivity main = launchMain();
            RecyclerView sections = fragment(main, SelectFragment.class).getView().findViewById(R.id.video_recyclerView);
            idleUntil(() -> count(sections) == 5);
            RecyclerView.Adapter adapter = sections.getAdapter();
            // One holder is made by hand and bound to position 0 and then 4, as recycling would.
            // The row filled for section 0 must be emptied when the holder is bound to the empty
            // section.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(sections, adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 4); // the holder recycled for the empty section
            assertEquals(0, count(holder.itemView.findViewById(R.id.recyclerView)));
        } finally {
            // The appended copy is at index 4 because the list held four categories before it, as
            // the count of 5 confirms.
            server.data().getAsJsonArray("categories").remove(4);
        }
    }

    @Test
    public void categoryRankingsAndHotSearchPages() {
        MainActivity main = launchMain();
        ViewPager pager = main.findViewById(R.id.vp_content);
        // Page 1 of the home pager is the movie category, tid 1.
        pager.setCurrentItem(1);
        View movie = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        View grid = movie.findViewById(R.id.recyclerView);
        idleUntil(() -> count(grid) >= 6);
        // Scrolling to the end loads page 2 (pg=2, tid=1), which grows the grid to 8 items.
        scrollToEnd(grid);
        idleUntil(() -> count(grid) == 8);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/video?") && r.contains("pg=2") && r.contains("tid=1")));
        drain();
        item(grid, 0).performClick();
        assertPlayer("101 1 0 0 0 ", nextStarted());
        TabLayout classes = movie.findViewById(R.id.tl_class);
        assertEquals("全部 动作 喜剧 爱情 科幻 悬疑", titles(classes));
        // Tab 4, 悬疑, filters the grid down to two videos.
        classes.getTabAt(4).select();
        idleUntil(() -> count(grid) == 2);
        assertEquals("深海信号", text(item(grid, 1), R.id.tv_name));

        tapTab(main, 1);
        View top = fragment(main, TopFragment.class).getView();
        View ranked = top.findViewById(R.id.recyclerView);
        idleUntil(() -> count(ranked) >= 6);
        scrollToEnd(ranked);
        idleUntil(() -> count(ranked) == 10);
        assertEquals("热播榜 电影榜 剧集榜", titles(top.findViewById(R.id.tl_ranking)));
        View no1 = item(ranked, 0);
        assertEquals("1 锦绣长歌", text(no1, R.id.tv_rank) + " " + text(no1, R.id.tv_name));
        // The first ranks are drawn in tab_select and rank 4 in text_grey.
        assertEquals(main.getResources().getColor(R.color.tab_select), ((TextView) no1.findViewById(R.id.tv_rank)).getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.text_grey), ((TextView) item(ranked, 3).findViewById(R.id.tv_rank)).getCurrentTextColor());
        no1.performClick();
        assertPlayer("201 2 0 0 0 ", nextStarted());
        // Tab 2, 剧集榜, lists three shows.
        top.<TabLayout>findViewById(R.id.tl_ranking).getTabAt(2).select();
        idleUntil(() -> count(ranked) == 3);
        assertEquals("暗涌", text(item(ranked, 2), R.id.tv_name));

        tapTab(main, 2);
        View found = fragment(main, FoundFragment.class).getView();
        View hot = found.findViewById(R.id.recyclerView);
        idleUntil(() -> count(hot) == 4);
        View word = item(hot, 0);
        // A hot-search row shows the name, a description and a heat number.
        assertEquals("星河彼岸 远航舰队的回家之路 98210", text(word, R.id.tv_name) + " " + text(word, R.id.tv_desc) + " " + text(word, R.id.tv_hot));
        word.performClick();
        // Tapping a hot word opens the search-result route for that word, as a search would.
        assertEquals("/app/search_result 星河彼岸", lost());
        found.<TabLayout>findViewById(R.id.tl_hot).getTabAt(1).select();
        idleUntil(() -> count(hot) == 3);
        assertEquals("锦绣长歌", text(item(hot, 0), R.id.tv_name));
    }

    @Test
    public void myRecentPlaysEntriesInviteAndPoster() {
        // Seven rows are played at positions 1000 to 7000; the strip holds six, newest first, so
        // 片7 leads, 片2 is last and 片1 is left out.
        for (int i = 1; i <= 7; i++) {
            played(100 + i, "片" + i, 1, "HD", 0, i * 1000);
        }
        MainActivity main = launchMain();
        tapTab(main, 3);
        View my = fragment(main, MyFragment.class).getView();
        View strip = my.findViewById(R.id.recyclerView);
        assertEquals(6, count(strip));
        assertEquals("片7 片2", text(item(strip, 0), R.id.tv_name) + " " + text(item(strip, 5), R.id.tv_name));
        played(201, "锦绣长歌", 2, "5", 4, 65000);
        EventBus.getDefault().post("currentPositionWhenPlaying");
        View newest = item(strip, 0);
        // After a new play and the post, 锦绣长歌 leads and 片2 is pushed out, so 片3 becomes the sixth
        // row.
        assertEquals("锦绣长歌 观看至第5集 片3", text(newest, R.id.tv_name) + " " + text(newest, R.id.tv_blues) + " " + text(item(strip, 5), R.id.tv_name));
        drain();
        newest.performClick();
        assertPlayer("201 2 4 65000 0 ", nextStarted());
        // This post empties the strip at once.
        EventBus.getDefault().post("clearHistoricalRecord");
        assertEquals(0, count(strip));

        // Here too tv_about_us opens ContactUsActivity.
        my.findViewById(R.id.tv_about_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        my.findViewById(R.id.tv_user_agreement).performClick();
        assertEquals("用户协议", nextStarted().getStringExtra("title"));
        int[] ids = {R.id.ll_historical_record, R.id.tv_my_collection, R.id.tv_message_forum, R.id.tv_download, R.id.tv_message, R.id.tv_setting};
        StringBuilder routes = new StringBuilder();
        for (int id : ids) {
            my.findViewById(id).performClick();
            // Each entry leaves a route card, and the newest card's path is recorded.
            routes.append(Lost.cards.get(Lost.cards.size() - 1).getPath()).append(' ');
        }
        assertEquals("/app/historical_record /app/collection /app/message_forum /app/download /app/message /app/setting ", routes.toString());

        // Inviting opens a PlaySharedPopWind dialog. Its tv_bill shows a poster popup with a
        // bitmap QR code, and saving the poster toasts and closes it.
        my.findViewById(R.id.tv_invite_friends).performClick();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof PlaySharedPopWind && invite.isShowing());
        invite.findViewById(R.id.tv_bill).performClick();
        idleUntil(() -> true);
        PopupWindow poster = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(poster.isShowing());
        assertTrue(((ImageView) poster.getContentView().findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
        poster.getContentView().findViewById(R.id.tv_save_local).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(poster.isShowing());
    }

    @Test
    public void historyWindowAndEpisodeTextOnHomeSelectAndMy() {
        // The types are chosen so the six newest rows cover both cases: types 1 and 5 show the raw
        // text (观看至8, 观看至7), while 16, 15, 4 and 2 give 第N集. Rows 1 and 2 fall outside the six.
        int[] types = {1, 3, 2, 4, 15, 16, 5, 1};
        for (int i = 1; i <= 8; i++) {
            played(100 + i, "片" + i, types[i - 1], String.valueOf(i), 0, 0);
        }
        MainActivity main = launchMain();
        // The home bar shows row 8's raw "8" because type 1 does not count episodes.
        assertEquals("片8   8", text(fragment(main, HomeFragment.class).getView().findViewById(R.id.ll_continue_watch), R.id.tv_name));
        // the last six rows, newest first; types 2, 4, 15 and 16 count episodes
        String expected = "片8 观看至8|片7 观看至7|片6 观看至第6集|片5 观看至第5集|片4 观看至第4集|片3 观看至第3集|";
        View select = fragment(main, SelectFragment.class).getView().findViewById(R.id.recent_play_recyclerView);
        assertEquals(expected, strip(select));
        tapTab(main, 3);
        View my = fragment(main, MyFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(expected, strip(my));
        // Rereading history after the post leaves both strips unchanged.
        EventBus.getDefault().post("currentPositionWhenPlaying");
        assertEquals(expected, strip(select));
        assertEquals(expected, strip(my));
    }

    @Test
    public void bannerTapWithStoredAdConfigKeepsServerPositions() {
        // the stored config asks for a carousel ad, but its toggles read 0: no ad takes slot 1
        JsonObject ad = server.data().getAsJsonObject("ad").deepCopy();
        ad.addProperty("sdk", 1);
        ad.addProperty("carousel_advert", 1);
        PreferencesUtil.putString("ad", ad.toString());
        // A Proxy row is stored as well, so the launch sees both the stored ad config and a proxy
        // entry.
        BaseApplication.getDaoSession().getProxyDao().insert(new Proxy(null, "1"));
        MainActivity main = launchMain();
        ViewPager banner = (ViewPager) ((ViewGroup) fragment(main, SelectFragment.class).getView().findViewById(R.id.x_banner)).getChildAt(0);
        idleUntil(() -> banner.getAdapter() != null);
        // The banner keeps the server's three pages, so page 1 is still 201; it has no history
        // here, so it starts at 0.
        assertEquals(3, banner.getAdapter().getCount());
        drain();
        page(banner, 1).performClick();
        assertPlayer("201 2 0 0 0 ", nextStarted());
    }

    @Test
    public void updateServiceArmsTheUpdateDialogForTheNextNavAnswer() {
        server.data().addProperty("blog", 1);
        launchMain();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric only records started services, so the recorded intent is replayed into a
        // service controller to run UpdateService.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The service sets the update flag to true once it has its answer.
        idleUntil(() -> PreferencesUtil.getBoolean("update", false));
        launchMain();
        // The next launch shows UpdateAppDialog, resets the flag to false and stops the service.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        assertFalse(PreferencesUtil.getBoolean("update", true));
        assertEquals(UpdateService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static String strip(View list) {
        // Joins each row's name and episode text with a space and ends it with '|', so both the
        // order and the count of rows sit in one string.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            out.append(text(row, R.id.tv_name)).append(' ').append(text(row, R.id.tv_blues)).append('|');
        }
        return out.toString();
    }

    private static View page(ViewPager banner, int position) {
        // Asks the adapter to build the view for that position, so a page can be clicked without
        // swiping to it.
        return (View) banner.getAdapter().instantiateItem(banner, position);
    }

    /** Lays the list out in a small frame and scrolls it to its end, as a user's fling would. */
    private static void scrollToEnd(View list) {
        // An exact 480 by 300 frame is needed for layout. The 100000 scroll overshoots any
        // content, so the list stops at its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
    }

    private static String titles(TabLayout tabs) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Joins the titles with single spaces, with none before the first.
            out.append(i == 0 ? "" : " ").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    private static void assertTab(TabLayout tabs, int i, String title, boolean selected) {
        View custom = tabs.getTabAt(i).getCustomView();
        TextView name = custom.findViewById(R.id.tv_name);
        assertEquals(title, name.getText().toString());
        assertEquals(selected ? View.VISIBLE : View.GONE, custom.findViewById(R.id.indicator).getVisibility());
        // Boldness is tested by identity against the cached bold default typeface.
        assertEquals(selected, name.getTypeface() == Typeface.defaultFromStyle(Typeface.BOLD));
        // Dividing by scaledDensity turns pixels back into sp, within 0.01.
        assertEquals(selected ? 18f : 15f, name.getTextSize() / name.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }
}
