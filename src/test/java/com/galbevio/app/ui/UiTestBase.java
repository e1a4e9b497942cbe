/*
 * Screen tests extend this base for shared setup and lookups. Before each test a DegradeService,
 * Lost, goes into ARouter's internal Warehouse maps, so routes with no target are recorded rather
 * than dropped, and after each test those entries are removed. launchMain starts MainActivity and
 * waits until the home fragment's pager has an adapter. fragment, item, count and text then reach
 * into the fragment and view trees, and assertPlayer checks the intent that opens the player.
 */
package com.galbevio.app.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.galbevio.app.AppTestBase;
import com.galbevio.app.R;
import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.HistoryPlayer;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.video.VideoPlayMainActivity;
import com.galbevio.app.ui.fragment.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Host helpers of the screen tests: MainActivity as the app starts it, list items, routes. */
abstract class UiTestBase extends AppTestBase {

    /** Routes that no screen of this project serves reach ARouter's DegradeService: kept here. */
    public static class Lost implements DegradeService {
        /**
         * Every test shares this static list, and catchLostRoutes clears it, so lost() only sees
         * postcards recorded in the current test.
         */
        static final List<Postcard> cards = new ArrayList<>();

        @Override
        public void onLost(Context context, Postcard postcard) {
            cards.add(postcard);
        }

        @Override
        public void init(Context context) {
        }
    }

    @Before
    public void catchLostRoutes() throws Exception {
        Lost.cards.clear();
        // Registered as a PROVIDER so that ARouter builds a Lost instance when it looks up
        // DegradeService; the same meta is also entered under the "/test/lost" path.
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, Lost.class, "/test/lost", "test", null, -1, Integer.MIN_VALUE);
        // ARouter finds the degrade service by the interface's class name in providersIndex.
        warehouse("providersIndex").put(DegradeService.class.getName(), meta);
        warehouse("routes").put("/test/lost", meta);
    }

    @After
    public void dropLostRoutes() throws Exception {
        warehouse("providersIndex").remove(DegradeService.class.getName());
        warehouse("routes").remove("/test/lost");
        // Also removes the Lost instance cached under its class, so the next test's lookup starts
        // from a new one.
        warehouse("providers").remove(Lost.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> warehouse(String name) throws Exception {
        // Warehouse's maps are private static fields, so they are read by reflection with a null
        // receiver. The unchecked cast lets String and Class keys go through the same map type.
        Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }

    /** "path search-extra" of the last route without a screen. */
    static String lost() {
        // Throws IndexOutOfBoundsException when no route was lost in this test; a card without a
        // "search" extra yields "path null".
        Postcard card = Lost.cards.get(Lost.cards.size() - 1);
        return card.getPath() + " " + card.getExtras().getString("search");
    }

    static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() only drives the lifecycle, and the pager gets its adapter later. So the wait
        // ends once a HomeFragment is attached at any depth and its vp_content has an adapter.
        idleUntil(() -> {
            HomeFragment home = fragment(main, HomeFragment.class);
            return home != null && home.getView().<ViewPager>findViewById(R.id.vp_content).getAdapter() != null;
        });
        return main;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        return fragment(main.getSupportFragmentManager(), cls);
    }

    /** The first fragment of cls in fm or, below it, in a fragment's child manager. */
    private static <T extends Fragment> T fragment(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // Depth-first in getFragments order: a match returns before its children are searched,
            // and a non-match is searched through its child manager; null if nothing matches
            // anywhere.
            T found = cls.isInstance(f) ? cls.cast(f) : fragment(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps bottom tab i of MainActivity's navigation bar. */
    static void tapTab(MainActivity main, int i) {
        // Child 1 of the bar must be the ViewGroup that holds the tab views, and i indexes them
        // from 0. idleUntil with an always-true condition is the only wait after the click.
        ViewGroup bar = main.findViewById(R.id.easy_navigation_bar);
        ((ViewGroup) bar.getChildAt(1)).getChildAt(i).performClick();
        idleUntil(() -> true);
    }

    static void played(int vodId, String name, int typeId, String watchThe, int position, int time) {
        // The row is inserted with null as its first argument and an empty fourth one. watchThe,
        // position and time are stored as given, so a test can seed a history entry.
        BaseApplication.getDaoSession().getHistoryPlayerDao().insert(new HistoryPlayer(null, vodId, name, "", typeId, watchThe, position, time));
    }

    /** The item view of position pos, as the list's adapter creates and binds it. */
    @SuppressWarnings("unchecked")
    static View item(View list, int pos) {
        // Creates and binds a holder for pos directly instead of reading laid-out children, so
        // positions that are not on screen work too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) list).getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Calls nextStarted until it returns null, emptying the queue of started intents so later
     * reads see only new starts.
     */
    static void drain() {
        while (nextStarted() != null) ;
    }

    /** The player's start: "id typeId continuePosition currentPositionWhenPlaying isDownload name". */
    static void assertPlayer(String expected, Intent intent) {
        // Example: extras id 201, typeId 2, continuePosition 5, currentPositionWhenPlaying 4 and
        // name "x", with no isDownload, give "201 2 5 4 -1 x"; an absent name prints null.
        assertEquals(VideoPlayMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getIntExtra("id", -1) + " " + intent.getIntExtra("typeId", -1) + " "
                + intent.getIntExtra("continuePosition", -1) + " " + intent.getIntExtra("currentPositionWhenPlaying", -1) + " "
                + intent.getIntExtra("isDownload", -1) + " " + intent.getStringExtra("name"));
    }
}
