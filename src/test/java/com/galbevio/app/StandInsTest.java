/*
 * Runs MainActivity against the test server to check three things that rest on outside libraries:
 * resuming a stored, unfinished download into a local file, switching to the ranking tab through
 * the navigation bar, and opening the player from a banner tap. launchMain waits until
 * HomeFragment is attached, and fragment looks up the first attached fragment of a given class.
 * Each test waits on the looper with idleUntil, because network and download work ends on other
 * threads.
 */
package com.galbevio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.DownLoadVideo;
import com.galbevio.app.entity.DownLoadVideoDao;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.video.VideoPlayMainActivity;
import com.galbevio.app.ui.fragment.HomeFragment;
import com.galbevio.app.ui.fragment.TopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/** The outside-library stand-ins whose real work the app rests on, driven through MainActivity. */
public class StandInsTest extends AppTestBase {

    @Test
    public void mainActivityResumesAnUnfinishedDownloadIntoTheCache() throws Exception {
        String url = server.baseUrl() + "media/v101-1.mp4";
        DownLoadVideoDao dao = BaseApplication.getDaoSession().getDownLoadVideoDao();
        DownLoadVideo row = new DownLoadVideo();
        row.setVodId(101);
        row.setVodName("星河彼岸  1");
        row.setParsingDownloadAddress(url);
        // Status 2 is the stored state that MainActivity resumes; the wait below ends once the row
        // shows 3.
        row.setDownLoadStatus(2);
        dao.save(row);

        launchMain();
        idleUntil(() -> {
            // detachAll drops the DAO's cached entities, so load reads the row again and sees the
            // status the app wrote.
            dao.detachAll();
            return dao.load(row.getId()).getDownLoadStatus() == 3;
        });
        File file = new File(dao.load(row.getId()).getLocalVideoPath());
        // The file is compared byte for byte with what the server serves at the same URL.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void tabTapShowsTheRankingFragment() {
        MainActivity main = launchMain();
        ArrayList<View> found = new ArrayList<>();
        main.findViewById(R.id.easy_navigation_bar).findViewsWithText(found, "排行榜", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // A condition that is already true idles the main looper exactly once, which runs the
        // posted fragment transaction.
        idleUntil(() -> true);

        assertTrue(fragment(main, TopFragment.class).isAdded());
        assertFalse(fragment(main, TopFragment.class).isHidden());
        assertTrue(fragment(main, HomeFragment.class).isHidden());
    }

    @Test
    public void bannerTapOpensThePlayerForTheTappedBanner() {
        MainActivity main = launchMain();
        idleUntil(() -> main.findViewById(R.id.x_banner) != null && main.findViewById(R.id.x_banner).getVisibility() == View.VISIBLE);
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.x_banner)).getChildAt(0);
        pager.setCurrentItem(1, false);
        // The loop on the next line reads and drops every activity started so far, so the intent
        // read after the click belongs to the banner.
        idleUntil(() -> true);
        while (nextStarted() != null) ;
        // the page in view: banner 1 of data.json (vod 201, type 2)
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page in view; the
            // other children are neighbours kept off screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }

        Intent intent = nextStarted();
        assertEquals(VideoPlayMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(201, intent.getIntExtra("id", 0));
        assertEquals(2, intent.getIntExtra("typeId", 0));
    }

    /** MainActivity as the app starts it, idled until its tabs are built. */
    private static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // HomeFragment is attached once the tabs are built, which is the point where the tests can
        // start.
        idleUntil(() -> fragment(main, HomeFragment.class) != null);
        return main;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        // Null if no fragment of that class has been added yet.
        return null;
    }
}
