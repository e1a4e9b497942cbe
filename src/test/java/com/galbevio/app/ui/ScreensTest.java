/*
 * Drives the screens reached from the main activity under Robolectric: the search screen with its
 * hot words, history, searching and clearing, the about and contact screens, and the short-video
 * fragment's ad slot. Each test first arranges its data, as greenDAO rows or edits to the
 * inherited server's data, which are restored in finally. It then launches an activity or
 * fragment, waits with idleUntil for asynchronous loads, and checks views, routes, the clipboard,
 * toasts, dialogs, log lines and EventBus posts.
 */
package com.galbevio.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.SearchHistoricalRecord;
import com.galbevio.app.entity.SearchHistoricalRecordDao;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.my.AboutUsActivity;
import com.galbevio.app.ui.activity.my.ContactUsActivity;
import com.galbevio.app.ui.activity.search.SearchActivity;
import com.galbevio.app.ui.fragment.HomeFragment;
import com.galbevio.app.ui.fragment.MyFragment;
import com.galbevio.app.ui.fragment.ShortVideoFragment;
import com.google.gson.JsonArray;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The screens MainActivity leads to: search, about / contact us, and the short-video ad slot. */
public class ScreensTest extends UiTestBase {

    /** Receives the app's EventBus strings. */
    public static class Events {
        /**
         * Collects every String posted while the instance is registered, in arrival order, so a
         * test can compare the whole sequence through toString().
         */
        final List<String> got = new ArrayList<>();

        /**
         * With EventBus's default thread mode, this runs on the posting thread, so events posted
         * from the main thread are already in got when the post returns.
         */
        @Subscribe
        public void on(String event) {
            got.add(event);
        }
    }

    @Test
    public void searchHistoryHotWordsEveryEntryAndClearing() {
        // Two history rows are stored before launch so the search screen reads them as it opens;
        // 暗涌 matters later, when searching for it again must not add a row.
        SearchHistoricalRecordDao dao = BaseApplication.getDaoSession().getSearchHistoricalRecordDao();
        dao.insert(new SearchHistoricalRecord(null, "长街追影"));
        dao.insert(new SearchHistoricalRecord(null, "暗涌"));
        MainActivity main = launchMain();
        drain();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.ll_search).performClick();
        SearchActivity search = launch(SearchActivity.class, nextStarted());
        View hot = search.findViewById(R.id.hot_search_recyclerView);
        // Hot words load asynchronously, so the test waits for all six rows before reading any of
        // them.
        idleUntil(() -> count(hot) == 6);
        // marks returns visibility constants: 0 is VISIBLE and 8 is GONE, so the first two hot
        // words show the hot icon and the third does not.
        assertEquals("锦绣长歌 0 0 8", text(item(hot, 0), R.id.tv_name) + " " + marks(hot, 0) + " " + marks(hot, 1) + " " + marks(hot, 2));
        View history = search.findViewById(R.id.historical_record_recyclerView);
        // The first history row is the earlier-inserted record, and both seeded rows are listed.
        assertEquals("长街追影", text(item(history, 0), R.id.tv_name));
        assertEquals(2, count(history));

