/*
 * Launches MainActivity again and again against the test server to check when it registers the
 * device, which the server logs as a macDeviceSave request, and when it only checks the version,
 * as decided by the stored portCount, oldDate and dayCount preferences. It also covers the notice
 * dialog and its stored notice id, the double-back exit, the title bar and back key of screens
 * built on BaseActivity, the proxy check that sends a screen back to MainActivity, and tab
 * building when calls fail. Most launches go through mainWithTabs, which waits until the four tabs
 * exist. Registrations are counted from the server's request log.
 */
package com.galbevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galbevio.app.base.BaseApplication;
import com.galbevio.app.entity.Proxy;
import com.galbevio.app.ui.activity.MainActivity;
import com.galbevio.app.ui.activity.my.AboutUsActivity;
import com.galbevio.app.ui.activity.my.ContactUsActivity;
import com.galbevio.app.utils.PreferencesUtil;
import com.galbevio.app.view.NoticeDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** MainActivity's launch gate, tabs, notice and back; BaseActivity. */
public class MainActivityTest extends AppTestBase {

    /**
     * A single back-key press; the title-bar test derives a repeated copy of it with
     * changeTimeRepeat.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    @Test
    public void firstLaunchOfDayRegistersLaterOnesOnlyCheckVersionAndNoticeShowsOnce() {
        PreferencesUtil.putInt("portCount", 3); // as the splash's version check stores it
        // The server's request log lasts for the whole class, so tests compare the change in the
        // count and not the total.
        int registered = registrations();
        main();
        assertEquals(registered + 1, registrations());
        assertEquals("1.0.0", server.devices().get(BaseApplication.deviceId).get("version").getAsString());
        // Registration stores the current time as oldDate; within a minute means this launch wrote
        // it.
        assertTrue(System.currentTimeMillis() - PreferencesUtil.getLong("oldDate") < 60000);
        // Registration sets the count of version-only launches back to 0; the same-day launch
        // below makes it 1.
        assertEquals(0, PreferencesUtil.getInt("dayCount"));
        List<NoticeDialog> notices = notices();
        assertEquals(1, notices.size());
        // Confirming stores the shown notice id, which keeps the same notice from showing again.
        notices.get(0).findViewById(R.id.tv_confirm).performClick();
        assertFalse(notices.get(0).isShowing());
        assertEquals("3", PreferencesUtil.getString("notice_id"));

        main(); // same day: version check only, and the confirmed notice stays away
        assertEquals(registered + 1, registrations());
        assertEquals(1, PreferencesUtil.getInt("dayCount"));
        // getShownDialogs keeps every dialog shown in this test, so a count of 1 means the second
        // launch showed none.
        assertEquals(1, notices().size());
    }

    /**
     * dayCount counts the version-only launches since the last registration: from 2 the next
     * launch makes 3, which is still within portCount 3, and the one after would make 4, so it
     * registers and stores 0.
     */
    @Test
    public void launchGateRegistersAgainPastPortCountOrOnAnotherDay() {
        PreferencesUtil.putInt("portCount", 3);
        PreferencesUtil.putLong("oldDate", System.currentTimeMillis());
        PreferencesUtil.putInt("dayCount", 2);
        int registered = registrations();
        main(); // third check of the day: 3 <= portCount
        assertEquals(registered, registrations());
        assertEquals(3, PreferencesUtil.getInt("dayCount"));
        main(); // fourth: registers again and the count restarts
        assertEquals(registered + 1, registrations());
        assertEquals(0, PreferencesUtil.getInt("dayCount"));
        // Two days is 172,800,000 ms; the 1000L factor keeps the product a long.
        PreferencesUtil.putLong("oldDate", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        main(); // an earlier day
        assertEquals(registered + 2, registrations());
    }

    @Test
    public void noticeWithANewNoticeIdShowsAgain() {
        PreferencesUtil.putString("notice_id", "3"); // confirmed before
        JsonObject version = server.data().getAsJsonObject("version");
        // A stored id of 3 against a served id of 4 counts as a new notice; the finally block puts
        // 3 back for the other tests.
        version.addProperty("notice_id", 4);
        try {
            main();
        } finally {
            version.addProperty("notice_id", 3);
        }
        assertEquals(1, notices().size());
    }

    @Test
    public void backOnceShowsToastTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press is consumed and only shows a toast.
        assertTrue(main.dispatchKeyEvent(BACK));
        assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        int[] status = {-1};
        // System.exit asks for the permission "exitVM.<status>"; throwing here stops the exit, so
        // the test JVM survives and the status can be checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    status[0] = Integer.parseInt(perm.getName().substring("exitVM.".length()));
                    throw new SecurityException("exit trapped");
                }
            }

            // Every other permission check passes, so nothing else the app or Robolectric does is
            // blocked.
            @Override
            public void checkPermission(Permission perm, Object context) {
            }
        });
        try {
            main.dispatchKeyEvent(BACK);
            fail("no exit");
        } catch (SecurityException expected) {
            // Status 0 is the value passed to System.exit on the second press.
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(null);
        }
        // The exit was stopped partway, so finishing must already have been requested before the
        // exit call.
        assertTrue(main.isFinishing());
    }

    @Test
    public void titleBarSettersShowTitleAndLeftAndBackKeyCloseTheScreen() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", title(about));
        View left = about.findViewById(R.id.rl_title_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        assertTrue(about.isFinishing());

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        assertEquals("联系我们", title(contact));
        // A back event with repeat count 1 does not close the screen; the plain press below does.
        contact.dispatchKeyEvent(KeyEvent.changeTimeRepeat(BACK, 0, 1)); // a held key's repeat
        assertFalse(contact.isFinishing());
        assertTrue(contact.dispatchKeyEvent(BACK));
        assertTrue(contact.isFinishing());
    }

    @Test
    public void storedProxyFlagWithWifiProxySendsScreenBackToMain() {
        // The stored flag "1" alone does not close the screen; the check below only acts once JVM
        // proxy properties are set as well.
        BaseApplication.getDaoSession().getProxyDao().save(new Proxy(null, "1"));
        AboutUsActivity noProxy = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertFalse(noProxy.isFinishing());
        assertNull(nextStarted());
        // Names under .invalid never resolve, so no request can go through this proxy.
        System.setProperty("http.proxyHost", "proxy.invalid");
        System.setProperty("http.proxyPort", "8888");
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertTrue(about.isFinishing());
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void tabsAreBuiltWhenRegistrationOrTheVersionCheckFails() {
        PreferencesUtil.putInt("portCount", 3);
        try {
            // With portCount set and no oldDate stored, the first launch registers, so failing
            // macDeviceSave covers that path.
            server.setDeadEndpoint("macDeviceSave"); // first launch of the day registers
            main();
            server.setDeadEndpoint("version"); // the second only checks the version
            main();
        } finally {
            server.setDeadEndpoint(null);
        }
    }

    private static MainActivity main() {
        // A null intent starts the activity as a launcher tap would.
        return mainWithTabs(null);
    }

    private static int registrations() {
        // Matches only the request path followed by a query, so other paths that contain the word
        // do not count.
        return (int) server.requests().stream().filter(r -> r.contains("/macDeviceSave?")).count();
    }

    private static List<NoticeDialog> notices() {
        List<NoticeDialog> notices = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NoticeDialog) {
                notices.add((NoticeDialog) d);
            }
        }
        return notices;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title_title)).getText().toString();
    }
}