        EditText box = search.findViewById(R.id.et_search);
        // The surrounding spaces check trimming: the route and the stored row both use 城市微光
        // without them.
        box.setText(" 城市微光 ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Firing the search action twice checks de-duplication: the query for that exact content
        // still finds one row.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("/app/search_result 城市微光", lost());
        assertEquals(1, dao.queryBuilder().where(SearchHistoricalRecordDao.Properties.SearchContent.eq("城市微光")).count());
        box.setText("暗涌 ");
        // The search button is the second way to search; 暗涌 is already stored, so the count stays
        // at 3 (two seeded rows plus 城市微光).
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("/app/search_result 暗涌", lost());
        assertEquals(3, dao.count());
        item(hot, 2).performClick();
        // Tapping a hot word also writes it into the box, so the box text follows the route
        // string.
        assertEquals("/app/search_result 少年剑心 少年剑心", lost() + " " + box.getText());
        item(history, 0).performClick();
        assertEquals("/app/search_result 长街追影", lost());

        // Clearing goes through a confirmation dialog; pressing its positive button empties the
        // table and hides the whole history block.
        search.findViewById(R.id.iv_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the dialog to close before it counts rows.
        idleUntil(() -> !confirm.isShowing());
        assertEquals(0, dao.count());
        assertEquals(View.GONE, search.findViewById(R.id.ll_historical_record).getVisibility());

        // Registering here, after the searches, keeps earlier posts out of got.
        Events events = new Events();
        EventBus.getDefault().register(events);
        // The hardware back key and the back icon each post one searchBack, and the activity is
        // left finishing.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search.findViewById(R.id.iv_back).performClick();
        assertEquals("[searchBack, searchBack]", events.got.toString());
        assertTrue(search.isFinishing());
    }

    @Test
    public void hotWordSplitKeepsInnerEmptyWordsAndHidesAnEmptyKey() {
        // A deep copy is kept so that finally can put the original hot_words back for the tests
        // that run later.
        JsonArray saved = server.data().getAsJsonArray("hot_words").deepCopy();
        try {
            JsonArray words = new JsonArray();
            // Empty words sit both between and after the real ones. The screen shows three rows:
            // the inner empty word is kept and the trailing one is dropped.
            for (String w : new String[]{"锦绣长歌", "", "暗涌", ""}) {
                words.add(w);
            }
            server.data().add("hot_words", words);
            View hot = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.hot_search_recyclerView);
            idleUntil(() -> count(hot) > 0);
            assertEquals(3, count(hot));
            // Row 1 is the empty word with its mark visible (0), and row 2 is 暗涌 with its mark
            // gone (8).
            assertEquals(" 0 暗涌 8", text(item(hot, 1), R.id.tv_name) + " " + marks(hot, 1) + " " + text(item(hot, 2), R.id.tv_name) + " " + marks(hot, 2));

            // An empty array hides both the hot-search title and its list.
            server.data().add("hot_words", new JsonArray());
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            // The test waits on the title because the hot-word load finishes asynchronously.
            idleUntil(() -> search.findViewById(R.id.tv_hot_search).getVisibility() == View.GONE);
            assertEquals(View.GONE, search.findViewById(R.id.hot_search_recyclerView).getVisibility());
        } finally {
            server.data().add("hot_words", saved);
        }
    }

    @Test
    public void aboutUsByRouteAndContactLineCopiedOnTap() {
        // The about screen is opened by its ARouter path, and the intent this starts is handed to
        // launch.
        ARouter.getInstance().build("/app/about_us").navigation();
        AboutUsActivity about = launch(AboutUsActivity.class, nextStarted());
        assertEquals("关于我们 哆哆影视 当前版本：1.0.0", about.tvTitleTitle.getText() + " " + text(about.getWindow().getDecorView(), R.id.tv_app_name)
                + " " + text(about.getWindow().getDecorView(), R.id.tv_version));

        MainActivity main = launchMain();
        tapTab(main, 3);
        drain();
        // The My tab's tv_about_us view opens ContactUsActivity, not AboutUsActivity.
        fragment(main, MyFragment.class).getView().findViewById(R.id.tv_about_us).performClick();
        ContactUsActivity contact = launch(ContactUsActivity.class, nextStarted());
        View line = contact.findViewById(R.id.tv_contact);
        assertEquals("联系我们 客服邮箱：service@example.com", contact.tvTitleTitle.getText() + " " + text(contact.getWindow().getDecorView(), R.id.tv_contact));
        // Tapping the contact line copies its full text, label included, to the system clipboard
        // and shows a toast.
        line.performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("客服邮箱：service@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortVideoAdSlotStaysEmptyWhenTheAdStandInHasNoAd() {
        // A bare FragmentActivity hosts ShortVideoFragment on its own, outside MainActivity.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShortVideoFragment shortVideo = new ShortVideoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shortVideo).commitNow();
        // Each finished ad request that got nothing logs that message once, so a count of 1 marks
        // the first request.
        idleUntil(() -> noAds() == 1);
        assertEquals(0, ((FrameLayout) shortVideo.getView().findViewById(R.id.adContainer)).getChildCount());
        // nothing rendered, so showing the tab again asks once more
        host.getSupportFragmentManager().beginTransaction().hide(shortVideo).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(shortVideo).commitNow();
        // The count reaching 2 shows the show transaction triggered exactly one more request, and
        // the container stays empty.
        idleUntil(() -> noAds() == 2);
        assertEquals(0, ((FrameLayout) shortVideo.getView().findViewById(R.id.adContainer)).getChildCount());
    }

    /**
     * Counts log entries under the galbevio tag whose message equals the text exactly; the count
     * is cumulative within one test.
     */
    private static long noAds() {
        return ShadowLog.getLogsForTag("galbevio").stream().filter(l -> l.msg.equals("code = 20001,message = no ad")).count();
    }

    /** The hot mark of hot word i: View visibility. */
    private static int marks(View hot, int i) {
        // Returns VISIBLE (0) when the row's hot icon shows, and another constant such as GONE (8)
        // otherwise.
        return item(hot, i).findViewById(R.id.iv_hot).getVisibility();
    }
}
